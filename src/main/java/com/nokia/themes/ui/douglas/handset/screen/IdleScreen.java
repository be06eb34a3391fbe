package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.basic.BasicTextComponent;
import com.nokia.themes.ui.basic.IndicatorPanel;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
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
import java.awt.Color;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The idle screen.
 *
 * @see HandsetScreenInfo#createScreen(HandsetView, PropertySet)
 */
public class IdleScreen extends WallpaperScreen {
    ////////////////////////////////////////////////////////////////////////////
    // Resources.
    ////////////////////////////////////////////////////////////////////////////

    /**
     * The class used for resource lookups.
     *
     * @see Resources#getString(Class, int)
     */
    private static final Class RES_CLASS = IdleScreen.class;

    /**
     * A detailed description of the idle screen.
     */
    private static final int RES_DESCRIPTION = 0;

    /**
     * A brief description of the idle screen.
     */
    private static final int RES_MINI_DESCRIPTION = 1;

    /**
     * The title of the default left soft-key.
     */
    private static final int RES_LEFT_SOFTKEY = 10;

    /**
     * The title of the default middle soft-key.
     */
    private static final int RES_MIDDLE_SOFTKEY = 11;

    /**
     * The title of the default right soft-key.
     */
    private static final int RES_RIGHT_SOFTKEY = 12;

    /**
     * The description of the default indicator panel.
     */
    private static final int RES_INDICATORS = 20;

    /**
     * The title of the clock.
     */
    private static final int RES_CLOCK = 21;

    /**
     * The title of the operator logo text.
     */
    private static final int RES_OPERATOR_LOGO = 22;

    /**
     * The default mnemonic for the operator logo text label.
     */
    private static final int RES_OPERATOR_LOGO_MNEM = 23;

    /**
     * The default operator name.
     */
    private static final int RES_DEFAULT_OPERATOR = 24;

    /** Screen layout members for background zones. */
    private NokiaLayout.Zone mStatusZone, mSoftkeyZone;
    /**
     * Zone geometry copied once in layoutScreen and used on every paint; it is not refreshed if
     * the layout changes later.
     */
    private int SF_X, SF_Y;
    private int SF_W, SF_H;

    private int STS_X, STS_Y;
    private int STS_W, STS_H;

    ///////////////////////////////////////////////////////////////////////////
    // BG Image Cached values.
    ///////////////////////////////////////////////////////////////////////////

    private HandsetImage mStatusAreaImg = HandsetImage.NONE;
    private HandsetImage mSoftkeyAreaImg = HandsetImage.NONE;

    /**
     * Stock highlight files loaded through the handset's default images.
     */
    private static final String STD_HIGHLIGHT_STATUS_IMG =
            "qgn_bg_ai_status_zone.png";
    private static final String STD_HIGHLIGHT_SOFTKEY_IMG =
            "qgn_bg_ai_softkey_zone.png";

    private HandsetImage mStdStatusAreaImg;
    private HandsetImage mStdSoftkeyAreaImg;

    // Whether a wallpaper image is set.
    private boolean isWallpaper = false;

    //Flag to check whether D8 theme is used.
    private boolean isDouglasEight = false;

    /**
     * Root handset device; retrieved from our handset view.
     */
    private Handset mHandset;

    /**
     * Indicator components of the Douglas 6 indicator panel.
     *
     * @see #layoutScreen(PropertySet)
     */
    private HandsetView.IndicatorComponent[] mIndicators;

    ////////////////////////////////////////////////////////////////////////////
    // Screen info factory.
    ////////////////////////////////////////////////////////////////////////////

    /**
     * The screen info for this type of screen.
     */
    public static final HandsetScreenInfo INFO = new Info();

    ////////////////////////////////////////////////////////////////////////////
    // Constructors and initializers.
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Creates a new default idle screen with trivial initial properties.
     *
     * @param v The handset view for this screen.
     */
    public IdleScreen(HandsetView v, PropertySet ps) {
        this(INFO, v, ps);
    }

