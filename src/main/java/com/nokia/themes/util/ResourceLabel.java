package com.nokia.themes.util;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * {@code JLabel} that loads its text from a resource file.
 * <p>
 * The objective of this class is to avoid hard-coded string values in code
 * and simultaneously reduces the amount of code necessary to create labels
 * in GUI classes (convenience). It also allows GUI labels to be modified 
 * without requiring code to be recompiled. Rather, simply modify a resource
 * file.
 * </p>
 * 
 * @see ResourceAction
 */
public class ResourceLabel extends JLabel {

    //member vars
    private Class resClass;
    private boolean inited;
    private int textKey;
    private int mnemonicKey;

    /**
     * Constructs a {@code ResourceLabel} and assigns its resource identifier.
     * Creates labels that are vertically centered (and provides no mnemonic).
     * 
     * @param cls The resource class where string resources will be loaded
     *            from.
     * @param textKey The resource key of the string resource that should be
     *                used as the label's {@code text} property.
     */
    public ResourceLabel(Class cls, int textKey) {
        // Any negative key means no mnemonic.
        this.mnemonicKey = -1;
        this.resClass = cls;
        this.textKey = textKey;
        setVerticalAlignment(SwingConstants.CENTER);
        setLabelPropertiesFromResources();
        // The JLabel constructor calls updateUI before this body runs. Setting inited last keeps
        // those calls from reading resources with unset fields.
        inited = true;
    }

    /**
     * Constructs a {@code ResourceLabel} and assigns its resource identifier.
     * Creates labels of the specified horizontal alignment (and provides no
     * mnemonic).
     * 
     * @param cls The resource class where string resources will be loaded
     *            from.
     * @param textKey The resource key of the string resource that should be
     *                used as the label's {@code text} property.
     * @param align One of the {@code SwingConstants} horizontal alignment
     *              values.
     */
    public ResourceLabel(Class cls, int textKey, int align) {
        this(cls, textKey);
        setHorizontalAlignment(align);
    }

    /**
     * Sets the mnemonic resource that should be used for this label.
     *
     * @param mnemKey The resource key of the character resource used as the
     *                label's displayed mnemonic; negative for none.
     */
    public void setMnemonicResource(int mnemKey) {
        this.mnemonicKey = mnemKey;
        // A negative key stops future reloads but does not clear a mnemonic already displayed.
        if (mnemonicKey >= 0) {
            setDisplayedMnemonic(Resources.getChar(resClass, mnemonicKey));
        }
    }      

    private void setLabelPropertiesFromResources() {

        //set text
        String text = Resources.getString(resClass, textKey);
        // A missing string leaves the current text unchanged.
        if (text != null) {
            setText(text);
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
        // updateUI also runs on look-and-feel changes, so text and mnemonic are reloaded from
        // resources then.
        if (inited) {
            setLabelPropertiesFromResources();
        }
        super.updateUI();
    }

}
