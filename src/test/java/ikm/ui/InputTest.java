/*
 * Opens the form page, types text into its input item's TextBox and confirms it. It then checks
 * that the next page request carries the text in its parameters.
 */
package ikm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ikm.Root;

import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class InputTest {

    @Test
    public void theTypedTextIsSentWithTheNextPageRequest() throws Exception {
        Phone.start(true);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(Phone.page("form.xml"), Phone.top().getTitle());
        Phone.press(Phone.FIRE);
        TextBox box = (TextBox) Root.display.getCurrent();
        // the page's extra attribute is the field's maximum length
        assertEquals(30, box.getMaxSize());
        assertEquals(TextField.ANY, box.getConstraints());
        box.setString("Grüße aus Köln");
        // the emulator's device puts an OK command on the right soft key
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(Root.canvas, Root.display.getCurrent());
        Phone.select("OpenPageAction");
        Phone.press(Phone.FIRE);
        assertEquals(Phone.page("sent.xml"), Phone.top().getTitle());
        // The expected parameters escape every byte of the UTF-8 text as %xx with lowercase hex,
        // ASCII letters and space included. The empty city field is sent as "city=", and
        // report_key comes from the form list, second on the stack.
        assertTrue(Phone.printed(), Phone.printed().contains("GET /sent.xml parent_id=" + Phone.page("form.xml")
                + " parameters=&report_key=" + ((ScrollableList) MainCanvas.getScreenStack().elementAt(1)).getStartTime()
                + "&name=%47%72%c3%bc%c3%9f%65%20%61%75%73%20%4b%c3%b6%6c%6e&city=\n"));
    }
}
