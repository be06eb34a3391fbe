/*
 * Swing border shared by two distinct components, a left and a right one, delegating to one border
 * per side and clipping each so the pair reads as one joined outline. Both components carry the
 * same instance, every call dispatches on component identity, and any other component gets
 * IllegalArgumentException. The right component's insets drop their left side while the left
 * component is visible. paintBorder converts the other component's bounds into the painted one's
 * coordinates, compares the two bottom edges, and picks a clip shape for taller, shorter or equal
 * height, then restores the caller's clip.
 */
package com.nokia.themes.app;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;
import javax.swing.border.Border;

class WeirdBorder implements Border {
    private Component left;
    private Component right;
    private Border bleft;
    private Border bright;

    /**
     * Uses one delegate border for both sides.
     */
    WeirdBorder(Component left, Component right, Border b) {
        this(left, right, b, b);
    }

    /**
     * Rejects nulls and one component passed as both sides, since every method tells the sides
     * apart by identity and a shared component would always take the left branch.
     */
    WeirdBorder(Component left, Component right, Border bleft, Border bright) {
        if (left == null) {
            throw new NullPointerException("left component");
        }
        if (right == null) {
            throw new NullPointerException("right component");
        }
        if (left == right) {
            throw new IllegalArgumentException("same component");
        }
        if (bleft == null) {
            throw new NullPointerException("left border");
        }
        if (bright == null) {
            throw new NullPointerException("right border");
        }
        this.left = left;
        this.right = right;
        this.bleft = bleft;
        this.bright = bright;
    }
    
    public Insets getBorderInsets(Component c) {
        if (c == left) {
            return bleft.getBorderInsets(c);
        } 
        if (c == right) {
            Insets ins = bright.getBorderInsets(c);
            // A hidden left component leaves the right one with its full insets, left edge
            // included.
            if (left.isVisible()) {
                // Zeroing the left inset reserves no left border space between the two visible
                // components.
                ins.left = 0;
            }
            return ins;
        }
        throw new IllegalArgumentException("wrong component");
    }

