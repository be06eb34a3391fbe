package com.nokia.wtk.util.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.EmptyBorder;

/**
 * An empty border whose area is filled with a solid colour. Without a
 * fill colour it paints nothing, like an EmptyBorder.
 */
public class SolidBorder extends EmptyBorder
{
    private Color fillColor;

    public SolidBorder(int top, int left, int bottom, int right)
    {
        super(top, left, bottom, right);
    }

    public SolidBorder(int thickness)
    {
        this(thickness, thickness, thickness, thickness);
    }

    /**
     * Sets the colour the border area is filled with (null: none).
     */
    public void setFillColor(Color c)
    {
        fillColor = c;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        if (fillColor != null)
        {
            Insets in = getBorderInsets();
            Color old = g.getColor();
            g.setColor(fillColor);
            g.fillRect(x, y, w, in.top);
            g.fillRect(x, y + h - in.bottom, w, in.bottom);
            g.fillRect(x, y + in.top, in.left, h - in.top - in.bottom);
            g.fillRect(x + w - in.right, y + in.top, in.right, h - in.top - in.bottom);
            g.setColor(old);
        }
    }

    public boolean isBorderOpaque()
    {
        return fillColor != null && fillColor.getAlpha() == 255;
    }
}
