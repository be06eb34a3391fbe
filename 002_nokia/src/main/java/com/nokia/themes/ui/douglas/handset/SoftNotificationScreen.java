/*
 * Shows a simulated soft-notification screen: a status strip of signal bar, battery bar, clock and
 * indicators, then a bordered background holding an animated icon and wrapped message text. The
 * constructor builds every component from the zones of the view's DouglasLayout, then reads the
 * "bitmap" and "text" properties to pick the icon and text. A listener keeps the screen in step
 * with later property changes. The nested Info builds the Swing configurator that edits those same
 * two properties. Icon animations are fetched once per handset device and kept in a static table
 * shared by screens and configurators.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.basic.Background;
import com.nokia.themes.ui.basic.BasicTextComponent;
import com.nokia.themes.ui.basic.BitmapAnimationComponent;
import com.nokia.themes.ui.basic.WrapTextComponent;
import com.nokia.themes.ui.douglas.DouglasBorder;
import com.nokia.themes.ui.douglas.DouglasLayout;
import com.nokia.themes.util.ResourceLabel;
import com.nokia.themes.util.ResourceString;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.gui.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Soft notification for the handset simulation.
 */
public class SoftNotificationScreen extends BasicHandsetScreen {
  
   ////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Resources
   //
   ////////////////////////////////////////////////////////////////////////////////////////////////

   private static final int RES_DESCRIPTION = 0;
   private static final int RES_DEFAULT_TEXT = 1;
   private static final int RES_MIDDLE_SOFTKEY = 2;
   private static final int RES_INDICATORS_LABEL = 3;
   private static final int RES_ICON_LABEL = 4;
   private static final int RES_ICON_MNEM = 5;
   private static final int RES_MESSAGE_TEXT_LABEL = 6;
   private static final int RES_MESSAGE_TEXT_MNEM = 7;
   private static final int RES_CLOCK_LABEL = 8;
      
   /**
    * resClassCache has no initializer, so it is still null when this field is set during class
    * initialization, and loadClass resolves the class by name once. That Class object is the key
    * for every Resources lookup in this file.
    */
   private static final Class RES_CLASS = (SoftNotificationScreen.resClassCache == null) 
      ? (SoftNotificationScreen.resClassCache = loadClass("com.nokia.themes.ui.douglas.handset.SoftNotificationScreen"))
      : SoftNotificationScreen.resClassCache;
   
   /**
    * Looked up on each call, so the default notification text follows whatever the resource bundle
    * holds when the property is first created.
    */
   private static String getDefaultText() {
      return Resources.getString(RES_CLASS, RES_DEFAULT_TEXT);
   }
      
   /**
    * A single shared Info: the constructor calls it to create missing properties, and the screen
    * registry can use it to build screens and configurators.
    */
   public static final HandsetScreenInfo INFO = new Info();
   
   ////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Constants
   //
   ////////////////////////////////////////////////////////////////////////////////////////////////
 
   /** bitmap property name */
   private static final String PROP_BITMAP = "bitmap";

   /** soft notification property name */
   private static final String PROP_TEXT = "text";
  
   ////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Static data
   //
   ////////////////////////////////////////////////////////////////////////////////////////////////
  
   static final Hashtable gDevToScreenTable = new Hashtable();
   
   ////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Instance data
   //
   ////////////////////////////////////////////////////////////////////////////////////////////////
 
   /** handset animations for this screen */
   private HandsetAnimation[] mBitmaps = null;

   // Screen's properties
   private PropertySet properties;

   // Bitmap animation
   private BitmapAnimationComponent bitmap;
   
   // Text
   private BasicTextComponent noteText;
   
   ////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Initialization
   //
   ////////////////////////////////////////////////////////////////////////////////////////////////

