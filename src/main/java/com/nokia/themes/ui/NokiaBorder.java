/*
 * Declares a border that reports its insets and paints onto a NokiaGraphics within a rectangle.
 */
package com.nokia.themes.ui;

import java.awt.Insets;

public interface NokiaBorder {

    Insets getInsets();

    void paintBorder(NokiaGraphics ng, int x, int y, int width, int height);

}
