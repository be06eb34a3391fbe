/*
 * Implements a handset screen-saver view that paints the theme's screensaver image, or the device
 * product image when there is none, centered on the screen. When the power-save-mode property is
 * true, it instead paints black over all but one 32-pixel band and shows a digital clock in that
 * band. A Swing timer moves the band down one step per tick, and property listeners start, stop or
 * re-time that timer. Image and property listeners all end in fireScreenChanged for the whole
 * screen, which triggers repaints. The nested Info class builds screens and an optional
 * configurator panel, and Mini draws the image scaled to a second-screen size inside black
 * borders.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.douglas.DouglasClock;
import com.nokia.themes.util.ResourceLabel;
import com.nokia.themes.util.ResourceString;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.IOUtils;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;
import com.nokia.wtk.util.gui.GUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * ScreenSaver screen. Displays an image, or if power save mode is enabled,
 * renders a moving bar of black at whatever speed is set in the properties
 */
public class ScreenSaver extends BasicHandsetScreen {

    /**
     * Height in pixels of each band the power-save bar can occupy; the bands are stacked from the
     * top of the screen.
     */
    private static final int ACTIVE_AREA_SIZE = 32;
    /**
     * Number of band positions the power-save timer cycles through, so activeAreaIndex stays in
     * 0..3.
     */
    private static final int ACTIVE_AREA_COUNT = 4;
    private static final int DEFAULT_TIMEOUT = 7000;
    private static final int MIN_TIMEOUT = 1000;
    /**
     * 2 * 60 * 1000 + 1000 = 121000 ms, the upper clamp for the timer delay; MIN_TIMEOUT is the
     * lower clamp.
     */
    private static final int MAX_TIMEOUT = 2 * 60 * 1000 + 1000;

    /**
     * Resolved once at class initialization through classForName, and the result is cached in
     * screenSaverClass. Every Resources and ResourceLabel lookup below uses it as the resource
     * owner.
     */
    private static final Class RES_CLASS = ScreenSaver.screenSaverClass == null ? (ScreenSaver.screenSaverClass = classForName("com.nokia.themes.ui.douglas.handset.ScreenSaver")) : ScreenSaver.screenSaverClass;
    private static final int RES_DESCRIPTION = 0;
    private static final int RES_POWER_SAVE_MODE = 1;
    private static final int RES_SLOWER = 2;
    private static final int RES_FASTER = 3;
    private static final int RES_MINI_DESCRIPTION = 4;

    private static final String PROP_POWER_SAVE_MODE = "power-save-mode";
    private static final String PROP_SCROLL_TIMEOUT = "scroll-timeout";
    /**
     * Read once when the class loads, with a default of false. It decides whether Info offers a
     * configurator at all, and it is separate from the per-screen power-save-mode property.
     */
    private static final boolean powerSaveModeEnabled =
          Utils.getSystemProperty("nokia.themes.screensaver.power-save-mode", false);

    /**
     * Basic screen config data for the UI
     */
    public static final HandsetScreenInfo INFO = new Info();

    private PropertySet properties;
    /**
     * Index of the band that stays uncovered, and where the clock sits; only PowerSaveTimer
     * advances it.
     */
    private int activeAreaIndex = 0;
    private Timer powerSaveTimer;
    private DouglasClock clock;
    private HandsetImageListener imageUpdateListener;
    private Handset hdevice;
    /**
     * Tracks the image whose container and scale were last set, so getScreenSaverImage only
     * reconfigures an image when the view returns a different one.
     */
    private HandsetImage cachedImage = null;
    private HandsetImage curImage = null;

