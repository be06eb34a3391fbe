package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.ui.basic.BasicScreenComponent;

import java.awt.Color;

/**
 * DouglasScrollBar is a component which can be used to draw various types of
 * scroll bars for scrolling through menus.
 */
public class DouglasScrollBar extends BasicScreenComponent {
	public static final int WIDTH = 4;
	public static final int HEIGHT = 98;

	private int minPosition = 0;
	private int maxPosition = 10;
	private int position = 0;
	private int blockSize = 1;

	/**
	 * The mPainter field is used to paint the bar based on the current
	 * NokiaGraphicCategory
	 */
	private ScrollBarPainter mPainter;

	/**
     * Creates a DouglasScrollBar with predetermined height and width.
     *
     * @param layout layout for the bar
     * @param cat category for the bar
	 */
    public DouglasScrollBar(NokiaGraphicCategory cat, DouglasLayout layout) {
        // Size comes from the layout's menu scroll zone.
        super(cat, layout.getMenuScrollZ().getWidth(), layout.getMenuScrollZ().getHeight());
        setPainter(cat);
    }

	/**
	 * Creates a DouglasScrollBar with actual parameters.
     *
	 * @param cat category
	 * @param start start position
	 * @param end end position
	 * @param pos current position
     * @param block block size
     * @param layout layout
	 */
    public DouglasScrollBar(NokiaGraphicCategory cat, int start, int end, int pos, int block, DouglasLayout layout) {
        this(cat, layout);
		setValues(start, end, pos, block);
		setPainter(cat);
		// Only this constructor switches DouglasSix to GoldBarPainter. The other constructors keep
		// the category painter.
		if (layout instanceof DouglasLayout.DouglasSix) {
			setPainter(new GoldBarPainter(getWidth()));
		}
	}

    /**
     * Creates a DouglasScrollBar with given zone.
     *
     * @param zone zone for the bar
     * @param cat category for the bar
     * @param start start position
     * @param end end position
     * @param pos current value position
     * @param block block size
     */
    public DouglasScrollBar(NokiaGraphicCategory cat, int start, int end, int pos, int block, NokiaLayout.Zone zone) {
        super(cat, zone.getWidth(), zone.getHeight());
        setValues(start, end, pos, block);
        setPainter(cat);
    }


    /**
	 * Sets the scroll bar's values:
	 * 
	 * @param min
	 *            the minimum value
	 * @param max
	 *            the maximum value
	 * @param pos
	 *            the current value position
	 * @param block
	 *            the current block size
	 */
	public void setValues(int min, int max, int pos, int block) {
		// Reversed limits are swapped and the position is clamped into them. The block size is
		// stored as given.
		minPosition = Math.min(min, max);
		maxPosition = Math.max(min, max);
		position = Math.max(Math.min(pos, maxPosition), minPosition);
		blockSize = block;
		fireComponentChanged();
	}

	/**
	 * Sets the scroll bar's position.
	 * 
	 * @param pos
	 *            the scroll bar position
	 */
	public void setPosition(int pos) {
		// Not clamped here. paintComponent clamps when drawing, while getPosition returns the raw
		// value.
		if (position != pos) {
			position = pos;
			fireComponentChanged();
		}
	}

	/**
	 * Gets the scroll bar's position.
	 * 
	 * @return the scroll bar position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Sets the scroll bar's block size.
	 * 
	 * @param block
	 *            the scroll bar block size
	 */
	public void setBlockSize(int block) {
		if (blockSize != block) {
			blockSize = block;
			fireComponentChanged();
		}
	}

	/**
	 * Gets the scroll bar's block size.
	 * 
	 * @return the scroll bar block size
	 */
	public int getBlockSize() {
		return blockSize;
	}

	/**
	 * Sets the scroll bar's minimum and maximum position limits.
	 * 
	 * @param lower
	 *            the minimum position value
	 * @param upper
	 *            the maximum position value
	 */
	public void setLimits(int lower, int upper) {
		// The stored position is not re-clamped to the new limits; painting clamps it.
		if (lower != minPosition || upper != maxPosition) {
			minPosition = Math.min(lower, upper);
			maxPosition = Math.max(lower, upper);
			fireComponentChanged();
		}
	}

	/**
	 * Gets the scroll bar's minimum position limit.
	 * 
	 * @return the minimum position
	 */
	public int getMinPosition() {
		return minPosition;
	}

