package app.action;

import ikm.ui.MainCanvas;
import ikm.ui.ScrollableList;

import java.util.Stack;

/**
 * Takes the top list off the screen stack, so the one below is shown; the last list stays.
 */
public final class PopScreenAction implements Action {

    public final void execute() {
        Stack screens = MainCanvas.getScreenStack();
        // The bottom list is never popped, so the stack always keeps one list to show.
        if (screens.size() > 1) {
            ScrollableList list = (ScrollableList) screens.pop();
            // A list that is no longer on the stack stops its preview.
            if (list.getImageLoader() != null) {
                list.getImageLoader().stopLoading(true);
            }
        }
    }
}
