/*
 * Fetches one page image in the background, appends its bytes as a PageData to the canvas list,
 * and shows the image when the canvas is at the end. Animation stops after success, failure or
 * exception.
 */
package app.loader;

import ikm.PageData;
import ikm.ui.MainCanvas;

import javax.microedition.lcdui.Image;

public final class PageImageLoader implements Runnable {
   private String url;

   public PageImageLoader(String url) {
      this.url = url;
   }

   public final void run() {
      try {
         byte[] data;
         if ((data = HttpUtil.fetchBytes(this.url, 0)) != null) {
            MainCanvas.getPageData().addElement(new PageData(data));
            MainCanvas.clearLoader(null);
            if (MainCanvas.isAtEnd()) {
               MainCanvas.setImage(Image.createImage(data, 0, data.length));
            }
         } else if (MainCanvas.isAtEnd()) {
            // A failed fetch while at the end moves the page index back by one.
            MainCanvas.setPageIndex(MainCanvas.getPageIndex() - 1);
            MainCanvas.clearLoader(null);
         } else {
            MainCanvas.clearLoader(null);
         }
      } catch (Exception e) {
         MainCanvas.clearLoader(null);
      }

      MainCanvas.stopAnimation();
   }
}