	/**
	 * Gets the scroll bar's maximum position limit.
	 * 
	 * @return the maximum position
	 */
	public int getMaxPosition() {
		return maxPosition;
	}

	/**
	 * Set proper painter based on NokiaGraphicCategory
	 * 
	 * @param cat
	 *            the Category to use
	 * 
	 */
	private void setPainter(NokiaGraphicCategory cat) {
		// CLASSIC_2004 shares the Classic 2003 painter. Unlisted categories, null included, get
		// the default painter.
		if (cat == NokiaGraphicCategory.CLASSIC_2004) {
			setPainter(new Classic2003BarPainter());
		} else if (cat == NokiaGraphicCategory.EXPRESSION_2004) {
			setPainter(new Expression2004BarPainter());
		} else if (cat == NokiaGraphicCategory.CLASSIC_2003) {
			setPainter(new Classic2003BarPainter());
		} else if (cat == NokiaGraphicCategory.FASHION_2004) {
			setPainter(new Fashion2004BarPainter());
		} else if (cat == NokiaGraphicCategory.CHER) {
			setPainter(new CherBarPainter(getWidth()));
		} else
			setPainter(new DefaultBarPainter());
	}

	/**
	 * Set painter which draw the bar
	 * 
	 * @param painter
	 *            the ScrollBarPainter to use
	 * 
	 */
	protected void setPainter(ScrollBarPainter painter) {
		mPainter = painter;
	}

	/**
	 * paint the bar. After determining the proper spacing, etc. uses a
	 * ScrollBarPainter to paint the actual bar
	 * 
	 * @param g
	 *            destination graphics object for painting
	 * @param x
	 *            x offset for painting the component
	 * @param y
	 *            y offset for painting the component
	 * 
	 */
	public void paintComponent(NokiaGraphics g, int x, int y) {

		// Calculate thumb start and end by simple maths
		int height = getHeight();
		NokiaGraphicCategory category = getGraphicCategory();
		int pos = Math.max(Math.min(position, maxPosition), minPosition);
		// Range plus one page. Limits 0 and 10 with a block of 1 give 11.
		int totalSize = maxPosition - minPosition + blockSize;
		int minThumbSize;
		int minTopMargin;
		int minBottomMargin;

		if (category == NokiaGraphicCategory.CLASSIC_2003) {
			minThumbSize = 14;
			minTopMargin = 1;
			minBottomMargin = 1;
		} else {
			minThumbSize = 9;
			minTopMargin = 1;
			minBottomMargin = 1;
		}

		// Track rows left for the thumb after the one-row margins.
		int maxThumbSize = height - minTopMargin - minBottomMargin;
		int thumb;
		// Reached when max equals min and the block is 0. The thumb then fills the track.
		if (totalSize == 0) {
			thumb = maxThumbSize;
		} else {
			thumb = (height * blockSize) / totalSize;
			// The size is proportional to the visible share, then clamped. The minimum is applied
			// last, so it wins when the track is shorter than the minimum thumb. Height 98, block
			// 1 and total 11 give 98/11 = 8, raised to 9 (or 14 for CLASSIC_2003).
			thumb = Math.max(Math.min(thumb, maxThumbSize), minThumbSize);
		}

		// Thumb centre; adding 0.5 centres the position within its slot. For position 5 in the
		// example: 96 * 5.5 / 11 = 48.
		int y0 = (int) ((maxThumbSize * ((pos + 0.5) - minPosition)) / totalSize);
		// The top is the centre minus half the thumb, kept at or below the track top and shifted
		// by the top margin. It is then limited so the thumb ends minBottomMargin above the
		// bottom, and offset by y. Continuing the example: 48 - 4 + 1 = 45, which is under 98 - 1
		// - 9 = 88, so the thumb spans 45 to 54 before the offset.
		int y1 = Math.max(0, y0 - (thumb / 2)) + minTopMargin;
		int y2;
		y1 = Math.min(y1, height - minBottomMargin - thumb) + y;
		y2 = y1 + thumb;

		// y is passed as the track top; y1 and y2 are already absolute.
		mPainter.paintBar(g, height, thumb, x, y, y1, y2);
	}

	/**
	 * y2 equals y1 + thumb, one row past the last thumb row.
	 */
	public interface ScrollBarPainter {