    /**
     * Creates a ScreenSaver object.
     *
     * @param hview      The HandsetView associated with this screen.
     * @param properties Various properties used by this screen.
     */
    public ScreenSaver(HandsetView hview, PropertySet properties) {
        super(INFO, hview);
        this.properties = properties;
        hdevice = hview.getHandsetTheme().getHandsetDevice();

        // The clock is added at the top band (y = 0), which matches the initial activeAreaIndex of
        // 0.
        clock = DouglasClock.createDigitalClock(hview.getLayout());
        addScreenComponent(clock, 0, 0);

        imageUpdateListener = new ImageUpdateListener();

        // The timer starts with the default delay on both the first and later ticks.
        // ScrollTimeoutListener changes both delays later.
        powerSaveTimer = new Timer(DEFAULT_TIMEOUT, new PowerSaveTimer());
        powerSaveTimer.setInitialDelay(DEFAULT_TIMEOUT);

        // Ensures the power-save and scroll-timeout properties exist with their defaults before
        // listeners are attached and isPowerSaveMode reads them.
        INFO.initScreenProperties(properties);
        properties.addPropertyChangeListener(PROP_POWER_SAVE_MODE, new PowerSaveModeListener());
        properties.addPropertyChangeListener(PROP_SCROLL_TIMEOUT, new ScrollTimeoutListener());

        PropertySet tprops = hview.getTheme().getThemeProperties();
        // Replacing the theme's screensaver image triggers ImageChangeListener, which moves the
        // update listener to the new image.
        tprops.addPropertyChangeListener("screensaver", new ImageChangeListener());
        Object object = tprops.getValue("screensaver");
        // Only a HandsetImage value gets a device and the update listener; any other value is left
        // alone here.
        if (object instanceof HandsetImage) {
            HandsetImage image = (HandsetImage) object;
            image.setDevice(hview.getDevice());
            image.addImageListener(imageUpdateListener);
        }

        // Begins cycling bands right away when the screen is built with power-save mode already
        // on.
        if (isPowerSaveMode()) {
            powerSaveTimer.start();
        }
    }

    /**
     * Returns the properties that were passed into the constructor.
     */
    public PropertySet getProperties() {
        return properties;
    }

