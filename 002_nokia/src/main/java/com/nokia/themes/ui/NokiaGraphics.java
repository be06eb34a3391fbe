/*
 * Keeps an in-memory drawing surface the size of a theme device's screen and turns it into an AWT
 * image. Shape, text and pixel calls write color scheme indices into one array and reset the
 * matching slots of an optional ARGB overlay. drawImage decodes AWT images into that overlay
 * through an inner consumer. When painting, createImageSource picks one of two producers: it sends
 * the indices through an IndexColorModel when there is no overlay, and otherwise merges the
 * overlay with the scheme colors row by row. clear drops the overlay, so the cheaper indexed path
 * is used again until the next drawImage.
 */
package com.nokia.themes.ui;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.util.DummyImageObserver;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Drawing surface of a theme device. Shapes and pixels are stored as color
 * scheme indices; images drawn with drawImage go into a separate RGB overlay
 * that is merged with the indexed pixels when the surface is rendered.
 */
public abstract class NokiaGraphics {

    /**
     * Index into the color scheme, not an RGB value; the renderers turn it into a color through
     * NokiaColorScheme.getRGB.
     */
    private int currentColor;

    /**
     * The current Font.
     */
    private NokiaFont currentFont;

    /**
     * Image data.
     */
    private int pixels[];

    /**
     * ARGB overlay laid out like pixels. It stays null until drawImage first delivers data, and
     * clear sets it back to null. An alpha byte of zero marks a slot where the indexed pixel shows
     * through.
     */
    private int[] rgb;

    private ThemeDevice device;

    /**
     * The width of the display in pixels.
     */
    private int width;

    /**
     * The height of the display in pixels.
     */
    private int height;

    /**
     * Created on the first drawImage call, then reused and used as the lock while waiting for an
     * image.
     */
    private MediaTracker tracker;

    /**
     * Shared by all instances so that IDs handed out by getNextID never repeat across surfaces.
     */
    private static int mediaTrackerID;

    /**
     * Its getFilterInstance is called on every drawImage, so each draw gets its own filter chain
     * ending at a fresh Consumer.
     */
    private ImageFilter imageFilter;

    /**
     * The constructor for the Graphics class.
     */
    protected NokiaGraphics(ThemeDevice d) {
        // Width and height are read from the device only here, so the buffer size is fixed for the
        // life of this object.
        this.device = d;
        width = d.getWidth();
        height = d.getHeight();
        // Row-major, one int per pixel at y * width + x. A new Java array is all zeros, so every
        // pixel starts as index 0 until something is drawn or cleared.
        pixels = new int[width * height];
    }

    private void createRGB() {
        // Filled with TRANSPARENT so that slots drawImage never touches fall back to the indexed
        // pixel when merged.
        rgb = new int[width * height];
        Arrays.fill(rgb, 0, width*height, NokiaGraphics.TRANSPARENT);
    }

    /**
     * Sets the ImageFilter applied to images drawn by drawImage. A new
     * filter instance is created for every image drawn.
     *
     * @param imgFilter ImageFilter to use, or null for none
     */

    public void setImagteFilter(ImageFilter imgFilter) {
        imageFilter = imgFilter;
    }

    /**
     * Get the width of the client area.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Get the height of the client area.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Subclasses supply the index that clearRect, clear and clearPixel write.
     */
    protected abstract int getTransparentPixel();

    /**
     * Get the current color
     */
    public int getColor() {
        return currentColor;
    }

    /**
     * Set the current color
     */
    public void setColor(int color) {
        currentColor = color;
    }

    /**
     * Get the current Font.
     */
    public NokiaFont getFont() {
        // Loaded on first use, so getFont never returns null unless setFont(null) is followed by a
        // failing default lookup.
        if (currentFont == null) {
            currentFont = NokiaFont.getDefaultFont();
        }
        return currentFont;
    }

    /**
     * Set the current Font.
     */
    public void setFont(NokiaFont f) {
        currentFont = f;
    }