		/**
		 * paint the scroll bar. Must be implemented on Sub Class
		 * 
		 * @param g
		 *            destination graphics object for painting
		 * @param height
		 *            height value of the bar
		 * @param thumb
		 *            height of the thumb
		 * @param x
		 *            x offset for painting the component
		 * @param y0
		 *            y offset for painting the component
		 * @param y1
		 *            y coordinate of thumb top
		 * @param y2
		 *            y coordinate of thumb bottom
		 * 
		 */
		void paintBar(NokiaGraphics g, int height, int thumb, int x, int y0,
				int y1, int y2);
	}

	/**
	 * Painter for Default Category
	 * 
	 */
	static class DefaultBarPainter implements ScrollBarPainter {
		private static int BAR_WIDTH = 2;
		private static int SHADOW_WIDTH = 2;

		/**
		 * Occupies columns x to x + 3. The track segments cover only rows outside y1 to y2 - 1,
		 * and the thumb is then outlined and filled.
		 */
		public void paintBar(NokiaGraphics g, int height, int thumb, int x,
				int y0, int y1, int y2) {
			// Draw bar and shadow
			g.setColor(0x00); // left margin
			g.drawLine(x, y0, x, y1 - 1);
			g.setColor(0xe7);
			g.fillRect(x + 1, y0, BAR_WIDTH, (y1 - y0)); // before thumb
			g.fillRect(x + 1, y2, BAR_WIDTH, (y0 + height - y2)); // after thumb
			g.setColor(0x2b);
			g.drawLine(x + SHADOW_WIDTH + 1, y0, x + SHADOW_WIDTH + 1, y1 - 1); // before
																				// thumb
			g.drawLine(x + SHADOW_WIDTH + 1, y2, x + SHADOW_WIDTH + 1, y0
					+ height - 1); // after thumb
			g.setColor(0);
			g.drawLine(x, y1, x, y2 - 1); // thumb
			g.drawLine(x + 1, y1, x + SHADOW_WIDTH + 1, y1);
			g.drawLine(x + 1, y2 - 1, x + SHADOW_WIDTH + 1, y2 - 1);
			g.setColor(244);
			// Starts one row below the top border and is thumb - 2 high, so it ends above the
			// bottom border.
			g.fillRect(x + 1, y1 + 1, SHADOW_WIDTH + 1, thumb - 2); // thumb
		}
	}

	/**
	 * Painter for Classic2003 Category
	 * 
	 */
	static class Classic2003BarPainter implements ScrollBarPainter {
		private static int BAR_WIDTH = 2;
		private static int SHADOW_WIDTH = 2;

		// Colours for scroll bar
		private static final int COLOUR_SCHEME_SCROLLBAR_1 = 0;
		private static final int COLOUR_SCROLLBAR_2 = 217;
		private static final int COLOUR_SCROLLBAR_3 = 218;
		private static final int COLOUR_SCHEME_SCROLLBAR_3 = 231;
		private static final int COLOUR_SCHEME_SCROLLBAR_4 = 239;
		private static final int COLOUR_SCROLLBAR_5 = 218;
		private static final int COLOUR_SCROLLBAR_SHADOW = 43;

		/**
		 * The thumb is drawn first. The track segments cover only rows outside it, so the order
		 * does not matter.
		 */
		public void paintBar(NokiaGraphics g, int height, int thumb, int x,
				int y0, int y1, int y2) {
			// Draw handle
			// Draw fixed outline for scroll bar
			g.setColor(COLOUR_SCHEME_SCROLLBAR_1);
			g.drawLine(x, y1, x, y2 - 1);
			g.drawLine(x + 1, y1, x + SHADOW_WIDTH + 1, y1);
			g.setColor(COLOUR_SCROLLBAR_2);
			g.drawLine(x + 1, y1 + 1, x + SHADOW_WIDTH + 1, y1 + 1);
			g.drawLine(x + 1, y1 + 2, x + 1, y2 - 2);
			g.setColor(COLOUR_SCROLLBAR_3);
			g.drawLine(x + 2, y1 + 2, x + 2, y2 - 3);
			g.setColor(COLOUR_SCHEME_SCROLLBAR_4);
			g.drawLine(x + SHADOW_WIDTH + 1, y1 + 2, x + SHADOW_WIDTH + 1, y2
					- 2);
			g.drawLine(x + 2, y2 - 2, x + SHADOW_WIDTH + 1, y2 - 2);
			g.setColor(COLOUR_SCROLLBAR_5);
			g.drawLine(x + 1, y2 - 2, x + 1, y2 - 2);

			// Draw bar and shadow
			g.setColor(0x00); // left margin
			g.drawLine(x, y0, x, y1 - 1);
			g.setColor(COLOUR_SCHEME_SCROLLBAR_3);
			g.fillRect(x + 1, y0, BAR_WIDTH, (y1 - y0)); // before thumb
			g.fillRect(x + 1, y2, BAR_WIDTH, (y0 + height - y2)); // after thumb
			g.setColor(COLOUR_SCROLLBAR_SHADOW);
			g.drawLine(x + SHADOW_WIDTH + 1, y0, x + SHADOW_WIDTH + 1, y1 - 1); // before
																				// thumb
			g.drawLine(x + SHADOW_WIDTH + 1, y2, x + SHADOW_WIDTH + 1, y0
					+ height - 1); // after thumb
		}
	}

