/*
 * Holds child screen components together with their x/y offsets and optional per-child properties
 * in one entry array. It paints each visible child at its offset. When a child is added, the
 * container registers one shared listener on it, so child show, hide, change and resize events are
 * passed on as container change events. In bulk-change mode, any number of changes made between
 * setBulkChange(true) and setBulkChange(false) are merged into a single event.
 */
package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.wtk.util.ArrayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The basic container for screen components.
 */
public class ScreenContainer extends BasicScreenComponent {

    /**
     * components starts as this shared empty array, so it is never null and loops simply see
     * length 0.
     */
    private static final ComponentListEntry[] NO_COMPONENTS = new ComponentListEntry[0];

    private ComponentListEntry[] components = NO_COMPONENTS;
    /**
     * Created on the first add, then reused for every child, so removeScreenComponent can detach
     * the same reference it attached.
     */
    private ScreenComponentListener componentListener;

    /**
     * Flag indicating the bulk change mode where new component are not notified
     * on new additions, but only with one notify when all components has been
     * added, this is a performance enhancement.
     */
    private boolean bulkChangeInProgress = false;

    /**
     * Flag indicating that the container has changed in bulk change operation
     * and sending single event must be fired at the end of bulk operation.
     */
    private boolean containerChanged = false;


    /**
     * Data associated with each component added to the container.
     */
    private static class ComponentListEntry {
        int xpos;
        int ypos;
        /**
         * Created only when the first non-null property is stored.
         */
        Map propMap;
        ScreenComponent component;


        ComponentListEntry(ScreenComponent c, int x, int y) {
            xpos = x;
            ypos = y;
            component = c;
        }

        /**
         * A null value removes the key, so the map never holds null. A missing key and a cleared
         * key both read back as null.
         */
        void setComponentProperty(Object key, Object value) {
            if (value != null) {
                if (propMap == null) {
                    propMap = new HashMap();
                }
                propMap.put(key, value);
            } else {
                if (propMap != null) {
                    propMap.remove(key);
                }
            }
        }

        Object getComponentProperty(Object key) {
            if (propMap != null) {
                return propMap.get(key);
            }
            return null;
        }
    }


    /**
     * Show and hide always count as a container change. Content and size changes count only while
     * the child is visible, because invisible children are not painted.
     */
    private class ComponentChangeHandler implements ScreenComponentListener {

        public void componentShown(ScreenComponent screen) {
            fireComponentChanged();
        }

        public void componentHidden(ScreenComponent screen) {
            fireComponentChanged();
        }

        public void componentChanged(ScreenComponent sc) {
            if (sc.isVisible()) {
                fireComponentChanged();
            }
        }

        public void componentResized(ScreenComponent sc, int oldw, int oldh) {
            if (sc.isVisible()) {
                fireComponentChanged();
            }
        }
    }


    public ScreenContainer(int w, int h) {
        super(w, h);
    }


    /**
     * Matches by identity (==) and returns the first matching entry, or -1.
     */
    private int findComponentListEntry(ScreenComponent c) {
        int n = components.length;
        for (int i = 0; i < n; i++) {
            if (components[i].component == c) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Nothing checks whether c is already present, so adding it again creates a second entry. The
     * returned index is the last slot, and it stays valid only until an earlier entry is removed
     * and later ones shift down.
     */
    public int addScreenComponent(ScreenComponent c, int x, int y) {

        if (componentListener == null) {
            componentListener = new ComponentChangeHandler();
        }
        c.addComponentListener(componentListener);
        ComponentListEntry e = new ComponentListEntry(c, x, y);
        components = (ComponentListEntry[]) ArrayUtils.add(components, e);
        int index = components.length - 1;
        fireComponentChanged();
        return index;
    }


    /**
     * Removes only the first entry for c. An absent component is ignored and fires no event.
     */
    public void removeScreenComponent(ScreenComponent c) {

        int i = findComponentListEntry(c);
        if (i >= 0) {
            (components[i]).component.removeComponentListener(componentListener);
            components = (ComponentListEntry[]) ArrayUtils.remove(components, i);
            fireComponentChanged();
        }
    }


    /**
     * Fires only when the position actually differs, which avoids a repaint on a no-op move.
     */
    public void moveScreenComponent(ScreenComponent c, int x, int y) {
        int i = findComponentListEntry(c);
        if (i >= 0 && (components[i].xpos != x || components[i].ypos != y)) {
            components[i].xpos = x;
            components[i].ypos = y;
            fireComponentChanged();
        }
    }


    public int getScreenComponentCount() {
        return components.length;
    }


    /**
     * The index runs from 0 to getScreenComponentCount()-1. Outside that range the array access
     * throws.
     */
    public ScreenComponent getScreenComponent(int index) {
        return components[index].component;
    }


    public int getComponentPosX(int index) {
        return components[index].xpos;
    }


    public int getComponentPosY(int index) {
        return components[index].ypos;
    }


    public Object getComponentProperty(int index, Object key) {
        return components[index].getComponentProperty(key);
    }


    /**
     * Since stored values are never null, def is returned exactly when the key is not set.
     */
    public Object getComponentProperty(int index, Object key, Object def) {
        Object value = (components[index]).getComponentProperty(key);
        return (value == null ? def : value);
    }


    public void setComponentProperty(int index, Object key, Object val) {
        components[index].setComponentProperty(key, val);
    }


    /**
     * Overriding this means that add, remove, move and child-forwarded events are all held back
     * during a bulk change.
     */
    public void fireComponentChanged() {
        if (bulkChangeInProgress) {
            containerChanged = true;
        } else {
            super.fireComponentChanged();
        }
    }


    /**
     * Used for enabling bulk change mode or for disabling it, in which case
     * last change notification can be sent.
     */
    protected boolean setBulkChange(boolean b) {
        // Returns the previous flag so callers can nest: save the result of setBulkChange(true),
        // then restore it. For example, three adds while the flag is true only set
        // containerChanged, and setBulkChange(false) then fires one event. If nothing changed, no
        // event fires.
        boolean oldFlag = bulkChangeInProgress;
        bulkChangeInProgress = b;
        if (!bulkChangeInProgress && containerChanged) {
            containerChanged = false;
            super.fireComponentChanged();
        }
        return oldFlag;
    }


    public void paintComponent(NokiaGraphics g, int x, int y) {
        int n = components.length;
        if (n > 0) {
            for (int i = 0; i < n; i++) {
                ComponentListEntry e = components[i];
                // For example, in a container 100 wide, a child at xpos 80 with width 30 reaches
                // 110 and is not painted. A negative offset is skipped the same way.
                if (e.xpos < 0 || e.xpos + e.component.getWidth() > getWidth() || e.ypos < 0 || e.ypos + e.component.getHeight() > getHeight()) {
                    // the component is probably partially showed - skip it
                } else if (e.component.isVisible()) {
                    // Child offsets are relative to the container, so they are added to the
                    // container's own paint origin.
                    e.component.paintComponent(g, x + e.xpos, y + e.ypos);
                }
            }
        }
    }

}
