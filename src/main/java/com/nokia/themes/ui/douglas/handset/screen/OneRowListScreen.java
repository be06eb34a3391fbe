package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.basic.TextComponent;
import com.nokia.themes.ui.basic.TextImageComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasScrollBar;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.HandsetThemeSpec;
import com.nokia.themes.ui.douglas.handset.HandsetUtils;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.themes.util.ResourceString;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 *  Handset screen showing a list with one row high text, with or without a status line
 *  and scrollbar.
 */
public class OneRowListScreen extends BackgroundScreen {
    // *** CONSTANTS ***
    private static final int RES_DESCRIPTION = 0;
    private static final int RES_SCREEN_TITLE = 1;
    // words for the soft keys
    private static final int RES_LEFT_SOFTKEY = 10;
    private static final int RES_MIDDLE_SOFTKEY = 11;
    private static final int RES_RIGHT_SOFTKEY = 12;
    // list elements
    private static final int RES_LIST_ENTRY_FIRST = 100;
    private static final int RES_LIST_ENTRY_COUNT = 7;
    // resource access class
    private static final Class RES_CLASS = OneRowListScreen.class;
    // property for user to change item
    private static final String PROP_ITEM = "current-item";
    // default image name used to highlight the current item
    private static final String STD_HIGHLIGHT_IMG = "qgn_bg_bordertype_list.png";
    // blank space to allow for status line etc.
    private static final int TOP_MARGIN = 0;

    // *** STATIC DATA ***
    public static final HandsetScreenInfo INFO = new Info();

    // *** INSTANCE DATA ***
    // properties
    private PropertySet properties;
    // listeners for user to change palette
    private ColorListener mTextColorListener;
    private ColorListener mHighlightColorListener;
    private ColorListener mHighlightBkgColorListener;
    // current highlight image
    private HandsetImage mHighlightImg;
    // widgets
    private DouglasStatusZone statusZone;
    private DouglasScrollBar scrollBar;
    private TextImageComponent[] listRows;
    private int numRows;  // total on screen
    private int topIndex;   // index of item at top of screen
    private int mCurSelection = 0; // index currently selected
    // true if the main screen, false for the mini
    private boolean mIsMain;
    
    
    public OneRowListScreen(HandsetView handsetView, PropertySet properties) {
        this(INFO, handsetView, properties, false);  // default is mini
    }
    
    protected OneRowListScreen(HandsetScreenInfo screenInfo, HandsetView handsetView,
            PropertySet properties, boolean isMain) {
        super(screenInfo, handsetView);
        this.properties = properties;

        mIsMain = isMain;
        DouglasLayout layout = handsetView.getLayout();
        PropertySet themeProps = handsetView.getHandsetTheme().getThemeProperties();
        HandsetThemeSpec.ColorItemSet colorItems;

        if (mIsMain) {
            colorItems = HandsetTheme.MAIN_COLORS;
            // layoutMain runs inside the constructor, so an override runs before any subclass
            // field initialisers.
            layoutMain(layout);
        } else {
            colorItems = HandsetTheme.MINI_COLORS;
        }

        // colour listeners
        mTextColorListener = new FontColorListener();
        mHighlightColorListener = new FontColorListener();
        // the highlight background uses a background colour listener
        mHighlightBkgColorListener = new ColorListener.Background() {
            public void propertyChange(PropertyChangeEvent ev) {
                super.propertyChange(ev);
                refreshRows();
            } // propertyChange
        }; // Background

        // initialise the colour listeners
        mTextColorListener.initPropertySet(themeProps, colorItems.MENU_FONT);
        mHighlightColorListener.initPropertySet(themeProps, colorItems.MENU_HL_FONT);
        mHighlightBkgColorListener.initPropertySet(themeProps, colorItems.CALENDAR_HL);

        // make the list components
        numRows = (layout.getListMainZ().getHeight() - TOP_MARGIN) / layout.getOneRowZ().getHeight();
        // Never fewer than three rows, even if the list zone is shorter. With a 100 pixel zone and
        // 40 pixel rows the division gives 2, raised to 3, so the third row extends past the zone.
        if (numRows < 3) numRows = 3;
        listRows = new TextImageComponent[numRows];
        int y = layout.getListMainZ().getY() + TOP_MARGIN;
        for (int i = 0; i < numRows; i++) {
            listRows[i] = createListRow(y, layout);
            y += layout.getOneRowZ().getHeight();
        }

        // add the optional selection image or border listener
        RowHighlightListener highlightListener;
        // Its setImageImpl stores the chosen image and redraws the rows. The rows already exist at
        // this point.
        highlightListener = new RowHighlightListener(
            layout.getOneRowZ().getWidth(), layout.getOneRowZ().getHeight(),
            handsetView.getHandsetDevice().getDefaultImage(STD_HIGHLIGHT_IMG));
        highlightListener.initPropertySet(themeProps, "highlight_list");

        // set initial value and a listener to update
        INFO.initScreenProperties(properties);
        properties.addPropertyChangeListener(PROP_ITEM, new ItemSwitchListener());
        // The stored item is applied after the listener is registered, so later changes from the
        // configurator move the selection.
        setSelectedIndex(properties.getIntValue(PROP_ITEM, 0));
    } // OneRowListScreen


