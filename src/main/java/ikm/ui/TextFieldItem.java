/*
 * Shows a text value centred in a bordered box as a clickable menu item and holds a TextBox for
 * editing it. Activation goes through the ShowScreenAction bound to this item; on OK,
 * commandAction copies the box's string into text, re-truncates it to fit, and returns the display
 * to the root canvas.
 */
package ikm.ui;

import app.action.ShowScreenAction;
import app.ui.StringUtils;
import ikm.Root;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class TextFieldItem extends MenuItem implements CommandListener {

    public String text = null;
    private String displayText = null;
    public String label = null;
    private int maxLength = 0;
    public TextBox textBox;
    private Command okCommand;

    public TextFieldItem(String label, String text, String maxLength) {

        this.action = new ShowScreenAction(this);
        this.text = text;
        // displayText is what draw shows, text cut to the box's inner width by the same expression
        // commandAction uses.
        displayText = StringUtils.truncateToWidth(font, getTextWidth() - 2 * padding - 2, text);
        this.clickable = true;
        this.label = label;
        // maxLength must parse as a decimal integer, and the TextBox built next rejects a capacity
        // below the initial text's length.
        this.maxLength = Integer.valueOf(maxLength).intValue();
        measure();

        okCommand = new Command("Ok", Command.OK, 1);

        // Initialize the text box.
        textBox = new TextBox("", text, this.maxLength, TextField.ANY);

        textBox.addCommand(okCommand);
        textBox.setCommandListener(this);
    }

    public TextFieldItem() {

        this.action = new ShowScreenAction(this);
        this.clickable = true;
        measure();

        // This form leaves text null and maxLength 0, so the box below starts empty, with capacity
        // 200 and maxLength given as its constraints.
        okCommand = new Command("Ok", Command.OK, 1);

        // Initialize the text box.
        textBox = new TextBox("", text, 200, this.maxLength);

        textBox.addCommand(okCommand);
        textBox.setCommandListener(this);
    }

    protected final void measure() {

        textBlockHeight = font.getHeight();
        // A 1-pixel border and padding on each side surround the text: a 16-pixel font with
        // padding 2 gives 16 + 8 + 2 = 26.
        height = textBlockHeight + 4 * padding + 2;

    }

    public final void draw(Graphics g, int x, int y) {

        g.setFont(font);

        if (selected) {
            g.setColor(Colors.highlight);
        } else {
            g.setColor(Colors.white);
        }
        g.fillRect(x, y, width, height);

        g.setColor(Colors.black);
        g.fillRect(x + padding, y + padding, width - 2 * padding, height - 2 * padding);

        g.setColor(Colors.white);

        g.fillRect(x + padding + 1, y + padding + 1, width - 2 * padding - 2, height - 2 * padding - 2);

        g.setColor(Colors.black);
        if (displayText != null) {
            g.drawString(displayText, x + ((width - font.stringWidth(displayText)) / 2), y + 2 * padding, Graphics.TOP | Graphics.LEFT);

        }
    }

    public final void commandAction(Command c, Displayable d) {
        // Any other command leaves text and the screen unchanged.
        if (c == okCommand) {
            String value = textBox.getString();
            text = value;
            if (text != null) {
                displayText = StringUtils.truncateToWidth(font, getTextWidth() - 2 * padding - 2, value);
            } else {
                displayText = null;
            }
            Root.display.setCurrent(Root.canvas);
        }
    }
}