    /**
     * Creates a new default idle screen with trivial initial properties.
     *
     * @param info The screen info for this screen.
     * @param v   The handset view for this screen.
     */
    protected IdleScreen(HandsetScreenInfo info, HandsetView v, PropertySet ps) {
        super(info, v);
        // Assigned before initScreenProperties and layoutScreen so that overrides can already
        // reach getProperties.
        properties = ps;
        // The base Info leaves this empty; subclasses may fill the set before layout reads it.
        info.initScreenProperties(ps);
        layoutScreen(ps);
    }

    /**
     * Lays out the idle screen.
     *
     * @param ps The screen property set.
     * @see #setupThemeListeners(PropertySet, String)
     */
    protected void layoutScreen(PropertySet ps) {
        // Retreive main layout and other needed objects.
        DouglasLayout layout = getLayout();
        HandsetView v = getHandsetView();
        PropertySet themeProps = getHandsetTheme().getThemeProperties();
        // Kept for initHighlights, which loads the stock highlight images from it.
        mHandset = (Handset) v.getDevice();

        //Common values.
        mStatusZone = layout.getStatusBgZone();
        mSoftkeyZone = layout.getSoftkeyZone();

        SF_X = mSoftkeyZone.getX();
        SF_Y = mSoftkeyZone.getY();
        SF_W = mSoftkeyZone.getWidth();
        SF_H = mSoftkeyZone.getHeight();

        STS_X = mStatusZone.getX();
        STS_Y = mStatusZone.getY();
        STS_W = mStatusZone.getWidth();
        STS_H = mStatusZone.getHeight();

        // Used in paintBgZones: only Douglas 8 draws the stock highlights when a wallpaper is set
        // and the theme gives none.
        if (layout instanceof DouglasLayout.DouglasEight) {
            isDouglasEight = true;
        }

        // Add the operator name text.
        BasicTextComponent operatorText = addOperatorLogo(layout);

        // Add softkey labels.
        NokiaLayout.Zone z;
        // Softkey labels sit at the origin of their layout zones; their texts come from resources
        // 10 to 12.
        z = layout.getLKeyZ(); setScreenComponentPos(getLeftSoftKey(), z.getX(), z.getY());
        z = layout.getMKeyZ(); setScreenComponentPos(getMiddleSoftKey(), z.getX(), z.getY());
        z = layout.getRKeyZ(); setScreenComponentPos(getRightSoftKey(), z.getX(), z.getY());
        setLeftSoftKeyText(RES_CLASS, RES_LEFT_SOFTKEY);
        setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);
        setRightSoftKeyText(RES_CLASS, RES_RIGHT_SOFTKEY);

        // Add first screen theme-related components:
        addSignalBar();
        addBatteryBar();
        addIdleClock(layout);

        // Add theme listeners.
        if (layout instanceof DouglasLayout.DouglasSix) {
            layoutD6Screen(layout, themeProps, operatorText);
        } else {
            // A single listener for all the softkeys.
            ColorListener cl_sfkey = new ColorListener.Font();
            cl_sfkey.addTextComponent(getRightSoftKey());
            cl_sfkey.addTextComponent(getMiddleSoftKey());
            cl_sfkey.addTextComponent(getLeftSoftKey());
            cl_sfkey.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.IDLE_SOFTKEY_AREA_FONT);

            // A single listener for all the status area components.
            ColorListener cl_status = new ColorListener.Font();
            // On Douglas 4 the operator text takes the idle font colour and the clock the status
            // area colour; on other layouts the operator text is in the status area.
            if (layout instanceof DouglasLayout.DouglasFour) {
                ColorListener cl = new ColorListener.Font(operatorText);
                cl.initPropertySet(themeProps,HandsetTheme.MAIN_COLORS.IDLE_FONT);
                cl_status.addTextComponent(getIdleClock());
            } else {
                cl_status.addTextComponent(operatorText);
            }

            cl_status.initPropertySet(themeProps,HandsetTheme.MAIN_COLORS.IDLE_STATUS_AREA_FONT);

