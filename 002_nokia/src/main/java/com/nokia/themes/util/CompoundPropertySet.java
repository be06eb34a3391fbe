package com.nokia.themes.util;

import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.PropertySetAdapter;
import com.nokia.wtk.util.PropertySetListener;

/**
 * Manages a set of compounded properties.
 *
 */
public class CompoundPropertySet {
    
    /**
     * When true, a compound property is removed once its last property is detached. Otherwise it
     * stays, with a null value.
     */
    private boolean deleteEmptyProperties = false;
    
    private PropertySet superPropertySet;
    
    // the set of compounded properties
    private PropertySet properties = new PropertySet();
    
    // the set of individual properties sets
    private PropertySet[] propertySets = new PropertySet[0];
    
    // our event handler
    private PropertySetListener propertySetEventHandler = new PropertySetEventHandler();
    
    /**
     * Listens to property set changes from those that are registered
     * with this compound property set.
     */
    private class PropertySetEventHandler extends PropertySetAdapter {
        
        // a property set add results in the property set being attached
        public void propertySetAdded(PropertySet ps, String name) {
            // The name of the added child set becomes the prefix, so its properties are compounded
            // as "name.prop".
            PropertySet child = ps.getPropertySet(name);
            attachProperties(child, name);
        }
        
        // a property set remove results in the property set being detached
        public void propertySetRemoved(PropertySet ps, PropertySet removed, String name) {
            detachProperties(removed, name);
        }
        
        public void propertyAdded(PropertySet ps, String name) {
            Property property = ps.getProperty(name);
            attachProperty(property, name);
        }
        
        public void propertyRemoved(PropertySet ps, Property preExisting, String name) {
            detachProperty(preExisting, name);
        }
    }
    
    /**
     * A bulk change that results in the property set being attached.
     */
    private class AttachPropertySet implements PropertySet.BulkChange {
        private PropertySet attach;
        AttachPropertySet(PropertySet attach) {
            this.attach = attach;
        }
        public void change(PropertySet properties) {
            // The set is recorded and its properties attached inside the bulk change on the
            // compound set.
            propertySets = (PropertySet[])ArrayUtils.add(propertySets, attach);
            // A null prefix attaches top-level properties under their own names.
            attachProperties(attach, null);
        }
    }
    
    /**
     * A bulk change that results in the property set being detached.
     */
    private class DetachPropertySet implements PropertySet.BulkChange {
        private int i;
        DetachPropertySet(int i) {
            // The index is captured now and must still point at the same set when change runs.
            this.i = i;
        }
        public void change(PropertySet properties) {
            PropertySet detached = propertySets[i];
            propertySets = (PropertySet[])ArrayUtils.remove(propertySets, i);
            detachProperties(detached, null);
        }
    }
    
    /**
     * Creates a new CompoundPropertySet.
     */
    public CompoundPropertySet() {
        // Until a superset is given, bulk changes are hosted on the compound set itself.
        this.superPropertySet = this.properties;
    }
    
    /**
     * Sets the superset in the properties which allow them to
     * bulk changes.
     */
    public void setSuperPropertySet(PropertySet superPropertySet) {
        // The new superset is passed to every existing compound property. Properties created later
        // get it in attachProperty.
        if (this.superPropertySet != superPropertySet) {
            this.superPropertySet = superPropertySet;
            if (!this.properties.isEmpty()) {
                PropertySet.PropertySetIterator it = this.properties.getProperties(true);
                while (it.hasNext()) {
                    CompoundProperty cp = (CompoundProperty)it.next();
                    cp.setSuperPropertySet(superPropertySet);
                }
            }
        }
    }
    
    /**
     * Create a new compounded property set with the specified
     * property set attached to it.
     */
    public CompoundPropertySet(PropertySet ps) {
        this();
        attachPropertySet(ps);
    }
    
    public void setDeleteEmptyProperties(boolean deleteEmptyProperties) {
        this.deleteEmptyProperties = deleteEmptyProperties;
    }
    
    /**
     * Returns the property set that contains compounded properties.
     */
    public PropertySet getProperties() {
        return properties;
    }
    
    /**
     * Adds the specified property set to the compounded property set.  Each 
     * property of the specified set is attached to the compounded
     * property of the same name.
     *
     * @param ps the property set to add
     */
    public void attachPropertySet(PropertySet ps) {
        // The listener is added before attaching, so properties or child sets later added to ps
        // are compounded too.
        ps.addPropertySetListener(propertySetEventHandler);
        properties.bulkChange(new AttachPropertySet(ps));
    }
    
    // attach the specified properties
    private void attachProperties(PropertySet child, String prefix) {
        
        // attach the properties in the child groups
        PropertySet.PropertySetIterator it = child.getProperties(true);
        while (it.hasNext()) {
            Property property = (Property)it.next();
            String name = it.getCurrentName();
            if (prefix != null) {
                // For example, prefix "font" and name "size" give "font.size".
                name = prefix + "." + name;
            }
            attachProperty(property, name);
        }
    }
    
    // attach single property
    private void attachProperty(Property property, String name) {
        
        // get the compound property that represents this property,
        // if it exists
        CompoundProperty compoundProperty = (CompoundProperty)this.properties.getProperty(name);
        // A compound property with this full name collects every attached property of that name
        // across all sets.
        if (compoundProperty != null) {
            compoundProperty.attachProperty(property);
        }
        
        // otherwise create a new compound property and add it to our
        // set
        else {
            // The first property with this name creates the compound, which takes its name and
            // type.
            compoundProperty = new CompoundProperty(property);
            compoundProperty.setSuperPropertySet(this.superPropertySet);
            this.properties.addProperty(PropUtils.getNodeName(name), compoundProperty);
        }
    }
    
    public void detachPropertySet(PropertySet ps) {
        // The listener is removed first, so later changes in ps no longer reach this compound set.
        ps.removePropertySetListener(propertySetEventHandler);
        for(int i = 0; i < propertySets.length; i++) {
            if (propertySets[i] == ps) {
                properties.bulkChange(new DetachPropertySet(i));
            }
        }
    }
    
    private void detachProperties(PropertySet child, String prefix) {
        
        // detach the properties in the child group
        PropertySet.PropertySetIterator it = child.getProperties(true);
        while (it.hasNext()) {
            Property property = (Property)it.next();
            String name = it.getCurrentName();
            if (prefix != null) {
                name = prefix + "." + name;
            }
            detachProperty(property, name);
        }
    }
    
    private void detachProperty(Property property, String name) {
        
        // get the compound property that represents this property,
        // if it exists
        CompoundProperty compoundProperty = (CompoundProperty)this.properties.getProperty(name);
        if (compoundProperty != null) {
            compoundProperty.detachProperty(property);
            // An emptied compound property is dropped only when deleteEmptyProperties is set.
            if (this.deleteEmptyProperties && !compoundProperty.hasProperties()) {
                this.properties.removeProperty(name);
            }
        }
    }
}
