/*
 * Shows this machine's product key in a centered, bold, read-only field between two explanatory
 * texts, and leads on to a serial number entry screen that is built when it is first asked for.
 */
package com.nokia.registration.client.gui;

import com.nokia.registration.client.Registration;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTextField;

class OfflineRegistrationScreen extends AbstractScreen
  implements RegistrationResources
{
    private RegistrationScreen nextScreen;

    OfflineRegistrationScreen(Registration reg, RegistrationResourceBundle res)
    {
        super(new GridBagLayout(), reg, res, "offline.title");
        String productKey = reg.getProductKey().toExternalForm();
        JTextField keyField = new TextField(productKey);
        keyField.setHorizontalAlignment(JTextField.CENTER);
        keyField.setFont(keyField.getFont().deriveFont(Font.BOLD));
        keyField.setEditable(false);
        // Adds SMALL_GAP pixels to the left and right margins so the key text does not sit against
        // the field border.
        Insets margin = keyField.getMargin();
        margin.left += SMALL_GAP;
        margin.right += SMALL_GAP;
        keyField.setMargin(margin);
        GridBagConstraints gbc = new GridBagConstraints();
        // Every component takes a whole row through REMAINDER and leaves GAP pixels below it.
        gbc.insets.bottom = GAP;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        add(createTextComponent(getResString("offline.text")), gbc);
        // The key field keeps its preferred width rather than stretching across the row, and the
        // CENTER anchor centers it.
        gbc.fill = GridBagConstraints.NONE;
        add(keyField, gbc);
        // The last text takes all spare vertical space and is anchored to the top, so the rows
        // above stay together.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        add(createTextComponent(getResString("offline.text2")), gbc);
    }

    public RegistrationScreen getNextScreen()
    {
        // The screen is created once and kept, so later calls return the same instance with its
        // state.
        if (nextScreen == null)
        {
            nextScreen = new SerialNumberVerificationScreen(getRegistration(), getResourceBundle(), "serial.text");
        }
        return nextScreen;
    }

    private static class TextField extends JTextField
    {
        TextField(String text) { super(text); }

        /**
         * GridBagLayout falls back to minimum sizes when space is short, so using the preferred
         * size here keeps the field from shrinking below its text.
         */
        public Dimension getMinimumSize() { return getPreferredSize(); }
    }
}
