package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaFont;
import com.nokia.themes.ui.NokiaFontFactory;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.ui.NokiaTrueTypeFont;
import com.nokia.wtk.util.Enum;
import com.nokia.wtk.util.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;

/**
 * Holds text, font, margins, colors and alignment for a screen component. Setters fire a change
 * only when the value differs, and only those that can move text also flush the layout.
 */
public abstract class BasicTextComponent extends BasicScreenComponent{
  
  public static final class Alignment extends Enum{
    
    private Alignment(String id){ 
      super(id);
    }
  
    /** Align to center */
    public static final Alignment CENTER = new Alignment("CENTER");
    /** Align to top */
    public static final Alignment NORTH = new Alignment("NORTH");
    /** Align to top right */
    public static final Alignment NORTHEAST = new Alignment("NORTHEAST");
    /** Align to right */
    public static final Alignment EAST = new Alignment("EAST");
    /** Align to bottom right */
    public static final Alignment SOUTHEAST = new Alignment("SOUTHEAST");
    /** Align to bottom */
    public static final Alignment SOUTH = new Alignment("SOUTH");
    /** Align to bottom left */
    public static final Alignment SOUTHWEST = new Alignment("SOUTHWEST");
    /** Align to left */
    public static final Alignment WEST = new Alignment("WEST");
    /** Align to top left */
    public static final Alignment NORTHWEST = new Alignment("NORTHWEST");
            
  };

  public static final Alignment CENTER    = Alignment.CENTER;
  public static final Alignment NORTH     = Alignment.NORTH;
  public static final Alignment NORTHEAST = Alignment.NORTHEAST;
  public static final Alignment EAST      = Alignment.EAST;
  public static final Alignment SOUTHEAST = Alignment.SOUTHEAST;
  public static final Alignment SOUTH     = Alignment.SOUTH;
  public static final Alignment SOUTHWEST = Alignment.SOUTHWEST;
  public static final Alignment WEST      = Alignment.WEST;
  public static final Alignment NORTHWEST = Alignment.NORTHWEST;
  /**
   * LEFT and RIGHT are aliases of WEST and EAST, not separate values, so identity checks treat
   * them as equal.
   */
  public static final Alignment LEFT      = Alignment.WEST;
  public static final Alignment RIGHT     = Alignment.EAST;
  public static final Alignment DEFAULT   = LEFT;

  /** Figure out where to align the text and image */
  private Alignment align;
  
  private NokiaFont font;
  
  private String text;

  /** Margins around the text, in pixels. */
  private Insets textMargin;
  
  private int textColor;
  
  /**
   * The four bytes OR to 0xffffffff, which is -1 as an int. Because paintBackground skips negative
   * values, no background is painted by default.
   */
  private int backgroundColor = 0xff<<24 | 0xff<<16 | 0xff<<8 | 0xff;

  private Color textColorDirect = null;
  
  private Color backgroundColorDirect = null;
  
  
  public BasicTextComponent(int w, int h){
    this(w, h, null, DEFAULT);
  }

  public BasicTextComponent(int w, int h, String s){
    this(w, h, s, DEFAULT);
  }

  public BasicTextComponent(int w, int h, Alignment a){
    this(w, h, null, a);
  }

  public BasicTextComponent(int w, int h, String s, Alignment a){
    super(w, h);
    textMargin = new Insets(0,0,0,0);
    // A null alignment falls back to DEFAULT, the same as setAlignment does; text may stay null.
    align = a != null ? a : DEFAULT;
    text = s;
  }

  /** Can be overridden to flush the layout of the component when needed. */
  protected void invalidateLayout(){}

  /** Called when the component is resized */
  protected void componentResized(int oldWidth, int oldHeight){
    // Flush cached layout before passing the resize on to the superclass.
    invalidateLayout();
    super.componentResized(oldWidth, oldHeight);
  }

  /**
  * Notification that the look and feel has changed.
  * Invalidates the layout before updating the UI.
  */
  public final void updateUI(){
    invalidateLayout();
    super.updateUI();
  }

  /**
  * Gets the font, falling back to the default TrueType font.
  */
  public NokiaFont getFont(){
    // The default font is fetched lazily and then kept. setFont(null) clears it, so the next call
    // fetches the default again.
    if(font == null){ 
      font = NokiaTrueTypeFont.getDefaultFont();
    }
    return font;
  }
  /**
  * Sets the font for this screen object.
  *
  * @param f The NokiaFont
  */
  public void setFont(NokiaFont f){
    // This is an identity check, so a distinct but equal font object still counts as a change.
    if(font != f){
      font = f;
      invalidateLayout();
      fireComponentChanged();
    }
  }

  public void setFont(String name){
    setFont(NokiaFontFactory.getFont(name));
  }

  /**
  * Returns the text drawn on this screen object.
  *
  * @return String the text to be drawn on the Screen object.
  */
  public String getText(){
    return text;
  }

  /**
  * Sets the text to be drawn on this screen object.
  *
  * @param s an arbitrary string or null.
  */
  public void setText(String s){
    if(!Utils.equals(text, s)){
      text = s;
      invalidateLayout();
      fireComponentChanged();
    }
  }

  /**
  * Obtain a copy of the text display margins around the non-text elements, 
  * if any, as an <code>Insets</code> object.
  * 
  * @return new <code>Insets</code> object, measured in pixels
  */
  public Insets getTextMargin(){
    // Return a clone because the setters change textMargin in place; handing out the field would
    // let callers alter it silently.
    return (Insets)textMargin.clone();
  }