    protected void layoutMain(DouglasLayout layout) {
        setLeftSoftKeyText(RES_CLASS, RES_LEFT_SOFTKEY);
        setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);
        setRightSoftKeyText(RES_CLASS, RES_RIGHT_SOFTKEY);

        // status line if use the main zones
        statusZone = new DouglasStatusZone(getGraphicsCategory(), RES_CLASS,
                RES_SCREEN_TITLE, layout);
        addScreenComponent(statusZone, layout.getStatusZ().getX(), layout.getStatusZ().getY());

        // battery+sigbar
        if (layout instanceof DouglasLayout.DouglasFive) {
            addBatteryBar();
            addSignalBar();
        }

        // scroll bar
        scrollBar = new DouglasScrollBar(
                getGraphicsCategory(), 1, RES_LIST_ENTRY_COUNT, 0, 1, layout);
        addScreenComponent(scrollBar,
                layout.getMenuScrollZ().getX(), layout.getMenuScrollZ().getY());
    } // layoutMain


    private TextImageComponent createListRow(int y, DouglasLayout layout) {
        TextImageComponent newRow = new TextImageComponent(
                layout.getOneRowZ().getWidth(), layout.getOneRowZ().getHeight(),
                TextComponent.WEST);
        newRow.setAlignment(TextComponent.WEST);
        newRow.setFont(layout.getFonts().getListChoiceNormalFont());
        newRow.setTextMargin(1, 2, 1, 2);
        addScreenComponent(newRow, 0, y);
        return newRow;
    } // createListRow


    private void setRowSelected(TextImageComponent row, boolean selected) {
        if (selected) {
            row.setBackgroundColorDirect(mHighlightBkgColorListener.getCurrentColor());
            row.setTextColorDirect(mHighlightColorListener.getCurrentColor());
            // Without an image the highlight colour alone marks the row.
            if (mHighlightImg != null) {
                row.setBackgroundImage(mHighlightImg.getImage(0));
            } // if
        } else {
            row.setBackgroundColorDirect(null);
            row.setTextColorDirect(mTextColorListener.getCurrentColor());
            // The cast selects the Image overload for the null argument.
            row.setBackgroundImage((Image) null);
        } // if .. else
    } // setRowSelected


    protected String getResString(int resource) {
        // This uses the fixed class rather than getClass(), so Mini reads the same resources as
        // this class.
        return Resources.getString(OneRowListScreen.class, resource);
    }


    // called directly (on current item property change) and indirectly (on palette change)
    private void setSelectedIndex(int newSelection) {
        // Repainting is suppressed while all rows change, so only the final state is drawn. The
        // finally block restores the earlier lock state even if an update throws.
        boolean lockState = setRepaint(false);
        mCurSelection = newSelection;
        try {
            // Only the clamped copy picks the highlighted row, the page and the status numbers.
            // mCurSelection keeps the raw value, so a refresh repeats the same outcome.
            int selection = Math.max(0, Math.min(newSelection, RES_LIST_ENTRY_COUNT - 1));
            // if current selection is off screen, change top of page to fix
            if (topIndex > selection) {
                topIndex = selection;  // move top to before current
            } else if (topIndex + numRows <= selection) {
                topIndex = selection - numRows + 1; // move bottom to after current (if one)
            } // if .. else
            for (int i = 0; i < numRows; i++) {
                int row = topIndex + i;
                setRowSelected(listRows[i], row == selection);
                // This tests the raw index. A value of RES_LIST_ENTRY_COUNT or more blanks every
                // row's text, while the highlight stays on the last entry's row.
                if (newSelection < RES_LIST_ENTRY_COUNT) {
                    String label = getResString(RES_LIST_ENTRY_FIRST + row);
                    listRows[i].setText(label);
                } else {
                    listRows[i].setText(null); // blank out
                } // if .. else
            } // for
            if (mIsMain) {
                // statusZone and scrollBar exist only when layoutMain ran, which mIsMain
                // guarantees. The status number and scroll position are 1-based.
                statusZone.setStatusNumber(selection + 1);
                scrollBar.setPosition(selection + 1);
            } // if
        } finally {
            setRepaint(lockState);
        } // try .. finally
    } // setSelectedIndex


    // redraw the rows with the current colours and highlight image
    // called by the colour and highlight listeners
    void refreshRows() {
        // Reapplies the stored raw selection, which may be out of range, using the listeners'
        // current colours and image.
        setSelectedIndex(mCurSelection);
    } // refreshRows


    public PropertySet getProperties() {
        return properties;
    } // getProperties


    // *** STATIC HELPER CLASSES ***

    protected static class Info implements HandsetScreenInfo {
        public HandsetScreen createScreen(HandsetView handsetView, PropertySet properties) {
            return new OneRowListScreen(handsetView, properties);
        } // createScreen

        public String getDescription() {
            return Resources.getString(RES_CLASS, RES_DESCRIPTION);
        } // getDescription

        public void initScreenProperties(PropertySet ps) {
            PropUtils.makeIntProperty(ps, PROP_ITEM, 0);
        } // initScreenProperties

        public JComponent createScreenConfigurator(ThemeDevice device, PropertySet screenProperties, String screenName) {
            PropertySet ps = screenProperties.createPropertySet(screenName);
            return new Configurator(ps);
        } // createScreenConfigurator


        private static class Configurator extends JScrollPane implements Runnable {
            private JComponent list;

            Configurator(PropertySet ps) {
                // Create the configurator.
                Property propItem = ps.getProperty(PROP_ITEM);
                ResourceString[] items = new ResourceString[RES_LIST_ENTRY_COUNT];
                Integer[] values = new Integer[RES_LIST_ENTRY_COUNT];
                for (int i = 0; i < items.length; i++) {
                    int index = RES_LIST_ENTRY_FIRST + i;
                    items[i] = new ResourceString(RES_CLASS, index);
                    // Values are 0-based entry indices, the same values PROP_ITEM holds and
                    // setSelectedIndex expects.
                    values[i] = new Integer(i);
                } // for
                list = PropertyEditors.createListBox(propItem, items, values);
                setViewportView(list);
                this.setBorder(HandsetUtils.NULL_BORDER);
                updateSubcomponentUI();
            } // constructor

            private void updateSubcomponentUI() {
                list.setBackground(UIManager.getColor("Panel.background"));
            } // updateSubcomponentUI


            public void updateUI() {
                super.updateUI();
                // JScrollPane's constructor calls updateUI before list is assigned, hence the null
                // check.
                if (list != null) {
                    // Deferred so that Panel.background is read after the look-and-feel change has
                    // finished.
                    SwingUtilities.invokeLater(this);
                } // if
            } // updateUI
            public void run() {
                updateSubcomponentUI();
            } // run
        } // Configurator
    } // Info


    public static class Mini extends OneRowListScreen {
        public static final HandsetScreenInfo MINI_INFO = new MiniInfo();

        public Mini(HandsetView handsetView, PropertySet properties) {
            super(MINI_INFO, handsetView, properties, false);
        }
        
        protected static class MiniInfo extends Info {
            public HandsetScreen createScreen(HandsetView handsetView, PropertySet properties) {
                return new Mini(handsetView, properties);
            } // createScreen
        }
    }


    // a derived class adds the capability for the highlight image to be set
    // - setImageImpl method over-ridden from base
    private class RowHighlightListener extends DefaultHandsetScreen.HighlightChangeListener {
        public RowHighlightListener(int width, int height, HandsetImage stdImage) {
            super(width, height, stdImage);
        } // constuctor

        public void setImageImpl(HandsetImage img) {
            mHighlightImg = img;
            refreshRows();
        } // setImageImpl
    } // RowHighlightListener
    
    
    private class ItemSwitchListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            // The property is created as an int property, so its new value is an Integer.
            setSelectedIndex(((Integer) e.getNewValue()).intValue());
        } // propertyChange
    } // ItemSwitchListener


    private class FontColorListener extends ColorListener.Font {
        public void propertyChange(PropertyChangeEvent ev) {
            super.propertyChange(ev);
            refreshRows();
        } // propertyChange
    } // FontColorListener

} // OneRowListScreen
