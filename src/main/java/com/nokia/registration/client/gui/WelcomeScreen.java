/*
 * Builds the first wizard screen, a greeting whose texts depend on whether a product name is known
 * and whether the registration has expired, leading to a single cached StartScreen.
 */
package com.nokia.registration.client.gui;

import com.nokia.registration.client.Registration;

import java.awt.BorderLayout;

import javax.swing.border.EmptyBorder;

class WelcomeScreen
    extends AbstractScreen implements RegistrationResources
{

    private RegistrationScreen nextScreen;

    WelcomeScreen(Registration reg, RegistrationResourceBundle res) {

        super(new BorderLayout(20, 20), reg, res, "welcome.title");

        String productName = reg.getProductName();
        int days = reg.getDaysSinceFirstRun();

        String topTextRes;
        String centerTextRes;

        // Four center texts cover the cases: a named, expired product uses welcome.text-expired,
        // and without a name the no-product-name variants are used, still given the null name as
        // an argument.
        if (productName != null) {
        
            topTextRes = "welcome.greeting";
            
            if (reg.isExpired()) {
                centerTextRes = "welcome.text-expired";
            } else {
                centerTextRes = "welcome.text";
            }
            
        } else {

            topTextRes = "welcome.greeting.no-product-name";
            
            if (reg.isExpired()) {
                centerTextRes = "welcome.text-expired.no-product-name";
            } else {
                centerTextRes = "welcome.text.no-product-name";
            }
        }

        String topText = formatResString(topTextRes, productName);
        // The center text gets the days since first run followed by the product name as format
        // arguments.
        String centerText = formatResString(centerTextRes, days, productName);
        String bottomText = getResString("welcome.note");
            
        add(BorderLayout.NORTH, createTextComponent(topText, true));
        add(BorderLayout.CENTER, createTextComponent(centerText));
        add(BorderLayout.SOUTH, createTextComponent(bottomText));

        setBorder(new EmptyBorder(0, 0, 10, 0));
    }

    /**
     * No screen comes before this one, so going back is turned off.
     */
    public boolean canGoBack() {
        return false;
    }

    public RegistrationScreen getNextScreen() {

        // Created on first request and reused, so returning to the start screen keeps its
        // selection.
        if (nextScreen == null) {
            nextScreen =
                new StartScreen(getRegistration(), getResourceBundle());
        }

        return nextScreen;
        
    }
}
