package com.nokia.themes.ui.douglas;

import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.NokiaGraphicCategory;
import com.nokia.themes.ui.basic.BasicScreen;
import com.nokia.themes.ui.basic.ResourceTextComponent;
import com.nokia.themes.ui.basic.ScreenComponent;
import com.nokia.themes.ui.basic.ScreenComponentListener;
import com.nokia.themes.ui.basic.TextComponent;
import com.nokia.themes.util.BMPImage;
import com.nokia.wtk.util.Trace;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base class for Douglas-style screens.
 *
 * <p>
 * Adds the left, middle and right soft keys placed according to the
 * {@link DouglasLayout} of the {@link DouglasView}, and offers helpers to add
 * the signal bar, battery bar and clock supplied by the view, as well as to
 * load bitmaps for the current layout and graphic category.
 */
public abstract class DouglasScreen extends BasicScreen {

    private static final String RES_DIR = "resources/";

    private ResourceTextComponent leftSoftKey;
    private ResourceTextComponent middleSoftKey;
    private ResourceTextComponent rightSoftKey;

    private DouglasView douglasView;

    /**
     * Creates a new screen.
     *
     * @param sInfo      the screen info
     * @param douglasView the view
     */
    protected DouglasScreen(ThemeScreenInfo sInfo, DouglasView douglasView) {
        // The soft keys are created and added here, so the soft key getters and text setters never
        // see a null component once construction has finished.
        super(sInfo, douglasView);
        this.douglasView = douglasView;

        addLeftSoftKey(douglasView.getLayout());
        addMiddleSoftKey(douglasView.getLayout());
        addRightSoftKey(douglasView.getLayout());
    }

    private void addLeftSoftKey(DouglasLayout layout) {
        int x = layout.getLKeyZ().getX();
        int y = layout.getLKeyZ().getY();
        int width = layout.getLKeyZ().getWidth();
        int height = layout.getLKeyZ().getHeight();
        leftSoftKey = new ResourceTextComponent(width, height, layout.getLKeyAlignment());
        // Left and right keys share the secondary soft key font. Only the middle key uses its own
        // font.
        leftSoftKey.setFont(layout.getFonts().getSoftkeySecFont());
        leftSoftKey.setTextColor(215);
        addScreenComponent(leftSoftKey, x, y);
    }

    private void addMiddleSoftKey(DouglasLayout layout) {
        int x = layout.getMKeyZ().getX();
        int y = layout.getMKeyZ().getY();
        int width = layout.getMKeyZ().getWidth();
        int height = layout.getMKeyZ().getHeight();
        middleSoftKey = new ResourceTextComponent(width, height, layout.getMKeyAlignment());
        middleSoftKey.setFont(layout.getFonts().getMidSoftkeyFont());
        middleSoftKey.setTextColor(215);
        addScreenComponent(middleSoftKey, x, y);
    }

    private void addRightSoftKey(DouglasLayout layout) {
        int x = layout.getRKeyZ().getX();
        int y = layout.getRKeyZ().getY();
        int width = layout.getRKeyZ().getWidth();
        int height = layout.getRKeyZ().getHeight();
        rightSoftKey = new ResourceTextComponent(width, height, layout.getRKeyAlignment());
        rightSoftKey.setFont(layout.getFonts().getSoftkeySecFont());
        rightSoftKey.setTextColor(215);
        addScreenComponent(rightSoftKey, x, y);
    }

    /**
     * Gets the Nokia-like graphics category.
     *
     * @return the graphics category
     */
    protected NokiaGraphicCategory getGraphicsCategory() {
        return getDouglasDevice().getGraphicCategory();
    }

    /**
     * Returns the Douglas platform object created for the view.
     *
     * @return the current Douglas platform
     * @see DouglasView#getDouglasDevice()
     */
    protected DouglasDevice getDouglasDevice() {
        return douglasView.getDouglasDevice();
    }

