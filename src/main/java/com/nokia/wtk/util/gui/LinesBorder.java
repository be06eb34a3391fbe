package com.nokia.wtk.util.gui;

import java.awt.Color;
import java.awt.Insets;

/**
 * A border of solid lines in one colour; each side has its own
 * thickness (the border insets), one pixel to begin with.
 */
public class LinesBorder extends SolidBorder
{
    public LinesBorder(Color color)
    {
        super(1);
        setFillColor(color);
    }

    public void setLineColor(Color color)
    {
        setFillColor(color);
    }

    public void setBorderInsets(int top, int left, int bottom, int right)
    {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public void setBorderInsets(Insets insets)
    {
        setBorderInsets(insets.top, insets.left, insets.bottom, insets.right);
    }
}
