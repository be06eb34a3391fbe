package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.NokiaFont;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.ui.basic.BasicScreenComponent;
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

/**
 * A self-updating clock.
 * This class implements a text clock, but does not supply borders or any
 * other visual representation except the text.
 *
 */
public class DouglasClock extends BasicScreenComponent
{
    /**
     * Milliseconds. The timer is rescheduled to each minute boundary.
     */
    private static final int ONE_MINUTE = 60*1000;

    /** Status clock height */
    private static final int DEFAULT_STATUS_HEIGHT = 10;

    /** Digital clock height */
    private static final int DEFAULT_DIGITAL_HEIGHT = 24;

    private TextComponent text;

    private DateFormat timeFormat;

    private Date time = new Date();

    /**
     * Offset from the system clock in milliseconds, so a set time keeps running. Setting a time
     * 5000 ms ahead stores 5000.
     */
    private long timeShift;

    private Timer timer;

    /**
     * Holds the wrappers passed to the superclass, so they can be found again by their target on
     * removal.
     */
    private List weakListeners; // of type WeakComponentListener

    /**
     * Create a parametrized status clock.
     * @param layout to use for parameter
     * @return clock for status bar
     */
    public static DouglasClock createStatusClock(DouglasLayout layout)
    {
        return new DouglasClock(DEFAULT_STATUS_HEIGHT,
                layout.getFonts().getStatusClockFont(), BasicTextComponent.RIGHT);
    }

    /**
     * Create a parametrized digital clock.
     * @param layout to use for parameter
     * @return clock for digital bar display
     */
    public static DouglasClock createDigitalClock(DouglasLayout layout)
    {
        return new DouglasClock(DEFAULT_DIGITAL_HEIGHT,
                layout.getFonts().getDigitalClockFont(), BasicTextComponent.CENTER);
    }

    /**
     * The constructor is private because this class should be instantiated
     * only through factory methods.
     *
     * @param height of the clock
     * @param font name of the clock font
     * @param alignment of the text
     */
    private DouglasClock(int height, String font, BasicTextComponent.Alignment alignment)
    {
        // The width starts at 0 and is set from the text width by updateText.
        super(0, height);

        this.text = new TextComponent(0, height, alignment);
        this.text.setFont(NokiaFont.getFont(font));
        this.text.setTextColor(0xD7);

        this.timeFormat = new SimpleDateFormat("HH:mm");
        // A one-shot timer; updateText sets its delay and restarts it each time. TimerEvent holds
        // the clock only weakly, so a pending timer does not keep the clock reachable.
        this.timer = new Timer(0, new TimerEvent(this));
        this.timer.setRepeats(false);

        this.updateText();
    }

    /** {@inheritDoc} */
    public void addComponentListener(ScreenComponentListener listener)
    {
        // Each listener is wrapped in a weak reference so that registering it does not keep it
        // reachable. Adding the same listener twice creates two wrappers, and each remove call
        // drops only one.
        if (this.weakListeners == null)
            this.weakListeners = new ArrayList();

        final WeakComponentListener weakListener = new WeakComponentListener(listener);
        weakListeners.add(weakListener);
        super.addComponentListener(weakListener);
    }

    /** {@inheritDoc} */
    public void removeComponentListener(ScreenComponentListener listener)
    {
        if (this.weakListeners != null)
        {
            int i = 0;
            while (i < this.weakListeners.size())
            {
            // don't cache the reference, target might get garbage collected
            final WeakComponentListener weakListener = (WeakComponentListener)this.weakListeners.get(i);
            final ScreenComponentListener target = weakListener.getTarget();
            if (target != null)
            {
                if (target == listener)
                {
                this.removeWeakComponentListener(weakListener);
                return;
                }
                i++;
            }
            // else getTarget() removed the stale entry, so the index stays
            }
        }
        // Reached when the listener is not registered, including when no listener was ever added.
        Trace.Warning.println("unexpected ScreenComponentListener. Programming error?");
    }

    private void removeWeakComponentListener(WeakComponentListener weakListener)
    {
        this.weakListeners.remove(weakListener);
        super.removeComponentListener(weakListener);
    }

