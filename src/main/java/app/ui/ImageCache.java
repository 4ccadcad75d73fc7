/*
 * Lazily creates one shared holder of seven UI images, loaded from fixed resource paths, and
 * returns them by array index. The wait animation frames are loaded fresh on each call instead.
 * Any missing resource is rethrown as a RuntimeException.
 */
package app.ui;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageCache {

    private static ImageCache instance = null;

    private Image[] images;

    protected ImageCache() {
        // Indices 0 to 6, in the order assigned below, are the ids getImage accepts.
        images = new Image[7];
        try {
            images[0] = Image.createImage("/bg.png");
            images[1] = Image.createImage("/logo.png");
            images[2] = Image.createImage("/splash.png");
            images[3] = Image.createImage("/error.png");
            images[4] = Image.createImage("/next.png");
            images[5] = Image.createImage("/back.png");
            images[6] = Image.createImage("/menu.png");
        } catch (IOException e) {
            throw new RuntimeException("Missing resources: " + e);
        }
    }

    // Loads the eight wait animation frames; they are not kept in the cache
    public final static Image[] loadWaitImages() {
        try {
            Image[] images = new Image[8];
            // Frame n is read from /wait/n.png and stored at index n - 1, so /wait/1.png lands at
            // 0.
            for (int i = 1; i <= 8; i++) {
                images[i - 1] = Image.createImage("/wait/" + i + ".png");
            }
            return images;
        } catch (IOException e) {
            throw new RuntimeException("Missing resources: " + e);
        }
    }

    public final static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public final Image getImage(int id) {
        return images[id];
    }
}
