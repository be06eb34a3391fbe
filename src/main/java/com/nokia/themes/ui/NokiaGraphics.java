package com.nokia.themes.ui;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.douglas.DouglasColorScheme;
import com.nokia.themes.util.BMPImage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * NokiaGraphics is an abstraction over java.awt.Graphics2D used for
 * rendering the Nokia UI.
 * 
 * The graphics context has a device-specific transparent pixel, a
 * current color and a current direct (AWT) color. Drawing operations
 * render to the target set with setTarget; without a target they do
 * nothing.
 * 
 * @see com.nokia.themes.ui.NokiaFont
 */
public abstract class NokiaGraphics {
    
    /**
     * Alpha 0 with white RGB; the put*Pixels methods write this for palette index 255 so those
     * pixels leave the target unchanged.
     */
    private static final int TRANSPARENT = 0x00ffffff;
    
    private static final NokiaColorScheme
        DEFAULT_SCHEME = DouglasColorScheme.DEFAULT_SCHEME;
    
    private static final Color DEFAULT_DIRECT_COLOR = Color.BLACK;
    
    private int currentColor;
    private Color currentDirectColor;
    private NokiaFont currentFont;
    private final int width, height;
    
    private Graphics2D curGraphics;
    
    /**
     * The canvas size is fixed from the device at construction. No target is set until setTarget,
     * so every drawing call does nothing until then.
     */
    protected NokiaGraphics(ThemeDevice device) {
        this.width = device.getWidth();
        this.height = device.getHeight();
        this.curGraphics = null;
    }

    /** Returns the width of the canvas (ie. canvas size = width x height) */
    public int getWidth() {
        return width;
    }

    /** Returns the height of the canvas (ie. canvas size = width x height) */
    public int getHeight() {
        return height;
    }

    /** Returns the transparent pixel color */
    protected abstract int getTransparentPixel();

    /** Returns the current color */
    public int getColor() {
        return currentColor;
    }
    
    /** Returns the current direct color */
    public Color getDirectColor() {
        // Reports black when no direct color is set, but fillRect and drawLine draw nothing while
        // the field is null.
        return currentDirectColor == null
            ? DEFAULT_DIRECT_COLOR : currentDirectColor;
    }

    /** Sets the current color */
    public void setColor(int color) {
        currentColor = color;
    }
    
    /** Sets the current direct color */
    public void setDirectColor(Color color) {
        setDirectColor(color, 255);
    }
    
    /**
     * The given alpha replaces any alpha in color and must be 0 to 255, otherwise Color throws. A
     * null color clears the direct color.
     */
    public void setDirectColor(Color color, int alpha) {
        if (color != null) {
            color = new Color(
                    color.getRed(),
                    color.getGreen(),
                    color.getBlue(), alpha);
        }
        currentDirectColor = color;
    }

    /** Returns the current font */
    public NokiaFont getFont() {
        // Filled lazily, so after setFont(null) the next call restores the default font.
        if(currentFont == null) // Use default Font
            currentFont = NokiaBitmapFont.getDefaultFont();
        return currentFont;
    }

    /** Sets the current font */
    public void setFont(NokiaFont font) {
        currentFont = font;
    }

    /** Draws a rectangle using current drawing color */
    public void drawRect(int x, int y, int width, int height) {
        // Negative sizes draw nothing. The four sides meet without overlap, so each corner pixel
        // is drawn once. Example: x=0, y=0, width=4, height=2 gives top (0,0)-(3,0), right
        // (4,0)-(4,1), bottom (4,2)-(1,2) and left (0,2)-(0,1).
        if (width < 0 || height < 0)
            return;
        // Note that if one or both of the dimensions is 0, a line is drawn.
        if(height == 0 || width == 0) {
            drawLine(x, y, x + width, y + height);
        } else {
            drawLine(x, y, x + width - 1, y); // Top side
            drawLine(x + width, y, x + width, y + height - 1); // Right side
            drawLine(x + width, y + height, x + 1, y + height); // Bottom side
            drawLine(x, y + height, x, y + 1); // Left side
        }
    }

    /** Clear the drawing surface */
    public void clear() {
        // Graphics2D.clearRect fills with the target's background color, not with the current
        // color.
        clearRect(0, 0, width, height);
    }

    /**
     * Draws the whole string <code>str</code> with the current font if
     * <code>len</code> is greater than 0; <code>off</code> is not used.
     * 
     * @param str
     *            String to draw
     * @param off
     *            string offset
     * @param len
     *            nothing is drawn if this is not positive
     * @param x
     *            the x coordinate of the anchor point
     * @param y
     *            the y coordinate of the anchor point
     * @throws NullPointerException
     *             if <code>str</code> is null
     */
    public void drawString(String str, int off, int len, int x, int y) {
        if (len > 0) {
            NokiaFont font = getFont();
            font.drawString(this, str, 0, str.length(), x, y);
        }
    }
    
