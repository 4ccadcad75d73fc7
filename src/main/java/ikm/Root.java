package ikm;

import ikm.ui.MainCanvas;
import app.ui.FontStyles;
import app.ui.ImageCache;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;

/**
 * What the whole program shares: the display, the one canvas, the icons loaded so far and the
 * layout of the canvas.
 */
public final class Root
{
	public static MainCanvas canvas;
	public static Display display;
	/**
	 * Icons by their full URL, so an icon is fetched once.
	 */
	public static Hashtable imageCache = new Hashtable();
	/**
	 * The header height: the logo's height. The header line is drawn at this y.
	 */
	public static int headerHeight;
	/**
	 * The list's height between the header line and the bottom bar.
	 */
	public static int viewHeight;

	/**
	 * Computes the header and list heights from the canvas as MainCanvas.paint lays them out.
	 */
	public static void updateLayout()
	{
		// Image 1 is the logo, so the header is exactly as tall as the logo.
		headerHeight = ImageCache.getInstance().getImage(1).getHeight();
		// Takes away the header, its 1-pixel line and the bottom bar, which is one font line plus
		// 2 units. A 320-pixel canvas with a 40-pixel logo, a 16-pixel font and a unit of 2 gives
		// 320 - 41 - 20 = 259.
		viewHeight = canvas.getHeight() - (headerHeight + 1) - (FontStyles.defaultFont.getHeight() + 2 * MainCanvas.unit);
	}
}
