/*
 * Base for screen components: it holds size, visibility, an optional graphic category and a
 * listener list, and turns each change into a listener event. Size setters pass the previous size
 * to the overridable componentResized hook, which by default fires componentResized events.
 * Visibility changes fire shown or hidden. Static loadBitmap overloads search class-relative
 * resources in a fixed order of folders and return an empty BMPImage when nothing loads, so
 * callers always receive an object.
 */
package com.nokia.themes.ui.basic;

import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.NokiaLayout;
import com.nokia.themes.util.BMPImage;
import com.nokia.themes.util.DummyImageObserver;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.gui.GUI;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

public abstract class BasicScreenComponent implements ScreenComponent {

    /**
     * Root folder of every bitmap path, relative to the source class.
     */
    private static final String RES_DIR = "resources/";

    private int width;
    private int height;
    /**
     * Components start visible, unlike BasicScreen, which starts hidden.
     */
    private boolean visible = true;
    private ScreenComponentListener[] listeners;
    /**
     * May be null, in which case loadBitmap skips the category folder.
     */
    private NokiaGraphicCategory graphicCategory;

    protected BasicScreenComponent(int width, int height) {
        this(null, width, height);
    }

    protected BasicScreenComponent(NokiaGraphicCategory graphicCategory, int width, int height) {
        this.width = width;
        this.height = height;
        this.listeners = new ScreenComponentListener[0];
        this.graphicCategory = graphicCategory;
    }

    public NokiaGraphicCategory getGraphicCategory() {
        return graphicCategory;
    }
    
    public void setWidth(int width) {
        if (this.width != width) {
            int oldWidth = this.width;
            this.width = width;
            // Height is unchanged here, so the current height is passed as the old one.
            componentResized(oldWidth, height);
        }
    }

    public void setHeight(int height) {
        if (this.height != height) {
            int oldHeight = this.height;
            this.height = height;
            componentResized(width, oldHeight);
        }
    }

