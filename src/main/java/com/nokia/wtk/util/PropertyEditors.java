package com.nokia.wtk.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * Creates Swing editors bound to a {@link Property}: the editor shows the
 * property's value and follows its changes, and edits made in the editor
 * are stored in the property.
 * <p>
 * An editor listens to its property through a weak listener, so a
 * property that outlives its editors does not keep them alive; the
 * editor component holds the listener itself.
 */
public abstract class PropertyEditors
{
    // client property under which an editor keeps its property listener
    private static final String LISTENER_KEY = "PropertyEditors.listener";

    private PropertyEditors()
    {
        throw new Error("PropertyEditors cannot be instantiated");
    }

    /**
     * Adds a listener to a property that does not keep the listener
     * alive: once the listener is garbage, it is removed from the
     * property at the next change.
     */
    public static void addWeakPropertyChangeListener(Property property,
        PropertyChangeListener listener)
    {
        property.addPropertyChangeListener(new WeakListener(property, listener));
    }

    // registers a listener weakly and makes the component hold it
    private static void bind(JComponent c, Property property, PropertyChangeListener l)
    {
        c.putClientProperty(LISTENER_KEY, l);
        addWeakPropertyChangeListener(property, l);
    }

// ----- Boolean properties ----------------------------------------------------

    /**
     * Creates a check box bound to a boolean property.
     * @param ps the property set holding the property
     * @param path the path of the property
     * @param label the label (its string form is shown)
     */
    public static JComponent createCheckBox(PropertySet ps, String path, Object label)
    {
        return bindToggle(new JCheckBox(String.valueOf(label)), ps.getProperty(path));
    }

    /**
     * Creates a check box menu item bound to a boolean property.
     */
    public static JMenuItem createCheckBoxMenuItem(PropertySet ps, String path, String label)
    {
        return (JMenuItem)bindToggle(new JCheckBoxMenuItem(label), ps.getProperty(path));
    }

    private static AbstractButton bindToggle(final AbstractButton b, final Property p)
    {
        b.setSelected(Boolean.TRUE.equals(p.getValue()));
        b.setEnabled(!p.isReadOnly());
        b.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                Boolean value = Utils.getBoolean(b.isSelected());
                if (!value.equals(p.getValue()))
                {
                    p.setValue(value);
                }
            }
        });
        bind(b, p, new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                b.setSelected(Boolean.TRUE.equals(e.getNewValue()));
            }
        });
        return b;
    }

// ----- Choices -----------------------------------------------------------------

    /**
     * Creates a combo box choosing the value of a property.
     * @param labels the labels shown (their string forms)
     * @param values the property value of each label
     */
    public static JComponent createComboBox(final Property p, Object[] labels,
        final Object[] values)
    {
        final JComboBox box = new JComboBox(labels);
        box.setSelectedIndex(ArrayUtils.indexOf(values, p.getValue()));
        box.setEnabled(!p.isReadOnly());
        box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                choose(p, values, box.getSelectedIndex());
            }
        });
        bind(box, p, new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                box.setSelectedIndex(ArrayUtils.indexOf(values, e.getNewValue()));
            }
        });
        return box;
    }

    /**
     * Creates a list box choosing the value of a property.
     * @param labels the labels shown (their string forms)
     * @param values the property value of each label
     */
    public static JComponent createListBox(Property p, Object[] labels, Object[] values)
    {
        return createListBox(p, labels, values, 8);
    }

    /**
     * Creates a list box choosing the value of a property, showing the
     * given number of rows.
     */
    public static JComponent createListBox(final Property p, Object[] labels,
        final Object[] values, int visibleRows)
    {
        final JList list = new JList(labels);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(visibleRows);
        select(list, ArrayUtils.indexOf(values, p.getValue()));
        list.setEnabled(!p.isReadOnly());
        list.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                if (!e.getValueIsAdjusting())
                {
                    choose(p, values, list.getSelectedIndex());
                }
            }
        });
        bind(list, p, new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                select(list, ArrayUtils.indexOf(values, e.getNewValue()));
            }
        });
        return list;
    }

    private static void select(JList list, int index)
    {
        if (index < 0)
        {
            list.clearSelection();
        }
        else
        {
            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
        }
    }

    // stores the value at index, unless there is none or it is stored
    private static void choose(Property p, Object[] values, int index)
    {
        if (index >= 0 && !Utils.equals(values[index], p.getValue()))
        {
            p.setValue(values[index]);
        }
    }

    /**
     * Creates a group of radio buttons, one per value of a property.
     * @return the buttons, in the order of the labels
     */
    public static JComponent[] createRadioButtonGroup(Property p, String[] labels,
        Object[] values)
    {
        AbstractButton[] buttons = new AbstractButton[labels.length];
        RadioListener l = new RadioListener(buttons, values);
        for (int i = 0; i < labels.length; i++)
        {
            buttons[i] = new PropertyRadioButton(labels[i], false, l);
        }
        bindRadio(buttons, p, values, l);
        addWeakPropertyChangeListener(p, l);
        JComponent[] result = new JComponent[buttons.length];
        System.arraycopy(buttons, 0, result, 0, buttons.length);
        return result;
    }

    /**
     * Creates radio button menu items, one per value of a property.
     * @return the menu items, in the order of the labels
     */
    public static JMenuItem[] createRadioMenuItems(Property p, String[] labels,
        Object[] values)
    {
        JMenuItem[] items = new JMenuItem[labels.length];
        RadioListener l = new RadioListener(items, values);
        for (int i = 0; i < labels.length; i++)
        {
            items[i] = new JRadioButtonMenuItem(labels[i]);
            items[i].putClientProperty(LISTENER_KEY, l);
        }
        bindRadio(items, p, values, l);
        addWeakPropertyChangeListener(p, l);
        return items;
    }

    private static void bindRadio(AbstractButton[] buttons, final Property p,
        final Object[] values, RadioListener l)
    {
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < buttons.length; i++)
        {
            final int index = i;
            group.add(buttons[i]);
            buttons[i].setEnabled(!p.isReadOnly());
            buttons[i].addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    if (e.getStateChange() == ItemEvent.SELECTED)
                    {
                        choose(p, values, index);
                    }
                }
            });
        }
        l.update(p.getValue());
    }

    // selects the button of the property's value
    private static class RadioListener implements PropertyChangeListener
    {
        private AbstractButton[] buttons;
        private Object[] values;

        RadioListener(AbstractButton[] buttons, Object[] values)
        {
            this.buttons = buttons;
            this.values = values;
        }

        void update(Object value)
        {
            int i = ArrayUtils.indexOf(values, value);
            if (i >= 0)
            {
                buttons[i].setSelected(true);
            }
        }

        public void propertyChange(PropertyChangeEvent e)
        {
            update(e.getNewValue());
        }
    }

    /**
     * Creates a vertical slider choosing the value of a property.
     * @param values the values, from the bottom of the slider up
     * @param labels the labels of the values, or null for none
     */
    public static JComponent createVerticalSlider(final Property p,
        final Object[] values, Object[] labels)
    {
        int index = Math.max(0, ArrayUtils.indexOf(values, p.getValue()));
        final JSlider slider = new PropertySlider(JSlider.VERTICAL, 0,
            values.length - 1, index, values, p);
        slider.setMajorTickSpacing(1);
        slider.setSnapToTicks(true);
        slider.setPaintTicks(true);
        slider.setEnabled(!p.isReadOnly());
        if (labels != null)
        {
            Hashtable table = new Hashtable();
            for (int i = 0; i < labels.length; i++)
            {
                table.put(new Integer(i), new JLabel(String.valueOf(labels[i])));
            }
            slider.setLabelTable(table);
            slider.setPaintLabels(true);
        }
        slider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                choose(p, values, slider.getValue());
            }
        });
        return slider;
    }

