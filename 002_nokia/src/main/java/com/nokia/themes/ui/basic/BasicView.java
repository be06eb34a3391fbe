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
 * Abstract base class for all complex views
 */
public abstract class BasicView implements ThemeView {

	// references to classes
	static Class integerClass, stringClass;
	
	/**
	 * Property change support for firing property change events
	 */
	private PropertyChangeSupport pcs;
	
	/**
	 * The property representing the current screen property
	 */
	private Property currentScreenProperty;
	
	/**
	 * The view properties for maintaining properties. These are devided into 
	 * general view global properties and properties for each of the screens 
	 * associated with this view
	 */
	private PropertySet properties;
	
	/**
	 * The current registered view listeners
	 */
	private ThemeViewListener[] listeners;
	
	/**
	 * The device associated with this view
	 */
	private ThemeDevice device;
	
	/**
	 * True if the view is currently selected
	 */
	private boolean selected;
	
	/**
	 * Creates a new view for given device
	 * @param device the ThemeDevice reference
	 * @param initialScreen the index of the initial screen of the view
	 */
	protected BasicView(ThemeDevice device, int initialScreen) {
		this.device = device;
		this.listeners = new ThemeViewListener[0];
		// The initial screen is stored as the property's starting value and default.
		this.currentScreenProperty = new IntProperty(
			"current-screen", initialScreen);
		// The listener is attached after the initial value is set, so constructing the view does
		// not call ScreenSwitch or make the initial screen visible.
		this.currentScreenProperty.addPropertyChangeListener(new ScreenSwitch());
		this.selected = false;
	}
	
	/**
	 * Returns an abstract view properties collection, containing global view
	 * specific properties as well as screen-specific properties.
	 * @see com.nokia.themes.ThemeView#getViewProperties()
	 */
	public PropertySet getViewProperties() {
		if (properties == null) {
			// The field is assigned before the loop below. getScreenProperties calls back into
			// this method, and the non-null field stops that call from recursing and makes it
			// reuse this set.
			properties = new PropertySet();
			
			// add the basic properties necessary for each view
			properties.addProperty(currentScreenProperty);
			
			// create all screen-specific properties that exist for this view
			int screenCount = device.getScreenCount();
			for (int count = 0; count < screenCount; count++) {
				// Screen sets are keyed by the decimal index, so screen 0 is "0" and screen 1 is
				// "1".
				PropertySet screenProps = getScreenProperties(count);
				// now initialize the specific screen with properties for all
				// screens associated with this view
				device.getScreenInfo(count).initScreenProperties(screenProps);
			}
		}
		return properties;
	}

	/**
	 * @see com.nokia.themes.ThemeView#getDevice()
	 */
	public ThemeDevice getDevice() {
		return device;
	}

	/**
	 * @see com.nokia.themes.ThemeView#getCurrentScreen()
	 */
	public int getCurrentScreen() {
		// -1 is the fallback that PropUtils is given when reading the property.
		return PropUtils.getValue(currentScreenProperty, -1);
	}
	
	/**
	 * @see com.nokia.themes.ThemeView#getScreenProperties(int)
	 */
	public PropertySet getScreenProperties(int screen) {
		String screenId = Integer.toString(screen);
		return getViewProperties().createPropertySet(screenId);
	}
	
	/**
	 * Returns the current selection state
	 * @return true if the screen is currently selected
	 */
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Override to create any neccessary tasks when the view is selected or
	 * deselected. Remember to <code>super()</code> all calls if you want the
	 * view listeners to be notified !
	 * @param selected true if the view is about to be selected, false if it
	 * 		  is about to be deselected
	 */
	public void setSelected(boolean selected) {
		// Listeners are notified only on an actual transition. Repeating the current state fires
		// nothing.
		if (this.selected && !selected) {
			this.selected = selected;
			fireViewDeselected();
		} else if (!this.selected && selected) {
			this.selected = selected;
			fireViewSelected();
		}
	}
	
	/**
	 * Safe initialization of the property change support
	 */
	private synchronized void createPropertyChangeSupport() {
		// Only the creation is synchronized. Callers check the field without the lock first and
		// fall through here only while it is still null.
		if (pcs == null) {
			pcs = new PropertyChangeSupport(this);
		}
	}
	
