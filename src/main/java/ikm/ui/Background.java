package ikm.ui;

import ikm.Root;

import app.ui.ImageCache;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The background of the canvas: a single tile image repeated
 * until it covers the whole canvas.
 */
public final class Background {
	private Image[][] tiles;
	
	/**
	 * Counts enough tiles to cover the canvas, e.g. a 50 px tile on a 240 px width needs 5
	 * columns; the size is read once, so later size changes do not add tiles.
	 */
	private void initTiles(){
		int tileCols = 1;
		int tileRows = 1;
		//at least 1 tile in width
		for(int j = 1; (j*ImageCache.getInstance().getImage(0).getWidth()) < Root.canvas.getWidth(); j++){
			tileCols++;
		}
		//at least 1 tile in height
		for(int j = 1; (j*ImageCache.getInstance().getImage(0).getHeight()) < Root.canvas.getHeight(); j++){
			tileRows++;
		}
		tiles = new Image[tileRows][tileCols];
		//Filling the tiles array with the tile image
		for(int j = 0; j < tileRows; j++){
			for(int i = 0; i < tileCols; i++){
				tiles[j][i] = ImageCache.getInstance().getImage(0);
			}
		}
	}
	
	public Background() {
		initTiles();
	}
	
	public final void drawTiles(Graphics g){
		
		int x = 0;
		int y = 0;
		// Tiles are placed at multiples of the tile size, so the last row and column may reach
		// past the edge.
		for(int j = 0; j < tiles.length; j++, y += ImageCache.getInstance().getImage(0).getHeight())
		{
			x = 0;
			for(int i = 0; i < tiles[j].length; i++, x += ImageCache.getInstance().getImage(0).getWidth())
			{
				g.drawImage(tiles[j][i], x, y, Graphics.LEFT|Graphics.TOP);
			}
		}
	}
}