  /**
  * Returns the text margin in pixels.
  */
  public int getTopMargin(){
    return textMargin.top;
  }

  /**
  * Returns the text margin in pixels.
  */
  public int getLeftMargin(){
    return textMargin.left;
  }

  /**
  * Returns the text margin in pixels.
  */
  public int getBottomMargin(){
    return textMargin.bottom;
  }
  
  /**
  * Returns the text margin in pixels.
  */
  public int getRightMargin(){
    return textMargin.right;
  }

  /**
  * Configures the text display margins around the non-text elements, if any.
  * 
  * @param top margin
  * @param left margin
  * @param bottom margin
  * @param right margin
  */
  public void setTextMargin(int top, int left, int bottom, int right){
    // Update the fields in place rather than replacing the Insets, so the object keeps a single
    // owner.
    if((textMargin.top != top) || (textMargin.left != left) || 
       (textMargin.bottom != bottom) || (textMargin.right != right)){
      textMargin.top = top;
      textMargin.left = left;
      textMargin.bottom = bottom;
      textMargin.right = right;
      invalidateLayout();
      fireComponentChanged();
    }
  }
  
  /**
  * Configures the text display margins around the non-text elements, if any.
  * 
  * @param margin <code>Insets</code> object representing the margins
  */
  public void setTextMargin(Insets margin){
    // margin must not be null: equals returns false and the copy below would throw. Only its
    // values are copied, so the caller keeps the argument.
    if(!textMargin.equals(margin)){
      textMargin.top = margin.top;
      textMargin.left = margin.left;
      textMargin.bottom = margin.bottom;
      textMargin.right = margin.right;
      invalidateLayout();
      fireComponentChanged();
    }
  }
    
  /**
  * Gets the text color.
  *
  * @return value of the text color.
  */
  public int getTextColor(){
    return textColor;
  }

  /**
  * Returns the direct color used to draw the text in the screen object. 
  * 
  * @return the text color. 
  */
  public Color getTextColorDirect(){
    return textColorDirect;
  }

  /**
  * Sets the color for text.
  *
  * @param color to use.
  */
  public void setTextColor(int color){
    // Color alone does not change layout, so no invalidateLayout here.
    if(textColor != color){
      textColor = color;
      fireComponentChanged();
    }
  }

  /**
  * Sets direct graphics color for the text.
  *
  * @param color to use.
  */
  public void setTextColorDirect(Color color){
    // The stored value is the result of toOpaque, so it need not be the same object that was
    // passed in.
    if(textColorDirect != color){
      textColorDirect = NokiaGraphics.toOpaque(color);
      fireComponentChanged();
    }
  }
  
  /**
  * Gets the background color.
  *
  * @return value of the background color.
  */
  public final int getBackgroundColor(){
    return backgroundColor;
  }
  
  /**
  * Sets the background color of this screen object.
  * A negative value means no background is painted.
  *
  * @param color the background color.
  */
  public final void setBackgroundColor(int color){
    // Any negative value turns off background painting in paintBackground.
    if(backgroundColor != color){
      backgroundColor = color;
      fireComponentChanged();
    }
  }

  /**
  * Gets the background color.
  *
  * @return the color which has been set, or null.
  */
  public Color getBackgroundColorDirect(){
    return backgroundColorDirect;
  }
  
  /**
  * Sets the direct background color of this screen object. 
  * The color is in <code>java.awt.Color</code> form and is stored
  * as an opaque color.
  * 
  * @param color a color to use as the background or null 
  */
  public void setBackgroundColorDirect(Color color){
    if(backgroundColorDirect != color){
      backgroundColorDirect = NokiaGraphics.toOpaque(color);
      fireComponentChanged();
    }
  }
  
  /**
  * Gets the alignment for the receiver.
  *
  * @return the Alignment.
  */
  public Alignment getAlignment(){
    return align;
  }

  /**
  * Sets the Alignment for this object.
  *
  * @param a the Alignment to be set. 
  * If this parameter is null, DEFAULT will be used.
  */
  public void setAlignment(Alignment a){
    if(a == null){
      a = DEFAULT;
    }
    if(align != a){
      align = a;
      fireComponentChanged();
    }
  }
  
  /**
   * A direct background color takes precedence over the int color. The int color is set first and
   * the direct color second, so the direct one is what fills. Only the previous direct color is
   * restored afterwards. The fill covers the whole component and ignores text margins.
   */
  protected void paintBackground(NokiaGraphics g, int x, int y){
    if(backgroundColorDirect != null){
      Color old = g.getDirectColor();
      g.setColor(backgroundColor);
      g.setDirectColor(backgroundColorDirect);
      g.fillRect(x, y, getWidth(), getHeight());
      g.setDirectColor(old);
    }else if(backgroundColor >= 0){
      g.setColor(backgroundColor);
      g.fillRect(x, y, getWidth(), getHeight());
    }
  }

  /** This default implementation draws the background only. */
  public void paintComponent(NokiaGraphics g, int x, int y){
    paintBackground(g, x, y);
  }

  /**
  * Paints the direct background color over the component's area.
  */
  public void paintDirect(Graphics2D g, int x, int y){
    // Restore the previous color so later drawing on the shared Graphics2D is not affected.
    Color old = g.getColor();
    g.setColor(getBackgroundColorDirect());
    g.fillRect(x, y, getWidth(), getHeight());
    g.setColor(old);
  }
  
  
  
}
