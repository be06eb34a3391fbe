package com.nokia.wtk.util.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;

import javax.swing.Icon;
import javax.swing.border.AbstractBorder;

/**
 * A border painted with icons. The array has eight slots, any of which
 * may be null:
 * <pre>
 *   0 top side (tiled)      4 top-left corner
 *   1 bottom side (tiled)   5 top-right corner
 *   2 left side (tiled)     6 bottom-left corner
 *   3 right side (tiled)    7 bottom-right corner
 * </pre>
 * Side icons are repeated along their side; corner icons sit at the ends
 * of the left and right sides, which are as wide as their widest icon.
 * The top and bottom sides are as high as their icons.
 */
public class IconBorder extends AbstractBorder
{
    private static final int TOP = 0, BOTTOM = 1, LEFT = 2, RIGHT = 3;
    private static final int TOP_LEFT = 4, TOP_RIGHT = 5, BOTTOM_LEFT = 6, BOTTOM_RIGHT = 7;

    private Icon[] icons = new Icon[8];

    public IconBorder(Icon[] icons)
    {
        System.arraycopy(icons, 0, this.icons, 0, Math.min(icons.length, 8));
    }

    private int width(int i)
    {
        return (icons[i] == null) ? 0 : icons[i].getIconWidth();
    }

    private int height(int i)
    {
        return (icons[i] == null) ? 0 : icons[i].getIconHeight();
    }

    public Insets getBorderInsets(Component c)
    {
        return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }

    public Insets getBorderInsets(Component c, Insets insets)
    {
        insets.top = height(TOP);
        insets.bottom = height(BOTTOM);
        insets.left = Math.max(width(LEFT), Math.max(width(TOP_LEFT), width(BOTTOM_LEFT)));
        insets.right = Math.max(width(RIGHT), Math.max(width(TOP_RIGHT), width(BOTTOM_RIGHT)));
        return insets;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        Insets in = getBorderInsets(c);
        tile(c, g, TOP, x + in.left, y, w - in.left - in.right, in.top);
        tile(c, g, BOTTOM, x + in.left, y + h - in.bottom, w - in.left - in.right, in.bottom);
        tile(c, g, LEFT, x, y, in.left, h);
        tile(c, g, RIGHT, x + w - in.right, y, in.right, h);
        paint(c, g, TOP_LEFT, x, y);
        paint(c, g, TOP_RIGHT, x + w - width(TOP_RIGHT), y);
        paint(c, g, BOTTOM_LEFT, x, y + h - height(BOTTOM_LEFT));
        paint(c, g, BOTTOM_RIGHT, x + w - width(BOTTOM_RIGHT), y + h - height(BOTTOM_RIGHT));
    }

    private void paint(Component c, Graphics g, int i, int x, int y)
    {
        if (icons[i] != null)
        {
            icons[i].paintIcon(c, g, x, y);
        }
    }

    // repeats an icon over an area
    private void tile(Component c, Graphics g, int i, int x, int y, int w, int h)
    {
        int iw = width(i);
        int ih = height(i);
        if (iw <= 0 || ih <= 0 || w <= 0 || h <= 0)
        {
            return;
        }
        Shape clip = g.getClip();
        g.clipRect(x, y, w, h);
        for (int ty = y; ty < y + h; ty += ih)
        {
            for (int tx = x; tx < x + w; tx += iw)
            {
                icons[i].paintIcon(c, g, tx, ty);
            }
        }
        g.setClip(clip);
    }
}
