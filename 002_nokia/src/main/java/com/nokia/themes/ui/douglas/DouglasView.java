/*
 * Ties a view to one DouglasDevice and publishes signal strength, battery level and clock
 * visibility as named view properties. The constructor creates a status clock from the device
 * layout and then registers the three properties in the view's property set. Writing signal
 * strength or battery level updates the device's main bar and any second-screen bar, then fires a
 * change event. Clock visibility is read live from the clock, and a listener on the clock keeps
 * the property in step when the clock is shown or hidden.
 */
package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.basic.BasicView;
import com.nokia.themes.ui.basic.ScreenComponent;
import com.nokia.themes.ui.basic.ScreenComponentListener;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Utils;

abstract public class DouglasView extends BasicView {

    /**
     * Property name for the signal strength view property.
     */
    public final static String PROP_SIGNAL_STRENGTH = "signal-strength";

    /**
     * Property name for the battery level view property.
     */
    public final static String PROP_BATTERY_LEVEL = "battery-level";

    /**
     * Property name for the clock visibility view property.
     */
    public final static String PROP_SHOW_CLOCK = "show-clock";

    private DouglasDevice mDevice;

    private DouglasClock clock;

    /* Constructs a view for the given Douglas device */
    public DouglasView(DouglasDevice device) {
        super(device, 0);

        // Must be set before the properties below are built, because their constructors read the
        // starting levels through getSignalBar and getBatteryBar, which reach the device through
        // this field.
        mDevice = device;

        device.getGraphicCategory();

        // Created before the visibility property, which registers a listener on this clock.
        clock = DouglasClock.createStatusClock(mDevice.getLayout());

        // initialize property set
        PropertySet props = getViewProperties();

        // add signal strength
        SignalStrengthProperty p;
        p = new SignalStrengthProperty();
        props.addProperty(p);

        // add battery level
        BatteryLevelProperty p2;
        p2 = new BatteryLevelProperty();
        props.addProperty(p2);

        // add clock visible property
        props.addProperty(new ComponentVisibleProperty(clock, PROP_SHOW_CLOCK));

    }

    public DouglasDevice getDouglasDevice() {
        return mDevice;
    }

    public ScreenComponent getClock() {
        return clock;
    }

    public DouglasSignalBar getSignalBar() {
        return getDouglasDevice().getSignalBar();
    }

    public DouglasSignalBar get2ndScreenSignalBar() {
        return getDouglasDevice().get2ndScreenSignalBar();
    }

    public DouglasBatteryBar getBatteryBar() {
        return getDouglasDevice().getBatteryBar();
    }

    public DouglasBatteryBar get2ndScreenBatteryBar() {
        return getDouglasDevice().get2ndScreenBatteryBar();
    }

    public DouglasLayout getLayout() {
        return mDevice.getLayout();
    }

    /**
     * property to see if a component is visible or not.
     * Here we attach it to the clock's visible property.
     */
    public class ComponentVisibleProperty extends ViewProperty {

        private ScreenComponent component;

        public ComponentVisibleProperty(ScreenComponent component, String name) {
            super(name, Boolean.class, true);

            component.addComponentListener(new ComponentListener());
            this.component = component;
        }

        /**
         * Visibility is not cached here; each call reads the component's current state.
         */
        public Object getValue() {
            return Utils.getBoolean(component.isVisible());
        }

        /**
         * Called both by outside writers and by the listener below whenever the component is shown
         * or hidden; the old value is captured before the component changes so the event carries
         * both states.
         */
        public void setValue(Object value) {

            Object oldValue = getValue();

            Boolean visible = (Boolean) value;

            component.setVisible(visible.booleanValue());

            firePropertyChange(oldValue, value);
        }

        /**
         * Keeps the property in step with the component's visibility.
         */
        private class ComponentListener implements ScreenComponentListener {

            public ComponentListener() {
            }

            public void componentResized(ScreenComponent component, int width, int height) {
            }

            public void componentChanged(ScreenComponent component) {
            }

            public void componentShown(ScreenComponent component) {
                setValue(Boolean.TRUE);
            }

            public void componentHidden(ScreenComponent component) {
                setValue(Boolean.FALSE);
            }
        }
    }

    /**
     * property for current signal strength
     */
    private class SignalStrengthProperty extends ViewProperty {

        /**
         * Cached level, seeded from the main signal bar at construction; getValue returns this
         * cache rather than asking the bar again.
         */
        private Integer value;

        public SignalStrengthProperty() {
            super(PROP_SIGNAL_STRENGTH, Integer.class, true);

            // must initialize value
            value = new Integer(getSignalBar().getSignalStrength());
        }

        public Object getValue() {
            return value;
        }

        /**
         * The value must be an Integer, or the cast throws ClassCastException. Both bars are
         * updated before the cache and the event, so listeners see bars that already show the new
         * level.
         */
        public void setValue(Object o) {
            Integer oldValue = value;
            Integer newValue = (Integer) o;

            getSignalBar().setSignalStrength(newValue);

            // Null when the device has no second-screen signal bar, in which case only the main
            // bar changes.
            DouglasSignalBar signal2 = get2ndScreenSignalBar();
            if (signal2 != null) {
                signal2.setSignalStrength(newValue);
            }

            value = newValue;

            firePropertyChange(oldValue, newValue);

        }
    }

    /**
     * property for battery level
     */
    private class BatteryLevelProperty extends ViewProperty {

        private Integer value;

        /**
         * Mirrors SignalStrengthProperty: the level is cached from the main battery bar and
         * returned by getValue.
         */
        public BatteryLevelProperty() {
            super(PROP_BATTERY_LEVEL, Integer.class, true);

            // must initialize value
            value = new Integer(getBatteryBar().getBatteryLevel());
        }

        public Object getValue() {
            return value;
        }

        /**
         * Pushes the level to the main battery bar, then to the second-screen bar if there is one,
         * then updates the cache and fires a change with the old and new values.
         */
        public void setValue(Object o) {

            Integer oldValue = value;
            Integer newValue = (Integer) o;
            getBatteryBar().setBatteryLevel(newValue);

            DouglasBatteryBar battery2 = get2ndScreenBatteryBar();
            if (battery2 != null) {
                battery2.setBatteryLevel(newValue);
            }

            value = newValue;

            firePropertyChange(oldValue, newValue);
        }
    }
}
