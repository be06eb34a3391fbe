package com.nokia.themes.util;

import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A property that represents the common value or null of a group
 * of properties.
 *
 */
public class CompoundProperty extends PropertySet.BasicProperty {
    
    /**
     * One shared empty array, so an unattached property has length 0 rather than null, and every
     * loop and hasProperties can skip null checks.
     */
    private static Property[] NO_PROPERTIES = new Property[0];
    
    private Property[] properties = NO_PROPERTIES;
    
    private Object value;
    
    // our listener to event from the wrapped properties
    private PropertyChangeListener propertyChangeHandler;
    
    // a set this property or compound set is in that can
    // be used for bulk changes
    private PropertySet superPropertySet;
    
    // property change notification support
    private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    
    /**
     * A bulk change that applies the assigned value to the wrapped
     * properties.
     */
    private class BulkChange implements PropertySet.BulkChange {
        Object value;
        BulkChange(Object value) {
            this.value = value;
        }
        /**
         * The set passed in is ignored. The value goes to this compound's own attached properties.
         */
        public void change(PropertySet properties) {
            applyValue(value);
        }
    }
    
    /**
     * Listens to change events in wrapped properties and updates
     * the value of the compound property.
     */
    private class PropertyChangeHandler implements PropertyChangeListener {
        /**
         * Event contents are unused. Any change in any wrapped property recomputes the common
         * value from all of them.
         */
        public void propertyChange(PropertyChangeEvent event) {
            updateValue();
        }
    }
    
    /**
     * Creates a property of the specified name and type.  The
     * property starts unattached, that is it doesn't have
     * any properties to represent.
     *
     * @param name the name of this property
     * @param type the type of this property
     */
    public CompoundProperty(String name, Class type) {
        super(name, type, false);
    }
    
    /**
     * Creates a new CompoundProperty and attaches the specified
     * concrete property to it.
     *
     * @param prop the initial property to represent
     */
    public CompoundProperty(Property prop) {
        this(prop.getName(), prop.getType());
        // prop must be non-null. Its name and type become this compound's name and type.
        attachProperty(prop);
    }
    
    /**
     * Sets the property set that bulk changes are sent to.
     * Without one, values are applied to the attached properties
     * directly and changes are not bulked.
     */
    public void setSuperPropertySet(PropertySet ps) {
        superPropertySet = ps;
    }
    
    /**
     * Returns true if there are properties that comprise the 
     * compounded property.
     */
    public boolean hasProperties() {
        return properties.length > 0;
    }
    
    /**
     * Adds the specified property to this compound property.  
     * The compounded property looks to users as if it were simply
     * the property that represents all changes to all the 
     * properties wrapped.  If the properties wrapped have different
     * values, then the common value would be null.
     *
     * @param p the property to wrap as part of this property
     */
    public void attachProperty(Property p) {
        
        // null properties are not allowed
        if (p == null) {
            throw new NullPointerException("null property");
        }
        
        // add the property
        properties = (Property[])ArrayUtils.add(properties, p);
        
        // create a change handler if we don't have one already
        if (propertyChangeHandler == null) {
            // A single handler is shared by all attached properties, so detachProperty can remove
            // that same instance.
            propertyChangeHandler = new PropertyChangeHandler();
        }
        
        // listen to events
        p.addPropertyChangeListener(propertyChangeHandler);
        
        // force archiveable updates
        updateArchiveableFlag();
        
        // force default value updates
        updateDefaultValue();
        
        // force update to current value
        updateValue();
        
    }
    
    /**
     * Removes the specified property from the compound property.
     */
    public void detachProperty(Property p) {
        p.removePropertyChangeListener(propertyChangeHandler);
        properties = (Property[])ArrayUtils.remove(properties, p);
        
        // force archiveable updates
        updateArchiveableFlag();
        
        // force default value updates
        updateDefaultValue();
        
        // Once the last property is detached, the value becomes null, and a change fires if it was
        // non-null.
        updateValue();
    }
    
