package com.nokia.themes.util;

import com.nokia.wtk.util.Trace;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * A skeletal <code>Animation</code> implementation that provides lazy loading
 * frame images from image resources.  Images are loaded on-demand in order to
 * allow the GUI to start quickly.
 *
 */
public abstract class ResourceAnimation implements Animation {

    //member vars
    private Class resClass;
    private int frameCount;
    private String[] fileNames;
    private Image[] images;
    private int[] delays;

    /**
     * Create an instance with a single frame animation duration.
     *
     * @param cls class used to load the resources.
     * @param files paths to animation frames.
     * @param duration frame duration in milliseconds.
     */
    protected ResourceAnimation(Class cls, String[] files, int duration) {

        //save resource class and file names and create frame delay array
        resClass = cls;
        // The arrays are cloned because getFrameImage clears fileNames entries, which must not
        // alter the caller's array.
        fileNames = (String[]) files.clone();
        // Every frame gets the same duration.
        delays = new int[files.length];
        Arrays.fill(delays, duration);

        //create frame image array of proper size
        images = new Image[files.length];
    }


    /**
     * Create an instance with a variable frame duration.
     *
     * @param cls class used to load the resources.
     * @param files paths to animation frames.
     * @param duration array of frame durations in milliseconds with one
     *        element for each animation frame.
     */
    protected ResourceAnimation(Class cls, String[] files, int[] duration) {

        //throw exception if arrays are not the same length
        if (files.length != duration.length) {
            throw new IllegalArgumentException("arrays lengths don't match");
        }

        //save resource class, file names and duration array
        resClass = cls;
        fileNames = (String[]) files.clone();
        // Cloned so later changes to the caller's array do not alter frame timing.
        delays = (int[])duration.clone();

        //create frame image array of proper size
        images = new Image[files.length];
    }


    /**
     * Returns the number image frames in this animation.
     *
     *@return number of frames.
     */
    public int getFrameCount() {
        // Always equals files.length from the constructor.
        return images.length;
    }


    /**
     * Returns the number of milliseconds that a particular animation is to
     * be displayed for before advancing to the next frame.
     *
     * @param i frame number (0-{@link #getFrameCount} - 1).
     * @return durating in milliseconds.
     */
    public int getFrameDuration(int i) {
        // An index outside 0..getFrameCount()-1 throws ArrayIndexOutOfBoundsException.
        return delays[i];
    }

    /**
     * Returns an animation image.
     *
     * @param i frame number (0-{@link #getFrameCount} - 1).
     * @return image or <code>null</code> if unable to load image.
     */
    public Image getFrameImage(int i) {


        //retrieve image if we don't already have it
        if(images[i] == null && fileNames[i] != null) {
            // The path is resolved by Class.getResourceAsStream: a leading '/' makes it absolute,
            // otherwise it is relative to resClass's package.
            InputStream in = resClass.getResourceAsStream(fileNames[i]);
            if(in != null) {
                try {                            
                    images[i] = loadImage(in);
                } catch(Exception x) {
                    // Any load failure is traced and leaves the frame null.
                    Trace.printStackTrace(x);
                } finally {
                    try {
                        in.close();
                    } catch(IOException x) {
                        //ignore
                    }
                }
            }

            //release memory used for file name
            fileNames[i] = null;
        }

        // Null if the frame was missing or failed to load. The name is cleared after the first
        // attempt, so it is never retried.
        return images[i];
    }

    /**
     * Load an image from an input stream.
     * 
     * @param in input stream.
     * @return loaded image.
     * @throws java.io.IOException if the image data cannot be read.
     */
    protected abstract Image loadImage(InputStream in) throws IOException;

}
