/*
 * Base for drawable screen items, holding a size, a visibility flag and a list of
 * ScreenComponentListener objects. Setters fire shown, hidden or resized events only when a value
 * actually changes, and subclasses call fireComponentChanged when their look changes, which
 * BasicScreen turns into repaint rectangles. Image helpers load icons relative to the runtime
 * class. The static loadBitmap methods search a fixed series of resource directories by graphic
 * category and layout, and return an empty BMPImage when nothing is found.
 */
package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.util.BMPImage;
import com.nokia.themes.util.DummyImageObserver;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.gui.GUI;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

public abstract class BasicScreenComponent implements ScreenComponent
{
//####Constructors

  protected BasicScreenComponent( int w, int h )
  {
    // With no category, loadBitmap skips the category directory and starts from the plain
    // resources directory.
    this( null, w, h );
  }

  protected BasicScreenComponent( NokiaGraphicCategory category, int w, int h )
  {
    width = w;
    height = h;
    // Starts empty rather than null, so the fire methods can loop without a check.
    listeners = new ScreenComponentListener[ 0 ];
    graphicCategory = category;
  }

//####Public Methods

  public NokiaGraphicCategory getGraphicCategory() {
    return graphicCategory;
  }

  // Implementation of ScreenComponent

  public void setWidth( int w )
  {
    if ( width != w ) {
      int oldWidth = width;
      width = w;
      // The event carries the old width with the current height, so a listener can cover both the
      // old and new extents.
      componentResized( oldWidth, height );
    }
  }

  public void setHeight( int h )
  {
    if ( height != h ) {
      int oldHeight = height;
      height = h;
      componentResized( width, oldHeight );
    }
  }

  public void setSize( int w, int h )
  {
    // A change to both dimensions fires a single resized event.
    if ( width != w || height != h ) {
      int oldWidth = width;
      int oldHeight = height;
      width = w;
      height = h;
      componentResized( oldWidth, oldHeight );
    }
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }

  public boolean isVisible()
  {
    return visible;
  }

  public void setVisible( boolean b )
  {
    if ( visible != b ) {
      // visible starts true, so calling setVisible(true) on a new component fires nothing.
      if ( ( visible = b ) ) {
        fireComponentShown();
      } else {
        fireComponentHidden();
      }
    }
  }

  /**
   * BasicScreen.updateUI calls this on each of its components; subclasses override it to reload
   * their look.
   */
  public void updateUI()
  {
    // The default does nothing
  }

  protected ImageIcon loadIcon( String resPath )
  {
    return GUI.loadIcon( getResClass(), resPath );
  }

  protected Image loadImage( String resPath )
  {
    ImageIcon imageIcon = loadIcon( resPath );
    if ( imageIcon != null ) {
      return imageIcon.getImage();
    } else {
      return null;
    }
  }

	/**
   * Obtains a buffered TYPE_INT_RGB image from the specified resource path.
	 * The resource is loaded as an icon and then drawn into an image buffer.
   *
   * @param resPath  Path to resource file with image.
   *
   * @return The buffered image or <code>null</code> if could not load.
   */
	protected BufferedImage loadBufferedImage( String resPath ) {
		ImageIcon imageIcon = loadIcon( resPath );
		if ( imageIcon != null ) {
      int w = imageIcon.getIconWidth();
      int h = imageIcon.getIconHeight();
      // TYPE_INT_RGB has no alpha, so transparent icon pixels leave the buffer's initial black.
      BufferedImage buf = new BufferedImage( w, h, BufferedImage.TYPE_INT_RGB );
      Graphics2D g = buf.createGraphics();
      Image image = imageIcon.getImage();
			g.drawImage( image, 0, 0, DummyImageObserver.getInstance() );
      // The Graphics2D created for the buffer is disposed once the icon is drawn.
      g.dispose();
			return buf;
		} else {
			return null;
		}
	}

  public void addComponentListener( ScreenComponentListener l )
  {
    listeners = (ScreenComponentListener[])ArrayUtils.add( listeners, l );
  }

