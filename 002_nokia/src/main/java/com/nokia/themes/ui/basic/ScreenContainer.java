/*
 * Keeps child screen components at fixed offsets inside a fixed-size container and paints them in
 * insertion order, each shifted by the container's own paint position. One shared listener
 * re-raises any child change as a change of the container. Adding, removing and moving children
 * also raise a change. Between setBulkChange(true) and setBulkChange(false), those changes are
 * only recorded and then reported as a single event. Each entry also carries its own optional
 * property map, indexed the same way as the children.
 */
package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.wtk.util.ArrayUtils;

import java.util.HashMap;
import java.util.Map;

public class ScreenContainer extends BasicScreenComponent {
	private static final ComponentListEntry[] NO_COMPONENTS = new ComponentListEntry[0];
	
	private ComponentListEntry[] components = NO_COMPONENTS;
	
	/**
	 * Created on the first add and shared by every child, so removal detaches the same instance
	 * that was attached.
	 */
	private ScreenComponentListener componentListener;
	
	private boolean bulkChangeInProgress = false;
	
	/**
	 * Set when a change arrives during bulk mode, and cleared once the deferred event is sent.
	 */
	private boolean containerChanged = false;
	

	public ScreenContainer(int width, int height) {
		super(width, height);
	}

	
	/**
	 * Compares by identity, not equals, and returns the first match or -1.
	 */
	private int findComponentListEntry(ScreenComponent component) {
		for (int i=0, len=components.length; i<len; ++i) {
			if (components[i].component == component)
				return i;
		}
		return -1;
	}

	protected int addScreenComponent(ScreenComponent component, int xpos, int ypos) {
		if (componentListener == null) {
			componentListener = new ComponentChangeHandler();
		}
		component.addComponentListener(componentListener);
		ComponentListEntry comp = new ComponentListEntry(component, xpos, ypos);
		components = (ComponentListEntry[]) ArrayUtils.add(components, comp);
		// This index stays valid only until a removal shifts later entries down.
		int pos = components.length-1;
		fireComponentChanged();
		return pos;
	}

	protected void removeScreenComponent(ScreenComponent component) {
		int pos = findComponentListEntry(component);
		if (pos >= 0) {
			components[pos].component.removeComponentListener(componentListener);
			components = (ComponentListEntry[]) ArrayUtils.remove(components, pos);
			fireComponentChanged();
		}
	}

	protected void moveScreenComponent(ScreenComponent component, int xpos, int ypos) {
		int pos = findComponentListEntry(component);
		// No event is sent for an unknown component or an unchanged position.
		if (pos >= 0 && (components[pos].xpos != xpos || components[pos].ypos != ypos)) {
			components[pos].xpos = xpos;
			components[pos].ypos = ypos;
			fireComponentChanged();
		}
	}

	protected int getScreenComponentCount() {
		return components.length;
	}
	
	protected ScreenComponent getScreenComponent(int index) {
		return components[index].component;
	}

	protected int getComponentPosX(int index) {
		return components[index].xpos;
	}

	protected int getComponentPosY(int index) {
		return components[index].ypos;
	}
	
	protected Object getComponentProperty(int index, Object key) {
		return components[index].getComponentProperty(key);
	}
	
	protected Object getComponentProperty(int index, Object key, Object def) {
		Object v = components[index].getComponentProperty(key);
		// Setting null removes the key, so def is returned exactly when the key is absent.
		return v != null ? v : def;
	}
	
	protected void setComponentProperty(int index, Object key, Object value) {
		components[index].setComponentProperty(key, value);
	}
	
	protected void fireComponentChanged() {
		if (bulkChangeInProgress){
			containerChanged = true;
		}
		else{
			super.fireComponentChanged();
		}
	}
	
	/**
	 * Returns the previous state so nested callers can restore it. For example, three adds made
	 * during bulk mode produce one event when bulk mode is switched off.
	 */
	protected boolean setBulkChange(boolean newBulkChangeInProgress){
		boolean oldBulkChangeInProgress =  bulkChangeInProgress; 
		bulkChangeInProgress = newBulkChangeInProgress;
		
		if (!bulkChangeInProgress && containerChanged){
			containerChanged = false;
			super.fireComponentChanged();
		}

		return oldBulkChangeInProgress;
	}
	public void paintComponent(NokiaGraphics g, int x, int y) {
		int len = components.length;
    	if (len > 0) {
	        for (int i = 0; i < len; i++) {
	            ComponentListEntry entry = components[i];
	            // Children that are hidden or only partly inside are skipped, not clipped. For
	            // example, a child of width 20 at x 90 in a container of width 100 ends at 110, so
	            // it is not painted.
	            if (entry.xpos >= 0 && entry.xpos + entry.component.getWidth() <= this.getWidth() && entry.ypos >= 0 && entry.ypos + entry.component.getHeight() <= this.getHeight() && entry.component.isVisible()) {
					entry.component.paintComponent(g, x + entry.xpos, y + entry.ypos);
	            }
	        }
		}
	}

	private class ComponentChangeHandler implements ScreenComponentListener {
		
		public void componentShown(ScreenComponent component) {
			fireComponentChanged();
		}
		public void componentHidden(ScreenComponent component) {
			fireComponentChanged();
		}
		/**
		 * Change and resize events from hidden children are dropped, while show and hide events
		 * always pass through.
		 */
		public void componentChanged(ScreenComponent component) {
			if (component.isVisible()) {			
				fireComponentChanged();
			}
		}
		public void componentResized(ScreenComponent component, int prevWidth, int prevHeight) {
			if (component.isVisible()) {
				fireComponentChanged();
			}
		}
	}

	private static class ComponentListEntry {
		int xpos;
		int ypos;
		ScreenComponent component;
		Map propMap;
		ComponentListEntry(ScreenComponent component, int xpos, int ypos) {
			this.xpos = xpos;
			this.ypos = ypos;
			this.component = component;
		}
		/**
		 * A null value deletes the key instead of storing it; the map is only created on the first
		 * non-null put.
		 */
		void setComponentProperty(Object key, Object value) {
			if (value != null) {
				if (this.propMap == null) {
					this.propMap = new HashMap();
				}
				this.propMap.put(key, value);
			}
			else if (this.propMap != null) {
				this.propMap.remove(key);
			}
		}
	
		Object getComponentProperty(Object key) {
			return this.propMap != null ? this.propMap.get(key) : null;
		}
	}
}
