package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.wtk.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
* Basic Screen Component showing a single or animated bitmap.
*/
public class BitmapAnimationComponent extends BasicScreenComponent{

  /** The animation shown by this component */
  private BitmapAnimation _animation;
  
  /** Transparent pixel value, used when drawing images */
  private int _transparentPixel = -1;
  
  /** Count of loop iterations so far */
  private int _loopCount;

  /** The index of current Image */
  private int _currentIndex = -1;

  /** Remember last pixels in the case of animations */
  private BitmapPixels pixels;
  
  /**
   * workaround exists only before 1.4. It repeats every 200 ms with a no-op listener and is
   * started and stopped together with _timer.
   */
  private Timer _timer, workaround;
  
  private BitmapAnimation.RefreshListener _refresher;

  /**
   * a must not be null, because frame 0 is read right away.
   */
  public BitmapAnimationComponent(int w, int h, BitmapAnimation a){
    super(w, h); // That's how big it would like to be.
    _animation = a;
    // The delay is set per frame through setInitialDelay before each restart.
    _timer = new Timer(0, new TimerHandler()); // Fires off 1 event at a time
    _timer.setRepeats(false); // This timer fires only once per start
    _timer.setCoalesce(false); // Timers accumulate
    pixels = _animation.getFramePixels(0); // Always show first frame
    if (!Utils.is1dot4orBetter()){
      workaround = new Timer(200, new Kicker());
      workaround.setRepeats(true);
    }
    _refresher = new BitmapAnimation.RefreshListener(){
      public void refresh(){
        fireComponentChanged();
      }
    };
  }

  public void setAnimation(BitmapAnimation a){
    // Read the new first frame, but call stopAnimation before swapping _animation. Stopping must
    // act on the old animation, so its refresh listener is removed from the right object.
    pixels = a.getFramePixels(0); // Always show first frame
    stopAnimation();
    _animation = a;
    fireComponentChanged();
  }

  public BitmapAnimation getAnimation(){
    return _animation;
  }

  /** For Forward transitions. Go with end position. */
  public void skipToLastImage(){
    // Expects at least one frame; with none, index becomes -1.
    int index = _animation.getFrameCount() - 1;
    pixels = _animation.getFramePixels(index); // Always show last frame
    // A stopped component only shows the last frame, and a running one continues from it.
    if (_currentIndex >= 0){
      _currentIndex = index; // Set the ending point in case we are animating already.
    }
    fireComponentChanged();
  }

  /** Starts the animation. Caller must ensure there is an animation available. */
  public void startAnimation(){
    if (_animation.isAsynchronous()){
      // Register ourselves as a listener
      _animation.addRefreshListener(_refresher);
      // For asynchronous animations, _currentIndex only marks running (1) or stopped (0); frames
      // are never stepped here.
      _currentIndex = 1; // Meaning running, but don't do anything
    } else {
      // Otherwise, this is a regular animation, unless it is an image
      _currentIndex = 0;
      _loopCount = 0;
      pixels = _animation.getFramePixels(0);
      int dur = _animation.getFrameDuration(0);
      if (dur < 0)
        dur = 0;// Negative durations count as zero.
      // The first tick comes after frame 0's duration.
      _timer.setInitialDelay(dur);
      startTimer();
      fireComponentChanged();
    }
  }

  public void stopAnimation(){
    if (_animation.isAsynchronous()){
      // Remove ourselves as a listener
      _animation.removeRefreshListener(_refresher);
      // Stop
      _currentIndex = 0;
    } else {
      // For animations
      _currentIndex = -1;
      stopTimer();
    }
  }

  private void startTimer(){
    _timer.restart();
    if (workaround != null)
      workaround.start();
  }
  private void stopTimer(){
    _timer.stop();
    if (workaround != null)
      workaround.stop();
  }

  /** Returns transparent pixel value, used when drawing images */
  public int getTransparentPixel(){
    return _transparentPixel;
  }

