/*
 * Draws a simulated handset screen with a seven-entry list, where each entry shows a marked or
 * unmarked icon, along with a titled status zone, a scroll bar and soft key labels. The
 * constructor builds a fixed pool of Row objects sized to fit the layout's main list zone. It then
 * listens to the current-item property, so each change runs setSelectedIndex, which scrolls the
 * window of rows, recolors them and updates the middle soft key, the status number and the scroll
 * bar. Mark states are read from a static table shared by all instances. Info creates screens,
 * supplies the description and builds a Swing list box for choosing the current item.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.basic.Background;
import com.nokia.themes.ui.basic.BitmapComponent;
import com.nokia.themes.ui.basic.TextComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasScrollBar;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
import com.nokia.themes.util.BMPImage;
import com.nokia.themes.util.ResourceString;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Trace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Multi selection list screen.
 */
public class MultiSelectionScreen extends BackgroundScreen
{
    // localized string resource indices

    private static final int RES_DESCRIPTION = 0;
    private static final int RES_SCREEN_TITLE = 1;

    private static final int RES_LEFT_SOFTKEY = 10;
    private static final int RES_MIDDLE_SOFTKEY_MARK = 11;
    private static final int RES_MIDDLE_SOFTKEY_UNMARK = 12;
    private static final int RES_RIGHT_SOFTKEY = 13;

    private static final int RES_BITMAP_MARKED = 20;
    private static final int RES_BITMAP_UNMARKED = 21;

    /**
     * List entry texts use consecutive resource keys starting at 100, so entry i is read from key
     * 100 + i; for example, entry 3 comes from key 103.
     */
    private static final int RES_LIST_ENTRY_FIRST = 100;
    private static final int RES_LIST_ENTRY_COUNT = 7;

    // initial selection states
    
    private static final boolean[] marks = { true, true, false, false, true, false, false };
        
    // resource constants

    private static final Class RES_CLASS = MultiSelectionScreen.class;
    private static final String RES_DIR = "resources/";
    private static final String MARKED_BITMAP = "qgn_list_marked.bmp";
    private static final String UNMARKED_BITMAP = "qgn_list_unmarked.bmp";

    private static final int TOP_MARGIN = 2;

    /**
     * Names the int property that holds the zero-based index of the highlighted entry; both the
     * screen and the configurator list box work through it.
     */
    private static final String PROP_ITEM = "current-item";

    // cached bitmaps

    private BMPImage markedBitmap;
    /**
     * Each bitmap is loaded on first use by the getters below and then reused by every row of this
     * screen.
     */
    private BMPImage unmarkedBitmap;

    // the singleton instance of the info object

    public static final HandsetScreenInfo INFO = new Info();

    private PropertySet properties;

    private DouglasStatusZone statusZone;
    private DouglasScrollBar scrollBar;
    private Row[] listRows;
    private int numRows;
    /**
     * Index of the entry shown in the first row. It starts at 0 and only setSelectedIndex moves
     * it, always keeping the selected entry inside the window of numRows rows.
     */
    private int topIndex;

    //-----------------------------------------------------------------------------

    public MultiSelectionScreen(HandsetView handsetView, PropertySet screenProps)
    {
        this(INFO, handsetView, screenProps);
    }

    protected MultiSelectionScreen(HandsetScreenInfo info, HandsetView handsetView, PropertySet properties)
    {
        super(info, handsetView);
        this.properties = properties;

        DouglasLayout layout = handsetView.getLayout();
        
        // add the soft key texts
        
        setLeftSoftKeyText(RES_CLASS, RES_LEFT_SOFTKEY);
        // The middle key starts with the mark label; setSelectedIndex switches it to unmark
        // whenever the highlighted entry is marked.
        setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY_MARK);
        setRightSoftKeyText(RES_CLASS, RES_RIGHT_SOFTKEY);

        // add the status zone

        statusZone = new DouglasStatusZone(getGraphicsCategory(), RES_CLASS, RES_SCREEN_TITLE, layout);
        addScreenComponent(statusZone, layout.getStatusZ().getX(), layout.getStatusZ().getY());

        // Douglas 5 has status bars
                        
