/*
 * Drives the start page's menu items and soft keys through the emulator: opening, popping and
 * going back through lists, stopping previews, and finally closing the app. Each test picks up the
 * selection the previous one left.
 */
package ikm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ikm.MidletHost;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Each test starts and ends on the start page; the last one closes the app. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start(true);
    }

    @Test
    public void test1SubmenuIsOpenedAndLeftByBackItems() throws Exception {
        Phone.press(Phone.FIRE);
        assertEquals(Phone.page("sub.xml"), Phone.top().getTitle());
        // The request for a sub page names the list it was opened from, the start page, as
        // parent_id.
        assertTrue(Phone.printed().contains("GET /sub.xml parent_id=" + Phone.page("start.xml") + " parameters=&report_key="));
        Phone.select("PopScreenAction");
        Phone.press(Phone.FIRE);
        assertEquals(1, MainCanvas.getScreenStack().size());

        Phone.press(Phone.FIRE);
        Phone.select("OpenPageAction");
        Phone.press(Phone.FIRE);
        assertEquals(Phone.page("deeper.xml"), Phone.top().getTitle());
        // a back item naming a page that no list has opens it
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(Phone.page("info.xml"), Phone.top().getTitle());
        // The start, sub, deeper and info lists are all on the stack now.
        assertEquals(4, MainCanvas.getScreenStack().size());
        // the deeper page's first item names the start page
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals(1, MainCanvas.getScreenStack().size());
        assertEquals(Phone.page("start.xml"), Phone.top().getTitle());
    }

    @Test
    public void test2PreviewStopsWhenItsListIsTakenOff() throws Exception {
        Phone.press(Phone.FIRE);
        // Two preview loaders run, the start list's and the newly opened list's; popping that list
        // stops its own, leaving one.
        Phone.waitForThreads("ImageLoader", 2);
        Phone.select("PopScreenAction");
        Phone.press(Phone.FIRE);
        Phone.waitForThreads("ImageLoader", 1);
        // a preview stopped before its thread runs ends at once
        ImageLoader preview = new ImageLoader(Phone.page("preview/p"), 3, 60);
        preview.stopLoading(true);
        Thread thread = new Thread(preview);
        thread.start();
        thread.join(5000);
        // The join is bounded at 5 s, so a loader that kept running fails the test instead of
        // hanging it.
        assertFalse(thread.isAlive());
    }

    @Test
    public void test3SoftKeysRunThePageButtonsAndTheSelectedItemsLeftAction() throws Exception {
        Phone.press(Phone.FIRE);
        // Deeper has its own left action, Info
        assertEquals("Info", Phone.top().getDisplayText());
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(Phone.page("info.xml"), Phone.top().getTitle());
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(Phone.page("sub.xml"), Phone.top().getTitle());
        Phone.press(Phone.DOWN);
        assertEquals("Back", Phone.top().getDisplayText());
        // With the Back item selected, the right soft key still runs the page's right button, a
        // link handed to the phone.
        Phone.press(Phone.SOFT_RIGHT);
        Thread.sleep(500);
        assertTrue(Phone.messages.toString(), Phone.messages.toString().contains(Phone.page("web/sub.html")));
        // The left soft key runs the selected Back item's left action, which takes the sub list
        // off.
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(1, MainCanvas.getScreenStack().size());

        Phone.press(Phone.SOFT_LEFT);
        assertEquals(Phone.page("info.xml"), Phone.top().getTitle());
        Phone.press(Phone.SOFT_RIGHT);
        Thread.sleep(500);
        // settle does not wait for the app to close, so the test sleeps; afterwards the emulator
        // holds no MidletHost.
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MidletHost);
    }
}
