/*
 * Simulates a scrolling two-line list of 20 sample entries. Each entry has a main name, an aligned
 * sub-line and a small image, and a status zone and scroll bar report the position. The
 * constructor fits as many Row objects into the list zone as its height allows, with at least
 * three. After that it shows the entry whose index is stored in the "current-item" property.
 * setSelectedIndex works out which window of entries the rows show and refreshes their text and
 * highlighting. paintScreen draws the entry images over the rows. The nested Info offers a
 * list-box configurator bound to the same property, and ItemSwitchListener sends its changes back
 * into setSelectedIndex.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.basic.Background;
import com.nokia.themes.ui.basic.TextComponent;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.ui.douglas.DouglasScrollBar;
import com.nokia.themes.ui.douglas.DouglasStatusZone;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;

import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Two row screen for the handset simulation.
 */
public class TwoRowListScreen extends BackgroundScreen {
  
    
   ////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Resources
   //
   ////////////////////////////////////////////////////////////////////////////////////////////////

   private static final int RES_DESCRIPTION = 0;
   /**
    * Resource keys: entry names start at 100 and sub-entries at 200, 20 of each. For example,
    * entry 3 uses keys 103 and 203.
    */
   private static final int RES_SCREEN_TITLE = 1;
   private static final int RES_LEFT_SOFTKEY = 10;
   private static final int RES_MIDDLE_SOFTKEY = 11;
   private static final int RES_RIGHT_SOFTKEY = 12;
   private static final int RES_LIST_ENTRY_FIRST = 100;
   private static final int RES_LIST_SUB_ENTRY_FIRST = 200;
   private static final int RES_LIST_ENTRY_COUNT = 20;
   
   /**
    * resClassCache is declared without an initializer further down, so it is null here and
    * loadClass resolves this class once for every Resources lookup.
    */
   private static final Class RES_CLASS = (TwoRowListScreen.resClassCache == null) 
     ? (TwoRowListScreen.resClassCache = loadClass("com.nokia.themes.ui.douglas.handset.TwoRowListScreen"))
     : TwoRowListScreen.resClassCache;

   private static final String RES_PATH = "resources/";
   
   /**
    * The constructor calls this shared Info directly to create missing properties, even when a
    * subclass passes another info to the protected constructor.
    */
   public static final HandsetScreenInfo INFO = new Info();
  
   ////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Constants
   //
   ////////////////////////////////////////////////////////////////////////////////////////////////
   
   private static final String PROP_ITEM = "current-item"; //NOI18N
   
   ////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Static data
   //
   ////////////////////////////////////////////////////////////////////////////////////////////////

   static final SampleImage[] IMAGES = new SampleImage[RES_LIST_ENTRY_COUNT];

   static {
      for (int n = 0; n < RES_LIST_ENTRY_COUNT; ++n) {
         // One lazily loading image holder for each entry, shared by every screen instance, so
         // each image is decoded at most once.
         IMAGES[n] = new SampleImage(RES_LIST_ENTRY_FIRST + n);
      }
   }
   
   ////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Instance data
   //
   ////////////////////////////////////////////////////////////////////////////////////////////////

   private PropertySet properties;
   
   /**
    * The status zone shows the 1-based number of the selected entry, and the scroll bar is moved
    * to the same number.
    */
   private DouglasStatusZone statusZone;
   private DouglasScrollBar scrollBar;
   
   // The list of menu items
   private Row[] listRows;
   /**
    * numRows is how many Row objects exist (at least three). topIndex is the entry index drawn in
    * the first row.
    */
   private int numRows;
   
   // Index of the first element that is still visible.
   private int topIndex;

   ////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Initialization
   //
   ////////////////////////////////////////////////////////////////////////////////////////////////

   public TwoRowListScreen(HandsetView view, PropertySet properties) { 
      this(INFO, view, properties);
   }
    
   /**
    * Component order matters for painting: the status zone and scroll bar are added first, then
    * each Row adds its background before its two text lines, so the text is drawn over the
    * highlight.
    */
   protected TwoRowListScreen(HandsetScreenInfo info, HandsetView view, PropertySet properties) {
      super(info, view);      
      this.properties = properties;
      
      // Define screen constants (indicator and softkey zones, etc.).
      DouglasLayout layout = view.getLayout();

      setLeftSoftKeyText(RES_CLASS, RES_LEFT_SOFTKEY);
      setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);
      setRightSoftKeyText(RES_CLASS, RES_RIGHT_SOFTKEY);

