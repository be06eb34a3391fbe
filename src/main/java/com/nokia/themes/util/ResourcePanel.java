package com.nokia.themes.util;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.LayoutManager;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A JPanel derivative that provides convenience methods for creating labels
 * and loading resources relative to the panel implementation class.
 * 
 * @see ResourceLabel
 */

@SuppressWarnings("serial")
public class ResourcePanel extends JPanel {

    //constructors

    public ResourcePanel() {
        // Defaults to BorderLayout, not JPanel's FlowLayout.
        this(new BorderLayout());
    }

    public ResourcePanel(LayoutManager layout) {
        super(layout);
    }

    /**
     * Create a left-aligned label from the specified text resource.
     * 
     * @param resTextID text resource identifier.
     *
     * @return label.
     */
    protected JLabel createLabel(int resTextID) {
        // -1 means no mnemonic; the result is the same as createLeftLabel(resTextID).
        return createLabel(resTextID, -1);
    }

    /**
     * Create a label with mnemonic from the specified text/mnemonic
     * resources and align it to the left.
     * 
     * @param resTextID text resource identifier.
     * @param resMnemID mnemonic resource identifier.
     *
     * @return label.
     */
    protected JLabel createLabel(int resTextID, int resMnemID) {
        // Labels without an explicit alignment are left-aligned.
        return createLeftLabel(resTextID, resMnemID);
    }

    /**
     * Create a left-aligned label from the specified text resource.
     * 
     * @param resTextID text resource identifier.
     *
     * @return label.
     */
    protected JLabel createLeftLabel(int resTextID) {
        return createResLabel(resTextID, -1, SwingConstants.LEFT);
    }

    /**
     * Create a label with mnemonic from the specified text/mnemonic
     * resources and align it to the left.
     * 
     * @param resTextID text resource identifier.
     * @param resMnemID mnemonic resource identifier.
     *        
     * @return label.
     */
    protected JLabel createLeftLabel(int resTextID, int resMnemID) {
        return createResLabel(resTextID, resMnemID, SwingConstants.LEFT);
    }

    /**
     * Create a right-aligned label from the specified text resource.
     * 
     * @param resTextID text resource identifier.
     *
     * @return label.
     */
    protected JLabel createRightLabel(int resTextID) {
        return createResLabel(resTextID, -1, SwingConstants.RIGHT);
    }

    /**
     * Create a label with mnemonic from the specified text/mnemonic
     * resources and align it to the right.
     * 
     * @param resTextID text resource identifier.
     * @param resMnemID mnemonic resource identifier.
     *        
     * @return label.
     */
    protected JLabel createRightLabel(int resTextID, int resMnemID) {
        return createResLabel(resTextID, resMnemID, SwingConstants.RIGHT);
    }

    /**
     * Create a center-aligned label from the specified text resource.
     * 
     * @param resTextID text resource identifier.
     *
     * @return label.
     */
    protected JLabel createCenterLabel(int resTextID) {
        return createResLabel(resTextID, -1, SwingConstants.CENTER);
    }

    /**
     * Create a label with mnemonic from the specified text/mnemonic
     * resources and center it.
     * 
     * @param resTextID text resource identifier.
     * @param resMnemID mnemonic resource identifier.
     *        
     * @return label.
     */
    protected JLabel createCenterLabel(int resTextID, int resMnemID) {
        return createResLabel(resTextID, resMnemID, SwingConstants.CENTER);
    }

    /**
     * Creates a label from the provided text/mnemonic resources and aligns
     * it according to the passed in <code>align</code> value.
     * 
     * @param resTextID text resource identifier.
     * @param resMnemID mnemonic resource identifier.  A negative value
     *        indicates that this label should not have a mnemonic.
     * @param align alignment value.  One of the horizontal alignment
     * constants from {@link SwingConstants}.
     *
     * @return label.
     */
    private JLabel createResLabel(int resTextID, int resMnemID, int align) {
        // getClass() is the runtime subclass, so keys resolve against the concrete panel class,
        // not ResourcePanel. ResourceLabel reloads its text on updateUI.
        ResourceLabel label = new ResourceLabel(getClass(), resTextID, align);
        // Only non-negative ids are applied; ResourceLabel starts with no mnemonic.
        if(resMnemID >= 0) {
            label.setMnemonicResource(resMnemID);
        }
        return label;
    }


    /**
     * Calls {@link Resources#getString(Class, int)} for this panel's class.
     * 
     * @param key resource key.
     * 
     * @return the string for the supplied identifier.
     */
    protected String getResString(final int key) {
        // Looked up on every call against the runtime class, so code inherited by a subclass reads
        // the subclass's resources.
        return Resources.getString(getClass(), key);
    }

    /**
     * Calls {@link Resources#getChar(Class, int)} for this panel's class.
     * 
     * @param key resource key.
     * 
     * @return the character for the supplied identifier.
     */
    protected char getResChar(final int key) {
        // Resolved against the runtime class, as in getResString.
        return Resources.getChar(getClass(), key);
    }

    /**
     * Calls {@link Resources#getImage(Class, int)} for this panel's class.
     * 
     * @param key resource key.
     * 
     * @return the image for the supplied identifier.
     */
    protected Image getResImage(final int key) {
        // Resolved against the runtime class, as in getResString.
        return Resources.getImage(getClass(), key);
    }

    /**
     * Calls {@link Resources#getIcon(Class, int)} for this panel's class.
     * 
     * @param key resource key.
     * 
     * @return the icon for the supplied identifier.
     */
    protected Icon getResIcon(final int key) {
        // Resolved against the runtime class, as in getResString.
        return Resources.getIcon(getClass(), key);
    }

}
