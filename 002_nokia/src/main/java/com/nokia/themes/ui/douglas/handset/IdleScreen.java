/*
 * Builds the idle screen of a handset theme preview as a component tree and keeps it in step with
 * theme and screen properties. The constructor fills in default screen properties, then calls the
 * overridable layoutScreen, which places the operator text, soft keys, bars, clock and status
 * components from the current DouglasLayout. Property listeners redraw the screen or swap image
 * listeners when the wallpaper or operator-logo property changes, and setVisible attaches the
 * image update listener only while the screen is shown. The nested Info class creates screens and
 * the configuration panel that edits the same operator-logo property. Mini reuses this flow for
 * the second screen: it centers its layout inside the full handset area, scales a copy of the
 * wallpaper and picks its own color scheme.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.NokiaColorScheme;
import com.nokia.themes.ui.basic.BasicTextComponent;
import com.nokia.themes.ui.basic.WrapTextComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
import com.nokia.themes.util.ResourceLabel;
import com.nokia.themes.util.ResourceString;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.gui.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class represents Handset's Idle screen, which is used to display the
 * current signal strength, battery level, status indicators, clock and operator
 * logo, with an optional wallpaper.
 */
public class IdleScreen extends WallpaperScreen
{
    // Resource Ids
    private static final Class RES_CLASS = IdleScreen.class;
    /**
     * Keys passed to Resources together with RES_CLASS to look up localized strings for this
     * screen.
     */
    private static final int RES_DESCRIPTION = 0;
    private static final int RES_MINI_DESCRIPTION = 1;
    private static final int RES_LEFT_SOFTKEY = 10;
    private static final int RES_MIDDLE_SOFTKEY = 11;
    private static final int RES_RIGHT_SOFTKEY = 12;
    private static final int RES_INDICATORS = 20;
    private static final int RES_CLOCK = 21;
    private static final int RES_OPERATOR_LOGO = 22;
    private static final int RES_OPERATOR_LOGO_MNEM = 23;
    private static final int RES_DEFAULT_OPERATOR = 24;

    // Idle screen properties
    private static final String PROP_OPERATOR_LOGO = "operator-logo";

    /**
     * Shared factory and description for the main idle screen; Mini passes MINI_INFO to the
     * protected constructor instead.
     */
    public static final HandsetScreenInfo INFO = new Info();

    // Screen properties
    private PropertySet properties;

    // Screen Components
    protected BasicTextComponent operatorText;

    // Image listener used by theme fields
    private HandsetImageListener imageUpdateListener;

    public IdleScreen(HandsetView view, PropertySet content)
    {
        this(INFO, view, content);
    }

    /** Create an IdleScreen using a specific Info object. */
    protected IdleScreen(HandsetScreenInfo info, HandsetView view,
                         PropertySet content)
    {
        // The layout and view must be set up by the superclass before layoutScreen reads them
        // below.
        super(info, view);
        // Stored before layoutScreen runs, so overrides of layoutScreen can already use
        // getProperties().
        this.properties = content;
        // Init properties
        info.initScreenProperties(content);
        // Must come after initScreenProperties so the operator-logo property exists when
        // layoutScreen reads its value and registers a listener on it. Because this overridable
        // call runs inside the constructor, subclass fields with explicit initializers are
        // assigned only after it returns.
        layoutScreen(content);
    }

    /** Layout the Idle screen. */
    protected void layoutScreen(PropertySet content)
    {
        // getLayout is overridable; Mini returns the second-screen layout, so this body must work
        // with either layout.
        DouglasLayout layout = getLayout();
        HandsetView handsetView = getHandsetView();

        // Add Operator logo
        int margin = layout.getOperatorTextMargin();
        // The text area is shortened by the margin and moved down by the same amount, so its
        // bottom edge stays at the bottom of the main zone.
        operatorText = new WrapTextComponent(layout.getMainZ().getWidth(),
                layout.getMainZ().getHeight() - margin,
                BasicTextComponent.NORTH);
        operatorText.setFont(layout.getFonts().getOperatorFont());
        operatorText.setTextColor(215);
        addScreenComponent(operatorText, layout.getMainZ().getX(),
                layout.getMainZ().getY() + margin);

        // Add Soft keys
        setScreenComponentPos(getLeftSoftKey(), layout.getLKeyZ().getX(), layout
                .getLKeyZ().getY());
        // Each soft key sits at the origin of its own layout zone.
        setScreenComponentPos(getMiddleSoftKey(), layout.getMKeyZ().getX(),
                layout.getMKeyZ().getY());
        setScreenComponentPos(getRightSoftKey(), layout.getRKeyZ().getX(), layout
                .getRKeyZ().getY());
        setLeftSoftKeyText(RES_CLASS, RES_LEFT_SOFTKEY);
        setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);
        setRightSoftKeyText(RES_CLASS, RES_RIGHT_SOFTKEY);

