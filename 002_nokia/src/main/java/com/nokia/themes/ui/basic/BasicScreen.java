/*
 * Base for a theme screen that keeps an ordered list of positioned screen components, paints them
 * through one shared NokiaGraphics, and reports changed rectangles to ThemeScreenListeners. Each
 * component added with addScreenComponent gets the inner ComponentChangeHandler as its listener,
 * which turns a component event into a rectangle at the component's stored position. While repaint
 * is on, that rectangle goes straight to screenChanged. While it is off, rectangles are merged
 * into dirtyRegion and sent as one event when setRepaint(true) is next called. Screen size comes
 * from the parent view's device, and resources are looked up relative to getResClass.
 */
package com.nokia.themes.ui.basic;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeScreen;
import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ThemeScreenListener;
import com.nokia.themes.ThemeView;
import com.nokia.themes.ui.NokiaColorScheme;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.gui.GUI;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public abstract class BasicScreen implements ThemeScreen {
    /**
     * Shared empty arrays keep listeners and components non-null, so the loops below need no null
     * checks.
     */
    private static final ThemeScreenListener[] NO_LISTENERS = new ThemeScreenListener[0];
    private static final ComponentListEntry[] NO_COMPONENTS = new ComponentListEntry[0];

    private ThemeView parentView;
    
    private ThemeScreenInfo screenInfo;

    private NokiaGraphics nokiaGraphics;

    private ThemeScreenListener listeners[];

    private ComponentListEntry components[];

    private ScreenComponentListener componentListener;

    /**
     * Union of the rectangles invalidated while repaint is off; an empty rectangle means nothing
     * is pending.
     */
    private Rectangle dirtyRegion;

    private JComponent parentComponent = null;
    /**
     * The constructor sets this to true, so events go out immediately unless a caller turns
     * repaint off.
     */
    private boolean repaint = false;
    /**
     * Screens start hidden, so the first setVisible(true) fires screenShown.
     */
    private boolean visible = false;
    
    protected BasicScreen(ThemeScreenInfo screenInfo, ThemeView parent) {
        dirtyRegion = new Rectangle();
        repaint = true;
        this.screenInfo = screenInfo;
        this.parentView = parent;
        listeners = NO_LISTENERS;
        components = NO_COMPONENTS;
        componentListener = new ComponentChangeHandler();
    }

    public ThemeView getView() {
        return parentView;
    }
    
    protected PropertySet getViewProperties() {
        return parentView.getViewProperties();
    }
    
    protected PropertySet getThemeProperties() {
        return parentView.getTheme().getThemeProperties();
    }

    public ThemeScreenInfo getScreenInfo() {
        return screenInfo;
    }

    public ThemeDevice getDevice() {
        return parentView.getDevice();
    }

    public JComponent getParent() {
        return parentComponent;
    }

    public void setParent(JComponent value) {
        parentComponent = value;
    }

    protected int getWidth() {
        return getDevice().getWidth();
    }

    protected int getHeight() {
        return getDevice().getHeight();
    }

    protected abstract NokiaColorScheme getColorScheme();
    
    /**
     * Get the NokiaGraphics for this screen, creating it from the device on first use.
     * @return the graphics of this screen
     */
    protected NokiaGraphics getNokiaGraphics() {
        if (nokiaGraphics == null) {
            nokiaGraphics = getDevice().createGraphics();
        }
        return nokiaGraphics;
    }

    public boolean getRepaint() {
        return repaint;
    }

    /**
     * Returns the previous flag so a caller can restore it after a batch. Switching to true with a
     * pending region flushes it at once, so events held back during the batch arrive as a single
     * rectangle.
     */
    public boolean setRepaint(boolean value) {
        boolean oldValue = repaint;
        repaint = value;
        if (repaint && !dirtyRegion.isEmpty()) {
            flushDirtyRegion();
        }
        return oldValue;
    }

    private void flushDirtyRegion() {
        int rx = dirtyRegion.x;
        int ry = dirtyRegion.y;
        int rw = dirtyRegion.width;
        int rh = dirtyRegion.height;
        // The region is reset before firing, so any invalidation a listener causes during the
        // event starts a fresh region and is not wiped by the reset.
        dirtyRegion.setBounds(0, 0, 0, 0);
        fireScreenChanged(rx, ry, rw, rh);
    }
    
    public boolean isVisible() {
        return visible;
    }
    
    public void setVisible(boolean visible) {
        // Listeners are told only about real changes, never about a repeated value.
        if (this.visible != visible) {
            this.visible = visible;
            if (this.visible) {
                fireScreenShown();
            } else {
                fireScreenHidden();
            }
        }
    }

    public boolean acceptsFileDrop() {
        return false;
    }

    /**
     * Always throws; acceptsFileDrop returns false here, so a caller that checks it first never
     * gets here.
     */
    public boolean dropFile(File file) {
        throw new UnsupportedOperationException("dropFile");
    }

    protected ImageIcon loadIcon(String relativeName) {
        return GUI.loadIcon(getResClass(), relativeName);
    }

    protected Image loadImage(String relativeName) {
        ImageIcon icon = loadIcon(relativeName);
        if (icon != null) {
            return icon.getImage();
        } else {
            return null;
        }
    }

    // Screen Components

    private int findComponentListEntry(ScreenComponent component) {
        // Matches by identity and returns the first match, or -1 when the component was never
        // added.
        int count = components.length;
        for (int i = 0; i < count; i++) {
            if (components[i].component == component) {
                return i;
            }
        }
        return -1;
    }

    protected void addScreenComponent(ScreenComponent component, int x, int y) {
        // No duplicate check: adding the same component twice creates two entries, and every
        // lookup finds only the first. New entries go at the end, so they paint over earlier ones.
        component.addComponentListener(componentListener);
        ComponentListEntry entry = new ComponentListEntry(component, x, y);
        components = (ComponentListEntry[]) ArrayUtils.add(components, entry);
    }

    protected void removeScreenComponent(ScreenComponent component) {
        int index = findComponentListEntry(component);
        // An unknown component is ignored. Removing the listener stops the component from
        // producing screen events.
        if (index >= 0) {
            components[index].component.removeComponentListener(componentListener);
            components = (ComponentListEntry[]) ArrayUtils.remove(components, index);
        }
    }

    protected int getScreenComponentCount() {
        return components.length;
    }

    protected ScreenComponent getScreenComponent(int index) {
        return components[index].component;
    }

    /**
     * The index-based accessors expect 0 to count-1, while the component-based ones below return
     * -1 for a component that was not added.
     */
    protected final int getComponentPosX(int index) {
        return components[index].xpos;
    }

    protected final int getComponentPosY(int index) {
        return components[index].ypos;
    }

    protected int getComponentPosX(ScreenComponent component) {
        int index = findComponentListEntry(component);
        return (index >= 0) ? components[index].xpos : -1;
    }

    protected int getComponentPosY(ScreenComponent component) {
        int index = findComponentListEntry(component);
        return (index >= 0) ? components[index].ypos : -1;
    }

    protected void setScreenComponentPos(ScreenComponent component, int x, int y) {
        int index = findComponentListEntry(component);
        if (index >= 0) {
            if (components[index].xpos != x || components[index].ypos != y) {
                // image is moving, we need to mark old location as invalid
                int minx = Math.min(components[index].xpos, x);
                int miny = Math.min(components[index].ypos, y);
                int maxx = Math.max(components[index].xpos, x);
                int maxy = Math.max(components[index].ypos, y);
                // The position is stored before firing, so listeners that repaint at once already
                // see the new place. This path calls fireScreenChanged directly, so it is not held
                // back while repaint is off.
                components[index].xpos = x;
                components[index].ypos = y;
                // mark the area covering both old and new location as invalid
                fireScreenChanged(minx, miny, 
                                  (maxx + components[index].component.getWidth()) - minx,
                                  (maxy + components[index].component.getHeight()) - miny);
            }
        }
    }

    // UI Management
    
    public void updateUI() {
        int count = components.length;
        for (int i = 0; i < count; i++) {
            components[i].component.updateUI();
        }
        // Marks the whole screen dirty without firing; the event goes out at the next
        // setRepaint(true).
        dirtyRegion.setBounds(0, 0, getWidth(), getHeight());
    }
    
    // Painting

    protected void paintComponents(Graphics2D g, int viewx, int viewy, boolean clear) {
        int count = components.length;
        // With no components nothing is drawn at all, not even the clear.
        if (count > 0) {
            // The same lazily created graphics object serves every paint, so all components draw
            // into one buffer.
            NokiaGraphics ng = getNokiaGraphics();
            if (clear) {
                ng.clear();
            }
            for (int i = 0; i < count; i++) {
                ComponentListEntry entry = components[i];
                // Hidden components are skipped. An exception in one component is traced so the
                // remaining components still paint.
                if (entry.component.isVisible()) {
                    try {
                        entry.component.paintComponent(ng, entry.xpos, entry.ypos);
                    } catch (Exception exc) {
                        Trace.printStackTrace(exc);
                    }
                }
            }
            // Transfers the composed buffer to g at the view offset, using the colour scheme the
            // subclass supplies.
            ng.paint(g, getColorScheme(), viewx, viewy);
        }
    }

    public void paintScreen(Graphics2D g, int x, int y, boolean clear) {
        paintComponents(g, x, y, clear);
    }

    public void paintScreen(Graphics2D g, int x, int y) {
        // The plain variant always clears the buffer before painting.
        paintScreen(g, x, y, true);
    }

    // Listeners

    public void addScreenListener(ThemeScreenListener listener) {
        listeners = (ThemeScreenListener[]) ArrayUtils.add(listeners, listener);
    }

    public void removeScreenListener(ThemeScreenListener listener) {
        listeners = (ThemeScreenListener[]) ArrayUtils.remove(listeners, listener);
    }

    private void fireScreenShown() {
        ThemeScreenListener[] l = listeners; // listeners can change while we loop
        for (ThemeScreenListener listener : l) {
            listener.screenShown(this);
        }
    }

    private void fireScreenHidden() {
        ThemeScreenListener[] l = listeners; // listeners can change while we loop
        for (ThemeScreenListener listener : l) {
            listener.screenHidden(this);
        }
    }

    protected void fireScreenChanged(int x, int y, int w, int h) {
        ThemeScreenListener[] l = listeners; // listeners can change while we loop
        for (ThemeScreenListener listener : l) {
            listener.screenChanged(this, x, y, w, h);
        }
    }
    
    // Component helpers
    
    protected Class getResClass() {
        // Uses the runtime class, so each subclass finds resources next to itself; override to
        // share another class's resources.
        return getClass();
    }

    protected String getResString(int id) {
        return Resources.getString(getResClass(), id);
    }

    protected char getResChar(int id) {
        return Resources.getChar(getResClass(), id);
    }

    protected Image getResImage(int id) {
        return Resources.getImage(getResClass(), id);
    }

    protected Icon getResIcon(int id) {
        return Resources.getIcon(getResClass(), id);
    }

    protected boolean hasResource(int id) {
        return Resources.hasResource(getResClass(), id);
    }

    // Inner Classes

    private static class ComponentListEntry {
        /**
         * Position handed to paintComponent and used as the origin of every invalidated rectangle.
         */
        int xpos;
        int ypos;
        ScreenComponent component;
        ComponentListEntry(ScreenComponent component, int xpos, int ypos) {
            this.xpos = xpos;
            this.ypos = ypos;
            this.component = component;
        }
    }

    /**
     * A single instance is shared by all components; it finds each component's entry by identity
     * to get its position.
     */
    private class ComponentChangeHandler implements ScreenComponentListener {
        public void componentShown(ScreenComponent component) {
            componentHasChanged(component);
        }
        /**
         * Hiding a component invalidates its area as well, so whatever it covered gets repainted.
         */
        public void componentHidden(ScreenComponent component) {
            componentHasChanged(component);
        }
        public void componentChanged(ScreenComponent component) {
            // Changes to a hidden component are ignored, since nothing of it is on screen.
            if (component.isVisible() == true) {
                componentHasChanged(component);
            }
        }
        public void componentResized(ScreenComponent component, int oldWidth, int oldHeight) {
            int index = findComponentListEntry(component);
            ComponentListEntry entry = components[index];
            // Uses the larger of old and new size so shrinking also clears the old area: a 40x10
            // component shrunk to 20x10 invalidates 40x10.
            int maxWidth = Math.max(component.getWidth(), oldWidth);
            int maxHeight = Math.max(component.getHeight(), oldHeight);
            invalidateRect(entry.xpos, entry.ypos, maxWidth, maxHeight);
        }
        private void componentHasChanged(ScreenComponent component) {
            int index = findComponentListEntry(component);
            ComponentListEntry entry = components[index];
            invalidateRect(entry.xpos, entry.ypos, component.getWidth(), component.getHeight());
        }
        private void invalidateRect(int x, int y, int width, int height) {
            // With repaint on the rectangle is sent now; otherwise it is merged into dirtyRegion
            // with GUI.union, or starts the region if it is empty.
            if (repaint) {
                fireScreenChanged(x, y, width, height);
            } else {
                if (dirtyRegion.isEmpty()) {
                    dirtyRegion.setBounds(x, y, width, height);
                } else {
                    GUI.union(dirtyRegion, x, y, width, height);
                }
            }
        }
    }
}
