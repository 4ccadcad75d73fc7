/*
 * Fetches a numbered series of JPEG images on its own thread and shows them one at a time in a
 * dark band, cycling until stopped. run walks the indices, downloads baseName + (i+1) + ".jpg" for
 * each empty slot, caches the image, makes it current, waits two seconds and asks the canvas to
 * repaint, while draw paints the current image. stopLoading clears the volatile running flag to
 * end the loop and can ask run to drop the cache on exit.
 */
package ikm.ui;

import ikm.Root;

import app.loader.HttpUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A simple image loader which displays an image in a loop until
 * stopLoading is called.
 * The image is downloaded from the baseName. The URL must be a concatenation of
 * following string: baseName + increasing counter + ".jpg"
 */
public final class ImageLoader extends MenuItem implements Runnable{

    private Image[] images;
    /**
     * -1 means there is no image to show, so draw paints only the band.
     */
    private int currentIndex = -1;
    private int imageCount;
    private String baseName;
    private volatile boolean running=true;
    private boolean clearOnStop=false;

    public ImageLoader(String baseName, int imageCount, int height){
        this.imageCount=imageCount;
        this.baseName=baseName;
        this.height = height;
        this.images=new Image[imageCount];
    }
    
    public final void draw(Graphics g, int x, int y){
        g.setColor(Colors.dark);
        g.fillRect(x, y, MenuItem.width, height);

        g.setColor(0x14141e);
        g.drawLine(x, y+height, x+MenuItem.width-1, y+height);
        g.setColor(0x32323e);
        g.drawLine(x, y+height+1, x+MenuItem.width-1, y+height+1);

        if(currentIndex!=-1){
            System.out.println("Paint image...");
            // Centred across the shared item width, ignoring x: an item 240 wide with a 200-pixel
            // image puts the image's left edge at 20.
            g.drawImage(images[currentIndex], (MenuItem.width-images[currentIndex].getWidth())/2, y, Graphics.TOP|Graphics.LEFT);
        }
    }
    protected final void measure() {
    }

    /**
     * The URL must be a concatenation of
     * following string: baseName + increasing counter + ".jpg"
     */
    public final void run() {
        System.out.println("Starting thread...");
        byte[] bytes;
        while(running){
            for(int i=0; i<imageCount && running; i++){
                if(images[i]==null){
                    System.out.println(baseName+(i+1)+".jpg");
                    // A null fetch leaves the slot empty and currentIndex unchanged, so the same
                    // file is tried again on the next pass.
                    if((bytes=HttpUtil.fetchBytes(baseName+(i+1)+".jpg", 0))!=null){
                        images[i]=Image.createImage(bytes, 0, bytes.length);
                        currentIndex=i;
                    }
                }
                else{
                    currentIndex=i;
                }

                try{
                Thread.sleep(2000);
                }
                catch(InterruptedException ex){}
                
                Root.canvas.repaint();
            }
        }
        // Read only after the loop ends, so the cache is dropped on this thread once the last
        // sleep is over.
        if(clearOnStop){
            clearOnStop=false;
            releaseImages();
        }
  }

    public final void stopLoading(boolean clearOnStop) {
        System.out.println("Stopping thread...");
        this.clearOnStop=clearOnStop;
        running=false;
    }

    private void releaseImages(){
        for(int i=0; i<images.length; i++){
            images[i]=null;
        }
        images=null;
        currentIndex=-1;
        System.gc();
    }
}
