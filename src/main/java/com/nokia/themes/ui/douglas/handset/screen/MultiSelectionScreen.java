/*
 * Renders a preview of a multi-selection list screen for a handset theme: a status zone with title
 * and position number, a scroll bar, and a column of rows that each show a mark or unmark icon and
 * an entry label. The constructor builds the fixed components and rows, then listens on the
 * "current-item" property so that each change of that integer re-runs setSelectedIndex. That
 * method scrolls the visible window, restyles each row, and updates the middle soft key, the
 * status number and the scroll position. Mark states come from a fixed static pattern, and the
 * nested Info supplies the factory, description, default property and a Swing list-box
 * configurator for the same property.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.basic.Background;
import com.nokia.themes.ui.basic.BitmapComponent;
import com.nokia.themes.ui.basic.TextComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasScrollBar;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetImageResource;
import com.nokia.themes.ui.douglas.handset.HandsetUtils;
import com.nokia.themes.ui.douglas.handset.HandsetView;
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
 * MultiSelection screen.
 */
public class MultiSelectionScreen extends BackgroundScreen {
    private static final int RES_DESCRIPTION = 0;
    private static final int RES_SCREEN_TITLE = 1;
    private static final int RES_LEFT_SOFTKEY = 10;
    private static final int RES_MIDDLE_SOFTKEY_MARK = 11;
    private static final int RES_MIDDLE_SOFTKEY_UNMARK = 12;
    private static final int RES_RIGHT_SOFTKEY = 13;
    private static final int RES_LIST_ENTRY_FIRST = 100;
    private static final int RES_LIST_ENTRY_COUNT = 7;

    /**
     * Fixed mark pattern indexed by entry number; for example, entry 4 reads marks[4], which is
     * true, so it shows the marked icon.
     */
    private static final boolean[] marks = new boolean[]{
        true,true,false,false,
        true,false,false,true
    };

    private static final Class RES_CLASS = MultiSelectionScreen.class;
    private static final String RES_DIR = "resources/";
    private static final Class RES_IMAGE_CLASS = HandsetImage.class;
    private static final String MARKED_BITMAP = "qgn_list_marked.bmp";
    private static final String UNMARKED_BITMAP = "qgn_list_unmarked.bmp";
    private static final int TOP_MARGIN = 2;

    /**
     * Integer property holding the selected entry index; it is read by the constructor, watched by
     * ItemSwitchListener and edited by the configurator list box.
     */
    private static final String PROP_ITEM = "current-item";

    /**
     * Each bitmap is loaded on the first request through its getter and then kept, so a bitmap
     * that is never shown is never loaded.
     */
    private BMPImage markedBitmap;
    private BMPImage unmarkedBitmap;

    public static final HandsetScreenInfo INFO = new Info();

    private PropertySet properties;
    private DouglasStatusZone statusZone;
    private DouglasScrollBar scrollBar;

    /**
     * listRows[i] displays entry topIndex+i, and topIndex is moved only as far as needed to keep
     * the selected entry inside the window.
     */
    private Row[] listRows;
    private int numRows;
    private int topIndex;

    public MultiSelectionScreen(HandsetView view, PropertySet ps) {
        this(INFO, view, ps);
    }

    protected MultiSelectionScreen(HandsetScreenInfo info, HandsetView view, PropertySet ps) {
        super(info, view);

        this.properties = ps;

        DouglasLayout layout = view.getLayout();

        // The middle key starts by offering mark; setSelectedIndex switches it to unmark whenever
        // the selected entry is marked.
        setLeftSoftKeyText(RES_CLASS, RES_LEFT_SOFTKEY);
        setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY_MARK);
        setRightSoftKeyText(RES_CLASS, RES_RIGHT_SOFTKEY);

        statusZone = new DouglasStatusZone(
                getGraphicsCategory(),
                RES_CLASS, RES_SCREEN_TITLE, layout);

        addScreenComponent(statusZone,
                 layout.getStatusZ().getX(),
                 layout.getStatusZ().getY());

         // Only the DouglasFive layout gets battery and signal bars.
         if (layout instanceof DouglasLayout.DouglasFive) {
             addBatteryBar();
             addSignalBar();
         }

         // The scroll bar covers RES_LIST_ENTRY_COUNT entries, and setSelectedIndex sets its
         // position one-based.
         scrollBar = new DouglasScrollBar
             (getGraphicsCategory(),
             1,RES_LIST_ENTRY_COUNT,0,1, layout);
         addScreenComponent
             (scrollBar,
              layout.getMenuScrollZ().getX(),
              layout.getMenuScrollZ().getY());

        // The row count is how many list-text heights fit below the top margin, with a floor of
        // three; for example, a 90 pixel zone with 22 pixel rows gives (90-2)/22 = 4 rows.
        int zoneHeight = layout.getListMainZ().getHeight() - TOP_MARGIN;
        numRows = zoneHeight / layout.getSelListTxtZ().getHeight();
        if (numRows < 3) {
            numRows = 3;
        }

