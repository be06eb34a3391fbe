/*
 * Shows a charging note: wrapped charging text plus a looping four-frame battery animation, placed
 * in the layout's general note zones over the background from BackgroundScreen. The constructor
 * runs layoutScreen, which subclasses override, so the nested Mini variant reuses the same flow
 * for the second screen. Mini caches the second-screen layout, centers the mini area inside the
 * full screen, uses the mini background and the mini drop target, and blacks out everything
 * outside that area. Info and MiniInfo create the matching screen and supply its description.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.NokiaColorScheme;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.basic.BasicTextComponent;
import com.nokia.themes.ui.basic.BitmapAnimationComponent;
import com.nokia.themes.ui.basic.WrapTextComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropertySet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;

public class ChargingScreen extends BackgroundScreen 
{
    static Class resClassCache;
    private static final Class RES_CLASS = (resClassCache == null ? resClassCache = loadClass("com.nokia.themes.ui.douglas.handset.ChargingScreen") : resClassCache);
    
    // Resource ids
    private static final int RES_DESCRIPTION = 0;
    private static final int RES_MINI_DESCRIPTION = 1;
    private static final int RES_CHARGING_MESSAGE = 20;
    
    /**
     * Shared factory and description for the main charging screen.
     */
    public static final HandsetScreenInfo INFO = new Info();
    
    private PropertySet properties;
    
    protected BasicTextComponent _chargingText;
    private BitmapAnimationComponent  _bitmap;
    private HandsetGIFAnimation _batteryGif;
    private  HandsetBitmapAnimation _battery;

    
    public ChargingScreen(HandsetView handsetView, PropertySet properties)
    {
        this(INFO, handsetView, properties);
    }

    protected ChargingScreen(HandsetScreenInfo info, HandsetView handsetView, PropertySet properties)
    {
        super(info, handsetView);
        this.properties = properties;
        // Lets the info object prepare the property set before layoutScreen runs; Info does
        // nothing here.
        info.initScreenProperties(properties);
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initializers.
        layoutScreen(properties);
    }
    

    protected void layoutScreen(PropertySet properties)
    {
        DouglasLayout layout = getLayout();
        HandsetView handsetView = getHandsetView();
       
        // The text zone is shrunk by this margin and moved down by the same amount, which keeps
        // its bottom edge where the layout puts it.
        int yMargin = layout.getOperatorTextMargin();
        // setup charging text label
        _chargingText = new WrapTextComponent(
                layout.getGenNoteTxtZ().getWidth(),
                layout.getGenNoteTxtZ().getHeight()  - yMargin,
                BasicTextComponent.NORTHWEST);
        _chargingText.setFont(layout.getFonts().getGeneralNoteFont());
        _chargingText.setTextColor(215);
        addScreenComponent(_chargingText, layout.getGenNoteTxtZ().getX(), layout.getGenNoteTxtZ().getY() +  yMargin);
        _chargingText.setText(Resources.getString(RES_CLASS, RES_CHARGING_MESSAGE));
        addBatteryIcon(0, 0);
        // Repaints when the mini color scheme changes; Mini's layoutScreen does not call this
        // method, so it registers no such listener.
        handsetView.getTheme().getThemeProperties().addPropertyChangeListener("color-scheme-mini", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                fireScreenChanged(0,0,getWidth(), getHeight());
            }
        });
    }
    
    /**
     * The offsets shift the icon from the layout's note graphic zone; Mini passes the corner of
     * its centered area.
     */
    protected void addBatteryIcon(int xOffSet, int yOffSet)
    {

        DouglasLayout layout = getLayout();
        // add battery loading icon
        _battery = new BATTERY_CHARGING();
        _battery.setLayout(layout);
        _battery.setGraphicCategory(getGraphicCategory());
        _bitmap = new BitmapAnimationComponent(
                layout.getGenNoteGraZ().getWidth(),
                layout.getGenNoteGraZ().getHeight(),
                _battery);
        // Pixel value 255 is drawn as transparent.
        _bitmap.setTransparentPixel(255);
        addScreenComponent(_bitmap, layout.getGenNoteGraZ().getX() + xOffSet, layout.getGenNoteGraZ().getY() + yOffSet);
        _bitmap.startAnimation();
    }

    public PropertySet getProperties()
    {
        return properties;
    }
            
    // --------------------------------------------------------------------------------
    // Support methods
    
    protected DouglasLayout getLayout()
    {
        return getHandsetView().getLayout();
    }
    public NokiaGraphicCategory getGraphicCategory()
    {
        return getHandsetView().getGraphicCategory();
    }
    
    protected NokiaColorScheme getColorScheme()
    {
        // The default is -1 when unset; any negative index falls back to the main "color-scheme"
        // through BasicHandsetScreen.
        int schemeIdx = getThemeProperties().getIntValue("color-scheme-mini", -1);
        if (schemeIdx >= 0)
        {
            return getDouglasDevice().getColorScheme(schemeIdx);
        }
        else
        {
            return super.getColorScheme();
        }
    }
    
    // --------------------------------------------------------------------------------
    // Info
    
    protected static class Info implements HandsetScreenInfo
    {
        public HandsetScreen createScreen(HandsetView handsetView, PropertySet properties)
        {
            return new ChargingScreen(handsetView, properties);
        }

        public String getDescription()
        {
            return Resources.getString(RES_CLASS, RES_DESCRIPTION);
        }

        public void initScreenProperties(PropertySet properties)
        {
        }

        public JComponent createScreenConfigurator(ThemeDevice themeDevice, PropertySet props, String colorScheme)
        {
            // This screen has no configurator, so null is returned.
            return null;
        }
    }
    
    public static class Mini extends ChargingScreen
    {
        public static final HandsetScreenInfo MINI_INFO = new MiniInfo();
        protected static class MiniInfo extends Info
        {
            public HandsetScreen createScreen(HandsetView handsetView, PropertySet properties)
            {
                return new Mini(handsetView, properties);
            }
            public String getDescription()
            {
                return Resources.getString(RES_CLASS, RES_MINI_DESCRIPTION);
            }
        }

        public Mini(HandsetView handsetView, PropertySet properties)
        {
            super(MINI_INFO, handsetView, properties);
        }

        HandsetImage mCur = null;
        HandsetImage mScaled = null;
        /**
         * Set by getLayout during construction; these fields have no initializer, so the values
         * survive.
         */
        int mMiniWidth;
        int mMiniHeight;

        protected void layoutScreen(PropertySet properties)
        {
            HandsetView handsetView = getHandsetView();
            // Must come before the offsets below, because getLayout is what sets mMiniWidth and
            // mMiniHeight.
            DouglasLayout layout = (DouglasLayout) getLayout();

            // Centers the mini area in the full screen; a 176-wide screen with a 96-wide mini
            // layout gives x_off (176 - 96) / 2 = 40.
            int x_off = (getWidth() - mMiniWidth) / 2;
            int y_off = (getHeight() - mMiniHeight) / 2;
            
            // create text component
            _chargingText = new WrapTextComponent(
                    layout.getGenNoteTxtZ().getWidth(),
                    layout.getGenNoteTxtZ().getHeight(),
                    Resources.getString(RES_CLASS, RES_CHARGING_MESSAGE),
                    BasicTextComponent.NORTHWEST);
            _chargingText.setFont(layout.getFonts().getGeneralNoteFont());
            _chargingText.setTextColor(215);
            addScreenComponent(_chargingText, x_off + layout.getGenNoteTxtZ().getX(), y_off + layout.getGenNoteTxtZ().getY());
            
           addBatteryIcon(x_off, y_off);
        }

        protected DouglasLayout getLayout()
        {
            if (miniLayout==null)
            {
                 // Cached on the first call, which happens during the superclass constructor;
                 // falls back to the main layout when the device has no second-screen layout.
                 miniLayout = getHandsetView()
                .getHandsetTheme()
                .getHandsetDevice()
                .getSecondScreenLayout();
               
                // use main layout if mini-layout is not provided
                if (miniLayout == null)
                {
                    miniLayout = super.getLayout(); 
                }

                mMiniWidth = miniLayout.getScreenWidth();
                mMiniHeight = miniLayout.getScreenHeight();
            }
            return miniLayout;
        }

        /**
         * Has no initializer, so the value cached while the superclass constructor runs is not
         * cleared afterwards.
         */
        DouglasLayout miniLayout;

        public int getWidth()
        {
            return super.getWidth();
        }

        public int getHeight()
        {
            return super.getHeight();
        }

        protected HandsetImage getBackgroundImage()
        {
            HandsetTheme theme = getHandsetView().getHandsetTheme();
            HandsetImage result = theme.getBackgroundImageMini();
            if (result == null)
            {
                result = super.getBackgroundImage();
            }

            // Clones and scales only when the source image changes, so repeated paints reuse the
            // same scaled copy; when no image is found, the previous copy or null is returned.
            if (result != null && result != mCur)
            {
                mCur = result;
                mScaled = mCur.cloneImage();
                mScaled.setScaleUp(true);
                mScaled.setScaleToFit(mMiniWidth, mMiniHeight);
            }

            return mScaled;
        }

        protected void paintBackground(Graphics2D g2d, int x, int y)
        {
            super.paintBackground(g2d, x, y);

            g2d.setColor(Color.black);
           int width=getWidth();
           int height =getHeight();

            int x_off = (getWidth() - mMiniWidth) / 2;
            int y_off = (getHeight() - mMiniHeight) / 2;
            // The four fills black out the bands above, below, left and right of the centered mini
            // area; their widths and heights reach past the screen edge.
            g2d.fillRect(0,0,getWidth(), y_off);
            g2d.fillRect(0, y_off + mMiniHeight, getWidth(), getHeight()); 
            g2d.fillRect(0,0,x_off, getHeight());
            g2d.fillRect(x_off + mMiniWidth, 0, getWidth(), getHeight()); 
        }
        
        protected void setDropFileValue(byte[] imageData, File file)
        {
            getHandsetTheme().setBackgroundImageMini(imageData, file);
        }
        
    } // class Mini
    
    public static class BATTERY_CHARGING extends HandsetBitmapAnimation
    {

        public BATTERY_CHARGING()
        {
            // Frames play in the order listed; RES_DESCRIPTION is passed as the label id.
            super(RES_CLASS, RES_DESCRIPTION, new String[]{ CHARGE_1, CHARGE_2, CHARGE_3, CHARGE_4 }, 500, true);
        }
    }
    
    /**
     * These are compile-time constants, so the constructor above can use them even though they are
     * declared later.
     */
    private static final String CHARGE_1 = "qgn_sd_note_batt_charging01.bmp";
    private static final String CHARGE_2 = "qgn_sd_note_batt_charging02.bmp";
    private static final String CHARGE_3 = "qgn_sd_note_batt_charging03.bmp";
    private static final String CHARGE_4 = "qgn_sd_note_batt_charging04.bmp";
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
