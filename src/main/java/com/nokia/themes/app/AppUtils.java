package com.nokia.themes.app;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Helpers shared by the application classes.
 */
abstract class AppUtils {

    private AppUtils() {
        throw new Error("AppUtils cannot be instantiated");
    }

    /**
     * Shows the splash screen, centered on the screen.
     * @param icon the splash image
     * @return the splash window; the caller disposes it
     */
    static JWindow showSplashScreen(Icon icon) {
        JWindow splash = new JWindow();
        splash.getContentPane().add(new JLabel(icon));
        splash.pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = splash.getSize();
        splash.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
        splash.setVisible(true);
        return splash;
    }
}