        listRows = new Row[numRows];
        // Rows are stacked downward from the zone top plus the margin, one text-zone height apart.
        int y = layout.getListMainZ().getY() + TOP_MARGIN;
        for (int i = 0; i < numRows; i++) {
            listRows[i] = new Row(layout, y);
            y += layout.getSelListTxtZ().getHeight();
        }

        // The default property has to exist before the listener is added and the initial value is
        // read.
        INFO.initScreenProperties(ps);

        ps.addPropertyChangeListener(PROP_ITEM, new ItemSwitchListener());
        // Applies the stored selection, or 0 if it is absent, so the first paint already reflects
        // the property.
        setSelectedIndex(ps.getIntValue(PROP_ITEM, 0));
    }

    private BMPImage getMarkedBitmap() {
        if (markedBitmap == null) {
            markedBitmap = loadBitmap(RES_IMAGE_CLASS, MARKED_BITMAP);
        }
        return markedBitmap;
    }

    private BMPImage getUnmarkedBitmap() {
        if (unmarkedBitmap == null) {
            unmarkedBitmap = loadBitmap(RES_IMAGE_CLASS, UNMARKED_BITMAP);
        }
        return unmarkedBitmap;
    }

    private BMPImage getBitmap(boolean marked) {
        return marked ? getMarkedBitmap() : getUnmarkedBitmap();
    }

    /**
     * Clamps index to 0..RES_LIST_ENTRY_COUNT-1, moves the window the minimum amount needed to
     * keep the selection visible, then refreshes every row. Repaint is suspended for the whole
     * batch and restored in finally, even if an update throws.
     */
    private void setSelectedIndex(int index) {
        boolean repaint = setRepaint(false);
        try {
            int selection = Math.max(0, Math.min(index, RES_LIST_ENTRY_COUNT-1));

            // Example with 4 rows: selection 5 and topIndex 0 gives 0+4 <= 5, so topIndex becomes
            // 5-4+1 = 2 and the rows show entries 2 to 5. Moving back to selection 1 then sets
            // topIndex to 1.
            if (topIndex > selection) {
                topIndex = selection;
            } else if (topIndex + numRows <= selection) {
                topIndex = selection - numRows + 1;
            }

            for (int i=0; i<numRows; i++) {
                int k = topIndex+i;

                Row row = listRows[i];
                row.setMarked(marks[k % marks.length]);
                row.setSelected(k == selection);

                // The middle key text follows the selected entry's mark: a marked entry offers
                // unmark, and any other entry offers mark.
                if (k==selection) {
                    if (marks[k]) {
                        setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY_UNMARK);// allow unmark command
                    } else {
                        setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY_MARK);// allow mark command
                    }
                    row.setSelected(true);
                } else {
                    row.setSelected(false);
                }

                // Rows past the last entry, which occur when numRows exceeds the entry count, are
                // hidden instead of given text.
                if (k < RES_LIST_ENTRY_COUNT) {
                      String text = getResString(RES_LIST_ENTRY_FIRST + k);
                      row.setText(text);
                      row.setVisible(true);
                } else {
                    row.setVisible(false);
                }
            }
            // The status number and the scroll position are one-based, so selection 0 shows as 1.
            statusZone.setStatusNumber(selection + 1);
            scrollBar.setPosition(selection + 1);
        } finally {
            setRepaint(repaint);
        }
    }

    public PropertySet getProperties() {
        return properties;
    }

    // Loads a bitmap from the resource directory; returns an empty bitmap on failure.
    private static BMPImage getBMP(String s) {
        try {
            // The resource path is resolved relative to this class's package, under RES_DIR.
            return new BMPImage(RES_CLASS.getResourceAsStream(RES_DIR + s));
        } catch(Exception e) {
            Trace.printStackTrace(e);
            Trace.Warning.println("failed to load bitmap " + s);
            return new BMPImage();
        }
    }

    /**
     * Descriptor used to create the screen, describe it, seed its property and build its
     * configurator; INFO is the shared instance.
     */
    protected static class Info implements HandsetScreenInfo {
        public HandsetScreen createScreen(HandsetView view, PropertySet ps) {
            return new MultiSelectionScreen(view, ps);
        }

        public String getDescription() {
            return Resources.getString(RES_CLASS, RES_DESCRIPTION);
        }

        public void initScreenProperties(PropertySet ps) {
            PropUtils.makeIntProperty(ps, PROP_ITEM, 0);
        }

        public JComponent createScreenConfigurator(ThemeDevice dev, PropertySet ps,
                                                   String scr)
        {
            // The configurator works on the sub-property set named by scr, which is where it looks
            // up PROP_ITEM.
            return new Configurator(ps.createPropertySet(scr));
        }

        // JScrollPane subclass so that updateUI() can restyle the list.
        private static class Configurator extends JScrollPane implements Runnable {
            private JComponent list;

            Configurator(PropertySet screenProps) {
                Property p = screenProps.getProperty(PROP_ITEM);

                // Parallel arrays: label i is entry i's resource string and value i is Integer i,
                // so the property always holds an entry index.
                Object[] labels = new ResourceString[RES_LIST_ENTRY_COUNT];
                Object[] values = new Integer[RES_LIST_ENTRY_COUNT];
                for (int i=0; i<RES_LIST_ENTRY_COUNT; i++) {
                    int res = RES_LIST_ENTRY_FIRST + i;
                    labels[i] = new ResourceString(RES_CLASS, res);
                    values[i] = new Integer(i);
                }

                list = PropertyEditors.createListBox(p, labels, values);
                setViewportView(list);

                setBorder(HandsetUtils.NULL_BORDER);
                updateSubcomponentUI();
            }

            private void updateSubcomponentUI() {
                // Ensure that the background matches other parts of the UI.
                list.setBackground(UIManager.getColor("Panel.background"));
            }

            /**
             * JScrollPane calls updateUI during its own construction, before list is assigned,
             * hence the null check. The background is reapplied later on the event thread so that
             * it reads the colour of the newly installed look and feel.
             */
            public void updateUI() {
                super.updateUI();
                if (list != null) {
                    SwingUtilities.invokeLater(this);
                }
            }

            public void run() {
                updateSubcomponentUI();
            }
        }
    } // Info

    // non-static so it can call setSelectedIndex()
    private class ItemSwitchListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            // Expects an Integer new value; any out-of-range index is clamped by setSelectedIndex.
            setSelectedIndex(((Integer) e.getNewValue()).intValue());
        }
    }

    /**
     * Pairs a resource key with a HandsetImageResource created on first use, passing the same key
     * for both of its arguments.
     */
    private static class SampleImage {
        private int key;
        private HandsetImage image;

        SampleImage(int resKey) {
            key = resKey;
        }

        String getFileName() {
            return Resources.getString(RES_CLASS, key);
        }

        HandsetImage getHandsetImage() {
            if (image == null) {
                image = new HandsetImageResource(RES_CLASS, key, key);
            }
            return image;
        }
    }


    // Components and state of a single list row.
    private class Row {
        private int y;
        private Background background;
        private BitmapComponent icon;
        private TextComponent text;

        /**
         * marked and selected are cached so the setters skip unchanged values; while a row is
         * hidden, changes are only recorded and take effect when it is shown. visible starts false
         * so that the first setVisible(true) applies colours and the icon.
         */
        private boolean marked;
        private boolean selected;
        private boolean visible = false;

        Row(DouglasLayout lt, int y){
            this.y = y;

            // Pixel value the code uses as transparent throughout, so new rows draw nothing until
            // they are shown.
            int transparent = 255;

            //           icon                        text
            int w = lt.getSelListGraZ().getWidth() + lt.getSelListTxtZ().getWidth();
            // The background spans both the icon and text zones, with the icon zone's height.
            background = new Background(w, lt.getSelListGraZ().getHeight(), transparent);
            addScreenComponent(background, 0, y);

            icon = new BitmapComponent(lt.getSelListGraZ().getWidth(),
                                       lt.getSelListGraZ().getHeight());
            icon.setAlignment(BitmapComponent.CENTER);
            icon.setTransparentPixel(transparent);
            icon.setMargin(1, 1, 1, 1);
            addScreenComponent(icon, 0, y);

            text = new TextComponent(lt.getSelListTxtZ().getWidth(),
                                     lt.getSelListTxtZ().getHeight(),
                                     TextComponent.WEST);
            text.setFont(lt.getFonts().getListChoiceNormalFont());
            text.setTextMargin(1, 0, 1, 2);
            text.setTextColor(transparent);
            addScreenComponent(text, lt.getSelListTxtZ().getX(), y);
        }

        int getY() {
            return y;
        }

        void setText(String s) {
            text.setText(s);
        }

        void setMarked(boolean marked) {
            if (this.marked != marked) {
                this.marked = marked;
                if (visible) {
                    icon.setBitmap(getBitmap(marked));
                }
            }
        }

        /**
         * Showing a row applies its current colours and icon; hiding it resets the background and
         * text to the transparent value and clears the icon.
         */
        void setVisible(boolean visible) {
            if (this.visible != visible) {
                this.visible = visible;
                if (visible) {
                    setColors();
                    icon.setBitmap(getBitmap(marked));
                } else {
                    int trans = 255; // transparent
                    background.setBackground(trans);
                    text.setTextColor(trans);
                    icon.setBitmap((BMPImage)null);
                }
            }
        }

        void setSelected(boolean selected) {
            if (this.selected != selected) {
                this.selected = selected;
                if (visible) {
                    setColors();
                }
            }
        }

        /**
         * A selected row gets the highlight pixel from getHighlightPixel with text value 0; any
         * other row gets a transparent background with text value 215.
         */
        private void setColors() {
            int bgcolor, textcolor;
            if (selected) {
                bgcolor = getHighlightPixel();
                textcolor = 0;
            } else {
                bgcolor = 255; // transparent
                textcolor = 215;
            }
            background.setBackground(bgcolor);
            text.setTextColor(textcolor);
        }
    }
}
