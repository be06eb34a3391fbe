/*
 * Holds a theme image as raw bytes and decodes it on first use into a BitmapAnimation chosen by
 * its HandsetImageType; size and frame queries all go through that decoded animation. Playback
 * moves a shared frame index, either on a background thread or through the animation's own refresh
 * callbacks, and tells HandsetImageListeners after each step. Scaled variants are clones linked in
 * a ring through mNextClone and are looked up by size before a new one is made. Thumbnails come
 * from one static worker thread that serves a shared queue; an EmptyIcon stands in until the real
 * icon replaces it, and listeners for that size are then told once on the Swing event thread.
 * NoImage gives the zero-sized placeholders for NONE and for unsupported or unknown types.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeDataFile;
import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.basic.BitmapAnimation;
import com.nokia.themes.ui.basic.BitmapPixels;
import com.nokia.themes.ui.basic.GIFAnimation;
import com.nokia.themes.util.BMPImage;
import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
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

/**
 * Subclasses supply the bytes, file, name, label and clone; everything else here is built from
 * getImageData() and the image type.
 */
public abstract class HandsetImage implements java.io.Serializable, ThemeDataFile, HandsetAnimation {

  /**
   * Shared zero-length array for callers that have no images to return.
   */
  public static final HandsetImage[] NO_IMAGES = new HandsetImage[0];

  public static final HandsetImage NONE = new NoImage("<none>");

  /**
   * UNSUPPORTED_TYPE and UNKNOWN_TYPE are separate unlabelled NoImage instances, so only their
   * references tell them apart.
   */
  public static final HandsetImage UNSUPPORTED_TYPE = new NoImage();
  public static final HandsetImage UNKNOWN_TYPE = new NoImage();

//////////////////////////////////////////////////////////////////////////////

  private HandsetImageType mImageType;
  private ThemeDevice mDevice;


  /**
   * Maps a thumbnail Dimension to the ThumbnailListener array waiting for it; transient, so it is
   * not serialized, and created on the first registration.
   */
  transient Map thumbnailListeners;

  protected HandsetImage(HandsetImageType type, ThemeDevice dev) {
    mImageType = type;
    setDevice(dev);

    // Created once per image, so restartAnimation and stopAnimation add and remove the same
    // instance; each refresh from an asynchronous animation becomes an imageUpdate for this
    // image's listeners.
    mRefreshListener =  new BitmapAnimation.RefreshListener() {
      public void refresh() {
        notifyListeners();
        //notify observers and/or listeners
      }
    };
  }

  public abstract String getFileName();

  public abstract File getFile();

  /**
   * Custom images are the ones backed by a file; equalsTo compares their bytes, while others are
   * matched by name and type alone.
   */
  public boolean isCustom() {
    return getFile() != null;
  }

  public abstract String getLabel();

  public abstract HandsetImage cloneImage();

  public HandsetImageType getImageType() {
    return mImageType;
  }

  public String getExtension() {
    return mImageType.getExtension();
  }

  public String getContentType() {
    return mImageType.getContentType();
  }

  public void setDevice(ThemeDevice d) {
    mDevice = d;
  }

  public ThemeDevice getDevice() {
    return mDevice;
  }

  public String getThemeProperty() {
    return mThemeProp;
  }

  public void setThemeProperty(String prop) {
    mThemeProp = prop;
  }

//////////////////////////////////////////////////////////////////////////////

  public int getFrameCount() {
    // Every frame query goes through getAnimation(), so the first such call decodes the image
    // data.
    return getAnimation().getFrameCount();
  }

  public boolean isImage() {
    return getAnimation().isImage();
  }

  public boolean isAnimated() {
    return getAnimation().isAnimated();
  }

  public boolean isAsynchronous() {
    return getAnimation().isAsynchronous();
  }

  public void addRefreshListener(BitmapAnimation.RefreshListener l) {
    getAnimation().addRefreshListener(l);
  }

  public void removeRefreshListener(BitmapAnimation.RefreshListener l) {
    getAnimation().removeRefreshListener(l);
  }

  public BitmapPixels getFramePixels(int i) {
    return null;
  }

  public BufferedImage getImage(int i) {
    return getAnimation().getImage(i);
  }

  public int getRepeatCount() {
    return getAnimation().getRepeatCount();
  }

  public int getFrameDuration(int i) {
    return getAnimation().getFrameDuration(i);
  }

//////////////////////////////////////////////////////////////////////////////