        if (layout instanceof DouglasLayout.DouglasFive)
        {
            addBatteryBar();
            addSignalBar();
        }
        
        // add the scrollbar
        
        scrollBar = new DouglasScrollBar(getGraphicsCategory(), 1, RES_LIST_ENTRY_COUNT, 0, 1, layout);
        addScreenComponent(scrollBar, layout.getMenuScrollZ().getX(), layout.getMenuScrollZ().getY());

        // create enough list rows for the maximum num of rows that can fit in the main list zone
        
        numRows = (layout.getListMainZ().getHeight() - TOP_MARGIN) / layout.getSelListTxtZ().getHeight();
        // Integer division drops a partial row: a 146-pixel list zone with 24-pixel rows gives
        // (146 - 2) / 24 = 6 rows. A layout too short for three rows still gets three, and the
        // extra rows extend below the zone.
        if (numRows < 3) numRows = 3;
        listRows = new Row[numRows];
        // Rows are stacked downward from the top margin, each one text-zone height below the last.
        // They are created only once, and scrolling changes only their content.
        int y = layout.getListMainZ().getY() + TOP_MARGIN;
        for (int i = 0; i < numRows; i++)
        {
            listRows[i] = new Row(layout, y);
            y += layout.getSelListTxtZ().getHeight();
        }

        // initialize properties
        
        INFO.initScreenProperties(properties);

        // listen for changes in the current-item property and update the display
        
        properties.addPropertyChangeListener(PROP_ITEM, new ItemSwitchListener());

        // set the initial item index