    /**
     * Adds the signal bar to the screen using defaults. Assumes {@link
     * DouglasView#getSignalBar()} does not return null.
     */
    protected void addSignalBar() {
        DouglasLayout layout = douglasView.getLayout();
        // The bar is placed at the origin of the signal bar zone. DouglasSignalBar offsets its
        // network indicator from there into the signal zone.
        addScreenComponent(douglasView.getSignalBar(), layout.getSignalBarZ().getX(), layout.getSignalBarZ().getY());
    }

    /**
     * Adds the battery bar to the screen using defaults. Assumes {@link
     * DouglasView#getBatteryBar()} does not return null.
     */
    protected void addBatteryBar() {
        DouglasLayout layout = douglasView.getLayout();
        addScreenComponent(douglasView.getBatteryBar(), layout.getBatteryBarZ().getX(), layout.getBatteryBarZ().getY());
    }

    /**
     * Gets the clock component.
     *
     * @return the clock component
     */
    private ScreenComponent getClock() {
        return douglasView.getClock();
    }

    /**
     * Adds the clock to the screen using defaults. Assumes {@link #getClock()}
     * does not return null. The clock is right aligned within {@link DouglasLayout#getStatusZ()}.
     */
    protected void addClock() {
        DouglasLayout layout = douglasView.getLayout();
        ScreenComponent clock = getClock();
        addScreenComponent(clock, layout.getStatusZ().getX(), layout.getStatusZ().getY());
        // Each call registers a further ClockResizeHandler, so call this only once per screen.
        clock.addComponentListener(new ClockResizeHandler());
        // Right-aligns the clock for its current width now. The handler repeats this whenever the
        // clock's width changes.
        positionClock();
    }

    private void positionClock() {
        DouglasLayout layout = douglasView.getLayout();
        // right-align within the status zone, 2 pixels in from its right edge
        ScreenComponent clock = getClock();
        // For a status zone at x 0 with width 176 and a clock 40 wide, the clock goes to x 0 + 176
        // - 40 - 2 = 134.
        setScreenComponentPos(clock, layout.getStatusZ().getX() + layout.getStatusZ().getWidth()
                - clock.getWidth() - 2, layout.getStatusZ().getY());
    }

    /**
     * Class for handling clock resizes.
     */
    private class ClockResizeHandler implements ScreenComponentListener {
        public void componentShown(ScreenComponent arg0) {
        }

        public void componentHidden(ScreenComponent arg0) {
        }

        public void componentChanged(ScreenComponent arg0) {
        }

        public void componentResized(ScreenComponent arg0, int arg1, int arg2) {
            // Keeps the clock's right edge fixed when its text changes width.
            positionClock();
        }
    }

    /**
     * Gets the left soft key component.
     *
     * @return the left soft key component
     */
    protected TextComponent getLeftSoftKey() {
        return leftSoftKey;
    }

    /**
     * Gets the middle soft key component.
     *
     * @return the middle soft key component
     */
    protected TextComponent getMiddleSoftKey() {
        return middleSoftKey;
    }

    /**
     * Gets the right soft key component.
     *
     * @return the right soft key component
     */
    protected TextComponent getRightSoftKey() {
        return rightSoftKey;
    }

    /**
     * Sets the left soft key text by resource.
     *
     * @param resClass  the class for the resource bundle to load the label from
     * @param textResId the resource id
     */
    protected void setLeftSoftKeyText(java.lang.Class resClass, int textResId) {
        leftSoftKey.setTextResource(resClass, textResId);
    }

    /**
     * Sets the middle soft key soft key text by resource.
     *
     * @param resClass  the class for the resource bundle to load the label
     *                  from
     * @param textResId the resource id
     */
    protected void setMiddleSoftKeyText(java.lang.Class resClass, int textResId) {
        middleSoftKey.setTextResource(resClass, textResId);
    }

    /**
     * Sets the right soft key soft key text by resource.
     *
     * @param resClass  the class for the resource bundle to load the label
     *                  from
     * @param textResId the resource id
     */
    protected void setRightSoftKeyText(java.lang.Class resClass, int textResId) {
        rightSoftKey.setTextResource(resClass, textResId);
    }