    public void drawRect(int x, int y, int w, int h) {
        // A negative size draws nothing. A zero width or height collapses to one line, so
        // drawRect(2, 2, 0, 4) draws the vertical line x=2, y=2..6.
        if ((w < 0) || (h < 0)) {
            return;
        }
        if ((h == 0) || (w == 0)) {
            drawLine(x, y, x + w, y + h);
            return;
        }
        // Each edge stops one pixel short of the next corner, so every corner is drawn once. The
        // right and bottom edges sit at x + w and y + h, so the outline covers w + 1 by h + 1
        // pixels: with x=0, w=3 the columns run 0..3.
        drawLine(x, y, (x + w) - 1, y);
        drawLine(x + w, y, x + w, (y + h) - 1);
        drawLine(x + w, y + h, x + 1, y + h);
        drawLine(x, y + h, x, y + 1);
    }

    private void fillRect(int x, int y, int w, int h, int color) {

        // Clips the rectangle to the surface by shrinking its size. For example x=-2, w=10 becomes
        // x=0, w=8, and with width 84, x=80, w=10 becomes w=4.
        if (x < 0) {
            w += x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            y = 0;
        }
        if (x + w > width) {
            w -= x + w - width;
        }
        if (y + h > height) {
            h -= y + h - height;
        }
        // After clipping, a rectangle wholly off the surface has no width or height left and is
        // skipped.
        if ((w <= 0) || (h <= 0)) {
            return;
        }

        // Rows that span the full width are contiguous in the array, so one fill covers them.
        // Otherwise each row is filled on its own.
        if ((x == 0) && (w == width)) {
            Arrays.fill(pixels, y * width, (y + h) * width, color);
            if (rgb != null) {
                // The overlay is reset as well, so the new indexed color is no longer hidden by an
                // image drawn there earlier.
                Arrays.fill(rgb, y * width, (y + h) * width, NokiaGraphics.TRANSPARENT);
            }
        }
        else {
            for (int i = 0; i < h; i++) {
                int p = (y + i) * width + x;
                Arrays.fill(pixels, p, p + w, color);
                if (rgb != null) {
                    Arrays.fill(rgb, p, p + w, NokiaGraphics.TRANSPARENT);
                }
            }
        }
    }

    /**
     * fill a rectangle
     */
    public void fillRect(int x, int y, int w, int h) {
        fillRect(x, y, w, h, currentColor);
    }

    public void clearRect(int x, int y, int w, int h) {
        fillRect(x, y, w, h, getTransparentPixel());
    }

    public void clear() {
        // Dropping the overlay first means the clear does no overlay work, and the next render
        // uses the indexed ImageSource path.
        rgb = null;
        clearRect(0, 0, width, height);
    }

    /**
     * Draw a line to the coordinates indicated in the current color.
     *
     * Only horizontal and vertical lines are supported; any other line
     * throws an IllegalArgumentException.
     */
    public void drawLine(int x1, int y1, int x2, int y2) {

        // intersect the line with the surface bounds

        int x2c = Math.max(x1, x2);
        int y2c = Math.max(y1, y2);
        int x1c = Math.min(x1, x2);
        int y1c = Math.min(y1, y2);
        x2 = x2c;
        y2 = y2c;

        // Only the top-left end is clamped to 0 and the bottom-right end to the last row or
        // column.
        y1c = Math.max(0, y1c);
        x1c = Math.max(0, x1c);
        y2c = Math.min(y2, height - 1);
        x2c = Math.min(x2, width - 1);
        // An empty range means the line lies wholly off the surface. Because this return comes
        // before the shape test, off-surface diagonals are ignored without an exception.
        if ((x1c > x2c) || (y1c > y2c)) {
            return;
        }

        // draw the line

        if (x1c == x2c) {
            // The overlay check is made once, outside the loop, rather than on every pixel.
            if (rgb == null) {
                for (int i = y1c; i <= y2c; i++) {
                    pixels[i * width + x1c] = currentColor;
                }
            }
            else {
                for (int i = y1c; i <= y2c; i++) {
                    pixels[i * width + x1c] = currentColor;
                    rgb[i * width + x1c] = NokiaGraphics.TRANSPARENT;
                }
            }
        }
        else if (y1c == y2c) {
            // A horizontal run is contiguous, so one fill covers x1c..x2c; for example x1c=3,
            // x2c=7 fills 5 slots starting at p.
            int p = y1c * width + x1c;
            Arrays.fill(pixels, p, p + (x2c - x1c + 1), currentColor);
            if (rgb != null) {
                Arrays.fill(rgb, p, p + (x2c - x1c + 1), NokiaGraphics.TRANSPARENT);
            }
        }
        else {
            // Reached only by a diagonal whose clipped range covers more than one row and more
            // than one column.
            throw (
                    new IllegalArgumentException(
                    "only horizontal and vertical lines are currently supported"));
        }
    }

