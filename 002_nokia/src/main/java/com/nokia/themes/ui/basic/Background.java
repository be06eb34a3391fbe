/*
 * Paints a single-colour rectangle with an optional border as a screen component. Painting draws
 * the border over the full size first, then fills only the area inside the border's insets. Those
 * insets are read each time a border is set. Changing the colour or border calls
 * fireComponentChanged so the owning screen can repaint.
 */
package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaBorder;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.wtk.util.Utils;

import java.awt.Insets;

public class Background extends BasicScreenComponent {
    private int background;
    private NokiaBorder border;
    private Insets borderInsets;

    public Background(int width, int height, int background) {
        this(width, height, background, null);
    }

    public Background(int width, int height, int background, NokiaBorder border) {
        super(width, height);
        this.background = background;
        this.border = border;
        if (this.border != null) {
            borderInsets = this.border.getInsets();
        }
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int newBackground) {
        // Setting the same colour again does nothing and fires no event.
        if (this.background != newBackground) {
            this.background = newBackground;
            fireComponentChanged();
        }
    }

    public NokiaBorder getBorder() {
        return border;
    }

    public void setBorder(NokiaBorder newBorder) {
        if (!Utils.equals(this.border, newBorder)) {
            this.border = newBorder;
            if (this.border != null) {
                // Insets are cached here rather than read during each paint, so paintComponent
                // reads only the stored value.
                borderInsets = this.border.getInsets();
            } else {
                borderInsets = null;
            }
            fireComponentChanged();
        }
    }

    public void paintComponent(NokiaGraphics g, int x, int y) {
        int w = getWidth();
        int h = getHeight();
        // Draw Border
        if (border != null) {
            border.paintBorder(g, x, y, w, h);
            // Shrinks the fill area by the insets: with insets left 2, right 2, top 1 and bottom 1
            // on a 100x50 component at (0,0), the fill covers x 2, y 1, width 96, height 48.
            x += borderInsets.left;
            y += borderInsets.top;
            w -= (borderInsets.left + borderInsets.right);
            h -= (borderInsets.top + borderInsets.bottom);
        }
        // Draw background
        g.setColor(background);
        g.fillRect(x, y, w, h);
    }

}
