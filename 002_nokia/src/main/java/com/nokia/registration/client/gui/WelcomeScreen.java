package com.nokia.registration.client.gui;

import com.nokia.registration.client.Registration;

import java.awt.BorderLayout;

import javax.swing.border.EmptyBorder;

/**
 * Registration welcome screen.
 * 
 */
class WelcomeScreen extends AbstractScreen implements RegistrationResources {

    /** The next screen. */
    private RegistrationScreen nextScreen = null;


    /**
     * Constructs a registration welcome screen.
     * 
     * @param reg the registration client
     * @param bundle the module resource bundle
     */
    WelcomeScreen(Registration reg, RegistrationResourceBundle bundle) {
        super(new BorderLayout(20, 20), reg, bundle, RES_WELCOME_TITLE);


        // Choose the greeting and welcome text resource keys
        String productName = reg.getProductName();
        int daysSinceFirstRun = reg.getDaysSinceFirstRun();
        String greeting;
        String welcomeText;

        // The no-product-name keys are used when getProductName returns null. Expiry then picks
        // between the normal and expired text.
        if (productName != null) {
            greeting = RES_WELCOME_GREETING;

            if (reg.isExpired()) {
                welcomeText = RES_WELCOME_TEXT_EXPIRED;
            } else {
                welcomeText = RES_WELCOME_TEXT;
            }
        }
        else {
            greeting = RES_WELCOME_GREETING_NO_PROD_NAME;

            if (reg.isExpired()) {
                welcomeText = RES_WELCOME_TEXT_EXPIRED_NO_PROD_NAME;
            } else {
                welcomeText = RES_WELCOME_TEXT_NO_PROD_NAME;
            }
        }


        // Create the greeting and header texts and notes
        greeting = formatResString(greeting, productName);
        // Both arguments are passed to either key; each text uses whichever it needs.
        String welcomeTextMessage = formatResString(welcomeText, daysSinceFirstRun, productName);
        String notesText = getResString(RES_WELCOME_NOTE);


        // Add the components
        add(BorderLayout.NORTH, createTextComponent(greeting, true));
        add(BorderLayout.CENTER, createTextComponent(welcomeTextMessage));
        add(BorderLayout.SOUTH, createTextComponent(notesText));


        // Adjust the empty border of the welcome screen
        setBorder(new EmptyBorder(0, 0, 10, 0));
    }


    /**
     * Gets whether the screen can go back.
     */
    public boolean canGoBack()
    {
        return false;
    }


    /**
     * Gets the next screen.
     */
    public RegistrationScreen getNextScreen()
    {
        // Created once, so coming back to the start screen keeps its radio selection.
        if (this.nextScreen == null) {
            this.nextScreen = new StartScreen(getRegistration(), getResourceBundle());
        }

        return this.nextScreen;
    }
}
