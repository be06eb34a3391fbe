/*
 * Builds the idle screen that shows the mini wallpaper with an operator logo, soft keys, signal
 * and battery bars and status indicators, and keeps the screen repainting while the wallpaper
 * animates. The constructor links the operator and soft key texts to the theme's status font
 * color, then calls setupThemeListeners. That method attaches one ImageUpdateListener to the
 * current wallpaper and an ImageChangeListener to the theme property. ImageChangeListener moves
 * the update listener from the old image to the new one through switchImages, and setVisible
 * detaches and reattaches it. getWallpaperImage chooses which image to show and caches its scaled
 * copy, and the nested Info builds the screen and its configurator panel.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.basic.BasicTextComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetImageListener;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.HandsetUtils;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.util.ResourceLabel;
import com.nokia.themes.util.ResourceString;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.gui.GUI;

import java.awt.BorderLayout;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Idle screen shown when the handset is in the idle state.
 */
public class IdleMiniScreen extends WallpaperScreen
{

	   // STATIC DATA & CONSTANTS
    // =============================

    /** Cached class object used for resource lookups */
    static Class idleMiniScreenClass;

    /** Resource label for class */
    private static final Class RES_CLASS = (idleMiniScreenClass == null 
    		? (idleMiniScreenClass = loadClass(
    				"com.nokia.themes.ui.douglas.handset.screen.IdleMiniScreen"))
    		: idleMiniScreenClass);

    /**
     * Indices into this class's string resources, passed together with RES_CLASS to Resources and
     * ResourceLabel.
     */
    private static final int RES_DESCRIPTION = 0;

    private static final int RES_MINI_DESCRIPTION = 1;
    
    private static final int RES_INDICATORS = 20;

    private static final int RES_CLOCK = 21;

    private static final int RES_OPERATOR_LOGO = 22;

    private static final int RES_OPERATOR_LOGO_MNEM = 23;
    /** Instance of the screen info */
    public static final HandsetScreenInfo INFO = new Info();

    // INSTANCE DATA
    // =============================

    /** Property set */
    private PropertySet properties;


    /**
     * One shared instance, so the removeImageListener calls in setVisible and switchImages remove
     * exactly the listener that was added.
     */
    private HandsetImageListener imageUpdateListener;

    
    // CONSTRUCTORS
    // =============================
    /*
     * Constructor
     */
    public IdleMiniScreen( HandsetView hv, PropertySet ps )
    {
        this( INFO, hv, ps );
    }

    /*
     * Constructor that allows subclasses
     */
    protected IdleMiniScreen( HandsetScreenInfo info, HandsetView hv,
                               PropertySet props )
    {
        super( info, hv );

        properties = props;

        // Called through the given info so a subclass's Info can add its own properties;
        // IdleMiniScreen.Info adds none.
        info.initScreenProperties( properties );

        DouglasLayout layout = getLayout();
        PropertySet themeProps = getHandsetTheme().getThemeProperties();

        BasicTextComponent operatorText = addOperatorLogo( layout );
        
        // The operator text and the three soft key texts share one ColorListener, which
        // initPropertySet ties to the theme's STATUS_FONT entry.
        ColorListener cl = new ColorListener.Font(  operatorText);
        cl.addTextComponent(getMiddleSoftKey());
        cl.addTextComponent(getRightSoftKey());
        cl.addTextComponent(getLeftSoftKey());
        cl.initPropertySet( themeProps, HandsetTheme.MAIN_COLORS.STATUS_FONT );
        
        // Show signal bar
        addSignalBar();

        // Show battery level
        addBatteryBar();

        // Show the indicators
        addScreenComponent( hv.getIndicatorPanel(), layout.getStatusIconZ()
            .getX(), layout.getStatusIconZ().getY() );

        // The mini wallpaper property is named here; subclasses can call the protected
        // setupThemeListeners with another theme property name.
        setupThemeListeners(themeProps,"wallpaper_mini");
    }