	/**
	 * Painter for Expression2004 Category
	 * 
	 */
	static class Expression2004BarPainter implements ScrollBarPainter {
		// Colours for scroll bar
		private static final int COLOUR_SCHEME_SCROLLBAR_1 = 215;
		private static final int COLOUR_SCHEME_SCROLLBAR_2 = 227;
		private static final int COLOUR_SCHEME_SCROLLBAR_3 = 0;
		private static final int COLOUR_SCHEME_SCROLLBAR_4 = 230;

		public void paintBar(NokiaGraphics g, int height, int thumb, int x,
				int y0, int y1, int y2) {
			// Draw fixed outline for scroll bar
			g.setColor(COLOUR_SCHEME_SCROLLBAR_4);
			g.drawLine(x + 2, y0, x + 2, y1 - 2);
			g.drawLine(x + 2, y2 + 1, x + 2, y0 + height - 1);
			g.setColor(COLOUR_SCHEME_SCROLLBAR_2);
			g.drawLine(x + 3, y0, x + 3, y1 - 2);
			g.drawLine(x + 3, y2 + 1, x + 3, y0 + height);
			g.setColor(COLOUR_SCHEME_SCROLLBAR_1);
			// Two overlapping fills. The second, one column right and one row down, covers most of
			// the first and leaves its left column and top row as an edge.
			g.fillRect(x, y1 - 1, 3, thumb);
			g.setColor(COLOUR_SCHEME_SCROLLBAR_2);
			g.fillRect(x + 1, y1, 3, thumb);
			g.setColor(COLOUR_SCHEME_SCROLLBAR_3);
			g.fillRect(x + 2, y1 + 2, 1, thumb - 2);

		}
	}

	/**
	 * Painter for Fashion2004 Category
	 * 
	 */
	static class Fashion2004BarPainter implements ScrollBarPainter {
		private static final int BAR_WIDTH = 3;

		// Colours for scroll bar
		private static final int COLOUR_SCHEME_SCROLLBAR_1 = 231;

		public void paintBar(NokiaGraphics g, int height, int thumb, int x,
				int y0, int y1, int y2) {
			// Draw bar and shadow
			g.setColor(0x00);
			// The whole track is cleared first, so the thumb must be painted after it.
			g.fillRect(x, y0, (BAR_WIDTH + 1), height);
			g.setColor(COLOUR_SCHEME_SCROLLBAR_1);
			g.fillRect(x + 1, y1, (BAR_WIDTH), thumb);
		}
	}

	/**
	 * Painter for Cher Category
	 * 
	 */
	static class CherBarPainter implements ScrollBarPainter {
		// Colours for scrollbar
		private static final Color COLOUR_SCROLLBAR_1 = new Color(255, 255, 255);
		private static final Color COLOUR_SCROLLBAR_2 = new Color(232, 232, 232);
		private static final Color COLOUR_SCROLLBAR_3 = new Color(196, 196, 196);
		private static final Color COLOUR_SCROLLBAR_4 = new Color(158, 158, 158);
		private static final Color COLOUR_SCROLLBAR_5 = new Color(122, 122, 122);
		private static final Color COLOUR_SCROLLBAR_6 = new Color(100, 100, 100);