   public SoftNotificationScreen(HandsetView view, PropertySet properties) {
      super(INFO, view);
      this.properties = properties;
      
      // Define screen constants (indicator and softkey zones, etc.).

      DouglasLayout layout = view.getLayout();

      // Add date and time strip
      
      addSignalBar();
      addBatteryBar();
      addClock();

      // Add indicator zone.
      
      addScreenComponent(view.getIndicatorPanel(), layout.getStatusZ().getX(), layout.getStatusZ().getY());

      // Add screen background
      view.getGraphicCategory();
      int color = getBackgroundFillPixel();
      // The animation array must be fetched before the bitmap component is built below, because
      // that component starts with element 0 as its animation.
      mBitmaps = getBitmapsForDevice(view.getHandsetTheme().getHandsetDevice());
      // The background fills the whole soft-note border zone with the computed fill pixel and
      // draws a type-1 Douglas border around it. It is added before the icon and text so it sits
      // beneath them.
      addScreenComponent(new Background(layout.getSoftNotfBrZ().getWidth(),
         layout.getSoftNotfBrZ().getHeight(), color, 
         DouglasBorder.getBorderType1(layout, getGraphicsCategory())),
         layout.getSoftNotfBrZ().getX(), layout.getSoftNotfBrZ().getY());
      
      // Add bitmap
      bitmap = new BitmapAnimationComponent(
         layout.getSoftNotfGraZ().getWidth(), layout.getSoftNotfGraZ().getHeight(), mBitmaps[0]);
      // Pixels with value 255 in the animation frames are treated as transparent, so the
      // background and border show through around the icon.
      bitmap.setTransparentPixel(255);
      addScreenComponent(bitmap, layout.getSoftNotfGraZ().getX(), layout.getSoftNotfGraZ().getY());
      
      // Add middle softkey text
      setMiddleSoftKeyText(RES_CLASS, RES_MIDDLE_SOFTKEY);

      // Add text display
      noteText = new WrapTextComponent(
         layout.getSoftNotfTxtZ().getWidth(), layout.getSoftNotfTxtZ().getHeight());
      addScreenComponent(noteText, layout.getSoftNotfTxtZ().getX(), layout.getSoftNotfTxtZ().getY());
      noteText.setTextColor(215);
      noteText.setFont(layout.getFonts().getSoftNotificationFont());
      
      // Ensures "bitmap" (default 0) and "text" (default resource string) exist before they are
      // read just below. Without it a fresh PropertySet would give no stored value for either.
      INFO.initScreenProperties(properties);
      // Replaces the initial element-0 animation with the configured one and restarts it. The
      // stored index must lie within the device's animation array, or the array access throws.
      setBitmap(properties.getIntValue(PROP_BITMAP, 0));
      noteText.setText(properties.getStringValue(PROP_TEXT));

      // Registered last, so changes made later through the configurator reach this live screen.
      // Changes made while construction was running are picked up by the reads above instead.
      properties.addPropertyChangeListener(new PropertyChangeHandler());
   }
     
   ////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Methods
   //
   ////////////////////////////////////////////////////////////////////////////////////////////////
   
   public void setVisible(boolean b) {
      // The animation runs only while the screen is shown and is stopped before hiding, so a
      // hidden screen keeps no animation running.
      if (b)
         bitmap.startAnimation();
      else
         bitmap.stopAnimation();
      super.setVisible(b);
   }
   public PropertySet getProperties() {
      return properties;
   }

   public Color getScreenFrameColor() {
      return DEFAULT_FRAME_COLOR;
   }

   /**
    * Called from the constructor and from the property listener. It swaps the animation in place
    * and restarts it, so a new icon starts playing at once even if the old one was stopped.
    */
   private void setBitmap(int bitmapNum) {
      bitmap.setAnimation(mBitmaps[bitmapNum]);
      bitmap.startAnimation();
   }

   /**
    * Looks the device up in gDevToScreenTable first and calls getSoftNoteAnimations only on a
    * miss, then stores the result. Every screen and configurator for the same device therefore
    * shares one array. A null result is stored but is still fetched again on the next call.
    */
   private static HandsetAnimation[] getBitmapsForDevice(Handset device) {
      // Get animation for screen.
      HandsetAnimation[] bitmaps = 
         (HandsetAnimation[])gDevToScreenTable.get(device);
      if (bitmaps == null) {
         bitmaps = device.getSoftNoteAnimations();
         gDevToScreenTable.put(device, bitmaps);
      }
      return bitmaps;
   }

   ////////////////////////////////////////////////////////////////////////////////////////////////
   //
   // Classes
   //
   ////////////////////////////////////////////////////////////////////////////////////////////////

   protected static class Info implements HandsetScreenInfo {
      
      /**
       * GAP mirrors the shared GUI gap. SMALL_GAP is declared for layout spacing of the
       * configurator.
       */
      private static final int GAP = GUI.GAP;
      private static final int SMALL_GAP = 2;

      public HandsetScreen createScreen(HandsetView view, PropertySet properties) {
         return new SoftNotificationScreen(view, properties);
      }
      
      public String getDescription() {
         return Resources.getString(RES_CLASS, RES_DESCRIPTION);
      }
      
      public void initScreenProperties(PropertySet properties) {
         PropUtils.makeIntProperty(properties, PROP_BITMAP, 0);
         PropUtils.makeStringProperty(properties, PROP_TEXT, getDefaultText());
      }
      