            // Douglas 5 & 8 : Add Douglas status zone for some of the labels.
            if (layout instanceof DouglasLayout.DouglasFive || layout instanceof DouglasLayout.DouglasEight) {
                DouglasStatusZone statusZone = new DouglasStatusZone(getGraphicsCategory(), getClass(), -1, layout);
                addScreenComponent(statusZone,mStatusZone.getX(),mStatusZone.getY());
                ColorListener cl = new ColorListener.Font(statusZone);
                cl.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.IDLE_STATUS_AREA_FONT);
            }
        }

        // Add the default indicator panel.
        addScreenComponent(v.getIndicatorPanel(),
                           layout.getStatusZ().getX(), layout.getStatusZ().getY());

        // Douglas 6: listen for color changes of the indicator icons.
        if (layout instanceof DouglasLayout.DouglasSix) {
            // Casts assume the view's indicator panel is an IndicatorPanel holding
            // IndicatorComponents.
            IndicatorPanel panel = (IndicatorPanel) v.getIndicatorPanel();
            int comps = panel.getScreenComponentCount();
            IndicatorColorListener cl = new IndicatorColorListener(panel);

            cl.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.IDLE_FONT);
            // Forces full alpha so the colour matches opaque icon pixels; for example, 0x00336699
            // becomes 0xff336699.
            Color c = cl.getCurrentColor(); c = new Color(c.getRGB() | 0xff000000);
            mIndicators = new HandsetView.IndicatorComponent[comps];

            for (int i = 0; i < comps; i++) {
                mIndicators[i] = (HandsetView.IndicatorComponent)
                        panel.getScreenComponent(i);
                // Indicators start out drawn in the default idle font colour, so recolouring maps
                // that default to the current theme colour.
                mIndicators[i].changeColor(HandsetTheme.MAIN_COLORS.IDLE_FONT.getDefaultValue(), c);
            }
        }

        // Add status and softkey highlight listeners
        initHighlights(layout, themeProps);
    }

    /**
     * Sets correct colort theme listeners for Douglas6.
     *
     * @param layout       Current layout.
     * @param themeProps   Theme properties.
     * @param operatorText operator text that's updated.
     */
    private void layoutD6Screen(DouglasLayout layout, PropertySet themeProps, BasicTextComponent operatorText) {
        // D6: no status area,
        // text in status area goes from left to right in this order:
        // operator name, network status, clock, time
        // softkeys have same graphics and colors
        // as in earlier layouts
        ColorListener clD6 = new ColorListener.Font(operatorText);
        //softkeys
        clD6.addTextComponent(getRightSoftKey());
        clD6.addTextComponent(getMiddleSoftKey());
        clD6.addTextComponent(getLeftSoftKey());
        //clock
        clD6.addTextComponent(getIdleClock());
        //DouglasStatusZone is used to paint network status
        DouglasStatusZone statusZone = new DouglasStatusZone(getGraphicsCategory(), getClass(), -1, layout);
        addScreenComponent(statusZone,mStatusZone.getX(),mStatusZone.getY());
        clD6.addTextComponent(statusZone);
        clD6.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.IDLE_FONT);

    }

    /**
     * Adds idle status and softkey highlight image listeners.
     *
     * @param layout     The correct layout object.
     * @param themeProps Theme properties.
     */
    private void initHighlights(DouglasLayout layout, PropertySet themeProps) {
        // Is there a background image used?
        if (getWallpaperImage() != HandsetImage.NONE) {
            isWallpaper = true;
        }
        // Add the wallpaper change listener.
        themeProps.addPropertyChangeListener("wallpaper",
                                   new WallpaperListener());

        //Status highlight setup.
        //Must be scaled!!!
        mStdStatusAreaImg = mHandset.getDefaultImage(STD_HIGHLIGHT_STATUS_IMG);
        // The stock image is stretched to the full screen width and the zone height, and is drawn
        // only as the Douglas 8 fallback.
        mStdStatusAreaImg  = mStdStatusAreaImg.getImageScaledToStretch(getWidth(), mStatusZone.getHeight());
        //init
        mStatusAreaImg = HandsetImage.NONE;
        // Add the status area highlight image listener.
        DefaultHandsetScreen.HighlightChangeListener hlist = new IdleStatusBgListener();
        hlist.initPropertySet(themeProps,"background_status_area");

        //Softkey highlight setup.
        mStdSoftkeyAreaImg = mHandset.getDefaultImage(STD_HIGHLIGHT_SOFTKEY_IMG);
        mStdSoftkeyAreaImg = mStdSoftkeyAreaImg.getImageScaledToStretch(getWidth(), mSoftkeyZone.getHeight() + 2);
        //init
        mSoftkeyAreaImg = HandsetImage.NONE;
        // Add the softkey area highlight image listener.
        themeProps.addPropertyChangeListener("background_softkey_area", new IdleSoftkeyBgListener());
        // The current value is read after registering, so a highlight already in the theme is
        // applied; null leaves NONE.
        HandsetImage tmp = (HandsetImage)themeProps.getValue("background_softkey_area");
        if (tmp != null) {
            mSoftkeyAreaImg = tmp.getImageScaledToFit(mSoftkeyZone.getWidth(),mSoftkeyZone.getHeight(),true);
        }
    }

    /**
     * Adds idle screen wallpaper image listeners.
     *
     * @param themeProps The theme property set.
     * @param themeProp  The theme property to listen for.
     * @see #layoutScreen(PropertySet)
     */
    protected void setupThemeListeners(PropertySet themeProps,
                                       String themeProp) {
        // Created first because ImageChangeListener passes it to switchImages.
        imageUpdateListener = new ImageUpdateListener();
        // Add the wallpaper image listener.
        Object image = themeProps.getValue(themeProp);
        themeProps.addPropertyChangeListener(themeProp, new ImageChangeListener());

        if (image instanceof HandsetImage) {
            HandsetImage hsImage = (HandsetImage)image;
            // The image is bound to this handset's device before it is animated.
            hsImage.setDevice(getHandsetView().getDevice());
            hsImage.addImageListener(imageUpdateListener);
            if (hsImage.isAnimated()) {
                hsImage.restartAnimation();
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Property access.
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the actual properties for this handset idle screen.
     *
     * @return The property set for this idle screen.
     */
    public PropertySet getProperties() {
        return properties;
    }

    /**
     * The property set for this handset idle screen.
     */
    private PropertySet properties;

    ////////////////////////////////////////////////////////////////////////////
    // Access to key widgets.
    ////////////////////////////////////////////////////////////////////////////

    /**
     * The image update listener for wallpaper changes; initialized by
     * {@link #setupThemeListeners(PropertySet, String)}.
     */
    private HandsetImageListener imageUpdateListener;

    /**
     * Retrieves the handset layout for the main screen.
     *
     * @return The handset layout.
     * @see HandsetView#getLayout()
     * @see #layoutScreen(PropertySet)
     */
    protected DouglasLayout getLayout() {
        return getHandsetView().getLayout();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Visibility
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Sets the screen visibility.  Overridden to manage wallpaper animations.
     */
    public void setVisible(boolean b) {
        super.setVisible(b);

        // A null image skips listener handling; NONE is still processed.
        HandsetImage image = getWallpaperImage();
        if (image == null) return;
        // Removed first so that repeated setVisible(true) calls never register the listener twice.
        image.removeImageListener(imageUpdateListener);
        if (b) {
            image.addImageListener(imageUpdateListener);
            image.restartAnimation();
        } else {
            // A hidden screen keeps no listener and no running animation.
            image.stopAnimation();
        }
    }

    /**
     * Overridden to stop the old image's animation and animate the new image.
     *
     * @see #imageUpdateListener
     */
    protected void switchImages(HandsetImage oldImage, HandsetImage newImage,
                                HandsetImageListener l) {
        if (oldImage != null) oldImage.removeImageListener(l);
        // While hidden, a new image is left idle; setVisible(true) attaches and starts it later.
        if (newImage != null && isVisible()) {
            newImage.addImageListener(l);
            if (newImage.isAnimated()) newImage.restartAnimation();
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Painting.
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Paints the handset main screen.
     *
     * @param g The graphics object to use for painting.
     * @param x The x coordinate of the component.
     * @param y The y coordinate of the component.
     * @see #paintBgZones(Graphics2D, int, int)
     */
    public void paintScreen(Graphics2D g, int x, int y) {
        // Order matters: background first, then zone highlights, then components drawn over both.
        super.paintScreen(g, x, y);
        paintBgZones(g, x, y);
        paintComponents(g, x, y, false);
    }

    /**
     * Paints the status area destription and softkey area highlight images
     * if they exist.
     *
     * @param g The graphics context.
     * @param x base x offset.
     * @param y base y offset.
     */
    private void paintBgZones(Graphics2D g, int x, int y) {
        // Highlight image in status area.
        //Draw an image even if wallpaper is in use on D8
        if (mStatusAreaImg != HandsetImage.NONE) {
           int img_w = mStatusAreaImg.getWidth();
           int img_h = mStatusAreaImg.getHeight();
           int img_x = STS_X;
           int img_y = STS_Y;
           //Center the image in the zone.
           if (STS_W > img_w) img_x = STS_X + ((STS_W - img_w) >> 1);
           if (STS_H > img_h) img_y = STS_Y + ((STS_H - img_h) >> 1);

           mStatusAreaImg.paintImage(g,img_x,img_y,true);
        }
        else if (isWallpaper && isDouglasEight)
            /*Add the highlights scaled here. */
            mStdStatusAreaImg.paintImage(g,mStatusZone.getX(),mStatusZone.getY(), true);

        // Highlight image in softkey area.
        //Draw an image even if wallpaper is in use on D8
        if (mSoftkeyAreaImg != HandsetImage.NONE) {
           int img_w = mSoftkeyAreaImg.getWidth();
           int img_h = mSoftkeyAreaImg.getHeight();
           int img_x = SF_X;
           int img_y = SF_Y;
           //Center the image in the zone.
           if (SF_W > img_w) img_x = SF_X + ((SF_W - img_w) >> 1);
           if (SF_H > img_h) img_y = SF_Y + ((SF_H - img_h) >> 1);

           mSoftkeyAreaImg.paintImage(g,img_x,img_y,true);
        }
        else if (isWallpaper && isDouglasEight)
            /*Add the highlights scaled here. */
            mStdSoftkeyAreaImg.paintImage(g,mSoftkeyZone.getX(),mSoftkeyZone.getY(), true);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Implementation classes
    ////////////////////////////////////////////////////////////////////////////

    /**
     * The default idle screen info factory.
     */
    protected static class Info implements HandsetScreenInfo {
        private static final int GAP = GUI.GAP;

        ////////////////////////////////////////////////////////////////////////////
        // Info methods.
        ////////////////////////////////////////////////////////////////////////////

        public HandsetScreen createScreen(HandsetView hv, PropertySet ps) {
            return new IdleScreen(hv, ps);
        }

        public String getDescription() {
            return Resources.getString(RES_CLASS,RES_DESCRIPTION);
        }

        public void initScreenProperties(PropertySet ps) { }

        public JComponent createScreenConfigurator(ThemeDevice device, PropertySet vp, String scr) {
            // Created before the operator-logo property is looked up below.
            vp.createPropertySet(scr);

            // The idle screen appearance consists of the signal, battery bars,
            // top-left indicator panel, operator logo.
            JComponent sliders = HandsetUtils.createSignalBatteryBarPanel(vp);

            // Left indicator configurator panel.
            JPanel indicators = new JPanel(new BorderLayout(GUI.GAP, GUI.GAP));
            indicators.add(new ResourceLabel(RES_CLASS, RES_INDICATORS),
                           BorderLayout.NORTH);
            indicators.add(new JScrollPane(HandsetUtils.createIndicatorPanel(
                (Handset)device, vp, new ResourceString(RES_CLASS, RES_CLOCK))),
                           BorderLayout.CENTER);

            // Operator logo text field and label.
            JPanel logo = new JPanel(new BorderLayout());
            ResourceLabel opl = new ResourceLabel(RES_CLASS,RES_OPERATOR_LOGO);
            opl.setMnemonicResource(RES_OPERATOR_LOGO_MNEM);
            logo.add(opl, BorderLayout.NORTH);
            Property op = vp.getProperty("operator-logo");
            // Operator text field sized to 15 columns.
            JComponent optext = PropertyEditors.createTextField(op, 15);
            java.awt.Font intlFont = HandsetUtils.getGlobalFont();
            // Without a global font, the field keeps its default font.
            if (intlFont != null)
                optext.setFont(intlFont);
            logo.add(optext, BorderLayout.CENTER);
            opl.setLabelFor(optext);

            // Create our main configurator panel.
            JPanel p1 = new JPanel(new BorderLayout(GAP, GAP));
            p1.setBorder(HandsetUtils.EMPTY_BORDER);
            p1.add(sliders, BorderLayout.EAST);
            p1.add(indicators, BorderLayout.CENTER);
            p1.add(logo, BorderLayout.SOUTH);

            // Create a wrapping panel and return it.
            final JPanel p2 = new JPanel(new BorderLayout());
            p2.add(p1);
            return p2;
        }
    } // end of nested class Info

    ////////////////////////////////////////////////////////////////////////////
    // Listeners.
    ////////////////////////////////////////////////////////////////////////////

    /**
     * For coloring indicator icons .
     */
    private class IndicatorColorListener extends ColorListener.Font {
        IndicatorPanel mPanel;
        public IndicatorColorListener( IndicatorPanel panel ) {
            mPanel = panel;
        }

        public void propertyChange(PropertyChangeEvent ev) {
            super.propertyChange(ev);
            Color old, c;
            old = (Color)ev.getOldValue();
            c = (Color)ev.getNewValue();

            // A missing old value means the colour is set for the first time; the icons are then
            // still in the default colour, so that is what gets replaced.
            if (old == null) {
                old = HandsetTheme.MAIN_COLORS.IDLE_FONT.getDefaultValue();
                c = new Color(c.getRGB() | 0xff000000);
            }

            // Old colour made opaque too, so it matches the pixels the previous change wrote.
            old = new Color(old.getRGB() | 0xff000000);

            // Fall back to the default color.
            if (c == null) {
                c = HandsetTheme.MAIN_COLORS.IDLE_FONT.getDefaultValue();
            }

            //write directly to handset view indicators.
            for (int i = 0; i < mIndicators.length; i++) {
                    mIndicators[i].changeColor(old, c);
            }
            // Repaints a status-zone-sized area at the screen origin, where the indicator panel
            // sits.
            fireScreenChanged(0,0, mStatusZone.getWidth(), mStatusZone.getHeight());
        }
    } //end of nested class IndicatorColorListener

    ////////////////////////////////////////////////////////////////////////////
    /**
     * Listens for changes in highlight for softkey area.
     */
    private class IdleSoftkeyBgListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent event ) {
            HandsetImage img = (HandsetImage) event.getNewValue();
            // Null and NONE both clear the highlight; any other image is scaled to the softkey
            // zone.
            if (img != HandsetImage.NONE && img != null)
                mSoftkeyAreaImg = img.getImageScaledToFit(mSoftkeyZone.getWidth(), mSoftkeyZone.getHeight(), true);
            else
                mSoftkeyAreaImg = HandsetImage.NONE;
        }
    }
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Listens for changes in highlight for status area.
     */
    private class IdleStatusBgListener extends DefaultHandsetScreen.HighlightChangeListener {
        /**
         * Reads mStatusZone, so it must be created after layoutScreen has set the zones;
         * initHighlights runs last for that reason.
         */
        protected IdleStatusBgListener() {
           super(mStatusZone.getWidth(),mStatusZone.getHeight(), HandsetImage.NONE);
        }

        protected void setImageImpl(HandsetImage img ) {
            // Null and NONE both clear the highlight; any other image is scaled to the status
            // zone.
            if (img != HandsetImage.NONE && img != null)
                mStatusAreaImg = img.getImageScaledToFit(mStatusZone.getWidth(), mStatusZone.getHeight(),true);
            else
                mStatusAreaImg = HandsetImage.NONE;
        }
     } //end of nested IdleStatusBgListener class

    ////////////////////////////////////////////////////////////////////////////

    /**
     * A listener that watches for a change in the background image and
     * records whether a wallpaper image is set.
     */
    private class WallpaperListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent event) {
            // Both null and NONE count as no wallpaper.
            HandsetImage img = (HandsetImage) event.getNewValue();
            if (img != HandsetImage.NONE && img != null) {
                isWallpaper = true;
            }
            else {
                isWallpaper = false;
            }
        }
    } // end of nested class WallpaperListener

    private class ImageUpdateListener implements HandsetImageListener {
        public void imageUpdate(HandsetImage image) {
            // Every animation frame repaints the whole screen.
            fireScreenChanged(0,0, getWidth(), getHeight());
        }
    } // end of nested class ImageUpdateListener

    private class ImageChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            HandsetImage oldImage = (HandsetImage) e.getOldValue();
            HandsetImage newImage = (HandsetImage) e.getNewValue();
            switchImages(oldImage, newImage, imageUpdateListener);
            // Repaints even when the screen is hidden, so the next paint shows the new wallpaper.
            fireScreenChanged(0,0, getWidth(), getHeight());
        }
    } // end of nested class ImageChangeListener


    //////////////////////////////////////////////////////////////////////////////
    // Special mini idle screen implementation.
    //////////////////////////////////////////////////////////////////////////////

    /**
     * A special idle screen for the secondary display.
     */
    public static class Mini extends IdleScreen {
        /**
         * The info for this screen type.
         */
        public static final HandsetScreenInfo MINI_INFO = new MiniInfo();

        ////////////////////////////////////////////////////////////////////////
        // Attributes.
        ////////////////////////////////////////////////////////////////////////

        HandsetImage mCur = null, mScaled = null;
        int mMiniWidth, mMiniHeight;
        DouglasLayout miniLayout;

        ////////////////////////////////////////////////////////////////////////
        // Constructors and initializers
        ////////////////////////////////////////////////////////////////////////

        public Mini(HandsetView v, PropertySet ps) {
            super(MINI_INFO, v, ps);
        }

        /**
         * This runs from IdleScreen's constructor, before Mini's own field initializers;
         * miniLayout and the mini sizes have no initializer, so the values set here survive, while
         * mCur and mScaled are reset to null afterwards and rebuilt on the next getWallpaperImage
         * call. The base layout (softkeys, highlights, clock) is not built for the mini screen.
         */
        protected void layoutScreen(PropertySet ps) {
            HandsetView v = getHandsetView();
            // getLayout must be called before the centring below, since it is what fills
            // mMiniWidth and mMiniHeight; otherwise both are still 0.
            DouglasLayout layout = getLayout();
            PropertySet themeProps = getHandsetTheme().getThemeProperties();

            // Retrieve the layout and setup the signal and battery bars.
            int miniX = (getWidth() - mMiniWidth) / 2;
            int miniY = (getHeight() - mMiniHeight) / 2;

            //Signal & battery
            addScreenComponent(v.get2ndScreenSignalBar(),
                    miniX + layout.getSignalBarZ().getX(),
                    miniY + layout.getSignalBarZ().getY());
            addScreenComponent(v.get2ndScreenBatteryBar(),
                    miniX + layout.getBatteryBarZ().getX(),
                    miniY + layout.getBatteryBarZ().getY());

            // Add the operator text.
            int logo_gap = layout.getOperatorTextMargin();
            BasicTextComponent operatorText = addOperatorLogo(layout);
            ColorListener cl3 = new ColorListener.Font(operatorText);
            cl3.initPropertySet(themeProps, HandsetTheme.MAIN_COLORS.IDLE_FONT);
            addScreenComponent(operatorText, miniX + layout.getMainZ().getX(),
                    miniY + layout.getMainZ().getY() + logo_gap);

            // Add the default indicator panel.
            addScreenComponent(v.getIndicatorPanel(),
                    miniX + layout.getStatusZ().getX(),
                    miniY + layout.getStatusZ().getY());

            // The mini screen follows its own wallpaper property rather than the main one.
            setupThemeListeners(themeProps, "wallpaper_mini");
        }

        /**
         * Resolved once and cached. It falls back to the main layout when the device has no
         * second-screen layout, and only here are the mini width and height set.
         */
        protected DouglasLayout getLayout() {
            if (miniLayout == null) {
                Handset hs = getHandsetView().getHandsetTheme().getHandsetDevice();
                miniLayout = hs.getSecondScreenLayout();
                if (miniLayout == null)
                    miniLayout = super.getLayout();

                mMiniWidth = miniLayout.getScreenWidth();
                mMiniHeight = miniLayout.getScreenHeight();
            }

            return miniLayout;
        }

        public int getWidth() {
            return super.getWidth();
        }

        public int getHeight() {
            return super.getHeight();
        }

        protected HandsetImage getWallpaperImage() {
            // Lookup order is mini wallpaper, then main wallpaper, then the inherited wallpaper
            // image.
            HandsetImage img = getHandsetView().getHandsetTheme().getImage(HandsetTheme.TE_WALLPAPER_MINI);
            if (img == null)
                img = getHandsetTheme().getImage(HandsetTheme.TE_WALLPAPER);
            if (img == null)
                return super.getWallpaperImage();
            // The scaled copy is keyed on the identity of the source image, so the wallpaper is
            // rescaled only when the theme hands back a different object.
            if (img != mCur) {
                mCur = img;
                mScaled = img.getImageScaledToBest(mMiniWidth,mMiniHeight);
            }
            return mScaled;
        }

        protected void switchImages(HandsetImage oldImage, HandsetImage newImage,
                                    HandsetImageListener l) {
            // The listener was attached to the scaled copy, so it is removed from mScaled when the
            // outgoing image is the current source.
            if (oldImage != null && oldImage == mCur)
                mScaled.removeImageListener(l);
            if (newImage != null && isVisible()) {
                newImage.addImageListener(l);
                if (newImage.isAnimated()) {
                    Thread r = new Thread(new Runnable() {
                        public void run() {
                            newImage.restartAnimation();
                        }
                    });
                    r.start();
                    newImage.restartAnimation();
                }
            }
        }

        protected void setDropFileValue(byte[] data, File file) {
            // Files dropped on this screen become the mini wallpaper, not the main one.
            getHandsetTheme().setWallpaperImageMini(data, file);
        }

        ////////////////////////////////////////////////////////////////////////
        // Painting.
        ////////////////////////////////////////////////////////////////////////

        protected void paintBackground(Graphics2D g, int x, int y) {
            super.paintBackground(g, x, y);
            // Black bars fill the areas of the screen outside the centred mini display.
            g.setColor(Color.black);
            int w = super.getWidth(), h = super.getHeight(),
                miniX = (w - mMiniWidth) / 2, miniY = (h - mMiniHeight) / 2;
            g.fillRect(x, y, w, miniY);
            g.fillRect(x, y + miniY + mMiniHeight, w, h);
            g.fillRect(x, y, miniX, h);
            g.fillRect(x + miniX + mMiniWidth, y, w, h);
        }

        protected void paintScaledBackground(Graphics2D g, int x, int y) {
            // Fills everything black and the mini area white, then paints the background over that
            // area.
            g.setColor(Color.black);
            g.fillRect(0, 0, super.getWidth(), super.getHeight());

            int miniX = (super.getWidth() - getWidth()) / 2,
                miniY = (super.getHeight() - getHeight()) / 2;
            g.setColor(Color.white);
            g.fillRect(miniX, miniY, getWidth(), getHeight());
            super.paintBackground(g, x + miniX, y + miniY);
        }

        ////////////////////////////////////////////////////////////////////////
        // Implementation classes.
        ////////////////////////////////////////////////////////////////////////

        /**
         * The mini idle screen info.
         */
        protected static class MiniInfo extends IdleScreen.Info  {
            /**
             * Only creation and description differ; the configurator and property setup are
             * inherited from Info.
             */
            public HandsetScreen createScreen(HandsetView hv, PropertySet ps) {
                return new Mini(hv, ps);
            }

            public String getDescription() {
                return Resources.getString(RES_CLASS,RES_MINI_DESCRIPTION);
            }
        } // end of static class MiniInfo

    } // end of static class Mini
} // end of class IdleScreen
