/*
 * Shows a choice between online and offline registration as two radio buttons in one group, with
 * optional text under each, and picks the wizard's following screen from that choice. Choosing
 * online calls the Registration object's registerOnline(). If that returns true the next screen is
 * a serial-number screen, otherwise an error screen. Choosing offline leads to an offline
 * registration screen. Each follow-on screen is built on first need and kept in a field, so going
 * back to this screen and forward again reuses the same instance.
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

class RegistrationMethodScreen
    extends AbstractScreen
    implements RegistrationResources
{
    private JRadioButton onlineButton;
    private JRadioButton offlineButton;

    private RegistrationScreen errorScreen;
    private RegistrationScreen serialNumberScreen;
    private RegistrationScreen offlineRegistrationScreen;

    RegistrationMethodScreen(Registration reg, RegistrationResourceBundle res)
    {
        super(new BorderLayout(20, 20), reg, res, "regtype.title");

        String topText = getResString("regtype.text");
        String onlineButtonText = getResString("regtype.online-button");
        String haveKeyText = getResString("regtype.online-text");
        String offlineButtonText = getResString("regtype.offline-button");
        String noKeyText = getResString("regtype.offline-text");

        ButtonGroup bg = new ButtonGroup();
        // Online starts selected, so until the user changes the choice both
        // getInitialFocusComponent and getNextScreen follow the online path.
        bg.add(onlineButton = new JRadioButton(onlineButtonText, true));
        bg.add(offlineButton = new JRadioButton(offlineButtonText, false));
        onlineButton.setFont(onlineButton.getFont().deriveFont(Font.BOLD));
        offlineButton.setFont(offlineButton.getFont().deriveFont(Font.BOLD));

        // The indent is measured on offlineButton only and is reused for both description texts,
        // so each text lines up under its button label rather than under the radio circle.
        int left = getRadioButtonTextIndent(offlineButton);

        JPanel radioPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = gbc.HORIZONTAL;
        gbc.anchor = gbc.NORTH;
        gbc.gridwidth = gbc.REMAINDER;
        radioPanel.add(onlineButton, gbc);
        if(haveKeyText != null)
        {
            gbc.insets.left = left;
            radioPanel.add(createTextComponent(haveKeyText), gbc);
            gbc.insets.left = 0;
        }
        // The 20-pixel top gap separates the offline group from the online group. It lands on
        // whichever offline component is added first: the button here, or the button in the else
        // branch when there is no offline text.
        gbc.insets.top = 20;
        if(noKeyText != null)
        {
            radioPanel.add(offlineButton, gbc);
            gbc.insets.left = left;
            gbc.insets.top = 0;
        }
        // The last row spans the remaining height and takes all extra vertical space (weighty 1),
        // so with anchor NORTH the rows above stay packed at the top.
        gbc.gridheight = gbc.REMAINDER;
        gbc.weighty = 1;
        if(noKeyText != null)
        {
            radioPanel.add(createTextComponent(noKeyText), gbc);
        }
        else
        {
            radioPanel.add(offlineButton, gbc);
        }

        add(BorderLayout.NORTH, createTextComponent(topText));
        add(BorderLayout.CENTER, radioPanel);
    }

    private boolean isOnlineMethodSelected()
    {
        return onlineButton.isSelected();
    }

    public JComponent getInitialFocusComponent()
    {
        if(onlineButton.isSelected())
        {
            return onlineButton;
        }
        else
        {
            return offlineButton;
        }
    }

    /**
     * registerOnline() runs on every call made while online is selected, not just the first; only
     * the screens are cached. Its boolean result alone chooses between the serial-number screen
     * and the error screen.
     */
    public RegistrationScreen getNextScreen()
    {
        if(isOnlineMethodSelected())
        {
            if(getRegistration().registerOnline())
            {
                if(serialNumberScreen == null)
                {
                    serialNumberScreen = new SerialNumberVerificationScreen(getRegistration(),
                        getResourceBundle(),
                        "serial.online-registration-text");
                }
                return serialNumberScreen;
            }
            else
            {
                if(errorScreen == null)
                {
                    errorScreen=new ErrorScreen(getRegistration(),
                        getResourceBundle(),
                        "error.text.browser-failure");
                }
                return errorScreen;
            }
        }
        else
        {
            if(offlineRegistrationScreen == null)
            {
                offlineRegistrationScreen =
                    new OfflineRegistrationScreen(getRegistration(),
                        getResourceBundle());
            }
            return offlineRegistrationScreen;
        }
    }
}
