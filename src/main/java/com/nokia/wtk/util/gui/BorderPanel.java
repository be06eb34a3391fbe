package com.nokia.wtk.util.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * A panel framed like a titled border whose title is a component: the
 * title component sits on the top edge of the frame and the content
 * panel inside it.
 */
public class BorderPanel extends JPanel
{
    // space between the frame line and the ends of the title
    private static final int TITLE_GAP = 7;

    private Component titleComponent;
    private JPanel contentPanel;
    private boolean horizontalFill = false;
    private boolean paintedUnder = false;

    /**
     * Creates a panel with the given component as the title.
     */
    public BorderPanel(Component title)
    {
        // The custom layout ignores constraints and always places exactly the title component and
        // the content panel, so it must be installed before the two add calls and nothing else
        // should be added.
        setLayout(new Layout());
        titleComponent = title;
        contentPanel = new JPanel(new BorderLayout());
        add(titleComponent);
        add(contentPanel);
    }

    /**
     * Returns the panel inside the frame, for the caller's components.
     */
    public JPanel getContentPanel()
    {
        return contentPanel;
    }

    /**
     * Sets whether the title component stretches across the top edge
     * instead of keeping its preferred width.
     */
    public void setHorizontalFill(boolean fill)
    {
        horizontalFill = fill;
        revalidate();
    }

    /**
     * Sets whether the frame line is painted under the title component
     * (true) or broken where the title is (false, the default).
     */
    public void setBorderPaintedUnderComponent(boolean under)
    {
        paintedUnder = under;
        repaint();
    }

    private static Border getFrameBorder()
    {
        Border b = UIManager.getBorder("TitledBorder.border");
        return (b != null) ? b : new EtchedBorder();
    }

    // the frame starts at the middle of the title component
    private int frameTop()
    {
        // The frame line runs through the vertical middle of the title. For example, a title 20
        // pixels high puts the frame 10 pixels below the top inset.
        return titleComponent.getPreferredSize().height / 2;
    }

    protected void paintComponent(Graphics g)
    {
        // The background is painted first so the frame is drawn over it.
        super.paintComponent(g);
        Insets in = getInsets();
        int top = in.top + frameTop();
        Rectangle frame = new Rectangle(in.left, top,
            getWidth() - in.left - in.right, getHeight() - top - in.bottom);
        // The old clip is kept so it can be restored once the frame is drawn. Without that, later
        // painting in the same Graphics would miss the area behind the title.
        Shape clip = g.getClip();
        if (!paintedUnder && titleComponent.isVisible())
        {
            // With no clip set, the whole panel is used, so there is always a region to cut the
            // title out of.
            Area area = new Area((clip != null) ? clip : new Rectangle(0, 0, getWidth(), getHeight()));
            // The title's bounds are in this panel's coordinates, so the hole lies exactly behind
            // the title. An invisible title leaves the frame unbroken.
            area.subtract(new Area(titleComponent.getBounds()));
            g.setClip(area);
        }
        getFrameBorder().paintBorder(this, g, frame.x, frame.y, frame.width, frame.height);
        g.setClip(clip);
    }

    private class Layout implements LayoutManager
    {
        public void addLayoutComponent(String name, Component comp)
        {
        }

        public void removeLayoutComponent(Component comp)
        {
        }

        private Dimension size(Dimension title, Dimension content)
        {
            Insets in = getInsets();
            Insets frame = getFrameBorder().getBorderInsets(BorderPanel.this);
            // For example, a title 100 pixels wide with gaps of 7 needs 114 pixels. A content
            // panel 80 wide is then widened to 114, and the frame's side insets are added to that.
            int w = Math.max(title.width + 2*TITLE_GAP, content.width)
                + frame.left + frame.right;
            // The content starts below the lower of two edges: the title's bottom, or the frame's
            // top inset below the frame line. For example, a title 20 high with a top inset of 2
            // gives max(20, 10 + 2) = 20.
            int h = Math.max(title.height, frameTop() + frame.top) + content.height + frame.bottom;
            return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
        }

        public Dimension preferredLayoutSize(Container parent)
        {
            return size(titleComponent.getPreferredSize(), contentPanel.getPreferredSize());
        }

        public Dimension minimumLayoutSize(Container parent)
        {
            return size(titleComponent.getMinimumSize(), contentPanel.getMinimumSize());
        }

        public void layoutContainer(Container parent)
        {
            Insets in = getInsets();
            Insets frame = getFrameBorder().getBorderInsets(BorderPanel.this);
            int w = getWidth() - in.left - in.right;
            Dimension title = titleComponent.getPreferredSize();
            int room = w - frame.left - frame.right - 2*TITLE_GAP;
            // Without fill, a wide title is cut down to the room between the gaps so it never
            // crosses the right frame line.
            int titleWidth = horizontalFill ? room : Math.min(title.width, room);
            titleComponent.setBounds(in.left + frame.left + TITLE_GAP, in.top, titleWidth, title.height);
            // This must match the height used in size(), or the laid-out content would not fit the
            // preferred size.
            int top = in.top + Math.max(title.height, frameTop() + frame.top);
            contentPanel.setBounds(in.left + frame.left, top,
                w - frame.left - frame.right, getHeight() - in.bottom - frame.bottom - top);
        }
    }
}
