/*
 * Base for handset screens drawn over the theme's wallpaper. A scaled copy of the view's wallpaper
 * is cached and drawn centred behind the screen's own content. The frame colour depends on whether
 * a wallpaper is set. A dropped image file becomes the new wallpaper, and a change to the theme's
 * "wallpaper" property makes the whole screen repaint.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeScreenInfo;
import com.nokia.wtk.util.IOUtils;
import com.nokia.wtk.util.Trace;

import java.awt.Color;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

/**
 * Base class for screens that use a wallpaper image.
 */
public abstract class WallpaperScreen extends BasicHandsetScreen {

   HandsetImage mCur = null;
   HandsetImage mScaled = null;
   
   public WallpaperScreen(ThemeScreenInfo info, HandsetView view) {
      super(info, view);
      
      view.getTheme().getThemeProperties().addPropertyChangeListener(
         "wallpaper", new ImageChangeListener());

   }

   /**
    * The cache is keyed on the identity of the view's image. A new image object is cloned and
    * scaled to fit the screen once, then reused on every paint until it changes. When the view has
    * no image, the cache is cleared and null is returned.
    */
   protected HandsetImage getWallpaperImage() {
      
      HandsetImage image = getHandsetView().getWallpaperImage();
      
      if (image == null) {
         mCur = null;
         mScaled = null;
      } else if (image != mCur) {
         
         mCur = image;
         mScaled = image.cloneImage();
         mScaled.setScaleToBest(getWidth(), getHeight());
         mScaled.setContainer(this, getParent(), true);
         
      }
      
      return mScaled;
      
   }

   protected void paintBackground(Graphics2D g, int x, int y) {
      
      HandsetImage image = getWallpaperImage();
      if ((image == null) || (image == HandsetImage.NONE))
         return;
         
      HandsetImageType imageType = image.getImageType();
      // Images of unknown or unsupported type are not drawn. A message is painted in their place
      // instead, with the last argument set only for the unsupported case.
      if ((imageType == HandsetImageType.UNKNOWN) || (imageType == HandsetImageType.UNSUPPORTED)) {
         paintMessage(g, x, y, HandsetUtils.getUnsupportedImageMessage(), imageType == HandsetImageType.UNSUPPORTED);
         return;
      }

      if (image != null) {
         
         // Center image in screen.
         int posx = x + (getWidth() - image.getWidth()) / 2;
         // Centring example: a 176-pixel-wide screen with a 150-pixel-wide image gives posx = x +
         // 13. An image larger than the screen gets a negative offset and is cropped evenly on
         // both sides.
         int posy = y + (getHeight() - image.getHeight()) / 2;
         
         image.paintImage(g, posx, posy, !super.isVisible());
         
      }
   }
   
   /**
    * The wallpaper is painted first so the screen's components are drawn over it.
    */
   public void paintScreen(Graphics2D g, int x, int y) {
       paintBackground(g, x, y);
       super.paintScreen(g, x, y);
   }

   public Color getScreenFrameColor() {
      HandsetView view = getHandsetView();
      if (view.getWallpaperImage() != null)
         return WALLPAPER_FRAME_COLOR;
      else
         return DEFAULT_FRAME_COLOR;
   }

   public boolean acceptsFileDrop()
   {
       return true;
   }

   /**
    * Only files with a recognized image type are read. A read error is traced and the method
    * returns false, so the wallpaper stays as it was.
    */
   public boolean dropFile(File file)
   {
       if (HandsetImageType.getImageTypeForFile(file) != null) {
           try {
               byte[] b = IOUtils.readFile(file);
               setDropFileValue(b, file);
               return true;
           } catch (Exception ex) {
               Trace.printStackTrace(ex);
           }
       }
       return false;
   }
   protected void setDropFileValue(byte[] b, File file) {
      getHandsetTheme().setWallpaperImage(b, file);
   }

   /**
    * Any change to the theme's wallpaper marks the full screen area as changed. The next paint
    * then runs getWallpaperImage, which rescales the new image.
    */
   private class ImageChangeListener implements PropertyChangeListener {
      public void propertyChange(PropertyChangeEvent event) {
         fireScreenChanged(0, 0, getWidth(), getHeight());
      }
   }
}
