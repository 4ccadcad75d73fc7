/*
 * Downloads an XML page description, turns it into a ScrollableList and pushes that list onto the
 * canvas screen stack. run drives the work. fetchXml sends the top screen's title and text-field
 * values as request headers and reads xml_size bytes. Each item child then becomes a list entry,
 * with loadImages fetching its pictures through the shared image cache and addButton wiring the
 * two soft buttons. Any exception inside run lands in its catch block, which stops the animation
 * and shows the overlay instead.
 */
package app.loader;

import ikm.Root;
import app.action.Action;
import app.action.CloseAppAction;
import app.action.LoadContentAction;
import app.action.NavigateBackAction;
import app.action.OpenPageAction;
import app.action.PlatformRequestAction;
import app.action.PopScreenAction;
import app.action.ResumePageAction;
import app.action.SmsAction;
import ikm.ui.ColorBar;
import ikm.ui.ImageLoader;
import ikm.ui.MainCanvas;
import ikm.ui.MenuItem;
import ikm.ui.ScrollableList;
import ikm.ui.TextFieldItem;
import app.ui.FontStyles;
import app.ui.StringUtils;
import xml.parser.dom.XmlNode;
import xml.parser.dom.XmlParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class PageLoader implements Runnable {
   private String url;
   private MainCanvas canvas;
   /**
    * Passed to the new list's constructor. The server is not sent this value; it gets the title of
    * the screen currently on top.
    */
   private String parentId;
   /**
    * Assigned from the baseurl attribute in run before any item is read, and prefixed to every
    * picture name in loadImages.
    */
   private String baseUrl;
   /**
    * When true, the canvas is switched into menu mode after the new list has been pushed.
    */
   private boolean replace = false;

   public PageLoader(String url, MainCanvas canvas, String parentId, boolean replace) {
      this.url = url;
      this.canvas = canvas;
      this.parentId = parentId;
      this.replace = replace;
   }

   public final void run() {
      try {
         Root.canvas.startAnimation(true);
         Stack screens = MainCanvas.getScreenStack();
         // Fetching happens before the new list exists, so fetchXml still sees the previous page
         // on top of the stack and reports its title and fields.
         byte[] data = this.fetchXml();
         ScrollableList list = new ScrollableList(this.parentId);
         String xml = new String(data, "UTF-8");
         XmlNode root = new XmlParser().parse(xml);
         boolean hasSelection = false;
         XmlNode items;
         // Without an items child everything below is skipped, and an empty list is still laid out
         // and pushed.
         if ((items = root.getChild("items", new int[]{1})) != null) {
            this.baseUrl = (String)items.attributes.get("baseurl");
            list.setSubtitle((String)items.attributes.get("rpid"));
            // Soft-key codes are read only while both key sets are unset, so the first page that
            // loads fixes them for later pages. For example, left="4,6" gives leftKeys {4,6},
            // while an empty or missing attribute leaves that side null. A non-numeric part throws
            // and aborts the whole page.
            if (MainCanvas.getPrimaryKeys() == null && MainCanvas.getSecondaryKeys() == null) {
               int[] leftKeys = null;
               int[] rightKeys = null;
               String left = (String)items.attributes.get("left");
               String right = (String)items.attributes.get("right");
               String[] parts;
               int index;
               if (left != null && !left.equals("")) {
                  leftKeys = new int[(parts = StringUtils.split(left, ",")).length];

                  for(index = 0; index < parts.length; ++index) {
                     leftKeys[index] = Integer.valueOf(parts[index]);
                  }
               }

               if (right != null && !right.equals("")) {
                  rightKeys = new int[(parts = StringUtils.split(right, ",")).length];

                  for(index = 0; index < parts.length; ++index) {
                     rightKeys[index] = Integer.valueOf(parts[index]);
                  }
               }

               MainCanvas.setKeys(leftKeys, rightKeys);
            }

            int position = 1;
            XmlNode item = new XmlNode();

            // Items are requested at positions 1, 2, 3 and onward until getChild returns null.
            // item starts as a placeholder node only so the loop runs the first time.
            while(item != null) {
               if ((item = items.getChild("item", new int[]{position})) != null) {
                  boolean selected = false;
                  // sel="1" marks the entry to preselect. hasSelection then stops the list from
                  // being scrolled to its top after layout.
                  if (item.attributes.get("sel").equals("1")) {
                     selected = true;
                     hasSelection = true;
                  }

                  MenuItem menuItem;
                  Image[] images;
                  int bgColor;
                  // bg_color is parsed as a decimal integer. Gallery, link, menu, sms and back
                  // items get an action, and text items get none. A div becomes a ColorBar built
                  // from bg_color and the integer in value. An unrecognised type adds nothing but
                  // still advances position.
                  if (item.attributes.get("type").equals("gallery")) {
                     images = loadImages(item);
                     bgColor = Integer.valueOf((String)item.attributes.get("bg_color"));
                     menuItem = new MenuItem((String)item.attributes.get("name"), images, new LoadContentAction((String)item.attributes.get("value")), bgColor, FontStyles.createFont(StringUtils.split((String)item.attributes.get("style"), "|")), null, null);
                     list.addItem(menuItem);
                  } else if (item.attributes.get("type").equals("text")) {
                     images = loadImages(item);
                     bgColor = Integer.valueOf((String)item.attributes.get("bg_color"));
                     menuItem = new MenuItem((String)item.attributes.get("name"), images, null, bgColor, FontStyles.createFont(StringUtils.split((String)item.attributes.get("style"), "|")), null, null);
                     list.addItem(menuItem);
                  } else if (item.attributes.get("type").equals("div")) {
                     bgColor = Integer.valueOf((String)item.attributes.get("bg_color"));
                     ColorBar divider = new ColorBar(bgColor, Integer.valueOf((String)item.attributes.get("value")).intValue());
                     list.addItem(divider);
                  } else if (item.attributes.get("type").equals("link")) {
                     images = loadImages(item);
                     bgColor = Integer.valueOf((String)item.attributes.get("bg_color"));
                     menuItem = new MenuItem((String)item.attributes.get("name"), images, new PlatformRequestAction((String)item.attributes.get("value")), bgColor, FontStyles.createFont(StringUtils.split((String)item.attributes.get("style"), "|")), null, null);
                     list.addItem(menuItem);
                  } else if (item.attributes.get("type").equals("menu")) {
                     images = loadImages(item);
                     bgColor = Integer.valueOf((String)item.attributes.get("bg_color"));
                     OpenPageAction leftAction = null;
                     String leftName = null;
                     // An empty leftname or leftvalue counts as absent, leaving the left label or
                     // the left action null.
                     if (item.attributes.get("leftname") != null && !item.attributes.get("leftname").equals("")) {
                        leftName = (String)item.attributes.get("leftname");
                     }

                     if (item.attributes.get("leftvalue") != null && !item.attributes.get("leftvalue").equals("")) {
                        leftAction = new OpenPageAction((String)item.attributes.get("leftvalue"));
                     }

                     menuItem = new MenuItem((String)item.attributes.get("name"), images, new OpenPageAction((String)item.attributes.get("value")), bgColor, FontStyles.createFont(StringUtils.split((String)item.attributes.get("style"), "|")), leftName, leftAction);
                     list.addItem(menuItem);
                  } else if (item.attributes.get("type").equals("sms")) {
                     images = loadImages(item);
                     bgColor = Integer.valueOf((String)item.attributes.get("bg_color"));
                     menuItem = new MenuItem((String)item.attributes.get("name"), images, new SmsAction((String)item.attributes.get("value"), (String)item.attributes.get("extra"), (String)item.attributes.get("send_ok"), (String)item.attributes.get("send_fail")), bgColor, FontStyles.createFont(StringUtils.split((String)item.attributes.get("style"), "|")), null, null);
                     list.addItem(menuItem);
                  } else if (item.attributes.get("type").equals("preview")) {
                     // The preview loader is both registered on the list and added as an entry. It
                     // is started on its own thread only after the list has been pushed.
                     ImageLoader preview = new ImageLoader((String)item.attributes.get("value"), Integer.valueOf((String)item.attributes.get("extra")), Integer.valueOf((String)item.attributes.get("height")));
                     list.setImageLoader(preview);
                     list.addItem(preview);
                  } else if (item.attributes.get("type").equals("back")) {
                     images = loadImages(item);
                     bgColor = Integer.valueOf((String)item.attributes.get("bg_color"));
                     String target = (String)item.attributes.get("value");
                     Action action = null;
                     // negative values select a built-in back action, anything else names a page
                     if (target.equals("-1")) {
                        action = new ResumePageAction();
                     } else if (target.equals("-2")) {
                        action = new PopScreenAction();
                     } else if (target.equals("-3")) {
                        action = new CloseAppAction();
                     } else {
                        action = new NavigateBackAction(target);
                     }

                     menuItem = new MenuItem((String)item.attributes.get("name"), images, action, bgColor, FontStyles.createFont(StringUtils.split((String)item.attributes.get("style"), "|")), null, null);
                     list.addItem(menuItem);
                  } else if (item.attributes.get("type").equals("input")) {
                     TextFieldItem input = new TextFieldItem((String)item.attributes.get("name"), (String)item.attributes.get("value"), (String)item.attributes.get("extra"));
                     list.addItem(input);
                  }

                  // Selects the last entry in the list. That is this item's entry when its type
                  // matched; for an unrecognised type it is whatever entry was added before.
                  if (selected) {
                     list.selectIndex(list.getItemCount() - 1);
                  }
               }

               ++position;
            }

            // Both soft buttons are optional and looked up independently. A missing one leaves
            // that side of the list unset.
            int[] first = new int[]{1};
            if ((item = items.getChild("buttonleft", first)) != null) {
               addButton(list, item, true);
            }

            if ((item = items.getChild("buttonright", first)) != null) {
               addButton(list, item, false);
            }
         }

         list.layout();
         if (!hasSelection) {
            list.scrollUp();
         }

         // The list is pushed before its image loader thread starts, so the loader works on a
         // screen already on the stack.
         screens.push(list);
         if (list.getImageLoader() != null) {
            new Thread(list.getImageLoader()).start();
         }

         if (this.replace) {
            MainCanvas.setMenuMode(true);
         }

         MainCanvas.stopAnimation();
         this.canvas.hideSplash(false);
      } catch (Exception e) {
         // A failure before the push leaves the screen stack unchanged, and the overlay is shown
         // in place of a new page.
         System.out.println(e);
         MainCanvas.stopAnimation();
         MainCanvas.showOverlay(true);
      }

   }

   /**
    * Configures one soft button from a buttonleft or buttonright node, mapping link, menu and back
    * the same way list items do. Any other type leaves the action null, but the label is still
    * set. The left button fills the default text and secondary handler; the right one fills the
    * caption and primary handler.
    */
   private static void addButton(ScrollableList list, XmlNode button, boolean left) {
      String name = (String)button.attributes.get("name");
      Action action = null;
      if (button.attributes.get("type").equals("link")) {
         action = new PlatformRequestAction((String)button.attributes.get("value"));
      } else if (button.attributes.get("type").equals("menu")) {
         action = new OpenPageAction((String)button.attributes.get("value"));
      } else if (button.attributes.get("type").equals("back")) {
         String target;
         if ((target = (String)button.attributes.get("value")).equals("-1")) {
            action = new ResumePageAction();
         } else if (target.equals("-2")) {
            action = new PopScreenAction();
         } else if (target.equals("-3")) {
            action = new CloseAppAction();
         } else {
            action = new NavigateBackAction(target);
         }
      }

      if (left) {
         list.setDefaultText(name);
         list.setSecondaryHandler(action);
      } else {
         list.setCaption(name);
         list.setPrimaryHandler(action);
      }
   }

   /**
    * Splits pic_url on semicolons and prefixes baseUrl, so baseUrl B with "a.png;b.png" asks for
    * B+"a.png" and B+"b.png". Images are reused from the cache by full URL. A fetch that returns
    * null is skipped, so the array can be shorter than the name list. null, not an empty array, is
    * returned when nothing loaded.
    */
   private Image[] loadImages(XmlNode item) {
      Vector images = new Vector();
      if (item.attributes.get("pic_url") != null && !item.attributes.get("pic_url").equals("")) {
         String[] names = StringUtils.split((String)item.attributes.get("pic_url"), ";");

         for(int i = 0; i < names.length; ++i) {
            String imageUrl = this.baseUrl + names[i];
            byte[] bytes;
            if (Root.imageCache.containsKey(imageUrl)) {
               images.addElement(Root.imageCache.get(imageUrl));
            } else if ((bytes = HttpUtil.fetchBytes(imageUrl, 0)) != null) {
               // The image is cached only after it decodes. Bytes that fail to decode throw out of
               // this method and abort the page in run.
               images.addElement(Image.createImage(bytes, 0, bytes.length));
               Root.imageCache.put(imageUrl, images.lastElement());
            }
         }
      }

      if (images.size() > 0) {
         Image[] result = new Image[images.size()];

         for(int i = 0; i < images.size(); ++i) {
            result[i] = (Image)images.elementAt(i);
         }

         return result;
      } else {
         return null;
      }
   }

   private byte[] fetchXml() throws Exception {
      HttpConnection connection = null;
      InputStream stream = null;
      int attempts = 0;

      try {
         // retry up to three times when opening the connection is refused
         while(attempts < 3) {
            try {
               connection = (HttpConnection)Connector.open(this.url);
               // Setting attempts to 3 ends the loop once open succeeds. A third
               // SecurityException, or any other exception, propagates, so connection is set
               // whenever the loop exits normally.
               attempts = 3;
            } catch (SecurityException e) {
               if (++attempts == 3) {
                  throw e;
               }
            }
         }

         ScrollableList current = null;
         if (!MainCanvas.getScreenStack().isEmpty()) {
            current = (ScrollableList)MainCanvas.getScreenStack().peek();
         }

         // With a previous screen, parameters starts with "&report_key=" and that screen's start
         // time. It then gets "&label=" plus the URL-encoded text for each text field with a
         // non-blank label, and blank text leaves the value empty. On the first page both headers
         // are sent empty.
         if (current != null) {
            connection.setRequestProperty("parent_id", StringUtils.urlEncode(current.getTitle()));
            StringBuffer parameters = new StringBuffer();
            parameters.append("&report_key=").append(current.getStartTime());

            for(int i = 0; i < current.getItems().size(); ++i) {
               if (current.getItems().elementAt(i) instanceof TextFieldItem) {
                  TextFieldItem field = (TextFieldItem)current.getItems().elementAt(i);
                  if (field.label != null && !field.label.trim().equals("")) {
                     parameters.append("&").append(field.label).append("=");
                     if (field.text != null && !field.text.trim().equals("")) {
                        parameters.append(StringUtils.urlEncode(field.text));
                     }
                  }
               }
            }

            connection.setRequestProperty("parameters", parameters.toString());
         } else {
            connection.setRequestProperty("parent_id", "");
            connection.setRequestProperty("parameters", "");
         }

         int responseCode;
         if ((responseCode = connection.getResponseCode()) != HttpConnection.HTTP_OK) {
            throw new IOException("HTTP response code: " + responseCode);
         }

         // A missing or non-numeric xml_size header makes Integer.valueOf throw, and a negative
         // value is rejected, so the loop below always gets a length of zero or more.
         int length = Integer.valueOf(connection.getHeaderField("xml_size"));
         System.out.println("Length:" + length);
         if (length < 0) {
            throw new IOException("Invalid xml_size: " + length);
         }

         stream = connection.openInputStream();
         int read = 0;
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         byte[] chunk = new byte[1024];

         int offset;
         // Each read asks for at most 1024 bytes and never more than the bytes still due. The loop
         // stops at length or end of stream. For example, length 2500 needs at least three reads
         // (1024, 1024, 452), and length 0 returns an empty array without reading.
         for(offset = 0; offset != length && read != -1; offset += read) {
            read = stream.read(chunk, 0, Math.min(chunk.length, length - offset));
            if (read > 0) {
               buffer.write(chunk, 0, read);
            }
         }

         // If the stream ended early, the shorter buffer is returned without error. The stream and
         // connection are closed in finally on every path.
         return buffer.toByteArray();
      } finally {
         HttpUtil.close(stream, connection);
      }
   }
}