    private void putPixel(int x, int y, int color) {
        // Out-of-range coordinates are dropped silently rather than thrown.
        if ((x < 0) || (y < 0) || (x >= width) || (y >= height)) {
            return;
        }
        pixels[y * width + x] = color;
        if (rgb != null) {
            rgb[y * width + x] = NokiaGraphics.TRANSPARENT;
        }
    }

    /**
     * Draw a point (pixel) to the coordinates indicated in the current color.
     */
    public void putPixel(int x, int y) {
        putPixel(x, y, currentColor);
    }

    /**
     * Draws an array of pixel values to the coordinates indicated, clipped
     * to the surface.
     *
     * @param x X-coordinate to start drawing
     * @param y Y-coordinate to start drawing
     * @param data array of pixel values
     * @param scan number of pixels on each row of the data array
     * @param transparent pixel value that is skipped, or negative to copy all pixels
     */
    public void putPixels(int x, int y, int[] data, int scan, int transparent) {
        if (scan < 1) {
            return;
        }
        int w = scan;
        // Rows are whole multiples of scan, so with 25 values and scan 10 only 2 rows are drawn
        // and the last 5 values are ignored.
        int h = data.length / scan;
        int x1 = x;
        int y1 = y;
        // Clipping on the left or top shrinks the copy but keeps x and y, so the source offset
        // below can skip the clipped columns and rows.
        if (x1 < 0) {
            w += x1;
            x1 = 0;
        }
        if (y1 < 0) {
            h += y1;
            y1 = 0;
        }
        if ((w <= 0) || (h <= 0)) {
            return;
        }
        int y2c = Math.min(y1 + h, height);
        int x2c = Math.min(x1 + w, width);
        if ((x2c <= x1) || (y2c <= y1)) {
            return;
        }
        int p, k;
        // Number of columns copied per row after clipping at the right edge.
        int pw = x2c - x1;
        for (int i = y1; i < y2c; i++) {
            // The source index skips the clipped rows and columns. For example, with x=-3, y=0 and
            // scan=10, row 0 starts reading at data[3] and writes to pixels[0].
            k = (i - y) * scan + x1 - x;
            p = i * width + x1;
            // A non-negative transparent value works as a color key and leaves those pixels
            // unchanged. A negative one copies whole rows in one block.
            if (transparent >= 0) {
                for (int j = 0; j < pw; j++) {
                    int c = data[k + j];
                    if (c != transparent) {
                        pixels[p + j] = c;
                        if (rgb != null) {
                            rgb[p + j] = NokiaGraphics.TRANSPARENT;
                        }
                    }
                }
            } else {
                System.arraycopy(data, k, pixels, p, pw);
                if (rgb != null) {
                    Arrays.fill(rgb, p, p + pw, NokiaGraphics.TRANSPARENT);
                }
            }
        }
    }