      // Add top strip.
      statusZone = new DouglasStatusZone(getGraphicsCategory(), RES_CLASS, RES_SCREEN_TITLE, layout);
      addScreenComponent(statusZone, layout.getStatusZ().getX(), layout.getStatusZ().getY());
   
      // Add battery and signal bars (DouglasFive layouts only)
      if (layout instanceof DouglasLayout.DouglasFive) {
         addBatteryBar();
         addSignalBar();
      }
         
      // Add scroll bar
      scrollBar = new DouglasScrollBar(getGraphicsCategory(), 1, RES_LIST_ENTRY_COUNT, 0, 1, layout);
      addScreenComponent(scrollBar, layout.getMenuScrollZ().getX(), layout.getMenuScrollZ().getY());

      // Calculate number of elements and create them.
      
      int elemHeight = layout.getTwoRowT2Z().getY() + layout.getTwoRowT2Z().getHeight();
      // One row is as tall as the bottom edge of the sub-line zone. For example, a list zone 120
      // high with rows 40 high gives 3 rows. With rows 50 high it gives 2, which is raised to 3.
      numRows = layout.getListMainZ().getHeight() / elemHeight;
      if (numRows < 3) // Display at least 3 elements.
         numRows = 3;
      listRows = new Row[numRows];

      // y starts at the top of the list zone and steps one row height per row, so the rows are
      // stacked without gaps.
      for (int n = 0, y = layout.getListMainZ().getY(); n < numRows; ++n, y += elemHeight) {
         listRows[n] = new Row(y, layout);
      }

      // Must run before the listener and read below, so "current-item" exists with default 0.
      INFO.initScreenProperties(properties);
      
      // Listens to "current-item" only, so other keys in the shared set do not trigger a reselect.
      properties.addPropertyChangeListener(PROP_ITEM, new ItemSwitchListener());

