package com.nokia.wtk.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A property that stands for another one, its target, which can be
 * replaced at any time. Values are read from and written to the target;
 * listeners of the proxy hear of the target's changes, and of the value
 * change a new target brings. Without a target the value is null and the
 * proxy is read-only.
 */
public class PropertyProxy extends PropertySet.BasicProperty
{
    private Property target;
    private final PropertyChangeListener forwarder = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                firePropertyChange(e.getOldValue(), e.getNewValue());
            }
        };

    public PropertyProxy(String name, Class type)
    {
        super(name, type, false);
    }

    /**
     * Makes the proxy stand for the property (null for none).
     */
    public void setTargetProperty(Property p)
    {
        if (p == target)
            return;
        Object oldValue = getValue();
        if (target != null)
            target.removePropertyChangeListener(forwarder);
        target = p;
        if (p != null)
            p.addPropertyChangeListener(forwarder);
        firePropertyChange(oldValue, getValue());
    }

    public Object getValue()
    {
        Property p = target;
        return (p == null) ? null : p.getValue();
    }

    public void setValue(Object value)
    {
        Property p = target;
        if (p != null)
            p.setValue(value);
    }

    public Object getDefaultValue()
    {
        Property p = target;
        return (p == null) ? null : p.getDefaultValue();
    }

    public boolean isArchiveable()
    {
        Property p = target;
        return p != null && p.isArchiveable();
    }

    public boolean isReadOnly()
    {
        Property p = target;
        return p == null || p.isReadOnly();
    }
}
