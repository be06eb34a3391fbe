/*
 * Presents several properties as one. Its value is the value all attached properties share, or
 * null when any differ, and its default value and archiveable flag are derived the same way. One
 * handler listens on every attached property, recomputes the value on each change and fires to
 * this object's own listeners. setValue writes to every attached property; with several attached
 * and a super set present, the writes go through that set's bulkChange.
 */
package com.nokia.themes.util;

import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class CompoundProperty extends PropertySet.BasicProperty {

  private static Property[] NO_PROPERTIES = new Property[0];
  private Object value;
  private Property[] properties = NO_PROPERTIES;
  private PropertySet superPropertySet;
  /**
   * Own listener list: add and removePropertyChangeListener use it instead of the base class's,
   * and updateValue fires through it.
   */
  private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
  /**
   * Created on the first attach and shared by all properties, so detachProperty removes the same
   * instance it added.
   */
  private PropertyChangeListener propertyChangeHandler;

  public CompoundProperty(String name, Class type) {
    super(name, type, false);
  }

  public CompoundProperty(Property p) {
    this(p.getName(), p.getType());
    attachProperty(p);
  }

  public void setSuperPropertySet(PropertySet ps) {
    superPropertySet = ps;
  }

  public boolean hasProperties() {
    return properties.length > 0;
  }

  public void attachProperty(Property p) {
    if (p == null)
      throw new NullPointerException("null property");
    properties = (Property[]) ArrayUtils.add(properties, p);
    if (propertyChangeHandler == null)
      propertyChangeHandler = new PropertyChangeHandler();
    p.addPropertyChangeListener(propertyChangeHandler);
    // Every membership change recomputes all three derived values from the current array.
    updateArchiveableFlag();
    updateDefaultValue();
    updateValue();
  }

  public void detachProperty(Property p) {
    p.removePropertyChangeListener(propertyChangeHandler);
    properties = (Property[]) ArrayUtils.remove(properties, p);
    updateArchiveableFlag();
    updateDefaultValue();
    updateValue();
  }

  private void updateValue() {
    Object oldValue = value;
    Object newValue = null;
    Property[] p = properties;
    int n = p.length;
    if (n > 0) {
      // Agreement is by Utils.equals. Example: values "a", "a", "b" give "a", then null at i = 2,
      // and the loop stops. A null first value gives null at once.
      newValue = p[0].getValue();
      for (int i = 1; i < n; i++) {
        if (newValue == null)
          break;
        if (!Utils.equals(newValue, p[i].getValue()))
          newValue = null;
      }
    }
    // Fires only when the agreed value really changes, with old and new values, so repeated equal
    // updates are silent.
    if (!Utils.equals(oldValue, newValue)) {
      value = newValue;
      pcs.firePropertyChange(getName(), oldValue, newValue);
    }
  }

  private void updateDefaultValue() {
    Object defValue = null;
    Property[] p = properties;
    int n = p.length;
    if (n > 0) {
      defValue = p[0].getDefaultValue();
      for (int i = 1; i < n; i++) {
        if (defValue == null)
          break;
        if (!Utils.equals(defValue, p[i].getDefaultValue()))
          defValue = null;
      }
    }
    setDefaultValue(defValue);
  }

  private void updateArchiveableFlag() {
    boolean flag = false;
    Property[] p = properties;
    int n = p.length;
    if (n > 0) {
      // True only when every property is archiveable. All false, mixed, or no properties all give
      // false.
      flag = p[0].isArchiveable();
      for (int i = 1; i < n; i++) {
        if (p[i].isArchiveable() != flag) {
          flag = false;
          break;
        }
      }
    }
    setArchiveable(flag);
  }

  public Object getValue() {
    return value;
  }
  
  private void applyValue(Object newValue) {
    Property[] p = properties;
    int n = p.length;
    for (int i = 0; i < n; i++) {
      try {
        // A failure on one property is traced and does not stop the rest. Each successful set also
        // comes back through PropertyChangeHandler into updateValue.
        p[i].setValue(newValue);
      }
      catch (Exception x) {
        Trace.printStackTrace(x);
      }
    }
  }

  public void setValue(Object newValue) {
    // With nothing attached the call is ignored, and with one property the value (null included)
    // goes straight to it. With several, a null is ignored, so null cannot clear a mixed value.
    if (properties.length > 0) {
      if (properties.length == 1)
        applyValue(newValue);
      else {
        if (newValue != null) {
          PropertySet superSet = superPropertySet;
          if (superSet == null) 
            applyValue(newValue);
          else {
            // Wraps the write in a BulkChange, so the super set runs applyValue through its own
            // bulkChange.
            superSet.bulkChange(new BulkChange(newValue));
          }
        }
      }
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    pcs.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    pcs.removePropertyChangeListener(l);
  }

  private class PropertyChangeHandler implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent e) {
      updateValue();
    }
  }

  private class BulkChange implements PropertySet.BulkChange {

    Object value;

    BulkChange(Object newValue) {
      value = newValue;
    }

    public void change(PropertySet ps) {
      applyValue(value);
    }

  }
}