  public abstract byte[] getImageData();

  /**
   * Meets ThemeDataFile by handing back the same bytes as getImageData().
   */
  public byte[] getFileData() {
    return getImageData();
  }

//////////////////////////////////////////////////////////////////////////////

  private transient HandsetImageListener[] listeners;

  /**
   * The field is reassigned rather than written in place, so notifyListeners can walk the array it
   * read without seeing a later add or remove.
   */
  public synchronized void addImageListener(HandsetImageListener l) {
    if (listeners == null) {
      listeners = new HandsetImageListener[] { l };
    }
    else {
      listeners = (HandsetImageListener[]) ArrayUtils.add(listeners,l);
    }
  }

  public synchronized void removeImageListener(HandsetImageListener l) {
    if (listeners != null) {
      // With one element the array is cleared only when that element is l; any other l leaves it
      // unchanged.
      if (listeners.length == 1) {
        if (listeners[0] == l) {
          listeners = null;
        }
      }
      else {
        listeners = (HandsetImageListener[]) ArrayUtils.remove(listeners,l);
      }
    }
  }

  /**
   * Returns the array itself, which is null while no listener is registered.
   */
  protected synchronized HandsetImageListener[] getImageListeners() {
    return listeners;
  }

  /**
   * Fallback picture used when the first frame cannot be decoded.
   */
  protected static Image createEmptyImage() {
    return (new BMPImage()).getImage();
  }

//////////////////////////////////////////////////////////////////////////////

  private transient java.awt.Image mOriginalImage;

  /**
   * Caches frame 0 on the first call; if decoding throws, the error is logged and an empty BMP
   * image is cached instead, so later calls do not try again.
   */
  public synchronized Image getOriginalImage() {
    if (mOriginalImage == null) {
      try {
        mOriginalImage = getAnimation().getImage(0);
      }
      catch (Exception x) {
        Trace.printStackTrace(x);
        mOriginalImage = createEmptyImage();
      }
    }
    return mOriginalImage;
  }

//////////////////////////////////////////////////////////////////////////////

  private BitmapAnimation getAnimation() {
    // Decodes once through the image type; if that fails, the shared empty GIF animation is
    // stored, so a bad file is not decoded again.
    if (mAnimation == null) {
      try {
        mAnimation = mImageType.createAnimation(getImageData());
      }
      catch (Exception x) {
        Trace.printStackTrace(x);
        mAnimation = GIFAnimation.EMPTY_ANIMATION;
      }
    }
    return mAnimation;
  }

//////////////////////////////////////////////////////////////////////////////

  public Image getFirstFrame() {
    // Always frame 0, whatever frame playback has reached.
    return getAnimation().getImage(0);
  }
  /**
   * The current playback frame, drawn at whatever size setScaledSize last gave the animation.
   */
  protected Image getScaledImage() {
      return getAnimation().getImage(curAnimationFrame);
  }

//////////////////////////////////////////////////////////////////////////////

  public int getOriginalWidth() {
    return getAnimation().getOriginalWidth();
  }

  public int getOriginalHeight() {
    return getAnimation().getOriginalHeight();
  }

  //////////////////////////////////////////////////////////////////////////////


  public java.awt.Image getImage() {
    return getScaledImage();
  }

  public int getWidth() {
      // Width and height are those of the current frame, so after setScaledSize they report the
      // scaled size; checkCloneCache matches clones on these values.
      return getAnimation().getImage(curAnimationFrame).getWidth();
  }

  public int getHeight() {
      return getAnimation().getImage(curAnimationFrame).getHeight();
  }

  /**
   * Decoded animation, built on demand by getAnimation().
   */
  private BitmapAnimation mAnimation = null;




  /**
   * Index of the frame being shown; volatile because the animator thread writes it while painting
   * code reads it.
   */
  private volatile int curAnimationFrame = 0;
  /**
   * The animator thread that currently owns playback; an older thread sees it has changed and
   * ends.
   */
  private transient volatile Thread mAnimator = null;
  private BitmapAnimation.RefreshListener mRefreshListener;

