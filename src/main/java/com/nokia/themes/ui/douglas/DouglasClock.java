/*
 * Shows the current time as HH:mm text, optionally shifted from the system clock. A one-shot Swing
 * timer refreshes it at each minute boundary, and updateText reschedules the timer after every
 * tick. The timer's listener and every added component listener are held through weak references.
 * As a result, the timer does not keep the clock reachable, and the clock does not keep its
 * listeners reachable. Refreshes and change events occur only while the clock is visible, and
 * making it visible restarts them.
 */
package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.NokiaFont;
import com.nokia.themes.ui.NokiaFontFactory;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.ui.basic.BasicTextComponent;
import com.nokia.themes.ui.basic.ScreenComponent;
import com.nokia.themes.ui.basic.ScreenComponentListener;
import com.nokia.themes.ui.basic.TextComponent;
import com.nokia.wtk.util.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Timer;

public class DouglasClock extends TextComponent
{
  /**
   * Milliseconds in a minute, used as the refresh period.
   */
  private static final int ONE_MINUTE = 60000;
  
  /**
   * Pixels of leading added to the status clock's text height.
   */
  private static final int GAP = 2;
  
  /**
   * Factory method to create a status-bar clock
   */
  public static DouglasClock createStatusClock(DouglasLayout layout) {
    String fontName = layout.getFonts().getStatusClockFont();
    NokiaFont font = NokiaFontFactory.getFont(fontName);
    // Height comes from the bounds of the ten digits in this font, not from a sample time.
    int height = (int)font.getStringBounds("1234567890", null).getHeight();
    height += GAP; // add a little leading
    return new DouglasClock(height,
                            font,
                            BasicTextComponent.RIGHT);
  }
  
  /**
   * Factory method to create the digital clock
   */
  public static DouglasClock createDigitalClock(DouglasLayout layout) {
    String fontName = layout.getFonts().getDigitalClockFont();
    NokiaFont font = NokiaFontFactory.getFont(fontName);
    int height = (int)font.getStringBounds("1234567890", null).getHeight();
    return new DouglasClock(height,
                            font,
                            BasicTextComponent.CENTER);
  }
  
  /**
   * Reused Date, updated in place by each updateText before formatting.
   */
  private Date time = new Date();
  /**
   * Milliseconds added to the system clock to get the displayed time; zero until setTime is
   * called.
   */
  private long timeShift;
  private Timer timer;
  /**
   * Wrappers created by addComponentListener, kept so removeComponentListener can find them by
   * target; created on the first add.
   */
  private List weakListeners;
  
  private DateFormat timeFormat;
  
  private DouglasClock(int height,
                       NokiaFont font,
                       BasicTextComponent.Alignment alignment) {
    // Width starts at zero; updateText sets it from the first formatted text.
    super(0,
          height, 
          alignment);
    
    setFont(font);
    setTextColor(215);
    
    timeFormat = new SimpleDateFormat("HH:mm");
    
    // The zero delay is replaced by updateText before each restart, and without repeats each tick
    // must schedule the next one.
    timer = new Timer(0, new TimerEvent(this));
    timer.setRepeats(false);
    
    updateText();
  }
  
  public void addComponentListener(ScreenComponentListener listener)
  {
    if (weakListeners == null) {
      weakListeners = new ArrayList();
    }
    
    // A new wrapper is made on each call, so adding a listener twice registers two wrappers and
    // one remove drops only the first.
    ScreenComponentListener weakListener = new WeakComponentListener(listener);
    
    weakListeners.add(weakListener);
    super.addComponentListener(weakListener);
  }
  
  public void removeComponentListener(ScreenComponentListener listener)
  {
    if (weakListeners != null) {
      int i = 0;
      while (i < weakListeners.size()) {
        final WeakComponentListener weakListener = (WeakComponentListener) weakListeners.get(i);
        
        // a cleared target removes itself from the list, so the index stays
        final ScreenComponentListener target = weakListener.getTarget();
        if (target != null) {
          if (target == listener) {
            removeWeakComponentListener(weakListener);
            return;
          }
          i++;
        }
      }
    }
    // Reached when no live wrapper has this target, including when no listener was ever added.
    Trace.Warning.println("unexpected ScreenComponentListener. Programming error?");
  }
  
