/*
 * Presents a handset theme in the Douglas style. It builds the status-area indicators from bitmaps
 * stored per layout, places them in an indicator panel and creates the theme's screens lazily. The
 * constructor copies the static indicator templates, binds the copies to the handset's layout, and
 * adds each one as a bitmap component whose visibility is registered as a view property under the
 * indicator's name. It then sizes the panel to the status zone minus the clock. A listener on
 * "show-clock" runs that sizing again whenever the clock is toggled. Screens are built on first
 * request, and updateUI reaches only the screens already built.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.Theme;
import com.nokia.themes.ThemeScreen;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.basic.BitmapComponent;
import com.nokia.themes.ui.basic.IndicatorPanel;
import com.nokia.themes.ui.basic.ScreenComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasView;
import com.nokia.themes.util.BMPImage;
import com.nokia.themes.util.ResourceString;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.IOUtils;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Trace;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class HandsetView extends DouglasView {

    private static final int BORDER_FRAME_THICKNESS = 1;
    /**
     * Pixels kept free between the clock and the indicator panel when the clock is visible;
     * layoutStatusArea subtracts this gap along with the clock width.
     */
    private static final int CLOCK_GAP = 2;

    private static final Class RES_CLASS =
            HandsetView.class;
    private static final String RES_DIR = "resources/";

    public static final String PROP_TEXT_MESSAGE = "text-message";
    /**
     * Integer keys looked up against RES_CLASS through Resources and ResourceString; each property
     * has an icon key for its bitmap file name and the next key for its label.
     */
    private static final int RES_TM_ICON = 0;
    private static final int RES_TM_LABEL = 1;

    public static final String PROP_VOICE_MESSAGE = "voice-message";
    private static final int RES_VM_ICON = 2;
    private static final int RES_VM_LABEL = 3;

    public static final String PROP_SILENT = "silent";
    private static final int RES_SILENT_ICON = 4;
    private static final int RES_SILENT_LABEL = 5;

    public static final String PROP_ROAM = "roaming";
    private static final int RES_ROAM_ICON = 6;
    private static final int RES_ROAM_LABEL = 7;

    public static final String PROP_IR_ACTIVE = "ir-active";
    private static final int RES_IR_ICON = 8;
    private static final int RES_IR_LABEL = 9;

    public static final String PROP_KEYGUARD = "keyguard";
    private static final int RES_KEYGUARD_ICON = 10;
    private static final int RES_KEYGUARD_LABEL = 11;

    public static final String PROP_ALARM = "alarm";
    private static final int RES_ALARM_ICON = 12;
    private static final int RES_ALARM_LABEL = 13;

    /**
     * Shared templates; the array order is the order components are added to the panel. Alarm is
     * the only right-aligned entry, and only silent and text-message start visible. Callers get
     * copies from getIndicators so that setting a layout never touches these.
     */
    private static final Indicator[] indicators = {
            new Indicator(PROP_SILENT, RES_SILENT_ICON, RES_SILENT_LABEL, true),
                    new Indicator(PROP_ALARM, RES_ALARM_ICON, RES_ALARM_LABEL, false, Indicator.RIGHT),
                    new Indicator(PROP_TEXT_MESSAGE, RES_TM_ICON, RES_TM_LABEL, true),
                    new Indicator(PROP_VOICE_MESSAGE, RES_VM_ICON, RES_VM_LABEL, false),
                    new Indicator(PROP_ROAM, RES_ROAM_ICON, RES_ROAM_LABEL, false),
                    new Indicator(PROP_IR_ACTIVE, RES_IR_ICON, RES_IR_LABEL, false),
                    new Indicator(PROP_KEYGUARD, RES_KEYGUARD_ICON, RES_KEYGUARD_LABEL, false),
    };

    private HandsetScreen[] screens;
    private HandsetTheme theme;
    private Handset handset;
    private IndicatorPanel indicatorPanel;

    /**
     * Clones the array and then replaces every element with a new Indicator, because clone alone
     * would still share the template objects. The copies start with no cached label, icon or
     * bitmap, so these load for the given layout; a null layout leaves the default FOUR.
     */
    public static Indicator[] getIndicators(DouglasLayout layout) {
        Indicator[] indicators = (Indicator[]) HandsetView.indicators.clone();
        for (int i = 0; i < indicators.length; i++) {
            Indicator source = indicators[i];
            Indicator indicator = new Indicator(source.mPropName, source.mIconKey, source.mLabelKey,
                    source.mVisibleByDefault, source.mAlign);
            indicators[i] = indicator;
            indicator.setLayout(layout);
        }

        return indicators;
    }

    public HandsetView(HandsetTheme theme) {
        super(theme.getHandsetDevice());
        this.theme = theme;
        handset = this.theme.getHandsetDevice();
        // Slots stay null until getHandsetScreen fills them.
        screens = new HandsetScreen[handset.getScreenCount()];

        DouglasLayout layout = handset.getLayout();
        // The starting size comes from the status icon zone; layoutStatusArea overwrites the width
        // at the end of the constructor.
        indicatorPanel = new IndicatorPanel(layout.getStatusIconZ().getWidth(),
                layout.getStatusIconZ().getHeight());

        // Adding an indicator calls getBitmap, so each indicator's bitmap is read from resources
        // here under this layout.
        Indicator[] indicators = HandsetView.getIndicators(layout);

        for (int i = 0; i < indicators.length; i++) {
            addIndicator(indicators[i]);
        }

        // Sets the panel width for the current clock state; the listener added next keeps it in
        // step with later "show-clock" changes.
        layoutStatusArea();
        getViewProperties().addPropertyChangeListener("show-clock", new ClockListener());
    }

    public NokiaGraphicCategory getGraphicCategory() {
        return getDouglasDevice().getGraphicCategory();
    }

    public Theme getTheme() {
        return theme;
    }

    public final HandsetTheme getHandsetTheme() {
        return theme;
    }

    /**
     * Reads an image index from the theme properties, where the default -1 means none is set and
     * gives null. An index below the handset's image count returns that handset image. A larger
     * one falls back to the named default property, used only if it holds a HandsetImage; for
     * example, index 5 with 3 images consults the default.
     */
    private HandsetImage getImage(String keyPropertyName, String defaultPropertyName) {
        PropertySet properties = theme.getThemeProperties();
        int imageIndex = properties.getIntValue(keyPropertyName, -1);
        if (imageIndex >= 0) {
            if (imageIndex < handset.getImageCount()) {
                return handset.getImage(imageIndex);
            }
            Object value = properties.getValue(defaultPropertyName);
            if (value instanceof HandsetImage) {
                return (HandsetImage) value;
            }
        }

        return null;
    }

    public HandsetImage getWallpaperImage() {
        return theme.getWallpaperImage();
    }

    public HandsetImage getScreenSaverImage() {
        return theme.getScreenSaverImage();
    }

    private void addIndicator(Indicator indicator) {
        PropertySet viewProperties = getViewProperties();

        // getBitmap loads and caches the bitmap on first use, falling back to an empty BMPImage if
        // loading fails.
        BitmapComponent component = new BitmapComponent(indicator.getBitmap());
        component.setTransparentPixel(Indicator.TRANSPARENT_PIXEL);
        component.setVisible(indicator.isVisibleByDefault());
        // Ties this component's visibility to a view property named by the indicator, such as
        // "silent".
        viewProperties.addProperty(new ComponentVisibleProperty(component, indicator.getPropName()));

        indicatorPanel.addIndicator(component, indicator.getAlignment());
    }

    private class ClockListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent event) {
            HandsetView.this.layoutStatusArea();
        }
    }

    /**
     * The panel takes the whole status zone unless the clock shows. Example: zone width 96 and a
     * visible clock 30 wide gives 96 - (30 + 2) = 64.
     */
    private void layoutStatusArea() {
        ScreenComponent clock = getClock();
        int indicatorPanelWidth = handset.getLayout().getStatusZ().getWidth();
        if (clock.isVisible()) {
            indicatorPanelWidth -= (clock.getWidth() + CLOCK_GAP);
        }

        indicatorPanel.setWidth(indicatorPanelWidth);
    }

    public ScreenComponent getIndicatorPanel() {
        return indicatorPanel;
    }


    public ThemeScreen getScreen(int index) {
        return getHandsetScreen(index);
    }

    public HandsetScreen getHandsetScreen(int index) {
        // Builds the screen on first request from its screen info and per-screen properties. It is
        // made visible only if it is the current screen at that moment; an index outside the
        // screen count throws ArrayIndexOutOfBoundsException.
        if (screens[index] == null) {
            HandsetScreenInfo sinfo = handset.getHandsetScreenInfo(index);
            PropertySet props = getScreenProperties(index);
            screens[index] = sinfo.createScreen(this, props);
            screens[index].setVisible(index == getCurrentScreen());
        }
        return screens[index];
    }

    public void updateUI() {
        // Screens never requested are skipped, because they will be built fresh when first asked
        // for.
        for (int i = 0, n = screens.length; i < n; i++) {
            if (screens[i] != null) {
                screens[i].updateUI();
            }
        }
    }

    public static class Indicator {

        public static final IndicatorPanel.Align LEFT = IndicatorPanel.LEFT;
        public static final IndicatorPanel.Align RIGHT = IndicatorPanel.RIGHT;
        public static final IndicatorPanel.Align ALIGN_DEFAULT = IndicatorPanel.LEFT;

        /**
         * The same value goes to the panel component's setTransparentPixel and to createImage in
         * getIcon, so the panel and the icon treat the same pixel as transparent.
         */
        private static final int TRANSPARENT_PIXEL = 0xff;

        private boolean mVisibleByDefault;
        private int mIconKey;
        private int mLabelKey;
        private String mPropName;
        private Icon mIcon;
        private ResourceString mLabel;
        private BMPImage mBitmap;
        private IndicatorPanel.Align mAlign;
        /**
         * Layout used to build resource paths until setLayout is called with a non-null value.
         */
        private DouglasLayout mLayout = DouglasLayout.FOUR;

        public Indicator(String propName, int iconKey, int labelKey, boolean visibleByDefault) {
            this(propName, iconKey, labelKey, visibleByDefault, ALIGN_DEFAULT);
        }

        public Indicator(String propName, int iconKey, int labelKey, boolean visibleByDefault,
                IndicatorPanel.Align align) {
            mPropName = propName;
            mIconKey = iconKey;
            mLabelKey = labelKey;
            mVisibleByDefault = visibleByDefault;
            mAlign = align;
        }

        public IndicatorPanel.Align getAlignment() {
            return mAlign;
        }

        /**
         * A null layout is ignored and the current one is kept; calling this after getBitmap or
         * getIcon has cached a result does not reload it.
         */
        public void setLayout(DouglasLayout layout) {
            if (layout != null) {
                mLayout = layout;
            }
        }

        public boolean isVisibleByDefault() {
            return mVisibleByDefault;
        }

        public String getPropName() {
            return mPropName;
        }

        public ResourceString getLabel() {
            // Created once and cached, so toString and later callers share the same label.
            if (mLabel == null) {
                mLabel = new ResourceString(getResClass(), mLabelKey);
            }
            return mLabel;
        }

        public String toString() {
            return getLabel().toString();
        }

        public Icon getIcon() {
            // Built from the cached bitmap, so the icon stays tied to whichever layout was in
            // effect when the bitmap first loaded.
            if (mIcon == null) {
                Image image = getBitmap().createImage(TRANSPARENT_PIXEL);
                mIcon = new ImageIcon(image);
            }

            return mIcon;
        }

        private ImageIcon createIcon() {
            ImageIcon icon = null;

            String fileName = Resources.getString(getResClass(), mIconKey);
            String iconPath = new StringBuffer().append(RES_DIR)
                    .append(mLayout.getName())
                    .append('/')
                    .append(fileName).toString();

            mIcon = Resources.getIcon(getResClass(), mIconKey);

            InputStream iconStream = getResClass().getResourceAsStream(iconPath);
            if (iconStream != null) {
                try {
                    byte[] byteArray = IOUtils.readStream(iconStream);
                    icon = new ImageIcon(byteArray);
                } catch (IOException e) {
                } finally {
                    try {
                        iconStream.close();
                    } catch (IOException e) {
                    }
                }
            }

            if (icon == null) {
                icon = new ImageIcon(new BMPImage().getImage());
            }

            return icon;
        }

        public BMPImage getBitmap() {
            if (mBitmap == null) {
                try {
                    // The path is "resources/" plus the layout name, a slash and the file name
                    // from the icon key, resolved relative to RES_CLASS's package.
                    String fileName = Resources.getString(getResClass(), mIconKey);
                    String bitmapPath = new StringBuffer().append(RES_DIR)
                            .append(mLayout.getName())
                            .append('/')
                            .append(fileName).toString();
                    mBitmap = new BMPImage(getResClass().getResourceAsStream(bitmapPath));
                } catch (Exception e) {
                    Trace.Warning.printStackTrace(e);
                    mBitmap = new BMPImage();
                }
            }

            return mBitmap;
        }

        /**
         * Every indicator resource, from label strings to file names and bitmaps, is resolved
         * against HandsetView's class.
         */
        protected static Class getResClass() {
            return RES_CLASS;
        }
    }
}