        // Add Bars (Battery and signal)
        addSignalBar();
        // Signal and battery bars and the clock come from the superclass and are positioned there.
        addBatteryBar();

        // Add clock
        addClock();

        // Add imageChangeListener and ImageUpdateListener
        setupThemeListeners("wallpaper");

        // Add status area background
        if (layout instanceof DouglasLayout.DouglasFive) {
            // A status zone background is added only for the DouglasFive layout, and before the
            // indicator panel, so the indicators end up on top of it.
            addScreenComponent(new DouglasStatusZone(
                    getGraphicsCategory(), // cls
                    getClass(), // resClass
                    -1, // resKey
                    layout), layout.getStatusZ().getX(),
                    layout.getStatusZ().getY());
        }
        addScreenComponent(handsetView.getIndicatorPanel(), layout
                .getStatusZ().getX(), layout.getStatusZ().getY());

        // Init logo properties & listeners
        operatorText
                .setText(content.getStringValue(PROP_OPERATOR_LOGO));
        // Keeps the shown operator text in step with later edits, for example from the
        // configurator text field bound to the same property.
        content.addPropertyChangeListener(PROP_OPERATOR_LOGO,
                new OperatorChangeHandler());
    }

    /**
     * Listens for changes of the given theme image property and for updates
     * of the current image, restarting its animation if needed.
     */
    protected void setupThemeListeners(String imageProperty)
    {
        // Called once per screen from layoutScreen; each call registers one more change listener
        // on the theme property set.
        HandsetView handsetView = getHandsetView();
        PropertySet themeProperties = handsetView.getTheme().getThemeProperties();
        // Created before the change listener is registered, so ImageChangeListener always has a
        // non-null listener to pass on.
        imageUpdateListener = new ImageUpdateListener();
        Object value = themeProperties.getValue(imageProperty);
        themeProperties.addPropertyChangeListener(imageProperty,
                new ImageChangeListener());
        // Values that are not HandsetImage, including null, are skipped, so a theme without a
        // wallpaper still lays out.
        if (value instanceof HandsetImage) {
            HandsetImage image = (HandsetImage)value;
            // The image is bound to the handset device before listening, and an animated image is
            // restarted so it plays from its first frame.
            image.setDevice(handsetView.getDevice());
            image.addImageListener(imageUpdateListener);
            if (image.isAnimated()) {
                image.restartAnimation();
            }
        }
    }

    /**
     * Retrieves the property set used in this screen.
     * 
     * @return The property set used in this screen.
     */
    public PropertySet getProperties()
    {
        return properties;
    }

    /**
     * Returns the screen layout.
     * 
     * @return Screen layout.
     */
    protected DouglasLayout getLayout()
    {
        // Mini overrides this to return the second-screen layout.
        return getHandsetView().getLayout();
    }

    /**
     * Set the visibility of the screen. When visible the wallpaper animation
     * will start.
     */
    public void setVisible(boolean inShown)
    {
        super.setVisible(inShown);

        // When there is no wallpaper image there is nothing to listen to, so only the superclass
        // visibility change applies.
        HandsetImage wallpaper = getWallpaperImage();
        if (wallpaper == null) {
            return;
        }
        // The listener is always detached first and attached again only when shown, so a hidden
        // screen does not receive image updates.
        wallpaper.removeImageListener(imageUpdateListener);
        if (inShown == true) {
            wallpaper.addImageListener(imageUpdateListener);
        }
    }

    /**
     * Moves the given listener from the old image to the new one; the new image gets it only while
     * the screen is visible, otherwise setVisible attaches it later.
     */
    protected void switchImages(HandsetImage oldImage, HandsetImage newImage,
                                HandsetImageListener listener)
    {
        if (oldImage != null) {
            oldImage.removeImageListener(listener);
        }

        if (newImage != null && isVisible()) {
            newImage.addImageListener(listener);

            if (newImage.isAnimated()) {
                newImage.restartAnimation();
            }
        }
    }

    //
    // ///////////////////////////////////////////////////////////////////////
    // INNER CLASSES
    // ///////////////////////////////////////////////////////////////////////
    //

    private class ImageChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Values of the watched property must be HandsetImage or null for these casts to
            // succeed.
            HandsetImage oldImage = (HandsetImage)evt.getOldValue();
            HandsetImage newImage = (HandsetImage)evt.getNewValue();
            switchImages(oldImage, newImage, imageUpdateListener);

            // The whole screen area is reported as changed because the wallpaper covers all of it.
            fireScreenChanged(0, 0, getWidth(), getHeight());
        }
    }

    private class ImageUpdateListener implements HandsetImageListener
    {
        public void imageUpdate(HandsetImage inImage)
        {
            // Any image update, such as a new animation frame, repaints the full screen area.
            fireScreenChanged(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * This class is responsible for creating the shared elements between self
     * screen of this type.
     */
    protected static class Info implements HandsetScreenInfo
    {
        /**
         * Gap between the three configuration areas; it has the same value as GUI.GAP.
         */
        private static final int GAP = GUI.GAP;

        public HandsetScreen createScreen(HandsetView view,
                                          PropertySet properties)
        {
            return new IdleScreen(view, properties);
        }

        public String getDescription()
        {
            return Resources.getString(RES_CLASS, RES_DESCRIPTION);
        }

        public void initScreenProperties(PropertySet properties)
        {
            // Defines the operator-logo property with the localized default operator name used as
            // its starting value.
            PropUtils.makeStringProperty(properties, PROP_OPERATOR_LOGO,
                    Resources.getString(RES_CLASS, RES_DEFAULT_OPERATOR));
        }

        /**
         * Builds the editor panel for one idle screen: signal and battery bars on the east, the
         * scrollable indicator list in the center and the operator-logo text field at the bottom.
         */
        public JComponent createScreenConfigurator(ThemeDevice device,
                                                   PropertySet themeProperties,
                                                   String screenProperties)
        {
            // Create property set for this screen
            PropertySet screenContent = themeProperties
                    .createPropertySet(screenProperties);

            JComponent barPanel = HandsetUtils
                    .createSignalBatteryBarPanel(themeProperties);

            // Indicators configuration
            JPanel indicatorConfigPanel = new JPanel(new BorderLayout(GUI.GAP,
                    GUI.GAP));
            // The device must be a Handset for this cast; the clock resource string is passed
            // along as the label for the clock entry.
            JComponent indicatorPanel = HandsetUtils
                    .createIndicatorPanel((Handset)device, themeProperties,
                            new ResourceString(RES_CLASS, RES_CLOCK));
            indicatorConfigPanel.add(new ResourceLabel(RES_CLASS, RES_INDICATORS),
                    BorderLayout.NORTH);
            JScrollPane scrollPane = new JScrollPane(indicatorPanel);
            indicatorConfigPanel.add(scrollPane, BorderLayout.CENTER);

            // Operator logo configuration
            JPanel logoPanel = new JPanel(new BorderLayout());
            ResourceLabel logoLabel = new ResourceLabel(RES_CLASS,
                    RES_OPERATOR_LOGO);
            logoLabel.setMnemonicResource(RES_OPERATOR_LOGO_MNEM);
            logoPanel.add(logoLabel, BorderLayout.NORTH);
            // The field edits the operator-logo property directly, 15 columns wide.
            JComponent logoEditor = PropertyEditors.createTextField(screenContent
                    .getProperty(PROP_OPERATOR_LOGO), 15);
            Font globalFont = HandsetUtils.getGlobalFont();
            // The global font is used only when HandsetUtils supplies one; otherwise the field
            // keeps its default font.
            if (globalFont != null) {
                logoEditor.setFont(globalFont);
            }
            logoPanel.add(logoEditor, BorderLayout.CENTER);
            // Links the label's mnemonic to the text field so the key moves focus there.
            logoLabel.setLabelFor(logoEditor);

            JPanel panel = new JPanel(new BorderLayout(GAP, GAP));
            panel.setBorder(HandsetUtils.EMPTY_BORDER);
            panel.add(barPanel, BorderLayout.EAST);
            panel.add(indicatorConfigPanel, BorderLayout.CENTER);
            panel.add(logoPanel, BorderLayout.SOUTH);
            // The bordered panel is wrapped in an outer BorderLayout panel, which stretches it
            // over the whole configurator area.
            JPanel result = new JPanel(new BorderLayout());
            result.add(panel);
            return result;
        }

        private JComponent createCenterLabel(int resId)
        {
            return new ResourceLabel(RES_CLASS, resId, 0);
        }
    } // End of inner class Info

    /**
     * Used for network operator change
     */
    private class OperatorChangeHandler implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            // The new value must be a String; the text component is updated right away with no
            // check for change.
            operatorText.setText((String)evt.getNewValue());
        }
    } // End of class OperatorChangeHandler

    /** The idle screen shown on the second (mini) screen. */
    public static class Mini extends IdleScreen
    {
        /**
         * Factory and description used for second-screen idle screens.
         */
        public static final HandsetScreenInfo MINI_INFO = new MiniInfo();

        /**
         * mCur is the source wallpaper last scaled and mScaled its scaled copy; getWallpaperImage
         * makes a new copy only when the source image instance changes.
         */
        HandsetImage mCur = null;
        HandsetImage mScaled = null;
        /**
         * Size of the second screen, set from the layout on the first getLayout call.
         */
        int mMiniWidth;
        int mMiniHeight;

        /**
         * Holds the layout after the first lookup; it has no initializer, so a value set while the
         * superclass constructor runs layoutScreen is kept.
         */
        DouglasLayout miniLayout; // Caching layout

        /** Create a mini idle screen. */
        public Mini(HandsetView view, PropertySet properties)
        {
            super(MINI_INFO, view, properties);
        }

        protected void layoutScreen(PropertySet content)
        {
            HandsetView handsetView = getHandsetView();
            // Must be called before the offsets below, because getLayout is what sets mMiniWidth
            // and mMiniHeight.
            DouglasLayout lay = getLayout();

            // Center the mini screen within the handset screen
            int xOffset = (getWidth() - mMiniWidth) / 2;
            int yOffset = (getHeight() - mMiniHeight) / 2;

            // Every component is placed at its layout zone position shifted by these offsets.
            addScreenComponent(handsetView.get2ndScreenSignalBar(), xOffset
                    + lay.getSignalBarZ().getX(), yOffset
                    + lay.getSignalBarZ().getY());
            addScreenComponent(handsetView.get2ndScreenBatteryBar(), xOffset
                    + lay.getBatteryBarZ().getX(), yOffset
                    + lay.getBatteryBarZ().getY());

            // Add Operator logo
            int margin = lay.getOperatorTextMargin();
            // Same sizing rule as the main screen: the height is reduced by the margin and the y
            // position is moved down by it.
            operatorText = new WrapTextComponent(lay.getMainZ().getWidth(),
                    lay.getMainZ().getHeight() - margin, BasicTextComponent.NORTH);
            operatorText.setFont(lay.getFonts().getOperatorFont());
            operatorText.setTextColor(215);
            operatorText.setText(content
                    .getStringValue(PROP_OPERATOR_LOGO));
            addScreenComponent(operatorText,
                    xOffset + lay.getMainZ().getX(),
                    yOffset + lay.getMainZ().getY() + margin);

            // Add indicators
            addScreenComponent(handsetView.getIndicatorPanel(), xOffset
                    + lay.getStatusZ().getX(), yOffset
                    + lay.getStatusZ().getY());

            content.addPropertyChangeListener(PROP_OPERATOR_LOGO,
                    new OperatorChangeHandler());

            // Watches the mini wallpaper property instead of the main one.
            setupThemeListeners("wallpaper-mini");

            // A change of the mini color scheme only needs a full redraw, since getColorScheme
            // reads the current index each time.
            getHandsetView().getTheme().getThemeProperties()
                    .addPropertyChangeListener("color-scheme-mini",
                            new PropertyChangeListener()
                            {
                                public void propertyChange(PropertyChangeEvent pcl)
                                {
                                    fireScreenChanged(0, 0, getWidth(), getHeight());
                                }
                            });
        }

        protected DouglasLayout getLayout()
        {
            // Resolved once; when the device has no second-screen layout, the main layout is used,
            // so the mini screen fills the whole area.
            if (miniLayout == null) {
                miniLayout = getHandsetView().getHandsetTheme().getHandsetDevice()
                        .getSecondScreenLayout();
                if (miniLayout == null) {
                    miniLayout = super.getLayout();
                }
                mMiniWidth = miniLayout.getScreenWidth();
                mMiniHeight = miniLayout.getScreenHeight();
            }
            return miniLayout;
        }

        /** Return width and height of wallpaper; == handset screen component */
        public int getWidth()
        {
            // Width and height stay those of the full handset screen; the mini area size is kept
            // in mMiniWidth and mMiniHeight.
            return super.getWidth();
        }

        public int getHeight()
        {
            return super.getHeight();
        }

        /**
         * Prefers the mini wallpaper and falls back to the main one, returning a copy scaled to
         * the mini screen size.
         */
        protected HandsetImage getWallpaperImage()
        {
            // Get wallpaper-mini
            HandsetImage result = getHandsetView().getHandsetTheme()
                    .getWallpaperImageMini();

            // Try fall back to wallpaper
            if (result == null) {
                result = getHandsetView().getWallpaperImage();
            }

            // Compares instances: the same source image returns the cached copy, and a new one is
            // cloned and scaled. When no image is found, the last scaled copy is still returned.
            if (result != null && result != mCur) {
                mCur = result;
                // Scale a copy of the image to the mini screen size
                mScaled = result.cloneImage();
                mScaled.setScaleToBest(mMiniWidth, mMiniHeight);
                // The scaled copy is attached to this screen and its parent so it can repaint
                // inside them.
                mScaled.setContainer(this, getParent(), true);
            }
            return mScaled;
        }

        /**
         * The newImage argument is replaced by the scaled copy from getWallpaperImage, so the
         * listener always sits on the image this screen draws.
         */
        protected void switchImages(HandsetImage oldImage, HandsetImage newImage,
                                    HandsetImageListener listener)
        {
            // The listener is removed from the scaled copy only when the old image is the source
            // that copy was made from.
            if (oldImage != null && oldImage == mCur) {
                mScaled.removeImageListener(listener);
            }

            newImage = getWallpaperImage();
            if (newImage != null && isVisible()) {
                newImage.addImageListener(listener);

                if (newImage.isAnimated()) {
                    newImage.restartAnimation();
                }
            }
        }
        
        /**
         * Dropped image files update the mini wallpaper rather than the main one.
         */
        protected void setDropFileValue(byte[] imgData, File file) {
            getHandsetTheme().setWallpaperImageMini(imgData, file);
        }

        /**
         * Paint the background and fill the area around the centered mini
         * screen with black.
         */
        protected void paintBackground(Graphics2D g, int x, int y)
        {
            // The superclass paints the full background first; the four black strips then hide
            // everything outside the centered mini area.
            super.paintBackground(g, x, y);
            g.setColor(Color.black);
            super.getWidth(); // handset;
            super.getHeight();
            // With a 128 by 160 area and a 96 by 65 mini screen, xOffset is 16 and yOffset 47, so
            // the black strips cover rows 0 to 47 and from 112, and columns 0 to 16 and from 112.
            int xOffset = (super.getWidth() - mMiniWidth) / 2;
            int yOffset = (super.getHeight() - mMiniHeight) / 2;
            g.fillRect(0, 0, super.getWidth(), yOffset); // top
            // The width and height arguments reach past the edges; Graphics2D clips them to the
            // component.
            g.fillRect(0, yOffset + mMiniHeight, super.getWidth(), super
                    .getHeight()); // bottom
            g.fillRect(0, 0, xOffset, super.getHeight()); // left
            g.fillRect(xOffset + mMiniWidth, 0, super.getWidth(), super
                    .getHeight()); // right
        }

        /** Draw the scaled background */
        // Paint the background centered with black around it.
        protected void paintScaledBackground(Graphics2D g, int x, int y)
        {
            // The whole area is cleared to black, and a white rectangle is then painted under the
            // scaled image.
            g.setColor(Color.black);
            g.fillRect(0, 0, super.getWidth(), super.getHeight());
            // Calculates offset from the origin for mScaled image
            int xOffset = (super.getWidth() - getWidth()) / 2;
            int yOffset = (super.getHeight() - getHeight()) / 2;

            // Create a white background for mScaled image
            g.setColor(Color.white);
            g.fillRect(xOffset, yOffset, getWidth(), getHeight());

            // Paint the background shifted by the offset
            super.paintBackground(g, (x + xOffset), (y + yOffset));
        }

        protected NokiaColorScheme getColorScheme()
        {
            // An index of -1 or below means no mini color scheme is set.
            int index = (getThemeProperties()
                    .getIntValue("color-scheme-mini", -1));
            if (index >= 0) {
                // Get the color scheme.
                return getDouglasDevice().getColorScheme(index);
            }

            // Fall back to the super class color scheme
            return super.getColorScheme();
        }

        /**
         * Reuses the Info configurator and property setup, changing only the created screen class
         * and the description.
         */
        protected static class MiniInfo extends IdleScreen.Info
        {
            public HandsetScreen createScreen(HandsetView view, PropertySet config)
            {
                return new Mini(view, config);
            }

            public String getDescription()
            {
                return Resources.getString(RES_CLASS, RES_MINI_DESCRIPTION);
            }
        } // End of class MiniInfo
    } // End of inner Class

} // End of class IdleScreen
