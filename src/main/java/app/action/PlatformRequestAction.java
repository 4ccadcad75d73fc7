package app.action;

import ikm.MidletHost;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Hands a URL to the phone, which opens it in its browser.
 */
public final class PlatformRequestAction implements Action {

    private String url;

    public PlatformRequestAction(String url) {
        this.url = url;
    }

    public final void execute() {
        try {
            // A URL the phone cannot handle throws ConnectionNotFoundException. It is only
            // printed, and the menu stays as it was.
            MidletHost.instance.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            System.out.println(e);
        }
    }
}
