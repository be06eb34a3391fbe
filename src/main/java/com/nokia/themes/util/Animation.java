package com.nokia.themes.util;

import java.awt.Image;

/**
 * A sequence of image frames, each with its own duration.
 *
 */
public interface Animation {
    
    int getFrameCount();
    /**
     * i ranges from 0 to getFrameCount() - 1.
     */
    int getFrameDuration(int i);
    Image getFrameImage(int i);
    
}
