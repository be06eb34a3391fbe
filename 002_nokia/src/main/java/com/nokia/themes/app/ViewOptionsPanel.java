/*
 * Builds a panel that lets the user pick one of the device's screens and shows that screen's
 * configuration controls below the picker. A combo box writes the chosen screen index into the
 * "current-screen" entry of the view properties. An inner listener on that same entry switches a
 * card layout to the matching configurator. Card names are offset by one: card "0" holds a
 * placeholder for no selection, and screen i lives under card "i+1". The constructor shows the
 * first card itself, so the panel is correct before any change event arrives.
 */
package com.nokia.themes.app;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.util.ResourcePanel;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.gui.GUI;
import com.nokia.wtk.util.gui.LightBevelBorder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ViewOptionsPanel extends ResourcePanel implements Borders {
   
   
   private static final int RES_SCREEN_SELECT = 0;
   private static final int RES_SCREEN_SELECT_MNEMONIC = 1;
   private static final int RES_SCREEN_NO_CONFIG = 2;
   private static final int RES_SCREEN_UNDEFINED = 3;
   
   private static final int MIN_WIDTH = 200;
   private static final int MIN_HEIGHT = 200;
   
   
   /** Device object */
   private ThemeDevice device;
   
   /** Properties */
   private PropertySet viewProps;
   
   /** Configuration ui components for skin screens */
   private JComponent screenConfig[];
   
   
   ViewOptionsPanel(ThemeDevice device, PropertySet viewProps) {
      
      super(new BorderLayout());
      
      this.viewProps = viewProps;
      this.device = device;
      int count = this.device.getScreenCount();
      
      // Create screen selection combo box
      Integer[] screen = new Integer[count];
      // Combo items pair each Integer index with a label whose toString gives the screen
      // description. With zero screens both arrays are empty and only the placeholder card exists.
      ScreenLabel[] screenLabel = new ScreenLabel[count];
      for (int i = 0; i < count; i++) {
         screen[i] = new Integer(i);
         screenLabel[i] = new ScreenLabel(this.device.getScreenInfo(i));
      }
      JComponent screenSelect = PropertyEditors.createComboBox(
         viewProps.getProperty("current-screen"),
         screenLabel, screen
      );
      JLabel screenSelectLabel = createLabel(
         RES_SCREEN_SELECT,
         RES_SCREEN_SELECT_MNEMONIC
      );
      screenSelectLabel.setVerticalAlignment(JLabel.CENTER);
      screenSelectLabel.setLabelFor(screenSelect);

      // Wrap screen selection label and combo into panel
      JPanel screenSelectPanel = GUI.createRightRow(screenSelectLabel, screenSelect);
      
      // Create panel for screen configuration controls
      CardLayout cardLayout = new CardLayout();
      JPanel configPanel = new JPanel(cardLayout);
      configPanel.setBorder(LightBevelBorder.getLoweredBorder());
      
      // Create panel shown when no screen is selected
      JLabel undefinedScreen = createCenterLabel(RES_SCREEN_UNDEFINED);
      undefinedScreen.setVerticalAlignment(JLabel.CENTER);
      // Card "0" is reached when the property is null, because setCurrentScreen maps null to index
      // -1 and then adds one.
      configPanel.add(undefinedScreen, "0");
      
      // Create configurators
      screenConfig = new JComponent[count];
      for (int i = 0; i < count; i++) {
         String propsId = Integer.toString(i);
         ThemeScreenInfo screenSetup = this.device.getScreenInfo(i);
         screenConfig[i] = screenSetup.createScreenConfigurator(
            this.device, this.viewProps, propsId
         );
         // A screen without its own configurator still gets a card holding a notice, so every
         // index from 0 to count-1 has something to show.
         if (screenConfig[i] == null) {
            JLabel missingConfig = createCenterLabel(RES_SCREEN_NO_CONFIG);
            missingConfig.setVerticalAlignment(JLabel.CENTER);
            screenConfig[i] = missingConfig;
         }
         // Offset by one to leave card "0" free for the placeholder; screen 2 goes under card "3".
         configPanel.add(screenConfig[i], Integer.toString(i + 1));
      }
      ScreenSwitchHandler screenSwitchHandler = 
         new ScreenSwitchHandler(configPanel, cardLayout);
      this.viewProps.addPropertyChangeListener(
         "current-screen", screenSwitchHandler
      );
      // Called only after the listener is registered and all cards are added, so the card matching
      // the property's present value is shown at once.
      screenSwitchHandler.setCurrentScreen();
      
      // Create main panel
      JPanel mainPanel = new JPanel(new BorderLayout(GUI.GAP, GUI.GAP));
      mainPanel.add(screenSelectPanel, BorderLayout.NORTH);
      mainPanel.add(configPanel, BorderLayout.CENTER);
      mainPanel.setBorder(EMPTY_BORDER);
      add(mainPanel, BorderLayout.CENTER);
      
   }
   
   
   /* see Component.getPreferredSize */
   public Dimension getPreferredSize() {
      Dimension size = super.getPreferredSize();
      // Clamps each dimension on its own: a super size of 150x300 becomes 200x300.
      if (size.width < MIN_WIDTH) size.width = MIN_WIDTH;
      if (size.height < MIN_HEIGHT) size.height = MIN_HEIGHT;
      return size;
   }
   
   
   /* see Component.getMinimumSize */
   public Dimension getMinimumSize() {
      // Same clamp as the preferred size, so the layout never asks for less than 200x200.
      Dimension size = super.getMinimumSize();
      if (size.width < MIN_WIDTH) size.width = MIN_WIDTH;
      if (size.height < MIN_HEIGHT) size.height = MIN_HEIGHT;
      return size;
   }
   
   
   private static class ScreenLabel {
      
      private ThemeScreenInfo screen;
      
      ScreenLabel(ThemeScreenInfo screen) {
         this.screen = screen;
      }
      
      /**
       * Supplies the text shown for each combo item, which is the screen's own description.
       */
      public String toString() {
         return screen.getDescription();
      }
      
   }
   
   
   private class ScreenSwitchHandler implements PropertyChangeListener {
      
      /** Card layout for screen configurations */
      private CardLayout layout;
      
      /** Panel that has layout */
      private JPanel panel;
      
      
      ScreenSwitchHandler(JPanel panel, CardLayout layout) {
         this.panel = panel;
         this.layout = layout;
      }
      
      
      public void propertyChange(PropertyChangeEvent event) {
         // Runs whenever "current-screen" changes in the view properties; the new value is handled
         // the same way as in the no-argument method.
         setCurrentScreen(event.getNewValue());
      }
      
      
      /**
       * Ensures that current visible configuration panel is correct
       * depending on property value.
       */
      void setCurrentScreen() {
         viewProps.getIntValue("current-screen", 0);
         Object value = viewProps.getValue("current-screen");
         setCurrentScreen(value);
      }
      
      
      private void setCurrentScreen(Object value) {
         int index = -1;
         if (value != null) {
            // A non-null value must be an Integer, matching the combo's item values; any other
            // type throws ClassCastException here.
            index = ((Integer) value).intValue();
         }
         setCurrentScreen(index);
      }
      
      
      private void setCurrentScreen(int index) {
         // Shows card index+1, so index -1 from a null value selects the placeholder card "0".
         layout.show(panel, Integer.toString(index +1));
      }
      
      
   }
   
}