    // private method for deriving the value of the compound property
    // based on the value of all the attached properties.  If all the
    // properties share the same value, then that value is shared by
    // the compounded property, otherwise the compounded property would
    // be null.
    private void updateValue() {

        // grab current value
        Object oldValue = this.value;
        
        // default the compounded value to null with the assumption
        // that the attached properties have different values
        Object newValue = null;
        
        // get the attached properties
        Property[] p = properties;
        int l        = p.length;
        if (l > 0) {
            newValue = p[0].getValue();
            // Stops as soon as the values differ. For example, "a","a","b" gives null, and "a","a"
            // gives "a". A null shared by all properties looks the same as differing values.
            for(int i = 1; i < l && newValue != null; i++) {
                Object v = p[i].getValue();
                if (!Utils.equals(newValue, v)) {
                    newValue = null;
                }
            }
        }
        
        // Listeners are notified only on a real change, with the previous cached value as the old
        // value.
        if (!Utils.equals(oldValue, newValue)) {
            this.value = newValue;
            this.pcs.firePropertyChange(getName(), oldValue, newValue);
        }
    }
    
    /**
     * Same rule as updateValue, applied to default values. The result is always set, with no
     * change check.
     */
    private void updateDefaultValue() {

        // default the compounded value to null with the assumption
        // that the attached properties have different values
        Object newValue = null;
        
        // get the attached properties
        Property[] p = properties;
        int l        = p.length;
        if (l > 0) {
            newValue = p[0].getDefaultValue();
            for(int i = 1; i < l && newValue != null; i++) {
                Object v = p[i].getDefaultValue();
                if (!Utils.equals(newValue, v)) {
                    newValue = null;
                }
            }
        }
        
        setDefaultValue(newValue);
    }
    
    private void updateArchiveableFlag() {
        
        // archiveable only if all attached properties are archiveable
        boolean flag = false;
        
        // get the attached properties
        Property[] p = properties;
        int l        = p.length;
        if (l > 0) {
            // Archiveable is true only if every attached property is archiveable. All false,
            // mixed, or no properties all give false.
            flag = p[0].isArchiveable();
            for(int i = 1; i < l; i++) {
                if (p[i].isArchiveable() != flag) {
                    flag = false;
                    break;
                }
            }
        }
        setArchiveable(flag);
    }
    
    /**
     * Returns the value shared amongst all the wrapped properties,
     * or null.
     */
    public Object getValue() {
        // Returns the cached common value computed by updateValue, not a fresh read of the wrapped
        // properties.
        return value;
    }
    
    /**
     * Applies the specified value to all attached properties.  The
     * specified value does not necessarily have to be the same as
     * previous values.
     */
    private void applyValue(Object value) {
        Property[] p = properties;
        int l        = p.length;
        for(int i = 0; i < l; i++) {
            // A failure on one property is traced and skipped, so the remaining properties still
            // receive the value.
            try {
                p[i].setValue(value);
            } catch (Exception ex) {
                Trace.printStackTrace(ex);
            }
        }
    }
    
    /**
     * Sets the value to apply to all the attached properties.  If the
     * compound property is attached to more than one property,
     * some bulking will occur during this operation.
     */
    public void setValue(Object value) {
        
        // if there are no properties wrapped here, don't change
        // anything
        if (properties.length > 0) {
            
            // if we only have one property wrapped, we don't have to bulk
            if (properties.length == 1) {
                // With a single property, null is applied too.
                applyValue(value);
            }
            
            // if we have more than one, we have to apply the value
            // and bulk
            else {
                
                // only set the value if it's not null
                if (value != null) {
                    
                    // if we have a superset then set it with a bulk change
                    // hosted on it
                    PropertySet pset = superPropertySet;
                    if (pset == null) {
                        applyValue(value);
                    } else {
                        // applyValue runs later, inside the superset's bulk change, through
                        // BulkChange.change.
                        pset.bulkChange(new BulkChange(value));
                    }
                }
            }
        }
    }

    /**
     * Adds a property change listener to this compound property.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        // These listeners are held in this class's own PropertyChangeSupport, which only
        // updateValue fires.
        this.pcs.addPropertyChangeListener(pcl);
    }
    
    /**
     * Removes a property change listener from this compound property.
     */
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        this.pcs.removePropertyChangeListener(pcl);
    }
}
