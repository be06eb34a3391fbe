/*
 * A font with a name, a backing AWT font and a leading. It gives string bounds for a whole String,
 * a String range or a char range, and draws text into a box on NokiaGraphics.
 */
package com.nokia.themes.ui;

import java.awt.Font;
import java.awt.Rectangle;

public interface NokiaFont {

	public static final String FONT_RES_DIR = "fonts/";
	
	public String getFontName();
	
	public Font getAWTFont();
	
	public int getLeading();
	
	public Rectangle getStringBounds(String str, Rectangle rec);
	
	public Rectangle getStringBounds(String str, int beginIndex, int endIndex, Rectangle rec);
	
	public Rectangle getStringBounds(char[] chars, int beginIndex, int endIndex, Rectangle rec);
	
	public void drawString(NokiaGraphics g, String str, int x, int y, int width, int height);
	
}
