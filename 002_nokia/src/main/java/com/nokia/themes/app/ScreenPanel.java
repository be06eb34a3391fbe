/*
 * Swing component that shows one ThemeScreen at a zoom level, framed by a LinesBorder whose line
 * widths come from the device's screen-frame insets scaled to that zoom. Painting either asks the
 * screen to paint itself or draws an image set through setImage. Zooming in scales the Graphics2D
 * by zoom + 1. Zooming out either scales a set image bilinearly or renders the screen offscreen at
 * device size and box-averages it down by hand. The panel listens to the screen and to its theme
 * properties so it can repaint on change, and it handles file drops for the screen while passing
 * other drags to an optional delegate listener. Sizing, reshaping and painting all read the
 * screen, so a non-null screen must be set first.
 */
package com.nokia.themes.app;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeScreen;
import com.nokia.themes.ThemeScreenListener;
import com.nokia.themes.ThemeView;
import com.nokia.themes.util.DummyImageObserver;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.PropertySetAdapter;
import com.nokia.wtk.util.PropertySetListener;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;
import com.nokia.wtk.util.gui.GUI;
import com.nokia.wtk.util.gui.LinesBorder;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;

class ScreenPanel extends JComponent {

	private ThemeScreenListener screenListener;

	private ThemeScreen screen;

	private Image image;

	/**
	 * A zoom of 0 draws at device size. A positive n draws at n + 1 times device size, and a
	 * negative n at 1 / (1 - n): zoom 2 triples the size, while zoom -1 halves it.
	 */
	private int zoom = 0;

	/**
	 * These are the device's frame insets at device scale; updateScreenBorderInsets scales them
	 * into screenBorder for the current zoom.
	 */
	private Insets screenInsets;

	private LinesBorder screenBorder;

	private PropertySetListener themeListener;

	/**
	 * Receives the drag events whose data is not a file list; while it is null, such drags and
	 * drops are rejected.
	 */
	private DropTargetListener dropTargetListener;

	/*
	 * Constructor.
	 */
	ScreenPanel(ThemeScreen screen) {
		// this() must run first so that themeListener exists before setScreen registers it with
		// the theme properties.
		this();
		setScreen(screen);
	}

	ScreenPanel() {
		setDoubleBuffered(false);
		putClientProperty("ShadowBorder.drawBackground", Boolean.TRUE);
		putClientProperty("ShadowBorder.useParentBackground", Boolean.TRUE);
		setBackground(Color.white);

	    themeListener = new ThemeListener();

		// The DropTarget attaches itself to this component and accepts only move actions;
		// DTListener decides per event whether to handle the drag or forward it.
		new DropTarget(this, DnDConstants.ACTION_MOVE,
			new DTListener());
	}

	void setDropTargetListener(DropTargetListener dropTargetListener) {
		this.dropTargetListener = dropTargetListener;
	}

	int getZoom() {
		return zoom;
	}

	/**
	 * The border insets are recomputed before invalidating because getInsets, and with it the
	 * preferred size and reshape, depend on the zoom.
	 */
	void setZoom(int zoom) {
		if (this.zoom != zoom) {
			this.zoom = zoom;
			updateScreenBorderInsets();
			invalidate();
			repaint();
		}
	}

	/**
	 * Scales the frame insets the same way as the screen, but rounds to nearest when zoomed out
	 * and clamps each side to at least 1 so the frame stays visible; at zoom 0 or above, a zero
	 * inset stays zero.
	 */
	private void updateScreenBorderInsets() {
		if (screenBorder != null) {
			if (zoom > 0) {
				screenBorder.setBorderInsets(
					(zoom + 1) * screenInsets.top,
					(zoom + 1) * screenInsets.left,
					(zoom + 1) * screenInsets.bottom,
					(zoom + 1) * screenInsets.right);
			}
			else if (zoom < 0) {
				// For example, top 3 at zoom -1 gives (int)(3 / 2.0 + 0.5) = 2, and top 1 at zoom
				// -3 gives (int)(0.25 + 0.5) = 0, which is then clamped to 1.
				int top = (int)(screenInsets.top / (1.0 - (double)zoom) + 0.5);
				int left = (int)(screenInsets.left / (1.0 - (double)zoom) + 0.5);
				int bottom = (int)(screenInsets.bottom / (1.0 - (double)zoom) + 0.5);
				int right = (int)(screenInsets.right / (1.0 - (double)zoom) + 0.5);
				screenBorder.setBorderInsets(
					top > 0 ? top : 1, left > 0 ? left : 1,
					bottom > 0 ? bottom : 1, right > 0 ? right : 1);
			}
			else {
				screenBorder.setBorderInsets(screenInsets);
			}
		}
	}