    /**
     * str must not be null; an empty string draws nothing.
     */
    public void drawString(String str, int x, int y) {
        int len = str.length();
        
        if (len > 0) {
            NokiaFont font = getFont();
            font.drawString(this, str, 0, len, x, y);
        }
    }

    
    //------------------------------------------------------------------
    // *** Abstracted implementation ***
    //------------------------------------------------------------------
    
    public void setTarget(Graphics2D g) {
        // Drawing goes straight into g until clearTarget; the caller keeps ownership of g.
        curGraphics = g;
    }
    
    public void clearTarget() {
        curGraphics = null;
    }
    
    public void clearRect(int x, int y, int width, int height) {
        if (curGraphics != null)
            curGraphics.clearRect(x, y, width, height);
    }
    
    public void fillRect(int x, int y, int width, int height) {
        if (curGraphics != null && currentDirectColor != null) {
            curGraphics.setColor(currentDirectColor);
            curGraphics.fillRect(x, y, width, height);
        }
    }
    
    public void drawLine(int x1, int y1, int x2, int y2){
        if (curGraphics != null && currentDirectColor != null) {
            curGraphics.setColor(currentDirectColor);
            curGraphics.drawLine(x1, y1, x2, y2);
        }
    }
    
    public void drawImage(Image image, int x, int y) {
        if (curGraphics != null) {
            curGraphics.drawImage(image, x, y, null);
        }
    }
    
    /**
     * data holds palette indices row by row, scan entries per row. Index 255 becomes transparent,
     * and every other index is mapped through the default scheme.
     */
    public void putPixels(int x0, int y0, int[] data, int scan, int i) {
        if (curGraphics == null)
            return;
        // Integer division drops a trailing partial row: 10 entries with scan 4 give a 4x2 image.
        // A scan of 0 throws ArithmeticException.
        int h = data.length / scan;
        int w = scan;
        int[] d = new int[data.length];
        int transparent = TRANSPARENT;
        for (int y=0, n=0; y<h; y++)
            for (int x=0; x<w; x++, n++) {
                int c = data[n];
                if (c == 255)
                    d[n] = transparent;
                else
                    d[n] = DEFAULT_SCHEME.getRGB(c);
            }
        // ARGB is needed so that the alpha-0 pixels for index 255 are not painted over the target.
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        bi.setRGB(0, 0, w, h, d, 0, w);
        curGraphics.drawImage(bi, x0, y0, null, null);
    }
    
    /**
     * Same layout and transparency rule as putPixels, but indices are mapped through the given
     * scheme.
     */
    public void putSchemePixels(int x0, int y0, int[] data, int scan, int i,
            DouglasColorScheme scheme) {
        if (curGraphics == null)
            return;
        int h = data.length / scan;
        int w = scan;
        int[] d = new int[data.length];
        int transparent = TRANSPARENT;
        for (int y=0, n=0; y<h; y++)
            for (int x=0; x<w; x++, n++) {
                int c = data[n];
                if (c == 255)
                    d[n] = transparent;
                else
                    d[n] = scheme.getRGB(c);
            }
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        bi.setRGB(0, 0, w, h, d, 0, w);
        curGraphics.drawImage(bi, x0, y0, null, null);
    }
    
    /**
     * Indices other than 255 must lie inside the bitmap's palette, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public void putChangedColorPixels(int x0, int y0, int[] data, int scan,
            int i, BMPImage img) {
        if (curGraphics == null)
            return;
        int[] colors = img.getPalette();
        int h = data.length / scan;
        int w = scan;
        int[] d = new int[data.length];
        int transparent = TRANSPARENT;
        for (int y=0, n=0; y<h; y++)
            for (int x=0; x<w; x++, n++) {
                int c = data[n];
                if (c == 255)
                    d[n] = transparent;
                else
                    d[n] = colors[c];
            }
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        bi.setRGB(0, 0, w, h, d, 0, w);
        curGraphics.drawImage(bi, x0, y0, null, null);
    }
    
    /**
     * data is already ARGB and is drawn as is; index 255 has no special meaning here.
     */
    public void putDirectPixels(int x0, int y0, int[] data, int scan) {
        if (curGraphics == null)
            return;
        int h = data.length / scan;
        int w = scan;
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        bi.setRGB(0, 0, w, h, data, 0, w);
        curGraphics.drawImage(bi, x0, y0, null, null);
    }
    
    // for complete opaque graphics on border of opaque and transparent colour
    // border between opaque and transparent is a partially transparent.
    public static Color toOpaque(Color color) {
        // Forces alpha to 255 and keeps the RGB values; null passes through unchanged.
        if (color != null) {
            int rd = color.getRed();
            int bl = color.getBlue();
            int gr = color.getGreen();
            color = new Color(rd, gr, bl, 255);
        }
        return color;
    }
}
