package com.nokia.wtk.util;

import java.beans.PropertyChangeListener;

/**
 * A Property is an object that represents a named, typed field, a concept
 * similar to <code>java.util.Properties</code>. Similar to a Bean's Property,
 * a WTK Property maintains the type, default value, and read-only
 * access of a field.
 */
public interface Property {

    /**
     * Get the name of the property.
     */
    public String getName();

    /**
     * Get the type of the property.
     */
    public Class getType();

    /**
     * Get the default value of the property.
     */
    public Object getDefaultValue();

    /**
     * Determine whether this property may be serialized out (archived).
     */
    public boolean isArchiveable();

    /**
     * Determine whether this property's value may be changed.
     *
     * @see #getValue
     */
    public boolean isReadOnly();
    
    /**
     * Gets the (typed) value of the property.
     *
     * @return The value of the property, as an Object
     * @see #getValueAsText
     */
    public Object getValue();

    /**
     * Sets the (typed) value of the property.
     */
    public void setValue(Object o);
    
    /**
     * Gets the value of the property, represented as a String.
     *
     * @see #getValue
     */
    public String getValueAsText();

    /**
     * Sets the value of the property, represented as a String.
     *
     * @see #setValue
     */
    public void setValueAsText(String text);
    
    /**
     * Tracks changes to the (typed) value of this property.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);
    
    /**
     * Stops tracking changes to the (typed) value of this property.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);
}