	/**
	 * Returns and possibly initializes the property change support variable
	 * @return the PropertyChangeSupport instance, <b>never</b> <code>null</code>
	 */
	protected PropertyChangeSupport getPropertyChangeSupport() {
		if (pcs == null) {
			createPropertyChangeSupport();
		}
		return pcs;
	}

	/**
	 * Register a new view listener with this view
	 * @param listener the view listener
	 */
	public void addViewListener(ThemeViewListener listener) {
		listeners = (ThemeViewListener[])ArrayUtils.add(listeners, listener);
	}
	
	/**
	 * Remove a previously registered view listener from this view.
	 * @param listener the listener to remove
	 */
	public void removeViewListener(ThemeViewListener listener) {
		listeners = (ThemeViewListener[])ArrayUtils.remove(listeners, listener);
	}
	
	/**
	 * Calls view selected for each registered listener
	 */
	private void fireViewSelected() {
		// The loop runs over the array held in the field when firing starts. A listener that adds
		// or removes listeners meanwhile changes the field, not the reference this loop uses.
		ThemeViewListener[] listeners = this.listeners;
		for (ThemeViewListener listener : listeners) {
			listener.viewSelected(this);
		}
	}
	
	/**
	 * Calls view deselected for each registered listener
	 */
	private void fireViewDeselected() {
		ThemeViewListener[] listeners = this.listeners;
		for (ThemeViewListener listener : listeners) {
			listener.viewDeselected(this);
		}		
	}
	
	/**
	 * Returns the "resource class" for this view, by default the class 
	 * itself is returned. May be overridden by subclass to provide a 
	 * different resource class
	 * @return the resource class for this view
	 */
	protected Class getResClass() {
		return getClass();
	}
	
	/**
	 * Returns a string from the resources of the resource class
	 * @param key the resource key
	 * @return the according string resource
	 * @see #getResClass()
	 */
	protected String getResString(int key) {
		return Resources.getString(getResClass(), key);
	}
	
	/**
	 * Returns a character from the resources of the resource class
	 * @param key the resource key
	 * @return the according character resource
	 * @see #getResClass()
	 */
	protected char getResChar(int key) {
		return Resources.getChar(getResClass(), key);
	}
	
	/**
	 * Returns a bitmap from the resources of the resource class
	 * @param key the resource key
	 * @return the image resource
	 * @see #getResClass()
	 */
	protected Image getResImage(int key) {
		return Resources.getImage(getResClass(), key);
	}
	
	/**
	 * internal helper to find the class for a given Java class
	 * @param className the name of the class to load
	 * @return the class object
	 * @throws NoClassDefFoundError in case the class doesn't exist
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			// The checked exception becomes an Error, so the static property constructors need no
			// throws clause. Only the message is kept.
			throw new NoClassDefFoundError(ex.getMessage());
		}		
	}
	
	/**
	 * Base class for view properties, sharing the view's property change
	 * support
	 */
	public abstract class ViewProperty 
		extends PropertySet.BasicProperty 
	{
		/**
		 * Intializes a view property for given name, type and settability flag
		 * @param name the name of the property
		 * @param type the property type
		 * @param settable true if the property can be set
		 */
		protected ViewProperty(String name, Class type, boolean settable) {
			super(name, type, settable);
		}
		
		/**
		 * Register a property change listener with this property
		 * @param listener the listener to register
		 */
		public void addPropertyChangeListener(PropertyChangeListener listener) {
			// Listeners are registered per property name on the view's shared support. Two
			// properties with the same name therefore share listeners.
			getPropertyChangeSupport().addPropertyChangeListener(
				getName(), listener);
		}
		
		/**
		 * Remove a previously registered property change listener. This does
		 * nothing if no listener has been added yet.
		 * @param listener the listener to remove
		 */
		public void removePropertyChangeListener(PropertyChangeListener listener)
		{
			// Removing a listener never creates the support object.
			if (pcs != null) {
				pcs.removePropertyChangeListener(getName(), listener);
			}
		}
		
		/**
		 * Helper to fire a property change event
		 * @param oldValue the old property value
		 * @param newValue the new property value
		 */
		public void firePropertyChange(Object oldValue, Object newValue) {
			// The field is read directly, without lazy creation. If no listener was ever added,
			// nothing is built or fired.
			PropertyChangeSupport pcs = BasicView.this.pcs;
			// Equal old and new values fire nothing. The event is only constructed when listeners
			// exist for this name.
			if (pcs != null && !Utils.equals(oldValue, newValue)) {
				String name = getName();
				if (pcs.hasListeners(name)) {
					PropertyChangeEvent pce = new PropertyChangeEvent(
						this, name, oldValue, newValue);
					pcs.firePropertyChange(pce);
				}
			}
		}
		
	}
	
