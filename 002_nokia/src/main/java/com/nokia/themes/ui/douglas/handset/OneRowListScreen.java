/*
 * Draws a simulated handset list screen with seven plain text entries, one per row, plus a titled
 * status zone, a scroll bar and soft key labels. The constructor creates one TextComponent for
 * each row that fits the layout's main list zone, then listens to the current-item property. Each
 * change to that property runs setSelectedIndex, which scrolls the visible window, highlights the
 * chosen row and updates the 1-based status number and scroll position. Info creates screens,
 * supplies the description, declares current-item and builds a Swing list box for picking it.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.basic.TextComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasScrollBar;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
import com.nokia.themes.util.ResourceString;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A one row list screen. 
 */
public class OneRowListScreen extends BackgroundScreen
{
    // localized string resource indices
    
    private static final int RES_DESCRIPTION = 0;
    private static final int RES_SCREEN_TITLE = 1;
    
    private static final int RES_LEFT_SOFTKEY = 10;
    private static final int RES_MIDDLE_SOFTKEY = 11;
    private static final int RES_RIGHT_SOFTKEY = 12;
    
    /**
     * Entry i is read from resource key 100 + i, so the seven entries use keys 100 to 106.
     */
    private static final int RES_LIST_ENTRY_FIRST = 100;
    private static final int RES_LIST_ENTRY_COUNT = 7;
    
    // resource constants

    private static final Class RES_CLASS = OneRowListScreen.class;
    private static final String RES_PATH = "resources/";

    /**
     * Int property holding the zero-based index of the highlighted entry.
     */
    private static final String PROP_ITEM = "current-item";

    private static final int TOP_MARGIN = 2;

    public static final HandsetScreenInfo INFO = new Info();

    private PropertySet properties;
    private DouglasStatusZone statusZone;
    private DouglasScrollBar scrollBar;
    private TextComponent[] listRows;
    private int numRows;
    /**
     * Index of the entry shown in the top row. Only setSelectedIndex changes it, and it keeps the
     * selected entry within the numRows visible rows.
     */
    private int topIndex;

    //-----------------------------------------------------------------------------    

    public OneRowListScreen(HandsetView handsetView, PropertySet screenProps)
    {
        this(INFO, handsetView, screenProps);
    }

    protected OneRowListScreen(HandsetScreenInfo info, HandsetView handsetView, PropertySet properties)
    {
        super(info, handsetView);
        this.properties = properties;

        DouglasLayout layout = handsetView.getLayout();

        // add the soft key texts
        
        setLeftSoftKeyText(RES_CLASS, RES_LEFT_SOFTKEY);
        // The middle key label is set once here and never changes with the selection.
        setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);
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
        
        numRows = (layout.getListMainZ().getHeight() - TOP_MARGIN) / layout.getOneRowZ().getHeight();
        // Partial rows are dropped: a 146-pixel zone with 20-pixel one-row zones gives (146 - 2) /
        // 20 = 7 rows. At least three rows are always created, even if they run past the zone.
        if (numRows < 3) numRows = 3;
        listRows = new TextComponent[numRows];
        // Rows are placed once, one one-row-zone height apart, starting below the top margin;
        // scrolling changes only their text and colors.
        int y = layout.getListMainZ().getY() + TOP_MARGIN;
        for (int i = 0; i < numRows; i++)
        {
            listRows[i] = createListRow(y, layout);
            y += layout.getOneRowZ().getHeight();
        }
        
        // initialize properties
                
        INFO.initScreenProperties(properties);

        // listen for changes in the current-item property
        
        properties.addPropertyChangeListener(PROP_ITEM, new ItemSwitchListener());
          
        // set the initial item index
        
