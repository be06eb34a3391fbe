package com.nokia.wtk.util;

/**
 * An abstract class implementing the PropertySetListener interface, allowing
 * you to override only the callback methods you need to implement.
 */
public abstract class PropertySetAdapter
    implements PropertySetListener {

    /**
     * Every callback is empty, so a subclass receives nothing for events it does not override.
     */
    public void propertySetAdded(PropertySet parent, String path) { }
    public void propertySetRemoved(PropertySet parent, PropertySet child,
                                   String path) { }
    public void propertyAdded(PropertySet parent, String path) { }
    public void propertyRemoved(PropertySet parent, Property prop,
                                String path) { }
    public void propertySetChanged(PropertySet ps) { }
}
