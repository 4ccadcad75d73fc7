package ikm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        assertEquals(1, MainCanvas.getScreenStack().size());
        Phone.press(Phone.FIRE);
        assertPage(1);
        assertEquals(0, MainCanvas.getPageIndex());
        assertEquals(4, MainCanvas.getPages().size());
    }
}