    /**
     * Sets the parent component; the screen is repainted when it is detached.
     */
    public void setParent(JComponent parent) {
        super.setParent(parent);
        // Detaching the screen fires a full-area change so the area it occupied gets repainted.
        if (parent == null) {
            fireScreenChanged(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Returns true if the power save mode property is true.
     */
    private boolean isPowerSaveMode() {
        return properties.getBooleanValue(PROP_POWER_SAVE_MODE, false);
    }

    /**
     * Returns the delay of the power save timer in milliseconds.
     */
    private int getScrollTimeout() {
        // Clamps the stored value into [1000, 121000]; for example 500 becomes 1000 and 200000
        // becomes 121000.
        return Math.min(MAX_TIMEOUT, Math.max(MIN_TIMEOUT,
              properties.getIntValue(PROP_SCROLL_TIMEOUT, DEFAULT_TIMEOUT)));
    }

    /**
     * This method overrides the default method because as long as the screensaver
     * image is visible all image updates are received by the screensaver.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        HandsetImage image = getScreenSaverImage();
        if (image == null) return;
        // The listener is removed unconditionally and re-added only when the screen becomes
        // visible, so a hidden screen receives no image updates.
        image.removeImageListener(imageUpdateListener);
        if (visible) {
            image.addImageListener(imageUpdateListener);
        }
    }

    /**
     * Returns the current screensaver image. When the image has changed, its
     * container and scaling are set here.
     */
    protected HandsetImage getScreenSaverImage() {
        HandsetImage screenSaverImage = getHandsetView().getScreenSaverImage();
        // Compares by identity, so the container and best-fit scaling are applied once each time
        // the view hands back a different image object.
        if (screenSaverImage != curImage) {
            curImage = screenSaverImage;
            curImage.setContainer(this, getParent(), true);
            curImage.setScaleToBest(getWidth(), getHeight());
        }
        return screenSaverImage;
    }

    /**
     * Paints the specified screensever image.
     */
    protected void paintBackground(Graphics2D g, int tx, int ty) {
        HandsetImage image = getScreenSaverImage();
        // Falls back to the device product image when there is no screensaver image or the image
        // is the NONE marker.
        if (image == null || image == HandsetImage.NONE) image = hdevice.getProductImage();
        Color oldColor = g.getColor();
        boolean pmode = isPowerSaveMode();
        // Image types that are unknown or unsupported get a message instead of a picture. This
        // check runs before the power-save branch, so the message wins even in power-save mode.
        if (image.getImageType() == HandsetImageType.UNKNOWN ||
              image.getImageType() == HandsetImageType.UNSUPPORTED) {
            paintMessage(g, tx, ty, HandsetUtils.getUnsupportedImageMessage(),
                  image.getImageType() == HandsetImageType.UNSUPPORTED);
        } else if (pmode) {
            g.setColor(Color.black);
            // y1 and y2 bound the uncovered band; for example, index 2 gives y1 = 64 and y2 = 96.
            int y1 = ACTIVE_AREA_SIZE * activeAreaIndex;
            int y2 = y1 + ACTIVE_AREA_SIZE;
            // Blacks out everything above the band, and only when the band is not already at the
            // top.
            if (activeAreaIndex > 0)
                g.fillRect(tx, ty, getWidth(), ACTIVE_AREA_SIZE * activeAreaIndex);
            // Blacks out everything below the band, starting at y2; with index 3 (the last band)
            // only the area above is filled.
            if (activeAreaIndex < ACTIVE_AREA_COUNT - 1) {
                g.fillRect(tx, ty + y2, getWidth(),
                      ACTIVE_AREA_SIZE * (ACTIVE_AREA_COUNT - activeAreaIndex));
            }
        } else {
            // Centers the image. For example, a 100-pixel-wide image on a 128-pixel screen is
            // drawn 14 pixels in from tx.
            image.paintImage(g,
                  tx + (getWidth() - image.getWidth()) / 2,
                  ty + (getHeight() - image.getHeight()) / 2,
                  !isVisible());
        }
        // Restores the caller's color, because the power-save branch leaves it black.
        g.setColor(oldColor);
    }

    /**
     * Paints the screen to the supplied Graphics. Should never be used directly,
     * rather through paint(Graphics).
     */
    public void paintScreen(Graphics2D g, int tx, int ty) {
        // The background is painted first, so the clock drawn by super.paintScreen appears on top
        // of it.
        paintBackground(g, tx, ty);
        // The clock is only shown in power save mode
        clock.setVisible(isPowerSaveMode());
        super.paintScreen(g, tx, ty, true);
    }

    /**
     * Returns the frame color used for this screen.
     */
    public Color getScreenFrameColor() {
        return WALLPAPER_FRAME_COLOR;
    }

    /**
     * Returns true indicating that the screen accepts file drops.
     */
    public boolean acceptsFileDrop() {
        return true;
    }

    /**
     * Accepts files of a known image type; for other files returns false.
     */
    public boolean dropFile(File file) {
        // Files whose type cannot be determined are rejected before any bytes are read.
        if (HandsetImageType.getImageTypeForFile(file) == null) return false;
        try {
            // Any failure while reading the file or setting the theme image is traced and reported
            // as a refused drop.
            byte[] imageData = IOUtils.readFile(file);
            getHandsetTheme().setScreenSaverImage(imageData, file);
        } catch (Exception e) {
            Trace.printStackTrace(e);
            return false;
        }
        return true;
    }

    /**
     * Switches images and sets appropriate listeners.
     */
    protected void switchImages(HandsetImage oldImage, HandsetImage newImage, HandsetImageListener listener) {
        if (oldImage != null) oldImage.removeImageListener(listener);
        // The new image is only hooked up while the screen is visible, which keeps it consistent
        // with setVisible. Animated images restart so playback begins from the start.
        if (newImage != null && isVisible()) {
            newImage.addImageListener(listener);
            if (newImage.isAnimated()) newImage.restartAnimation();
        }
    }


    // Some helper classes

    private class ImageUpdateListener implements HandsetImageListener, Runnable {

        public void imageUpdate(HandsetImage image) {
            // Updates are ignored in power-save mode because the image is not painted then.
            if (isPowerSaveMode()) return;
            // Runs the repaint on the event dispatch thread, either directly or by queueing this
            // object.
            if (SwingUtilities.isEventDispatchThread()) run();
            else SwingUtilities.invokeLater(this);
        }

        public void run() {
            fireScreenChanged(0, 0, getWidth(), getHeight());
        }
    }

    private class PowerSaveTimer implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Moves to the next band and wraps after the last, giving 0, 1, 2, 3, 0 and so on. The
            // clock follows the band so it stays in the uncovered area.
            activeAreaIndex = (activeAreaIndex + 1) % ACTIVE_AREA_COUNT;
            setScreenComponentPos(clock, 0, ACTIVE_AREA_SIZE * activeAreaIndex);
            fireScreenChanged(0, 0, getWidth(), getHeight());
        }
    }

    private class PowerSaveModeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            // The repaint happens regardless of direction so that the bar appears or disappears at
            // once. The timer runs only while the new value is Boolean.TRUE.
            fireScreenChanged(0, 0, getWidth(), getHeight());
            if (Boolean.TRUE.equals(e.getNewValue())) {
                powerSaveTimer.start();
            } else {
                powerSaveTimer.stop();
            }
        }
    }

    private class ScrollTimeoutListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            // Applies the same [1000, 121000] clamp as getScrollTimeout, then sets both the first
            // and repeat delays.
            int newTimeOut = Math.min(MAX_TIMEOUT, Math.max(MIN_TIMEOUT, ((Integer)e.getNewValue()).intValue()));
            powerSaveTimer.setInitialDelay(newTimeOut);
            powerSaveTimer.setDelay(newTimeOut);
            // A running timer is restarted so the new delay takes effect immediately. A stopped
            // timer keeps the new delay for its next start.
            if (powerSaveTimer.isRunning()) powerSaveTimer.restart();
        }
    }

    private class ImageChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            HandsetImage oldImage = (HandsetImage) e.getOldValue();
            HandsetImage newImage = (HandsetImage) e.getNewValue();
            // Dispatches through the overridable switchImages, so Mini can redirect the listener
            // to its scaled copy.
            switchImages(oldImage, newImage, imageUpdateListener);
            fireScreenChanged(0, 0, getWidth(), getHeight());
        }
    }


    /**
     * Basic screen config data for the UI
     */
    protected static class Info implements HandsetScreenInfo {

        private static final int GAP = GUI.GAP;

        /**
         * Returns an instance of ScreenSaver.
         */
        public HandsetScreen createScreen(HandsetView hview, PropertySet properties) {
            return new ScreenSaver(hview, properties);
        }

        /**
         * Returns a short description of the screen displayed on the screen's tab.
         */
        public String getDescription() {
            return Resources.getString(RES_CLASS, RES_DESCRIPTION);
        }

        /**
         * Setup the screen properties for the given screen instace.
         */
        public void initScreenProperties(PropertySet properties) {
            // Creates the two properties with their defaults; the constructor relies on this
            // before it reads them.
            PropUtils.makeBooleanProperty(properties, PROP_POWER_SAVE_MODE, false);
            PropUtils.makeIntProperty(properties, PROP_SCROLL_TIMEOUT, DEFAULT_TIMEOUT);
        }

        /**
         * Returns no configurator unless the nokia.themes.screensaver.power-save-mode system
         * property was true when the class loaded.
         */
        public JComponent createScreenConfigurator(ThemeDevice device, PropertySet screenProps, String id) {
            if (powerSaveModeEnabled) {
                return createPowerSaveConfigurator(screenProps, id);
            } else {
                return null;
            }
        }

        protected JComponent createPowerSaveConfigurator(PropertySet screenProperties, String id) {
            // The editors work on a child property set created for the given id.
            PropertySet ps = screenProperties.createPropertySet(id);
            JComponent modeCb = PropertyEditors.createCheckBox(ps, PROP_POWER_SAVE_MODE,
                  new ResourceString(RES_CLASS, RES_POWER_SAVE_MODE));

            Property prop = ps.getProperty(PROP_SCROLL_TIMEOUT);
            int steps = 20;
            // With 20 steps, incr = (121000 - 1000) / 20 = 6000. The values run from vals[0] =
            // 121000 down to vals[20] = 1000, so the slider's left end is the slowest tick. This
            // matches the "slower" label on the left and "faster" on the right.
            int incr = (MAX_TIMEOUT - MIN_TIMEOUT) / steps;
            Integer[] vals = new Integer[steps + 1];
            for (int i = 0; i <= steps; i++) vals[i] = new Integer(MIN_TIMEOUT + incr * (steps - i));
            JComponent slider = PropertyEditors.createHorizontalSlider(prop, vals, null);

            ResourceLabel slow = new ResourceLabel(RES_CLASS, RES_SLOWER);
            slow.setHorizontalAlignment(ResourceLabel.LEFT);
            slow.setVerticalAlignment(ResourceLabel.TOP);
            ResourceLabel fast = new ResourceLabel(RES_CLASS, RES_FASTER);
            fast.setHorizontalAlignment(ResourceLabel.RIGHT);
            fast.setVerticalAlignment(ResourceLabel.TOP);
            JPanel labels = GUI.createRowPanel(new Component[]{slider, null, slow, fast});

            JPanel thePanel = GUI.createRowPanel(new Component[]{modeCb, null, labels, null});
            thePanel.setBorder(HandsetUtils.EMPTY_BORDER);

            // The slider and its labels are enabled only while power-save mode is on. The listener
            // handles later changes, and the next line sets the initial state.
            ps.addPropertyChangeListener(PROP_POWER_SAVE_MODE,
                  new EnableInPowerSaveMode(labels));
            if (!ps.getBooleanValue(PROP_POWER_SAVE_MODE, false)) GUI.enable(labels, false);
            return thePanel;
        }

        private class EnableInPowerSaveMode implements PropertyChangeListener {
            private JComponent component;

            EnableInPowerSaveMode(JComponent component) {
                this.component = component;
            }

            public void propertyChange(PropertyChangeEvent e) {
                // Any new value other than Boolean.TRUE, including null, disables the component.
                boolean enable = Boolean.TRUE.equals(e.getNewValue());
                GUI.enable(component, enable);
            }
        }

    }

    /**
     * Mini screen saver class, showing the image scaled to the second screen.
     */
    public static class Mini extends ScreenSaver {

        public static final HandsetScreenInfo MINI_INFO = new MiniInfo();

        private int mMiniHeight;
        private int mMiniWidth;

        HandsetImage mCur = null;
        HandsetImage mScaled = null;

        public Mini(HandsetView hview, PropertySet properties) {
            super(hview, properties);
            Handset hdevice = hview.getHandsetTheme().getHandsetDevice();
            // Uses the second-screen layout size when the device has one, and otherwise the full
            // screen size, in which case no border is visible.
            if (hdevice.getSecondScreenLayout() != null) {
                mMiniHeight = hdevice.getSecondScreenLayout().getScreenHeight();
                mMiniWidth = hdevice.getSecondScreenLayout().getScreenWidth();
            } else {
                mMiniHeight = super.getHeight();
                mMiniWidth = super.getWidth();
            }
        }

        protected HandsetImage getScreenSaverImage() {
            HandsetImage screenSaverImage = getHandsetView().getScreenSaverImage();
            // A new source image is cloned, and only the clone is scaled to the mini size and
            // attached to this screen. Before any non-null image arrives this returns null.
            if (screenSaverImage != null && screenSaverImage != mCur) {
                mCur = screenSaverImage;
                mScaled = screenSaverImage.cloneImage();
                mScaled.setScaleToBest(mMiniWidth, mMiniHeight);
                mScaled.setContainer(this, getParent(), true);
            }
            return mScaled;
        }

        protected void switchImages(HandsetImage oldImage, HandsetImage ignoredNewImage, HandsetImageListener listener) {
            // The passed-in new image is ignored. The listener is detached from the scaled clone
            // only when the old image is the source that clone was made from, and it is then
            // attached to the current clone.
            if (oldImage != null && oldImage == mCur) mScaled.removeImageListener(listener);
            HandsetImage newImage = getScreenSaverImage();
            if (newImage != null && isVisible()) {
                newImage.addImageListener(listener);
                if (newImage.isAnimated()) newImage.restartAnimation();
            }
        }

        /**
         * Paints the black rectangles used to display the image correctly.
         */
        protected void paintBackground(Graphics2D g, int tx, int ty) {
            super.paintBackground(g, tx, ty);
            g.setColor(Color.black);
            int saverWidth = super.getWidth();
            int saverHeight = super.getHeight();
            // These are the side margins that center the mini area. For example, a screen 128 wide
            // with a 96-wide mini area gives 16 pixels per side. y2 is the matching top and bottom
            // margin.
            int y1 = (super.getWidth() - mMiniWidth) / 2;
            int y2 = (super.getHeight() - mMiniHeight) / 2;
            // Four black fills cover the top, bottom, left and right margins around the mini area.
            // They are drawn after the superclass background, so they cover anything painted
            // outside that area.
            g.fillRect(tx, ty, super.getWidth(), y2);
            g.fillRect(tx, ty + y2 + mMiniHeight, super.getWidth(), super.getHeight());
            g.fillRect(tx, ty, y1, super.getHeight());
            g.fillRect(tx + y1 + mMiniWidth, ty, super.getWidth(), super.getHeight());
        }

        public int getWidth() {
            return super.getWidth();
        }

        public int getHeight() {
            return super.getHeight();
        }

        /**
         * Basic screen config data for the HandsetScreen class.
         */
        public static class MiniInfo extends Info {
            /**
             * Returns a new instance of ScreenSaver.Mini
             */
            public HandsetScreen createScreen(HandsetView hview, PropertySet properties) {
                return new Mini(hview, properties);
            }

            /**
             * Returns the description of this handset screen.
             */
            public String getDescription() {
                return Resources.getString(RES_CLASS, RES_MINI_DESCRIPTION);
            }
        }
    }

    static Class screenSaverClass;

    /**
     * A lookup failure is rethrown as NoClassDefFoundError, which surfaces during static
     * initialization of RES_CLASS.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
