/*
 * JLabel whose text is a MessageFormat pattern loaded from resources and filled with the current
 * values. The constructor, setValues when values change, and updateUI after construction all apply
 * the text through setLabelPropertiesFromResources. The inited flag keeps updateUI from doing this
 * while the JLabel constructor runs, before the fields are set.
 */
package com.nokia.themes.util;

import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class ResourceFormatLabel extends JLabel {

    //member vars
    private Class resClass;
    private boolean inited;
    private int formatKey;
    private int mnemonicKey;
    /**
     * Null means no values yet and shows "-"; an empty array shows the pattern unformatted.
     */
    private Object[] values = null;

    public ResourceFormatLabel(Class cls, int formatKey) {
        this.mnemonicKey = -1;
        this.resClass = cls;
        this.formatKey = formatKey;
        setVerticalAlignment(SwingConstants.CENTER);
        setLabelPropertiesFromResources();
        inited = true;
    }

    public ResourceFormatLabel(Class cls, int formatKey, int align) {
        this(cls, formatKey);
        setHorizontalAlignment(align);
    }

    public void setMnemonicResource(int mnemKey) {
        this.mnemonicKey = mnemKey;
        if (mnemonicKey >= 0) {
            setDisplayedMnemonic(Resources.getChar(resClass, mnemonicKey));
        }
    }

    public void setValues(Object[] values) {
        // Equal contents skip reformatting, so calling setValue(3) twice formats only once.
        if(!Arrays.equals(this.values, values)) {
            this.values = values;
            setLabelPropertiesFromResources();
        } 
    }

    public void setValues(int value1, int value2) {
        setValues(new Object[] {new Integer(value1), new Integer(value2)});
    }

    public void setValue(Object value) {
        setValues(new Object[]{value});
    }

    public void setValue(int value) {
        setValues(new Object[]{new Integer(value)});
    }

    private void setLabelPropertiesFromResources() {

        //set text
        if (values != null) {
            String format = Resources.getString(resClass, formatKey);
            // If the pattern is missing, the current text is kept.
            if (format != null) {
                if (values.length > 0) {
                    // For example, pattern "{0} of {1}" with values 2 and 5 gives "2 of 5".
                    setText(MessageFormat.format(format, values));
                } else {
                    setText(format);
                }
            }
        } else {
            setText("-"); //value is null
        }

        //set mnemonic
        if (mnemonicKey >= 0) {
            setDisplayedMnemonic(Resources.getChar(resClass, mnemonicKey));
        }
    }

    /**
     * Overridden so that super class ctor can do its thing.
     */
    public void updateUI() {
        // During the super constructor inited is still false, so resources are not read then.
        if (inited) {
            setLabelPropertiesFromResources();
        }
        super.updateUI();
    }

}
