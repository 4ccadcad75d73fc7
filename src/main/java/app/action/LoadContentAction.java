package app.action;

import app.loader.HttpUtil;
import ikm.Link;
import ikm.Root;
import ikm.ui.MainCanvas;
import xml.parser.dom.XmlNode;
import xml.parser.dom.XmlParser;

import java.util.Vector;

/**
 * Loads a part of a gallery in its own thread: <content next="..."> with one
 * <page address="..." target="..."/> a page, the image address and the menu page it opens. The
 * next attribute, where there is more, is the URL of the next part.
 */
public final class LoadContentAction implements Action, Runnable {

    private String url;

    public LoadContentAction(String url) {
        this.url = url;
    }

    public final void execute() {
        // The wait animation starts before the thread does, so it shows at once; the catch below
        // stops it when the load fails.
        Root.canvas.startAnimation(true);
        new Thread(this).start();
    }

    public final void run() {
        try {
            // A failed fetch returns null; new String then throws a NullPointerException, which
            // the catch turns into stopping the animation.
            byte[] data = HttpUtil.fetchBytes(url, 0);
            // Child positions count from 1. A document without a content element also ends in the
            // catch.
            XmlNode content = new XmlParser().parse(new String(data, "UTF-8")).getChild("content", new int[]{1});
            Vector links = new Vector();
            XmlNode page;
            // Reads page 1, 2, 3 and so on until the first missing position, so a part with no
            // pages adds an empty list.
            for (int position = 1; (page = content.getChild("page", new int[]{position})) != null; position++) {
                links.addElement(new Link((String) page.attributes.get("address"), (String) page.attributes.get("target")));
            }
            String next = (String) content.attributes.get("next");
            // A gallery opened from the menu starts at its own first page.
            if (MainCanvas.isMenuMode()) {
                MainCanvas.getPages().removeAllElements();
                MainCanvas.getPageData().removeAllElements();
                MainCanvas.setPageIndex(-1);
            }
            MainCanvas.setNextContentUrl(next);
            // Both a missing and an empty next attribute mean this part is the last.
            MainCanvas.setMoreContent(next != null && !next.equals(""));
            Root.canvas.addPages(links);
        } catch (Exception e) {
            System.out.println(e);
            MainCanvas.stopAnimation();
        }
    }
}
