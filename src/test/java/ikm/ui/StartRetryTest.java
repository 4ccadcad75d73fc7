/*
 * With no server, the start page request is refused and no list is pushed. Once the server runs, a
 * key on the error overlay requests the start page again.
 */
package ikm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartRetryTest {

    @Test
    public void aKeyOnTheErrorOverlayTriesTheStartPageAgain() throws Exception {
        Phone.start(false);
        Phone.waitFor("java.net.ConnectException: Connection refused");
        Phone.settle();
        assertTrue(MainCanvas.getScreenStack().isEmpty());
        Phone.serve();
        Phone.press(Phone.FIRE);
        Phone.waitFor("GET /start.xml");
        Phone.settle();
        assertEquals(Phone.page("start.xml"), Phone.top().getTitle());
    }
}
