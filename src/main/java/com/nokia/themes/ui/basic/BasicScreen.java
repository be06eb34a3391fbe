/*
 * Keeps an ordered list of screen components, each with a stored position, and paints them in list
 * order through one device graphics object that is created on first use and reused. The screen
 * registers a single inner handler on every component it holds; component show, hide, change and
 * resize events become screen-changed rectangles for the screen's listeners. While repaint is on,
 * each rectangle is fired at once; while it is off, rectangles merge into dirtyRegion, which
 * setRepaint(true) reports as one event. The fire methods loop over a local copy of the listener
 * array reference, so listeners added or removed during dispatch do not affect a loop already
 * running.
 */
package com.nokia.themes.ui.basic;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeScreen;
import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ThemeScreenListener;
import com.nokia.themes.ThemeView;
import com.nokia.themes.ui.NokiaColorScheme;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.ui.douglas.DouglasColorScheme;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.gui.GUI;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public abstract class BasicScreen implements ThemeScreen
{
//##Constructors

  protected BasicScreen( ThemeScreenInfo info, ThemeView view )
  {
    // Both arrays start as shared empty arrays rather than null, so the length checks and loops
    // below work before anything is added.
    screenInfo = info;
    parentView = view;
    listeners = NO_LISTENERS;
    components = NO_COMPONENTS;
    componentListener = new ComponentChangeHandler();
  }

//####Public Methods

  // Implementation of ThemeScreen

  public ThemeView getView()
  {
    return parentView;
  }

  /**
   * Returns the properties of the parent view.
   */
  protected PropertySet getViewProperties()
  {
    return parentView.getViewProperties();
  }

  protected PropertySet getThemeProperties()
  {
    // Theme-wide properties, reached through the parent view's theme rather than the view itself.
    return parentView.getTheme().getThemeProperties();
  }

	/**
   * Returns the screen description (the one that was used to create it in the
	 * theme).
   */
  public ThemeScreenInfo getScreenInfo()
  {
    return screenInfo;
  }

	/**
   * Returns the device of the parent view.
   */
  public ThemeDevice getDevice()
  {
    return parentView.getDevice();
  }

  /**
   * Returns the parent component. 
   */
  public JComponent getParent()
  {
    return parentComponent;
  }

  /**
   * Sets the parent component.
   */
  public void setParent( JComponent c )
  {
    parentComponent = c;
  }

  protected int getWidth()
  {
    // The screen always covers the whole device area, so updateUI marks the device size as dirty.
    return getDevice().getWidth();
  }

  protected int getHeight()
  {
    return getDevice().getHeight();
  }

  protected NokiaGraphics getNokiaGraphics()
  {
    // Created lazily on first paint and then reused; every paint path brackets its use with
    // setTarget and clearTarget.
    if ( nokiaGraphics == null ) {
      nokiaGraphics = getDevice().createGraphics();
    }
    return nokiaGraphics;
  }

	/**
   * Defines whether the changes on the screen are automatically propagated to
   * screen listeners or not.
   * This property is <code>true</code> by default. While it is
   * <code>false</code>, changes are collected into a single enveloping
   * rectangle, which is reported once the property is set back to
   * <code>true</code>.
   *
   * @return Old value of this property.
   *
   * @see ThemeScreenListener
   */
  public boolean setRepaint( boolean b )
  {
    boolean r = repaint;
    // repaint is assigned before the region is flushed, so the flush runs with repaint already
    // true. Turning repaint off fires nothing, and turning it on with an empty region fires
    // nothing either.
    if ( ( repaint = b ) && !dirtyRegion.isEmpty() ) {
      flushDirtyRegion();
    }
    return r;
  }

	/**
   * Returns the property previously set by <code>setRepaint</code>.
   */
  public boolean getRepaint()
  {
    return repaint;
  }

  /**
   * Flushes the queue of pending changes by firing a screen changed event.
   */
  private void flushDirtyRegion()
  {
    int x = dirtyRegion.x;
    int y = dirtyRegion.y;
    int w = dirtyRegion.width;
    int h = dirtyRegion.height;

    // The region is reset before the event fires, so changes triggered by a listener start a new
    // region instead of merging into the one being reported.
    dirtyRegion.setBounds( 0, 0, 0, 0 );
    fireScreenChanged( x, y, w, h );
  }

  public boolean isVisible()
  {
    return visible;
  }

  public void setVisible( boolean b )
  {
    // Events fire only on a real change; since visible starts false, the first setVisible(true)
    // fires screenShown.
    if ( visible != b ) {
      if ( ( visible = b ) ) {
        fireScreenShown();
      } else {
        fireScreenHidden();
      }
    }
  }

  public boolean acceptsFileDrop()
  {
    return false;
  }

  public boolean dropFile( File file )
  {
    // Subclasses that return true from acceptsFileDrop must also override this method.
    throw new UnsupportedOperationException( "dropFile" );
  }

  public void destroy()
  {
    // Iterate over snapshots, since removal replaces the arrays
    ThemeScreenListener[] l = listeners;
    for ( int i = 0; i < l.length; i++ ) {
      removeScreenListener( l[ i ] );
    }
    ComponentListEntry[] c = components;
    for ( int i = 0; i < c.length; i++ ) {
      // Removing each component also detaches the change handler from it, so later component
      // events no longer reach this screen.
      removeScreenComponent( c[ i ].component );
    }
  }

//####Protected Methods

  protected ImageIcon loadIcon( String resPath )
  {
    // Paths are resolved relative to getResClass, which is the runtime subclass unless overridden.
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

  private int findComponentListEntry( ScreenComponent c )
  {
    // Matches by identity and returns the first match, or -1 when the component is not on this
    // screen.
    int n = components.length;
    for ( int i = 0; i < n; i++ ) {
      if ( components[ i ].component == c ) {
        return i;
      }
    }
    return -1;
  }

  protected void addScreenComponent( ScreenComponent c, int x, int y )
  {
    // Adding a component fires no screen event; the caller decides when to repaint. Adding the
    // same component twice creates two entries and registers the handler twice.
    c.addComponentListener( componentListener );
    ComponentListEntry e = new ComponentListEntry( c, x, y );
    components = (ComponentListEntry[])ArrayUtils.add( components, e );
  }

  protected void removeScreenComponent( ScreenComponent c )
  {
    // A component that is not on the screen is ignored.
    int i = findComponentListEntry( c );
    if ( i >= 0 ) {
      components[ i ].component.removeComponentListener( componentListener );
      components = (ComponentListEntry[])ArrayUtils.remove( components, i );
    }
  }

  protected int getScreenComponentCount()
  {
    return components.length;
  }

  protected ScreenComponent getScreenComponent( int index )
  {
    // Index-based accessors follow insertion order, which is also the paint order, and throw for
    // an index out of range.
    return components[ index ].component;
  }

  protected final int getComponentPosX( int index )
  {
    return components[ index ].xpos;
  }

  protected final int getComponentPosY( int index )
  {
    return components[ index ].ypos;
  }

  protected int getComponentPosX( ScreenComponent c )
  {
    int index = findComponentListEntry( c );
    // Returns -1 for a component that is not on this screen.
    return index >= 0 ? components[ index ].xpos : -1;
  }

  protected int getComponentPosY( ScreenComponent c )
  {
    int index = findComponentListEntry( c );
    return index >= 0 ? components[ index ].ypos : -1;
  }

  protected void setScreenComponentPos( ScreenComponent c, int x, int y )
  {
    int i = findComponentListEntry( c );
    if ( i >= 0 && ( components[ i ].xpos != x || components[ i ].ypos != y ) ) {
      // The reported rectangle encloses the old and new bounds. Example: a 10x5 component moved
      // from (20,30) to (25,28) gives xmin 20, ymin 28, width 25+10-20=15 and height 30+5-28=7.
      int xmin = Math.min( components[ i ].xpos, x );
      int ymin = Math.min( components[ i ].ypos, y );
      int xmax = Math.max( components[ i ].xpos, x );
      int ymax = Math.max( components[ i ].ypos, y );
      components[ i ].xpos = x;
      components[ i ].ypos = y;
      // The event fires directly, not through the dirty region, so it is sent even while repaint
      // is off.
      fireScreenChanged( xmin, ymin,
                         xmax + components[ i ].component.getWidth() - xmin,
                         ymax + components[ i ].component.getHeight() - ymin );
    }
  }

  public void updateUI()
  {
    int n = components.length;
    for ( int i = 0; i < n; i++ ) {
      components[ i ].component.updateUI();
    }
    // Marks the whole screen dirty without firing an event; it is reported on the next
    // setRepaint(true) call.
    dirtyRegion.setBounds( 0, 0, getWidth(), getHeight() );
  }

  protected void paintComponents( Graphics2D g, int x, int y, boolean doClear )
  {
    int n = components.length;
    // With no components, nothing is painted or cleared and the graphics object is not created.
    if ( n > 0 ) {
      NokiaGraphics graphics = getNokiaGraphics();
      graphics.setTarget( g );
      if ( doClear ) {
        graphics.clear();
      }
      for ( int i = 0; i < n; i++ ) {
        ComponentListEntry e = components[ i ];
        if ( e.component.isVisible() ) {
          try {
            // Components draw at their stored positions in list order, so later entries paint over
            // earlier ones. An exception is logged per component so that one failure does not stop
            // the others from painting.
            e.component.paintComponent( graphics, e.xpos, e.ypos );
          } catch ( Exception ex ) {
            Trace.printStackTrace( ex );
          }
        }
      }
      // Releases the Graphics2D target once all components are painted.
      graphics.clearTarget();
    }
  }

  protected void paintComponent( Graphics2D g, ScreenComponent component, int x, int y )
  {
    NokiaGraphics graphics = getNokiaGraphics();
    graphics.setTarget( g );
    for ( int i = 0; i < components.length; i++ ) {
      ComponentListEntry e = components[ i ];
      // Only the first entry for the component is painted; the target is released on both the
      // found and not-found paths.
      if ( e.component == component ) {
        if ( component.isVisible() ) {
          try {
            component.paintComponent( graphics, e.xpos, e.ypos );
          } catch ( Exception ex ) {
            Trace.printStackTrace( ex );
          }
        }
        graphics.clearTarget();
        return;
      }
    }
    graphics.clearTarget();
  }

  /**
   * Override this method to paint the screen background.
   */
  public void paintScreen( Graphics2D g, int x, int y , boolean clearFirst )
  {
    // The default paints only the components; subclasses override it to draw a background first.
    paintComponents( g, x, y, clearFirst );
  }

  public void paintScreen( Graphics2D g, int x, int y )
  {
    // The short form always clears before painting.
    paintScreen( g, x, y, true );
  }

//####Inner Classes

  private class ComponentChangeHandler implements ScreenComponentListener
  {
    public void componentShown( ScreenComponent screen )
    {
      componentHasChanged( screen );
    }

    public void componentHidden( ScreenComponent screen )
    {
      componentHasChanged( screen );
    }

    public void componentChanged( ScreenComponent sc )
    {
      // A change to a hidden component needs no repaint, but shown and hidden always invalidate,
      // because the area must be repainted either way.
      if ( sc.isVisible() ) {
        componentHasChanged( sc );
      }
    }

    public void componentResized( ScreenComponent sc, int oldw, int oldh )
    {
      int i = findComponentListEntry( sc );
      ComponentListEntry e = components[ i ];
      // The invalidated area covers both the old and new extent from the same origin; for example,
      // a resize from 40x10 to 30x20 invalidates 40x20.
      int w = Math.max( sc.getWidth(), oldw );
      int h = Math.max( sc.getHeight(), oldh );

      invalidateRect( e.xpos, e.ypos, w, h );
    }

    private void componentHasChanged( ScreenComponent sc )
    {
      int i = findComponentListEntry( sc );
      ComponentListEntry e = components[ i ];
      // Invalidates the component's current bounds at its stored position.
      invalidateRect( e.xpos, e.ypos, sc.getWidth(), sc.getHeight() );
    }

    private void invalidateRect( int x, int y, int w, int h )
    {
      if ( repaint ) {
        fireScreenChanged( x, y, w, h );
      } else {
        // The first rectangle seeds the region instead of being merged, so the empty bounds at the
        // origin do not stretch it.
        if ( dirtyRegion.isEmpty() ) {
          dirtyRegion.setBounds( x, y, w, h );
        } else {
          GUI.union( dirtyRegion, x, y, w, h );
        }
      }
    }
  }

  /**
   * A mutable pairing of a component and its position; setScreenComponentPos updates the position
   * in place.
   */
  private static class ComponentListEntry
  {
    int xpos;
    int ypos;
    ScreenComponent component;

    ComponentListEntry( ScreenComponent c, int x, int y )
    {
      xpos = x;
      ypos = y;
      component = c;
    }
  }

  // Screen listener support

  public void addScreenListener( ThemeScreenListener l )
  {
    listeners = (ThemeScreenListener[])ArrayUtils.add( listeners, l );
  }

  public void removeScreenListener( ThemeScreenListener l )
  {
    listeners = (ThemeScreenListener[])ArrayUtils.remove( listeners, l );
  }

  private void fireScreenShown()
  {
    // The loop runs over a local reference, so listeners added or removed during dispatch do not
    // change it.
    final ThemeScreenListener[] l = listeners;
    final int n = l.length;
    for ( int i = 0; i < n; i++ ) {
      l[ i ].screenShown( this );
    }
  }

  private void fireScreenHidden()
  {
    final ThemeScreenListener[] l = listeners;
    final int n = l.length;
    for ( int i = 0; i < n; i++ ) {
      l[ i ].screenHidden( this );
    }
  }

  /**
   * Protected so that subclasses can report areas they repaint themselves; this bypasses the
   * dirty-region deferral.
   */
  protected void fireScreenChanged( int x, int y, int w, int h )
  {
    final ThemeScreenListener[] l = listeners;
    final int n = l.length;
    for ( int i = 0; i < n; i++ ) {
      l[ i ].screenChanged( this, x, y, w, h );
    }
  }

//####Resource Management

	protected Class getResClass() {
		// Every resource lookup below resolves through this class, so overriding it moves all
		// lookups at once.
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

	protected Icon getResIcon( int key ) {
		return Resources.getIcon( getResClass(), key );
	}

	protected boolean hasResource( int key ) {
		return Resources.hasResource( getResClass(), key );
	}

//####Private Members

  private static final ThemeScreenListener[] NO_LISTENERS = new ThemeScreenListener[ 0 ];
  /**
   * Shared empty initial arrays used by every instance.
   */
  private static final ComponentListEntry[] NO_COMPONENTS = new ComponentListEntry[ 0 ];

	private NokiaColorScheme DEFAULT_COLOR_SCHEME = DouglasColorScheme.TH_BLUE;

  /*
   * The view to which the screen belongs.
   */
  private ThemeView parentView;

  /*
   * The descriptor of this screen (used to create the screen).
   */
  private ThemeScreenInfo screenInfo;

  /*
   * Graphics object used to paint the screen components.
   */
  private NokiaGraphics nokiaGraphics;

  // **** Screen Listener Support ****

  /*
   * List of listeners for the screen events.
   */
  private ThemeScreenListener[] listeners;

  /*
   * Flag set to <code>true</code> if modifications to the components of the
   * screen cause automatic repainting, <code>false</code> otherwise.
   */
  private boolean repaint = true;

  /*
   * Region collecting the changes while automatic repainting is off.
   */
  private Rectangle dirtyRegion = new Rectangle();

  // **** Parent Component Support ****

  /*
   * The parent component or <code>null</code> if none was set.
   */
  private JComponent parentComponent = null;

  // **** Screen Component Support ****

  /*
   * The list of screen components and their positions.
   */
  private ComponentListEntry[] components;

  /*
   * The listener for screen component changes.
   */
  private ScreenComponentListener componentListener;

  /**
   * Screens start hidden, unlike components, which start visible.
   */
  private boolean visible = false;
}
