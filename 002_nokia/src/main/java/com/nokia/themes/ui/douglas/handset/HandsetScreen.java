package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeScreen;

import java.awt.Color;

/**
 * HandsetScreen defines handset screen's frame color. This frames the screen on the handset.
 */
public interface HandsetScreen extends ThemeScreen
{
  /** Default frame color */
  public final static Color DEFAULT_FRAME_COLOR = Color.white;
  /** Default wallpaper screen frame color */
  public final static Color WALLPAPER_FRAME_COLOR = Color.black;

  /**
   * Get the screen frame color.
   *
   * @return the screen frame color for this screen
   */
  public Color getScreenFrameColor();
}
