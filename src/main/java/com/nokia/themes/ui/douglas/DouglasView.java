package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.basic.BasicView;
import com.nokia.themes.ui.basic.ScreenComponent;
import com.nokia.themes.ui.basic.ScreenComponentListener;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Utils;

/**
 * The family base class for views in the dynamic graphics of Douglas.
 */
public abstract class DouglasView extends BasicView
{
    // Reserved properties
    public static final String PROP_BATTERY_LEVEL = "battery-level";
    public static final String PROP_SIGNAL_STRENGTH = "signal-strength";
    public static final String PROP_SHOW_CLOCK = "show-clock";
    public static final String PROP_SHOW_IDLECLOCK = "show-idleclock";
    public static final String PROP_OPERATOR_LOGO = "operator-logo";
    
    private static final String DEFAULT_OPERATOR_LOGO = "Operator";
    
    private DouglasDevice mDevice;
    private DouglasClock clock;
	private DouglasClock idleClock;
	
    /**
     * Initialize a View. This is an abstract class, so this method may only
     * be called from subclasses.
     */
    public DouglasView(DouglasDevice device)
    {
        super(device, 0);
        // The property constructors below reach the bars through getDouglasDevice(), so this field
        // must be set before any property is created.
        mDevice = device;
        clock = DouglasClock.createStatusClock(mDevice.getLayout());
        idleClock = DouglasClock.createStatusClock(mDevice.getLayout());

        // add tunable view properties
        PropertySet ps = getViewProperties();

        // These constructors read the bars' current values, so each property starts out matching
        // what the bar shows.
        ps.addProperty(new SignalStrengthProperty());
        ps.addProperty(new BatteryLevelProperty());

        ps.addProperty(new ComponentVisibleProperty(clock, PROP_SHOW_CLOCK));
        ps.addProperty(new ComponentVisibleProperty(
                idleClock, PROP_SHOW_IDLECLOCK));

        ps.addStringProperty(PROP_OPERATOR_LOGO, DEFAULT_OPERATOR_LOGO);
    }

    /**
     * Gets the device of this Douglas view.
     */
    public DouglasDevice getDouglasDevice()
    {
        return mDevice;
    }

    /**
     * Gets the status clock.
     */
    public DouglasClock getClock()
    {
        return clock;
    }

    /**
     * Gets the idle clock.
     */
    public DouglasClock getIdleClock()
    {
        return idleClock;
    }

    /**
     * Gets the signal bar of the device.
     */
    public DouglasSignalBar getSignalBar()
    {
        return getDouglasDevice().getSignalBar();
    }
    
    /**
     * Gets the signal bar of the device's second screen.
     */
    public DouglasSignalBar get2ndScreenSignalBar()
    {
        return getDouglasDevice().get2ndScreenSignalBar();
    }

    /**
     * Gets the battery bar of the device.
     */
    public DouglasBatteryBar getBatteryBar()
    {
        return getDouglasDevice().getBatteryBar();
    }

    /**
     * Gets the battery bar of the device's second screen.
     */
    public DouglasBatteryBar get2ndScreenBatteryBar()
    {
        return getDouglasDevice().get2ndScreenBatteryBar();
    }

    /**
     * Gets the layout from the Douglas device.
     */
    public DouglasLayout getLayout()
    {
        return mDevice.getLayout();
    }

    /**
     * The "signal-strength" view property.
     */
    private class SignalStrengthProperty
        extends BasicView.ViewProperty
    {
        private Integer value;

        SignalStrengthProperty()
        {
            super(PROP_SIGNAL_STRENGTH, Integer.class, true);
            // The initial value comes from the main screen's bar only; the second screen is not
            // consulted.
            value = new Integer(getSignalBar().getSignalStrength());
        }

        public Object getValue() { return value; }

        public void setValue(Object newValue)
        {
            Integer oldValue = value;
            Integer newIntValue = (Integer)newValue;
            // Update the signal bar.
            getSignalBar().setSignalStrength(newIntValue);
            // set the 2nd screen as well
            DouglasSignalBar ssSignalBar = get2ndScreenSignalBar();
            // A device may have no second screen, in which case only the main bar is updated.
            if (ssSignalBar != null) {
            	ssSignalBar.setSignalStrength(newIntValue);
            }
            // The value is stored before firing so listeners calling getValue() see the new level.
            value = newIntValue;
            this.firePropertyChange(oldValue, newValue);
        }
    }

    /**
     * The "battery-level" view property.
     */
    private class BatteryLevelProperty
        extends BasicView.ViewProperty
    {
        private Integer value;

        BatteryLevelProperty()
        {
            super(PROP_BATTERY_LEVEL, Integer.class, true);
            value = new Integer(getBatteryBar().getBatteryLevel());
        }

        public Object getValue() { return value; }

        public void setValue(Object newValue)
        {
            Integer oldValue = value;
            Integer newIntValue = (Integer)newValue;
            // Update the battery bar.
            getBatteryBar().setBatteryLevel(newIntValue);
            // set the 2nd screen as well
            DouglasBatteryBar ssBatteryBar = get2ndScreenBatteryBar();
            if (ssBatteryBar != null) {
            	ssBatteryBar.setBatteryLevel(newIntValue);
            }
            value = newIntValue;
            this.firePropertyChange(oldValue, newValue);
        }
    }
    
    /**
     * A "show-clock" and "show-idleclock" view properties.
     */
    public class ComponentVisibleProperty
        extends BasicView.ViewProperty
    {
        /**
         * Initialize a property.
         *
         * @param c the component to control
         * @param name the name of the new property (e.g. "show-clock")
         */
        public ComponentVisibleProperty(ScreenComponent c, 
                                        String          name)
        {
            super(name, Boolean.class, true);
            c.addComponentListener(new ComponentListener());
            // getValue() and setValue() dereference this field, so it has to be set before either
            // runs.
            this.component = c;
        }

        /**
         * There is no cached value; the result always reflects the component's live visibility.
         */
        public Object getValue() { return Utils.getBoolean(component.isVisible()); }

        public void setValue(Object newValue)
        {
            // The old value is read before setVisible(), because getValue() reads the component
            // directly.
            Object oldValue = getValue();
            Boolean newBooleanValue = (Boolean)newValue;
            component.setVisible(newBooleanValue);
            // Douglas Idle Clock has the same visibility, show/hide, as the main 
            // Douglas Clock.
            if (component instanceof DouglasClock) {
            	getIdleClock().setVisible(newBooleanValue);
            }
            this.firePropertyChange(oldValue, newValue);
        }

        /**
         * Forwards visibility changes to the properties.
         */
        private class ComponentListener
            implements ScreenComponentListener
        {
            public void componentChanged(ScreenComponent sc) { }
            public void componentResized(ScreenComponent sc, int w, int h) { }
            public void componentShown(ScreenComponent screen) {
                // This keeps property listeners informed when the component is shown or hidden by
                // other code.
                ComponentVisibleProperty.this.setValue(Boolean.TRUE); 
            }
            public void componentHidden(ScreenComponent screen) {
                ComponentVisibleProperty.this.setValue(Boolean.FALSE);
            }
        }

        private ScreenComponent component;
    }
}
