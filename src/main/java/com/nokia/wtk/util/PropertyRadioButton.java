package com.nokia.wtk.util;

import java.beans.PropertyChangeListener;

import javax.swing.JRadioButton;

/**
 * A radio button component that represents a property value.
 */
class PropertyRadioButton extends JRadioButton
{
    private PropertyChangeListener ref;
    /**
     * Holding the listener here keeps it reachable for as long as the button lives.
     */
    private final PropertyChangeListener listener;

    PropertyRadioButton(String str, boolean set, PropertyChangeListener l)
    {
        super(str, set);
        listener = l;
        ref = l;
    }
}
