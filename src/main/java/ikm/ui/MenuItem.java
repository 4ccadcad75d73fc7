package ikm.ui;

import app.action.Action;
import app.ui.FontStyles;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 
 * A single menu item with optional icons and word-wrapped text.
 * It has methods to measure and draw itself.
 */
public class MenuItem implements Selectable
{
	protected boolean selected = false;
	protected boolean clickable = false;
	
	private String text;
	private Vector lines;
	private Image[] icons;
	
	protected int padding = MainCanvas.unit;
	protected Font font = FontStyles.defaultFont;
	
	protected int height = 0;
	/**
	 * Static, so every item shares one width set through setWidth; it must be set before wrapping,
	 * or the text width becomes negative.
	 */
	protected static int width = 0;
	private int iconsWidth = 0;
	private int iconsHeight = 0;
	protected int textBlockHeight = 0;
	protected Action action;
	protected int color = Colors.dark;//default color - dark
	private String subtitle;
	private Action secondaryAction;

	public MenuItem() {
		
	}
	
	/**
	 * @param text: item text
	 * @param icons: images drawn before the text
	 * @param action: the action of the item, makes the item clickable
	 * @param color: the default color of the item
	 * @param choosenFont: the font in use
	 * @param subtitle
	 * @param secondaryAction
	 */
	public MenuItem(String text, Image[] icons, Action action, int color, 
			Font choosenFont, String subtitle, Action secondaryAction) 
	{
		this.icons = icons;
		this.text = text;
		this.font = choosenFont;
		wrapText();
		this.action = action;
		this.color = color;
		this.subtitle = subtitle;
		this.secondaryAction = secondaryAction;
		if(action != null)
		{
			clickable = true;
		}
		
	}
	
	/**
	 * Splits the text on spaces into lines that fit the available text width,
	 * then measures the item.
	 */
	public final void wrapText()
	{
		padding = MainCanvas.unit;
		if (text != null)
		    {
	    	int maxWidth = getTextWidth();
	    	Vector wrapped = new Vector(); 
	        StringBuffer line = new StringBuffer();
	        // The words lie between wordStart and wordEnd; text without spaces becomes a single
	        // word.
	        int wordStart = 0;
	        int wordEnd = text.indexOf(' ');
	        if (wordEnd == -1)
	        {
	            wordEnd = text.length();
	        }
	        int lineWidth = 0;
	        int spaceWidth = font.stringWidth(" ");

	        while (wordEnd != -1)
	        {
	            String word = text.substring(wordStart, wordEnd);
	            int wordWidth = font.stringWidth(word);
	            lineWidth += wordWidth;
	            if (line.length() > 0)
	            {
	                // The space before a word counts only when the line already has text.
	                lineWidth += spaceWidth;
	            }
	            if (line.length() > 0 && lineWidth > maxWidth)
	            {
	                //The word does not fit any more, it starts a new line
	                wrapped.addElement(line.toString());
	                line.setLength(0);
	                line.append(word);
	                lineWidth = wordWidth;
	            }
	            else
	            {
	                if (line.length() > 0)
	                {
	                    line.append(' ');
	                }
	                line.append(word);
	            }
	            // The last word ends at the string's end, so the loop stops after adding it.
	            if (wordEnd == text.length())
	            {
	                break;
	            }
	            wordStart = wordEnd + 1;
	            wordEnd = text.indexOf(' ', wordStart);
	            if (wordEnd == -1)
	            {
	                wordEnd = text.length();
	            }
	        }
	        if (line.length() > 0)
	        {
	            wrapped.addElement(line.toString());
	        }

	        lines =  wrapped;
		    }
		
		measure();
	}
	
