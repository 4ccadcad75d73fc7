package app.action;

import app.loader.PageLoader;
import ikm.Root;

/**
 * Loads a menu page in its own thread and puts its list on top of the screen stack. The page's
 * URL is the list's title, so the next request names it as parent_id.
 */
public final class OpenPageAction implements Action {

    private String url;
    /**
     * True when the page is opened from a page image: the canvas then goes back to menu mode.
     */
    private boolean replace;

    public OpenPageAction(String url) {
        this(url, false);
    }

    public OpenPageAction(String url, boolean replace) {
        this.url = url;
        this.replace = replace;
    }

    public final void execute() {
        // The URL is passed twice: once as the address to load and once as the title of the list,
        // which later requests send as parent_id.
        new Thread(new PageLoader(url, Root.canvas, url, replace)).start();
    }
}
