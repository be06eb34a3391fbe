/*
 * Declares a color scheme by ID, name, indexed RGB values and their count, plus transparent and
 * highlight pixels.
 */
package com.nokia.themes.ui;

public interface NokiaColorScheme {

    String getID();

    String getName();

    int getRGB(int index);

    int getCount();

    int getTransparentPixel();

    int getHighlightPixel();

}