	/**
	 * Calculates the total width and the highest of the icons,
	 * the height of the text block and from those the item height.
	 */
	protected void measure() {
		iconsWidth = 0;
		iconsHeight = 0;
		textBlockHeight = 0;
		if(icons != null)
		{
			for(int j = 0; j < icons.length; j++)
			{
				iconsWidth += icons[j].getWidth();
				if(icons[j].getHeight() > iconsHeight)
				{
					iconsHeight = icons[j].getHeight();
				}
			}
		}
		if(lines != null && lines.size() > 0)
		{
			System.out.println("strings.size() > 0");
			// Lines are separated by one padding each, e.g. 3 lines of 12 px with padding 4 give
			// 36+8 = 44.
			textBlockHeight = font.getHeight() * lines.size() + padding * (lines.size() - 1) ;
		}
		// The item is as tall as the taller of the text block and the icons, plus padding above
		// and below.
		if(textBlockHeight > iconsHeight)
		{
			height = textBlockHeight + 2 * padding;
		}
		else
		{
			height = iconsHeight + 2 * padding;
		}
	}
	
	/**
	 * Draws either a highlighted or a regular version of the item at the given position.
	 */
	public void draw(Graphics g, int x, int y)
	{
		g.setFont(font);
		
		if(selected)
		{
			g.setColor(Colors.highlight);
		}
		else
		{
			g.setColor(color);
		}
		g.fillRect(x, y, width, height);
		
		g.setColor(Colors.black);
		if(icons != null)
		{
			// Taller text centers each icon in the whole item, while a single line centers the
			// text against the icon row.
			if(iconsHeight < textBlockHeight)// For multiline text
			{
				int drawnIconsWidth = 0;
				for(int j = 0; j < icons.length; j++)
				{
					g.drawImage(icons[j], x + (1 + j)*padding + drawnIconsWidth, y + (height - icons[j].getHeight())/2, Graphics.LEFT|Graphics.TOP);
					drawnIconsWidth += icons[j].getWidth(); 
				}
				if(textBlockHeight > 0)
				{
					for(int j = 0; j < lines.size(); j++)
					{
						// Text starts after all icons and the padding before each of them plus one
						// more.
						g.drawString((String)lines.elementAt(j), x + iconsWidth + (1 + icons.length) * padding, y + padding +(j) * (font.getHeight() + padding), Graphics.LEFT|Graphics.TOP);
					}
				}
			}
			else// For single line text
			{
				int drawnIconsWidth = 0;
				for(int j = 0; j < icons.length; j++)
				{
					g.drawImage(icons[j], x + (1 + j)*padding + drawnIconsWidth, y + padding + (iconsHeight - icons[j].getHeight())/2, Graphics.LEFT|Graphics.TOP);
					drawnIconsWidth += icons[j].getWidth(); 
				}
				if(textBlockHeight > 0)
				{
					for(int j = 0; j < lines.size(); j++)
					{
						g.drawString((String)lines.elementAt(j), x + iconsWidth + (1 + icons.length) * padding, y + (height - textBlockHeight)/2 + (j) * (font.getHeight() + padding), Graphics.LEFT|Graphics.TOP);
					}
				}
			}
		}
		else
		{
			if(textBlockHeight > 0)
			{
				for(int j = 0; j < lines.size(); j++)
				{
					g.drawString((String)lines.elementAt(j), x + padding, y + padding +(j) * (font.getHeight() + padding), Graphics.LEFT|Graphics.TOP);
				}
			}
		}

	}

	public final void setSelected(boolean s) {
    	selected = s;
    }

    public final int getHeight()
    {
    	return height;
    }

	public final Action getAction() {
		return action;
	}

	public final boolean isClickable() {
		return clickable;
	}
	
	protected final int getTextWidth()
	{
		int tw = width - 2 * padding;
		if(icons != null)
		{
			int iw = 0;
			for(int j = 0; j < icons.length; j++)
			{
				iw += icons[j].getWidth();
			}
			// Each icon takes its own width plus one padding, e.g. width 240, padding 4 and two 16
			// px icons give 232-32-8 = 192.
			tw =tw - iw - icons.length * padding;
		}
		return tw;
	}

	public static void setWidth(int newWidth)
	{
		width = newWidth;
	}
	
	public final String getSubtitle() {
		return subtitle;
	}

	public final Action getSecondaryAction() {
		return secondaryAction;
	}

}
