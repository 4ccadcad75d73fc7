/*
 * Runs the start page's link and text-message items on one emulator and checks what the emulator
 * was handed and what the Alert says.
 */
package ikm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ikm.Root;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LinkAndSmsTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start(true);
    }

    @Test
    public void aLinkIsHandedToThePhone() throws Exception {
        Phone.select("PlatformRequestAction");
        Phone.press(Phone.FIRE);
        // settle does not wait for the link hand-off, so the test sleeps before reading the
        // emulator's messages.
        Thread.sleep(500);
        assertTrue(Phone.messages.toString(), Phone.messages.toString().contains(Phone.page("web/index.html")));
    }

    @Test
    public void anSmsIsSentToANumberAndRefusedForAnAddress() throws Exception {
        Phone.select("SmsAction");
        Phone.press(Phone.FIRE);
        Phone.waitFor("SMS to +15551234567: Hello from the menu");
        assertEquals("Message sent", ((Alert) Root.display.getCurrent()).getString());
        // the Alert's own dismiss command, on the right soft key, goes back to the canvas
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(Root.canvas, Root.display.getCurrent());
        // The next item sends to an address rather than a number, and its message is refused.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals("Message not sent", ((Alert) Root.display.getCurrent()).getString());
        // The first index equals the last only when one message was printed, so the refused one
        // never reached the sender.
        assertTrue(Phone.printed().indexOf("SMS to ") == Phone.printed().lastIndexOf("SMS to "));
    }
}
