package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeScreenInfo;
import com.nokia.wtk.util.PropertySet;

/**
 * Provides a way to generate an HandsetScreen from an abstract screen list.
 */
public interface HandsetScreenInfo extends ThemeScreenInfo
{
  /**
   * Converts this screen information to an handset screen.
   *
   * @param view the specified view resource
   * @param abstractScreenList the specified persistent properties as
   *                           defined in the current abstract drawing format
   *
   * @return screen for the current properties
   */
  public HandsetScreen createScreen(HandsetView view, PropertySet abstractScreenList);
}
