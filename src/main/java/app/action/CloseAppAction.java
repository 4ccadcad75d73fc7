/*
 * Ends the app by telling the platform the MIDlet is destroyed.
 */
package app.action;

import ikm.MidletHost;

/**
 * Ends the MIDlet.
 */
public final class CloseAppAction implements Action {

    public final void execute() {
        MidletHost.instance.notifyDestroyed();
    }
}
