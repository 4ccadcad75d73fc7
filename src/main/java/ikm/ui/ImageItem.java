/*
 * Wraps an image as a selectable item that reports the image's height and, while visible, draws it
 * with its top-left corner at the given point.
 */
package ikm.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem implements Selectable{

    private Image image;
    private boolean selected=false;
    private boolean placeholder=true;
    private boolean visible=true;
    int width;
    private int height;

    public ImageItem(Image image) {
        this.image=image;
        // The image's size is read once here, so the image passed in must be non-null.
        this.width=image.getWidth();
        this.height=image.getHeight();
        placeholder=false;
    }

    public final void paint(Graphics g, int x, int y) {
        if(visible){
            if(selected || !placeholder){
                g.drawImage(image, x, y, Graphics.TOP|Graphics.LEFT);
                return;
            }
            g.drawImage(null, x, y, Graphics.TOP|Graphics.LEFT);
        }
    }

    public final void setSelected(boolean selected) {
        this.selected=selected;
    }

    public final int getHeight() {
        return height;
    }
}
