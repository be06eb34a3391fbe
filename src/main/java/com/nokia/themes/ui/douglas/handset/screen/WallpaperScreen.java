/*
 * Draws the theme's wallpaper, centered, as the background of a handset screen, and lets a dropped
 * image file become the new wallpaper. getWallpaperImage keeps the last theme image and a copy
 * scaled to the screen, and moves the image listener from the old scaled copy to the new one.
 * paintScreen paints that background first and the base screen content over it. Both inner
 * listeners repaint the whole screen: one on the theme's "wallpaper" property, one on updates from
 * the scaled image. setVisible restarts or stops the scaled image's animation so it runs only
 * while shown.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetImageListener;
import com.nokia.themes.ui.douglas.handset.HandsetImageType;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.HandsetUtils;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.wtk.util.IOUtils;
import com.nokia.wtk.util.Trace;

import java.awt.Color;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

public abstract class WallpaperScreen extends DefaultHandsetScreen {

  /**
   * mCur is the unscaled theme image last seen; mScaled is its copy scaled to this screen. The
   * copy is rebuilt only when the theme hands back a different image object.
   */
  HandsetImage mCur = null;
  HandsetImage mScaled = null;
  HandsetTheme mTheme;
  HandsetImageListener imageUpdateListener;

  public WallpaperScreen(ThemeScreenInfo info, HandsetView v) {
    super(info, v);
    mTheme = v.getHandsetTheme();
    // Registered for the life of the screen. A wallpaper change only triggers a repaint, and that
    // repaint picks up the new image through getWallpaperImage.
    mTheme.getThemeProperties().addPropertyChangeListener("wallpaper", new ImageChangeListener());
    imageUpdateListener = new ImageUpdateListener();
  }

  protected HandsetImage getWallpaperImage() {
    HandsetImage img = mTheme.getImage(HandsetTheme.TE_WALLPAPER);
    // The test is by identity, so asking for the same image object again reuses mScaled without
    // rescaling.
    if (img != null && img != mCur && img != HandsetImage.NONE) {
      mCur = img;
      // Detach from the old scaled copy first, so its later updates no longer repaint this screen.
      if (mScaled != null)
        mScaled.removeImageListener(imageUpdateListener);
      mScaled = img.getImageScaledToBest(getWidth(), getHeight());
      mScaled.addImageListener(imageUpdateListener);
      if (mScaled.isAnimated())
        mScaled.restartAnimation();
    }
    // With no wallpaper the device's default background is returned, while mScaled still holds the
    // last scaled image.
    if (img == null || img == HandsetImage.NONE)
      return mTheme.getHandsetDevice().getDefaultBackgroundImage();
    return mScaled;
  }

  protected void paintBackground(Graphics2D g, int x, int y) {
    HandsetImage bgImage = getWallpaperImage();
    if (bgImage == null || bgImage == HandsetImage.NONE)
      return;

    // Unknown and unsupported types draw a text message instead of the image. The flag tells
    // paintMessage which of the two cases it is.
    if (bgImage.getImageType() == HandsetImageType.UNKNOWN
        || bgImage.getImageType() == HandsetImageType.UNSUPPORTED) {
      String msg = HandsetUtils.getUnsupportedImageMessage();
      paintMessage(g, x, y, msg, bgImage.getImageType() == HandsetImageType.UNSUPPORTED);
    }
    else {
      // Centering example: a screen 176 wide and an image 128 wide give x1 = x + 24. A wider image
      // gets a negative offset and overhangs equally on both sides.
      int x1 = x + (getWidth() - bgImage.getWidth()) / 2;
      int y1 = y + (getHeight() - bgImage.getHeight()) / 2;
      // While the screen is hidden, paintImage is told this is the first frame.
      boolean isFirstFrame = !isVisible();
      bgImage.paintImage(g, x1, y1, isFirstFrame);
    }
  }

  public void paintScreen(Graphics2D g, int x, int y) {
    paintBackground(g, x, y);
    super.paintScreen(g, x, y, false);
  }

  public Color getScreenFrameColor() {
    // Any non-null theme image, HandsetImage.NONE included, selects the wallpaper frame color.
    if (mTheme.getImage(HandsetTheme.TE_WALLPAPER) != null)
      return WALLPAPER_FRAME_COLOR;
    return DEFAULT_FRAME_COLOR;
  }

  public boolean acceptsFileDrop() {
    return true;
  }

  public void setVisible(boolean isVis) {
    super.setVisible(isVis);
    // mScaled is null until the first getWallpaperImage call that finds a wallpaper, hence the
    // guards on both branches.
    if (isVis) {
      if (mScaled != null && mScaled.isAnimated())
        mScaled.restartAnimation();
    }
    else {
      if (mScaled != null && mScaled.isAnimated())
        mScaled.stopAnimation();
    }
  }

  public boolean dropFile(File file) {
    // Only files whose image type is recognized (non-null) are read. Read or store failures are
    // traced and reported as false.
    HandsetImageType type = HandsetImageType.getImageTypeForFile(file);
    if (type != null) {
      try {
        byte[] data = IOUtils.readFile(file);
        setDropFileValue(data, file);
        return true;
      }
      catch (Exception x) {
        Trace.printStackTrace(x);
      }
    }
    return false;
  }

  // Can be overridden
  protected void setDropFileValue(byte[] data, File file) {
    // Stores both the raw bytes and the source file in the theme. The theme's "wallpaper" change
    // then reaches ImageChangeListener.
    getHandsetTheme().setWallpaperImage(data, file);
  }

  private class ImageChangeListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent e) {
      fireScreenChanged(0, 0, getWidth(), getHeight());
    }
  }

  private class ImageUpdateListener implements HandsetImageListener {
    public void imageUpdate(HandsetImage image) {
      // Called for updates from the scaled image, such as new animation frames, and repaints the
      // full screen area.
      fireScreenChanged(0, 0, getWidth(), getHeight());
    }
  }

}
