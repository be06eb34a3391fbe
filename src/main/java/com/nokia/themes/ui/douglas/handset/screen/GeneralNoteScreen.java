package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.basic.BasicTextComponent;
import com.nokia.themes.ui.basic.BitmapAnimationComponent;
import com.nokia.themes.ui.basic.WrapTextComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetAnimation;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.HandsetUtils;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.util.ResourceLabel;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.gui.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Screen that shows a general note: a background, an animated bitmap and
 * a text.
 */
public class GeneralNoteScreen extends BackgroundScreen
{
    // STATIC DATA & CONSTANTS
    // =============================

    /** Resource object ID */
    private static final int RES_DESCRIPTION = 0;

    /** The default text */
    private static final int RES_DEFAULT_TEXT = 1;

    /**
     * Resource index of the bitmap combo box label text in the configurator.
     */
    private static final int RES_ICON_LABEL = 2;

    /**
     * Resource index of that label's mnemonic character, read with Resources.getChar.
     */
    private static final int RES_ICON_LABEL_M = 3;

    /** Cached class object used for resource lookups */
    static Class generalNoteScreenClass;

    /**
     * Resolved once when the class is initialized and used as the key for every resource lookup.
     * If the class cannot be found, loadClass throws NoClassDefFoundError and class initialization
     * fails.
     */
    private static final Class RES_CLASS =
        generalNoteScreenClass == null
            ? (generalNoteScreenClass =
            		loadClass( "com.nokia.themes.ui.douglas.handset.screen.GeneralNoteScreen"))
            : generalNoteScreenClass;

    /** Instance of the screen info */
    public static final HandsetScreenInfo INFO = new Info();

    /**
     * Screen property holding an index into the device's note animations; it defaults to 0.
     */
    private static final String PROP_BITMAP = "bitmap";

    /**
     * Screen property holding the note text; it defaults to the localized default text.
     */
    private static final String PROP_TEXT = "text";

    /**
     * Name of the device default image used when the theme has no note background.
     */
    private static final String STD_BACKGROUND_IMG = "qgn_bg_bordertype1.png";
        
    /**
     * A table which maps devices to screen-specific data that may be different
     * for each device.
     */
    static final Hashtable gDevToScreenTable = new Hashtable();

    // INSTANCE DATA
    // =============================

    /** Property set */
    private PropertySet properties;
    
    /** Array of HandsetAnimations that correspond to the bitmaps available on screen*/
    private HandsetAnimation[] mBitmaps = null;
    
    /** Animation component used to display the HandsetAnimations*/ 
    private BitmapAnimationComponent mBitmap;
    
    /** Screen component used to display the Notes text*/
    private BasicTextComponent noteText;
    
    /** Image used as the background*/
    private HandsetImage mBackground;
    
    /** Default background image 
     * (this image can change depending on the device)*/
    private HandsetImage mStdBackground;
    
    /** Zone of the background image*/
    private NokiaLayout.Zone mBkgZone;
    
    // CONSTRUCTORS
    // =============================

    /*
     * Constructor
     */
    public GeneralNoteScreen( HandsetView hv, PropertySet ps )
    {
        // Passes the shared INFO, so property defaults come from Info.initScreenProperties.
        this( INFO, hv, ps );
    }

