/*
 * Tests run in name order on one emulator started once, each going on from the screen the previous
 * one left. The start list's selection rests on the gallery item. The gallery's first part has
 * four pages, and its second part, gallery2.xml, is fetched when paging goes past the fourth.
 */
package ikm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.ImageCache;
import ikm.Root;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GalleryTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start(true);
        Phone.select("LoadContentAction");
    }

    private static void assertPage(int number) {
        assertFalse(MainCanvas.isMenuMode());
        assertEquals(Phone.page("gallery/" + number + ".jpg"), MainCanvas.getCurrentPage().address);
    }

    @Test
    public void test1GalleryIsPagedWithRightAndLeftAcrossItsTwoParts() throws Exception {
        Phone.press(Phone.FIRE);
        assertPage(1);
        // the next button is drawn over the page, at the start of the bottom edge's last third
        Image screen = Image.createImage(Root.canvas.getWidth(), Root.canvas.getHeight());
        Root.canvas.paint(screen.getGraphics());
        int[] painted = new int[1], next = new int[1];
        // The button image's pixel (12, 12) must land on the screen at (width / 3 * 2 + 12, height
        // - 12); on a 240-pixel-wide screen that is x = 172. The 0xFFFFFF mask drops alpha.
        screen.getRGB(painted, 0, 1, Root.canvas.getWidth() / 3 * 2 + 12, Root.canvas.getHeight() - 12, 1, 1);
        ImageCache.getInstance().getImage(4).getRGB(next, 0, 1, 12, 12, 1, 1);
        assertEquals(next[0] & 0xFFFFFF, painted[0] & 0xFFFFFF);
        // the next page is fetched before RIGHT asks for it
        Phone.waitFor("GET /gallery/2.jpg");
        Phone.press(Phone.RIGHT);
        assertPage(2);
        Phone.press(Phone.LEFT);
        assertPage(1);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        assertPage(4);
        Phone.press(Phone.RIGHT);
        assertTrue(Phone.printed().contains("GET /gallery2.xml"));
        assertPage(5);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        assertPage(6);
        Phone.press(Phone.LEFT);
        assertPage(5);
    }

    @Test
    public void test2FireOnAPageOpensItsMenuWhoseMinusOneItemReturnsToThePage() throws Exception {
        Phone.press(Phone.FIRE);
        assertTrue(MainCanvas.isMenuMode());
        // FIRE on page 5 opens the menu page that page's target names, so the list's title is that
        // URL.
        assertEquals(Phone.page("page.xml?n=5"), Phone.top().getTitle());
        Phone.select("ResumePageAction");
        Phone.press(Phone.FIRE);
        assertPage(5);
    }

    @Test
    public void test3GalleryOpenedAgainStartsAtItsFirstPage() throws Exception {
        Phone.press(Phone.FIRE);
        Phone.select("NavigateBackAction");
        Phone.press(Phone.FIRE);
        // The back item names the start page, so every list above it is taken off.
        assertEquals(1, MainCanvas.getScreenStack().size());
        Phone.press(Phone.FIRE);
        assertPage(1);
        assertEquals(0, MainCanvas.getPageIndex());
        // The first part's four pages replace the six paged through before, since a gallery opened
        // from the menu clears them.
        assertEquals(4, MainCanvas.getPages().size());
    }
}
