package com.nokia.wtk.util.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A border of solid lines in one colour; each side has its own
 * thickness (the border insets).
 */
public class LinesBorder extends AbstractBorder
{
    private Color lineColor;
    private Insets thickness = new Insets(1, 1, 1, 1);

    public LinesBorder(Color color)
    {
        lineColor = color;
    }

    public void setLineColor(Color color)
    {
        lineColor = color;
    }

    public void setBorderInsets(int top, int left, int bottom, int right)
    {
        thickness.set(top, left, bottom, right);
    }

    public void setBorderInsets(Insets insets)
    {
        setBorderInsets(insets.top, insets.left, insets.bottom, insets.right);
    }

    public Insets getBorderInsets(Component c)
    {
        return (Insets)thickness.clone();
    }

    public Insets getBorderInsets(Component c, Insets insets)
    {
        insets.set(thickness.top, thickness.left, thickness.bottom, thickness.right);
        return insets;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        if (lineColor != null)
        {
            Insets t = thickness;
            Color old = g.getColor();
            g.setColor(lineColor);
            g.fillRect(x, y, w, t.top);
            g.fillRect(x, y + h - t.bottom, w, t.bottom);
            g.fillRect(x, y + t.top, t.left, h - t.top - t.bottom);
            g.fillRect(x + w - t.right, y + t.top, t.right, h - t.top - t.bottom);
            g.setColor(old);
        }
    }

    public boolean isBorderOpaque()
    {
        return lineColor != null && lineColor.getAlpha() == 255;
    }
}
