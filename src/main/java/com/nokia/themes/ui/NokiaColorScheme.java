/*
 * A color scheme with an ID, a name, indexed RGB values and a transparent pixel.
 */
package com.nokia.themes.ui;

public interface NokiaColorScheme {
	public String getID();
	public String getName();	
	public int getRGB(int index);
	public int getCount();
	public int getTransparentPixel();
}
