/*
 * Builds the wizard step that asks whether the user already has a serial number, using two radio
 * buttons in one ButtonGroup with optional explanatory text under each. The selected button
 * decides the next screen, either the serial number entry screen or the registration method
 * screen; each is created once on first request and reused, so values entered there survive going
 * back and forth.
 */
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

class StartScreen
    extends AbstractScreen implements RegistrationResources
{

    private JRadioButton haveSerialButton;
    private JRadioButton noSerialButton;

    private RegistrationScreen serialNumberScreen;
    private RegistrationScreen registrationTypeScreen;

    StartScreen(Registration reg, RegistrationResourceBundle res) {

        super(new BorderLayout(20, 20), reg, res, "start.title");

        String topText = getResString("start.text");

        String haveSerialButtonText = getResString("start.have-serial-button");
        String haveKeyText = getResString("start.have-serial-text");

        String noSerialButtonText = getResString("start.no-serial-button");
        String noKeyText = getResString("start.no-serial-text");
            
        ButtonGroup buttonGroup = new ButtonGroup();

        buttonGroup.add(
            haveSerialButton = new JRadioButton(haveSerialButtonText, true)
        );
        
        buttonGroup.add(
            noSerialButton = new JRadioButton(noSerialButtonText, false)
        );

        haveSerialButton.setFont(
            haveSerialButton.getFont().deriveFont(Font.BOLD)
        );

        noSerialButton.setFont(
            noSerialButton.getFont().deriveFont(Font.BOLD)
        );

        // Offset of the radio button text, used to align each description under its button.
        int left = getRadioButtonTextIndent(noSerialButton);

        JPanel radioPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;

        // The no-serial choice goes first; its text, when present, is indented and the left inset
        // is reset afterwards.
        radioPanel.add(noSerialButton, gbc);
            
        if (noKeyText != null) {

            gbc.insets.left = left;    

            radioPanel.add(
                createTextComponent(noKeyText), gbc
            );

            gbc.insets.left = 0;
        }

        // Adds 20 pixels above the have-serial button; if that choice has a description, the
        // description follows with no top gap.
        gbc.insets.top = 20;

        if (haveKeyText != null) {

            radioPanel.add(haveSerialButton, gbc);

            gbc.insets.left = left;
            gbc.insets.top = 0;
        }
                    
        // The last row takes the remaining height and all vertical weight, keeping the rows above
        // packed at the top; it holds the have-serial description or, when there is none, the
        // button itself with the 20-pixel gap.
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbc.weighty = 1;

        if (haveKeyText != null) {

            radioPanel.add(
                createTextComponent(haveKeyText), gbc
            );

        } else {

            radioPanel.add(haveSerialButton, gbc);

        }

        // Overrides the selection given at construction, so the no-serial choice is the default.
        noSerialButton.setSelected(true);

        add(BorderLayout.NORTH, createTextComponent(topText));
        add(BorderLayout.CENTER, radioPanel);
    }

    public JComponent getInitialFocusComponent() {
        return
            haveSerialButton.isSelected() 
                ? (JComponent) haveSerialButton
                : (JComponent) noSerialButton;
    }

    public RegistrationScreen getNextScreen() {

        // Switching the choice after going back returns the other cached screen; neither screen is
        // discarded.
        if (haveSerialButton.isSelected()) {

            if (serialNumberScreen == null) {

                serialNumberScreen =
                    new SerialNumberVerificationScreen(
                        getRegistration(), getResourceBundle(), "serial.text"
                    );
            }

            return serialNumberScreen;
            
        } else {

            if (registrationTypeScreen == null) {

                registrationTypeScreen =
                    new RegistrationMethodScreen(
                        getRegistration(), getResourceBundle()
                    );
            }
                
            return registrationTypeScreen;
        }
    }
    
}
