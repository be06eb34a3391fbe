package com.nokia.wtk.util.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JViewport;

/**
 * Lays out components in a grid of equal cells (the size of the largest
 * preferred size) that flows with the container: in ROWS orientation
 * the components fill a row from left to right and as many columns are
 * made as fit the container's width; in COLUMNS orientation they fill a
 * column from top to bottom and as many rows are made as fit its height.
 */
public class RowColumnLayout implements LayoutManager
{
    public static final int ROWS = 0;
    public static final int COLUMNS = 1;

    private int orientation;
    private int hgap;
    private int vgap;

    public RowColumnLayout(int orientation, int hgap, int vgap)
    {
        this.orientation = orientation;
        this.hgap = hgap;
        this.vgap = vgap;
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    private static Dimension cellSize(Container parent, boolean preferred)
    {
        Dimension cell = new Dimension(0, 0);
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Component c = parent.getComponent(i);
            if (c.isVisible())
            {
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                cell.width = Math.max(cell.width, d.width);
                cell.height = Math.max(cell.height, d.height);
            }
        }
        return cell;
    }

    private static int visibleCount(Container parent)
    {
        int n = 0;
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            if (parent.getComponent(i).isVisible())
            {
                n++;
            }
        }
        return n;
    }

    // the number of cells across the flow: how many fit the current size
    private int across(Container parent, Dimension cell, int n)
    {
        Insets in = parent.getInsets();
        int room = (orientation == ROWS)
            ? parent.getWidth() - in.left - in.right
            : parent.getHeight() - in.top - in.bottom;
        int size = (orientation == ROWS) ? cell.width + hgap : cell.height + vgap;
        int gap = (orientation == ROWS) ? hgap : vgap;
        if (room <= 0 || size <= 0)
        {
            return Math.max(1, n);
        }
        return Math.max(1, Math.min(n, (room + gap) / size));
    }

    private Dimension layoutSize(Container parent, boolean preferred)
    {
        Dimension cell = cellSize(parent, preferred);
        int n = visibleCount(parent);
        Insets in = parent.getInsets();
        int cols, rows;
        if (orientation == ROWS)
        {
            cols = across(parent, cell, n);
            rows = (n + cols - 1) / cols;
        }
        else
        {
            rows = across(parent, cell, n);
            cols = (n + rows - 1) / rows;
        }
        return new Dimension(
            in.left + in.right + cols * cell.width + Math.max(0, cols - 1) * hgap,
            in.top + in.bottom + rows * cell.height + Math.max(0, rows - 1) * vgap);
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        return layoutSize(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return layoutSize(parent, false);
    }

    public void layoutContainer(Container parent)
    {
        Dimension cell = cellSize(parent, true);
        int n = visibleCount(parent);
        int across = across(parent, cell, n);
        Insets in = parent.getInsets();
        int k = 0;
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Component c = parent.getComponent(i);
            if (c.isVisible())
            {
                int col = (orientation == ROWS) ? k % across : k / across;
                int row = (orientation == ROWS) ? k / across : k % across;
                c.setBounds(in.left + col * (cell.width + hgap),
                    in.top + row * (cell.height + vgap), cell.width, cell.height);
                k++;
            }
        }
        // the flow depends on the width (or height) just given; a view in
        // a scroll pane that got less room than that flow needs asks again
        Dimension pref = preferredLayoutSize(parent);
        boolean shortOfRoom = (orientation == ROWS)
            ? pref.height > parent.getHeight() : pref.width > parent.getWidth();
        if (shortOfRoom && parent instanceof JComponent
            && parent.getParent() instanceof JViewport)
        {
            ((JComponent)parent).revalidate();
        }
    }
}