  /** Sets transparent pixel value, used when drawing images */
  public void setTransparentPixel(int pixel){
    if (_transparentPixel != pixel){
      _transparentPixel = pixel;
      fireComponentChanged();
    }
  }

  // -----------------------------------------------------------------------
  // Subclass implementation
  
  /** This default implementation draws the image or animation. */
  public void paintComponent(NokiaGraphics g, int x, int y){
    int w = getWidth();
    int h = getHeight();

    // Paint the image
    if (_animation.isImage()){
      // A stopped animation has index -1, so frame 0 is used.
      BufferedImage img = _animation.getImage(_currentIndex>=0? _currentIndex : 0);
      if (img == null)
        return;
      // Center only when the image is smaller, for example w=100 and width 60 gives x+=20. Larger
      // images draw from the origin.
      if (img.getWidth() < w)
        x += (w - img.getWidth()) / 2;
      if (img.getHeight() < h)
        y += (h - img.getHeight()) / 2;
      g.drawImage(img, x, y);
    } else if (pixels != null){
      // Center if needed
      if (pixels.getWidth() < w)
        x += (w - pixels.getWidth()) / 2;
      if (pixels.getHeight() < h)
        y += (h - pixels.getHeight()) / 2;
      // Draw the pixels directly
      g.putPixels(x, y, pixels.getPixels(), pixels.getWidth(), _transparentPixel);
    }
  }

  /** Advances the current index, taking looping into account */
  private int nextIndex()
  {
    // Wraps to frame 0 at the end. A repeat count of 0 loops forever. With 3 frames and count 2,
    // frames run 0,1,2,0,1,2, then -1 stops, leaving frame 2's pixels shown.
    if (_currentIndex >= 0){
      _currentIndex++;
      if (_currentIndex >= _animation.getFrameCount()){
        int maxLoopCount = _animation.getRepeatCount();
        _currentIndex = 0;
        _loopCount++;
        if ((maxLoopCount > 0) && (_loopCount >= maxLoopCount)){
          _currentIndex = -1;
        }
      }
    }
    return _currentIndex;
  }

  /** Handles timer events to animate. */
  private class TimerHandler implements ActionListener, Runnable
  {
    private long nextEvent;
    
    private void handleTimer(boolean timerCallback){
      int nextIndex = nextIndex();
      if (nextIndex >= 0){
        // Only proceed if we've not stopped
        pixels = _animation.getFramePixels(_currentIndex);
        fireComponentChanged();
        // Find next picture time
        int delay = _animation.getFrameDuration(_currentIndex);
        if (delay < 0)
          delay = 0;// Negative durations count as zero.
        // From a timer event, record the deadline and reschedule later in run(). Any time spent in
        // between is subtracted from the delay.
        if (timerCallback){
          // Remember when the next frame is due and reschedule from a later event.
          nextEvent = System.currentTimeMillis() + delay;
          SwingUtilities.invokeLater(this);
        } else {
          _timer.setInitialDelay(delay);
          _timer.restart();
        }
      } else {
        // Cancel the timer, we're done
        stopTimer();
      }
    }
    
    /** Timer events */
    public void actionPerformed(ActionEvent e){
      handleTimer(true);
    }

    // Runnable implementation to reschedule the timer.
    public void run()
    {
      // If the animation was stopped after run was queued, nothing is rescheduled.
      if (_currentIndex >= 0){
        // Only for animations
        int delay = (int)(nextEvent - System.currentTimeMillis());
        // Already overdue, so advance now and restart the timer directly.
        if (delay <= 0){
          handleTimer(false);
        }else{
          _timer.setInitialDelay(delay);
          _timer.restart();
        }
      }// Else job has terminated.
    }
  }

  /** No-op listener for the repeating timer used on runtimes older than 1.4. */
  private class Kicker implements ActionListener{
    public void actionPerformed(ActionEvent e){
    }
  }

}
