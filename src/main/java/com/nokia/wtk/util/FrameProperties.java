/*
 * Keeps a PropertySet in step with an AWT Frame in both directions. The constructor seeds six
 * properties from the frame's current state. It then attaches a Tracker to the frame, which copies
 * frame changes into the set, and an Applier to the set, which pushes property changes onto the
 * frame. Each direction compares values before writing, so a change on one side is echoed once to
 * the other side and then stops. Properties the owner removes from the set are skipped by store,
 * and properties the owner adds are ignored by the Applier.
 */
package com.nokia.wtk.util;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The state of a frame as a property set: "title", "visible",
 * "resizable", "iconified", "size" and "location". The properties follow
 * the frame, and setting a property changes the frame. A property the
 * owner removes from the set is no longer kept; the owner may add its
 * own properties to the set.
 */
public class FrameProperties
{
    private static final String TITLE = "title";
    private static final String VISIBLE = "visible";
    private static final String RESIZABLE = "resizable";
    private static final String ICONIFIED = "iconified";
    private static final String SIZE = "size";
    private static final String LOCATION = "location";

    private Frame frame;
    private PropertySet props = new PropertySet();

    public FrameProperties(Frame f)
    {
        frame = f;
        props.addStringProperty(TITLE, f.getTitle(), true);
        // The third argument is false only for "visible", so unlike the other five properties it
        // is not archived.
        props.addBooleanProperty(VISIBLE, f.isVisible(), false);
        props.addBooleanProperty(RESIZABLE, f.isResizable(), true);
        props.addBooleanProperty(ICONIFIED, isIconified(), true);
        props.addProperty(SIZE, Dimension.class, f.getSize(), true);
        props.addProperty(LOCATION, Point.class, f.getLocation(), true);

        // One Tracker serves as component, window-state and property listener. Only the title and
        // resizable bean properties are subscribed, which is what lets Tracker.propertyChange
        // treat every non-title event as resizable.
        Tracker t = new Tracker();
        f.addComponentListener(t);
        f.addWindowStateListener(t);
        f.addPropertyChangeListener(TITLE, t);
        f.addPropertyChangeListener(RESIZABLE, t);
        props.addPropertyChangeListener(new Applier());
    }

    /**
     * Returns the property set of the frame.
     */
    public PropertySet getProperties()
    {
        return props;
    }

    private boolean isIconified()
    {
        // The extended state is a bit mask, so the iconified bit is tested alone. A frame that is
        // both maximized and iconified still counts as iconified.
        return (frame.getExtendedState() & Frame.ICONIFIED) != 0;
    }

    // stores a frame value in the property of that name, if it is kept
    private void store(String name, Object value)
    {
        // A null property means the owner removed it from the set. The equality check stops the
        // feedback loop: when the Applier changes the frame, the Tracker event finds the same
        // value already stored and sets nothing.
        if (props.getProperty(name) != null && !Utils.equals(value, props.getValue(name)))
        {
            props.setValue(name, value);
        }
    }

    // follows the frame
    private class Tracker extends WindowAdapter
        implements ComponentListener, PropertyChangeListener
    {
        public void componentResized(ComponentEvent e)
        {
            store(SIZE, frame.getSize());
        }

        public void componentMoved(ComponentEvent e)
        {
            store(LOCATION, frame.getLocation());
        }

        public void componentShown(ComponentEvent e)
        {
            store(VISIBLE, Boolean.TRUE);
        }

        public void componentHidden(ComponentEvent e)
        {
            store(VISIBLE, Boolean.FALSE);
        }

        public void windowStateChanged(WindowEvent e)
        {
            store(ICONIFIED, Utils.getBoolean(isIconified()));
        }

        public void propertyChange(PropertyChangeEvent e)
        {
            if (TITLE.equals(e.getPropertyName()))
            {
                store(TITLE, frame.getTitle());
            }
            else
            {
                store(RESIZABLE, Utils.getBoolean(frame.isResizable()));
            }
        }
    }

    // changes the frame when a property of it is set
    private class Applier implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            String name = e.getPropertyName();
            Object v = e.getNewValue();
            // A property set to null leaves the frame as it is.
            if (v == null)
            {
                return;
            }
            // Names other than the six frame properties match no branch, so owner-added properties
            // never touch the frame.
            if (TITLE.equals(name) && !v.equals(frame.getTitle()))
            {
                frame.setTitle((String)v);
            }
            else if (VISIBLE.equals(name) && !v.equals(Utils.getBoolean(frame.isVisible())))
            {
                frame.setVisible(((Boolean)v).booleanValue());
            }
            else if (RESIZABLE.equals(name) && !v.equals(Utils.getBoolean(frame.isResizable())))
            {
                frame.setResizable(((Boolean)v).booleanValue());
            }
            else if (ICONIFIED.equals(name) && !v.equals(Utils.getBoolean(isIconified())))
            {
                int state = frame.getExtendedState();
                // Only the iconified bit is set or cleared, and the other state bits are kept. For
                // example, MAXIMIZED_BOTH with a true value becomes MAXIMIZED_BOTH|ICONIFIED, and
                // clearing it restores MAXIMIZED_BOTH.
                frame.setExtendedState(((Boolean)v).booleanValue()
                    ? state | Frame.ICONIFIED : state & ~Frame.ICONIFIED);
            }
            else if (SIZE.equals(name) && !v.equals(frame.getSize()))
            {
                frame.setSize((Dimension)v);
            }
            else if (LOCATION.equals(name) && !v.equals(frame.getLocation()))
            {
                frame.setLocation((Point)v);
            }
        }
    }
}
