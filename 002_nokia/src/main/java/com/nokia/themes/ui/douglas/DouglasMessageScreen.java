/*
 * Shows a single block of text filling the whole device screen, as a screen that also acts as its
 * own ThemeScreenInfo. The constructor builds one wrapped, centred text component sized to the
 * device and adds it at the origin. Property lookups for view and theme are not supported and
 * throw.
 */
package com.nokia.themes.ui.douglas;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.NokiaColorScheme;
import com.nokia.themes.ui.basic.BasicScreen;
import com.nokia.themes.ui.basic.WrapTextComponent;
import com.nokia.wtk.util.PropertySet;

import java.awt.Color;

import javax.swing.JComponent;

public class DouglasMessageScreen extends BasicScreen implements ThemeScreenInfo {

  private PropertySet properties;
  private DouglasDevice douglasDevice;
  private WrapTextComponent textComponent;
  
  public DouglasMessageScreen(DouglasDevice douglasDevice, String text) {

    // No parent objects are passed up; the screen content comes only from the text component added
    // below.
    super(null, null);
    
    this.douglasDevice = douglasDevice;
    
    int width = douglasDevice.getWidth();
    int height = douglasDevice.getHeight(); 
    
    // Sized to the full device width and height, so the text fills the screen, with a 2 pixel
    // margin on each side.
    textComponent = new WrapTextComponent(width, height, WrapTextComponent.CENTER);
    textComponent.setTextMargin(2, 2, 2, 2);
    textComponent.setTextColor(220);
    textComponent.setFont("nokia16");
    textComponent.setText(text);
    
    addScreenComponent(textComponent, 0, 0);
  }
  
  
  public PropertySet getProperties() {
    if (properties == null) {
      // Created on first request and reused afterwards.
      properties = new PropertySet();
    }
    return properties;
  }
 
  
  /**
   * Both property getters throw UnsupportedOperationException instead of returning a set, so any
   * caller reaching them fails.
   */
  protected PropertySet getViewProperties() {
    throw new UnsupportedOperationException("getViewProperties");
  } 

  protected PropertySet getThemeProperties() {
    throw new UnsupportedOperationException("getThemeProperties");
  } 

  
  public ThemeDevice getDevice() {
     return douglasDevice;
   }

  protected NokiaColorScheme getColorScheme() { 
    return DouglasColorScheme.TH_GRAY;
  }

  public Color getScreenFrameColor() {
    return Color.white;
  }
  
  
  public ThemeScreenInfo getScreenInfo() { 
    return this;
  }

  
//--------------------- Begin Interface ThemeScreenInfo ---------------------

  public String getDescription() { 
    // Newlines become spaces so a multi-line message gives a one-line description.
    return textComponent.getText().replace('\n', ' ');
  }

  /**
   * Intentionally keeps no screen properties, and no configurator is offered.
   */
  public void initScreenProperties(PropertySet props) { 
  }

  public JComponent createScreenConfigurator(ThemeDevice device, PropertySet props, String key) { 
    return null;
  }

}
