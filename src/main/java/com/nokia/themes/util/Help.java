package com.nokia.themes.util;

import java.awt.Window;

/**
 * An API that manages the context sensitive help for an application.  
 */
public interface Help {
  /**
   * Help topics are addressed by string ids.
   */
  boolean isValidID(String id);
  void showHelp(String id);
  boolean isDisplayed();
  void setDisplayed(boolean flag);
  Window getActivationWindow();
  void setActivationWindow(Window w);
}
