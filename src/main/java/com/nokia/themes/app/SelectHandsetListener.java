package com.nokia.themes.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;

/**
 * Listener of a handset button in the tool bar of the theme window:
 * switches the current theme to the handset of the button.
 */
class SelectHandsetListener implements ActionListener {

    private ThemeWindow.SelectHandsetButton button;
    private ThemeWindow window;

    SelectHandsetListener(ThemeWindow.SelectHandsetButton button, ThemeWindow window) {
        this.button = button;
        this.window = window;
    }

    public void actionPerformed(ActionEvent e) {
        // update the selection colors of all buttons of the group
        Enumeration buttons = button.mGroup.getElements();
        // Only the clicked button ends up selected; every other button in its group is cleared
        // before the window switches to the button's device.
        while (buttons.hasMoreElements()) {
            AbstractButton b = (AbstractButton)buttons.nextElement();
            b.setSelected(b == button);
        }
        window.switchDevice(button.mDev);
    }
}