    /*
     * Constructor that allows subclasses
     */
    protected GeneralNoteScreen( HandsetScreenInfo info, HandsetView hv, 
    							 PropertySet ps )
    {
        super( info, hv );

        properties = ps;
        
        DouglasLayout layout = hv.getLayout();
        HandsetTheme theme = hv.getHandsetTheme();
        PropertySet themeProps = theme.getThemeProperties();
        Handset handset = theme.getHandsetDevice();
        
        // This array is shared through the per-device cache. mBitmaps[0] is read below, so the
        // device must supply at least one animation.
        mBitmaps = getBitmapsForDevice( hv.getHandsetTheme().getHandsetDevice() );        
        mBkgZone = layout.getGenNoteBrZ();
        
        // Get the default background image and scale it as necessary
        mStdBackground = handset.getDefaultImage( STD_BACKGROUND_IMG );
        // Scaled once here, so falling back to the default in setNoteBackground needs no further
        // scaling.
        mStdBackground = mStdBackground.getImageScaledToStretch( mBkgZone.getWidth(), mBkgZone.getHeight() );
        mBackground = mStdBackground;
        // Must come after mStdBackground and mBkgZone are set, because setNoteBackground scales
        // against mBkgZone and may fall back to mStdBackground.
        setNoteBackground( (HandsetImage)themeProps.getValue( "background_note" ));
        // Listen for changes made to the theme through the theme editor
        themeProps.addPropertyChangeListener("background_note", new BackgroundChangeListener());
        
        // Initialize and add the bitmap animation component which will
        // display the animation bitmaps
        mBitmap = new BitmapAnimationComponent(layout.getGenNoteGraZ().getWidth(),
        									   layout.getGenNoteGraZ().getHeight(),
											   mBitmaps[0]);
        mBitmap.setTransparentPixel(255);
        addScreenComponent( mBitmap, layout.getGenNoteGraZ().getX(), 
        					layout.getGenNoteGraZ().getY());
        
        // Initialize and add the Text component
        noteText = new WrapTextComponent(layout.getGenNoteTxtZ().getWidth(),
        								 layout.getGenNoteTxtZ().getHeight());
        addScreenComponent( noteText, layout.getGenNoteTxtZ().getX(), 
        					layout.getGenNoteTxtZ().getY());
        // Set the default color and font
        noteText.setTextColorDirect(Color.BLACK);
        noteText.setFont(layout.getFonts().getGeneralNoteFont());
        
        // Only the DouglasFive and DouglasEight layouts show battery, signal, clock and indicators
        // on this screen.
        if (layout instanceof DouglasLayout.DouglasFive || layout instanceof DouglasLayout.DouglasEight )
        {
        	addBatteryBar();
            addSignalBar();
            addClock();
            addScreenComponent( hv.getIndicatorPanel(), 
            	layout.getStatusZ().getX(), layout.getStatusZ().getY() );
        }
        
        // Initialize the screen properties
        INFO.initScreenProperties( ps );
        // Runs after initScreenProperties, so PROP_BITMAP has its default. An index outside
        // mBitmaps throws ArrayIndexOutOfBoundsException.
        mBitmap.setAnimation(mBitmaps[ps.getIntValue(PROP_BITMAP,0)]);
        // Start the animation from the end so it shows the bitmap that was
        // selected by the Theme Editor
        mBitmap.skipToLastImage();
        
        // Show the note text
        noteText.setText( ps.getStringValue(PROP_TEXT));
        
        // Listen for changes made to the screen properties
        ps.addPropertyChangeListener( new PropertyChangeHandler() );
    }

    private static String getDefaultText(){
    	return Resources.getString( RES_CLASS, RES_DEFAULT_TEXT );
    }

    /**
     * Let's start and stop animation too
     */
	public void setVisible( boolean visible ) {
		// Showing always restarts the animation. Hiding stops only animations whose repeat count
		// is 0, so repeating animations keep running while hidden.
		if (visible)
		{
			mBitmap.startAnimation();
		}
		else
		{
			// Stop a non-repeating animation and show its last frame.
			if (0 == mBitmap.getAnimation().getRepeatCount())
			{
				mBitmap.stopAnimation();
				mBitmap.skipToLastImage();
			}
		}
		super.setVisible( visible );
	}

    /**
     * Returns this instance's screen properties.
     */
    public PropertySet getProperties()
    {
        return properties;
    }
    
    /**
     * Method overwritten to draw first the Background image,
     * and then the bitmap and text
     */
    public void paintScreen(Graphics2D g2, int sx, int sy) 
    {
    	// The background is painted after super and before the components. Painting it later would
    	// cover the bitmap and text.
    	super.paintScreen(g2, sx, sy);
		// Paint the background image first.
		int x = mBkgZone.getX();
		int y = mBkgZone.getY();
        // Zone coordinates are relative to the screen origin. For example, sx = 10 and zone x = 4
        // draw at 14.
        mBackground.paintImage( g2, sx + x, sy + y, false );
		// Paint the bitmap and text
		paintComponents( g2, sx, sy, false );
    }
    
    // HELPER METHODS
    // =============================

    /*
     * Set the animation shown in the note and start it
     * 
     * @param i index into the device's note animations
     * 
     */
    private void setBitmap(int i)
    {
        // Unlike the constructor, a new selection plays from the start instead of jumping to its
        // last frame.
        mBitmap.setAnimation(mBitmaps[i]);
        mBitmap.startAnimation();
    }
    
    /**
     * Get the dialog bitmaps for the given device, and if not already cached
     * add them to the cache.
     */
    private static HandsetAnimation[] getBitmapsForDevice( Handset device )
    {
    	// Keyed by Handset and never cleared, so each device's array is fetched once and then
    	// reused. Hashtable rejects null values, so a device returning no array throws
    	// NullPointerException here.
    	HandsetAnimation[] bitmaps = (HandsetAnimation[])gDevToScreenTable.get(device);
        if (bitmaps == null)
        {
            HandsetAnimation[] animations = device.getGeneralNoteAnimations();
            bitmaps = animations;
            gDevToScreenTable.put( device, animations );
        }
        return bitmaps;
    
    }
    