    protected void setupThemeListeners(PropertySet themeProps,String themeProp) 
    {    	
    	imageUpdateListener = new ImageUpdateListener();

        // Listen for changes made to the wallpaper through the theme editor
    	// Start with initial wallpaper - see that animations are started.
    	Object image = themeProps.getValue(themeProp);
    	// The change listener is registered whatever the current value is, so a wallpaper set
    	// later is handled even when none is set now.
    	themeProps.addPropertyChangeListener( themeProp, new ImageChangeListener() );
    	if (image instanceof HandsetImage) {
    		HandsetImage hsImage = (HandsetImage) image;
    		// The view's device is assigned to the image before the listener is attached and any
    		// animation is restarted.
    		hsImage.setDevice( getHandsetView().getDevice() ); 
    		hsImage.addImageListener( imageUpdateListener );
    		if (hsImage.isAnimated()) {
    			hsImage.restartAnimation();
    		}
    	}
    }
    
    /**
     * Returns this instance's screen properties.
     */
    public PropertySet getProperties()
    {
        return properties;
    }

    /*
     * Returns the layout object associated with this view
     */
    protected DouglasLayout getLayout()
    {
        return getHandsetView().getLayout();
    }

    public void setVisible( boolean visible )
    {

        // The listener is always removed first and then added back only when visible, so repeated
        // setVisible(true) calls never register it twice.
        super.setVisible( visible );
        
        HandsetImage image = getWallpaperImage();

        if (image == null) {
        	return;
        }

        // In all instances, remove listener 
		image.removeImageListener( imageUpdateListener );

		if (visible) {
			image.addImageListener( imageUpdateListener );
		}
       
    }
    
    /**
	 * Returns the wallpaper image to display, or the device default image
	 * if there is none.
	 */
	protected HandsetImage getWallpaperImage()
    {
		
		// Get the mini wallpaper if present
        HandsetTheme theme = getHandsetView().getHandsetTheme();
		// The mini wallpaper wins, and the main wallpaper is tried only when it is null. If the
		// mini image is NONE, there is no fallback to the main wallpaper and the device default is
		// returned.
		HandsetImage img = theme.getImage( HandsetTheme.TE_WALLPAPER_MINI );

		if (img == null ) {
			img = getHandsetTheme().getImage( HandsetTheme.TE_WALLPAPER );
		}

		// If img didn't come back then return handset default image.
        if( img != null && img != HandsetImage.NONE ) {
        	
        	// reset of the scaled image if the current base image changed
            if( img != null &&  img != mCur ) {
                mCur = img;
                // Rescaling happens only when the base image object changes; otherwise the cached
                // mScaled is returned as is.
                mScaled = img.getImageScaledToBest( getWidth(), getHeight() );
            }        
        } else {
        	// The default background is returned unscaled and leaves the mCur/mScaled cache
        	// untouched.
        	return mTheme.getHandsetDevice().getDefaultBackgroundImage();
        } 

        return mScaled;
    } 
    
    protected void setDropFileValue(byte[] data, File file)
    {
        // A file dropped on this screen becomes the theme's mini wallpaper, not the main one.
        getHandsetTheme().setWallpaperImageMini( data, file );
    }
	
    protected void switchImages(HandsetImage oldImage,HandsetImage newImage, HandsetImageListener listener ){   	
    	// The old image always loses the listener. The new one gets it, with its animation
    	// restarted, only while the screen is visible; otherwise setVisible(true) attaches it
    	// later.
    	if (oldImage != null) {
    		oldImage.removeImageListener( listener );
    	}

    	// Only listen to the new image while the screen is visible.
    	if ( newImage != null && (isVisible() )) {
    		newImage.addImageListener( listener );
    		if (newImage.isAnimated()) {
    			newImage.restartAnimation();
    		}
    	}

    }
    
    // HELPER METHODS
    // =============================

