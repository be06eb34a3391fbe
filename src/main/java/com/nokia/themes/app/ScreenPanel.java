/*
 * Displays a ThemeScreen, or an image set in its place, inside a frame border, at an integer zoom
 * level, and accepts dropped files. setScreen attaches listeners to the screen and its theme
 * properties and builds a LinesBorder from the device frame insets and colour; setZoom rescales
 * those insets. paintComponent fills the background and calls paintScreen, which clips to the area
 * inside the border and magnifies through the Graphics2D transform. To shrink the screen itself,
 * it renders at device size and averages pixels with fastScale or slowScale. Screen change events
 * repaint only the changed rectangle mapped through deviceToScreen, and theme property changes
 * recolour the border; drags carrying file lists are handled here and all other drags go to an
 * optional delegate listener.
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
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;

class ScreenPanel extends JComponent {

  private ThemeScreenListener screenListener;
  private ThemeScreen screen;
  /**
   * When non-null, this image is painted in place of the screen's own rendering, scaled by the
   * same zoom rules.
   */
  private Image image;

  /**
   * Zoom 0 is 1:1, a positive n magnifies by n+1 (1 gives 2x), and a negative n shrinks by 1-n (-1
   * gives half size, -2 a third).
   */
  private int zoom = 0;
  /**
   * Frame insets at zoom 0, taken from the device; screenBorder holds the zoom-scaled copy, and
   * both are null while there is no screen.
   */
  private Insets screenInsets;
  private LinesBorder screenBorder;
  private PropertySetListener themeListener;
  /**
   * Delegate for drags and drops that do not carry a file list; may stay null, in which case such
   * drags are rejected.
   */
  private DropTargetListener dropTargetListener;

  ScreenPanel(ThemeScreen s) {
    // The no-argument constructor must run first so that themeListener exists before setScreen
    // registers it with the theme properties.
    this();
    setScreen(s);
  }

  ScreenPanel() {
    setDoubleBuffered(false);
    putClientProperty("ShadowBorder.drawBackground", Boolean.TRUE); //$NON-NLS-1$
    putClientProperty("ShadowBorder.useParentBackground", Boolean.TRUE); //$NON-NLS-1$
    setBackground(Color.white);
    themeListener = new ThemeListener();
    // The DropTarget registers itself with this component, so no reference needs to be kept; only
    // move actions are offered.
    new DropTarget(this, DnDConstants.ACTION_MOVE, new DTListener());
  }

  void setDropTargetListener(DropTargetListener listener) {
    dropTargetListener = listener;
  }

  int getZoom() {
    return zoom;
  }

  /**
   * Setting the same zoom again does nothing; otherwise the border insets are rescaled before
   * invalidate, so the next layout sees the new size.
   */
  void setZoom(int n) {
    if (zoom != n) {
      zoom = n;
      updateScreenBorderInsets();
      invalidate();
      repaint();
    }
  }
  
  private void updateScreenBorderInsets() {
    if (screenBorder != null) {
      if (zoom > 0) {
        screenBorder.setBorderInsets((zoom + 1) * screenInsets.top, (zoom + 1) *
                                     screenInsets.left, (zoom + 1) * screenInsets.bottom, 
                                     (zoom + 1) * screenInsets.right);
      } 
      else if (zoom < 0) {
        // Shrinking divides each inset by 1-zoom, rounds to nearest and keeps at least 1 pixel so
        // the frame stays visible: an inset of 1 at zoom -3 gives 1/4+0.5 = 0.75, truncated to 0,
        // then raised to 1.
        int top = (int)((screenInsets.top / (1.0 - zoom)) + 0.5);
        int left = (int)((screenInsets.left / (1.0 - zoom)) + 0.5);
        int bottom = (int)((screenInsets.bottom / (1.0 - zoom)) + 0.5);
        int right = (int)((screenInsets.right / (1.0 - zoom)) + 0.5);
        screenBorder.setBorderInsets(Math.max(top,1), Math.max(left,1), 
                                     Math.max(bottom,1), Math.max(right,1));
      }
      else {
        screenBorder.setBorderInsets(screenInsets);
      }
    }
  }

  /**
   * Size is fixed by the device size through deviceToScreen plus the border insets, for example a
   * 176-pixel-wide device at zoom 1 with 2-pixel side insets gives 356; a screen must be set
   * before this is called.
   */
  public Dimension getPreferredSize() {
    Insets insets = getInsets();
    ThemeDevice device = screen.getDevice();
    Dimension d = new Dimension(device.getWidth(), device.getHeight());
    d.width = deviceToScreen(d.width) + insets.left + insets.right;
    d.height = deviceToScreen(d.height) + insets.top + insets.bottom;
    return d;
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  /**
   * Passes look-and-feel changes on to the screen so its own rendering can follow.
   */
  public void updateUI() {
    super.updateUI();
    if (screen != null) {
      screen.updateUI();
    }
  }

  /**
   * Only the interior is repainted; the border is unchanged by a new image.
   */
  void setImage(Image img) {
    image = img;
    repaintScreen();
  }

  ThemeScreen getScreen() {
    return screen;
  }

  public String getToolTipText() {
    return screen.getScreenInfo().getDescription();
  }

  /**
   * Returns null when the screen has no view, so listeners are attached only to screens that
   * belong to a theme view.
   */
  private PropertySet getThemeProperties() {
    ThemeView view = screen.getView();
    if (view != null) {
      return view.getTheme().getThemeProperties();
    }
    return null;
  }
  
  void setScreen(ThemeScreen s) {
    if (screen != s) {
      if (screen != null) {
        // The old screen's properties are looked up before the field is reassigned, because
        // getThemeProperties reads the screen field.
        PropertySet themeProps = getThemeProperties();
        if (themeProps != null) {
          themeProps.removePropertySetListener(themeListener);
        }
        screen.removeScreenListener(screenListener);
        screen.setParent(null);
      }
      screen = s;
      if (screen == null) {
        screenListener = null;
        screenInsets = null;
        screenBorder = null;
        setBorder(null);
      } 
      else {
        PropertySet themeProps = getThemeProperties();
        if (themeProps != null) {
          themeProps.addPropertySetListener(themeListener);
        }
        screenListener = new ScreenListener(screen);
        screen.addScreenListener(screenListener);
        ThemeDevice device = screen.getDevice();
        screenInsets = device.getScreenFrameInsets();
        // The border's colour is fixed here from the screen; later colour changes arrive through
        // ThemeListener or ScreenListener.
        screenBorder = new LinesBorder(screen.getScreenFrameColor());
        updateScreenBorderInsets();
        setBorder(screenBorder);
        screen.setParent(this);
      }
      repaint();
    }
  }

  public void setAutoscrolls(boolean autoscrolls) {
    if (autoscrolls) {
      // Mouse motion events are enabled so drags reach the component and drive autoscrolling even
      // when no motion listener is registered.
      enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }
    super.setAutoscrolls(autoscrolls);
  }

  private void repaintScreen() {
    Insets insets = getInsets();
    // The interior excludes the border; when it has no area, nothing is repainted.
    int w = getWidth() - insets.left - insets.right;
    int h = getHeight() - insets.top - insets.bottom;
    if (w > 0 && h > 0) {
      repaint(insets.left, insets.top, w, h);
    }
  }

  public void paintComponent(Graphics g) {
    Color saveColor = g.getColor();
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    paintScreen((Graphics2D)g);
    g.setColor(saveColor);
  }

  public void reshape(int x, int y, int w, int h) {
    Insets insets = getInsets();
    ThemeDevice device = screen.getDevice();
    w = deviceToScreen(device.getWidth()) + insets.left + insets.right;
    h = deviceToScreen(device.getHeight()) + insets.top + insets.bottom;
    super.reshape(x, y, w, h);
  }

  /**
   * Maps a device-pixel length to a displayed length; shrinking rounds up, so 176 at zoom -2 gives
   * 176/3 = 58 remainder 2, hence 59, and at zoom 1 gives 352.
   */
  private int deviceToScreen(int x) {
    if (zoom > 0) {
      return x * (zoom + 1);
    } 
    else if (zoom < 0) {
        return (x / (1 - zoom)) + ((x % (1 - zoom) > 0) ? 1 : 0);
    } 
    else {
      return x;
    }
  }

  /**
   * Box filter for exact integer ratios: each destination pixel is the rounded mean of an nx-by-ny
   * block of source pixels, averaged per ARGB channel; for 176 to 88 each output averages a 2x2
   * block of 4 pixels. Ratios that do not divide evenly throw IllegalArgumentException.
   */
  private static void fastScale(int w1, int h1, int w2, int h2, int[] src, int[] dest) {
    if (w1 % w2 == 0 && h1 % h2 == 0) {
      int nx = w1 / w2;
      int ny = h1 / h2;
      int area = nx * ny;
      for (int y = 0; y < h2; y++) {
        int y1 = y * ny;
        int y2 = (y + 1) * ny;
        for (int x = 0; x < w2; x++) {
          int x1 = x * nx;
          int x2 = (x + 1) * nx;
          int a1 = 0;
          int r1 = 0;
          int g1 = 0;
          int b1 = 0;
          for (int iy = y1; iy < y2; iy++) {
            for (int ix = x1; ix < x2; ix++) {
              int rgb = src[ix + iy * w1];
              a1 += (rgb >> 24) & 0xff;
              r1 += (rgb >> 16) & 0xff;
              g1 += (rgb >> 8) & 0xff;
              b1 += rgb & 0xff;
            }
          }
          int a2 = (int)(((double)a1 / area) + 0.5);
          int r2 = (int)(((double)r1 / area) + 0.5);
          int g2 = (int)(((double)g1 / area) + 0.5);
          int b2 = (int)(((double)b1 / area) + 0.5);
          if (a2 > 255) {
            a2 = 255;
          }
          if (r2 > 255) {
            r2 = 255;
          }
          if (g2 > 255) {
            g2 = 255;
          }
          if (b2 > 255) {
            b2 = 255;
          }
          // Channels are repacked in ARGB order, the layout MemoryImageSource expects by default.
          dest[x + (y * w2)] = (a2 << 24) | (r2 << 16) | (g2 << 8) | b2;
        }
      }
    } 
    else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Area-weighted average for non-integer ratios: each destination pixel covers the source
   * rectangle from x1 to x2 and y1 to y2 in fractional coordinates. Fully covered source pixels
   * count with weight 1, partly covered edge pixels with their covered fraction, corners with the
   * product of both fractions, and the sum is divided by the source area per destination pixel.
   */
  private static void slowScale(int w1, int h1, int w2, int h2, int[] src, int[] dest) {
    double area = (((double)h1 / h2) * w1) / w2;
    for (int y = 0; y < h2; y++) {
      double y1 = (y * (double)h1) / h2;
      double y2 = ((y + 1) * (double)h1) / h2;
      // yy1 and yy2 bound the fully covered rows; dy1 and dy2 are the covered fractions of the
      // partial rows above and below them, and are 0 when a boundary falls on a whole pixel.
      int yy1 = (int)Math.ceil(y1);
      int yy2 = (int)Math.floor(y2);
      double dy1 = yy1 - y1;
      double dy2 = y2 - yy2;
      for (int x = 0; x < w2; x++) {
        double a1 = 0;
        double r1 = 0;
        double g1 = 0;
        double b1 = 0;
        // For 176 columns shrunk to 59, destination column 0 spans 0 to about 2.983, so columns 0
        // and 1 are fully covered and column 2 has weight about 0.983.
        double x1 = (x * (double)w1) / w2;
        double x2 = ((x + 1) * (double)w1) / w2;
        int xx1 = (int)Math.ceil(x1);
        int xx2 = (int)Math.floor(x2);
        double dx1 = xx1 - x1;
        double dx2 = x2 - xx2;
        if (dy1 > 0) {
          if (dx1 > 0) {
            int rgb = src[(int)x1 + (int)y1 * w1];
            a1 += ((rgb >> 24) & 0xff) * dx1 * dy1;
            r1 += ((rgb >> 16) & 0xff) * dx1 * dy1;
            g1 += ((rgb >> 8) & 0xff) * dx1 * dy1;
            b1 += (rgb & 0xff) * dx1 * dy1;
          }
          // The right and bottom partial pixels are read only while x2 and y2 stay inside the
          // source, which keeps the last column and row in bounds.
          if (x2 < w1) {
            if (dx2 > 0) {
              int rgb = src[(int)(x2 + 0.5) + (int)y1 * w1];
              a1 += ((rgb >> 24) & 0xff) * dx2 * dy1;
              r1 += ((rgb >> 16) & 0xff) * dx2 * dy1;
              g1 += ((rgb >> 8) & 0xff) * dx2 * dy1;
              b1 += (rgb & 0xff) * dx2 * dy1;
            }
          }
          for (int ix = xx1, iy = (int)y1; ix < xx2; ix++) {
            int rgb = src[ix + iy * w1];
            a1 += ((rgb >> 24) & 0xff) * dy1;
            r1 += ((rgb >> 16) & 0xff) * dy1;
            g1 += ((rgb >> 8) & 0xff) * dy1;
            b1 += (rgb & 0xff) * dy1;
         }
        }
        if (dy2 > 0) {
          if (x2 < w1 && y2 < h1) {
            if (dx2 > 0) {
              int rgb = src[(int)(x2 + 0.5) + (int)(y2 + 0.5) * w1];
              a1 += ((rgb >> 24) & 0xff) * dx2 * dy2;
              r1 += ((rgb >> 16) & 0xff) * dx2 * dy2;
              g1 += ((rgb >> 8) & 0xff) * dx2 * dy2;
              b1 += (rgb & 0xff) * dx2 * dy2;
            }
          }
          if (y2 < h1) {
            if (dx1 > 0) {
              int rgb = src[(int)x1 + (int)(y2 + 0.5) * w1];
              a1 += ((rgb >> 24) & 0xff) * dx1 * dy2;
              r1 += ((rgb >> 16) & 0xff) * dx1 * dy2;
              g1 += ((rgb >> 8) & 0xff) * dx1 * dy2;
              b1 += (rgb & 0xff) * dx1 * dy2;
            }
          }
          for (int ix = xx1, iy = (int)y2; ix < xx2; ix++) {
            int rgb = src[ix + iy * w1];
            a1 += ((rgb >> 24) & 0xff) * dy2;
            r1 += ((rgb >> 16) & 0xff) * dy2;
            g1 += ((rgb >> 8) & 0xff) * dy2;
            b1 += (rgb & 0xff) * dy2;
         }
        }
        if (dx1 > 0) {
          for (int ix = (int)x1, iy = yy1; iy < yy2; iy++) {
            int rgb = src[ix + iy * w1];
            a1 += ((rgb >> 24) & 0xff) * dx1;
            r1 += ((rgb >> 16) & 0xff) * dx1;
            g1 += ((rgb >> 8) & 0xff) * dx1;
            b1 += (rgb & 0xff) * dx1;
         }
        }
        if (dx2 > 0) {
          for (int ix = (int)x2, iy = yy1; iy < yy2; iy++) {
            int rgb = src[ix + iy * w1];
            a1 += ((rgb >> 24) & 0xff) * dx2;
            r1 += ((rgb >> 16) & 0xff) * dx2;
            g1 += ((rgb >> 8) & 0xff) * dx2;
            b1 += (rgb & 0xff) * dx2;
         }
        }
        for (int iy = yy1; iy < yy2; iy++) {
          for (int ix = xx1; ix < xx2; ix++) {
            int rgb = src[ix + iy * w1];
            a1 += ((rgb >> 24) & 0xff);
            r1 += ((rgb >> 16) & 0xff);
            g1 += ((rgb >> 8) & 0xff);
            b1 += (rgb & 0xff);
          }
        }
        // Dividing by the fractional area turns the weighted sum back into a mean; rounding can
        // give 256, so each channel is capped at 255.
        int a2 = (int)((a1 / area) + 0.5);
        int r2 = (int)((r1 / area) + 0.5);
        int g2 = (int)((g1 / area) + 0.5);
        int b2 = (int)((b1 / area) + 0.5);
        if (a2 > 255) {
          a2 = 255;
        }
        if (r2 > 255) {
          r2 = 255;
        }
        if (g2 > 255) {
          g2 = 255;
        }
        if (b2 > 255) {
          b2 = 255;
        }
        dest[x + (y * w2)] = (a2 << 24) | (r2 << 16) | (g2 << 8) | b2;
      }
    }
  }

  /**
   * Only valid for negative zoom. The buffer must be TYPE_INT_ARGB at device size, so its single
   * tile yields packed ARGB ints; the exact-ratio case uses fastScale and every other case
   * slowScale.
   */
  private Image scaleDown(BufferedImage buf) {
    if (zoom >= 0) {
      throw new IllegalStateException("non-negative zoom"); //$NON-NLS-1$
    }
    DummyImageObserver.getInstance();
    ThemeDevice device = screen.getDevice();
    int w1 = device.getWidth();
    int h1 = device.getHeight();
    int w2 = deviceToScreen(w1);
    int h2 = deviceToScreen(h1);
    int[] src = (int[])buf.getWritableTile(0, 0).getDataElements(0, 0, w1, h1, null);
    int[] dest = new int[w2 * h2];
    // For example 176 over 88 divides evenly, while 176 over 59 does not and takes the weighted
    // path.
    if (w1 % w2 == 0 && h1 % h2 == 0) {
      fastScale(w1, h1, w2, h2, src, dest);
    } else {
      slowScale(w1, h1, w2, h2, src, dest);
    }
    ImageProducer producer = new MemoryImageSource(w2, h2, dest, 0, w2);
    return Toolkit.getDefaultToolkit().createImage(producer);
  }
  
  private void paintScreen(Graphics2D g) {
    Insets insets = getInsets();
    Rectangle clipRect = g.getClipBounds();
    // The interior rectangle becomes the clip so screen drawing cannot overwrite the border.
    Rectangle newClip = new Rectangle(insets.left, insets.top, 
      getWidth() - insets.left - insets.right, 
      getHeight() - insets.top - insets.bottom);
    // All painting is skipped unless GUI.intersect reports that the interior and the current clip
    // overlap.
    if (GUI.intersect(newClip, clipRect)) {
      // The hints are cloned so they can be restored exactly after the antialiasing and
      // interpolation changes below.
      RenderingHints h = (RenderingHints)g.getRenderingHints().clone();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_OFF);
      g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                         RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
      g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                         RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
      // The parent is set again on every paint, before the screen draws.
      screen.setParent(this);
      g.setClip(newClip);
      if (zoom == 0) {
        if (image == null) {
          screen.paintScreen(g, insets.left, insets.top);
        }
        else {
          ImageObserver io = DummyImageObserver.getInstance();
          int width = image.getWidth(io);
          int height = image.getHeight(io);
          g.drawImage(image, insets.left, insets.top, width, height, io);
        }
      } 
      else {
        AffineTransform tx = g.getTransform();
        // The origin moves to the interior corner so the scale below applies to the screen area
        // and not to the border offset.
        g.translate(insets.left, insets.top);
        if (image == null) {
          // Nearest-neighbour interpolation keeps magnified device pixels as sharp square blocks.
          g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                             RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
          if (zoom > 0) {
            g.scale(zoom + 1, zoom + 1);
            screen.paintScreen(g, 0, 0);
          } 
          else {
            // Paint at device size, then scale the pixels down
            ThemeDevice device = screen.getDevice();
            ImageObserver io = DummyImageObserver.getInstance();
            BufferedImage buf = new BufferedImage(device.getWidth(), device.getHeight(),
                                                  BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = buf.createGraphics();
            // The buffer is filled with the background first, so transparent parts of the screen
            // are averaged against the panel colour and not against empty pixels.
            g2.setColor(getBackground());
            g2.fillRect(0, 0, device.getWidth(), device.getHeight());
            screen.paintScreen(g2, 0, 0);
            g2.dispose();
            g.drawImage(scaleDown(buf), 0, 0, io);
          }
        } else {
          if (zoom > 0) {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                               RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            g.scale(zoom + 1, zoom + 1);
          }
          else {
            // Bilinear interpolation is used when a supplied image is shrunk, since the pixel
            // averaging only applies to the screen's own rendering.
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                               RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.scale(1.0 / (1.0 - zoom), 1.0 / (1.0 - zoom));
          }
          ImageObserver io = DummyImageObserver.getInstance();
          int width = image.getWidth(io);
          int height = image.getHeight(io);
          g.drawImage(image, 0, 0, width, height, io);
        }
        // The transform is restored before the clip and hints, so the clip is set back in the
        // caller's coordinates.
        g.setTransform(tx);
      }
      g.setClip(clipRect);
      g.setRenderingHints(h);
    }
  }

  
  /**
   *  This class implements drag and drop.
   * 
   */

  private class DTListener implements DropTargetListener {

    /**
     * True while this listener has accepted a file drag, so dragExit ends that drag here instead
     * of forwarding it.
     */
    private boolean in = false;
    
    /**
     * Returns true when the event was handled here: a file-list drag is accepted only if the
     * screen takes file drops and is rejected otherwise, and any drag is rejected when there is no
     * delegate. False means the event should be forwarded to dropTargetListener.
     */
    private boolean drag(DropTargetDragEvent e) {
      try {
        if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
          if (screen != null && screen.acceptsFileDrop()) {
            e.acceptDrag(DnDConstants.ACTION_MOVE);
            in = true;
          } else {
            e.rejectDrag();
          }
          return true;
        }
      } catch (NullPointerException x) {
        if (Utils.is1dot4orBetter()) {
          Trace.printStackTrace(x);
        }
      }
      if (dropTargetListener == null) {
        e.rejectDrag();
        return true;
      }
      return false;
    }

    public void dragEnter(DropTargetDragEvent e) {
      if (drag(e)) {
        Trace.Debug.println("ScreenPanel: dragEnter"); //$NON-NLS-1$
      } else if (dropTargetListener != null) {
        dropTargetListener.dragEnter(e);
      }
    }

    public void dragOver(DropTargetDragEvent e) {
      if (!drag(e)) {
        if (dropTargetListener != null) {
          dropTargetListener.dragOver(e);
        }
      }
    }
    
    public void dropActionChanged(DropTargetDragEvent e) {
      if (!drag(e)) {
        if (dropTargetListener != null) {
          dropTargetListener.dropActionChanged(e);
        }
      }
    }

    public void dragExit(DropTargetEvent e) {
      if (in) {
        Trace.Debug.println("ScreenPanel: dragExit"); //$NON-NLS-1$
        in = false;
      } else {
        if (dropTargetListener != null) {
          dropTargetListener.dragExit(e);
        }
      }
    }
    
    public void drop(DropTargetDropEvent e) {
      // A file-list drop is handled here even when no file-list drag was accepted first; any other
      // drop goes to the delegate or is rejected.
      if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
        Trace.Debug.println("ScreenPanel: drop"); //$NON-NLS-1$
        if (screen != null) {
          e.acceptDrop(DnDConstants.ACTION_MOVE);
          try {
            List list = (List) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            // Only a single dropped file is passed to the screen, whose result reports success; a
            // list of any other size is completed as successful without action.
            if (list.size() == 1) {
              e.dropComplete(screen.dropFile((File)list.get(0)));
            } else {
              e.dropComplete(true);
            }
          } 
          catch (Exception x) {
            Trace.printStackTrace(x);
            // Any failure reading or applying the dropped data completes the drop as unsuccessful.
            e.dropComplete(false);
          }
        } else {
          e.rejectDrop();
        }
      } else {
        if (dropTargetListener != null) {
          dropTargetListener.drop(e);
        } else {
          e.rejectDrop();
        }
      }
    }

  }

  private class ScreenListener implements ThemeScreenListener {

    /**
     * Frame colour captured when the listener is created; a screen reporting a different colour
     * forces a full repaint so the border is redrawn.
     */
    private Color frameColor;

    ScreenListener(ThemeScreen s) {
      frameColor = s.getScreenFrameColor();
    }

    public void screenShown(ThemeScreen s) {
    }

    public void screenHidden(ThemeScreen s) {
    }

    public void screenChanged(ThemeScreen s, int x, int y, int w, int h) {
      Color c = s.getScreenFrameColor();
      if (!c.equals(frameColor)) {
        repaint();
      } 
      else {
        // The changed device rectangle is mapped through deviceToScreen and widened by one pixel
        // on each side to cover rounding: at zoom -1, x = 5 becomes 3 - 1 = 2 plus the left inset.
        Insets insets = getInsets();
        // repaint the changed area only
        x = insets.left + Math.max(deviceToScreen(x) - 1, 0);
        y = insets.top + Math.max(deviceToScreen(y) - 1, 0);
        w = deviceToScreen(w) + 1;
        h = deviceToScreen(h) + 1;
        repaint(x, y, w, h);
      }
    }

  }

  /**
   * Registered only while the screen belongs to a view; it reapplies the screen's frame colour to
   * the border and repaints everything, since the frame may change.
   */
  private class ThemeListener extends PropertySetAdapter {
    public void propertySetChanged(PropertySet ps) {
      screenBorder.setLineColor(screen.getScreenFrameColor());
      repaint();
    }
  }

}