    /**
     * Set the note screen background image,
     * if the image is null, it will use the default one.
     * @param newImage the new background image, or null or NONE for the default
     */
	private void setNoteBackground( HandsetImage newImage ) 
	{
		// Both null and NONE select the already-scaled default. Any other image is rescaled to the
		// zone on every change.
		if (newImage == HandsetImage.NONE || newImage == null) 
		{
			mBackground = mStdBackground;
		} 
		else 
		{
			mBackground = newImage.getImageScaledToStretch( mBkgZone.getWidth(), mBkgZone.getHeight() );
		}

		// Repaints the whole screen, not just the background zone.
		fireScreenChanged( 0, 0, getWidth(), getHeight() );
	}

    // NESTED CLASSES
    // =============================

	/**
	 * Info class that is used to create the screen
	 */
    protected static class Info implements HandsetScreenInfo
    {
        public HandsetScreen createScreen( HandsetView hv, PropertySet ps )
        {
        	GeneralNoteScreen scr = new GeneralNoteScreen( hv, ps );
            return scr;
        }
        
        /**
         * Returns a description for this screen type for use in the UI.
         */
        public String getDescription()
        {
            return Resources.getString( RES_CLASS, RES_DESCRIPTION );
        }

        /*
         * Method that initializes the screen properties
         */
        public void initScreenProperties( PropertySet ps )
        {
            // Defaults are bitmap index 0 and the localized default text.
            PropUtils.makeIntProperty( ps, PROP_BITMAP, 0 );
            PropUtils.makeStringProperty( ps, PROP_TEXT, getDefaultText()  );
        }

        /**
         * Create a component for configuring the screen properties.
         */
        public JComponent createScreenConfigurator( ThemeDevice dev,
                                                    PropertySet vp, String scr )
        {
            // This is the same per-device cache the screen uses, so the combo box entries line up
            // with the indices stored in PROP_BITMAP.
            HandsetAnimation[] bitmaps =
                getBitmapsForDevice( (Handset) dev );

            // The bitmap and text editors below bind to properties of this named set.
            PropertySet screenProps = vp.createPropertySet( scr );
            // Create the combobox for the bitmap selection
            Property prop = screenProps.getProperty( PROP_BITMAP );
            JComponent list =
                HandsetUtils.createBitmapComboBox( prop, bitmaps );
            // The label takes its mnemonic from resources, and that mnemonic moves focus to the
            // combo box.
            JLabel label = createLabel( RES_ICON_LABEL, RES_ICON_LABEL_M, list );

            // Create the textarea for input of the text to be displayed.
            JComponent text = PropertyEditors.createTextArea( screenProps
                .getProperty( PROP_TEXT ), 15, 3, true );

            // Panel holding the label and the combo box
            JPanel p1 = new JPanel( new BorderLayout( GUI.GAP, GUI.GAP ) );
            p1.add( label, BorderLayout.WEST );
            p1.add( list, BorderLayout.CENTER );

            // Set the border around the text area
            JPanel p2 = new JPanel( new BorderLayout( GUI.GAP, GUI.GAP ) );
            p2.add( p1, BorderLayout.NORTH );
            p2.add( new JScrollPane( text ), BorderLayout.CENTER );

            p2.setBorder( HandsetUtils.EMPTY_BORDER );

            // Add the Text area and combo boxes to the panel
            JPanel p = new JPanel(new BorderLayout());
            p.add(p2);
            return p;
        }
        
        private static JLabel createLabel(int res, int mnem, Component c)
        {
            JLabel label = new ResourceLabel(RES_CLASS, res, 0);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setDisplayedMnemonic(Resources.getChar(RES_CLASS, mnem));
            label.setLabelFor(c);
            return label;
        }     
    }
    
    /**
     * Listener for the change of the background
     */
    private class BackgroundChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			// The theme value must be a HandsetImage, NONE or null. Any other type throws
			// ClassCastException.
			setNoteBackground((HandsetImage) e.getNewValue());
		}
	}

    /**
	 * Listeners for screen property changes
	 */
    private class PropertyChangeHandler implements PropertyChangeListener
    {
        public void propertyChange( PropertyChangeEvent e )
        {
            String name = e.getPropertyName();
            if (PROP_BITMAP.equals( name ))
            {
            	// The new value must be an Integer. Changes to other properties in the set are
            	// ignored.
            	setBitmap(((Integer) e.getNewValue()).intValue());
            }
            else if (PROP_TEXT.equals( name ))
            {
            	noteText.setText( (String)e.getNewValue() );
            }
        }
    }

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError and keeps the original as
	 * its cause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw rethrow(new NoClassDefFoundError().initCause(e));
		}
	}
	
	/**
	 * Throws any Throwable without declaring it, because T is inferred as unchecked. The return
	 * type only lets callers write "throw rethrow(...)".
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
	    throw (T) throwable;
	}
}