  public void removeComponentListener( ScreenComponentListener l )
  {
    listeners = (ScreenComponentListener[])ArrayUtils.remove( listeners, l );
  }

  protected final void fireComponentShown()
  {
    // Dispatch uses a local reference so listener changes during the loop do not affect it.
    final ScreenComponentListener[] l = listeners;
    final int n = l.length;
    for ( int i = 0; i < n; i++ ) {
      l[ i ].componentShown( this );
    }
  }

  protected final void fireComponentHidden()
  {
    final ScreenComponentListener[] l = listeners;
    final int n = l.length;
    for ( int i = 0; i < n; i++ ) {
      l[ i ].componentHidden( this );
    }
  }

	/**
   * Notifies to registered listeners that the component has changed and must
   * be re-painted, e.g., an animation has changed and the new version shall
   * be painted.
   */
  protected void fireComponentChanged()
  {
    // Not final, unlike the other fire methods, so subclasses may override it.
    final ScreenComponentListener[] l = listeners;
    final int n = l.length;
    for ( int i = 0; i < n; i++ ) {
      l[ i ].componentChanged( this );
    }
  }

  protected final void fireComponentResized( int oldWidth, int oldHeight )
  {
    final ScreenComponentListener[] l = listeners;
    final int n = l.length;
    for ( int i = 0; i < n; i++ ) {
      l[ i ].componentResized( this, oldWidth, oldHeight );
    }
  }

	/**
   * Called when the component has been resized; notifies the registered
   * listeners.
   *
   * @param oldWidth the former width of this component.
   * @param oldHeight the former height of this component.
   */
  protected void componentResized( int oldWidth, int oldHeight )
  {
    // A hook for subclasses; an override that skips this call stops resize events from reaching
    // listeners.
    fireComponentResized( oldWidth, oldHeight );
  }

//####Resource Management

	protected Class getResClass() {
		return getClass();
	}

	protected String getResString( int key ) {
		return Resources.getString( getResClass(), key );
	}

	protected char getResChar( int key ) {
		return Resources.getChar( getResClass(), key );
	}

	protected Image getResImage( int key ) {
		return Resources.getImage( getResClass(), key );
	}

  protected BMPImage loadBitmap( String name ) {
    // Uses this component's own category and resource class.
    return loadBitmap( getResClass(), graphicCategory, name );
  }

  private static final String RES_DIR = "resources/";

  public static BMPImage loadBitmap( Class resClass, NokiaGraphicCategory category, String name ) 
  {
    // A name that already starts with the prefix is logged as a warning and stripped, so
    // "resources/a.bmp" becomes "a.bmp" instead of being doubled.
    if ( name.startsWith( RES_DIR ) ) {
      Trace.Warning.printStackTrace( new Exception( name ) );
      name = name.substring( RES_DIR.length() );
    }

		// Try the resources directory of the resource class, using the category...
		if ( category != null ) {
			// The search order is resources/<category>/name, then resources/name, then
			// resources/<default category>/name. The category is appended through its string form.
			String path = new StringBuffer()
					.append( RES_DIR ).append( category ).append( '/' ).append( name )
					.toString();
			InputStream in = resClass.getResourceAsStream( path );
			if ( in != null ) {
				try {
					// Returning inside try still runs finally, which closes the stream. An
					// IOException is logged and the search moves on to the next location.
					return new BMPImage( in );
				} catch ( IOException x ) {
					Trace.printStackTrace( x );
				} finally {
					try {
						in.close();
					} catch ( IOException x ) {
						Trace.printStackTrace( x );
					}
				}
			}
		}

		// No... Try without the category
		String path = new StringBuffer()
				.append( RES_DIR ).append( name )
				.toString();
		// Second attempt: the plain resources directory, with no category.
		InputStream in = resClass.getResourceAsStream( path );
		if ( in != null ) {
			try {
				return new BMPImage( in );
			} catch ( IOException x ) {
				Trace.printStackTrace( x );
			} finally {
				try {
					in.close();
				} catch ( IOException x ) {
					Trace.printStackTrace( x );
				}
			}
		}

		// No... Try the default category
		if ( NokiaGraphicCategory.DEFAULT != category ) {
			// Third attempt: the default category directory, skipped when the requested category
			// is already the default.
			path = new StringBuffer()
					.append( RES_DIR ).append( NokiaGraphicCategory.DEFAULT ).append( '/' ).append( name )
					.toString();
			in = resClass.getResourceAsStream( path );
			if ( in != null ) {
				try {
					return new BMPImage( in );
				} catch ( IOException x ) {
					Trace.printStackTrace( x );
				} finally {
					try {
						in.close();
					} catch ( IOException x ) {
						Trace.printStackTrace( x );
					}
				}
			}
		}

		// Returns an empty bitmap instead of null when every location fails.
		return new BMPImage();
	}