    /**
     * Gets the palette index pixel id used a highlight pixel.
     *
     * @return the highlight pixel id
     */
    protected int getHighlightPixel() {
        // Only the first palette is consulted. An empty palette array throws
        // ArrayIndexOutOfBoundsException.
        return getDouglasDevice().getPalettes()[0].getHighlightPixel();
    }

    /**
     * Returns the palette index for the background fill.
     */
    protected int getBackgroundFillPixel() {
        return getDouglasDevice().getPalettes()[0].getBackgroundFillPixel();
    }

    /**
     * Loads a bitmap depending on the current platform's graphic category with
     * respect to the current resources directory. If the bitmap is not found on
     * a category level it will be loaded from the root (within the
     * resources directory). If the bitmap is still not found then a resource of
     * Default category is attempted to be loaded.
     *
     * @param bmpName the name of the bitmap file
     * @return the bitmap
     * @see #loadBitmap(Class, String)
     */
    protected BMPImage loadBitmap(String bmpName) {
        return loadBitmap(getResClass(), bmpName);
    }

    /**
     * Loads a bitmap from the specified class resource base directory
     * depending on the current platform's graphic category with
     * respect to the current resources directory. If the bitmap is not found on
     * a category level it will be loaded from the root (within the
     * resources directory). If the bitmap is still not found then a resource of
     * Default category is attempted to be loaded.
     *
     * @param resClass the class to get the resources from
     * @param bmpName  the name of the bitmap file
     * @return the bitmap, or an empty bitmap if none could be loaded
     */
    protected BMPImage loadBitmap(java.lang.Class resClass, String bmpName) {
        // Lookup order is resources/<layout name>/<category>/<name>, then resources/<layout
        // name>/<name>, then the same file under the default layout and default category. The
        // category enters the path through its toString(). A stream that is found is closed in the
        // finally block, even when its image is returned.
        NokiaGraphicCategory category = getGraphicsCategory();
        DouglasLayout layout = douglasView.getLayout();
        String visibleResDir = null;
        // Without a layout the first two steps are skipped and only the default path is tried.
        if (layout != null) {
            visibleResDir = RES_DIR + layout.getName() + '/';
        }

        InputStream is = null;
        // try for category specific resource first
        if (category != null && visibleResDir != null) {
            is = resClass.getResourceAsStream(visibleResDir + category + '/' + bmpName);
            // A read failure is only logged, and the method then falls through to the next
            // location.
            if (is != null) {
                try {
                    return new BMPImage(is);
                } catch (IOException e) {
                    Trace.printStackTrace(e);
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Trace.printStackTrace(e);
                    }
                }
            }
        }

        // try for non-category specific
        // i.e., from the current layout's root
        if (visibleResDir != null) {
            is = resClass.getResourceAsStream(visibleResDir + bmpName);
            if (is != null) {
                try {
                    return new BMPImage(is);
                } catch (IOException e) {
                    Trace.printStackTrace(e);
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Trace.printStackTrace(e);
                    }
                }
            }
        }

        // finally just try for the default category resource
        // of the default layout
        if (NokiaGraphicCategory.DEFAULT != category || DouglasLayout.DEFAULT != layout) {
            is = resClass.getResourceAsStream(RES_DIR + DouglasLayout.DEFAULT.getName() + '/'
                    + NokiaGraphicCategory.DEFAULT + '/' + bmpName);
            // This step is skipped only when the category and the layout are both the defaults,
            // because the first step has then already tried this exact path.
            if (is != null) {
                try {
                    return new BMPImage(is);
                } catch (IOException e) {
                    Trace.printStackTrace(e);
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Trace.printStackTrace(e);
                    }
                }
            }
        }

        // Never returns null. When nothing loads, the caller gets an empty BMPImage.
        return new BMPImage();
    }

}
