package com.nokia.registration.client.gui;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Registration wizard screen.
 * 
 */
interface RegistrationScreen {

    /** Whether a screen can go back. */
    public static final String PROP_CAN_GO_BACK    = "RegCanGoBack";

    /** Whether a screen can go forward. */
    public static final String PROP_CAN_GO_FORWARD = "RegCanGoForward";

    /** The next screen to go to. */
    public static final String PROP_NEXT_SCREEN    = "RegNextScreen";

    /** Whether a screen is done. */
    public static final String PROP_SCREEN_DONE    = "RegScreenDone";

 
    /** Indicates that the screen is going forward. */
    public static final int    REASON_FORWARD      = 1;

    /** Indicates that the screen is going back to a previous screen. */
    public static final int    REASON_BACK         = 2;

    /** Indicates that the screen is canceling out. */
    public static final int    REASON_CANCEL       = 3;


    /**
     * Registers a property change listener for all properties.
     * 
     * @param listener the listener to add
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Registers a property change listener for a particular property.
     * 
     * @param propName the property name
     * @param listener the listener to add
     */
    public void addPropertyChangeListener(String propName, PropertyChangeListener listener);

    /**
     * Unregisters a property change listener.
     * 
     * @param listener the listener to remove
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Unregisters a property change listener for a particular property.
     * 
     * @param propName the property name
     * @param listener the listener to remove
     */
    public void removePropertyChangeListener(String propName, PropertyChangeListener listener);


    /**
     * Called when a screen is set active.
     */
    public void setActive();


    /**
     * Called when a screen is set inactive.
     * 
     * @param reason the reason the screen is going inactive. This can take on
     *        values in <code>RegistrationScreen.REASON_</code> constants.
     */
    public void setInactive(int reason);


    /**
     * Gets the screen title.
     */
    public String getScreenTitle();


    /**
     * Gets whether a screen can go back.
     */
    public boolean canGoBack();

    /**
     * Gets whether a screen can go forward.
     */
    public boolean canGoForward();


    /**
     * Gets whether a screen has a next screen.
     */
    public boolean hasNextScreen();

    /**
     * Gets the next screen.
     */
    public RegistrationScreen getNextScreen();


    /**
     * Gets whether a screen is done.
     */
    public boolean isDone();


    /**
     * Gets whether a screen is transient. Transient screens will not be added
     * to the history list of screens.
     */
    public boolean isTransient();


    /**
     * Gets the screen component.
     */
    public JComponent getComponent();

    /**
     * Gets the screen component that should be focused initially.
     */
    public JComponent getInitialFocusComponent();

}