    static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// ClassNotFoundException becomes a NoClassDefFoundError. The outer throw is never
			// reached, because rethrow throws, but it lets the method compile without a return.
			throw rethrow(new NoClassDefFoundError().initCause(e));
		}
	}
	
	/**
	 * The unchecked cast to T lets any Throwable leave without a throws clause for checked types.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
	    throw (T) throwable;
	}
	
	// NESTED CLASSES
    // =============================
    protected static class Info implements HandsetScreenInfo
    {
    	private static final int GAP = GUI.GAP;
        public HandsetScreen createScreen( HandsetView hv, PropertySet props )
        {
            HandsetScreen scr = new IdleMiniScreen( hv, props );
            return scr;
        }

        public String getDescription()
        {
            return Resources.getString( RES_CLASS, RES_DESCRIPTION );
        }

        public void initScreenProperties( PropertySet props )
        {
        }

        public JComponent createScreenConfigurator( ThemeDevice device,
                                                    PropertySet vp, String scr )
        {
        	
        	// The editors below read and write properties of vp directly.
        	vp.createPropertySet(scr);
    
        	// Signal and battery
        	
        	JComponent sliders = HandsetUtils.createSignalBatteryBarPanel(vp);
        	
        	// Indicators
        	
        	JPanel indicators = new JPanel(new BorderLayout(GUI.GAP, GUI.GAP));
        	indicators.add(new ResourceLabel(RES_CLASS, RES_INDICATORS), 
        		BorderLayout.NORTH);
        	// The indicator list is built from the device's indicators and gets a clock entry
        	// labelled from resource RES_CLOCK.
        	indicators.add(new JScrollPane(HandsetUtils.createIndicatorPanel(
        		(Handset)device, vp, new ResourceString(RES_CLASS, RES_CLOCK))),
        		BorderLayout.CENTER);
        	
        	// Operator logo
        	
            JPanel logo = new JPanel(new BorderLayout());
            ResourceLabel opl = new ResourceLabel(RES_CLASS, RES_OPERATOR_LOGO);
            opl.setMnemonicResource(RES_OPERATOR_LOGO_MNEM);
            logo.add(opl, BorderLayout.NORTH);
            // The operator logo text is edited through the "operator-logo" property. The global
            // font, when one is set, is used so that non-Latin text can be shown.
            Property op = vp.getProperty("operator-logo");
            JComponent optext = PropertyEditors.createTextField(op, 15);
            Font intlFont = HandsetUtils.getGlobalFont();
            if (intlFont != null){
            	optext.setFont(intlFont);
            }
            logo.add(optext, BorderLayout.CENTER);
            opl.setLabelFor(optext);
            
            // Panels
            
            JPanel p1 = new JPanel(new BorderLayout(GAP, GAP));
            p1.setBorder(HandsetUtils.EMPTY_BORDER);
                      
            // Signal and battery sliders go on the right, indicators fill the centre and the
            // operator logo editor sits below.
            p1.add(sliders, BorderLayout.EAST);
            p1.add(indicators, BorderLayout.CENTER);
            p1.add(logo, BorderLayout.SOUTH);
            
            JPanel p2 = new JPanel(new BorderLayout());
            p2.add(p1);

            return p2;
        }	
    }

    private class ImageUpdateListener implements HandsetImageListener
	{
		public void imageUpdate(HandsetImage i) 
		{
			// Each update, such as a new animation frame, repaints the whole screen area.
			fireScreenChanged( 0, 0, getWidth(), getHeight() );
		}
	}
	
	private class ImageChangeListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent e) 
		{
			HandsetImage oldImage = (HandsetImage) e.getOldValue();
			HandsetImage newImage = (HandsetImage) e.getNewValue();
			// The listener is moved to the new image before the full repaint, so frames of a new
			// animated wallpaper keep the screen refreshing.
			switchImages( oldImage, newImage, imageUpdateListener );
			fireScreenChanged( 0, 0, getWidth(), getHeight() );									
		}
		
	}
}
