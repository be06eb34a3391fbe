package com.nokia.wtk.util;

/**
 * A listener mechanism for tracking changes to PropertySets, their subset
 * of child PropertySets, and the Properties of any of these.
 */
public interface PropertySetListener {

    /**
     * Notification when any subset PropertySet is added to a PropertySet.
     */
    public void propertySetAdded(PropertySet parent, String path);
    
    /**
     * Notification when any subset PropertySet is removed from a PropertySet.
     */
    public void propertySetRemoved(PropertySet parent, PropertySet child,
                                   String path);
    
    /**
     * Notification when any Property is added to a PropertySet.
     */
    public void propertyAdded(PropertySet parent, String path);
    
    /**
     * Notification when any Property is removed from a PropertySet.
     */
    public void propertyRemoved(PropertySet parent, Property prop, String path);    
    
    /**
     * Notification when a PropertySet changes.
     */
    public void propertySetChanged(PropertySet ps);
}