    /**
     * Draws the image specified into the RGB overlay, waiting for the image
     * to load first. Pixels outside the surface are clipped.
     *
     * @param image The image which is drawn
     * @param x The x-coordinate of image
     * @param y The y-coordinate of image
     */
    public void drawImage(Image image, int x, int y) {
        if (tracker == null) {
            // The MediaTracker needs a Component only as a holder; an empty anonymous one is
            // enough here.
            tracker = new MediaTracker(new Component(){});
        }
        synchronized (tracker) {
            // A fresh ID per call lets waitForID wait for this image alone, even if other images
            // are registered on the same tracker.
            int nextID = getNextID();
            tracker.addImage(image, nextID);
            try {
                tracker.waitForID(nextID, 0);
            }
            catch (InterruptedException e) {
                // Interruption is reported and the drawing goes on with whatever the image has
                // loaded.
                System.out.println("INTERRUPTED while loading Image");
            }
            // The image is removed from the tracker after loading so the tracker does not keep
            // every image drawn.
            tracker.removeImage(image, nextID);
        }
        // Consumer copies the delivered pixels into the overlay at (x, y), so the image is never
        // written into the indexed array.
        Consumer consumer = new Consumer(x, y);
        if (imageFilter != null) {
            image.getSource().startProduction(imageFilter.getFilterInstance(consumer));
        }
        else {
            image.getSource().startProduction(consumer);
        }
    }

    private static synchronized int getNextID() {
        // Pre-increment, so the first ID is 1.
        return (++mediaTrackerID);
    }

    public void clearPixel(int x, int y) {
        putPixel(x, y, getTransparentPixel());
    }

    public void drawString(String str, int x, int y, int xAnchor, int yAnchor) {
        if (y > 0) {
            getFont().drawString(this, str, 0, str.length(), xAnchor, yAnchor);
        }
    }

    public void drawString(String str, int x, int y) {
        int l = str.length();
        if (l > 0) {
            getFont().drawString(this, str, 0, l, x, y);
        }
    }

    public void paint(java.awt.Graphics g, NokiaColorScheme cs, int x, int y) {
        // The producer chosen reflects whether an overlay exists at the moment of this call.
        ImageProducer ip = createImageSource(cs);
        g.drawImage(java.awt.Toolkit.getDefaultToolkit().createImage(ip), x, y, DummyImageObserver.getInstance());
    }

    public ImageProducer createImageSource(NokiaColorScheme colorScheme) {
        // Without an overlay, the indexed pixels can go out as they are; with one, each pixel has
        // to be merged into ARGB.
        if (rgb == null) {
            return new ImageSource(colorScheme);
        }
        else {
            return new MergeImageSource(colorScheme);
        }
    }

    private class MergeImageSource implements ImageProducer {

        private List consumers = new Vector();

        private NokiaColorScheme colorScheme;

        MergeImageSource(NokiaColorScheme colorScheme) {
            this.colorScheme = colorScheme;
        }

        public boolean isConsumer(ImageConsumer consumer) {
            return consumers.contains(consumer);
        }

