/*
 * Supplies frames to ResourceAnimation by decoding each resource stream with BMPImage; lazy
 * loading, caching and timing stay in the base class.
 */
package com.nokia.themes.util;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

/**
 * An animation that is backed by BMP image files.
 *
 */
public class BMPAnimation extends ResourceAnimation {
    
    public BMPAnimation(Class resClass, String[] imageFileNames, int duration) {
        super(resClass, imageFileNames, duration);
    }
    
    public BMPAnimation(Class resClass, String[] imageFileNames, int[] durations) {
        super(resClass, imageFileNames, durations);
    }
    
    /**
     * Called by the base class for each frame; a thrown exception is logged there.
     */
    protected Image loadImage(InputStream inputStream) throws IOException {
        BMPImage bmpImage = new BMPImage(inputStream);
        return bmpImage.getImage();
    }
    
}
