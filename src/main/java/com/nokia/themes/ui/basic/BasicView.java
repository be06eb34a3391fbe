package com.nokia.themes.ui.basic;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeView;
import com.nokia.themes.ThemeViewListener;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Utils;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base for views that show one of the device's screens at a time. The current screen is an int
 * property, and changing it hides the old screen and shows the new one.
 */
public abstract class BasicView implements ThemeView{

  // The properties of the current view.
  private PropertyChangeSupport pcs;  
  private Property currentScreenProperty;    
  private PropertySet properties;  
  
  // ------------------------------
  // The view listeners to send the selection notifications.
  private ThemeViewListener[] listeners;

  // ------------------------------------
  // The device whose screens this view shows.
  private ThemeDevice device;

  // Flag to indicate if the view is selected.
  private boolean selected;

  protected BasicView(ThemeDevice d, int defScreen){
    device = d;
    listeners = new ThemeViewListener[0];

    // A negative index means no screen is shown, and ScreenSwitch skips negative indices.
    currentScreenProperty = new IntProperty("current-screen", defScreen);
    currentScreenProperty.addPropertyChangeListener(new ScreenSwitch());
    
    // Not selected.
    selected = false;

  }

  // ---------------------------------------------------------------------------
  // Implementations of the ThemeView methods.
  
  
  public PropertySet getViewProperties(){    
    // Built once, on the first call. The field is assigned before the loop because
    // getScreenProperties reads it.
    if (properties == null){
      properties = new PropertySet();
      properties.addProperty(currentScreenProperty);
      // Add the screen properties.
      int n = device.getScreenCount();
      // Each screen gets its own nested set keyed by its index, e.g. screen 2 under "2".
      for(int i = 0; i < n; i++){
        PropertySet scrProps = getScreenProperties(i);
        device.getScreenInfo(i).initScreenProperties(scrProps);
      }                              
    }
    return properties;
  }

  public ThemeDevice getDevice(){
    return device;
  }
  
  /** Gets the index of the current screen. */
  public int getCurrentScreen(){
    // Falls back to -1, the same "no screen" value that ScreenSwitch ignores.
    return PropUtils.getValue(currentScreenProperty, -1);
  }

  /** Gets properties for one screen. */
  public PropertySet getScreenProperties(int i){
    String key = Integer.toString(i);
    // Requires getViewProperties to have built the set first. Before that, or after close,
    // properties is null.
    return properties.createPropertySet(key);
  }

  /** Checks if the view (image) is selected. */
  public boolean isSelected(){
    return selected;
  }

  /** Sets the view's selection. */
  public void setSelected(boolean select){
    // Events fire only on a real change, and after the field is updated, so listeners that call
    // isSelected see the new state.
    if (selected && (!select)){
      // Deselect view.
      selected = select;
      fireViewDeselected();
    }
    if ((!selected) && select){
      // Select view.
      selected = select;
      fireViewSelected();
    }
  }

  /** Allows this view to notify its property listeners. */
  private synchronized void createPropertyChangeSupport(){
    // Synchronized so that two threads passing the unsynchronized check in
    // getPropertyChangeSupport still end up sharing one instance.
    if (pcs == null){
      pcs = new PropertyChangeSupport(this);
    }
  }

  /** Allows this view to notify its property listeners. Use getter to get the value and avoid potential threading issues! */
  protected PropertyChangeSupport getPropertyChangeSupport(){
    if (pcs == null){
      createPropertyChangeSupport();
    }
    return pcs;
  }

  /** Adds an event listener for this view. */
  public void addViewListener(ThemeViewListener l){
    // Make sure it is only added once!
    for(int i = 0; i < listeners.length; i++){
      // Identity check, so equal but distinct listeners are both kept.
      if (listeners[i] == l)
        return;
    }

    listeners = (ThemeViewListener[])ArrayUtils.add(listeners, l);
  }

  /** Removes a registered event listener for this view. */
  public void removeViewListener(ThemeViewListener l){
    listeners = (ThemeViewListener[])ArrayUtils.remove(listeners, l);
  }

  
  /** Closes this view. */
  public void close(){
    // Cleanup
    if (properties != null){
      properties.removeAll();
    }
    for (int i = 0; i < listeners.length; i++) {
      listeners[i] = null;
    }
    properties = null;
  }
  

  // ---------------------------------------------------------------------------
  // Notification and resource helpers.

  /** Notifies listeners that the view has been selected. */
  private void fireViewSelected(){
    // Iterates over a snapshot, so listeners added or removed during a notification take effect
    // from the next one.
    ThemeViewListener[] l = listeners;
    int n = l.length;
    for(int i = 0; i < n; i++){
      l[i].viewSelected(this);
    }
  }

