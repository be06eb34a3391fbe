/*
 * Holds a fixed list of resource file names with per-frame delays and decodes each frame only when
 * it is first requested. The constructors copy the name and delay arrays, so later changes by the
 * caller do not alter the animation. getFrameImage opens the named resource relative to the
 * resource class, passes the stream to the subclass's loadImage, caches the image and closes the
 * stream.
 */
package com.nokia.themes.util;

import com.nokia.wtk.util.Trace;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Base class for resource animations that load frames on demand.
 *
 */
public abstract class ResourceAnimation implements Animation {
    
    private Class resClass;
    private String[] fileNames;
    private Image[] images;
    private int[] delays;
    private int frameCount;
    
    protected ResourceAnimation(Class resClass, String[] imageFileNames, int duration) {
        this.resClass = resClass;
        fileNames = (String[])imageFileNames.clone();
        delays = new int[imageFileNames.length];
        // With one duration every frame gets the same delay; e.g. three names and 100 give delays
        // {100, 100, 100}.
        Arrays.fill(delays, duration);
        images = new Image[imageFileNames.length];
    }
    
    protected ResourceAnimation(Class resClass, String[] imageFileNames, int[] durations) {
        if (imageFileNames.length != durations.length) {
            throw new IllegalArgumentException("arrays lengths don't match");
        }
        this.resClass = resClass;
        fileNames = (String[])imageFileNames.clone();
        delays = (int[])durations.clone();
        images = new Image[imageFileNames.length];
    }
    
    public int getFrameCount() {
        return images.length;
    }
    
    public int getFrameDuration(int i) {
        return delays[i];
    }
    
    public Image getFrameImage(int i) {
        if (images[i] == null) {
            // The name is cleared after the first attempt, so a missing resource or failed decode
            // returns null on later calls instead of retrying.
            if (fileNames[i] != null) {
                InputStream inputStream = resClass.getResourceAsStream(fileNames[i]);
                if (inputStream != null) {
                    try {
                        images[i] = loadImage(inputStream);
                    } catch (Exception ex) {
                        Trace.printStackTrace(ex);
                    } finally {
                        try {
                            inputStream.close();
                        } catch (IOException e) {}   
                    }
                }
                
                // each frame is only attempted once
                fileNames[i] = null;
            }
        }
        return images[i];
    }
    
    /**
     * Subclass overrides to decode an image from the input
     * stream.
     */
    protected abstract Image loadImage(InputStream inputStream) throws IOException;
    
}
