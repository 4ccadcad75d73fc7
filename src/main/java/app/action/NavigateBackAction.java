package app.action;

import ikm.ui.MainCanvas;
import ikm.ui.ScrollableList;

import java.util.Stack;

/**
 * Takes lists off the screen stack until the one titled page is on top; where no list has that
 * title, page is opened as a menu item would open it.
 */
public final class NavigateBackAction implements Action {

    private String page;

    public NavigateBackAction(String page) {
        this.page = page;
    }

    /**
     * Searches from the top down, so the nearest list with that title wins; when it is already on
     * top, nothing is popped.
     */
    public final void execute() {
        Stack screens = MainCanvas.getScreenStack();
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (page.equals(((ScrollableList) screens.elementAt(i)).getTitle())) {
                // Pops go through PopScreenAction so each list taken off stops its preview. The
                // loop ends because i is at least 0, so size stays above 1 and every pop succeeds.
                while (screens.size() > i + 1) {
                    new PopScreenAction().execute();
                }
                return;
            }
        }
        // No list has this title, so the page is loaded and pushed like a menu item's target.
        new OpenPageAction(page).execute();
    }
}
