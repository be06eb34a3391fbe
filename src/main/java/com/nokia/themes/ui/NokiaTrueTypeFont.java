/*
 * Loads TrueType fonts stored as class resources and renders text with them onto a NokiaGraphics
 * target. getFont maps a name like "tt-nstsb-12" to a shared instance, whose constructor parses it
 * into a base name and point size, loads the base face through getBaseFont and derives the sized
 * AWT font. drawString measures the text with getStringBounds and paints it into a per-instance
 * off-screen ARGB canvas that only ever grows. It then copies that canvas onto the target so the
 * text baseline sits at the given y. Names that fail to parse get a plain 12-point SansSerif font.
 */
package com.nokia.themes.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

public class NokiaTrueTypeFont implements NokiaFont {
    
    public static final String SANS_TITLE_SB_09 = "tt-nstsb-09";
    public static final String SANS_TITLE_SB_12 = "tt-nstsb-12";
    public static final String SANS_TITLE_SB_16 = "tt-nstsb-16";
    public static final String SANS_TITLE_SB_20 = "tt-nstsb-20";
    public static final String SANS_TITLE_SB_24 = "tt-nstsb-24";
    public static final String SANS_TITLE_SB_28 = "tt-nstsb-28";
    public static final String SANS_REGULAR_12 = "tt-nosnr-12";
    public static final String SANS_REGULAR_16 = "tt-nosnr-16";
    public static final String SANS_REGULAR_20 = "tt-nosnr-20";
    public static final String SANS_REGULAR_24 = "tt-nosnr-24";
    public static final String SANS_CN_20 = "tt-nscnr-20";
    public static final String DIGI_20 = "tt-nsdigi-20";
    public static final String DIGI_28 = "tt-nsdigi-28";
    
    /**
     * Same string as SANS_TITLE_SB_20, so both resolve to one cached instance; DEFAULT likewise
     * equals SANS_TITLE_SB_12.
     */
    public static final String SANS_WB_20 = "tt-nstsb-20";
    public static final String SANS_CN_24 = "tt-nscnr-24";
    public static final String DEFAULT = "tt-nstsb-12";
    
    public static final String TT_PREFIX = "tt-";
    public static final String TT_SUFFIX = ".ttf";
    public static final String TT_SEPARATOR = "-";
    
    private static final Class RES_CLASS = NokiaTrueTypeFont.class;
    
    static final int TRANSPARENT_PIXEL = 0x7fffffff;
    private static final Rectangle ZERO_BOUNDS = new Rectangle(0,0,0,0);
    private static final Font DEFAULT_AWT_FONT = new Font("SansSerif",Font.PLAIN,12);
    private static final AffineTransform NO_TRANSFORM = new AffineTransform();
    /**
     * Identity-transform context without antialiasing or fractional metrics, used for every
     * measurement.
     */
    private static final FontRenderContext CONTEXT = new FontRenderContext(NO_TRANSFORM,false,false);
    private static final TTName UNKNOWN_NAME = new TTName("unknown",12);
    /**
     * Name-to-instance cache; Hashtable rejects null keys, so getFont(null) throws.
     */
    private static Map gFontMap = new Hashtable();
    private static NokiaTrueTypeFont defaultFont;
    
    /**
     * Returns the cached instance for the exact name string, creating and storing one on first
     * use, so each name is parsed only once.
     */
    public static NokiaTrueTypeFont getFont(String name) {
        Object o = gFontMap.get(name);
        if (o != null)
            return (NokiaTrueTypeFont)o;
        NokiaTrueTypeFont ttFont = new NokiaTrueTypeFont(name);
        gFontMap.put(name, ttFont);
        return ttFont;
    }
    
    public static NokiaTrueTypeFont getDefaultFont() {
        if (defaultFont == null) {
            String name = DEFAULT;
            defaultFont = getFont(name);
        }
        return defaultFont;
    }
    
    private static Map gBaseFonts = new Hashtable();
    
    private NokiaTrueTypeFont(String name) {
        // Pick apart the font name
        _name = parse(name);
        if (_name == null) {
            // Unparseable names keep UNKNOWN_NAME, so getFontName reports "tt-unknown-12".
            _name = UNKNOWN_NAME;
            _font = DEFAULT_AWT_FONT;
        } else {
            Font baseFont = getBaseFont(_name.getBase());
            float ptSize = (float)_name.getSize();
            // The float argument sets the point size; the int overload of deriveFont would set the
            // style instead.
            _font = baseFont.deriveFont(ptSize);
        }
    }
    
    /**
     * Traces "tt-nstsb-12": removing the prefix gives "nstsb-12", and the last '-' is at index 5,
     * so the base is "nstsb" and the size is 12. Because the last separator is used, a base may
     * itself contain '-'. A missing prefix, no separator or a non-numeric size such as
     * "tt-nstsb-x" returns null.
     */
    private TTName parse(String n) { // Returns name, size
        String sizeStr;
        if (!n.startsWith(TT_PREFIX))
            return null;
        n = n.substring(TT_PREFIX.length());
        int i = n.lastIndexOf(TT_SEPARATOR);
        if (i < 0)
            return null;
        String base = n.substring(0,i);
        int size = 0;
        try {
            sizeStr = n.substring(i+1);
            size = Integer.parseInt(sizeStr);
        } catch (Exception ex) {
            return null;
        }
        return new TTName(base,size);
    }
    