		private static final Color COLOUR_SCROLLBKG_1 = new Color(82, 113, 153);
		private static final Color COLOUR_SCROLLBKG_2 = new Color(109, 129, 172);
		private static final Color COLOUR_SCROLLBKG_3 = new Color(137, 170, 200);
		private static final Color COLOUR_SCROLLBKG_4 = new Color(163, 174, 209);

		private static final int X_OFF = 7;

		int barWidth;

		public CherBarPainter(int w) {
			barWidth = w;

		}

		public void paintBar(NokiaGraphics g, int height, int thumb, int x,
				int y0, int y1, int y2) {
			int bottom = y0 + height;
			// Cher and Gold painters set RGB colours through setDirectColor. Drawing is placed
			// from the right edge: with a width of 10 it starts at x + 3 and spans six columns, to
			// x + 8.
			x += barWidth - X_OFF;

			// Draw scrollbkg background
			g.setDirectColor(COLOUR_SCROLLBKG_1);
			// The outer background columns are one row shorter at each end than the inner ones.
			g.drawLine(x + 1, y0 + 1, x + 1, bottom - 1);
			g.setDirectColor(COLOUR_SCROLLBKG_2);
			g.drawLine(x + 2, y0, x + 2, bottom);
			g.setDirectColor(COLOUR_SCROLLBKG_3);
			g.drawLine(x + 3, y0, x + 3, bottom);
			g.setDirectColor(COLOUR_SCROLLBKG_4);
			g.drawLine(x + 4, y0 + 1, x + 4, bottom - 1);

			// Draw scrollbar

			// Draw fixed outline for scroll bar
			g.setDirectColor(COLOUR_SCROLLBAR_1);
			g.fillRect(x, y1 + 1, 1, thumb - 2);
			g.setDirectColor(COLOUR_SCROLLBAR_2);
			g.fillRect(x + 1, y1, 1, thumb);
			g.setDirectColor(COLOUR_SCROLLBAR_3);
			g.fillRect(x + 2, y1, 1, thumb);
			g.setDirectColor(COLOUR_SCROLLBAR_4);
			g.fillRect(x + 3, y1, 1, thumb);
			g.setDirectColor(COLOUR_SCROLLBAR_5);
			g.fillRect(x + 4, y1, 1, thumb);
			g.setDirectColor(COLOUR_SCROLLBAR_6);
			g.fillRect(x + 5, y1 + 1, 1, thumb);

		}
	}

	/**
	 * Painter used for the DouglasSix layout
	 * 
	 */
	static class GoldBarPainter implements ScrollBarPainter {
		// Colours for scrollbar
		private static final Color COLOUR_SCROLLBAR_3 = new Color(236, 233, 157);
		private static final Color COLOUR_SCROLLBAR_GREY = new Color(255, 255,
				255);
		private static final Color COLOUR_SCROLLBKG_4 = new Color(213, 200, 99);
		private static final int X_OFF = 7;

		int barWidth;

		public GoldBarPainter(int w) {
			barWidth = w;

		}

		public void paintBar(NokiaGraphics g, int height, int thumb, int x,
				int y0, int y1, int y2) {
			int bottom = y0 + height;
			// Same right-edge placement as the Cher painter.
			x += barWidth - X_OFF;

			// Draw scrollbkg background
			g.setDirectColor(COLOUR_SCROLLBKG_4);
			g.drawLine(x + 3, y0 + 1, x + 3, bottom - 1);
			g.drawLine(x + 3, bottom - 1, x + barWidth, bottom - 1);
			g.drawLine(x + 3, bottom, x + barWidth, bottom);

			// Draw scrollbar

			// Draw fixed outline for scroll bar
			g.setDirectColor(COLOUR_SCROLLBAR_GREY);
			g.fillRect(x + 2, y1 + 1, 1, thumb - 2);
			g.setDirectColor(COLOUR_SCROLLBAR_3);
			g.fillRect(x + 3, y1 + 1, 1, thumb - 2);
			g.setDirectColor(COLOUR_SCROLLBKG_4);
			g.fillRect(x + 4, y1 + 1, 1, thumb - 2);

			// clean corner
			g.setDirectColor(COLOUR_SCROLLBKG_4);
			g.fillRect(x + 3, y1, 3, 1);
			g.fillRect(x + 4, y1 + 1, 2, 1);
			g.fillRect(x + 4, y1 + thumb - 2, 2, 1);
			g.fillRect(x + 3, y1 + thumb - 1, 3, 1);

		}
	}

}