	/**
	 * The size is the device size mapped through deviceToScreen plus the border insets. For
	 * example, a 176x208 device at zoom -1 with a 1-pixel frame gives 90x106.
	 */
	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		ThemeDevice device = screen.getDevice();
		Dimension d = new Dimension(device.getWidth(), device.getHeight());
		d.width = deviceToScreen(d.width) + insets.left + insets.right;
		d.height = deviceToScreen(d.height) + insets.top + insets.bottom;
		return d;
	}

	/**
	 * The minimum and maximum sizes equal the preferred size, so layouts cannot stretch or shrink
	 * the panel.
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
    
    public void updateUI () {
        super.updateUI();
        // The screen is told about look-and-feel changes too; the null check covers a panel that
        // has no screen yet.
        if (screen!=null)
            screen.updateUI();
    }
    
	void setImage(Image image) {
		// A non-null image is drawn instead of the screen's own painting. Only the interior is
		// repainted, so the border is left as it is.
		this.image = image;
		repaintScreen();
	}

	ThemeScreen getScreen() {
		return screen;
	}

	public String getToolTipText() {
		return screen.getScreenInfo().getDescription();
	}

    /**
     * Returns null when the screen is not attached to a view, so callers must check before adding
     * or removing listeners.
     */
    private PropertySet getThemeProperties() {
        ThemeView view = screen.getView();
        if (view != null)
            return view.getTheme().getThemeProperties();
        return null;
    }

	/**
	 * Does nothing when given the same screen. The old theme listener is removed while this.screen
	 * still holds the old screen, because getThemeProperties reads that field. The new listener is
	 * added only after the field is reassigned, for the same reason.
	 */
	void setScreen(ThemeScreen screen) {
		if (this.screen != screen) {
			if (this.screen != null) {

                PropertySet pSet = getThemeProperties();
                if (pSet != null)
                    pSet.removePropertySetListener(themeListener);

				this.screen.removeScreenListener(screenListener);
				this.screen.setParent(null);
			}
			this.screen = screen;
			if (this.screen == null) {
				screenListener = null;
				screenInsets = null;
				screenBorder = null;
				setBorder(null);
			}
			else {

                PropertySet pSet = getThemeProperties();
                if (pSet != null)
                    pSet.addPropertySetListener(themeListener);

				// The listener records the frame color at registration time; screenChanged
				// compares against it to choose between a full repaint and a partial one.
				screenListener = new ScreenListener(this.screen);
				this.screen.addScreenListener(screenListener);
				screenInsets =
					this.screen.getDevice().getScreenFrameInsets();
				screenBorder = new LinesBorder(
					this.screen.getScreenFrameColor());
				// The insets are set for the current zoom before the border is installed, so the
				// first layout sees the right size.
				updateScreenBorderInsets();
				setBorder(screenBorder);
				this.screen.setParent(this);
			}
			repaint();
		}
	}

	public void setAutoscrolls(boolean autoscrolls) {
		// Enabling the mouse-motion event mask makes the component receive motion events even when
		// no motion listener is registered.
		if (autoscrolls) enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		super.setAutoscrolls(autoscrolls);
	}

	/*
	 * Internal methods
	 */
	private void repaintScreen() {
		// The repaint is limited to the area inside the border. It is skipped while that area is
		// empty, for example before the first layout when width and height are 0.
		Insets insets = getInsets();
		int w = getWidth() - insets.left - insets.right;
		int h = getHeight() - insets.top - insets.bottom;
		if (w > 0 && h > 0) {
			repaint(insets.left, insets.top, w, h);
		}
	}

	public void paintComponent(Graphics graphics) {
		Color c = graphics.getColor();
        graphics.setColor(getBackground());
        // The whole component, including the border area, is filled with the background before the
        // screen is painted on top; the caller's color is restored afterwards.
        graphics.fillRect(0, 0, getWidth(), getHeight());
		paintScreen((Graphics2D) graphics);
		graphics.setColor(c);
	}

    /**
     * The requested width and height are ignored: the bounds always match the scaled device size
     * plus insets, and only the position is honored.
     */
    public void reshape(int x, int y, int width, int height) {
		Insets insets = getInsets();
        ThemeDevice device = screen.getDevice();
        super.reshape(x, y,
			deviceToScreen(device.getWidth()) + insets.left + insets.right,
			deviceToScreen(device.getHeight()) + insets.top + insets.bottom);
    }

	/**
	 * Zooming out rounds up, so a partial pixel still counts as one. For example, v = 175 at zoom
	 * -1 gives 87 remainder 1, so the result is 88, while zoom 2 gives 525.
	 */
	private int deviceToScreen(int v) {
		if (zoom > 0) return v * (zoom + 1);
		else if (zoom < 0) return v / (1 - zoom) + (v % (1 - zoom) > 0 ? 1 : 0);
		else return v;
	}

	/*
	 * Fast scaling requires that srcWidth is an integral multiple of dstWidth
	 * and that srcHeight is an integral multiple of dstHeight. Each destination
	 * pixel is the average of the corresponding box of source pixels.
	 */
	private static void fastScale(int srcWidth, int srcHeight, int dstWidth,
		int dstHeight, int[] rgbSrc, int[] rgbDst) {

		// The precondition is enforced here, so dimensions that do not divide exactly fail with an
		// exception instead of producing a skewed picture.
		if (srcWidth % dstWidth != 0 || srcHeight % dstHeight != 0)
			throw new IllegalArgumentException();

		// These are the box sizes. Scaling 176x208 to 88x104 gives 2x2 boxes, so each output
		// channel is the rounded mean of 4 source values.
		int intX = srcWidth / dstWidth;
		int intY = srcHeight / dstHeight;
		int squareIntXY = intX * intY;

		for (int y = 0; y < dstHeight; y++) {

			int sy0 = y * intY;
			int sy1 = (y + 1) * intY;

			for (int x = 0; x < dstWidth; x++) {
                int sx0 = x * intX;
                int sx1 = (x + 1) * intX;

                /* First compute box by sampling original */
                int boxA = 0, boxR = 0, boxG = 0, boxB = 0;
                for (int sy = sy0; sy < sy1; sy++) {
					for (int sx = sx0; sx < sx1; sx++) {
						int argb = rgbSrc[sx + sy * srcWidth];
						boxA += (argb >> 24) & 0xFF;
						boxR += (argb >> 16) & 0xFF;
						boxG += (argb >> 8) & 0xFF;
						boxB += argb & 0xFF;
					}
                }

                boxA = (int)((double)boxA / (double)squareIntXY + 0.5);
                boxR = (int)((double)boxR / (double)squareIntXY + 0.5);
                boxG = (int)((double)boxG / (double)squareIntXY + 0.5);
                boxB = (int)((double)boxB / (double)squareIntXY + 0.5);

                // Each channel is clamped to 8 bits before it is packed back into one ARGB int.
                if (boxA > 255) boxA = 255;
                if (boxR > 255) boxR = 255;
                if (boxG > 255) boxG = 255;
                if (boxB > 255) boxB = 255;

                rgbDst[x + y * dstWidth] =
					(boxA << 24) | (boxR << 16) | (boxG << 8) | boxB;
			}
		}
	}

	/**
	 * Area-weighted averaging for ratios that are not whole numbers. Each destination pixel covers
	 * the source rectangle from sx0 to sx1 and from sy0 to sy1. Source pixels fully inside that
	 * rectangle count with weight 1, partly covered edge pixels count by the covered fraction, and
	 * corner pixels count by the product of the two fractions.
	 */
	private static void slowScale(int srcWidth, int srcHeight, int dstWidth,
		int dstHeight, int[] rgbSrc, int[] rgbDst) {

		// This is the area of one destination pixel measured in source pixels, used as the divisor
		// for the weighted sums. For 175x175 scaled to 88x88 it is about 1.989 squared, or 3.955.
		double dstSquare = (double)srcHeight / (double)dstHeight * 
			srcWidth / dstWidth;

		for (int y = 0; y < dstHeight; y++) {

			double sy0 = (double)y * srcHeight / dstHeight;
			double sy1 = (double)(y + 1) * srcHeight / dstHeight;
			// intSy0 to intSy1 is the range of fully covered rows. ceilSy0 and ceilSy1 are the
			// covered fractions of the partial rows above and below that range, and each is 0 when
			// the boundary lands on an integer.
			int intSy0 = (int)Math.ceil(sy0);
			int intSy1 = (int)Math.floor(sy1);
			double ceilSy0 = (double)intSy0 - sy0;
			double ceilSy1 = sy1 - (double)intSy1;

			for (int x = 0; x < dstWidth; x++) {

				double sumA = 0.0, sumR = 0.0, sumG = 0.0, sumB = 0.0;
				double sx0 = (double)x * srcWidth / dstWidth;
				double sx1 = (double)(x + 1) * srcWidth / dstWidth;
				// With 175 scaled to 88 and x = 0, sx0 is 0 and sx1 is about 1.989. Column 0 is
				// full (ceilSx0 is 0), and column 1 is partial with a weight of about 0.989.
				int intSx0 = (int)Math.ceil(sx0);
				int intSx1 = (int)Math.floor(sx1);
				double ceilSx0 = (double)intSx0 - sx0;
				double ceilSx1 = sx1 - (double)intSx1;

				/* Now do the corners */
				if (ceilSy0 > 0.0) {
					if (ceilSx0 > 0.0) {
						int argb = rgbSrc[(int)sx0 + (int)sy0 * srcWidth];
						sumA += ((argb >> 24) & 0xFF) * ceilSx0 * ceilSy0;
						sumR += ((argb >> 16) & 0xFF) * ceilSx0 * ceilSy0;
						sumG += ((argb >> 8) & 0xFF) * ceilSx0 * ceilSy0;
						sumB += (argb & 0xFF) * ceilSx0 * ceilSy0;
					}
					if (sx1 < srcWidth && ceilSx1 > 0.0) {
						int argb = rgbSrc[(int)(sx1 + 0.5) + (int)sy0 * srcWidth];
						sumA += ((argb >> 24) & 0xFF) * ceilSx1 * ceilSy0;
						sumR += ((argb >> 16) & 0xFF) * ceilSx1 * ceilSy0;
						sumG += ((argb >> 8) & 0xFF) * ceilSx1 * ceilSy0;
						sumB += (argb & 0xFF) * ceilSx1 * ceilSy0;
					}

					/* Now do top row */
					int sy = (int)sy0;
					// Fully covered columns in the partial top row are weighted only by the row's
					// covered fraction.
					for (int sx = intSx0; sx < intSx1; sx++) {
						int argb = rgbSrc[sx + sy * srcWidth];
						sumA += ((argb >> 24) & 0xFF) * ceilSy0;
						sumR += ((argb >> 16) & 0xFF) * ceilSy0;
						sumG += ((argb >> 8) & 0xFF) * ceilSy0;
						sumB += (argb & 0xFF) * ceilSy0;
					}
				}

				/* Now do the other corners */
				if (ceilSy1 > 0.0) {
					if (sx1 < srcWidth && sy1 < srcHeight && 
						ceilSx1 > 0.0) {
						int argb = rgbSrc[(int)(sx1 + 0.5) +
							(int)(sy1 + 0.5) * srcWidth];
						sumA += ((argb >> 24) & 0xFF) * ceilSx1 * ceilSy1;
						sumR += ((argb >> 16) & 0xFF) * ceilSx1 * ceilSy1;
						sumG += ((argb >> 8) & 0xFF) * ceilSx1 * ceilSy1;
						sumB += (argb & 0xFF) * ceilSx1 * ceilSy1;
					}
					if (sy1 < srcHeight && ceilSx0 > 0.0) {
						int argb = rgbSrc[(int)sx0 +
							(int)(sy1 + 0.5) * srcWidth];
						sumA += ((argb >> 24) & 0xFF) * ceilSx0 * ceilSy1;
						sumR += ((argb >> 16) & 0xFF) * ceilSx0 * ceilSy1;
						sumG += ((argb >> 8) & 0xFF) * ceilSx0 * ceilSy1;
						sumB += (argb & 0xFF) * ceilSx0 * ceilSy1;
					}

					/* Now do bottom row */
					for (int sx = intSx0; sx < intSx1; sx++) {
						int argb = rgbSrc[sx + intSy1 * srcWidth];
						sumA += ((argb >> 24) & 0xFF) * ceilSy1;
						sumR += ((argb >> 16) & 0xFF) * ceilSy1;
						sumG += ((argb >> 8) & 0xFF) * ceilSy1;
						sumB += (argb & 0xFF) * ceilSy1;
					}
				}

				/* Now do left */
				if (ceilSx0 > 0.0) {
					int sx = (int)sx0;
					for (int sy = intSy0; sy < intSy1; sy++) {
						int argb = rgbSrc[sx + sy * srcWidth];
						sumA += ((argb >> 24) & 0xFF) * ceilSx0;
						sumR += ((argb >> 16) & 0xFF) * ceilSx0;
						sumG += ((argb >> 8) & 0xFF) * ceilSx0;
						sumB += (argb & 0xFF) * ceilSx0;
					}
				}

				/* Now do right */
				if (ceilSx1 > 0.0) {
					int sx = (int)sx1;
					for (int sy = intSy0; sy < intSy1; sy++) {
						int argb = rgbSrc[sx + sy * srcWidth];
						sumA += ((argb >> 24) & 0xFF) * ceilSx1;
						sumR += ((argb >> 16) & 0xFF) * ceilSx1;
						sumG += ((argb >> 8) & 0xFF) * ceilSx1;
						sumB += (argb & 0xFF) * ceilSx1;
					}
				}

				/* Now do center */
				for (int sy = intSy0; sy < intSy1; sy++) {
					for (int sx = intSx0; sx < intSx1; sx++) {
						int argb = rgbSrc[sx + sy * srcWidth];
						sumA += (argb >> 24) & 0xFF;
						sumR += (argb >> 16) & 0xFF;
						sumG += (argb >> 8) & 0xFF;
						sumB += argb & 0xFF;
					}
				}

				// Dividing by the pixel's area turns the weighted sums into averages; the result
				// is then rounded and clamped like in fastScale.
				int boxA = (int)(sumA / dstSquare + 0.5);
                int boxR = (int)(sumR / dstSquare + 0.5);
                int boxG = (int)(sumG / dstSquare + 0.5);
                int boxB = (int)(sumB / dstSquare + 0.5);

				if (boxA > 255) boxA = 255;
                if (boxR > 255) boxR = 255;
                if (boxG > 255) boxG = 255;
                if (boxB > 255) boxB = 255;

				rgbDst[x + y * dstWidth] =
					(boxA << 24) | (boxR << 16) | (boxG << 8) | boxB;
			}
		}
	}

	/**
	 * Valid only when zoomed out. It reads the device-size pixels and uses fastScale when both
	 * dimensions divide exactly, otherwise slowScale. For example, 176 at zoom -1 gives 88 and
	 * takes the fast path, while at zoom -2 it gives 59 and takes the slow one.
	 */
	private Image scaleDown(BufferedImage image) {

		if (zoom >= 0) {
			throw new IllegalStateException("non-negative zoom");
		}

		ImageObserver obs = DummyImageObserver.getInstance();

		ThemeDevice device = screen.getDevice();
		int srcWidth = device.getWidth(), srcHeight = device.getHeight();
		int dstWidth = deviceToScreen(srcWidth);
		int dstHeight = deviceToScreen(srcHeight);

		// For a TYPE_INT_ARGB image this yields one packed ARGB int per pixel in row-major order,
		// the layout both scalers index as x + y * width.
		int[] rgbSrc = (int[])image.getWritableTile(0, 0).getDataElements(
			0, 0, srcWidth, srcHeight, null);
		int[] rgbDst = new int[dstWidth * dstHeight];

		if (srcWidth % dstWidth == 0 && srcHeight % dstHeight == 0) {
			fastScale(srcWidth, srcHeight, dstWidth, dstHeight,
				rgbSrc, rgbDst);
		}
		else {
			slowScale(srcWidth, srcHeight, dstWidth, dstHeight,
				rgbSrc, rgbDst);
		}

		// The scaled pixels are wrapped in a MemoryImageSource, and the toolkit turns them into an
		// Image that paintScreen can draw.
		MemoryImageSource source = new MemoryImageSource(
			dstWidth, dstHeight, rgbDst, 0, dstWidth);
		return Toolkit.getDefaultToolkit().createImage(source);
	}

	/**
	 * Paints only where the interior overlaps the current clip. The rendering hints are saved as a
	 * copy and restored at the end, together with the clip and the transform, so the caller's
	 * Graphics is left as it was found.
	 */
	private void paintScreen(Graphics2D g) {

		Insets insets = getInsets();

		Rectangle oldClip = g.getClipBounds();
		Rectangle clip = new Rectangle(insets.left, insets.top,
			getWidth() - insets.left - insets.right,
			getHeight() - insets.top - insets.bottom);
		if (GUI.intersect(clip, oldClip)) {

			RenderingHints oldhints =
				(RenderingHints)g.getRenderingHints().clone();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
			g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
			g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
				RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

			screen.setParent(this);
			g.setClip(clip);

			/*
			 * When zoomed out without an image, the screen is painted at
			 * device size into an offscreen image, which is then scaled down
			 * by hand and drawn.
			 */

			if (zoom == 0) {
				if (image == null) {
					screen.paintScreen(g, insets.left, insets.top);
				}
				else {
					ImageObserver obs = DummyImageObserver.getInstance();
					int w = image.getWidth(obs), h = image.getHeight(obs);
					g.drawImage(image, insets.left, insets.top, w, h, obs);
				}
			}
			else {

				AffineTransform oldtransform = g.getTransform();
				// The translate comes before any scale, so the inset offset stays in panel pixels
				// and only the screen content is zoomed.
				g.translate(insets.left, insets.top);

				if (image == null) {
					// Nearest-neighbor interpolation turns each device pixel into a solid (zoom +
					// 1)-pixel square.
					g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
					if (zoom > 0) {
						g.scale(zoom + 1, zoom + 1);
						screen.paintScreen(g, 0, 0);
					}
					else {
						ThemeDevice device = screen.getDevice();
                        ImageObserver obs =
							DummyImageObserver.getInstance();
						BufferedImage bi = new BufferedImage(
							device.getWidth(), device.getHeight(),
							BufferedImage.TYPE_INT_ARGB);
						Graphics2D g2 = bi.createGraphics();
						// The offscreen image is filled with the background first, so areas the
						// screen leaves transparent are averaged with the background rather than
						// with zero alpha.
						g2.setColor(getBackground());
						g2.fillRect(0, 0, device.getWidth(), device.getHeight());
						screen.paintScreen(g2, 0, 0);
						g2.dispose();
						g.drawImage(scaleDown(bi), 0, 0, obs);
					}
				}
				else {

					if (zoom > 0) {
						g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
							RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
						g.scale(zoom + 1, zoom + 1);
					}
					else {
						g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
							RenderingHints.VALUE_INTERPOLATION_BILINEAR);
						// A set image is shrunk by the Graphics2D transform with bilinear
						// interpolation instead of going through scaleDown. For example, zoom -1
						// scales by 0.5.
						g.scale(1 / (1 - (double)zoom), 1 / (1 - (double)zoom));
					}

					ImageObserver obs = DummyImageObserver.getInstance();
					int w = image.getWidth(obs), h = image.getHeight(obs);
					g.drawImage(image, 0, 0, w, h, obs);
				}

				g.setTransform(oldtransform);
			}

			g.setClip(oldClip);
			g.setRenderingHints(oldhints);
		}
	}

	/*
	 * Listeners.
	 */
	private class ThemeListener extends PropertySetAdapter {
		/**
		 * A change to the theme properties may change the frame color, so the border color is
		 * refreshed and the whole component, border included, is repainted.
		 */
		public void propertySetChanged(PropertySet pset) {
			screenBorder.setLineColor(screen.getScreenFrameColor());
			repaint();
		}
	}

	private class ScreenListener implements ThemeScreenListener {

		private Color frameColor;

		ScreenListener(ThemeScreen screen) {
			frameColor = screen.getScreenFrameColor();
		}

		public void screenShown(ThemeScreen screen) {
		}

		public void screenHidden(ThemeScreen screen) {
		}

		/**
		 * If the frame color no longer matches the recorded one, everything is repainted.
		 * Otherwise the changed device rectangle is mapped to panel pixels and grown by one pixel
		 * to cover rounding. For example, at zoom 1, x = 10 and width 20 give sx = left + 19 and
		 * sw = 41.
		 */
		public void screenChanged(ThemeScreen screen, int x, int y,
			int width, int height) {
			if (!screen.getScreenFrameColor().equals(frameColor)) {
				repaint();
			}
			else {
				Insets insets = getInsets();
				int sx = insets.left + Math.max(deviceToScreen(x) - 1, 0);
				int sy = insets.top + Math.max(deviceToScreen(y) - 1, 0);
				int sw = deviceToScreen(width) + 1;
				int sh = deviceToScreen(height) + 1;
				repaint(sx, sy, sw, sh);
			}
		}
	}

	private class DTListener implements DropTargetListener {

		/**
		 * Set when a file drag has been accepted, so that dragExit consumes the exit instead of
		 * forwarding it to the delegate.
		 */
		private boolean in = false;

		/**
		 * Returns true when the event was handled here: file-list drags are accepted or rejected
		 * depending on the screen, and everything else is rejected when there is no delegate. A
		 * NullPointerException during the check is caught and only traced on Java 1.4 or later,
		 * and the event then follows the delegate path.
		 */
		private boolean drag(DropTargetDragEvent dtde) {
            // file drops are handled here, anything else goes to dropTargetListener
            try {
                if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    if (screen != null && screen.acceptsFileDrop()) {
                        dtde.acceptDrag(DnDConstants.ACTION_MOVE);
                        in = true;
                    }
                    else {
                        dtde.rejectDrag();
                    }
                    return true;
                }
            } catch (NullPointerException npe) {
                if (Utils.is1dot4orBetter()) {
                    Trace.printStackTrace(npe);
                }
            }
			if (dropTargetListener == null) {
				dtde.rejectDrag();
				return true;
			}
			else {
				return false;
			}
		}

		public void dragEnter(DropTargetDragEvent dtde) {
			if (drag(dtde)) {
				Trace.Debug.println("ScreenPanel: dragEnter");
			}
			else if (dropTargetListener != null) {
				dropTargetListener.dragEnter(dtde);
			}
		}

		public void dragOver(DropTargetDragEvent dtde) {
			if (!drag(dtde) && dropTargetListener != null) {
				dropTargetListener.dragOver(dtde);
			}
		}

		public void dropActionChanged(DropTargetDragEvent dtde) {
			if (!drag(dtde) && dropTargetListener != null) {
				dropTargetListener.dropActionChanged(dtde);
			}
		}

		/**
		 * The exit is forwarded only if this listener did not accept the drag itself.
		 */
		public void dragExit(DropTargetEvent dte) {
			if (in) {
				Trace.Debug.println("ScreenPanel: dragExit");
				in = false;
			}
			else if (dropTargetListener != null) {
				dropTargetListener.dragExit(dte);
			}
		}

		/**
		 * A file-list drop is accepted whenever a screen is set. Exactly one file goes to
		 * screen.dropFile, whose result becomes the completion status. Any other number of files
		 * completes as success without any action, and an exception completes the drop as failed.
		 */
		public void drop(DropTargetDropEvent dtde) {

			if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {

				Trace.Debug.println("ScreenPanel: drop");

				if (screen != null) {

					dtde.acceptDrop(DnDConstants.ACTION_MOVE);

					try {

						List l = (List)dtde.getTransferable().
							getTransferData(DataFlavor.javaFileListFlavor);
						if (l.size() == 1) {
							dtde.dropComplete(screen.dropFile((File)l.get(0)));
						}
						else {
							dtde.dropComplete(true);
						}

					}
					catch (Exception e) {
						Trace.printStackTrace(e);
						dtde.dropComplete(false);
					}
				}
				else {
					dtde.rejectDrop();
				}
			}
			else if (dropTargetListener != null) {
				dropTargetListener.drop(dtde);
			}
			else {
				dtde.rejectDrop();
			}
		}
	}
}