	/**
	 * Internal property change listener that registers itself with the 
	 * <code>currentScreen</code> property. This listener toggles the
	 * <code>setVisible</code> state of the old and new screen.
	 */
	private class ScreenSwitch implements PropertyChangeListener {
		
		/**
		 * Called when the <code>currentScreen</code> property changes. 
		 * Deactivates the old screen, activates the new one
		 * @param pce the property change event object containing both old
		 * 		  and new screen number
		 */
		public void propertyChange(PropertyChangeEvent pce) {
			// The old screen is hidden before the new one is shown. Non-Integer values and
			// negative indices such as -1 are skipped.
			Object oval = pce.getOldValue();
			if (oval instanceof Integer) {
				int idx = ((Integer)oval).intValue();
				if (idx >= 0) {
					getScreen(idx).setVisible(false);
				}
			}
			Object nval = pce.getNewValue();
			if (nval instanceof Integer) {
				int idx = ((Integer)nval).intValue();
				if (idx >= 0) {
					getScreen(idx).setVisible(true);
				}
			}
		}
	}
	
	/**
	 * Property class for int values
	 */
	protected class IntProperty extends ViewProperty {
		
		/**
		 * Holds the current value
		 */
		Integer value;
		
		/**
		 * Create a new <code>int</code> property
		 * @param name the name of the property
		 * @param def the default value
		 */
		public IntProperty(String name, int def) {
			this(name, def, true);
		}
		
		/**
		 * Create a new <code>int</code> property
		 * @param name the name of the property
		 * @param def the default value
		 * @param settable true if the property can be modified
		 */
		public IntProperty(String name, int def, boolean settable) {
			// The Integer class is resolved once and cached in a static field shared by all views.
			// The assignment happens inside the conditional expression.
			super(name, 
				(integerClass == null) ? 
					integerClass = classForName("java.lang.Integer") :
						integerClass, 
				settable);
			// The same Integer object serves as both the current value and the default.
			this.value = new Integer(def);
			setDefaultValue(this.value);
		}

		public Object getValue() {
			return value;
		}
		
		public void setValue(Object newValue) {
			Integer oldValue = this.value;
			// Any non-Integer argument throws ClassCastException. The event carries the raw
			// argument as its new value.
			this.value = (Integer)newValue;
			firePropertyChange(oldValue, newValue);
		}
	}


	/**
	 * Property class for string values
	 */
	protected class StringProperty extends ViewProperty {
		
		/**
		 * Holds the current value
		 */
		String value;
		
		/**
		 * Create a new <code>String</code> property. The initial value of this
		 * property will be an empty string. 
		 * @param name the name of the property
		 */
		public StringProperty(String name) {
			// A property created without a default starts with an empty string.
			this(name, "");
		}
		
		/**
		 * Create a new <code>String</code> property
		 * @param name the name of the property
		 * @param def the default value
		 */
		public StringProperty(String name, String def) {
			this(name, def, true);
		}
		
		/**
		 * Create a new <code>String</code> property
		 * @param name the name of the property
		 * @param def the default value
		 * @param settable true if the property can be modified
		 */
		public StringProperty(String name, String def, boolean settable) {
			super(name, 
				(stringClass == null) ? 
					stringClass = classForName("java.lang.String") :
						stringClass, 
				settable);
			// The default is stored both as the current value and as the property's default.
			setDefaultValue(this.value = def);
		}

		public Object getValue() {
			return value;
		}
		
		public void setValue(Object newValue) {
			String oldValue = this.value;
			this.value = (String)newValue;
			firePropertyChange(oldValue, newValue);
		}
	}
}