        public void addConsumer(ImageConsumer consumer) {
            // Registering a consumer runs the whole delivery at once: dimensions, color model and
            // hints, then the pixels, then completion.
            if (!consumers.contains(consumer)) {
                consumers.add(consumer);
                try {
                    initConsumer(consumer);
                    // Membership is checked again before each step because a consumer may remove
                    // itself from inside any callback; a consumer that is still registered at the
                    // end is removed.
                    if (isConsumer(consumer)) {
                        sendPixels(consumer);
                        if (isConsumer(consumer)) {
                            consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
                            if (isConsumer(consumer)) {
                                consumer.imageComplete(ImageConsumer.IMAGEERROR);
                                removeConsumer(consumer);
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // Any failure while sending is reported to the consumer as an error, if it is
                    // still registered.
                    if (isConsumer(consumer)) {
                        consumer.imageComplete(ImageConsumer.IMAGEERROR);
                    }
                }
            }
        }

        public void removeConsumer(ImageConsumer consumer) {
            consumers.remove(consumer);
        }

        public void startProduction(ImageConsumer consumer) {
            addConsumer(consumer);
        }

        /**
         * Empty because addConsumer already delivers the image top-down and left-to-right.
         */
        public void requestTopDownLeftRightResend(ImageConsumer consumer) {
        }

        private void initConsumer(ImageConsumer consumer) {
            if (isConsumer(consumer)) {
                consumer.setDimensions(width, height);
                if (isConsumer(consumer)) {
                    consumer.setColorModel(ColorModel.getRGBdefault());
                    if (isConsumer(consumer)) {
                        consumer.setHints(ImageConsumer.TOPDOWNLEFTRIGHT |
                                ImageConsumer.COMPLETESCANLINES |
                                ImageConsumer.SINGLEPASS |
                                ImageConsumer.SINGLEFRAME);
                    }
                }
            }
        }

        private void sendPixels(ImageConsumer consumer) {
            ColorModel model = ColorModel.getRGBdefault();
            // Scheme index that is sent as a fully transparent pixel when no overlay covers it.
            int ti = colorScheme.getTransparentPixel();
            // One row buffer is reused; each row is sent as soon as it is filled.
            int[] buff = new int[width];
            for (int i = 0; i < height; i++) {
                for (int l = 0; l < width; l++) {
                    int m = i * width + l;
                    int alpha = (rgb[m] >> 24) & 0xff;
                    // Alpha 0 shows the indexed color, alpha 255 shows the overlay, and anything
                    // in between is blended.
                    if (alpha == 0) {
                        int c = pixels[m];
                        if (c == ti) {
                            buff[l] = NokiaGraphics.TRANSPARENT;
                        } else {
                            buff[l] = colorScheme.getRGB(c);
                        }
                    }
                    else if (alpha == 255) {
                        buff[l] = rgb[m];
                    }
                    else {
                        // blend the overlay with the indexed color, weighted by alpha
                        int rgb2 = colorScheme.getRGB(pixels[m]);
                        int a2 = (rgb2 >> 24) & 0xff;
                        int r2 = (rgb2 >> 16) & 0xff;
                        int g2 = (rgb2 >> 8) & 0xff;
                        int b2 = rgb2 & 0xff;
                        int r1 = (rgb[m] >> 16) & 0xff;
                        int g1 = (rgb[m] >> 8) & 0xff;
                        int b1 = rgb[m] & 0xff;
                        // Each channel is weighted by the two alphas. For example, an overlay with
                        // alpha 128 and red 255 over a scheme color with alpha 255 and red 0 gives
                        // r = 32640/383 = 85 and a = 81409/383 = 212. The divisor is never zero
                        // because alpha is at least 1 here.
                        int r = (r1 * alpha + r2 * a2) / (alpha + a2);
                        int g = (g1 * alpha + g2 * a2) / (alpha + a2);
                        int b = (b1 * alpha + b2 * a2) / (alpha + a2);
                        int a = (alpha * alpha + a2 * a2) / (alpha + a2);
                        buff[l] = (a << 24) | (r << 16) | (g << 8) | b;
                    }
                }
                consumer.setPixels(0, i, width, 1, model, buff, 0, width);
            }
        }
    }

    private class ImageSource implements ImageProducer {

        private List consumers = new Vector();

        private ColorModel colorModel;

        ImageSource(NokiaColorScheme colorScheme) {
            // Finds the fewest bits that can index every scheme entry, for example 5 colors need 3
            // bits.
            int size = colorScheme.getCount();
            int bits = 0;
            while (1 << bits < size) {
                bits++;
            }
            // Indices of up to 8 bits fit in bytes; larger schemes need 16-bit samples.
            int transferType = bits <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
            int ti = colorScheme.getTransparentPixel();
            // The alpha values in cmap are honored only when the scheme has a transparent index of
            // zero or more; ti is also passed as the index the color model treats as transparent.
            boolean ta = ti < 0 ? false : true;
            int[] cmap = new int[size];
            for (int i = 0; i < size; i++) {
                // Table entry i is the ARGB color of scheme index i, so pixel values are used
                // directly as table indices.
                cmap[i] = colorScheme.getRGB(i);
            }
            colorModel =
                    new IndexColorModel(bits, size, cmap, 0, ta, ti, transferType);
        }

        public boolean isConsumer(ImageConsumer consumer) {
            return consumers.contains(consumer);
        }

        public void addConsumer(ImageConsumer consumer) {
            if (!consumers.contains(consumer)) {
                consumers.add(consumer);
                try {
                    initConsumer(consumer);
                    if (isConsumer(consumer)) {
                        sendPixels(consumer);
                        if (isConsumer(consumer)) {
                            consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
                            if (isConsumer(consumer)) {
                                consumer.imageComplete(ImageConsumer.IMAGEERROR);
                                removeConsumer(consumer);
                            }
                        }
                    }
                }
                catch (Exception e) {
                    if (isConsumer(consumer)) {
                        consumer.imageComplete(ImageConsumer.IMAGEERROR);
                    }
                }
            }
        }

        public void removeConsumer(ImageConsumer consumer) {
            consumers.remove(consumer);
        }

        public void startProduction(ImageConsumer consumer) {
            addConsumer(consumer);
        }

        public void requestTopDownLeftRightResend(ImageConsumer consumer) {
        }

        private void initConsumer(ImageConsumer consumer) {
            if (isConsumer(consumer)) {
                consumer.setDimensions(width, height);
                if (isConsumer(consumer)) {
                    consumer.setColorModel(colorModel);
                    if (isConsumer(consumer)) {
                        consumer.setHints(ImageConsumer.TOPDOWNLEFTRIGHT |
                                ImageConsumer.COMPLETESCANLINES |
                                ImageConsumer.SINGLEPASS |
                                ImageConsumer.SINGLEFRAME);
                    }
                }
            }
        }

        private void sendPixels(ImageConsumer consumer) {
                // The whole indexed array is sent in one call; the color model maps each index to
                // its color.
                consumer.setPixels(0, 0, width, height, colorModel, pixels, 0, width);
        }
    }

    private class Consumer implements ImageConsumer {

        private int x0, y0;

        Consumer(int x0, int y0) {
            this.x0 = x0;
            this.y0 = y0;
        }

        /**
         * The image's size, properties, model and hints are not needed, because every setPixels
         * call carries its own color model and the overlay is clipped to the surface.
         */
        public void setDimensions(int v, int v1) {
        }

        public void setProperties(Hashtable hashtable) {
        }
        public void setColorModel(ColorModel colorModel) {
        }
        public void setHints(int i) {
        }

        public void setPixels(int i1, int j1, int k1, int l1, ColorModel clrmodel,
                int ai[], int j2, int k2) {

            // The overlay is created on the first delivered pixels, so drawing an image that sends
            // none leaves the surface on the indexed path.
            if (rgb == null) {
                createRGB();
            }
            for (int i = 0; i < l1; i++) {
                int y = y0 + j1 + i;
                // Source row i starts at offset + scansize * i, and the target is shifted by the
                // drawImage position (x0, y0).
                int k = j2 + k2 * i;
                for (int j = 0; j < k1; j++) {
                    int x = x0 + i1 + j;
                    // Pixels outside the surface are dropped one by one, so an image may hang over
                    // any edge.
                    if ((x >= 0) && (y >= 0) && (x < width) && (y < height)) {
                        // Stored as default ARGB, so the merge can read the alpha from the top
                        // byte.
                        rgb[y * width + x] = clrmodel.getRGB(ai[k + j]);
                    }
                }
            }
        }

        public void setPixels(int i1, int j1, int k1, int l1, ColorModel clrmodel,
                byte ai[], int j2, int k2) {

            if (rgb == null) {
                createRGB();
            }
            for (int i = 0; i < l1; i++) {
                int y = y0 + j1 + i;
                int k = j2 + k2 * i;
                for (int j = 0; j < k1; j++) {
                    int x = x0 + i1 + j;
                    if ((x >= 0) && (y >= 0) && (x < width) && (y < height)) {
                        // Bytes are signed in Java; masking turns, for example, byte -1 into index
                        // 255 before the color model lookup.
                        rgb[y * width + x] = clrmodel.getRGB(ai[k + j] & 0xff);
                    }
                }
            }
        }

        /**
         * Nothing to do on completion, since pixels are written into the overlay as they arrive.
         */
        public void imageComplete(int i) {
        }
    }

    /**
     * The alpha byte is zero, which the merge reads as no overlay color at this pixel.
     */
    private static final int TRANSPARENT = 0x00ffffff;
}
