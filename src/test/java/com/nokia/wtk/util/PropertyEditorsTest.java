/*
 * Binds a combo box, a list and a radio group to one int property and checks that a choice made in
 * any editor reaches the property and the other editors. Then checks that a text field bound by
 * path writes parsed integers, keeps text that is not one without changing the value, and shows
 * later property changes.
 */
package com.nokia.wtk.util;

import static org.junit.Assert.*;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

/** Editors bound to a property: both ways, and text the property rejects. */
public class PropertyEditorsTest {

    /**
     * VALUES and LABELS are parallel: choice i shows LABELS[i] and stands for VALUES[i], so the
     * starting value 20 selects index 1.
     */
    private static final Integer[] VALUES = { 10, 20, 30 };
    private static final String[] LABELS = { "ten", "twenty", "thirty" };

    @Test
    public void choicesSetAndFollowTheProperty() {
        PropertySet ps = new PropertySet();
        Property p = ps.addIntProperty("zoom", 20, true);
        JComboBox combo = (JComboBox) PropertyEditors.createComboBox(p, LABELS, VALUES);
        JList list = (JList) PropertyEditors.createListBox(p, LABELS, VALUES, 3);
        JComponent[] radios = PropertyEditors.createRadioButtonGroup(p, LABELS, VALUES);
        assertEquals(1, combo.getSelectedIndex());
        assertTrue(((AbstractButton) radios[1]).isSelected());

        combo.setSelectedIndex(2);
        // Selecting index 2 stores 30, and the list and the third radio button follow.
        assertEquals(30, p.getValue());
        assertEquals(2, list.getSelectedIndex());
        assertTrue(((AbstractButton) radios[2]).isSelected());

        ((AbstractButton) radios[0]).doClick();
        assertEquals(10, p.getValue());
        assertEquals(0, combo.getSelectedIndex());
    }

    @Test
    public void textFieldKeepsRejectedTextAndTheValue() {
        PropertySet ps = new PropertySet();
        Property p = ps.addIntProperty("max", 4, true);
        JTextField field = (JTextField) PropertyEditors.createTextField(ps, "max", 3);
        // The value follows setText at once, with no Enter or focus change needed.
        field.setText("12");
        assertEquals(12, p.getValue());
        field.setText("x");
        assertEquals("x", field.getText());
        assertEquals(12, p.getValue());
        // A value set on the property replaces the rejected "x" in the field.
        p.setValue(5);
        assertEquals("5", field.getText());
    }
}
