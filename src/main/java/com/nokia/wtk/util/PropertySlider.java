/*
 * Moves a slider to the index, within values, of each new value the property reports, so slider
 * positions stand for array entries. Values not in the array leave the slider where it is. The
 * listener is registered weakly and is also kept in a field of the slider.
 */
package com.nokia.wtk.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSlider;

/**
 * A slider component that represents an enumerated set of values.
 * 
 */
class PropertySlider extends JSlider
{
    private final Object[] values;
    private final Property property;
    private PropertyChangeListener pcl;

    PropertySlider(int orientation, int min, int max, int value,
        Object[] values, Property property)
    {
        super(orientation, min, max, value);
        this.values = values;
        this.property = property;

        pcl = new PropertyChangeListener()
          {
            public void propertyChange(PropertyChangeEvent e)
            {
                int index;
                Object value = e.getNewValue();

                if ((index = ArrayUtils.indexOf(PropertySlider.this.values,
                    value)) >= 0)
                {
                    setValue(index);
                }
            }
        };

        PropertyEditors.addWeakPropertyChangeListener(property, pcl);
    }
}