    public void setSize(int width, int height) {
        if (this.width != width || this.height != height) {
            int oldWidth = this.width;
            int oldHeight = this.height;
            this.width = width;
            this.height = height;
            componentResized(oldWidth, oldHeight);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
    
    public boolean isVisible() {
        return visible;
    }
    
    public void setVisible(boolean visible) {
        // Events fire only on an actual change of visibility.
        if (this.visible != visible) {
            this.visible = visible;
            if (this.visible) {
                fireComponentShown();
            } else {
                fireComponentHidden();
            }
        }
    }
    
    ////
    
    // Paints components outside the normal graphics path directly.
    public void paintComponentDirectly(Component base, Graphics g, int x, int y) {
        // empty
    }

    public void updateUI() {
        // empty
    }

    ////
    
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

    protected BufferedImage loadBufferedImage(String relativeName) {
        ImageIcon icon = loadIcon(relativeName);
        if (icon != null) {
            int width = icon.getIconWidth();
            int height = icon.getIconHeight();
            // TYPE_INT_RGB has no alpha channel, so any transparency in the icon is lost in the
            // copy.
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = image.createGraphics();
            g2d.drawImage(icon.getImage(), 0, 0, DummyImageObserver.getInstance());
            // Releases the drawing context once the copy is done; the image itself stays usable.
            g2d.dispose();
            return image;
        } else {
            return null;
        }
    }
    
    ////

    public void addComponentListener(ScreenComponentListener listener) {
        listeners = (ScreenComponentListener[]) ArrayUtils.add(listeners, listener);
    }

    public void removeComponentListener(ScreenComponentListener listener) {
        listeners = (ScreenComponentListener[]) ArrayUtils.remove(listeners, listener);
    }

    protected final void fireComponentShown() {
        ScreenComponentListener[] currentListeners = listeners;
        for (ScreenComponentListener listener : currentListeners) {
            listener.componentShown(this);
        }
    }

    protected final void fireComponentHidden() {
        ScreenComponentListener[] currentListeners = listeners;
        for (ScreenComponentListener listener : currentListeners) {
            listener.componentHidden(this);
        }
    }

    protected void fireComponentChanged() {
        ScreenComponentListener[] currentListeners = listeners;
        for (ScreenComponentListener listener : currentListeners) {
            listener.componentChanged(this);
        }
    }

    protected final void fireComponentResized(int oldWidth, int oldHeight) {
        ScreenComponentListener[] currentListeners = listeners;
        for (ScreenComponentListener listener : currentListeners) {
            listener.componentResized(this, oldWidth, oldHeight);
        }
    }

    protected void componentResized(int oldWidth, int oldHeight) {
        // Subclasses may override this hook; an override that does not call super stops resize
        // events from reaching listeners.
        fireComponentResized(oldWidth, oldHeight);
    }

    ////

    protected Class getResClass() {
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

    protected BMPImage loadBitmap(String name) {
        // Searches with this component's own graphic category.
        return loadBitmap(getResClass(), graphicCategory, name);
    }

    public static BMPImage loadBitmap(Class source, NokiaGraphicCategory category, String name) {
    	// A leading resources/ is stripped and a stack trace logged as a warning, so
    	// "resources/a.bmp" and "a.bmp" load the same file.
    	if (name.startsWith(RES_DIR)){
    		Trace.Warning.printStackTrace(new Exception(name));
    		name = name.substring(RES_DIR.length());
    	}
 
    	if (category != null) {
        	// First try: resources/<category>/<name>, where the folder name is the category's
        	// toString.
        	InputStream is = source.getResourceAsStream(new StringBuffer(RES_DIR).append(category).append('/').append(name).toString());
            if (is != null) {
                try {
                    return new BMPImage(is);
                } catch (IOException ioexc) {
                    // A decoding failure is only traced and the search falls through to the next
                    // location; the finally block closes the stream in either case.
                    Trace.printStackTrace(ioexc);
                } finally {
                    try {
						is.close();
					} catch (IOException e) {
						Trace.printStackTrace(e);
					}
                }
            }
    	}
    	// Second try: resources/<name>, with no category folder.
    	InputStream is = source.getResourceAsStream(new StringBuffer(RES_DIR).append(name).toString());
        if (is != null) {
            try {
                return new BMPImage(is);
            } catch (IOException ioexc) {
                Trace.printStackTrace(ioexc);
            } finally {
                try {
					is.close();
				} catch (IOException e) {
					Trace.printStackTrace(e);
				}
            }
        }
        // Third try: the DEFAULT category folder, skipped when that was already the requested
        // category.
        if (NokiaGraphicCategory.DEFAULT != category) {
            is = source.getResourceAsStream(new StringBuffer(RES_DIR).append(NokiaGraphicCategory.DEFAULT).append('/').append(name).toString());
            if (is != null) {
                try {
                    return new BMPImage(is);
                } catch (IOException ioexc) {
                    Trace.printStackTrace(ioexc);
                } finally {
                    try {
						is.close();
					} catch (IOException e) {
						Trace.printStackTrace(e);
					}
                }
            }
        }
        // Nothing loaded, so an empty image is returned rather than null.
        return new BMPImage();
    }

    /**
     * Layout-aware lookup: it does not strip a resources/ prefix and never tries resources/<name>
     * on its own.
     */
    public static BMPImage loadBitmap(Class source, NokiaLayout layout, NokiaGraphicCategory category, String name) {
        String layoutPath = null;
        if (layout != null) {
            // For example, a layout named L gives the prefix resources/L/.
            layoutPath = RES_DIR + layout.getName() + '/';
        }
    	// First try: resources/<layout>/<category>/<name>, only when both layout and category are
    	// given.
    	if (category != null && layoutPath != null) {
        	InputStream is = source.getResourceAsStream(layoutPath + category + '/' + name);
            if (is != null) {
                try {
                    return new BMPImage(is);
                } catch (IOException ioexc) {
                    Trace.printStackTrace(ioexc);
                } finally {
                    try {
						is.close();
					} catch (IOException e) {
						Trace.printStackTrace(e);
					}
                }
            }
    	}
    	if( layoutPath != null) {
        	// Second try: the layout folder without a category.
        	InputStream is = source.getResourceAsStream(layoutPath + name);
            if (is != null) {
                try {
                    return new BMPImage(is);
                } catch (IOException ioexc) {
                    Trace.printStackTrace(ioexc);
                } finally {
                    try {
						is.close();
					} catch (IOException e) {
						Trace.printStackTrace(e);
					}
                }
            }
    	}
        if (NokiaGraphicCategory.DEFAULT != category) {
            // Last try: the DEFAULT category inside a fixed layout folder under the resource root,
            // whatever layout was requested.
            InputStream is = source.getResourceAsStream(RES_DIR + "douglas4/" + NokiaGraphicCategory.DEFAULT + '/' + name);
            if (is != null) {
                try {
                    return new BMPImage(is);
                } catch (IOException ioexc) {
                    Trace.printStackTrace(ioexc);
                } finally {
                    try {
						is.close();
					} catch (IOException e) {
						Trace.printStackTrace(e);
					}
                }
            }
        }
        // Every failed path ends here with an empty image, never null.
        return new BMPImage();
    
    }

}
