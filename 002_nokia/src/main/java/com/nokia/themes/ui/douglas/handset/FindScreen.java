/*
 * Builds a fixed mock-up of a find screen for a handset preview. It shows soft-key labels, a
 * status zone with a header, and four list entries below the status zone, with the first one
 * highlighted. It also shows a bordered search field with an icon and a search string. The
 * constructor places every part once, using the zones of the view's DouglasLayout, and all texts
 * come from resources keyed by this class. The nested Info creates the screen and gives its
 * description, but it defines no editable properties and no configurator.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.basic.Background;
import com.nokia.themes.ui.basic.BitmapComponent;
import com.nokia.themes.ui.basic.WrapTextComponent;
import com.nokia.themes.ui.douglas.DouglasBorder;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropertySet;

import javax.swing.JComponent;

public class FindScreen extends BackgroundScreen {
    private static final int RES_DESCRIPTION = 0;
    private static final int RES_HEADER = 1;
    private static final int RES_LEFT_SOFTKEY = 10;
    private static final int RES_MIDDLE_SOFTKEY = 11;
    private static final int RES_RIGHT_SOFTKEY = 12;
    private static final int RES_SEARCH_STRING = 100;
    private static final int RES_ENTRY_1 = 101;
    private static final int RES_ENTRY_2 = 102;
    private static final int RES_ENTRY_3 = 103;
    private static final int RES_ENTRY_4 = 104;

    /**
     * Resolves the class once and caches it in findScreenClass. Every Resources lookup made with
     * this value resolves against FindScreen's resources, even when called from a subclass.
     */
    private static final Class RES_CLASS = (FindScreen.findScreenClass == null ? (FindScreen.findScreenClass = classForName("com.nokia.themes.ui.douglas.handset.FindScreen")) : FindScreen.findScreenClass);

	private static final String PB_FIND = "qgn_indi_pb_find.bmp";

    public static final HandsetScreenInfo INFO = new Info();

    private PropertySet properties;

    static Class findScreenClass;

    public FindScreen(HandsetView view, PropertySet properties) {
        this(INFO, view, properties);
    }

    /**
     * Lets a subclass pass its own info while reusing this layout. The properties are only stored
     * and handed to INFO's initializer.
     */
    public FindScreen(HandsetScreenInfo info, HandsetView view, PropertySet properties) {
        super(info, view);
        this.properties = properties;

        DouglasLayout layout = view.getLayout();
        setLeftSoftKeyText(RES_CLASS, RES_LEFT_SOFTKEY);
        setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);
        setRightSoftKeyText(RES_CLASS, RES_RIGHT_SOFTKEY);

        DouglasStatusZone statusZone = new DouglasStatusZone(getGraphicsCategory(), RES_CLASS, RES_HEADER, layout);
        addScreenComponent(statusZone, layout.getStatusZ().getX(), layout.getStatusZ().getY());

        // Only the DouglasFive layout shows battery and signal bars on this screen.
        if (layout instanceof DouglasLayout.DouglasFive) {
            addBatteryBar();
            addSignalBar();
        }

        // Entries start two below the status zone and then follow one row height apart. For
        // example, with a status height of 20 and a row height of 18, the four rows land at y =
        // 22, 40, 58 and 76.
        int menuItemHeight = layout.getRNameListZ().getHeight();
        int y = layout.getStatusZ().getHeight() + 2;

        addMenuItem(layout, y, RES_ENTRY_1, true);
        y += menuItemHeight;
        addMenuItem(layout, y, RES_ENTRY_2, false);
        y += menuItemHeight;
        addMenuItem(layout, y, RES_ENTRY_3, false);
        y += menuItemHeight;
        addMenuItem(layout, y, RES_ENTRY_4, false);

        // Frame of the search field, sized to the FindBrZ zone and drawn with border type 2 for
        // the current graphics category.
        Background entryBack = new Background(layout.getFindBrZ().getWidth(),
                layout.getFindBrZ().getHeight(),
                0,
                DouglasBorder.getBorderType2(layout, getGraphicsCategory()));

        addScreenComponent(entryBack, layout.getFindBrZ().getX(), layout.getFindBrZ().getY());

        BitmapComponent icon = new BitmapComponent(loadBitmap(PB_FIND));
        icon.setTransparentPixel(255);
        addScreenComponent(icon, layout.getFindGraZ().getX(), layout.getFindGraZ().getY());
		
        WrapTextComponent search = new WrapTextComponent(layout.getFindEditZ().getWidth(),
                layout.getFindEditZ().getHeight());
        search.setTextColor(215);
        search.setBackgroundColor(0x00000000);
        search.setFont(layout.getFonts().getFindPopupFont());
        search.setText(getResString(RES_SEARCH_STRING));

        addScreenComponent(search, layout.getFindEditZ().getX(), layout.getFindEditZ().getY());

        // INFO's initializer is empty, so this adds no properties.
        INFO.initScreenProperties(properties);
    }

    /**
     * Adds one list row that spans the RNameListZ width, at x = 0 and the given y. The selected
     * row gets the highlight pixel as its background and text colour 0, while the other rows keep
     * their default background and use colour 215.
     */
    private void addMenuItem(DouglasLayout layout, int y, int resource, boolean selected) {
        WrapTextComponent menuItem = new WrapTextComponent(layout.getRNameListZ().getWidth(),
                layout.getRNameListZ().getHeight());
        menuItem.setAlignment(WrapTextComponent.WEST);
        menuItem.setFont(layout.getFonts().getNameListFont());
        menuItem.setText(getResString(resource));
        menuItem.setTextMargin(0, 2, 0, 2);


        if (selected) {
           menuItem.setBackgroundColor(getHighlightPixel());
           menuItem.setTextColor(0x00000000);
        } else {
            menuItem.setTextColor(215);
        }
        
        addScreenComponent(menuItem, 0, y);
    }

    public PropertySet getProperties() {
        return properties;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so this can be called from
     * a static field initializer.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * createScreen always builds a plain FindScreen, and createScreenConfigurator returns null, so
     * this screen offers no editor.
     */
    protected static class Info implements HandsetScreenInfo {

        public HandsetScreen createScreen(HandsetView view, PropertySet properties) {
            return new FindScreen(view, properties);
        }

        public String getDescription() {
            return Resources.getString(RES_CLASS, RES_DESCRIPTION);
        }

        public void initScreenProperties(PropertySet properties) {
        }

        public JComponent createScreenConfigurator(ThemeDevice device, PropertySet properties, String name) {
            return null;
        }
    }
}
