package app.action;

import ikm.Root;
import ikm.ui.TextFieldItem;

/**
 * Shows an input item's TextBox; the item's Ok command stores the text and returns to the canvas.
 */
public final class ShowScreenAction implements Action {

    private TextFieldItem field;

    public ShowScreenAction(TextFieldItem field) {
        this.field = field;
    }

    public final void execute() {
        // Display switches to the TextBox, which holds the typed text until its Ok command hands
        // it back.
        Root.display.setCurrent(field.textBox);
    }
}
