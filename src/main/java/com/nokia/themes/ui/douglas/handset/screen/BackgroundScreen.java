/*
 * Keeps the theme's background image, and on mini-screen handsets a separate mini background,
 * scaled to the screen, and repaints when either theme property changes. Each source has an
 * ImageSet holding the value last received and its scaled result. A property listener per set
 * feeds setThemeImage, and getBackgroundImage picks mini, then main, then the device default for
 * painting. A dropped image file becomes the theme background through setDropFileValue, which
 * subclasses can override.
 */
package com.nokia.themes.ui.douglas.handset.screen;

import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetImage;
import com.nokia.themes.ui.douglas.handset.HandsetImageType;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.HandsetView;
import com.nokia.wtk.util.IOUtils;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Trace;

import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

public abstract class BackgroundScreen extends DefaultHandsetScreen {

  /**
   * refImage is the theme value last received, compared by identity; resizedImage is its
   * screen-fitted scale, null when there is none.
   */
  private static class ImageSet {
    HandsetImage refImage = null;
    HandsetImage resizedImage = null;
  }

  ImageSet mBackgroundSet = new ImageSet();
  ImageSet mBackgroundMiniSet = new ImageSet();

  private Handset mHandset;
  private HandsetTheme mTheme;

  public BackgroundScreen(ThemeScreenInfo info, HandsetView v) {
    super(info, v);
    mTheme = v.getHandsetTheme();
    mHandset = mTheme.getHandsetDevice();
    PropertySet themeProps = v.getTheme().getThemeProperties();

    initStandardFontColors();

    // Setup theme background property change listener
    ThemeBackgroundChangeListener themeListener = new ThemeBackgroundChangeListener(mBackgroundSet);
    themeProps.addPropertyChangeListener(HandsetTheme.TE_BACKGROUND.getPropertyName(), themeListener);
    setThemeImage((HandsetImage)
                  themeProps.getValue(HandsetTheme.TE_BACKGROUND.
                                      getPropertyName()), mBackgroundSet);

    // Setup theme background mini property change listener
    if (mHandset.isMiniScreen()) {
      // The mini background is tracked only on handsets that report a mini screen.
      ThemeBackgroundChangeListener miniThemeListener = new
          ThemeBackgroundChangeListener(mBackgroundMiniSet);
      themeProps.addPropertyChangeListener(HandsetTheme.TE_BACKGROUND_MINI.
                                           getPropertyName(),
                                           miniThemeListener);
      setThemeImage( (HandsetImage)
                    themeProps.getValue(HandsetTheme.TE_BACKGROUND_MINI.
                                        getPropertyName()), mBackgroundMiniSet);
    }
  }

  /**
   * Returns without painting for a null, unknown or unsupported image unless it is
   * HandsetImage.NONE. A smaller image is always centred vertically, but horizontally only when
   * the handset centres images; a 100-wide image on a 176-wide handset gets xoff 38.
   */
  protected void paintBackground(Graphics2D g, int x, int y) {
    HandsetImage bgImage = getBackgroundImage();
    if ((bgImage == null || bgImage.getImageType() == HandsetImageType.UNKNOWN ||
        bgImage.getImageType() == HandsetImageType.UNSUPPORTED) &&
        bgImage != HandsetImage.NONE) {
      return;
    }

    int xoff = 0, yoff = 0;

    // center the image
    if (mHandset.isImageCentered() && bgImage.getWidth() <
        mHandset.getWidth()) {
      xoff = (mHandset.getWidth() - bgImage.getWidth()) / 2;
    }

    if (bgImage.getHeight() < mHandset.getHeight()) {
      yoff = (mHandset.getHeight() - bgImage.getHeight()) / 2;
    }

    bgImage.paintImage(g, x + xoff, y + yoff, true);
  }

  /** Paints the background, then the screen contents. */
  public void paintScreen(Graphics2D g, int x, int y) {
    paintBackground(g, x, y);
    super.paintScreen(g, x, y, false);
  }

  public boolean acceptsFileDrop() {
    return true;
  }

  /**
   * Only files whose type HandsetImageType recognises are accepted; a read or store failure is
   * traced and reported as false.
   */
  public boolean dropFile(File file) {
    HandsetImageType type = HandsetImageType.getImageTypeForFile(file);
    if (type != null) {
      try {
        byte[] data = IOUtils.readFile(file);
        setDropFileValue(data, file);
        return true;
      }
      catch (Exception e) {
        Trace.printStackTrace(e);
        return false;
      }
    }
    return false;
  }

  protected void setDropFileValue(byte[] data, File file) {
    getHandsetTheme().setBackgroundImage(data, file);
  }

  /**
   * On mini-screen handsets the mini resized image wins, then the main resized image, then the
   * device's default background.
   */
  protected HandsetImage getBackgroundImage() {
    if (mTheme.getHandsetDevice().isMiniScreen() &&
        mBackgroundMiniSet.resizedImage != null) {
      return mBackgroundMiniSet.resizedImage;
    }

    if (mBackgroundSet.resizedImage != null) {
      return mBackgroundSet.resizedImage;
    }
    return mTheme.getHandsetDevice().getDefaultBackgroundImage();
  }

  private class ThemeBackgroundChangeListener
      implements PropertyChangeListener {
    ImageSet set;

    ThemeBackgroundChangeListener(ImageSet set) {
      this.set = set;
    }

    public void propertyChange(PropertyChangeEvent e) {
      setThemeImage( (HandsetImage) e.getNewValue(), set);
    }
  }

  /**
   * The same object arriving again causes no rescale or repaint. Otherwise it is stored, scaled to
   * fit the screen (null for null or NONE), and a full-screen change is fired.
   */
  private void setThemeImage(HandsetImage newImage, ImageSet set) {
    if (newImage != set.refImage) {
      set.refImage = newImage;
      if (newImage == null || newImage == HandsetImage.NONE) {
        set.resizedImage = null;
      }
      else {
        set.resizedImage = newImage.getImageScaledToFit(getWidth(), getHeight(), true);
      }
      fireScreenChanged(0, 0, getWidth(), getHeight());
    }
  }
}
