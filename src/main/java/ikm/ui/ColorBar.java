package ikm.ui;

import javax.microedition.lcdui.Graphics;

public final class ColorBar extends MenuItem {

    /**
     * action and clickable are inherited from MenuItem.
     */
    public ColorBar(int color, int height) {
        this.color = color;
        this.height = height;
        if (action != null) {
            clickable = true;
        }
    }

    /**
     * The height is the page's, so wrapText after a size change keeps it.
     */
    protected final void measure() {
    }

    public final void draw(Graphics g, int x, int y) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }
}