// ----- Text --------------------------------------------------------------------

    /**
     * Creates a text field editing the text form of a property.
     */
    public static JComponent createTextField(Property p, int columns)
    {
        return bindText(new JTextField(columns), p);
    }

    /**
     * Creates a text field editing the text form of the property at a
     * path of a property set.
     */
    public static JComponent createTextField(PropertySet ps, String path, int columns)
    {
        return createTextField(ps.getProperty(path), columns);
    }

    /**
     * Creates a text area editing the text form of a property.
     * @param wrap true to wrap lines at word boundaries
     */
    public static JComponent createTextArea(Property p, int columns, int rows, boolean wrap)
    {
        JTextArea area = new JTextArea(rows, columns);
        area.setLineWrap(wrap);
        area.setWrapStyleWord(wrap);
        return bindText(area, p);
    }

    /**
     * Binds a text component to a property: each edit stores the text in
     * the property; text the property rejects stays in the editor until
     * it is corrected, or is replaced by the property's text when the
     * editor loses the focus.
     */
    private static JComponent bindText(final JTextComponent text, final Property p)
    {
        final boolean[] updating = new boolean[1];
        text.setText(textOf(p));
        text.setEditable(!p.isReadOnly());
        text.getDocument().addDocumentListener(new DocumentListener()
        {
            private void store()
            {
                if (!updating[0])
                {
                    updating[0] = true;
                    try
                    {
                        p.setValueAsText(text.getText());
                    }
                    catch (RuntimeException x)
                    {
                        // not a valid value (yet)
                    }
                    finally
                    {
                        updating[0] = false;
                    }
                }
            }

            public void insertUpdate(DocumentEvent e) { store(); }
            public void removeUpdate(DocumentEvent e) { store(); }
            public void changedUpdate(DocumentEvent e) { }
        });
        final PropertyChangeListener show = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                String s = textOf(p);
                if (!updating[0] && !s.equals(text.getText()))
                {
                    updating[0] = true;
                    try
                    {
                        text.setText(s);
                    }
                    finally
                    {
                        updating[0] = false;
                    }
                }
            }
        };
        text.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                show.propertyChange(null);
            }
        });
        bind(text, p, show);
        return text;
    }

    private static String textOf(Property p)
    {
        String s = p.getValueAsText();
        return (s == null) ? "" : s;
    }

    // forwards events while the listener is reachable elsewhere
    private static class WeakListener implements PropertyChangeListener
    {
        private Property property;
        private WeakReference ref;

        WeakListener(Property property, PropertyChangeListener l)
        {
            this.property = property;
            ref = new WeakReference(l);
        }

        public void propertyChange(PropertyChangeEvent e)
        {
            PropertyChangeListener l = (PropertyChangeListener)ref.get();
            if (l != null)
            {
                l.propertyChange(e);
            }
            else
            {
                property.removePropertyChangeListener(this);
            }
        }
    }
}