    public boolean isBorderOpaque() {
        // Parts of each delegate border are clipped away, so the border area is not fully covered.
        return false;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Restored at the end; the branches only narrow the clip through setClip.
        Shape savedClip = g.getClip();
        
        if (c == left) {
            // With the right side hidden, the left border paints whole with no extra clipping.
            if (right.isVisible()) {
                Insets ins = bleft.getBorderInsets(c);
                // rr will be the bounds of right component in left coordinate space
                Rectangle rr = right.getBounds();
                // Origin reset to 0,0 so the conversion maps the right component's own box, giving
                // its position and size in left coordinates.
                rr.x = 0;
                rr.y = 0;
                rr = SwingUtilities.convertRectangle(right, rr, left);
                // Left bottom lower than right's bottom: the left component is taller.
                if (y + height > rr.y + rr.height) {
                    // We don't know whether right component has border or
                    // not, so the best we can do is to figure out whether
                    // we overlap right component's area.
                    // But if we cross *interior* region of right component
                    // our painting will be completely discarded (including
                    // potential right component's border if exists) and
                    // component remains empty. In this case we exit and paint
                    // nothing at all. 
                    Rectangle clip = new Rectangle(x, y, width, height);
                    clip.x += ins.left;
                    clip.y += ins.top;
                    clip.width -= ins.left + ins.right;
                    clip.height -= ins.top + ins.bottom;
                    // A rectangular clip wholly inside the interior means only content is
                    // repainted; no clip was set yet, so returning needs no restore.
                    if (savedClip instanceof Rectangle2D && clip.contains((Rectangle2D)savedClip)) {
                        return;
                    }
                    // Exclude all possible area of right component, including potential
                    // border, by subtracting possible right component's maximum rectangle
                    // from the resulting clip.
                    Rectangle bounds = new Rectangle(x, y, width, height);
                    // Visible part of the border ring: bounds within the caller's clip minus the
                    // interior.
                    Area area = new Area(bounds);
                    area.intersect(new Area(savedClip));
                    area.subtract(new Area(clip));
                    // Strip of the right inset column from the right component's top down to
                    // ins.bottom above its bottom; with rr.y 0, rr.height 40 and ins.bottom 3 it
                    // covers 37 rows starting at row 0.
                    rr.x = x + width - ins.right;
                    rr.width = ins.right;
                    rr.height -= ins.bottom;
                    area.subtract(new Area(new Rectangle(rr)));

                    if (!area.isEmpty()) {
                        g.setClip(area);
                        bleft.paintBorder(c, g, x, y, width, height);
                    }
                } else if (y + height < rr.y + rr.height) {
                    // We are sure there is some anonymous border. So we exclude
                    // the area which corresponds to border thickness from the clip.
                    Insets rins = bright.getBorderInsets(c);
                    // Trapezoid from the left edge to the inner edge of the right side's left
                    // border, cut diagonally at its lower right; with x 0, y 0, rr.x 50, rins.left
                    // 2, height 30 and ins.bottom 3 the corners are (0,0), (52,0), (52,27),
                    // (50,30), (0,30).
                    int[] xPoints = {x, rr.x + rins.left, rr.x + rins.left, rr.x,     x};
                    int[] yPoints = {y,      y,          y + height - ins.bottom, y + height, y + height};
                    Area ar = new Area(savedClip);
                    ar.intersect(new Area(new Polygon(xPoints, yPoints, xPoints.length)));
                    if (!ar.isEmpty()) {
                        g.setClip(ar);
                        // Width rr.x + rins.left + ins.right puts the left border's own right edge
                        // past the polygon, so it is clipped away while top and bottom run on to
                        // the right side's inner edge.
                        bleft.paintBorder(c, g, x, y, rr.x + rins.left + ins.right, height);
                    }
                } else {
                    // Equal bottoms: the border is stretched to wid plus its right inset, and the
                    // clip is only tested for overlap, not replaced.
                    int wid = right.getX() + rr.x;
                    // Paint only if the current clip overlaps our bounds.
                    Area area = new Area(savedClip);
                    area.intersect(new Area(new Rectangle(x, y, width, height)));                    
                    if (!area.isEmpty()) {
                        bleft.paintBorder(c, g, x, y, wid - x + ins.right, height);
                    }
                }
            } else {
                bleft.paintBorder(c, g, x, y, width, height);
            }
        } else if (c == right) {
            // With the left side hidden, the right border paints whole (else branch).
            if (left.isVisible()) {
                Rectangle lr = left.getBounds();
                lr.x = 0;
                lr.y = 0;
                lr = SwingUtilities.convertRectangle(left, lr, right);
                // Taken straight from bright, so ins.left here is not zeroed as in
                // getBorderInsets.
                Insets ins = bright.getBorderInsets(c);
                
                // Right bottom above left's bottom: the right component is shorter.
                if (y + height < lr.y + lr.height) {
                    // Right bounds plus an ins.right-wide column to their left, lower-left corner
                    // cut diagonally; with x 0, y 0, width 40, height 20, ins.right 2 and
                    // ins.bottom 2 it runs (-2,0), (0,0), (40,0), (40,20), (0,20), (-2,18).
                    int[] xPoints = {x - ins.right,   x,             x + width, x + width,   x,         x - ins.right};
                    int[] yPoints = {     y,         y,                  y,    y + height, y + height, y + height - ins.bottom};
                    Polygon p = new Polygon(xPoints, yPoints, xPoints.length);
                    Area ar = new Area(p);
                    // Only a rectangular clip gets this cheap pre-test; other clips go straight to
                    // the intersection.
                    if (savedClip instanceof Rectangle2D && !ar.intersects((Rectangle2D)savedClip)) {
                        // don't paint anything
                    } else {
                        ar.intersect(new Area(savedClip));
                        if (!ar.isEmpty()) {
                            g.setClip(ar);
                            // take into account and draw potential left border (bright.getBorderInsets(c).left)
                            bright.paintBorder(c, g, x - ins.left - ins.right, y, width + ins.left + ins.right, height);
                        }
                    }
                    
                } else if (y + height > lr.y + lr.height) {
                    // clipArea is built at most once and shared by both halves below.
                    Area ar1 = null, ar2 = null, clipArea = null;
                    Insets ins_left = bleft.getBorderInsets(c);
                    // Right bounds minus the ins.left-wide column above the left component's
                    // bottom, joined by a diagonal that ends ins_left.bottom higher.
                    int[] xPoints = {x + ins.left,  x + width, x + width,   x,             x,         x + ins.left};
                    int[] yPoints = {    y,              y,    y + height,  y + height, lr.y + lr.height, lr.y + lr.height - ins_left.bottom};
                    Polygon p = new Polygon(xPoints, yPoints, xPoints.length);
                    ar1 = new Area(p);
                    if (savedClip instanceof Rectangle2D && !ar1.intersects((Rectangle2D)savedClip)) {
                        // don't paint anything
                    } else {
                        clipArea = new Area(savedClip);
                        ar1.intersect(clipArea);
                        if (!ar1.isEmpty()) {
                            g.setClip(ar1);
                            bright.paintBorder(c, g, x, y, width, height);
                        }
                    }
                    
                    // The complementary column, where bleft is painted for the left component
                    // instead of bright.
                    int[] xPoints2 = {x,         x + ins.left,              x + ins.left,         x    };
                    int[] yPoints2 = {y,         y,            lr.y + lr.height - ins_left.bottom, lr.y + lr.height};
                    Polygon p2 = new Polygon(xPoints2, yPoints2, xPoints2.length);
                    ar2 = new Area(p2);
                    if (savedClip instanceof Rectangle2D && !ar2.intersects((Rectangle2D)savedClip)) {
                        // don't paint anything
                    } else {
                        // Built here only when the first half skipped its intersection.
                        if (clipArea == null) {
                            clipArea = new Area(savedClip);
                        }
                        ar2.intersect(clipArea);
                        if (!ar2.isEmpty()) {
                            g.setClip(ar2);
                            lr.x += left.getX();
                            lr.y += left.getY();
                            // The translation is undone right after, so later drawing and the clip
                            // restore use this component's coordinates.
                            g.translate(lr.x, lr.y);
                            // Width grows by ins.left + ins_left.right past the left component's
                            // width.
                            bleft.paintBorder(left, g, 0, 0, lr.width + ins.left + ins_left.right, lr.height);
                            g.translate(-lr.x, -lr.y);
                        }                        
                    }
                } else {
                    Area area = new Area(savedClip);
                    area.intersect(new Area(new Rectangle(x, y, width, height)));
                    if (!area.isEmpty()) {
                        // Starts at the left component's x in these coordinates and keeps the same
                        // right edge; only the caller's clip limits it.
                        bright.paintBorder(c, g, lr.x, y, width + x - lr.x, height);
                    }
                }
            } else {
                bright.paintBorder(c, g, x, y, width, height);
            }
        } else {
            throw new IllegalArgumentException("wrong component");
        }
        // Restores the caller's clip after any setClip above.
        g.setClip(savedClip);
    }
}