  /**
   * Starts playback from the beginning, either by listening to a self-driven animation or by
   * starting a thread that steps through the frames.
   */
  public void restartAnimation() {

    if (isAsynchronous()) {
        // Asynchronous animations time their own frames; here the index is set to 1 and refreshes
        // are forwarded to image listeners.
        curAnimationFrame = 1;
        this.addRefreshListener(mRefreshListener);
      //if it is an animation...
      //listen for updates and repaint component
    }
    else {
      Thread animator = new Thread() {
          public void run() {
              // Plays once and stops on the last frame without wrapping; with 3 frames the index
              // goes 0, 1, 2 and the loop ends when index + 1 reaches 3. The repeat count is not
              // consulted.
              while(!mStopAnimation && mAnimator == this && curAnimationFrame + 1 < getAnimation().getFrameCount()) {
                  int nextInterval = getAnimation().getFrameDuration(curAnimationFrame);
                  try {
                      // A negative frame duration is treated as 100 ms.
                      if (nextInterval < 0) nextInterval = 100;
                      sleep(nextInterval);
                  } catch (InterruptedException ex) {
                      return;
                  }
                  // Checked again under the lock so that a stopAnimation or a newer restart during
                  // the sleep keeps this thread from moving the frame.
                  synchronized (HandsetImage.this) {
                      if (mStopAnimation || mAnimator != this) return;
                      curAnimationFrame++;
                  }
                  notifyListeners();
                  //notify observers and/or listeners
              }
          }
      };
      // State is set under the lock before start(), so the new thread finds itself as mAnimator;
      // an earlier thread stops at its next check because mAnimator no longer refers to it.
      synchronized (this) {
          curAnimationFrame = 0;
          mStopAnimation = false;
          mAnimator = animator;
      }
      animator.start();

    }
  }

  /**
   * Synchronized on the image, so listeners run while its lock is held; null entries are skipped.
   */
  private synchronized void notifyListeners(){
      HandsetImageListener[] forward = getImageListeners();

      if (forward != null) {
          for(int k=0; k < forward.length; k++) {
              if (forward[k] != null) {
                  forward[k].imageUpdate(this);
              }
          }
      }

  }


  /**
   * Set by stopAnimation and cleared only when the threaded branch of restartAnimation runs.
   */
  private transient volatile boolean mStopAnimation = false;

  /**
   * A synchronous animator sees the flag at its next check and ends; an asynchronous animation is
   * reset to frame 0 and detached from refreshes.
   */
  public synchronized void stopAnimation() {
    mStopAnimation = true;
      if (isAsynchronous()) {
          curAnimationFrame = 0;
          this.removeRefreshListener(mRefreshListener);
          //stop listening for updates and reset
      }


  }


  /**
   * isFirstFrame picks frame 0 over the current frame; no ImageObserver is passed.
   */
  public void paintImage(Graphics2D g,int x,int y,boolean isFirstFrame) {
      if (isFirstFrame){
          g.drawImage(getFirstFrame(),x,y,null);
      }
      else{
          g.drawImage(getScaledImage(),x,y,null);
      }
  }

//////////////////////////////////////////////////////////////////////////////

  public boolean equalsTo(ThemeDataFile image) {
    // Null is never equal and the same object always is; image types are compared only when the
    // other side is a HandsetImage. File names must then match, and bytes are compared only for
    // custom images, so two built-in images named "a" are equal without their data being read.
    if (image == null) {
      return false;
    }
    if (image == this) {
      return true;
    }
    if (image instanceof HandsetImage) {
      HandsetImage hi = (HandsetImage) image;
      if (!Utils.equals(getImageType(), hi.getImageType())) {
        return false;
      }
    }
    return Utils.equals(getFileName(),image.getFileName()) &&
           (!isCustom() || Arrays.equals(getImageData(),image.getFileData()));
  }

//////////////////////////////////////////////////////////////////////////////

  private String mThemeProp = null;

  /**
   * Resizes the decoded animation itself, which changes what getWidth, getHeight and getImage
   * return.
   */
  public void setScaledSize(int w, int h) {
    getAnimation().setScaledSize(w,h);
  }

  public HandsetImage getImageScaledToBest(int w, int h) {

    Dimension d;
    // ZIP images take the requested size as it is; the other types keep their aspect ratio through
    // getScaleToBestDimension.
    if (mImageType == HandsetImageType.ZIP) {
      d = new Dimension(w, h);
    }
    else {
      d = getScaleToBestDimension(w, h, getOriginalWidth(), getOriginalHeight());
    }

    HandsetImage rtn = checkCloneCache(d.width, d.height);
    if (rtn == null) {
      rtn = createClone(d.width, d.height);
    }
    return rtn;
  }


