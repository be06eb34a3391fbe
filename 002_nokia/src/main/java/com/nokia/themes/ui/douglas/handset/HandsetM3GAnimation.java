package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ui.basic.M3GAnimation;
import com.nokia.themes.util.ResourceString;

/**
 * A handset animation whose label is read from the same resource class as its data.
 */
public class HandsetM3GAnimation extends M3GAnimation implements HandsetAnimation {
  private ResourceString mLabel;
  /**
   * Null until setThemeProperty is called.
   */
  private String mProp = null;
  /** Handset animation constructor
   *
   * @param resourceClass the specified resource class
   * @param resourceID the resource ID
   * @param labelID the label ID
   * @param width the width of the image
   * @param height the height of the image
   */
  public HandsetM3GAnimation(Class resourceClass, String resourceID, int labelID, int width, int height)
  {
    super(resourceClass, resourceID, width, height);
    mLabel = new ResourceString(resourceClass, labelID);
  }

  /** 
   * @return theme property
   */
  public String getThemeProperty()
  {
    return mProp;
  }
  
  /** 
   * @param propName theme property name
   */
  public void setThemeProperty(String propName)
  {
    mProp = propName;
  }
  
  /**
   * get the label of this animation
   *
   * @return resource label
   */
  public ResourceString getResourceString()
  {
    return mLabel;
  }
}
