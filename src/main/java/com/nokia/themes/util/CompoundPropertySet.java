/*
 * Merges several PropertySets into one set of CompoundProperty objects keyed by path, so
 * properties at the same path in different sets act as one. Attaching a set walks its properties:
 * each joins the compound already at its path, or a new compound is created for it. Detaching
 * reverses this and can delete compounds left with no property. A listener on each attached set
 * keeps the merge current as properties or child sets are added to or removed from it. The super
 * property set, by default the merged set itself, is given to every compound for multi-property
 * writes.
 */
package com.nokia.themes.util;

import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.PropertySetAdapter;
import com.nokia.wtk.util.PropertySetListener;

public class CompoundPropertySet {

  private boolean deleteEmptyProperties = false;
  private PropertySet superPropertySet;
  private PropertySet properties = new PropertySet();
  private PropertySet[] propertySets = new PropertySet[0];
  private PropertySetListener propertySetEventHandler = new PropertySetEventHandler();

  public CompoundPropertySet() {
    // Until setSuperPropertySet is called, compounds run their bulk writes through the merged set.
    this.superPropertySet = properties;
  }

  public void setSuperPropertySet(PropertySet ps) {
    // A change is pushed to every existing compound; compounds created later get it in
    // attachProperty.
    if (superPropertySet != ps) {
      superPropertySet = ps;
      if (!properties.isEmpty()) {
        PropertySet.PropertySetIterator itr = properties.getProperties(true);
        while (itr.hasNext()) {
          // Every entry is a CompoundProperty, because attachProperty adds only those.
          CompoundProperty p = (CompoundProperty)itr.next();
          p.setSuperPropertySet(ps);
        }
      }
    }
  }

  public CompoundPropertySet(PropertySet ps) {
    this();
    attachPropertySet(ps);
  }

  public void setDeleteEmptyProperties(boolean b) {
    deleteEmptyProperties = b;
  }

  public PropertySet getProperties() {
    return properties;
  }

  public void attachPropertySet(PropertySet ps) {
    ps.addPropertySetListener(propertySetEventHandler);
    // The array update and the walk over properties both run inside bulkChange on the merged set.
    properties.bulkChange(new AttachPropertySet(ps));
  }

  private class AttachPropertySet implements PropertySet.BulkChange {

    private PropertySet attach;

    AttachPropertySet(PropertySet ps) {
      attach = ps;
    }

    public void change(PropertySet ps) {
      propertySets = (PropertySet[])ArrayUtils.add(propertySets, attach);
      attachProperties(attach, null);
    }
  }

  private void attachProperties(PropertySet ps, String node) {
    PropertySet.PropertySetIterator itr = ps.getProperties(true);
    while(itr.hasNext()) {
      Property p = (Property)itr.next();
      String path = itr.getCurrentName();
      // Paths from a child set are prefixed with its node, e.g. node "ui" and name "color" give
      // "ui.color".
      if (node != null)
        path = node + "." + path;
      attachProperty(p, path);
    }
  }

  private void attachProperty(Property p, String path) {
    // The property joins the compound already at the path; otherwise a new compound is built
    // around it and added under PropUtils.getNodeName(path).
    CompoundProperty cp = (CompoundProperty)properties.getProperty(path);
    if (cp != null)
      cp.attachProperty(p);
    else {
      cp = new CompoundProperty(p);
      cp.setSuperPropertySet(superPropertySet);
      properties.addProperty(PropUtils.getNodeName(path), cp);
    }
  }

  public void detachPropertySet(PropertySet ps) {
    ps.removePropertySetListener(propertySetEventHandler);
    // Each index where ps appears gets its own DetachPropertySet.
    for (int i = 0; i < propertySets.length; i++) {
      if (propertySets[i] == ps)
        properties.bulkChange(new DetachPropertySet(i));
    }
  }

  private class DetachPropertySet implements PropertySet.BulkChange {

    private int i;

    DetachPropertySet(int index) {
      i = index;
    }

    public void change(PropertySet ps) {
      // The set is read from the index when the change runs, then removed from the array before
      // its properties are detached.
      PropertySet detach = propertySets[i];
      propertySets = (PropertySet[])ArrayUtils.remove(propertySets, i);
      detachProperties(detach, null);
    }
  }

  private void detachProperties(PropertySet ps, String node) {
    PropertySet.PropertySetIterator itr = ps.getProperties(true);
    while(itr.hasNext()) {
      Property p = (Property)itr.next();
      String path = itr.getCurrentName();
      if (node != null)
        path = node + "." + path;
      detachProperty(p, path);
    }
  }

  private void detachProperty(Property p, String path) {
    CompoundProperty cp = (CompoundProperty)properties.getProperty(path);
    if (cp != null) {
      cp.detachProperty(p);
      // A compound left with no properties stays in the merged set unless deleteEmptyProperties
      // was set.
      if (deleteEmptyProperties && !cp.hasProperties())
        properties.removeProperty(path);
    }
  }

  private class PropertySetEventHandler extends PropertySetAdapter {

    public void propertySetAdded(PropertySet ps, String path) {
      // A newly added child set has its properties attached under the child's path.
      attachProperties(ps.getPropertySet(path), path);
    }

    public void propertySetRemoved(PropertySet ps, PropertySet child, String path) {
      detachProperties(child, path);
    }

    public void propertyAdded(PropertySet ps, String path) {
      attachProperty(ps.getProperty(path), path);
    }

    public void propertyRemoved(PropertySet ps, Property p, String path) {
      detachProperty(p, path);
    }
  }
}
