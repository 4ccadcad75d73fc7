/*
 * Shared 0xRRGGBB color values that the canvas and menu items read when they draw.
 */
package ikm.ui;

public final class Colors 
{
	/**
	 * Fill color of a selected menu item, drawn in place of the item's own color.
	 */
	public static int highlight = 0xFA5809;

	public static int dark = 0x282832;
	public static int black = 0x000000;

	public static int white = 0xFFFFFF;

	public static int light = 0xE9E9E9;
	public static int gray = 0x62626A;
	
	public static int mid = 0x8C8C8C;
 	
}
