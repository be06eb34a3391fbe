package com.nokia.themes.app;

import com.nokia.wtk.util.gui.GUI;
import com.nokia.wtk.util.gui.LightBevelBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Borders shared by the panels of the theme window.
 */
interface Borders {

    /** Empty space around a panel's contents */
    Border EMPTY_BORDER = new EmptyBorder(GUI.GAP, GUI.GAP, GUI.GAP, GUI.GAP);

    /** Empty space around a panel that shows its parent's background */
    Border TRANSPARENT_EMPTY_BORDER = new EmptyBorder(GUI.GAP, GUI.GAP, GUI.GAP, GUI.GAP);

    /** Lowered bevel */
    Border LOWERED_BORDER = LightBevelBorder.getLoweredBorder();

    /** Frame of the current (selected) screen */
    Border DARK_FRAME_BORDER = new LineBorder(Color.darkGray, 2);

    /** Frame of the other screens */
    Border LIGHT_FRAME_BORDER = new LineBorder(Color.lightGray, 2);

    /** Raised frame casting a shadow */
    Border RAISED_SHADOW_BORDER = new CompoundBorder(
        new ShadowBorder(3), new LineBorder(Color.gray));

    /** Frame of the selected view, casting a shadow */
    Border DARK_FRAME_SHADOW_BORDER = new CompoundBorder(
        new ShadowBorder(3), DARK_FRAME_BORDER);

    /** Frame of a deselected view, casting a shadow */
    Border LIGHT_FRAME_SHADOW_BORDER = new CompoundBorder(
        new ShadowBorder(3), LIGHT_FRAME_BORDER);

    /**
     * A shadow below and right of the component. If the component has
     * the client property "ShadowBorder.drawBackground" set, the corners
     * left free by the shadow are painted with the background, taken from
     * the parent if "ShadowBorder.useParentBackground" is set too.
     */
    class ShadowBorder extends AbstractBorder {
        private static final Color SHADOW_COLOR = new Color(0, 0, 0, 96);
        private int size;

        ShadowBorder(int size) {
            this.size = size;
        }

        public Insets getBorderInsets(Component c, Insets insets) {
            insets.set(0, 0, size, size);
            return insets;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
            if (c instanceof JComponent && isSet((JComponent)c, "ShadowBorder.drawBackground")) {
                Component bg = c;
                if (isSet((JComponent)c, "ShadowBorder.useParentBackground") && c.getParent() != null) {
                    bg = c.getParent();
                }
                g.setColor(bg.getBackground());
                g.fillRect(x + w - size, y, size, size);
                g.fillRect(x, y + h - size, size, size);
            }
            g.setColor(SHADOW_COLOR);
            g.fillRect(x + w - size, y + size, size, h - size);
            g.fillRect(x + size, y + h - size, w - 2 * size, size);
        }

        private static boolean isSet(JComponent c, String key) {
            return Boolean.TRUE.equals(c.getClientProperty(key));
        }
    }
}