    /** Call this method whenever the time changes to re-render the clock string. */
    private void updateText()
    {
        // The time is the system clock plus the offset from setTime.
        final long currentTime = System.currentTimeMillis() + this.timeShift;
        this.time.setTime(currentTime);

        // update the text content
        this.text.setText(this.timeFormat.format(this.time));

        // size the clock to the text
        int width = this.text.getPreferredWidth();
        this.text.setWidth(width);
        this.setWidth(width);

        // delay until the next full minute
        int delay = (int)(ONE_MINUTE -(currentTime % ONE_MINUTE));
        if (delay == 0)
        delay = (int)ONE_MINUTE;

        // The timer is rescheduled only while the clock is visible. It fires at the next minute
        // boundary: 45000 ms into a minute gives a delay of 15000.
        if (this.isVisible() == true)
        {
        this.timer.setInitialDelay(delay);
        this.timer.restart();

        this.fireComponentChanged();
        }
    }

    /** {@inheritDoc} */
    public void setVisible(boolean visible)
    {
        // Only a real change acts. Showing refreshes the text and restarts the timer, because
        // updates stop rescheduling while hidden.
        if (isVisible() != visible)
        {
        super.setVisible(visible);

        if (visible == true)
        updateText();
        // else updateText() does not restart the timer while hidden
        }
    }

    public Date getTime()
    {
        // Returns a new Date on each call. The internal time field is reused and never handed out.
        return new Date(System.currentTimeMillis() + timeShift);
    }

    public void setTime(Date time)
    {
        setTime(time.getTime());
    }

    public void setTime(long time)
    {
        // Also reschedules the timer, since the minute boundary moves with the offset.
        this.timeShift = time -System.currentTimeMillis();
        updateText();
    }

    /** {@inheritDoc} */
    public void paintComponent(NokiaGraphics graphics, int x, int y)
    {
        if (isVisible() == true)
        {
        this.text.paintComponent(graphics, x, y);
        }
    }

    /**
     * Static, so it carries no implicit reference to the clock.
     */
    private static class TimerEvent implements ActionListener
    {
        private Reference clockRef;

        TimerEvent(DouglasClock clock)
        {
            this.clockRef = new WeakReference(clock);
        }

        private DouglasClock getClock()
        {
            return (DouglasClock)this.clockRef.get();
        }

        /** {@inheritDoc} */
        public void actionPerformed(ActionEvent event)
        {
            final DouglasClock clock = getClock();
            if (clock != null)
            clock.updateText();
        }
    }

    /**
     * Inner (non-static), so a wrapper can unregister itself from this clock once its target has
     * been collected.
     */
    private class WeakComponentListener implements ScreenComponentListener
    {
        private Reference ref;

        WeakComponentListener(ScreenComponentListener listener)
        {
            this.ref = new WeakReference(listener);
        }

        private ScreenComponentListener getTarget()
        {
            final ScreenComponentListener listener = (ScreenComponentListener)this.ref.get();
            // Removes the wrapper from both lists. Callers iterating over weakListeners must not
            // advance their index after this.
            if (listener == null)
            removeWeakComponentListener(this);
            return listener;
        }

        /** {@inheritDoc} */
        public void componentShown(ScreenComponent component)
        {
            final ScreenComponentListener target = getTarget();
            if (target != null)
            target.componentShown(component);
        }

        /** {@inheritDoc} */
        public void componentHidden(ScreenComponent component)
        {
            final ScreenComponentListener target = getTarget();
            if (target != null)
            target.componentHidden(component);
        }

        /** {@inheritDoc} */
        public void componentChanged(ScreenComponent component)
        {
            final ScreenComponentListener target = getTarget();
            if (target != null)
            target.componentChanged(component);
        }

        /** {@inheritDoc} */
        public void componentResized(ScreenComponent component, int newWidth,
                                     int newHeight)
        {
            final ScreenComponentListener target = getTarget();
            if (target != null)
            target.componentResized(component, newWidth, newHeight);
        }
    }
}
