package com.nokia.themes.ui;

import com.nokia.themes.util.BMPImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A font whose glyphs are bitmaps.
 * <p>
 * A font <i>name</i> is read from two resources in {@link NokiaFont#FONT_RES_DIR}:
 * <ul>
 * <li><i>name</i><tt>.properties</tt>: <tt>height</tt> and <tt>ascent</tt> of
 * the glyphs in pixels, the code of the <tt>first</tt> character and the
 * <tt>widths</tt> of the glyphs of that character and the following ones,
 * separated by spaces (0 for a character the font lacks);</li>
 * <li><i>name</i><tt>.bmp</tt>: the glyphs side by side in that order, in black
 * on white, as high as the font.</li>
 * </ul>
 * Characters that a font lacks are drawn with its parent font, if it has one.
 */
public class NokiaBitmapFont implements NokiaFont {

    public static final String DEFAULT = "nokia12";

    private static final Class RES_CLASS = NokiaBitmapFont.class;
    private static final String METRICS_SUFFIX = ".properties";
    private static final String GLYPHS_SUFFIX = ".bmp";

    private static Map gFontMap = new Hashtable();
    private static NokiaFont defaultFont;

    /**
     * Returns the named font; if it can't be loaded, the default font, or the
     * default TrueType font if that can't be loaded either.
     */
    public static NokiaFont getFont(String name) {
        Object o = gFontMap.get(name);
        if (o != null)
            return (NokiaFont)o;
        try {
            return new NokiaBitmapFont(name);
        } catch (IOException ex) {
            System.out.println("Can't load font " + name + ":" + ex);
            NokiaFont font = DEFAULT.equals(name) ? NokiaTrueTypeFont.getDefaultFont() : getDefaultFont();
            gFontMap.put(name, font);
            return font;
        }
    }

    public static NokiaFont getDefaultFont() {
        if (defaultFont == null) {
            defaultFont = getFont(DEFAULT);
        }
        return defaultFont;
    }

    private String _name;
    private int _height;
    private int _ascent;
    private int _first;
    /** Glyph widths, from the first character on. */
    private int[] _widths;
    /** Glyph positions in the glyph strip. */
    private int[] _offsets;
    /** The glyph strip: true for ink. */
    private boolean[] _ink;
    private int _stripWidth;
    private NokiaBitmapFont _parent;

    /**
     * Loads a font; it becomes the one that <code>getFont</code> returns for its name.
     * @param fontName the font name
     * @throws IOException if the font resources can't be read
     */
    protected NokiaBitmapFont(String fontName) throws IOException {
        _name = fontName;
        Properties p = new Properties();
        InputStream in = open(fontName + METRICS_SUFFIX);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        try {
            _height = Integer.parseInt(p.getProperty("height").trim());
            _ascent = Integer.parseInt(p.getProperty("ascent").trim());
            _first = Integer.parseInt(p.getProperty("first").trim());
            StringTokenizer st = new StringTokenizer(p.getProperty("widths", ""));
            _widths = new int[st.countTokens()];
            for (int i = 0; i < _widths.length; i++)
                _widths[i] = Integer.parseInt(st.nextToken());
        } catch (RuntimeException ex) {
            throw new IOException("bad font metrics " + fontName + METRICS_SUFFIX);
        }
        _offsets = new int[_widths.length];
        for (int i = 0; i < _widths.length; i++)
            _stripWidth = (_offsets[i] = _stripWidth) + _widths[i];
        _ink = new boolean[0];
        if (_stripWidth > 0) {
            in = open(fontName + GLYPHS_SUFFIX);
            BMPImage bmp;
            try {
                bmp = new BMPImage(in);
            } finally {
                in.close();
            }
            if (bmp.getHeight() != _height || bmp.getWidth() < _stripWidth)
                throw new IOException("glyphs don't match metrics: " + fontName);
            _stripWidth = bmp.getWidth();
            int[] pixels = bmp.getPixels();
            int[] palette = bmp.getPalette();
            _ink = new boolean[pixels.length];
            for (int i = 0; i < pixels.length; i++)
                _ink[i] = ((palette != null ? palette[pixels[i]] : pixels[i]) & 0xffffff) == 0;
        }
        gFontMap.put(fontName, this);
    }

    private static InputStream open(String file) throws IOException {
        InputStream in = RES_CLASS.getResourceAsStream(FONT_RES_DIR + file);
        if (in == null)
            throw new FileNotFoundException(FONT_RES_DIR + file);
        return in;
    }

    /** Sets the font that draws the characters this font lacks. */
    protected void setParentFont(String name) {
        NokiaFont font = getFont(name);
        _parent = (font instanceof NokiaBitmapFont && font != this) ? (NokiaBitmapFont)font : null;
    }

    public String getFontName() {
        return _name;
    }

    /** A bitmap font has no AWT font: returns null. */
    public Font getAWTFont() {
        return null;
    }

    /** Returns the standard size of line spacing for this font. */
    public int getLeading() {
        return 1;
    }

    private int getAscent() {
        return _parent == null ? _ascent : Math.max(_ascent, _parent.getAscent());
    }

    private int getDescent() {
        return _parent == null ? _height - _ascent : Math.max(_height - _ascent, _parent.getDescent());
    }

    /** Returns the font that has a glyph for a character, or null. */
    private NokiaBitmapFont fontFor(char c) {
        int i = c - _first;
        if (i >= 0 && i < _widths.length && _widths[i] > 0)
            return this;
        return _parent == null ? null : _parent.fontFor(c);
    }

    private int charWidth(char c) {
        NokiaBitmapFont f = fontFor(c);
        return f == null ? 0 : f._widths[c - f._first];
    }

    /**
     * Returns the bounds of a string drawn at the baseline origin: from the
     * top of the font to its bottom, as wide as the glyphs.
     */
    public Rectangle getStringBounds(String str, Rectangle bounds) {
        return getStringBounds(str, 0, str.length(), bounds);
    }

    public Rectangle getStringBounds(String str, int off, int len, Rectangle bounds) {
        int w = 0;
        for (int i = off; i < off + len; i++)
            w += charWidth(str.charAt(i));
        if (bounds == null)
            bounds = new Rectangle();
        bounds.setBounds(0, -getAscent(), w, getAscent() + getDescent());
        return bounds;
    }

    public Rectangle getStringBounds(char[] array, int offset, int length, Rectangle bounds) {
        return getStringBounds(new String(array, offset, length), bounds);
    }

    /** Draws a string in the direct colour, its baseline at <code>y0</code>. */
    public void drawString(NokiaGraphics g, String s, int off, int len, int x0, int y0) {
        Rectangle r = getStringBounds(s, off, len, null);
        if (r.width <= 0 || r.height <= 0)
            return; // nothing to draw
        Color c = g.getDirectColor();
        int rgb = (c == null ? Color.black : c).getRGB();
        int[] argb = new int[r.width * r.height];
        int pen = 0;
        for (int i = off; i < off + len; i++) {
            char ch = s.charAt(i);
            NokiaBitmapFont f = fontFor(ch);
            if (f != null)
                pen += f.putGlyph(ch, argb, r.width, pen, -r.y - f._ascent, rgb);
        }
        BufferedImage bi = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_ARGB);
        bi.setRGB(0, 0, r.width, r.height, argb, 0, r.width);
        g.drawImage(bi, x0, y0 + r.y);
    }

    /** Puts the ink of a glyph into a pixel buffer; returns the glyph width. */
    private int putGlyph(char c, int[] argb, int scan, int x0, int y0, int rgb) {
        int i = c - _first;
        int w = _widths[i];
        int rows = argb.length / scan;
        for (int y = 0; y < _height; y++) {
            if (y0 + y < 0 || y0 + y >= rows)
                continue;
            for (int x = 0; x < w; x++) {
                if (_ink[y * _stripWidth + _offsets[i] + x])
                    argb[(y0 + y) * scan + x0 + x] = rgb;
            }
        }
        return w;
    }
}