      // Show current item.
      setSelectedIndex(properties.getIntValue(PROP_ITEM, 0));
            
   }
   
   ////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Methods
   //
   ////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Selects the item with the given index. This method aims to optimize
   * the scrolling behavior by preserving the top index where possible.
   */
   private void setSelectedIndex(int index) {
      
      // setRepaint(false) returns the earlier flag, which the finally block hands back. The flag
      // is restored even when a resource lookup throws partway through the row updates.
      boolean myRepaint = setRepaint(false);
      
      try {
         // Clamps to 0..19: -4 becomes 0 and 25 becomes 19.
         int selected = Math.max(0, Math.min(index, RES_LIST_ENTRY_COUNT - 1)); // Adjust index for bounds
         
         // Find the correct topIndex.
         if (topIndex > selected)
            topIndex = selected;
         else if (topIndex + numRows <= selected)
            topIndex = selected - numRows + 1;
         
         // Update item visual.
         for (int n = 0; n < numRows; ++n) {
            
            // Window rule: the top index moves only when the selection would leave the visible
            // rows. With 3 rows and topIndex 0, selecting 5 gives topIndex 3, and the rows show 3,
            // 4, 5 with the last one highlighted. Selecting 2 next gives topIndex 2, and the
            // selection sits in the first row.
            int pos = topIndex + n;
   
            listRows[n].setSelected(pos == selected);
            
            if (index < RES_LIST_ENTRY_COUNT) {
               String resString = getResString(RES_LIST_ENTRY_FIRST + pos);
   
               // Keeps only the text after the last '/', so a name stored as "dir/pic" is shown as
               // "pic". With no '/' the whole string is kept.
               resString = resString.substring(resString.lastIndexOf('/') + 1); // chop off leading path
               final String subResString = getResString(RES_LIST_SUB_ENTRY_FIRST + pos);
               listRows[n].setText(resString, subResString);
            }
            else {
               listRows[n].setText("", "");
               
            }
         }
      
         // The status number and the scroll bar position are 1-based, so entry 0 is shown as 1 of
         // 20.
         statusZone.setStatusNumber(selected + 1); // Counting starts with 1.
         scrollBar.setPosition(selected + 1);
         
      } finally {
         setRepaint(myRepaint);
      }
      
   }

   public PropertySet getProperties() {
      return properties;
   }

   /**
    * Paints images in the list entries.
    */
   private void paintImages(Graphics2D g, int x, int y) {
      // Stops at the last row or the last entry, whichever comes first. Each image is drawn one
      // pixel right of and below the row's top-left corner, inside its background.
      for (int n = 0; n < numRows && topIndex + n < RES_LIST_ENTRY_COUNT; ++n) {
         final HandsetImage image = IMAGES[topIndex + n].getHandsetImage();
         if (image != null)
            image.paintImage(g, x + 1, y + listRows[n].getY() + 1, true);
      }
   }
   
   @Override
   public void paintScreen(Graphics2D g, int x, int y) {
      // Images are painted last, after the rows' backgrounds and text, so they show on top of the
      // highlight.
      super.paintScreen(g, x, y);
      paintComponents(g, x, y, false);
      paintImages(g, x, y);
   }
   ////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Screen info
   //
   ////////////////////////////////////////////////////////////////////////////////////////////////

   protected static class Info implements HandsetScreenInfo {
      
      public HandsetScreen createScreen(HandsetView view, PropertySet properties) {
         return new TwoRowListScreen(view, properties);
      }
      
      public String getDescription() {
         return Resources.getString(RES_CLASS, RES_DESCRIPTION);
      }
      
      /**
       * Default 0 selects the first entry when the property set is new.
       */
      public void initScreenProperties(PropertySet properties) {
         PropUtils.makeIntProperty(properties, PROP_ITEM, 0);
      }
         
      public JComponent createScreenConfigurator(ThemeDevice device, PropertySet parentProperties, String propertyName) {
         // Builds a child property set named propertyName under the parent. The list box edits
         // "current-item" in that child set.
         return new Configurator(parentProperties.createPropertySet(propertyName));
      }
      
      protected static class CompoundResourceString {
         // Hack to combine two resource strings on one line with a 
         // delimiter.
         
         private int resKey1;
         private int resKey2;
         
         CompoundResourceString(int resKey1, int resKey2) {
            this.resKey1 = resKey1;
            this.resKey2 = resKey2;
         }
         
         /**
          * Builds each list-box label from the entry name (with the path before the last '/'
          * removed) and its sub-entry in brackets, for example "pic (sub)". It is computed again
          * on each call, so it follows resource changes.
          */
         public String toString() {
            String resString1 = Resources.getString(RES_CLASS, resKey1);
            String resString2 = Resources.getString(RES_CLASS, resKey2);
            
            resString1 = resString1.substring(resString1.lastIndexOf('/') + 1);
            return resString1 + " (" + resString2 + ")";
         }
      }
      
      private static class Configurator extends JScrollPane implements Runnable {
         
         private JComponent list;
         
         Configurator(PropertySet properties) {
            // Create one property for current item.
            Property currentItem = properties.getProperty(PROP_ITEM);
            Object[] choices = new Object[RES_LIST_ENTRY_COUNT];
            Integer[] values = new Integer[RES_LIST_ENTRY_COUNT];
            for (int n = 0; n < RES_LIST_ENTRY_COUNT; ++n) {
               // Create an array of choices for the list box.
               choices[n] = new CompoundResourceString(RES_LIST_ENTRY_FIRST + n, RES_LIST_SUB_ENTRY_FIRST + n);
               values[n] = new Integer(n);
            }
            // Choice n is shown with the label for entry n and stored as the Integer n. The
            // property therefore holds the same 0..19 index that setSelectedIndex clamps.
            list = PropertyEditors.createListBox(currentItem, choices, values);
            setViewportView(list);
            setBorder(HandsetUtils.NULL_BORDER);
            updateSubcomponentUI();
         }
         
         private void updateSubcomponentUI() {
            // Gives the list the panel background colour from the current look and feel, so it
            // looks like part of the surrounding panel.
            list.setBackground(UIManager.getColor("Panel.background")); //NOI18N
         }
         
         /**
          * Swing calls updateUI during construction, before list is assigned, hence the null
          * check. On later look-and-feel changes the recolouring is posted with invokeLater, so it
          * runs after this updateUI call has returned.
          */
         public void updateUI() {
           
            super.updateUI();
            
            if (list != null)
               SwingUtilities.invokeLater(this);
         }
         
         public void run() {
            updateSubcomponentUI();
         }
      }

   }
   
   ////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Property change listeners
   //
   ////////////////////////////////////////////////////////////////////////////////////////////////

   private class ItemSwitchListener implements PropertyChangeListener {
      public void propertyChange(PropertyChangeEvent event) {
          // The new value must be an Integer. Out-of-range values are clamped by setSelectedIndex.
          setSelectedIndex(((Integer)event.getNewValue()).intValue());
      }
   };

   ////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Inner classes
   //
   ////////////////////////////////////////////////////////////////////////////////////////////////

    private static class SampleImage {
      private int key;
      private HandsetImage image;
      
      SampleImage(int key) {
         this.key = key;
      }
      
      String getFileName() {
         return Resources.getString(RES_CLASS, key);
      }
      
      /**
       * The image resource is made on first request and reused afterwards. The same key serves as
       * both resource arguments.
       */
      HandsetImage getHandsetImage() {
         if (image == null) {
            image = new HandsetImageResource(RES_CLASS, key, key);
         }
         return image;
      }
    }
   
   private class Row {
       
      // Background component of this row
      private Background background;

      // Row's y coordinate
      private int y;
      
      // Main line
      private TextComponent line1;
      
      // Sub line
      private TextComponent line2;
      
      /**
       * The row's background spans from x 0 to the right edge of the sub-line zone and down to its
       * bottom. It is placed at the row's y so that it covers both text lines.
       */
      Row(int y_, DouglasLayout layout) {
         
         y = y_;
  
         // Background component 
         
         int categoryRight = layout.getTwoRowT2Z().getX() + layout.getTwoRowT2Z().getWidth();
         int categoryBottom = layout.getTwoRowT2Z().getY() + layout.getTwoRowT2Z().getHeight();
         background = new Background(categoryRight, categoryBottom, 255);
         addScreenComponent(background, 0, y);
         
         // Main text line component
         
         line1 = new TextComponent(layout.getTwoRowT1Z().getWidth(), layout.getTwoRowT1Z().getHeight(), TextComponent.WEST);
         line1.setFont(layout.getFonts().getMenuChoiceItemFont());
         line1.setTextColor(215);
         addScreenComponent(line1, layout.getTwoRowT1Z().getX(), y + layout.getTwoRowT1Z().getY());
         
         // Sub text line component
         
         line2 = new TextComponent(layout.getTwoRowT2Z().getWidth(), layout.getTwoRowT2Z().getHeight(), TextComponent.EAST);
         // The main line is aligned west and the sub-line east, so the sub-text sits at the right
         // edge of the row with a small margin.
         line2.setTextMargin(0, 0, 1, 2);
         line2.setFont(layout.getFonts().getMenuSettingsChoiceValueFont());
         line2.setTextColor(215);
         addScreenComponent(line2, layout.getTwoRowT2Z().getX(), y + layout.getTwoRowT2Z().getY());
      }
      
      int getY() {
         return y;
      }
      
      void setText(String text, String subText) {
         line1.setText(text);
         line2.setText(subText);
      }
      
      /**
       * The selected row gets the layout's highlight pixel with text colour 0. Any other row goes
       * back to background 255 with text colour 215, the same values used when the row is built.
       */
      void setSelected(boolean selected) {
         
         if (selected) {
            background.setBackground(getHighlightPixel());
            line1.setTextColor(0);
            line2.setTextColor(0);
         } 
         else {
            background.setBackground(255);
            line1.setTextColor(215);
            line2.setTextColor(215);
         }
      }
      
   }

   /**
    * Written only by the RES_CLASS initializer, so the class lookup by name happens once.
    */
   static Class resClassCache;

   /**
    * A ClassNotFoundException becomes the unchecked NoClassDefFoundError, so the lookup can be
    * used in a static field initializer.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
         // Shouldn't happen
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }
   
}
