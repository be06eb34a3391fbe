package com.nokia.wtk.util.gui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

/** Finds components in a window's tree, for the Swing tests. */
public final class ComponentFinder {

    private ComponentFinder() {
    }

    /** The first component of the given class, depth first, or null. */
    public static <T> T find(Container c, Class<T> cls) {
        for (Component x : c.getComponents()) {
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
}