  private void removeWeakComponentListener(WeakComponentListener weakListener) {
    weakListeners.remove(weakListener);
    super.removeComponentListener(weakListener);
  }
  
  /**
   * Update text. Also, reschedule update timer.
   */
  private void updateText() {
    long currentTime = System.currentTimeMillis() + timeShift;
    
    time.setTime(currentTime);
    
    setText(timeFormat.format(time));
    
    // The formatted text's width can change from minute to minute, so the component is resized on
    // every update.
    int width = getPreferredWidth();
    setWidth(width);
    
    // Waits until the next whole minute of the shifted time: if currentTime % 60000 is 45000, the
    // delay is 15000 ms.
    int timerDelay = (int)(ONE_MINUTE - (currentTime % ONE_MINUTE));
    if (timerDelay == 0) {
      timerDelay = ONE_MINUTE;
    }
    
    // While hidden the timer is not restarted, so a pending tick fires once and nothing follows
    // until setVisible(true).
    if (isVisible()) {
      timer.setInitialDelay(timerDelay);
      timer.restart();
      
      fireComponentChanged();
    }
  }
  
  public void setVisible(boolean visible) {
    // Only a real change is handled; showing refreshes at once because the text may be stale after
    // updates stopped.
    if (isVisible() != visible) {
      super.setVisible(visible);
      if (visible) {
        updateText();
      }
    }
  }
  
  public Date getTime() {
    // Built from the system time plus the shift on each call, not from the last displayed minute.
    return new Date(System.currentTimeMillis() + timeShift);
  }

  public void setTime(Date time) {
    setTime(time.getTime());
  }
  
  public void setTime(long time) {
    // Stores only the offset, so the clock keeps running from the given time: setting 12:00 when
    // the system reads 11:30 stores 1,800,000 ms.
    this.timeShift = time - System.currentTimeMillis();
    updateText();
  }
  
  public void paintComponent(NokiaGraphics g, int x, int y) {
    if (isVisible()) {
      super.paintComponent(g, x, y);
    }
  }
  
  /**
   * Static and weakly referencing, so the timer, which holds this listener, does not keep the
   * clock reachable; once the clock is collected a tick does nothing.
   */
  private static class TimerEvent implements ActionListener {
    private Reference clockRef;
    
    TimerEvent(DouglasClock clock) {
      clockRef = new WeakReference(clock);
    }
    
    private DouglasClock getClock() {
      return (DouglasClock) clockRef.get();
    }
    
    public void actionPerformed(ActionEvent e) {
      final DouglasClock clock = getClock();
      
      if (clock != null) {
        clock.updateText();
      }
    }
    
  }
  
  /**
   * An inner class, so a wrapper whose listener was collected can remove itself, through the
   * clock, from both the wrapper list and the superclass's listeners.
   */
  private class WeakComponentListener implements ScreenComponentListener {
    
    private Reference ref;
    
    WeakComponentListener(ScreenComponentListener listener) {
      ref = new WeakReference(listener);
    }
    
    private ScreenComponentListener getTarget() {
      final ScreenComponentListener listener = (ScreenComponentListener) ref.get();
      
      // Unregistering here is a side effect of any lookup, which is why removeComponentListener
      // does not advance its index after a cleared target.
      if (listener == null) {
        removeWeakComponentListener(this);
      }
      
      return listener;
    }
    
    public void componentShown(ScreenComponent source) {
      final ScreenComponentListener listener = getTarget();
      if (listener != null) {
        listener.componentShown(source);
      }
    }
    
    public void componentHidden(ScreenComponent source) {
      final ScreenComponentListener listener = getTarget();
      if (listener != null) {
        listener.componentHidden(source);
      }
    }
    
    public void componentChanged(ScreenComponent source) {
      final ScreenComponentListener listener = getTarget();
      if (listener != null) {
        listener.componentChanged(source);
      }
    }
    
    public void componentResized(ScreenComponent source, int oldWidth, int oldHeight) {
      final ScreenComponentListener listener = getTarget();
      if (listener != null) {
        listener.componentResized(source, oldWidth, oldHeight);
      }
    }
    
  }
  
}
