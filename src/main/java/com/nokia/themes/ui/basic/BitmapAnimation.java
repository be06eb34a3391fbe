package com.nokia.themes.ui.basic;

import java.awt.image.BufferedImage;

/**
* This interface represents a BitmapAnimationComponent's image or sequence of
* images.
*/
public interface BitmapAnimation{

  /** Returns the count of frames in this bitmap animation. */
  public int getFrameCount();

  /** Returns the delay in ms of the given frame. */
  public int getFrameDuration(int index);
  
  /** Returns true if this animation is actually a single image. */
  public boolean isImage();
  
  /** Returns true if this animation changes at runtime. */
  public boolean isAnimated();
  
  /** Returns true if this is an asynchronous animation. */
  public boolean isAsynchronous();

  /** Adds a refresh listener to this animation. */
  public void addRefreshListener(RefreshListener l);
  
  /** Removes a refresh listener from this animation. */
  public void removeRefreshListener(RefreshListener l);

  /** Gets the pixels of the given frame. */
  public BitmapPixels getFramePixels(int index);
  
  /** Returns the image of the given frame. */
  public BufferedImage getImage(int index);
  
  /** Returns repeat counts, with a 0 value means it loops forever. */
  public int getRepeatCount();
  
  /** Returns the original width of the frames. */
  public int getOriginalWidth();
  
  /** Returns the original height of the frames. */
  public int getOriginalHeight();
  
  /** Sets the dimensions of the frame, when different from the original. */
  public void setScaledSize(int w, int h);
  

  
  
  /**
   * Used by asynchronous animations. BitmapAnimationComponent registers one while running and
   * turns each refresh into a component change.
   */
  public interface RefreshListener{
    /**
     * Takes no arguments, so the listener reads any frame data it needs from the animation itself.
     */
    public void refresh();
  }

}