    public static class TTName {
        private String _base;
        private int _size;
        
        public TTName(String base,int size) {
            _base = base;
            _size = size;
        }
        
        public String toString() {
            return TT_PREFIX+_base+TT_SEPARATOR+_size;
        }
        public String getBase() {
            return _base;
        }
        public int getSize() {
            return _size;
        }
    }

    /**
     * Checks gBaseFonts first, otherwise reads "fonts/<base>.ttf" relative to this class's
     * package. Any exception while loading prints a message and falls back to DEFAULT_AWT_FONT.
     */
    private static Font getBaseFont(String baseName) {
        Object o = gBaseFonts.get(baseName);
        if (o != null)
            return (Font)o;
        Font baseFont = null;
        String path = "fonts/"+baseName+TT_SUFFIX;
        try {
            InputStream in = RES_CLASS.getResourceAsStream(path);
            baseFont = Font.createFont(Font.TRUETYPE_FONT,in);
        } catch (Exception ex) {
            System.out.println("Can't load font "+path+":"+ex);
            baseFont = DEFAULT_AWT_FONT;
        }
        return baseFont;
    }
    
    private TTName _name;
    private Font _font;
    private BufferedImage _canvasBuf;
    /**
     * -1 means no canvas exists yet, so the first drawString always allocates one.
     */
    private int _canvasW = -1;
    private int _canvasH = -1;
    private Graphics2D _canvasGraphics;
    
    public String getFontName() {
        return _name.toString();
    }
    
    public Font getAWTFont() {
        return _font;
    }
    
    /** Returns the standard size of line spacing for this font. */
    public int getLeading() {
        return 3;
    }
    
    /**
     * The bounds are the glyph outline's box relative to the baseline origin, so y is normally
     * negative, and fractional coordinates are truncated toward zero. An empty string gives a zero
     * box. A non-null bounds argument is filled and returned instead of a new Rectangle.
     */
    public Rectangle getStringBounds(String str, Rectangle bounds) {
        Rectangle2D r = ZERO_BOUNDS; // a default in case of empty string
        if (str.length() > 0) {
            TextLayout tl = new TextLayout(str,_font,CONTEXT);
            r = tl.getOutline(CONTEXT.getTransform()).getBounds();
        }
        int w = (int)r.getWidth();
        int h = (int)r.getHeight();
        int x = (int)r.getX();
        int y = (int)r.getY();
        if (bounds == null)
            return new Rectangle(x,y,w,h);
        bounds.setBounds(x,y,w,h);
        return bounds;
    }
    
    public Rectangle getStringBounds(String str, int off, int len, Rectangle bounds) {
        return getStringBounds(str.substring(off,off+len),bounds);
    }
    
    public Rectangle getStringBounds(char[] array, int offset, int length, Rectangle bounds) {
        return getStringBounds(new String(array,offset,length),bounds);
    }

    public void drawString(NokiaGraphics g, String s, int off, int len, int x0, int y0) {
        // Copies exactly len characters starting at off; out-of-range values throw.
        s = new String(s.toCharArray(),off,len);
        Rectangle lr = getStringBounds(s, null);
        int width = (int) lr.getWidth();
        int height = (int) lr.getHeight();
        // Distance from the top of the ink to the baseline; for bounds (1,-9,20,12), yoff is 9.
        int yoff = - lr.y;
        
        if (width <= 0 || height <= 0)
            return ; // nothing to draw
        // Size canvas if needed
        if (width > _canvasW || height > _canvasH) {
            // Each dimension grows independently and never shrinks, so one canvas serves all later
            // strings of this font. The fully transparent background makes clearRect erase to
            // transparent.
            _canvasW = Math.max(_canvasW, width);
            _canvasH = Math.max(_canvasH, height);
            _canvasBuf = new BufferedImage(_canvasW,_canvasH,BufferedImage.TYPE_INT_ARGB);
            _canvasGraphics = _canvasBuf.createGraphics();
            _canvasGraphics.setBackground(new Color(0,0,0,0));
            _canvasGraphics.setFont(_font);
        }
        Color c = g.getDirectColor();
        if (c == null)
            c = Color.black;
        _canvasGraphics.setColor(c);
        // Clears the whole canvas, because the entire buffer is copied below and leftover ink from
        // an earlier, larger string would show.
        _canvasGraphics.clearRect(0,0,_canvasW,_canvasH);
        // Offsets the draw so the ink's top-left lands at canvas (0,0); with bounds (1,-9,20,12)
        // the text is drawn at (-1,9).
        _canvasGraphics.drawString(s,-lr.x,yoff);

        // Reverses that offset on the target: the canvas goes to (x0+1, y0-9), which puts the
        // baseline at y0 and starts the ink at x0+1.
        g.drawImage(_canvasBuf, x0+lr.x, y0-yoff);
    }
}
