package com.nokia.wtk.util.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.Timer;

/** Finds components in a window's tree, for the Swing tests. */
public final class ComponentFinder {

    private ComponentFinder() {
    }

    /** The first component of the given class, depth first, or null. */
    public static <T> T find(Container c, Class<T> cls) {
        // getComponents gives only direct children, and the recursion below goes deeper.
        for (Component x : c.getComponents()) {
            // A match is checked before descending, so an outer match wins over a nested one.
            if (cls.isInstance(x))
                return cls.cast(x);
            if (x instanceof Container) {
                T t = find((Container) x, cls);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /** The first button showing the given text, depth first, or null. */
    public static AbstractButton button(Container c, String text) {
        for (Component x : c.getComponents()) {
            // The text must match exactly, and it must not be null.
            if (x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()))
                return (AbstractButton) x;
            if (x instanceof Container) {
                AbstractButton b = button((Container) x, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    /**
     * Closes, five times a second on the event thread, each showing frame that holds the
     * registration wizard: without the native registration library the licence status is
     * expired, so each main window that a test opens runs the wizard and waits for it.
     */
    public static void keepClosingRegistrationWizards() {
        new Timer(200, e -> {
            for (Window w : Window.getWindows()) {
                // Only frames are looked at, so a dialog is never closed here.
                Container pane = w instanceof JFrame ? ((JFrame) w).getContentPane() : null;
                // Only the first component of the content pane is checked, matched by simple class
                // name so no reference to the wizard class is needed.
                if (w.isShowing() && pane != null && pane.getComponentCount() > 0
                        && pane.getComponent(0).getClass().getSimpleName().equals("RegistrationWizard"))
                    w.dispose();
            }
        }).start();
    }
}