        setSelectedIndex(properties.getIntValue(PROP_ITEM, 0));
    }

    private TextComponent createListRow(int y, DouglasLayout layout)
    {
        // Each row spans the full one-row zone width at x 0 and uses the normal list font with
        // west alignment.
        TextComponent text = new TextComponent(layout.getOneRowZ().getWidth(), layout.getOneRowZ().getHeight());

        text.setAlignment(TextComponent.WEST);
        text.setFont(layout.getFonts().getListChoiceNormalFont());
        text.setTextMargin(1, 2, 1, 2);
        addScreenComponent(text, 0, y);
        return text;
    }

    private void setRowSelected(TextComponent row, boolean selected)
    {
        if (selected)
        {
            // The highlight pixel comes from the screen, so the selected row follows the screen's
            // highlight setting; other rows use background 255 with text 215.
            row.setBackgroundColor(getHighlightPixel());
            row.setTextColor(0);
        }
        else
        {
            row.setBackgroundColor(255);
            row.setTextColor(215);
        }
    }

    private void setSelectedIndex(int selectedIndex)
    {
        // Repainting stays off during the batch of row, status and scroll bar updates. The earlier
        // setting is restored in finally even when an update throws.
        boolean repaint = setRepaint(false);

        try
        {
            // The raw index decides whether texts are shown, while the clamped index drives
            // scrolling and numbering. A request of 9 clamps to 6 and blanks every row, while -2
            // clamps to 0 and displays normally.
            int requestedIndex = selectedIndex;
            selectedIndex = Math.max(0, Math.min(selectedIndex, RES_LIST_ENTRY_COUNT - 1));

            // check if the top item should scroll
            
            if (topIndex > selectedIndex)
                topIndex = selectedIndex;
            else if (topIndex + numRows <= selectedIndex)
                topIndex = selectedIndex - numRows + 1;

            // update all rows
            
            for (int i = 0; i < numRows; i++)
            {
                // Row i shows entry topIndex + i. With 4 rows, topIndex 0 and entry 6 requested,
                // topIndex becomes 6 - 4 + 1 = 3, so the rows show entries 3 to 6 with the last
                // one highlighted.
                int itemIndex = topIndex + i;
                setRowSelected(listRows[i], itemIndex == selectedIndex);

                // Highlight colors are set before this check, so they still change when the texts
                // are blanked.
                if (requestedIndex < RES_LIST_ENTRY_COUNT)
                    listRows[i].setText(getResString(RES_LIST_ENTRY_FIRST + itemIndex));
                else
                    listRows[i].setText(null);
            }
            
            // update status zone and scrollbar positions
            
            statusZone.setStatusNumber(selectedIndex + 1);
            // Both are 1-based, so entry 0 is shown as 1.
            scrollBar.setPosition(selectedIndex + 1);
        }
        finally { setRepaint(repaint); }
    }

    public PropertySet getProperties() { return properties; }

    //-----------------------------------------------------------------------------

    protected static class Info implements HandsetScreenInfo
    {
        public HandsetScreen createScreen(HandsetView handsetView, PropertySet screenProps)
        {
            return new OneRowListScreen(handsetView, screenProps);
        }

        public String getDescription() { return Resources.getString(RES_CLASS, RES_DESCRIPTION); }

        public void initScreenProperties(PropertySet screenProps)
        {
            // Declares current-item as an int property with default 0, which the constructor needs
            // before it reads the value and attaches its listener.
            PropUtils.makeIntProperty(screenProps, PROP_ITEM, 0);
        }

        public JComponent createScreenConfigurator(ThemeDevice device, PropertySet baseProps, String screenName)
        {
            return new Configurator(baseProps.createPropertySet(screenName));
        }

        private static class Configurator extends JScrollPane implements Runnable
        {
            private JComponent list;
            
            Configurator(PropertySet props)
            {
                // Label i, read from key 100 + i, is paired with Integer i as its current-item
                // value in the list box.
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
                list.setBackground(UIManager.getColor("Panel.background"));
            }

            public void updateUI()
            {
                super.updateUI();
                // JScrollPane's constructor calls updateUI before list exists, hence the null
                // check. Later look and feel changes reset the list background on the event thread
                // after this update returns.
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
            // The cast assumes current-item holds an Integer, as declared in initScreenProperties.
            setSelectedIndex(((Integer) event.getNewValue()).intValue());
        }
    }
}
