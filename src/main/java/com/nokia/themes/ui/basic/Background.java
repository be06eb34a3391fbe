package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaBorder;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.wtk.util.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;

/**
 * A screen component that fills its area with the direct color, optionally inside a border whose
 * insets shrink the filled area.
 */
public class Background extends BasicScreenComponent
{
//##Constructors

  public Background( int width, int height, int bg )
  {
    this( width, height, bg, null );
  }

  public Background( int width, int height, int bg, NokiaBorder newBorder )
  {
    super( width, height );
    background = bg;
    border = newBorder;
    if ( border != null ) {
      // Insets are cached whenever the border is set, so painting does not query the border each
      // time.
      borderInsets = border.getInsets();
    }
  }

//####Public Methods

  /**
   * Returns the color for this background.
   */
  public int getBackground()
  {
    return background;
  }

  public void setBackground( int bg )
  {
    // Listeners are notified only on a real change, so setting the same value triggers no repaint.
    if ( background != bg ) {
      background = bg;
      fireComponentChanged();
    }
  }

  public Color getBackgroundColorDirect()
  {
    return backgroundDirect;
  }

  public void setBackgroundDirectColor( Color bg )
  {
    if ( backgroundDirect != bg ) {
      backgroundDirect = NokiaGraphics.toOpaque( bg );
      fireComponentChanged();
    }
  }

  /**
   * Returns the border around the background.
   */
  public NokiaBorder getBorder()
  {
    return border;
  }

  /**
   * Sets the new border for the background.
   * @param newBorder Background border. It may be <code>null</code>.
   */
  public void setBorder( NokiaBorder newBorder )
  {
    if ( !Utils.equals( border, newBorder ) ) {
      border = newBorder;
      if ( border != null ) {
        borderInsets = border.getInsets();
      } else {
        borderInsets = null;
      }
      fireComponentChanged();
    }
  }

  // Implementation of ScreenComponent

	/**
   * Paints the background component.
   *
   * @param g graphics to paint.
   * @param x x coordinate.
   * @param y y coordinate.
   */
  public void paintComponent( NokiaGraphics g, int x, int y )
  {
    int w = getWidth();
    int h = getHeight();

    if ( border != null ) {
      border.paintBorder( g, x, y, w, h );

      // The fill starts inside the border. For example, a 100x40 component with insets of 2 on
      // every side fills 96x36 at (x+2, y+2).
      x += borderInsets.left;
      y += borderInsets.top;
      w -= borderInsets.left + borderInsets.right;
      h -= borderInsets.top + borderInsets.bottom;
    }
    g.setDirectColor( backgroundDirect );
    g.fillRect( x, y, w, h );
  }

	/**
   * Paints the background component.
   *
   * @param g graphics to paint.
   * @param x x coordinate.
   * @param y y coordinate.
   */
  public void paintDirect( Graphics2D g, int x, int y )
  {
    // This path ignores the border and paints nothing until a direct color has been set.
    if ( backgroundDirect != null ) {
      g.setColor( backgroundDirect );
      g.fillRect( x, y, getWidth(), getHeight() );
    }
  }

//####Private Members

  private int background;
  private Color backgroundDirect;
  private NokiaBorder border;
  private Insets borderInsets;
}
