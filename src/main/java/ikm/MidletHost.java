package ikm;

import ikm.ui.MainCanvas;
import app.action.OpenPageAction;
import app.ui.ImageCache;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: builds the canvas, shows the splash and loads the start page named by the JAD's
 * Start-Page property.
 */
public final class MidletHost extends MIDlet
{
	public static MidletHost instance;

	public MidletHost()
	{
		// The one instance is kept for actions that must call the MIDlet, such as closing it or
		// opening a URL.
		instance = this;
	}

	protected final void startApp()
	{
		// startApp runs again after a pause; the canvas is built once.
		if (Root.canvas == null)
		{
			// The display comes before the canvas; the frames are set before init; layout comes
			// after, because updateLayout reads the canvas height.
			Root.display = Display.getDisplay(this);
			Root.canvas = new MainCanvas();
			Root.canvas.setFrames(ImageCache.loadWaitImages());
			Root.canvas.init();
			Root.updateLayout();
			// The canvas unboxes the animation flag in paint and keyPressed.
			MainCanvas.stopAnimation();
			Root.display.setCurrent(Root.canvas);
			// The start page loads right away. A failed load leaves the screen stack empty until a
			// key retries.
			onSplashDismissed();
		}
	}

	/**
	 * Loads the start page: at the start, and again when a key dismisses its error overlay.
	 */
	public final void onSplashDismissed()
	{
		// When Start-Page is missing from the JAD, getAppProperty returns null, and that null
		// becomes the URL.
		new OpenPageAction(getAppProperty("Start-Page")).execute();
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp(boolean unconditional)
	{
	}
}
