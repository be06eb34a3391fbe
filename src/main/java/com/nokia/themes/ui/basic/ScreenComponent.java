package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaGraphics;

/**
 * The interface for a screen component. The screen component is similar to the
 * AWT component, though this one is much more simplified in general.
 */
public interface ScreenComponent {

    int getWidth();

    int getHeight();

    boolean isVisible();

    void setVisible(boolean visible);

    void updateUI();

    void paintComponent(NokiaGraphics g, int x, int y);

    void addComponentListener(ScreenComponentListener listener);

    void removeComponentListener(ScreenComponentListener listener);

}
