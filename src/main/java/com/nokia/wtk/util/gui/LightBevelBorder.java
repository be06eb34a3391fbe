/*
 * Paints a one-pixel bevel in two shades derived from the component's background; one lowered
 * instance, made on first request, is shared through the static getter, and its one-pixel insets
 * match the single line drawn per side.
 */
package com.nokia.wtk.util.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * A one pixel bevel in colours taken from the component's background,
 * lighter than the two pixel Swing bevel.
 */
public class LightBevelBorder extends BevelBorder
{
    private static Border loweredBorder;

    private LightBevelBorder(int bevelType)
    {
        super(bevelType);
    }

    /**
     * Returns the shared lowered light bevel border.
     */
    public static Border getLoweredBorder()
    {
        if (loweredBorder == null)
        {
            loweredBorder = new LightBevelBorder(LOWERED);
        }
        return loweredBorder;
    }

    public Insets getBorderInsets(Component c, Insets insets)
    {
        insets.set(1, 1, 1, 1);
        return insets;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        Color bg = (c != null) ? c.getBackground() : null;
        if (bg == null)
        {
            // With no component, or one without a background, the look and feel's panel colour is
            // used.
            bg = UIManager.getColor("Panel.background");
        }
        Color shadow = bg.darker();
        Color light = bg.brighter();
        // A lowered bevel puts the darker shade on the top and left edges and the lighter one on
        // the bottom and right; raised swaps them.
        Color topLeft = (bevelType == LOWERED) ? shadow : light;
        Color bottomRight = (bevelType == LOWERED) ? light : shadow;
        Color old = g.getColor();
        g.setColor(topLeft);
        g.drawLine(x, y, x + w - 1, y);
        g.drawLine(x, y, x, y + h - 1);
        g.setColor(bottomRight);
        // The bottom and right lines start one pixel in, so they leave the top-left corner pixel
        // alone.
        g.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1);
        g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 1);
        g.setColor(old);
    }
}