  /**
   * Stretches to exactly w by h, ignoring aspect ratio, and reuses a clone of that size when one
   * exists.
   */
  public HandsetImage getImageScaledToStretch(int w, int h) {
    HandsetImage rtn = checkCloneCache(w, h);
    if (rtn == null) {
      rtn = createClone(w, h);
    }
    return rtn;
  }

  /**
   * Fits inside w by h keeping aspect ratio; only with scaleUp may the result be larger than the
   * original.
   */
  public HandsetImage getImageScaledToFit(int w, int h, boolean scaleUp) {
    Dimension d = getScaleToFitDimension(w, h, scaleUp);
    HandsetImage rtn = checkCloneCache(d.width, d.height);
    if (rtn == null) {
      rtn = createClone(d.width, d.height);
    }
    return rtn;
  }

  /**
   * Takes the smaller of the two axis ratios so the whole image fits; 200x100 into 100x100 gives
   * ratios 0.5 and 1.0, scale 0.5, result 100x50. When the scale is 1 or more and scaleUp is
   * false, the original size is kept.
   */
  private java.awt.Dimension getScaleToFitDimension(int destWidth, int destHeight, boolean scaleUp) {
    int srcWidth = getOriginalWidth();
    int srcHeight = getOriginalHeight();

    // A negative source size is treated as the destination size, which gives that axis a ratio of
    // 1.
    if (srcWidth < 0) {
      srcWidth = destWidth;
    }
    if (srcHeight < 0) {
      srcHeight = destHeight;
    }

    double xscale = (double) destWidth / srcWidth;
    double yscale = (double) destHeight / srcHeight;
    double scale = Math.min(xscale, yscale);

    int width = (int) (srcWidth * scale);
    int height = (int) (srcHeight * scale);

    if (scale >= 1.0 && !scaleUp) {
      width = srcWidth;
      height = srcHeight;
    }

    return new Dimension(width, height);
  }

  /**
   * Takes the larger of the two axis ratios so the result covers the box and never grows; 200x100
   * into 100x80 gives ratios 0.5 and 0.8, scale 0.8, result 160x80. At a scale of 1 or more the
   * source size is returned unchanged.
   */
  private java.awt.Dimension getScaleToBestDimension(int destWidth, int destHeight,
                                                     int srcWidth, int srcHeight) {
    if (srcWidth < 0) {
      srcWidth = destWidth;
    }
    if (srcHeight < 0) {
      srcHeight = destHeight;
    }

    // calculate scaling factor for each axis and then take the larger one:
    double xscale = (double) destWidth / srcWidth;
    double yscale = (double) destHeight / srcHeight;
    double scale = Math.max(xscale, yscale);
    if (scale >= 1.0) {
      return new Dimension(srcWidth, srcHeight);
    }

    // Casting to int truncates, so 333 x 0.5 gives 166.
    int width = (int) (srcWidth * scale);
    int height = (int) (srcHeight * scale);
    return new Dimension(width, height);
  }

  /**
   * New scaled copies join this image's ring, so later requests for the same size reuse them.
   */
  private HandsetImage createClone(int w, int h) {
    HandsetImage newClone = cloneImage();
    newClone.setScaledSize(w, h);
    insertClone(newClone);
    return newClone;
  }

  /**
   * Checks this image first, then walks the ring until it gets back to this; a null mNextClone
   * means no clones exist yet.
   */
  private HandsetImage checkCloneCache(int w, int h) {
    if ( (getWidth() == w) && (getHeight() == h)) {
      return this;
    }
    HandsetImage next = mNextClone;
    if (next == null) {
      return null;
    }

    do {
      if ( (next.getWidth() == w) && (next.getHeight() == h)) {
        return next;
      }
      next = next.mNextClone;
    }
    while (next != this);
    return null;
  }

  /**
   * Puts the new clone right after this image; the first clone closes the ring back to this. From
   * this→A→this, adding B gives this→B→A→this.
   */
  private void insertClone(HandsetImage newClone) {
    HandsetImage nxt = mNextClone;
    mNextClone = newClone;
    if (nxt == null) {
      newClone.mNextClone = this;
    }
    else {
      newClone.mNextClone = nxt;
    }
  }

  /**
   * Next member of the ring of scaled clones, or null while this image has none.
   */
  private HandsetImage mNextClone = null;

//////////////////////////////////////////////////////////////////////////////