  public static BMPImage loadBitmap( Class resClass, NokiaLayout layout, NokiaGraphicCategory category, String name ) 
  {
		// A fixed fallback layout directory used for the last attempt.
		final String RES_DOUGLAS4_DIR = "resources/douglas4/";

		String layoutDir = null;
		if ( layout != null ) {
			// A layout maps to resources/<layout name>/. Without a layout, only the fallback
			// attempt below runs.
			layoutDir = new StringBuffer().append( RES_DIR ).append( layout.getName() ).append( '/' ).toString();
		}

		// Try the layout directory of the resource class, using the category...
		if ( category != null && layoutDir != null ) {
			// First attempt: the layout directory plus the category.
			String path = new StringBuffer()
					.append( layoutDir ).append( category ).append( '/' ).append( name )
					.toString();
			InputStream in = resClass.getResourceAsStream( path );
			if ( in != null ) {
				try {
					return new BMPImage( in );
				} catch ( IOException x ) {
					Trace.printStackTrace( x );
				} finally {
					try {
						in.close();
					} catch ( IOException x ) {
						Trace.printStackTrace( x );
					}
				}
			}
		}

		// No... Try without the category
		if ( layoutDir != null ) {
			// Second attempt: the layout directory without the category.
			String path = new StringBuffer()
					.append( layoutDir ).append( name )
					.toString();
			InputStream in = resClass.getResourceAsStream( path );
			if ( in != null ) {
				try {
					return new BMPImage( in );
				} catch ( IOException x ) {
					Trace.printStackTrace( x );
				} finally {
					try {
						in.close();
					} catch ( IOException x ) {
						Trace.printStackTrace( x );
					}
				}
			}
		}

		// No... Try the default category of the douglas4 resources
		if ( NokiaGraphicCategory.DEFAULT != category || !RES_DOUGLAS4_DIR.equals( layoutDir ) ) {
			// Last attempt: the default category under the fixed fallback directory. It is skipped
			// only when the category is the default and the layout directory equals that fallback
			// directory.
			String path = new StringBuffer()
					.append( RES_DOUGLAS4_DIR ).append( NokiaGraphicCategory.DEFAULT ).append( '/' ).append( name )
					.toString();
			InputStream in = resClass.getResourceAsStream( path );
			if ( in != null ) {
				try {
					return new BMPImage( in );
				} catch ( IOException x ) {
					Trace.printStackTrace( x );
				} finally {
					try {
						in.close();
					} catch ( IOException x ) {
						Trace.printStackTrace( x );
					}
				}
			}
		}

		// As in the other overload, an empty bitmap is returned rather than null.
		return new BMPImage();
	}

//####Private Members

	private int width;
	private int height;
	/**
	 * Components start visible, while BasicScreen starts hidden.
	 */
	private boolean visible = true;
  private ScreenComponentListener[] listeners;
  /**
   * May be null; loadBitmap then skips category-specific directories.
   */
  private NokiaGraphicCategory graphicCategory = null;
}
