package app.action;

import ikm.ui.MainCanvas;

/**
 * Shows the current page image again, where one has been opened.
 */
public final class ResumePageAction implements Action {

    public final void execute() {
        // Before any gallery page has loaded there is nothing to return to, so the canvas stays in
        // menu mode.
        if (MainCanvas.getCurrentPage() != null) {
            MainCanvas.setMenuMode(false);
        }
    }
}