  private class ThumbnailGenerator
      implements ImageObserver {

    /**
     * One thumbnail job for a fixed target size; it is queued by getThumbnail and run on the
     * thumbnail thread.
     */
    ThumbnailGenerator(Dimension size) {
      this(size.width, size.height);
    }

    ThumbnailGenerator(int w, int h) {
      _width = w;
      _height = h;
    }

    /**
     * If the toolkit says the image is fully prepared, it is scaled at once; otherwise the job
     * waits on this object with Utils.waitFor(this, 10000) until imageUpdate sets _done and calls
     * notify().
     */
    void generate() {
      try {
        Image image = getOriginalImage();

        synchronized(this) {
          Toolkit toolkit = Toolkit.getDefaultToolkit();
          // Passing -1, -1 prepares the image at its natural size; the call returns true only when
          // the image is already fully loaded.
          if (toolkit.prepareImage(image, -1, -1, this)) {
            if (!_done) {
              scaleImage(image);
              _done = true;
            }
          }
          else {
            while (!_done) {
              Utils.waitFor(this, 10000);
            }
          }
        }
      }
      catch (Exception e) {
        Trace.printStackTrace(e);
      }
    }

    /**
     * A null image gives an empty ImageIcon and skips both caching and notification.
     */
    private synchronized void scaleImage(Image i) {
      if (i == null) {
        _thumbnail = new ImageIcon();
        return;
      }

      try {
        int srcWidth = i.getWidth(null);
        int srcHeight = i.getHeight(null);

        // calculate scaling factor for each axis and then take the smaller one:
        double xscale = (double) _width / srcWidth;
        double yscale = (double) _height / srcHeight;
        double scale = Math.min(xscale, yscale);
        double dx = 0.0;
        double dy = 0.0;

        // When shrinking, the image is centred along the axis that has room to spare: 200x100 into
        // 50x50 gives scale 0.25, and since source ratio 2 exceeds target ratio 1, dy = (50 - 25)
        // / 2 = 12.5.
        if (scale < 1.0) {
          double srcRatio = (double) srcWidth / srcHeight;
          double dstRatio = (double) _width / _height;
          if (srcRatio > dstRatio) {
            dy = (_height - srcHeight * scale) / 2;
          }
          else if (dstRatio > srcRatio) {
            dx = (_width - srcWidth * scale) / 2;
          }
        }
        else {
          // Thumbnails are never enlarged; a smaller image is centred at natural size, so 20x10 in
          // 50x50 gets dx 15 and dy 20.
          scale = 1.0;
          dx = (_width - srcWidth) / 2.0;
          dy = (_height - srcHeight) / 2.0;
        }

        // ARGB keeps the area the image does not cover transparent.
        BufferedImage dst = new BufferedImage(_width, _height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = dst.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g.translate(dx, dy);
        g.scale(scale, scale);
        g.drawImage(i, 0, 0, null);
        g.dispose();

        _thumbnail = new ImageIcon(dst, "Thumbnail");
        // Replaces the EmptyIcon placeholder under the same size key, holding the image's lock as
        // getThumbnail does.
        synchronized (HandsetImage.this) {
          Dimension key = new Dimension(_width, _height);
          icons.put(key, _thumbnail);
        }
        // Listeners are called on the Swing event thread, not on the thumbnail thread.
        SwingUtilities.invokeLater(new ThumbnailNotification());
      }
      catch (Exception e) {
        Trace.printStackTrace(e);
      }
    }

    public boolean imageUpdate(Image i, int f,
                               int x, int y, int w, int h) {
      // A full frame, the whole image, an error or an abort ends loading: the image is scaled once
      // and false is returned to ask for no more updates; true keeps updates coming while loading
      // goes on.
      if ( (f & (FRAMEBITS | ALLBITS | ERROR | ABORT)) != 0) {
        synchronized(this) {
          if (!_done) {
            scaleImage(i);
            _error = (f & (ABORT | ERROR)) != 0;
            _done = true;
            notify();
          }
        }
        return false;
      }

      return true;
    }

    private class ThumbnailNotification
        implements Runnable {
      public void run() {
        // The icon is _width by _height, which is the size key its listeners were registered
        // under.
        fireThumbnailGenerated(_thumbnail);
      }
    }

    private ImageIcon _thumbnail;
    private int _width;
    private int _height;
    /**
     * Makes sure scaling happens once, whether generate or imageUpdate reaches it first; both read
     * and set it under this job's lock.
     */
    private boolean _done = false;
    private boolean _error = false;
  }

//////////////////////////////////////////////////////////////////////////////

  private static List thumbs = new LinkedList();
  /**
   * The single worker thread, or null when none runs; read and written only while holding the
   * thumbs lock.
   */
  private static Thread thumbThread;

  private static class ThumbnailThread
      extends Thread {
    ThumbnailThread() {
      super("ThumbnailThread");
      // Runs one priority level below the thread that created it.
      setPriority(currentThread().getPriority()-1);
    }

    /**
     * When the queue is empty it waits once, up to 10 seconds; if still empty it clears
     * thumbThread and returns null so the thread ends. This happens under the thumbs lock, so a
     * job enqueued concurrently either is taken here or starts a new thread.
     */
    private ThumbnailGenerator getNextThumb() {
      synchronized (thumbs) {
        if (thumbs.isEmpty()) {
          if (Trace.Debug.isEnabled()) {
            Trace.Debug.println(getName()+" waiting");
          }
          Utils.waitFor(thumbs, 10000);
          if (Trace.Debug.isEnabled()) {
            if (!thumbs.isEmpty()) {
              Trace.Debug.println(getName()+" resumed");
            }
          }
        }
        if (!thumbs.isEmpty()) {
          // Jobs are served first in, first out.
          return (ThumbnailGenerator) thumbs.remove(0);
        }
        thumbThread = null;
        return null;
      }
    }

    public void run() {
      if (Trace.Debug.isEnabled()) {
        Trace.Debug.println(getName()+" starting");
      }
      ThumbnailGenerator t;
      // Catching Throwable keeps the worker alive when one thumbnail fails.
      while ( (t = getNextThumb()) != null) {
        try {
          t.generate();
        }
        catch (java.lang.Throwable x) {
          Trace.printStackTrace(x);
        }
      }
      if (Trace.Debug.isEnabled()) {
        Trace.Debug.println(getName()+" exiting");
      }
    }
  }

  /**
   * Adds the job and starts a worker if none is running; notify wakes a worker that is waiting for
   * work.
   */
  private static void generateThunbnail(ThumbnailGenerator t) {
    synchronized (thumbs) {
      if (thumbThread == null) {
        thumbThread = new ThumbnailThread();
        thumbThread.start();
      }
      thumbs.add(t);
      thumbs.notify();
    }
  }

//////////////////////////////////////////////////////////////////////////////

  public void addThumbnailListener(ThumbnailListener listener, Dimension size) {
    // A listener is not registered when a finished icon already exists for the size; it is
    // registered when no icon or only the EmptyIcon placeholder is present.
    if (listener == null) {
      return;
    }
    synchronized (this) {
      Icon icon = icons != null ? (Icon) icons.get(size) : null;
      if ( (icon != null)) {
        if (!(icon instanceof EmptyIcon)) {
          return;
        }
      }
    }

    ThumbnailListener[] list = null;

    if (thumbnailListeners == null) {
      thumbnailListeners = new HashMap();
    }
    else {
      list = (ThumbnailListener[]) thumbnailListeners.get(size);
    }

    if (list == null) {
      list = new ThumbnailListener[] {
          listener};
          // The key is cloned so that a caller changing its Dimension does not change the map key;
          // Dimension keys match by width and height.
          thumbnailListeners.put(size.clone(), list);
    }
    else {
      list = (ThumbnailListener[]) ArrayUtils.add(list, listener);
      thumbnailListeners.put(size, list);
    }
  }

  public void removeThumbnailListener(ThumbnailListener listener,
                                      Dimension size) {
    if (thumbnailListeners == null) {
      return;
    }
    ThumbnailListener[] list = (ThumbnailListener[]) thumbnailListeners.get(size);

    if (list == null) {
      return;
    }
    // A single-entry list is dropped only when it holds this listener; otherwise ArrayUtils.remove
    // builds the list that is stored back.
    if ( (list.length == 1) && (list[0] == listener)) {
      thumbnailListeners.remove(size);
    }
    else {
      list = (ThumbnailListener[]) ArrayUtils.remove(list, listener);
      thumbnailListeners.put(size, list);
    }
  }

  /**
   * The entry for the icon's size is removed before the calls, so each registration gets at most
   * one notification.
   */
  private void fireThumbnailGenerated(Icon icon) {
    if (thumbnailListeners == null) {
      return;
    }
    Dimension size = new Dimension(icon.getIconWidth(), icon.getIconHeight());
    ThumbnailListener[] list = (ThumbnailListener[]) thumbnailListeners.get(
        size);
    if (list != null) {
      thumbnailListeners.remove(size);
      for (int i = 0; i < list.length; ++i) {
        list[i].thumbnailGenerated(this, icon);
      }
    }
  }

  public interface ThumbnailListener {
    void thumbnailGenerated(HandsetImage image, Icon icon);
  }

  /**
   * Size-keyed icon cache holding an EmptyIcon placeholder until the generated thumbnail replaces
   * it; transient and created on first use.
   */
  private transient Map icons;

  /**
   * Returns at once with the cached icon or a placeholder; only the first request for a size
   * queues a generator, and later calls get the placeholder until the real icon arrives.
   */
  public synchronized Icon getThumbnail(Dimension size) {
    Icon icon = null;

    if (icons == null) {
      icons = new HashMap();
    }
    else {
      icon = (Icon) icons.get(size);
    }

    if (icon == null) {
      icon = new EmptyIcon(size.width, size.height);
      icons.put(size.clone(), icon);
      generateThunbnail(new ThumbnailGenerator(size));
    }
    return icon;
  }

//////////////////////////////////////////////////////////////////////////////

  private static class EmptyIcon
      implements Icon {
    /**
     * Paints nothing; its presence in icons marks a thumbnail that is still being generated.
     */
    EmptyIcon(int w, int h) {
      width = w;
      height = h;
    }

    public void paintIcon(java.awt.Component c, java.awt.Graphics g, int i1,
                          int i2) {
    }

    public int getIconWidth() {
      return width;
    }

    public int getIconHeight() {
      return height;
    }

    private int width;
    private int height;
  }

//////////////////////////////////////////////////////////////////////////////

  private static class NoImage
      extends HandsetImage {

    /**
     * A zero-sized image with no source or graphics; scaling returns the same instance.
     */
    private static class ZeroBits
        extends java.awt.Image {
      public int getWidth(java.awt.image.ImageObserver v) {
        return 0;
      }

      public int getHeight(java.awt.image.ImageObserver v) {
        return 0;
      }

      public java.awt.image.ImageProducer getSource() {
        return null;
      }

      public java.awt.Graphics getGraphics() {
        return null;
      }

      public Object getProperty(java.lang.String str,
                                java.awt.image.ImageObserver v) {
        return java.awt.Image.UndefinedProperty;
      }

      public java.awt.Image getScaledInstance(int i0, int i1, int i2) {
        return this;
      }

      public void flush() {
      }
    }

    private java.awt.Image zeroBits = new ZeroBits();

    public NoImage() {
      // Built with no image type and no device; extension and content type are overridden here to
      // return null.
      super(null, null);
    }

    private String _label = null;

    public NoImage(String l) {
      super(null, null);
      _label = l;
    }

    public String getFileName() {
      return null;
    }

    public File getFile() {
      return null;
    }

    public boolean isCustom() {
      return false;
    }

    public String getLabel() {
      return _label;
    }

    public String getExtension() {
      return null;
    }

    public String getContentType() {
      return null;
    }

    public byte[] getImageData() {
      // A fresh empty array on each call.
      return new byte[] {};
    }

    public java.awt.Image getImage() {
      return zeroBits;
    }

    public int getWidth() {
      return 0;
    }

    public int getHeight() {
      return 0;
    }

    public java.awt.Image getOriginalImage() {
      return zeroBits;
    }

    public HandsetImage cloneImage() {
      // Returns itself instead of making a copy.
      return this;
    }

    public int getOriginalWidth() {
      return 0;
    }

    public int getOriginalHeight() {
      return 0;
    }

    /**
     * Listener registration is ignored, so placeholders never send image updates.
     */
    public void addImageListener(HandsetImageListener l) {
    }

    public void removeImageListener(HandsetImageListener l) {
    }

    public boolean isAnimated() {
      return false;
    }

    public void restartAnimation() {
    }

    public void paintImage(Graphics2D g,int x,int y) {

    }

    public boolean equalsTo(HandsetImage that) {
      // Equal only to the same instance.
      return that == this;
    }

    public Icon getThumbnail(Dimension d) {
      // Placeholders have no thumbnail and return null instead of an icon.
      return null;
    }

    public void addThumbnailListener(HandsetImage.ThumbnailListener l,
                                     Dimension d) {
    }

  }

} // class
