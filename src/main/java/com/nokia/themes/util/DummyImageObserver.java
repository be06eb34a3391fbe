package com.nokia.themes.util;

import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * An image observer for drawing and scaling images that are already
 * loaded: it wants no further updates.
 */
public class DummyImageObserver implements ImageObserver {

    private static final DummyImageObserver INSTANCE = new DummyImageObserver();

    /** Returns the shared instance. */
    public static ImageObserver getInstance() {
        return INSTANCE;
    }

    private DummyImageObserver() {
    }

    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        return false;
    }
}
