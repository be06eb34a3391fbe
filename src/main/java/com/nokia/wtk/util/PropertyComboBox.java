/*
 * Keeps an editable combo box's text in step with one Property and fills its drop-down list from
 * the history set's "data" array. updateUI moves the shared document listener onto each new editor
 * document, wrapping that document in a SingleLineDocument first. addNotify registers two
 * listeners and removeNotify unregisters them, so they are attached only while the box is
 * displayed. The one-element textModified array is shared with the caller: while its entry is
 * true, property changes leave the typed text alone.
 */
package com.nokia.wtk.util;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * A combo box that tracks a single property and provides a mini
 * command history.
 * 
 */
class PropertyComboBox extends JComboBox
{
    private final DocumentListener docListener;
    private final boolean[] textModified;
    private final Property property;
    private final DefaultComboBoxModel historyModel;
    private final PropertySet history;
    private PropertyChangeListener propListener, histDataListener;

    PropertyComboBox(ComboBoxModel model,
                     DocumentListener docListener,
                     boolean[] textModified,
                     Property property,
                     DefaultComboBoxModel historyModel,
                     PropertySet history)
    {
        super(model);
        this.docListener = docListener;
        this.textModified = textModified;
        this.property = property;
        this.historyModel = historyModel;
        this.history = history;
        propListener = null;
        histDataListener = null;
        // Repeated here because the JComboBox constructor calls updateUI before these fields are
        // assigned; this call attaches the now-set docListener to the editor document.
        updateUI();
    }

    public void updateUI()
    {
        ComboBoxEditor cbe;
        Component comp;

        // Detach from the current editor's document before the look and feel installs a new
        // editor, so the old document stops reporting edits.
        if ((cbe = getEditor()) != null &&
            (comp = cbe.getEditorComponent()) instanceof JTextComponent)
        {
            ((JTextComponent)comp).getDocument().removeDocumentListener(
                docListener);
        }

        super.updateUI();

        if ((cbe = getEditor()) != null &&
            (comp = cbe.getEditorComponent()) instanceof JTextComponent)
        {
            JTextComponent jtc = (JTextComponent)comp;
            Document doc;

            // Wrap only once; a document that is already a SingleLineDocument is kept as is.
            if (!((doc = jtc.getDocument()) instanceof SingleLineDocument))
            {
                doc = new SingleLineDocument(doc);
                jtc.setDocument(doc);
            }

            doc.addDocumentListener(docListener);
        }
    }

    public void addNotify()
    {
        // Listeners are created once and reused, so removeNotify removes the very instances that
        // addNotify added.
        if (propListener == null)
        {
            propListener = new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent e)
                    {
                        if (!textModified[0])
                            getEditor().setItem(
                                            property.getValueAsText());
                    }
                };
        }

        if (histDataListener == null)
        {
            histDataListener = new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent e)
                    {
                        if ("data".equals(e.getPropertyName()))
                        {
                            int i;
                            String data[] = (String[])e.getNewValue();

                            // The list is rebuilt from scratch; a null array leaves it empty, and
                            // an array of three strings yields exactly three entries.
                            historyModel.removeAllElements();

                            if (data != null)
                            {
                                for (i = 0; i < data.length; ++i)
                                    historyModel.addElement(data[i]);
                            }
                        }
                    }
                };
        }

        property.addPropertyChangeListener(propListener);
        history.addPropertyChangeListener(histDataListener);
        super.addNotify();
    }

    public void removeNotify()
    {
        if (propListener != null)
            property.removePropertyChangeListener(propListener);

        if (histDataListener != null)
            history.removePropertyChangeListener(histDataListener);

        super.removeNotify();
    }
}
