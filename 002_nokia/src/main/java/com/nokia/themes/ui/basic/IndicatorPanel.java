/*
 * Lays out small indicator components in a row, packing left-aligned ones from the left edge and
 * the rest from the right edge, each centred vertically. Adding, removing, resizing the panel, or
 * a child being shown, hidden or resized all re-run the packing inside a bulk change. Afterwards
 * the flag that setBulkChange returned is restored, so nested calls leave the outer state as it
 * was.
 */
package com.nokia.themes.ui.basic;

public class IndicatorPanel extends ScreenContainer {
	public static final Align LEFT = Align.LEFT; 
	public static final Align RIGHT = Align.RIGHT; 
	public static final Align DEFAULT = Align.LEFT;
	
    public final static class Align extends com.nokia.wtk.util.Enum {
    	public final static Align LEFT	= new Align("LEFT");
    	public final static Align RIGHT	= new Align("RIGHT");
    	
    	private Align(String name) {
    		super(name);
    	}
    }	
	/**
	 * This private identity key marks the per-component alignment property. Only non-default
	 * alignments are stored, and lookups fall back to DEFAULT.
	 */
	private static final Object ALIGN_KEY = new Object();
	private int gap = 0;
	private ScreenComponentListener indicatorListener = new IndicatorListener();
	
	public IndicatorPanel(int w, int h) {
		super(w, h);
	}
	
	public void addIndicator(ScreenComponent c) {
		addIndicator(c, DEFAULT);
	}
	
	public void addIndicator(ScreenComponent c, Align align) {
		c.addComponentListener(indicatorListener);
		boolean changed = setBulkChange(true);
		try {
			int pos = super.addScreenComponent(c, 0, 0);
			if (align != DEFAULT) {
				super.setComponentProperty(pos, ALIGN_KEY, align);
			}
			packIndicators();
		} finally {
			setBulkChange(changed);
		}
	}

	public void removeIndicator(ScreenComponent c) {
		c.removeComponentListener(indicatorListener);
		boolean changed = setBulkChange(true);
		try {
			super.removeScreenComponent(c);
			packIndicators();
		} finally {
			setBulkChange(changed);
		}
	}

	private void packIndicators() {
		boolean changed = setBulkChange(true);
		try {
			int left_x = 0, right_x = getWidth();
			int y = 0;
			int iconHeight = getHeight();
			for (int i = 0, cnt = getScreenComponentCount(); i < cnt; i++) {
				ScreenComponent c = getScreenComponent(i);
				// A hidden component is skipped, as is one taller than the panel or one needing
				// more than the free span (its width plus twice the gap); a skipped component
				// keeps its previous position.
				if (c.isVisible() && 
						c.getHeight() <= iconHeight && right_x - left_x >= c.getWidth() + 2 * gap) {
					y = (iconHeight - c.getHeight()) / 2;
					if (getComponentProperty(i, ALIGN_KEY, DEFAULT) == LEFT) {
						moveScreenComponent(c, left_x, y);
						// With width 100 and gap 2, a 20-wide left icon lands at 0 and the next
						// left icon starts at 22, while a 30-wide right icon lands at 68 and the
						// right edge becomes 70 - 2 = 68.
						left_x += c.getWidth() + gap;
					} else {
						moveScreenComponent(c, right_x - c.getWidth() - gap, y);
						right_x -= c.getWidth() + gap;
					}
				}
			}
		} finally {
			setBulkChange(changed);
		}
	}

	private class IndicatorListener implements ScreenComponentListener {
		public void componentShown(ScreenComponent c) {
			packIndicators();
		}
		public void componentHidden(ScreenComponent c) {
			packIndicators();
		}
		public void componentChanged(ScreenComponent c) {
		}
		public void componentResized(ScreenComponent c, int w, int h) {
			packIndicators();
		}
	}
	protected void componentResized(int w, int h) {
		packIndicators();
		super.componentResized(w, h);
	}
}
