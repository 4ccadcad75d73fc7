/*
 * Checks the start page as first shown, moving the selection with UP and DOWN, scrolling a
 * hand-built list and laying the list out again after a size change. selectedRows finds the
 * selection by painting a list and reading its highlight colour down the left column of pixels.
 */
package ikm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.action.Action;
import app.action.PopScreenAction;
import app.ui.FontStyles;
import ikm.Root;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start(true);
    }

    @Test
    public void theStartPageIsShownAsAMenu() throws Exception {
        ScrollableList list = Phone.top();
        assertEquals(1, MainCanvas.getScreenStack().size());
        assertEquals(Phone.page("start.xml"), list.getTitle());
        // The first request has no list to name as parent and no fields, so both parameters are
        // empty.
        assertTrue(Phone.printed().contains("GET /start.xml parent_id= parameters="));
        assertEquals(Root.canvas, Root.display.getCurrent());
        // text, div, menu, menu, gallery, preview, link, sms, sms, input, text, back
        assertEquals(12, list.getItemCount());
        assertTrue(list.getItems().elementAt(1) instanceof ColorBar);
        assertTrue(list.getItems().elementAt(5) instanceof ImageLoader);
        assertTrue(list.getItems().elementAt(9) instanceof TextFieldItem);
        assertTrue(Root.imageCache.containsKey(Phone.page("icons/yellow.png")));
        // the item marked sel="1" is selected
        assertEquals(list.getItems().elementAt(2), list.getSelectedItem());
        assertEquals("Info", list.getDisplayText());
        assertEquals("Exit", list.getCaption());
    }

    @Test
    public void upAndDownMoveTheSelectionOverClickableItemsAndKeepItInView() throws Exception {
        ScrollableList list = Phone.top();
        Vector items = list.getItems();
        int first = items.indexOf(list.getSelectedItem());
        int[] keys = {Phone.DOWN, Phone.UP};
        for (int k = 0; k < keys.length; k++) {
            int step = keys[k] == Phone.DOWN ? 1 : -1;
            int at = items.indexOf(list.getSelectedItem());
            for (int press = 0; press < 20; press++) {
                Phone.press(keys[k]);
                int now = items.indexOf(list.getSelectedItem());
                // the selection moves in the key's direction, to the nearest clickable item
                for (int i = at + step; i != now + step; i += step) {
                    assertEquals("item " + i, i == now, ((MenuItem) items.elementAt(i)).isClickable());
                }
                if (now != at) {
                    // The highlighted rows must number the item's full height, so the whole
                    // selected item is in view.
                    assertEquals("the selected item is in view", list.getSelectedItem().getHeight(), selectedRows(list)[1]);
                }
                at = now;
            }
            // Twenty presses reach the end. DOWN stops on the last item, index 11, and UP stops on
            // the selection the test started from, so no item above it is clickable.
            assertEquals(keys[k] == Phone.DOWN ? items.size() - 1 : first, at);
        }
    }

    @Test
    public void theFirstItemIsScrolledBackToAndTheTopNeverMovesDown() throws Exception {
        Action back = new PopScreenAction();
        ScrollableList list = new ScrollableList("steps");
        list.addItem(new MenuItem("First", null, back, Colors.white, FontStyles.defaultFont, null, null));
        list.addItem(new ColorBar(Colors.white, 2 * Root.viewHeight));
        list.addItem(new MenuItem("Far", null, back, Colors.white, FontStyles.defaultFont, null, null));
        list.layout();
        list.scrollDown();
        // The colour bar is twice the view's height, so scrolling down toward Far leaves no
        // highlighted row in view, giving -1.
        assertEquals(-1, selectedRows(list)[0]);
        list.scrollUp();
        // Scrolling up brings First back with its top at the list's top.
        assertEquals(0, selectedRows(list)[0]);

        // a list shorter than the view, with text after its selection
        list = new ScrollableList("short");
        list.addItem(new MenuItem("First", null, back, Colors.white, FontStyles.defaultFont, null, null));
        list.addItem(new MenuItem("Text", null, null, Colors.white, FontStyles.defaultFont, null, null));
        list.layout();
        list.scrollDown();
        // With nothing clickable below and all items in view, scrolling down keeps the top where
        // it is.
        assertEquals(0, selectedRows(list)[0]);
    }

    @Test
    public void aSizeChangeLaysTheListOutAgain() throws Exception {
        ScrollableList list = Phone.top();
        MenuItem text = (MenuItem) list.getItems().elementAt(0);
        MenuItem div = (MenuItem) list.getItems().elementAt(1);
        int textHeight = text.getHeight();
        // the bold text was wrapped with its own font, so wrapping it again changes nothing
        text.wrapText();
        assertEquals(textHeight, text.getHeight());
        int viewHeight = Root.viewHeight;
        Root.canvas.sizeChanged(480, 640);
        // The bigger canvas leaves more room for the list between the header and the bottom bar.
        assertTrue(Root.viewHeight > viewHeight);
        // the text is wrapped again to the wider list; the div keeps the page's height
        assertTrue(text.getHeight() < textHeight);
        assertEquals(2, div.getHeight());
    }

    /** The first row (-1 if none) and the count of rows of the list, painted as the canvas shows it, in the selection colour. */
    private static int[] selectedRows(ScrollableList list) {
        Image image = Image.createImage(Root.canvas.getWidth(), Root.viewHeight);
        list.paint(image.getGraphics(), 0, 0);
        int[] pixel = new int[1];
        int[] rows = {-1, 0};
        for (int y = 0; y < Root.viewHeight; y++) {
            image.getRGB(pixel, 0, 1, 0, y, 1, 1);
            // Counts every highlighted row and keeps the first one's y: rows 10 to 29 highlighted
            // give {10, 20}. The mask drops the alpha byte.
            if ((pixel[0] & 0xFFFFFF) == Colors.highlight && rows[1]++ == 0) {
                rows[0] = y;
            }
        }
        return rows;
    }
}