        setSelectedIndex(properties.getIntValue(PROP_ITEM, 0));
    }

    private BMPImage getMarkedBitmap()
    {
        // The file is loaded through loadBitmap on the first request and kept in the field, so
        // later calls return the same image.
        if (markedBitmap == null) markedBitmap = loadBitmap(MARKED_BITMAP);
        return markedBitmap;
    }

    private BMPImage getUnmarkedBitmap()
    {
        if (unmarkedBitmap == null) unmarkedBitmap = loadBitmap(UNMARKED_BITMAP);
        return unmarkedBitmap;
    }

    /**
     * Callers pass the row's stored mark state, so the chosen icon always matches that state.
     */
    private BMPImage getBitmap(boolean marked) { return marked ? getMarkedBitmap() : getUnmarkedBitmap(); }

    private void setSelectedIndex(int selectedIndex)
    {
        // Repainting is turned off while the rows, soft key, status zone and scroll bar change.
        // The finally block restores the earlier setting even if an update throws.
        boolean repaint = setRepaint(false);

        try
        {
            // The raw value is kept because an index past the last entry hides every row, while
            // the clamped value still drives scrolling and the status number. For example, 9
            // clamps to 6 but hides all rows, and -2 clamps to 0 and displays normally.
            int requestedIndex = selectedIndex;
            selectedIndex = Math.max(0, Math.min(selectedIndex, RES_LIST_ENTRY_COUNT-1));

            // check if the top item should scroll
            
            if (topIndex > selectedIndex)
                topIndex = selectedIndex;
            else if (topIndex + numRows <= selectedIndex)
                topIndex = selectedIndex - numRows + 1;
                            
            // update all rows
            
            for (int i = 0; i < numRows; i++)
            {
                // The window moves only as far as needed. With 4 rows, topIndex 0 and entry 5
                // requested, topIndex becomes 5 - 4 + 1 = 2, so the rows show entries 2 to 5 with
                // the last one highlighted; requesting entry 1 next sets topIndex to 1.
                int itemIndex = topIndex + i;
                Row listRow = listRows[i];
                // Marked and selected are set before visibility because a hidden Row only stores
                // them, and the later setVisible(true) applies both. This is how rows, which are
                // created hidden, get their first icons and colors.
                listRow.setMarked(marks[itemIndex]);

                // change middle soft key string depending on whether the currently active element is marked
                
                listRow.setSelected(itemIndex == selectedIndex);
                
                if (itemIndex == selectedIndex)
                {
                    // Only the highlighted row decides the middle key: a marked entry offers
                    // unmark, and an unmarked entry offers mark.
                    setMiddleSoftKeyText(RES_CLASS, marks[itemIndex] ?
                        RES_MIDDLE_SOFTKEY_UNMARK : RES_MIDDLE_SOFTKEY_MARK);

                    listRow.setSelected(true);
                }
                else
                    listRow.setSelected(false);

                // update the list row text (or if the requested index has no entry, set the row invisible)
                
                if (requestedIndex < RES_LIST_ENTRY_COUNT)
                {
                    // Row i shows the text at key 100 + topIndex + i; for example, row 1 with
                    // topIndex 2 reads key 103.
                    listRow.setText(getResString(RES_LIST_ENTRY_FIRST + itemIndex));
                    listRow.setVisible(true);
                }
                else
                    listRow.setVisible(false);
            }
            
            // update status zone and scrollbar positions
            
            statusZone.setStatusNumber(selectedIndex + 1);
            // Both values are 1-based, so entry 0 is shown as 1 and the last entry as 7.
            scrollBar.setPosition(selectedIndex + 1);
        }
        finally { setRepaint(repaint); }
    }

    public PropertySet getProperties() { return properties; }

    //-----------------------------------------------------------------------------

    private static BMPImage getBMP(String fileName)
    {
        try
        {
            // Reads the file from the resources folder beside this class. Any exception is traced
            // and replaced by an empty BMPImage, so a caller never receives null from this method.
            return new BMPImage(RES_CLASS.getResourceAsStream(RES_DIR + fileName));
        }
        catch (Exception e)
        {
            Trace.printStackTrace(e);
            Trace.Warning.println("failed to load bitmap " + fileName);
            return new BMPImage();
        }
    }

    //-----------------------------------------------------------------------------

    private class Row
    {
        /**
         * One list line made of three components at the same y: a background strip, a mark icon
         * over the graphic zone and a text label. The Row keeps its last marked, selected and
         * visible states, so each setter touches the components only when a value actually
         * changes.
         */
        private int y;
        private Background background;
        private BitmapComponent icon;
        private TextComponent text;
        private boolean marked;
        private boolean selected;
        /**
         * Rows start hidden, so setMarked and setSelected only store their values until
         * setVisible(true) draws them.
         */
        private boolean visible = false;

        Row(DouglasLayout layout, int y)
        {
            this.y = y;

            // the background spans the graphic zone and the list text zone

            int back = 255;
            
            // The strip starts at x 0, spans both zones and takes its height from the graphic
            // zone.
            int width = layout.getSelListGraZ().getWidth() + layout.getSelListTxtZ().getWidth();
            background = new Background(width, layout.getSelListGraZ().getHeight(), back);
            addScreenComponent(background, 0, y);
            
            // the selection icon is centered in the graphic zone
            
            icon = new BitmapComponent(layout.getSelListGraZ().getWidth(), layout.getSelListGraZ().getHeight());
            icon.setAlignment(BitmapComponent.CENTER);
            // The icon treats pixel value 255, the same value as the strip, as transparent, so the
            // strip shows through.
            icon.setTransparentPixel(back);
            icon.setMargin(1, 1, 1, 1);
            addScreenComponent(icon, 0, y);

            text = new TextComponent(layout.getSelListTxtZ().getWidth(), layout.getSelListTxtZ().getHeight(), TextComponent.WEST);
            text.setFont(layout.getFonts().getListChoiceNormalFont());
            text.setTextMargin(1, 0, 1, 2);
            // The text starts in value 255, matching the strip, until setColors gives it a visible
            // color.
            text.setTextColor(back);
            addScreenComponent(text, layout.getSelListTxtZ().getX(), y); 
        }

        int getY() { return y; }

        void setText(String str) { text.setText(str); }

        void setMarked(boolean marked)
        {
            if (this.marked != marked)
            {
                this.marked = marked;
                // While the row is hidden, only the new state is kept, and setVisible applies it
                // later.
                if (visible) icon.setBitmap(getBitmap(marked));
            }
        }

        void setVisible(boolean visible)
        {
            if (this.visible != visible)
            {
                this.visible = visible;
                
                if (visible)
                {
                    setColors();
                    icon.setBitmap(getBitmap(marked)); 
                }
                else
                {
                    // Hiding paints the strip and text in the same value 255 and clears the icon.
                    // The text string itself stays for when the row is shown again.
                    int c = 255;
                    background.setBackground(c);
                    text.setTextColor(c);
                    icon.setBitmap((BMPImage) null);
                }
            }
        }

        void setSelected(boolean selected)
        {
            if (this.selected != selected)
            {
                this.selected = selected;
                // Colors are applied only to a visible row; a hidden row picks them up when
                // setVisible shows it.
                if (visible) setColors();
            }
        }

        private void setColors()
        {
            int backColor, textColor;
            if (selected)
            {
                // The highlight pixel is taken from the screen, so highlighted rows follow the
                // screen's highlight setting.
                backColor = getHighlightPixel();
                textColor = 0;
            }
            else
            {
                backColor = 255;
                textColor = 215;
            }
            
            background.setBackground(backColor);
            text.setTextColor(textColor);
        }
    }

    //-----------------------------------------------------------------------------

    protected static class Info implements HandsetScreenInfo
    {
        public HandsetScreen createScreen(HandsetView handsetView, PropertySet screenProps)
        {
            // Each call builds a new screen bound to the given view and property set.
            return new MultiSelectionScreen(handsetView, screenProps);
        }

        public String getDescription()
        {
            return Resources.getString(RES_CLASS, RES_DESCRIPTION);
        }

        public void initScreenProperties(PropertySet screenProps)
        {
            // Declares current-item as an int property with default 0; the constructor relies on
            // this before reading the property and registering its listener.
            PropUtils.makeIntProperty(screenProps, PROP_ITEM, 0);
        }

        public JComponent createScreenConfigurator(ThemeDevice device, PropertySet baseProps, String screenName)
        {
            // The configurator edits a property set created from baseProps under the given screen
            // name.
            return new Configurator(baseProps.createPropertySet(screenName));
        }

        private static class Configurator extends JScrollPane implements Runnable
        {
            private JComponent list;
            
            Configurator(PropertySet props)
            {
                // Builds parallel arrays so that list label i, read from key 100 + i, is paired
                // with Integer i as its current-item value.
                Property itemProp = props.getProperty(PROP_ITEM);
                
                ResourceString[] items = new ResourceString[RES_LIST_ENTRY_COUNT];
                Integer[] ints = new Integer[RES_LIST_ENTRY_COUNT]; 
                for (int i = 0; i < RES_LIST_ENTRY_COUNT; i++)
                {
                    items[i] = new ResourceString(RES_CLASS, RES_LIST_ENTRY_FIRST + i);
                    ints[i] = new Integer(i);
                }
                
                list = PropertyEditors.createListBox(itemProp, items, ints);
                setViewportView(list);
                setBorder(HandsetUtils.NULL_BORDER);
                updateSubcomponentUI();
            }

            private void updateSubcomponentUI()
            {
                // The list takes the look and feel's panel color so it blends with the surrounding
                // panels.
                list.setBackground(UIManager.getColor("Panel.background"));
            }

            public void updateUI()
            {
                super.updateUI();
                // JScrollPane's constructor calls updateUI before list is assigned, which is why
                // the null check is needed. Later look and feel changes reapply the panel color on
                // the event thread once the current update has returned.
                if (list != null) SwingUtilities.invokeLater(this);
            }

            public void run() { updateSubcomponentUI(); }
        }
    }

    //-----------------------------------------------------------------------------

    // listen for changes in the current-item property
                
    private class ItemSwitchListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent event)
        {
            // The cast to Integer relies on current-item being declared as an int property in
            // initScreenProperties.
            setSelectedIndex(((Integer) event.getNewValue()).intValue());
        }
    }

    //-----------------------------------------------------------------------------

    private static class SampleImage
    {
        private int key;
        private HandsetImage image;
        
        SampleImage(int key) { this.key = key; }
        
        /**
         * The file name is the resource string stored under key.
         */
        String getFileName() { return Resources.getString(RES_CLASS, key); }
        
        HandsetImage getHandsetImage()
        {
            // Creates the HandsetImageResource on the first call, passing key for both key
            // arguments, and returns that same object on later calls.
            if (image == null)
            {
                image = new HandsetImageResource(RES_CLASS, key, key);
            }
            
            return image;
        }
    }
}
