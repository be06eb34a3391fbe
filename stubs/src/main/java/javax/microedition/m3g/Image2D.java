package javax.microedition.m3g;

import java.awt.image.BufferedImage;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.Image2D), only as far as
 * com.nokia.m3g.NativeImage uses it: an image that Graphics3D renders into.
 * It wraps the given BufferedImage itself, so what is rendered shows there
 * (with its alpha, as for the RGBA format).
 */
public class Image2D extends Object3D {

    public static final int RGBA = 100;

    final BufferedImage image;

    public Image2D(int format, Object image) {
        if (!(image instanceof BufferedImage)) {
            throw new IllegalArgumentException("not a BufferedImage: " + image);
        }
        this.image = (BufferedImage) image;
    }
}
