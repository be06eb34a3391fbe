/*
 * Wraps a theme image's bytes as AWT images for display on a handset preview. The original image
 * is decoded lazily through its image type, and a scaled image is derived from it that is shrunk,
 * cropped or upscaled to fit the device or a set scale. Observers gather load flags, wait loops
 * block on those flags, and observers notify listeners as frames arrive. Animated images are
 * followed frame by frame until a frame cap or stop request; visibility callbacks from the
 * attached screen restart or stop the animation. Thumbnails are queued to one shared background
 * thread and reported back to listeners on the Swing event thread.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeScreen;
import com.nokia.themes.ThemeScreenListener;
import com.nokia.themes.util.BMPImage;
import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public abstract class HandsetImage
   implements Serializable
{
   /**
    * Read by the static scaler with a default of true; true fits the whole image inside the
    * display, false scales only when both sides are too large and then crops.
    */
   private static final String SYSPROP_WASTE_SPACE =
      "nokia.handset.waste-screen-space";

   /**
    * Display size used by the instance scaler when no device is set.
    */
   private static final int DEFAULT_DISPLAY_WIDTH  = 128;
   private static final int DEFAULT_DISPLAY_HEIGHT = 128;

   private static final int SCALE_PRECISION = 16;

   /**
    * Once more frames than this have been counted, isAnimationDone turns true and the observers
    * stop asking for updates; the count resets whenever a new WIDTH report arrives.
    */
   private static final int MAX_FRAME_COUNT = 40;

   public static final HandsetImage[] NO_IMAGES = new HandsetImage[0];

   /**
    * Each placeholder is a distinct NoImage whose equalsTo is identity, so the three never compare
    * equal to each other; only NONE carries a label.
    */
   public static final HandsetImage NONE             = new NoImage("<none>");
   public static final HandsetImage UNSUPPORTED_TYPE = new NoImage();
   public static final HandsetImage UNKNOWN_TYPE     = new NoImage();

   public static final ScalingType SCALE_DOWN_TO_FIT = new ScalingType("ScaleDownToFit");
   public static final ScalingType SCALE_UP_TO_FIT   = new ScalingType("ScaleUpToFit");
   public static final ScalingType SCALE_TO_BEST     = new ScalingType("ScaleToBest");

   private HandsetImageType imageType;

   private ThemeDevice mDevice;

   /**
    * Values of -1 or 0 mean unset, in which case getScaledWidth and getScaledHeight fall back to
    * the device size.
    */
   private int mScaledWidth  = -1;
   private int mScaledHeight = -1;
   private boolean mScaleUp  = false;

   /**
    * Maps a requested icon Dimension to its ThumbnailListener array; an entry is removed once its
    * listeners have been notified.
    */
   transient Map thumbnailListeners;

   /**
    * Still image shown for thumbnails and after an animation ends; it is set by getFirstFrame,
    * FirstFrameObserver or a completed scaled load.
    */
   private transient Image firstFrame;
   private transient Image mOriginalImage;
   private transient Image mScaledImage;
   /**
    * Thumbnail cache keyed by Dimension; it holds an EmptyIcon placeholder until
    * ThumbnailGenerator stores the real icon.
    */
   private transient Map icons;

   private transient ImageObserver mOriginalImageObserver;
   private transient ImageObserver scaledImageObserver;

   /**
    * Bit sets of ImageObserver flags gathered by the observers and tested by the wait loops;
    * restartAnimation clears them.
    */
   private transient int mOriginalImageFlags;
   private transient int scaledImageFlags;
   /**
    * Number of threads currently inside waitForScaledImage; while it is above zero the scaled
    * observer keeps asking for updates even with no listeners.
    */
   private transient int scaledImageWaiters;

   private transient HandsetImageListener[] listeners;
   private transient boolean mAnimated = false;
   private transient int mFrameCount = 0;
   private transient boolean mStopAnimation = false;
   private ScreenListener mScreenListener = null;
   private ThemeScreen mCurScreen = null;

   /**
    * Observers are created here, but as transient fields they are null after deserialization,
    * which is why the getters recreate them on demand.
    */
   protected HandsetImage(HandsetImageType imageType, ThemeDevice device)
   {
      this.imageType = imageType;
      this.setDevice(device);
      mOriginalImageObserver = new OriginalImageObserver();
      scaledImageObserver = new ScaledImageObserver();
   }

   protected HandsetImage(HandsetImageType imageType)
   {
      this(imageType, null);
   }

   public abstract String getFileName();

   public abstract File getFile();

   public boolean isCustom()
   {
      return getFile() != null;
   }

   public abstract String getLabel();

   public abstract HandsetImage cloneImage();

   public HandsetImageType getImageType()
   {
      return imageType;
   }

   public String getExtension()
   {
      return imageType.getExtension();
   }

   public String getContentType()
   {
      return imageType.getContentType();
   }

   /**
    * Sets the ThemeDevice associated with this HandSetImage
    * @param device The new device.
    */

   public void setDevice(ThemeDevice device)
   {
      mDevice = device;
   }

   /**
    * Returns the ThemeDevice associated with this HandSetImage
    * @return The current device.
    */

   public ThemeDevice getDevice()
   {
       return mDevice;
   }

   /**
    * Sets the ThemeScreen associated with this HandSetImage
    * @param screen The new screen.
    */

    public void setContainer(
        ThemeScreen screen, Container container, boolean isDuiControl)
    {
        // Only animated images register for screen events; isAnimated itself blocks until the
        // scaled image reports a frame or completes.
        if (isAnimated()) {
            if (mScreenListener == null) {
                mScreenListener = new ScreenListener();
            }

            // Moves the single listener from the previous screen to the new one, so only the
            // current screen can restart or stop the animation.
            if (mCurScreen != screen)
            {
                if (mCurScreen != null) {
                    mCurScreen.removeScreenListener(mScreenListener);
                }
                mCurScreen = screen;
                screen.addScreenListener(mScreenListener);
            }
        }
    }

   /**
    * Set the scale to the input values
    *
    * @param newWidth Width to set as the new scaled width
    * @param newHeight Height to set as the new scaled height
    */
   public void setScale(int newWidth, int newHeight) {
      // Dropping the cached scaled image makes the next getScaledImage rebuild it at the new size.
      mScaledWidth  = newWidth;
      mScaledHeight = newHeight;
      mScaledImage = null;
   }

   /**
    * Requests that the image be scaled up to fit the current viewport.
    * The request is currently ignored.
    *
    * @param flag if <code>true</code> then scale to fit
    */
   public void setScaleUp(boolean flag)
   {
   }

   /**
    * Checks whether the image should scale up to fit the available space.
    *
    * @return <code>true</code> if will scale to fit or
    * <code>false</code> otherwise.
    */
   protected boolean doScaleUp()
   {
      return mScaleUp;
   }

   /**
    * Get the expected scaled width - this will be different when "Scale to
    * Fill" is involved.  Otherwise it will match the physical device.
    *
    * @return Current expected width
    */
   public int getScaledWidth()
   {
        // A non-positive scaled width means no explicit scale, so the device width is used.
        return (mScaledWidth > 0 ? mScaledWidth : getDevice().getWidth());
   }

   /**
    * Get the expected scaled height - this will be different when "Scale to
    * Fill" is involved.  Otherwise it will match the physical device.
    *
    * @return Current expected height
    */
   public int getScaledHeight()
   {
        return (mScaledHeight > 0 ? mScaledHeight : getDevice().getHeight());
   }

   public abstract byte[] getImageData();

   /**
    * Listeners are held in an array replaced on each change, so a caller iterating a copy from
    * getImageListeners is not affected by later adds or removals.
    */
   synchronized void addImageListener(HandsetImageListener listener)
   {
      if (listeners == null)
      {
         listeners = new HandsetImageListener[]{listener};
      }
      else
      {
         listeners = (HandsetImageListener[])
            ArrayUtils.add(listeners, listener);
      }

      // Starts or joins loading of the scaled image, so the new listener receives the frame and
      // completion callbacks from ScaledImageObserver.
      Image scaledImage = getScaledImage();
      Toolkit.getDefaultToolkit().prepareImage(scaledImage, -1, -1, 
              getScaledImageObserver());
   }

   synchronized void removeImageListener(HandsetImageListener listener)
   {
      if (listeners != null)
      {
         // With one listener the array is cleared only if it is that same listener; otherwise
         // ArrayUtils.remove builds the reduced array.
         if (listeners.length == 1)
         {
            if (listeners[0] == listener)
            {
               listeners = null;
            }
         }
         else
         {
            listeners = (HandsetImageListener[])
               ArrayUtils.remove(listeners, listener);
         }
      }
   }

   protected synchronized HandsetImageListener[] getImageListeners()
   {
      return listeners;
   }

   private ImageObserver getOriginalImageObserver()
   {
      if (mOriginalImageObserver == null)
      {
         mOriginalImageObserver = new OriginalImageObserver();
      }
      return mOriginalImageObserver;
   }

   private synchronized ImageObserver getScaledImageObserver()
   {
      if (scaledImageObserver == null)
      {
         scaledImageObserver = new ScaledImageObserver();
      }
      return scaledImageObserver;
   }

   private void waitForOriginalImage(int flags)
   {
      // ABORT and ERROR are always added to the flags waited for, so a failed load ends the wait
      // instead of blocking forever.
      flags |= ImageObserver.ABORT | ImageObserver.ERROR;

      if ((mOriginalImageFlags & flags) == 0)
      {
         ImageObserver observer = getOriginalImageObserver();
         // Checked again after obtaining the observer because the flags may have arrived in the
         // meantime.
         if ((mOriginalImageFlags & flags) == 0)
         {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Image image = getOriginalImage();
            synchronized (observer)
            {
               // prepareImage returns true when the image is already fully prepared; otherwise the
               // loop waits on the observer's monitor, which OriginalImageObserver notifies
               // whenever new flags arrive.
               if (!toolkit.prepareImage(image, -1, -1, observer))
               {
                  while ((mOriginalImageFlags & flags) == 0)
                  {
                     Utils.waitFor(observer);
                  }
               }
            }
         }
      }
      
      // Handle image load errors
      if ((mOriginalImageFlags & (ImageObserver.ABORT | ImageObserver.ERROR))
          != 0)
      {
         // On failure an empty image is substituted and the size and completion flags are marked,
         // so later size queries and waits end at once.
         mOriginalImage = createEmptyImage();
         mOriginalImageFlags = ImageObserver.ALLBITS
                             | ImageObserver.HEIGHT
                             | ImageObserver.WIDTH
                             ;
      }
   }

   private void waitForScaledImage(int flags)
   {
      flags |= ImageObserver.ABORT | ImageObserver.ERROR;

      if ((scaledImageFlags & flags) == 0)
      {
         ImageObserver observer = getScaledImageObserver();
         // Raising the waiter count before preparing keeps ScaledImageObserver returning true, so
         // the toolkit keeps delivering the updates this wait needs.
         scaledImageWaiters++;
         try
         {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Image image = getScaledImage();
            synchronized (observer)
            {
               if (!toolkit.prepareImage(image, -1, -1, observer))
               {
                  while ((scaledImageFlags & flags) == 0)
                  {
                     Utils.waitFor(observer);
                  }
               }
            }
         }
         finally
         {
            scaledImageWaiters--;
            // If the wait ended without the requested flags or with a failure, the cached scaled
            // image is replaced by an empty one.
            if (((scaledImageFlags & flags) == 0) ||
                ((scaledImageFlags &
                  (ImageObserver.ABORT | ImageObserver.ERROR)) != 0))
            {
               mScaledImage = createEmptyImage();
            }
         }
      }

      // Handle image load errors
      if ((scaledImageFlags & (ImageObserver.ABORT | ImageObserver.ERROR))
          != 0)
      {
         mScaledImage = createEmptyImage();
         scaledImageFlags = ImageObserver.ALLBITS
                          | ImageObserver.HEIGHT
                          | ImageObserver.WIDTH;
      }
   }

   /**
    * Fallback image used wherever decoding or scaling fails.
    */
   protected static Image createEmptyImage()
   {
      return new BMPImage().getImage();
   }

   /**
    * Decodes the raw bytes through the image type once and caches the result; any exception yields
    * the empty image instead.
    */
   public synchronized Image getOriginalImage()
   {
      if (mOriginalImage == null)
      {
         try
         {
             mOriginalImage = imageType.createImage(getImageData());
         } catch (Exception e)
         {
             Trace.printStackTrace(e);
             mOriginalImage = createEmptyImage();
         }
      }
      return mOriginalImage;
   }
         
   /**
    * Animated images get a separate scaled copy prepared with FirstFrameObserver, and the thread
    * waits on this object until the observer stores the first complete frame; non-animated images
    * use the scaled image itself.
    */
   public Image getFirstFrame() {
       if (firstFrame == null) {
           if (this.isAnimated()) {
               Image originalImage = this.getOriginalImage();
               // Sizes are read before taking the lock because they may block waiting on the
               // original image's observer.
               int originalWidth = this.getOriginalWidth();
               int originalHeight = this.getOriginalHeight();
               synchronized (this) {
                   if (firstFrame == null) {
                       FirstFrameObserver firstFrameObserver
                               = new FirstFrameObserver();
                       Toolkit toolkit = Toolkit.getDefaultToolkit();
                       if (toolkit.prepareImage(
                               getScaledImage(originalImage, originalWidth,
                               originalHeight), -1, -1, firstFrameObserver)) {
                           // prepareImage returned true, so the copy was already complete and the
                           // observer may not be called; the cached scaled image is used instead.
                           if (firstFrame == null) {
                               firstFrame = getScaledImage();
                           }
                       } else {
                           while (firstFrame == null) {
                               // Waiting on this releases the monitor, so FirstFrameObserver can
                               // enter its synchronized block, set firstFrame and notify.
                               Utils.waitFor(this);
                           }
                       }
                   }
               }
           }
           else {
               firstFrame = getScaledImage();
           }
       }
       return firstFrame;
   }
   
   protected Image getScaledImage()
   {
      Image scaledImage;
      if (mScaledImage == null)
      {
         Image originalImage = getOriginalImage();
         int originalWidth = getOriginalWidth();
         int originalHeight = getOriginalHeight();

         // A zero-sized original is used as is and its flags are copied, so waits on the scaled
         // image end at once.
         if ((originalWidth == 0) || (originalHeight == 0))
         {
            mScaledImage = originalImage;
            scaledImage = originalImage;
            scaledImageFlags = mOriginalImageFlags;
         }
         else
         {
            synchronized (this)
            {
               if (mScaledImage == null)
               {
                  // Cleared because the new scaled image has not yet been observed;
                  // ScaledImageObserver sets it again when it sees a frame.
                  mAnimated = false;
                  this.mScaledImage = getScaledImage(originalImage, originalWidth,
                          originalHeight);
               }

               scaledImage = mScaledImage;
            }
         }
      }
      else
      {
         scaledImage = mScaledImage;
      }

      return scaledImage;
   }
   
   public Image getScaledImage(Image originalImage,int originalWidth,int originalHeight)
   {
       // With no device the scaler targets 128x128.
       if(getDevice() == null) {
           return getScaledImage(originalImage,originalWidth,originalHeight,
                   DEFAULT_DISPLAY_WIDTH, DEFAULT_DISPLAY_HEIGHT, mScaleUp);
       }
       return getScaledImage(originalImage,originalWidth,originalHeight,
               getScaledWidth(), getScaledHeight(), mScaleUp);
   }
   /**
    * In the default fit mode, either side too large shrinks the image to fit inside, choosing the
    * limiting side by cross-multiplication: 256x128 into 128x128 gives 256*128 > 128*128, so width
    * 128 and height 128*128/256 = 64. In the other mode, only when both sides exceed is the less
    * oversized side matched: 256x192 into 128x128 gives height 128 and width 256*128/192 = 170
    * (integer division). This leaves a side wider than the display, which the crop step handles.
    */
   public static Image getScaledImage(Image originalImage,int originalWidth,int originalHeight,
           int displayWidth,int displayHeight,boolean scaleUp)
   {
       Image scaledImage ;
       try
           {
              int scaledWidth  = originalWidth;
              int scaledHeight = originalHeight;

              if ((originalWidth  > displayWidth) ||
                  (originalHeight > displayHeight))
              {
                 if (Utils.getSystemProperty(SYSPROP_WASTE_SPACE, true))
                 {
                    if (originalWidth * displayHeight >
                        originalHeight * displayWidth)
                    {
                       scaledWidth = displayWidth;
                       scaledHeight =
                          originalHeight * scaledWidth / originalWidth;
                    }
                    else
                    {
                       scaledHeight = displayHeight;
                       scaledWidth =
                          originalWidth * scaledHeight / originalHeight;
                    }
                 }
                 else if (originalWidth  > displayWidth &&
                          originalHeight > displayHeight)
                 {
                    if (originalWidth * displayHeight >
                        originalHeight * displayWidth)
                    {
                       scaledHeight = displayHeight;
                       scaledWidth =
                          originalWidth * scaledHeight / originalHeight;
                    }
                    else
                    {
                       scaledWidth = displayWidth;
                       scaledHeight =
                          originalHeight * scaledWidth / originalWidth;
                    }
                 }
              }

              // Any side still over the display is center-cropped after HandsetImageFilter
              // resizes: width 170 on 128 gives cropX (170-128)/2 = 21 and crop width 128; in the
              // second mode an image exceeding on one side only, such as 200x100, is cropped at x
              // = 36 without scaling.
              if ((scaledWidth > displayWidth) ||
                  (scaledHeight > displayHeight))
              {
                 int cropWidth = scaledWidth;
                 int cropHeight = scaledHeight;
                 int cropX = 0;
                 int cropY = 0;
                 if (scaledWidth > displayWidth)
                 {
                    cropWidth = displayWidth;
                    cropX = (scaledWidth - displayWidth) / 2;
                 }
                 if (scaledHeight > displayHeight)
                 {
                    cropHeight = displayHeight;
                    cropY = (scaledHeight - displayHeight) / 2;
                 }
                 scaledImage = Toolkit.getDefaultToolkit().createImage(
                    new FilteredImageSource(
                       new FilteredImageSource(originalImage.getSource(),
                          new HandsetImageFilter(scaledWidth, scaledHeight)),
                       new CropImageFilter(cropX, cropY,
                                           cropWidth, cropHeight)));
              }
              else
              {
                 // Scale up, if necessary
                 if (scaleUp && scaledWidth < displayWidth &&
                     scaledHeight < displayHeight)
                 {   
                    Image upscaledImage   = 
                       scaleupImage(originalImage, displayWidth, displayHeight);
                    scaledImage = Toolkit.getDefaultToolkit().createImage(
                        new FilteredImageSource(upscaledImage.getSource(),
                                       new HandsetImageFilter(displayWidth,
                                                              displayHeight)));
                 }
                 else
                 {
                    scaledImage = Toolkit.getDefaultToolkit().createImage(
                       new FilteredImageSource(originalImage.getSource(),
                          new HandsetImageFilter(scaledWidth, scaledHeight)));
                 }
              }
           }
           catch (Exception e)
           {
              Trace.printStackTrace(e);
              scaledImage = createEmptyImage();
           }
      return scaledImage;
   }
   
   /**
    * getWidth returns -1 until the size is known and registers the observer; the loop blocks on
    * the WIDTH flag until the toolkit reports it.
    */
   public int getOriginalWidth()
   {
      int width = -1;
      ImageObserver observer = getOriginalImageObserver();
      while ((width = getOriginalImage().getWidth(observer)) < 0)
      {
         waitForOriginalImage(ImageObserver.WIDTH);
      }
      return width;
   }

   public int getOriginalHeight()
   {
      int height;
      ImageObserver observer = getOriginalImageObserver();
      while ((height = getOriginalImage().getHeight(observer)) < 0)
      {
         waitForOriginalImage(ImageObserver.HEIGHT);
      }
      return height;
   }

   /**
    * Get the image
    * @return The image
    */
   public Image getImage()
   {
       return getScaledImage();
   }

   /**
    * Get the image's width
    * @return The width
    */
   public int getWidth()
   {
      // Same blocking pattern as getOriginalWidth, but on the scaled image and its observer.
      int width = -1;
      ImageObserver observer = getScaledImageObserver();
      while (width < 0)
      {
         width = getScaledImage().getWidth(observer);
         if (width < 0)
         {
            waitForScaledImage(ImageObserver.WIDTH);
         }
      }
      return width;
   }

   /**
    * Get the image's height
    * @return The height
    */
   public int getHeight()
   {
      int height;
      ImageObserver observer = getScaledImageObserver();
      
      while ((height = getScaledImage().getHeight(observer)) < 0)
      {
         waitForScaledImage(ImageObserver.HEIGHT);
      }
      return height;
   }

   /**
    * Checks if a GIF is animated
    * @return true if the image is animated, false if not
    */
   public boolean isAnimated()
   {
      // Force the Image buffer to be loaded
      waitForScaledImage(ImageObserver.FRAMEBITS|ImageObserver.ALLBITS);
      // Still images report ALLBITS without FRAMEBITS, so this stays false for them; only a frame
      // report from ScaledImageObserver sets it.
      return mAnimated;
   }

   /**
    * Restart animation
    */
   public void restartAnimation() {
       if (isAnimated()) {
           synchronized (this) {
               mScaledImage = null;
               scaledImageFlags = 0;
               mOriginalImage = null;
               mOriginalImageFlags = 0;
               mStopAnimation = false;
               mFrameCount = 0;
               Toolkit toolkit = Toolkit.getDefaultToolkit();
               ImageObserver observer = getOriginalImageObserver();
               toolkit.prepareImage(getOriginalImage(), -1, -1, observer);
           }
       }
   }

   /**
    * Stop animation
    */
   public synchronized void stopAnimation()
   {
       mStopAnimation = true;
   }

   /**
    * Check if animation has done
    * @return true if yes otherwise false
    */
   private boolean isAnimationDone()
   {
        // For example, the 41st frame makes the count exceed 40 and ends the animation.
        if (mFrameCount > MAX_FRAME_COUNT || mStopAnimation) {
            return true;
        }

        return false;
   }

   /**
    * Paint the image on the screen
    * @param graphics The graphics context to paint into
    * @param x The x position
    * @param y The y position
    * @param isThumbnail: a boolean to determine whether the image should be
    * painted as a thumbnail
    */
   public void paintImage(Graphics2D graphics, int x, int y, boolean isThumbnail) {
       // Thumbnails and finished animations draw the still first frame; otherwise the current
       // scaled frame is drawn after waiting for at least one frame. A null observer means
       // drawImage schedules no repaint, so updates come through the image listeners.
       if(isThumbnail || isAnimationDone()) {
           graphics.drawImage(this.getFirstFrame(),
               x, y, null);
       } else {
           // Force the Image buffer to be loaded
           waitForScaledImage(ImageObserver.FRAMEBITS|ImageObserver.ALLBITS);
           graphics.drawImage(getScaledImage(),x,y,null);
       }

   }

   public boolean equalsTo(HandsetImage other) {
      if (other == null) {
         return false;
      }
      if (other == this)
      {
         return true;
      }
      else
      {
         // Name and type must match; bytes are compared only for custom images, so two non-custom
         // images with the same name and type are equal without reading data.
         return Utils.equals(getFileName(), other.getFileName()) &&
                Utils.equals(getImageType(), other.getImageType()) &&
                (isCustom() ?
                    Arrays.equals(getImageData(), other.getImageData()) : true);
      }
   }

   /**
    * Example: original 200x400 with limits 100x100 first gives setScale(100, 200); the resulting
    * height 200 exceeds 100, so it becomes setScale(100*100/200 = 50, 100). If the first step is
    * skipped, the height check uses the device size or a previous scale.
    */
   public void setScaleToFit(int smallestWidth, int smallestHeight) {
      final int originalWidth = this.getOriginalWidth();
      final int originalHeight = this.getOriginalHeight();
      if (originalWidth >= smallestWidth) {
         setScale(smallestWidth, (smallestWidth * originalHeight / originalWidth));
      }
      final int scaledHeight = this.getScaledHeight();
      final int scaledWidth = this.getScaledWidth();
      if (scaledHeight > smallestHeight) {
         setScale((smallestHeight * scaledWidth / scaledHeight), smallestHeight);
      }
   }

    public void setScaleToBest(int width, int height) {
        final int originalWidth = this.getOriginalWidth();
        final int originalHeight = this.getOriginalHeight();
        // If either side already fits, the original size is kept unscaled.
        if ((originalWidth <= width) || (originalHeight <= height)) {
         setScale(originalWidth, originalHeight);
        } else {
            // Ratios in 16.16 fixed point; the side exceeding its limit less is matched. For
            // 400x200 into 100x100, the width ratio 4 beats the height ratio 2, so the result is
            // setScale(400*100/200 = 200, 100).
            final int scaleWidth = (originalWidth << 16) / width;
            final int scaleHight = (originalHeight << 16) / height;
            if (scaleWidth > scaleHight) {
                setScale((height * originalWidth / originalHeight), height);
            } else {
                setScale(width, (width * originalHeight / originalWidth));
            }

        }
    }

   /**
    * Pending thumbnail jobs shared by all images; the list's monitor guards both it and
    * thumbThread.
    */
   private static List thumbs = new LinkedList();
   private static Thread thumbThread;
   
   /**
    * Starting the thread and queueing the job happen under the same lock the thread uses when it
    * decides to exit, so a job added during shutdown starts a new thread instead of being lost.
    */
   private static void generateThunbnail(ThumbnailGenerator thumb)
   {
      synchronized (thumbs)
      {
         if (thumbThread == null) {
            thumbThread = new ThumbnailThread();
            thumbThread.start();
         }
         thumbs.add(thumb);
         thumbs.notify();
      }
   }

   public void addThumbnailListener(ThumbnailListener listener,
                                    Dimension iconSize)
   {
      if (listener == null)
      {
         return;
      }
      else
      {
         synchronized (this)
         {
            // A real cached icon means the thumbnail is already available, so the listener is not
            // registered; an EmptyIcon still counts as pending.
            Icon icon = (icons != null) ? (Icon)icons.get(iconSize) : null;
            if (icon != null && !(icon instanceof EmptyIcon))
            {
               return;
            }
         }
      }

      ThumbnailListener[] listeners = null;
      if (thumbnailListeners == null)
      {
         thumbnailListeners = new HashMap();
      }
      else
      {
         listeners = (ThumbnailListener[])thumbnailListeners.get(iconSize);
      }

      if (listeners == null)
      {
         listeners = new ThumbnailListener[]{listener};
         // The key is cloned on first insert so later changes to the caller's Dimension cannot
         // alter the map key.
         thumbnailListeners.put(iconSize.clone(), listeners);
      }
      else
      {
         listeners = (ThumbnailListener[])
            ArrayUtils.add(listeners, listener);
         thumbnailListeners.put(iconSize, listeners);
      }
   }

   public void removeThumbnailListener(ThumbnailListener listener,
                                       Dimension iconSize)
   {
      if (thumbnailListeners != null)
      {
         ThumbnailListener[] listeners =
            (ThumbnailListener[])thumbnailListeners.get(iconSize);
         if (listeners != null)
         {
            // The size entry is dropped when its last listener leaves, so fireThumbnailGenerated
            // finds nothing for that size.
            if (listeners.length == 1 && listeners[0] == listener)
            {
               thumbnailListeners.remove(iconSize);
            }
            else
            {
               listeners = (ThumbnailListener[])
                  ArrayUtils.remove(listeners, listener);
               thumbnailListeners.put(iconSize, listeners);
            }
         }
      }
   }

   private void fireThumbnailGenerated(Icon thumbnail)
   {
      if (thumbnailListeners != null)
      {
         // The icon's size equals the requested Dimension because ThumbnailGenerator builds its
         // buffer at exactly that size, so this lookup matches the registration key.
         Dimension iconSize =
            new Dimension(thumbnail.getIconWidth(),
                          thumbnail.getIconHeight());
         ThumbnailListener[] listeners = (ThumbnailListener[])
            thumbnailListeners.get(iconSize);
         if (listeners != null)
         {
            // The entry is removed before the loop, so each registered listener is called once per
            // generated thumbnail.
            thumbnailListeners.remove(iconSize);  // Only notify once!
            for (int i = 0; i < listeners.length; i++)
            {
               listeners[i].thumbnailGenerated(this, thumbnail);
            }
         }
      }
   }

   /**
    * Returns the cached icon, or stores and returns an EmptyIcon while queueing a generator; later
    * calls for the same size return that placeholder without queueing again.
    */
   public synchronized Icon getThumbnail(Dimension iconSize)
   {
      Icon icon = null;
      if (icons == null)
      {
         icons = new HashMap();
      }
      else
      {
         icon = (Icon)icons.get(iconSize);
      }

      if (icon == null)
      {
         icon = new EmptyIcon(iconSize.width, iconSize.height);
         icons.put(iconSize.clone(), icon);
         generateThunbnail(new ThumbnailGenerator(getImageData(), iconSize));
      }
      return icon;
   }

   static Image scaleupImage(final Image origImage1, int width, int height)
   {
        return new ScaleupGenerator(origImage1,width,height).getScaledImage();
   }

   public static class ScalingType extends com.nokia.wtk.util.Enum
   {
      private ScalingType(String name)
      {
         super(name);
      }
   }

   public interface ThumbnailListener
   {
      public void thumbnailGenerated(HandsetImage image, Icon thumbnail);
   }

   private static class ThumbnailThread extends Thread
   {
      ThumbnailThread() {
         super("ThumbnailThread");
         // Runs one priority level below the thread that first requested a thumbnail.
         setPriority(Thread.currentThread().getPriority() - 1);
      }

      private ThumbnailGenerator getNextThumb()
      {
         synchronized (thumbs)
         {
            if (thumbs.isEmpty())
            {
               if (Trace.Debug.isEnabled())
               {
                  Trace.Debug.println(getName() + " waiting");
               }
               // Waits up to 10 seconds for work; if the queue is still empty, the thread clears
               // thumbThread and returns null, which ends run.
               Utils.waitFor(thumbs, 10000L);
               if (Trace.Debug.isEnabled())
               {
                  if (!thumbs.isEmpty())
                  {
                     Trace.Debug.println(getName() + " resumed");
                  }
               }
            }
            if (!thumbs.isEmpty())
            {
               return (ThumbnailGenerator)thumbs.remove(0);
            }
            else
            {
               thumbThread = null;
               return null;
            }
         }
      }

      public void run()
      {
         if (Trace.Debug.isEnabled())
         {
            Trace.Debug.println(getName() + " starting");
         }
         ThumbnailGenerator next;
         while ((next = getNextThumb()) != null)
         {
             try {
                // Each job runs in its own try block, so one failure does not stop later
                // thumbnails.
                next.generate();
             } catch (Throwable t) {
                Trace.printStackTrace(t);
             }
         }
         if (Trace.Debug.isEnabled())
         {
            Trace.Debug.println(getName() + " exiting");
         }
      }
   }

   /**
    * Paints nothing but reports the requested size, acting as the pending-thumbnail marker.
    */
   private static class EmptyIcon implements Icon
   {
      private int width;
      private int height;

      EmptyIcon(int width, int height)
      {
         this.width  = width;
         this.height = height;
      }

      public void paintIcon(Component component, Graphics graphics,
                            int x, int y) {}
      public int getIconWidth()
      {
         return width;
      }
      public int getIconHeight()
      {
         return height;
      }
   }

   private static class NoImage extends HandsetImage
   {
      private String _label = null;
      private Image  zeroBits = new ZeroBits();

      public NoImage()
      {
         super(null);
      }
      
       public NoImage(String aLabel)
       {
         super(null);
         _label = aLabel;
      }

      public String getFileName()
      {
         return null;
      }
      public File getFile()
      {
         return null;
      }

      public boolean isCustom() { return false;}

      public String getLabel() { return _label;}
      
       public String getExtension()
       {
         return null;
      }
         
       public String getContentType()
       {
         return null;
      }
         
       public byte[] getImageData()
      {
         return new byte[0];
      }
         
       public Image getImage()
      {
         return zeroBits;
      }
         
       public int getWidth()
      {
         return 0;
      }
         
       public int getHeight()
      {
         return 0;
      }
         
       public Image getOriginalImage()
      {
         return zeroBits;
      }
         
       public HandsetImage cloneImage()
       {
         return new NoImage();
      }
      
       public int getOriginalWidth()
      {
         return 0;
      }

       public int getOriginalHeight()
      {
         return 0;
      }

       public void addImageListener(HandsetImageListener listener) {}

       public void removeImageListener(HandsetImageListener listener) {}

       public void paintImage(Graphics2D graphics2D, int width, int height) {}

       public boolean equalsTo(HandsetImage other)
      {
         // Only the same instance is equal, so distinct NoImage objects never compare equal.
         return other == this;
      }
      
       public Icon getThumbnail(Dimension dimension)
      {
         return null;
      }
      
       public void addThumbnailListener(HandsetImage.ThumbnailListener listener,
                              Dimension dimension) {}

       /**
        * Zero-sized image with no source or graphics; getScaledInstance returns itself.
        */
       private static class ZeroBits extends Image
      {
         public ZeroBits() {}
         
         public int getWidth(ImageObserver observer)
         {
            return 0;
         }
         
         public int getHeight(ImageObserver observer)
         {
            return 0;
         }
         
         public ImageProducer getSource()
         {
            return null;
         }
         
         public Graphics getGraphics()
         {
            return null;
         }
         
         public Object getProperty(String name, ImageObserver observer)
         {
            return Image.UndefinedProperty;
         }
         
         public Image getScaledInstance(int width, int height, int hints)
         {
            return this;
         }
         
         public void flush() {}
      }
   }

   private class FirstFrameObserver implements ImageObserver {

       public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
           // A frame report on a multi-frame image is copied into a BufferedImage because the
           // source keeps changing as later frames decode; a completed image is used directly.
           if ((infoflags & (ImageObserver.FRAMEBITS|ImageObserver.ALLBITS)) != 0) {
               synchronized (HandsetImage.this) {
                   if ((infoflags & ImageObserver.ALLBITS) != 0) {
                       firstFrame = img;
                   } else {
                       BufferedImage buffImage = new BufferedImage(img.getWidth(null),
                           img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                       Graphics2D offscreenGraphics = buffImage.createGraphics();
                       offscreenGraphics.drawImage(img, 0, 0, null);
                       offscreenGraphics.dispose();
                       firstFrame = buffImage;
                   }
                   // Wakes getFirstFrame, which waits on the enclosing HandsetImage. Returning
                   // false stops further updates to this observer.
                   HandsetImage.this.notify();
               }
               return false;
           }
           if ((infoflags & (ImageObserver.ABORT|ImageObserver.ERROR)) != 0) {
               synchronized (HandsetImage.this) {
                   // On failure the empty image is used only if no frame was captured, so the
                   // waiter still wakes.
                   if (firstFrame == null) {
                       firstFrame = createEmptyImage();
                   }
                   HandsetImage.this.notify();
               }
               return false;
           }
           // Keep receiving updates until a frame, completion or failure arrives.
           return true;
       }
   }

   private class ScaledImageObserver
      implements ImageObserver
   {
      public boolean imageUpdate(Image image, int infoFlags,
                                 int x, int y, int width, int height)
      {
         // Every frame or completion tells the image listeners to repaint.
         if ((infoFlags & (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0)
         {
            HandsetImageListener[] imageListeners = getImageListeners();
            if (imageListeners != null)
            {
               for (int i = 0; i < imageListeners.length; i++)
               {
                  imageListeners[i].imageUpdate(HandsetImage.this);
               }
            }
         }
         // Unlocked pre-check, repeated under the observer's lock; notifyAll wakes
         // waitForScaledImage, which waits on this same observer.
         if ((scaledImageFlags & infoFlags) != infoFlags)
         {
            synchronized (this)
            {
               if ((scaledImageFlags & infoFlags) != infoFlags)
               {
                  scaledImageFlags |= infoFlags;
                  notifyAll();
               }
            }
         }
         // A WIDTH report marks the start of a new decode, so the frame cap starts again.
         if ((infoFlags & ImageObserver.WIDTH) != 0)
         {
             mFrameCount = 0;
         }
         if ((infoFlags & ImageObserver.FRAMEBITS) != 0)
         {
             mAnimated = true;
             mFrameCount++;

         }
         if ((infoFlags & ImageObserver.ALLBITS) != 0)
         {
             firstFrame = image;
         }
         // Updates end on completion or failure; otherwise they continue while animation is within
         // its cap and some listener or waiter still needs them.
         if ((infoFlags &
              (ImageObserver.ALLBITS | ImageObserver.ABORT | ImageObserver.ERROR)) != 0)
         {
            return false;
         }
         else
         {
            if (isAnimationDone())
            {
               return false;
            }
            return getImageListeners() != null || scaledImageWaiters > 0;
         }
      }
   }

   private class OriginalImageObserver
      implements ImageObserver
   {
      public boolean imageUpdate(Image image, int infoFlags,
                                 int x, int y, int width, int height)
      {
         // Same merge-and-wake scheme as the scaled observer, serving waitForOriginalImage.
         if ((mOriginalImageFlags & infoFlags) != infoFlags)
         {
            synchronized (this)
            {
               if ((mOriginalImageFlags & infoFlags) != infoFlags)
               {
                  mOriginalImageFlags |= infoFlags;
                  notifyAll();
               }
            }
         }

         if ((infoFlags & ImageObserver.WIDTH) != 0)
         {
             mFrameCount = 0;
         }
         if ((infoFlags & ImageObserver.FRAMEBITS) != 0)
         {
             mAnimated = true;
             mFrameCount++;

             if (isAnimationDone()) {
                 return false;
             }
         }

         // Returns false once any frame, completion or failure is reported, so the original is
         // followed only up to its first frame or full load.
         if ((infoFlags &
              (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS
               | ImageObserver.ABORT | ImageObserver.ERROR)) != 0)
         {
            return false;
         }
         else
         {
            return true;
         }
      }
   }
   
/**
 * Child class to scale up images
 * It can translate an image to a new image with proper width/height  of screen
 */
   private static class ScaleupGenerator{
    private int mWidth,mHeight;
    private Image mImage;
    private BufferedImage mScaled;
    private boolean isError = false;
    ScaleupGenerator(Image aimage,int aWidth,int aHeight){
        mImage = aimage;
        mWidth = aWidth;
        mHeight = aHeight;
    }
    
   Image getScaledImage() {
       try{
            final Dimension frameSize = new Dimension(mWidth,mHeight);
            final Image image = mImage;
            final int imageWidth = image.getWidth(null);
            final int imageHeight = image.getHeight(null);

            // Letterboxes the image into the frame. For example, 64x32 into 128x128 gives scale
            // min(2, 4) = 2; since image ratio 2 exceeds screen ratio 1, the result is drawn at
            // 128x64 with translateY (128-64)/2 = 32. At scale 1 it is simply centered.
            final double scale = Math.min((double) frameSize.width
                    / imageWidth, (double) frameSize.height / imageHeight);
            double translateX = 0.0;
            double translateY = 0.0;
            if (scale != 1.0) {
                final double imageRatio = ((double) imageWidth)
                        / imageHeight;
                final double screenRatio = ((double) (frameSize.width))
                        / frameSize.height;
                if (imageRatio > screenRatio) {
                    translateY = (frameSize.height - imageHeight * scale)
                            / 2;
                } else if (screenRatio > imageRatio) {
                    translateX = (frameSize.width - imageWidth * scale)
                            / 2;
                }
            } else {
                translateX = (frameSize.width - imageWidth) / 2.0;
                translateY = (frameSize.height - imageHeight) / 2.0;
            }

             mScaled = new BufferedImage(mWidth,mHeight,BufferedImage.
                    TYPE_INT_ARGB);
            final Graphics2D g2 = mScaled.createGraphics();
            g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                    RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                    RenderingHints.VALUE_COLOR_RENDER_QUALITY);

            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BICUBIC);

            g2.translate(translateX, translateY);
            g2.scale(scale, scale);
            g2.drawImage(image, 0, 0, null);

            g2.dispose();
       } catch (final Exception e) {
           isError = true;
           Trace.printStackTrace(e);

       }
       
       // On failure the unscaled source is returned instead of a partly drawn buffer.
       if(isError){
           return mImage;
       }else{
           return mScaled;
       }
   }
}

   private class ScreenListener implements ThemeScreenListener {

       public ScreenListener() {
       }

       /**
        * Showing the screen restarts an animated image and hiding it stops it.
        */
       public void screenShown(ThemeScreen screen) {
           if (isAnimated()) {
               restartAnimation();
           }
       }

       public void screenHidden(ThemeScreen screen) {
           if (isAnimated()) {
               stopAnimation();
           }
       }

       public void screenChanged(ThemeScreen screen, int x, int y, int width, int height) {

       }
   }

   /**
    * Generator that acts as its own image observer, scaling the original once it has a frame or
    * finishes loading.
    */
   private class ThumbnailGenerator
      implements ImageObserver
   {
      private ImageIcon thumbnail;

      private byte[] imageData;
      private int width;
      private int height;
      private boolean done  = false;
      private boolean error = false;

      ThumbnailGenerator(byte[] imageData, Dimension dimension)
      {
         this(imageData, dimension.width, dimension.height);
      }

      ThumbnailGenerator(byte[] imageData, int width, int height)
      {
         this.imageData = imageData;
         this.width     = width;
         this.height    = height;
      }

      void generate()
      {
         try  
         {
            Image original = getOriginalImage();
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            synchronized (this)
            {
               // If prepareImage reports the image ready, it is scaled here; otherwise the thread
               // waits in 10-second slices until imageUpdate scales it and sets done.
               if (toolkit.prepareImage(original, -1, -1, this))
               {
                  if (!done)
                  {
                     scaleImage(original);
                     done = true;
                  }
               }
               else
               {
                  while (!done)
                  {
                     Utils.waitFor(this, 10000L);
                  }
               }
            }
         }
         catch (Exception ex)
         {
            Trace.printStackTrace(ex);
         }
      }

      /**
       * Shrinks to fit but never enlarges: 256x128 into 64x64 gives scale 0.25, and since image
       * ratio 2 exceeds screen ratio 1, it is drawn 64x32 with translateY (64-32)/2 = 16. Images
       * that already fit are centered at scale 1.
       */
      private synchronized void scaleImage(Image image)
      {
         try
         {
            int imageWidth = image.getWidth(null);
            int imageHeight = image.getHeight(null);
            double scale = Math.min(((double)width  / imageWidth),
                                    ((double)height / imageHeight));
            double translateX = 0;
            double translateY = 0;
            if (scale < 1.0)
            {
               double imageRatio  = (double)imageWidth / imageHeight;
               double screenRatio = (double)width / height;
               if (imageRatio > screenRatio)
               {
                  translateY = ((double)height - ((double)imageHeight*scale))/2;
               }
               else if (screenRatio > imageRatio)
               {
                  translateX = ((double)width - ((double)imageWidth*scale))/2;
               }
            }
            else
            {
               scale      = 1.0;
               translateX = ((double)width  - (double)imageWidth)/2;
               translateY = ((double)height - (double)imageHeight)/2;
            }

            BufferedImage scaled = new BufferedImage(width, height,
                                                BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = scaled.createGraphics();
            g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                                RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                                RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2.translate(translateX, translateY);
            g2.scale(scale, scale);
            g2.drawImage(image, 0, 0, null);
            g2.dispose();
            thumbnail = new ImageIcon(scaled, "Thumbnail");

            synchronized (HandsetImage.this)
            {
               Dimension thumbnailSize =
                  new Dimension(width, height);
               // Replaces the EmptyIcon placeholder under the image's lock, the same lock
               // getThumbnail holds.
               icons.put(thumbnailSize, thumbnail);
            }

            // Listeners are notified on the Swing event thread, not on the thumbnail thread.
            SwingUtilities.invokeLater(new ThumbnailNotification());
         }
         catch (Exception ex)
         {
            Trace.printStackTrace(ex);
         }
      }

      public boolean imageUpdate(Image image, int infoFlags, int x, int y,
                                 int width, int height)
      {
         if ((infoFlags & (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS
                           | ImageObserver.ABORT | ImageObserver.ERROR)) != 0)
         {
            synchronized (this)
            {
               // The done flag ensures scaling happens once even if several qualifying updates
               // arrive; notify wakes generate.
               if (!done)
               {
                  scaleImage(image);
                  error = (infoFlags & (ImageObserver.ABORT | ImageObserver.ERROR)) != 0;
                  done = true;
                  notify();
               }
            }
            return false;
         }
         else
         {
            return true;
         }
      }

      private class ThumbnailNotification implements Runnable
      {
         public void run()
         {
            // Runs on the event thread and passes the finished icon to fireThumbnailGenerated,
            // whose size selects the listeners.
            fireThumbnailGenerated(thumbnail);
         }
      }
   }
}