  /** Notifies listeners that the view has been deselected. */
  private void fireViewDeselected(){
    ThemeViewListener[] l = listeners;
    int n = l.length;
    for(int i = 0; i < n; i++){
      l[i].viewDeselected(this);
    }
  }

  /** Gets the class object based on which resources will be looked up. */
  protected Class getResClass(){
    return getClass();
  }

  /** Gets the resource string for the given key. */
  protected String getResString(int key){
    return Resources.getString(getResClass(), key);
  }

  /** Gets the resource char for the given key. */
  protected char getResChar(int key){
    return Resources.getChar(getResClass(), key);
  }

  /** Gets the resource image for the given key. */
  protected Image getResImage(int key){
    return Resources.getImage(getResClass(), key);
  }

  // -------------------------------------------------------------------------
  // Loads a class by name, turning a missing class into a NoClassDefFoundError.
  static Class loadClass(String className) {
    try{
      return Class.forName(className);
    }catch(ClassNotFoundException cause){
      NoClassDefFoundError error = new NoClassDefFoundError();
      error.initCause(cause);
      throw error;
    }
  }

  // =====================
  //
  // INNER CLASSES
  //
  // =====================

  public abstract class ViewProperty extends PropertySet.BasicProperty {
    /**
     * All view properties share the view's PropertyChangeSupport and register listeners under
     * their own name.
     */
    protected ViewProperty(String name, Class type, boolean archive){
      super(name, type, archive);
    }
    public void addPropertyChangeListener(PropertyChangeListener l){
      BasicView.this.getPropertyChangeSupport().addPropertyChangeListener(getName(), l);
    }
    public void removePropertyChangeListener(PropertyChangeListener l){
      // Before any listener has been added there is no support object, so there is nothing to
      // remove.
      if (pcs!=null) pcs.removePropertyChangeListener(getName(), l);
    }
    public void firePropertyChange(Object oldValue, Object newValue){
      // No event is sent before any listener has been added, nor for an unchanged value.
      if (pcs == null || Utils.equals(oldValue, newValue)) return;
    
      String name = getName();
      if (pcs.hasListeners(name)){
        pcs.firePropertyChange(new PropertyChangeEvent(this, name, oldValue, newValue));
      }
    }    
  }  
  
  private class ScreenSwitch implements PropertyChangeListener{    
    public void propertyChange(PropertyChangeEvent e){
      Object oldValue = e.getOldValue();
      // Non-Integer values such as null are skipped. The old screen is hidden before the new one
      // is shown.
      if(oldValue instanceof Integer){
        int oldIndex = ((Integer)oldValue).intValue();
        if(oldIndex >= 0){
          // Hides current screen.
          getScreen(oldIndex).setVisible(false);
        }
      }
      Object newValue = e.getNewValue();
      if(newValue instanceof Integer){
        int newIndex = ((Integer)newValue).intValue();
        if(newIndex >= 0){
          // Brings new screen front.
          getScreen(newIndex).setVisible(true);
        }
      }
    };
  };

  protected class StringProperty extends ViewProperty{
    String value;
    public StringProperty(String name){ this(name, ""); }
    public StringProperty(String name, String defVal){ this(name, defVal, true); }
    public StringProperty(String name, String defVal, boolean archive){
      // The class object is looked up once and cached in the static field. A missing class
      // surfaces as NoClassDefFoundError.
      super(name, stringClass == null ? stringClass = BasicView.loadClass("java.lang.String") : stringClass, archive);
      setDefaultValue(defVal);
      value = defVal;
    }
    public Object getValue(){
      return value;
    }
    public void setValue(Object newValue){
      String oldValue = value;
      value = (String) newValue;
      firePropertyChange(oldValue, newValue);
    }
  }
  protected class IntProperty extends ViewProperty{
    Integer value;
    public IntProperty(String name, int defaultValue) { this(name, defaultValue, true); }
    public IntProperty(String name, int defaultValue, boolean archive) {
      super(name, integerClass == null ? integerClass = BasicView.loadClass("java.lang.Integer") : integerClass, archive);
      value = new Integer(defaultValue);
      setDefaultValue(value);
    }
    public Object getValue(){
      return value;
    }
    public void setValue(Object newValue){
      // A non-Integer value fails with ClassCastException before the stored value changes, so no
      // event is fired.
      Integer oldValue = value;      
      value = (Integer) newValue;
      firePropertyChange(oldValue, newValue);
    }
  }

  // Class references
  static Class integerClass, stringClass;
}
