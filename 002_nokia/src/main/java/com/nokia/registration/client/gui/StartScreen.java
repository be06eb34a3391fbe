package com.nokia.registration.client.gui;

import com.nokia.registration.client.Registration;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Registration start screen.
 * 
 */
class StartScreen extends AbstractScreen implements RegistrationResources {

    /** The have serial number radio button. */
    private JRadioButton       haveSerialButton;

    /** The no serial number radio button. */
    private JRadioButton       noSerialButton;

    /** The serial number verification screen. */
    private RegistrationScreen serialNumberScreen;

    /** The registration type screen. */
    private RegistrationScreen registrationTypeScreen;


    /**
     * Constructs a registration start screen.
     * 
     * @param reg the registration client
     * @param bundle the module resource bundle
     */
    StartScreen(Registration reg, RegistrationResourceBundle bundle) {
        // Offers two radio choices: with serial number, which leads to the verification screen, or
        // without serial number.
        super(new BorderLayout(20, 20), reg, bundle, RES_START_TITLE);


        // Get the localized text strings
        String introText = getResString(RES_START_TEXT);
        String haveSerialButtonText = getResString(RES_START_HAVE_SERIAL_BUTTON);
        String haveSerialText = getResString(RES_START_HAVE_SERIAL_TEXT);
        String noSerialButtonText = getResString(RES_START_NO_SERIAL_BUTTON);
        String noSerialText = getResString(RES_START_NO_SERIAL_TEXT);


        // Create the radio buttons
        ButtonGroup bg = new ButtonGroup();

        this.haveSerialButton = new JRadioButton(haveSerialButtonText, true);
        bg.add(this.haveSerialButton);
        this.noSerialButton = new JRadioButton(noSerialButtonText, false);
        bg.add(this.noSerialButton);

        // Make the button labels bold
        this.haveSerialButton.setFont(this.haveSerialButton.getFont().deriveFont(Font.BOLD));
        this.noSerialButton.setFont(this.noSerialButton.getFont().deriveFont(Font.BOLD));


        // Compute the indent for the other components
        int indent = getRadioButtonTextIndent(this.noSerialButton);


        // Create a panel for the two radio button pairs
        JPanel radioButtonPanel = new JPanel(new GridBagLayout());

        // Create common constraints for the components
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTH;
        c.gridwidth = GridBagConstraints.REMAINDER;

        // Add the no serial number version
        radioButtonPanel.add(this.noSerialButton, c);
        // A null explanatory text simply omits its row.
        if (noSerialText != null) {
            c.insets.left = indent;
            radioButtonPanel.add(createTextComponent(noSerialText), c);
            c.insets.left = 0;
        }

        // Add the have serial number version
        c.insets.top = 20;
        // With a have-serial text, the button goes in now with a 20 pixel top gap, and the text
        // below it gets the indent and no gap. Without one, the button itself becomes the last
        // row.
        if (haveSerialText != null) {
            radioButtonPanel.add(this.haveSerialButton, c);
            c.insets.left = indent;
            c.insets.top = 0;
        }

        // The last row takes the remaining height and all extra vertical space, keeping the
        // content at the top.
        c.gridheight = GridBagConstraints.REMAINDER;
        c.weighty = 1.0;
        if (haveSerialText != null) {
            radioButtonPanel.add(createTextComponent(haveSerialText), c);
        } else {
            radioButtonPanel.add(this.haveSerialButton, c);
        }
        // This overrides the selection made when the button was created, so the no-serial choice
        // always starts selected.
        this.noSerialButton.setSelected(true);


        add(BorderLayout.NORTH, createTextComponent(introText));
        add(BorderLayout.CENTER, radioButtonPanel);
    }


    /**
     * Gets the component that should be focused initially.
     */
    public JComponent getInitialFocusComponent()
    {
        if (this.haveSerialButton.isSelected()) {
            return this.haveSerialButton;
        }

        return this.noSerialButton;
    }


    /**
     * Gets the next screen.
     */
    public RegistrationScreen getNextScreen()
    {
        // Construct the next screen
        if (this.haveSerialButton.isSelected()) {
            if (this.serialNumberScreen == null) {
                this.serialNumberScreen =
                        new SerialNumberVerificationScreen(getRegistration(), getResourceBundle(),
                                RES_SERIAL_TEXT);
            }

            return this.serialNumberScreen;
        }

        if (this.registrationTypeScreen == null) {
            this.registrationTypeScreen =
                    new RegistrationMethodScreen(getRegistration(), getResourceBundle());
        }

        return this.registrationTypeScreen;
    }
}
