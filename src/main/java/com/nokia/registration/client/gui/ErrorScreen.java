/*
 * Builds a final wizard screen with a large bold header, the message found under the given
 * resource key, and a closing note, and offers no next screen.
 */
package com.nokia.registration.client.gui;

import com.nokia.registration.client.Registration;

import java.awt.BorderLayout;

import javax.swing.border.EmptyBorder;

class ErrorScreen extends AbstractScreen
  implements RegistrationResources
{
    ErrorScreen(Registration reg, RegistrationResourceBundle res, String id)
    {
        super(new BorderLayout(20, 20), reg, res, "error.title");
        String topText = getResString("error.header");
        String centerText = getResString(id);
        String bottomText = getResString("error.note");
        add(BorderLayout.NORTH, createTextComponent(topText, true));
        add(BorderLayout.CENTER, createTextComponent(centerText));
        add(BorderLayout.SOUTH, createTextComponent(bottomText));
        setBorder(new EmptyBorder(0, 0, GAP, 0));
        // init starts canGoForward as true, so this fires a RegCanGoForward change from true to
        // false and marks the screen as an end point.
        setCanGoForward(false);
    }

    public boolean hasNextScreen()
    {
        return false;
    }

    public RegistrationScreen getNextScreen()
    {
        return null;
    }
}
