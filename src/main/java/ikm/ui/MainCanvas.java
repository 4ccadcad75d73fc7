package ikm.ui;

import ikm.MidletHost;
import ikm.PageData;
import ikm.Link;
import ikm.Root;

import app.action.LoadContentAction;
import app.action.OpenPageAction;
import app.loader.HttpUtil;
import app.loader.PageImageLoader;
import app.ui.FontStyles;
import app.ui.ImageCache;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The main full screen canvas.
 * It draws the splash screen, the menu stack or the current content page,
 * an overlay image and a loading animation on top of everything.
 */
	public final class MainCanvas extends Canvas implements Runnable
	{
		/**
		 * Layout unit shared by all items: one fiftieth of the shorter screen side, e.g. 240x320
		 * gives 4.
		 */
		public static int unit;
		private static String nextContentUrl = null;
		private boolean splashVisible = true;//The splash screen will be shown at the beginning
		/**
		 * A boxed flag, so the animation loop can lock on it; it is null until startAnimation or
		 * stopAnimation runs, so unboxing it in paint or keyPressed before then would throw.
		 */
		private static volatile Boolean running;//A flag if the drawing thread is running
		private static boolean menuMode = true; //Shows the menu
		private Image[] frames; //The animation frames
		private int frameIndex;
		private static boolean overlayShown = false;
		/**
		 * Holds ScrollableList instances; the top one is the list shown and driven by keys in menu
		 * mode, so the stack must not be empty while menuMode is true.
		 */
		private static Stack screenStack = new Stack(); //To keep the stack of menu lists
		private static Background background;//A background
		private int canvasWidth; //The canvas width as reported by sizeChanged
		private int canvasHeight;//The canvas height as reported by sizeChanged
		private static int primaryKeys[] = null;
		private static int secondaryKeys[] = null;
		private boolean started = false;
		private boolean landscape = false;
		
		private static PageImageLoader pendingLoader = null;
		private static Image currentImage = null;
		
		/**
		 * Links of the loaded pages, parallel to pageData, which holds the downloaded bytes;
		 * pageData may lag behind while the next page is still loading.
		 */
		private static Vector pages = new Vector();
		private static Vector pageData = new Vector();
		/**
		 * Index into pages of the page shown; -1 means no page has been opened yet.
		 */
		private static int pageIndex = -1;
		private static boolean moreContent = false;
		private static boolean atEnd = false;
		
		/**
		 * Set once in the constructor; when true, page images are rotated by 90 degrees before
		 * drawing.
		 */
		private static boolean wideScreen = false;
	    private static ImageItem leftButton = new ImageItem(ImageCache.getInstance().getImage(5)); 
		private static ImageItem centerButton = new ImageItem(ImageCache.getInstance().getImage(6));
		private static ImageItem rightButton = new ImageItem(ImageCache.getInstance().getImage(4));
		
			/**
			 * Switches to full screen mode and derives the layout unit
			 * from the smaller side of the screen.
			 */
			public MainCanvas() 
			{
				setFullScreenMode(true);
				// The unit follows the shorter side so items scale the same in either orientation,
				// e.g. 320x240 also gives 4.
				if (getWidth() < getHeight())
				{
					unit = getWidth() / 50;
				}
				else
				{
					unit = getHeight() / 50;
				}
				
				if (getWidth() > getHeight()) { wideScreen = true; }
			}

			public final void init()
			{
				background = new Background();
				started = true;
			}

			/**
			 * Records the new size and, after init, recomputes the unit and orientation, then
			 * relayouts every stacked list and rewraps each item's text to the new width.
			 */
			protected final void sizeChanged(int new_width, int new_height)
			{
				System.out.println("Size changed...");
				canvasWidth = new_width;
				canvasHeight = new_height;
				// Before init the lists and background do not exist yet, so only the size is
				// stored.
				if (started)
				{
					if (getWidth() < getHeight())
					{
						unit = getWidth() / 50;
						landscape = false;
					}
					else
					{
						unit = getHeight() / 50;
						landscape = true;
					}
					Root.updateLayout();
					
					for (int j = 0; j < screenStack.size(); j++)
					{
						ScrollableList l = (ScrollableList)screenStack.elementAt(j);
						l.layout();
						for (int k = 0; k < l.getItemCount(); k++)
						{
							MenuItem item = (MenuItem) l.getItems().elementAt(k);
							item.wrapText();
						}
					}
				}
			}

			/**
			 * Returns the larger of the last reported size and the platform's value, since the two
			 * can differ in full screen mode.
			 */
			public final int getHeight()
			{
				if (canvasHeight > super.getHeight())
				{
					return this.canvasHeight;
				}
				else 
				{
					return super.getHeight();
				}
			}

			public final int getWidth()
			{
				if (canvasWidth > super.getWidth())
				{
					return this.canvasWidth;
				}
				else 
				{
					return super.getWidth();
				}
			}

			
			/**
			 * Draws either the splash screen or, depending on the menu mode,
			 * the top list of the screen stack or the current page with its buttons.
			 * The overlay and the running animation are drawn on top.
			 */
			protected final void paint(Graphics graphics) 
			{
				if (splashVisible) //If the display is just started, a solid color is drawn behind the splash
				{
					graphics.setColor(Colors.white);
					graphics.fillRect(0, 0, getWidth(), getHeight());
					graphics.drawImage(ImageCache.getInstance().getImage(2), (getWidth()-ImageCache.getInstance().getImage(2).getWidth())/2, getHeight()-ImageCache.getInstance().getImage(2).getHeight(), Graphics.TOP|Graphics.LEFT);
				}
				else
				{
					if (currentImage != null)
					{
						int x = (getWidth() - currentImage.getWidth())/2;
						int y = (getHeight() - currentImage.getHeight())/2;
						graphics.drawImage(currentImage, x, y , Graphics.TOP|Graphics.LEFT);
					}
					// The bottom edge is split into thirds: back button right-aligned in the
					// first, center button centered in the second, forward button starting the
					// third.
					int buttonsUnit = getWidth() / 3;
					if (pageIndex > 0)
					{
						leftButton.paint(graphics, buttonsUnit - leftButton.width, getHeight() - leftButton.getHeight());
					}
					// The forward button shows when a later page is already known or more content
					// can be fetched after the last one.
					if (pageIndex != -1 && (moreContent || pageIndex < pages.size()-1))
					{
						rightButton.paint(graphics, buttonsUnit*2, getHeight() - rightButton.getHeight());
					}
					if (menuMode)
					{
						graphics.setColor(Colors.white);
						// Menu mode paints over the page image and buttons drawn above.
						graphics.fillRect(0, 0, getWidth(), getHeight());
						graphics.fillRect(0, 0, getWidth(), Root.headerHeight - 1);
						graphics.drawImage(ImageCache.getInstance().getImage(1), (getWidth()-ImageCache.getInstance().getImage(1).getWidth())/2,
								    0, Graphics.TOP|Graphics.LEFT);
						graphics.setColor(Colors.black);
						graphics.drawLine(0, Root.headerHeight, getWidth(), Root.headerHeight);
						((ScrollableList)screenStack.peek()).paint(graphics, 0, Root.headerHeight + 1);
						
						// Restores the full clip, since the list paint may have narrowed it,
						// before the bottom bar is filled.
						graphics.setClip(0, 0, getWidth(), getHeight());
						graphics.setColor(0xB5B5B5);
						graphics.fillRect(0, getHeight()-FontStyles.defaultFont.getHeight()-2*unit, getWidth(), FontStyles.defaultFont.getHeight()+2*unit);
						
						String text = ((ScrollableList)screenStack.peek()).getDisplayText();
						String caption = ((ScrollableList)screenStack.peek()).getCaption();
						graphics.setColor(Colors.black);
						if (text != null) {
							if (landscape)
							{
								graphics.drawString(text, getWidth() - FontStyles.defaultFont.stringWidth(text)-unit, getHeight() - FontStyles.defaultFont.getHeight() - unit, Graphics.LEFT|Graphics.TOP);
							}
							else
							{
								graphics.drawString(text, unit, getHeight() - FontStyles.defaultFont.getHeight() - unit, Graphics.LEFT|Graphics.TOP);
							}
						}
						if (caption != null) {
							if (landscape)
							{
								graphics.drawString(caption, getWidth() - FontStyles.defaultFont.stringWidth(caption) - unit, unit, Graphics.LEFT|Graphics.TOP);
							}
							else
							{
								graphics.drawString(caption, getWidth() - FontStyles.defaultFont.stringWidth(caption) - unit, getHeight() - FontStyles.defaultFont.getHeight() - unit, Graphics.LEFT|Graphics.TOP);
							}
						}
					} 
					else//Showing the page
					{
						centerButton.paint(graphics, buttonsUnit + (buttonsUnit - centerButton.width)/2, getHeight() - centerButton.getHeight());
					}

				}
				
				// The overlay and the animation are drawn last so they cover both the menu and the
				// page.
				if (overlayShown)
				{
				    background.drawTiles(graphics);
				    graphics.drawImage(ImageCache.getInstance().getImage(3), (getWidth()-ImageCache.getInstance().getImage(3).getWidth())/2, 
				    						(getHeight()-ImageCache.getInstance().getImage(3).getHeight())/2, Graphics.TOP|Graphics.LEFT);
				}
				
				if (running)
				{
					if (!splashVisible)
			        {
			        	background.drawTiles(graphics);
			        }
			    	graphics.drawImage(frames[frameIndex], getWidth() / 2, getHeight() / 2, Graphics.HCENTER|Graphics.VCENTER);
				}
			}


		/**
			 * Handles the keys.
			 * While the animation runs or the splash is shown keys are ignored;
			 * a key press hides the overlay once the animation has stopped.
			 * Up and down scroll the menu, left and right change the page,
			 * fire runs the action of the selected item or opens the current page.
			 * Otherwise the registered primary and secondary keys run the list handlers.
			 */
			protected final void keyPressed(int keyCode) 
			{
				// The first key after the animation stops only dismisses the overlay; on the
				// splash it also tells the host to continue.
				if(!running && overlayShown)//If the animation ended and the overlay is there
				{
					if (splashVisible) 
					{
						MidletHost.instance.onSplashDismissed();
					}
					overlayShown = false;
				}
				else //If neither the animation is running nor the overlay is there
				{
					// Keys are ignored while loading or while the splash is up.
					if(running || splashVisible)
					{
						return;
					}
					int keyEvent = getGameAction(keyCode);
					boolean handled = false;
					switch (keyEvent)
					{
						case Canvas.UP:
						{
							if(menuMode)
							{
								((ScrollableList)screenStack.peek()).scrollUp();
							}
							
							handled = true;
							break;
						}
						case Canvas.LEFT:
						{
							if (!menuMode && pageIndex > 0)
							{
								pageIndex -= 1;
								byte[] source = ((PageData)pageData.elementAt(pageIndex)).data;
								setImage(Image.createImage(source, 0, source.length));
							}
							handled = true;
							break;
						}
						case Canvas.RIGHT:
						{
							if (!menuMode)
							{
								// Moving past the last downloaded page shows the animation and
								// starts a load unless one is already running; at the last known
								// link with moreContent set, more content is requested instead.
								if (pageIndex != -1 && pageIndex != pages.size() - 1)
								{
									pageIndex += 1;
									if (pageIndex < pageData.size())
									{
										byte[] source = ((PageData)pageData.elementAt(pageIndex)).data;
										setImage(Image.createImage(source, 0, source.length));
									}
									else
									{
										atEnd = true;
										Root.canvas.startAnimation(true);
										if (pendingLoader == null)
										{
											loadPage(pageIndex);
										}
									}
								}
								else if (moreContent)
								{
									new LoadContentAction(nextContentUrl).execute();
								}
								
								// Only the latest 15 pages are kept
								if (pageData.size() > 15)
								{
									pageData.removeElementAt(0);
									pages.removeElementAt(0);
									pageIndex -= 1;
								}
							}
							handled = true;
							break;
						}
						case Canvas.DOWN:
						{
							if(menuMode)
							{
								((ScrollableList)screenStack.peek()).scrollDown();
							}
							handled = true;
							break;
						}
						case Canvas.FIRE://Primary button
						{
							if(menuMode)
							{
								if (((ScrollableList)screenStack.peek()).getSelectedItem() != null && ((ScrollableList)screenStack.peek()).getSelectedItem().getAction() != null)
								{
									((ScrollableList)screenStack.peek()).getSelectedItem().getAction().execute();
								}
							}
							else 
							{
								// Fire on a page opens the target of the current link.
								Link curr = (Link)pages.elementAt(pageIndex);
								new OpenPageAction(curr.target, true).execute();
							}
							handled = true;
							break;
						}
					}
					// Registered keys only act in menu mode and only when no game action handled
					// the key.
					if (!handled && primaryKeys != null && secondaryKeys != null && menuMode) //If no action was performed yet, the key mappings are checked
					{
						for (int j = 0; j < primaryKeys.length; j++)
						{
							if (keyCode == primaryKeys[j])
							{
								// A primary key runs the list's secondary handler, and a secondary
								// key runs the primary handler.
								if (((ScrollableList)screenStack.peek()).getSecondaryHandler() != null)
								{
									((ScrollableList)screenStack.peek()).getSecondaryHandler().execute();
								}
								handled = true;
								break;
							}
						}
						
						if (!handled)
						{
							for (int j = 0; j < secondaryKeys.length; j++)
							{
								if (keyCode == secondaryKeys[j])
								{
									if (((ScrollableList)screenStack.peek()).getPrimaryHandler() != null)
									{
										((ScrollableList)screenStack.peek()).getPrimaryHandler().execute();
									}
									break;
								}
							}
						}
					}
				}
				
			    repaint();
        	    serviceRepaints();
			}

		/**
		 * Starts the animation thread.
		 * @param doToasts
		 */
		public final void startAnimation(boolean doToasts)
		{
			running = new Boolean(true);
			new Thread(this).start();
		}

		/**
		 * The animation thread checks this flag to know if it should stop running
		 */
		public static void stopAnimation()
		{
			running = new Boolean(false);
		}

		/**
		 * The animation runs in a separate thread and repaints all.
		 */
		public final void run() 
		{
			while (running) 
			{
				// Each new start or stop assigns a fresh Boolean, so this lock is on the value
				// read when the cycle began.
				synchronized (running) 
				{
					int j = 0;
					while (j < frames.length) 
					{
						if (running)
						{
							frameIndex = j++;
							try 
							{
								Thread.sleep(100);
							}
							catch (InterruptedException ignored) 
							{		
							}
							repaint();
							serviceRepaints();
						}
						else
						{
							break;
						}
					}
				}
			}
			repaint();
			serviceRepaints();
		}

		public final void setFrames(Image[] paramFrames)
		{
			frames = paramFrames;
		}

		public final void hideSplash(boolean hideSplash) 
		{
			splashVisible = false;
			repaint();
		}
		
		public static String getNextContentUrl() 
		{
			return nextContentUrl;
		}

		public static void setNextContentUrl(String nextContentUrl) 
		{
			MainCanvas.nextContentUrl = nextContentUrl;
		}
		
		public static boolean isMenuMode() 
		{
			return menuMode;
		}

		public static void setMenuMode(boolean menuMode) 
		{
			MainCanvas.menuMode = menuMode;
		}

		public static Stack getScreenStack() 
		{
			return screenStack;
		}

		public static void setKeys(int[] pKeys, int[] sKeys) 
		{
			primaryKeys = pKeys;
			secondaryKeys = sKeys;
		}

		public static int[] getPrimaryKeys() {
			return primaryKeys;
		}


		public static int[] getSecondaryKeys() {
			return secondaryKeys;
		}
		
		public static void showOverlay(boolean show)
		{
			overlayShown = true;
		}
		
		/**
		 * Appends the links, advances to the first new one and downloads it synchronously; on
		 * failure the index goes back and the canvas stays in its current mode. The animation is
		 * stopped in either case.
		 */
		public final void addPages(Vector newPages)
		{
			if (newPages != null && newPages.size() != 0)
			{
				for (int j = 0; j < newPages.size(); j++)
				{
					pages.addElement(newPages.elementAt(j));
				}
				pageIndex++;
				Link l = (Link)pages.elementAt(pageIndex);
				byte[] bytes = HttpUtil.fetchBytes(l.address, 0);
				if (bytes != null)
				{
					pageData.addElement(new PageData(bytes));
					setImage(Image.createImage(bytes, 0, bytes.length));
					menuMode = false;
				}
				else
				{
					pageIndex--;
				}
			}
			stopAnimation();
		}

		/**
		 * Shows an image and prefetches the following page unless a loader is already running.
		 */
		public static void setImage(Image img)
		{
			atEnd = false;
			if (!wideScreen )
			{
				currentImage = img;
			}
			else
			{
				currentImage = Image.createImage(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_ROT90);
			}
			if (pendingLoader == null)
			{
				loadPage(pageIndex + 1);
			}
			System.gc();
		}

		/**
		 * Loads only an index that is a known link not yet downloaded; an index equal to
		 * pages.size() or already in pageData does nothing.
		 */
		private static void loadPage(int index)
		{
			if (!(index == pages.size()) && !(index < pageData.size()))
			{
				Link l = (Link)pages.elementAt(index);
				pendingLoader = new PageImageLoader(l.address);
				new Thread(pendingLoader).start();
			}
		}

		public static void setMoreContent(boolean b)
		{
			moreContent = b;
		}

		public static Vector getPageData() {
			return pageData;
		}

		/**
		 * Called when a load ends so that a new prefetch can start.
		 */
		public static void clearLoader(PageImageLoader l)
		{
			pendingLoader = null;
		}

		public static boolean isAtEnd() {
			return atEnd;
		}

		public static int getPageIndex() {
			return pageIndex;
		}

		public static void setPageIndex(int index) {
			pageIndex = index;
		}
		
		public static Link getCurrentPage()
		{
			if (pageIndex >= 0)
			{
				return (Link)pages.elementAt(pageIndex);
			}
			return null;
		}

		public static Vector getPages() {
			return pages;
		}

		public static void clearImage() 
		{
			currentImage = null;
		}
}
