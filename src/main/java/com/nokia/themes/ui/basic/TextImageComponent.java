package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaGraphics;

import java.awt.Color;
import java.awt.Image;

/**
 * Text component with an optional background image drawn under the text,
 * e.g. a softkey or a highlighted list row.
 */
public class TextImageComponent extends ResourceTextComponent {

    /** The background image, or null for none. */
    private Image backgroundImage;

    public TextImageComponent(int w, int h, BasicTextComponent.Alignment a) {
        super(w, h, a);
    }

    /**
     * Sets the image drawn behind the text; null removes it.
     */
    public void setBackgroundImage(Image image) {
        if (backgroundImage != image) {
            backgroundImage = image;
            fireComponentChanged();
        }
    }

    /** Paints the background colour, then the background image. */
    protected void paintBackground(NokiaGraphics g, int x, int y) {
        super.paintBackground(g, x, y);
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, x, y);
        }
    }

    /** Paints the background and the text, in the direct text colour if one is set. */
    public void paintComponent(NokiaGraphics g, int x, int y) {
        Color old = g.getDirectColor();
        if (getTextColorDirect() != null) {
            g.setDirectColor(getTextColorDirect());
        }
        super.paintComponent(g, x, y);
        g.setDirectColor(old);
    }
}