      /**
       * Builds the editor panel. A child property set named propertyName is created under the
       * parent set, and the icon combo and text field are bound to its "bitmap" and "text"
       * properties. The signal/battery bar and indicator list edit the parent set directly.
       * Editing a widget changes its property, which a screen listening on that set then shows.
       */
      public JComponent createScreenConfigurator(ThemeDevice device, PropertySet parentProperties, String propertyName) {
         PropertySet properties = parentProperties.createPropertySet(propertyName);
         
         JComponent signalBatteryBar = HandsetUtils.createSignalBatteryBarPanel(parentProperties);
         
         HandsetAnimation[] bitmaps = getBitmapsForDevice((Handset)device);
         
         // Indicator panel
         JPanel indicatorPanel = new JPanel(new BorderLayout(GUI.GAP, GUI.GAP));
         
         indicatorPanel.add(new ResourceLabel(
            RES_CLASS, RES_INDICATORS_LABEL), BorderLayout.NORTH);
         // The indicator list is wrapped in a scroll pane so a long list of indicators (with the
         // clock label) stays usable in the centre area.
         indicatorPanel.add(new JScrollPane(HandsetUtils.createIndicatorPanel((Handset)device, 
               parentProperties, new ResourceString(RES_CLASS, RES_CLOCK_LABEL))), 
            BorderLayout.CENTER);
         
         // Simple properties panel
         JComponent iconCombo = HandsetUtils.createBitmapComboBox(properties.getProperty(PROP_BITMAP), bitmaps);

         ResourceLabel iconLabel = new ResourceLabel(RES_CLASS, RES_ICON_LABEL);
         iconLabel.setMnemonicResource(RES_ICON_MNEM);
         iconLabel.setLabelFor(iconCombo);
         
         // The second argument asks for a text field about 10 columns wide.
         JComponent textField = PropertyEditors.createTextField(properties.getProperty(PROP_TEXT), 10);
         
         ResourceLabel textLabel = new ResourceLabel(RES_CLASS, RES_MESSAGE_TEXT_LABEL);
         textLabel.setMnemonicResource(RES_MESSAGE_TEXT_MNEM);
         textLabel.setLabelFor(textField);
         
         // Layout panel to bottom
         GridBagConstraints gbc1 = new GridBagConstraints();
         GridBagConstraints gbc2 = new GridBagConstraints();

         // Grid row one: the message-text label takes all spare width (weightx 1) with a gap on
         // its right. The icon label ends the row through REMAINDER, so the icon column lines up
         // under it.
         gbc1.anchor = GridBagConstraints.NORTH;
         gbc1.fill = GridBagConstraints.HORIZONTAL;
         gbc1.insets.right = GUI.GAP;
         gbc1.weightx = 1;
         gbc1.anchor = GridBagConstraints.NORTH;
         
         gbc2.fill = GridBagConstraints.HORIZONTAL;
         gbc2.gridwidth = GridBagConstraints.REMAINDER;
         
         JPanel textPanel = new JPanel(new GridBagLayout());
         textPanel.add(textLabel, gbc1);
         textPanel.add(iconLabel, gbc2);
         
         // Grid row two reuses both constraint objects. They now take all spare height and fill
         // down to the bottom (gridheight REMAINDER). The text field also stretches both ways, so
         // it gets the space left over by the icon combo.
         gbc1.weighty = gbc2.weighty = 1;
         gbc1.fill = GridBagConstraints.BOTH;
         gbc1.gridheight = GridBagConstraints.REMAINDER;
         gbc2.gridheight = GridBagConstraints.REMAINDER;
         textPanel.add(textField, gbc1);
         textPanel.add(iconCombo, gbc2);
         
         // Compose screen panel
         JPanel screenPanel = new JPanel(new BorderLayout(GAP, GAP)); 
         // Spare room on the right goes to the signal/battery bar, the indicator list takes the
         // centre and the text/icon grid sits along the bottom.
         screenPanel.setBorder(HandsetUtils.EMPTY_BORDER);
         screenPanel.add(signalBatteryBar, BorderLayout.EAST);
         screenPanel.add(indicatorPanel, BorderLayout.CENTER);
         screenPanel.add(textPanel, BorderLayout.SOUTH);

         JPanel panel = new JPanel(new BorderLayout());
         panel.add(screenPanel);
         return panel;

      }


   }
   
   /**
    * Reacts only to "bitmap", whose new value must be an Integer, and "text", whose new value must
    * be a String. Other property names on the set are ignored.
    */
   private class PropertyChangeHandler implements PropertyChangeListener {
      public void propertyChange(PropertyChangeEvent event) {
         String name = event.getPropertyName();
         if (PROP_BITMAP.equals(name))
            setBitmap(((Integer)event.getNewValue()).intValue());
         else if (PROP_TEXT.equals(name))
            noteText.setText((String)event.getNewValue());
      }
   }


   /**
    * Filled lazily by the RES_CLASS initializer. It stays package-visible and static so that
    * lookup runs only once.
    */
   static Class resClassCache;

   /**
    * Resolves a class by name. A ClassNotFoundException is rethrown as the unchecked
    * NoClassDefFoundError, so a static field initializer can call it.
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
