/*
 * Paints a background image behind a handset screen and accepts dropped image files as the theme's
 * background. For handsets that have built-in backgrounds, the constructor builds a table that
 * maps each color-scheme name to a resource image. A listener on "color-scheme" picks the matching
 * entry whenever the scheme changes, and a second listener repaints when the theme's "background"
 * changes. At paint time an image set on the theme wins over the scheme default, and paintScreen
 * draws it before the superclass content. Subclasses redirect drops by overriding setDropFileValue
 * and change the shown image by overriding getBackgroundImage.
 */
package com.nokia.themes.ui.douglas.handset;

import com.nokia.themes.ThemeScreenInfo;
import com.nokia.themes.ui.NokiaColorScheme;
import com.nokia.themes.ui.douglas.DouglasColorScheme;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.IOUtils;
import com.nokia.wtk.util.Trace;

import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

public abstract class BackgroundScreen  extends DefaultHandsetScreen
{
    static Class resClassCache;
    /**
     * The class whose string resources map the image ids below to file names and labels.
     */
    private static Class RES_CLASS = (resClassCache == null ? resClassCache = loadClass("com.nokia.themes.ui.douglas.handset.BackgroundScreen") : resClassCache);
    private static final String RES_DIR = "resources/"; 

    // Resource ids
    private static final int RES_LABEL = 0;
    private static final int RES_GALLERY = 10;
    
    // resource ids for the background images
    private static final int RES_IMAGE_PINK = 10;
    private static final int RES_IMAGE_RED = 11;
    private static final int RES_IMAGE_BLUE = 12;
    private static final int RES_IMAGE_SILVER = 13;
    private static final int RES_IMAGE_BROWN = 14;
    private static final int RES_IMAGE_GRAY = 15;
    private static final int RES_IMAGE_GREEN = 16;
    private static final int RES_IMAGE_ORANGE = 17;
    private static final int RES_IMAGE_BLACK = 18;

    /**
     * Default image chosen from the color scheme; it is shown only while the theme has no
     * background image of its own.
     */
    HandsetImage mImage = null;
    private Map  defaultTable = null;
    private Handset mHandset;
    private HandsetTheme mTheme;

    public BackgroundScreen(ThemeScreenInfo info, HandsetView handsetView)
    {
        super(info, handsetView);
        mTheme = handsetView.getHandsetTheme();
        mHandset = mTheme.getHandsetDevice();
        // Must run before the synthetic event below, because colorToImage reads the table this
        // call creates.
        initImageTable(mHandset);
        ImageChangeListener imageChangeListener = new ImageChangeListener();
        ThemeBackgroundChangeListener backgroundChangeListener = new ThemeBackgroundChangeListener();
        handsetView.getTheme().getThemeProperties().addPropertyChangeListener("color-scheme", imageChangeListener);
        handsetView.getTheme().getThemeProperties().addPropertyChangeListener("background", backgroundChangeListener);
        // Fires the scheme listener once by hand, so a default image is chosen before the first
        // paint without waiting for a real property change.
        imageChangeListener.propertyChange(new PropertyChangeEvent(this, "color-scheme", null, new Integer(0)));
    }
   
    protected void paintBackground(Graphics2D g2d, int x, int y)
    {

        HandsetImage image = getBackgroundImage();
        
        // Skips painting when the image is missing or its type is unknown or unsupported;
        // HandsetImage.NONE is exempt from this check and still goes on to be painted.
        if ((image == null ||
             image.getImageType() == HandsetImageType.UNKNOWN || 
             image.getImageType() == HandsetImageType.UNSUPPORTED) &&
             image != HandsetImage.NONE)
        {
            return;
        }

        int x_off = 0;
        int y_off = 0;
        
        image.setScaleUp(true);
        image.setScaleToFit(getWidth(), getHeight());
        // Horizontal centering happens only when the handset asks for it, while vertical centering
        // applies whenever the image is shorter than the handset. For example, an image 160 high
        // on a handset 208 high gets y_off (208 - 160) / 2 = 24.
        if (mHandset.isImageCentered() && image.getWidth() < mHandset.getWidth())
        {
            x_off = (mHandset.getWidth() - image.getWidth()) / 2;
        }
        if (image.getHeight() < mHandset.getHeight()) 
        {           
            y_off = (mHandset.getHeight() - image.getHeight()) / 2;
        }
        
        image.paintImage(g2d, x + x_off, y + y_off, true);
    }

    public void paintScreen(Graphics2D g, int x, int y)
    {
        paintBackground(g, x, y);
        super.paintScreen(g, x, y);
    }
    
    public boolean acceptsFileDrop()
    {
        return true;
    }
    
    public boolean dropFile(File file)
    {
        // Reads only files whose image type is recognized; a read failure is traced and reported
        // as false, so the drop is refused.
        if (HandsetImageType.getImageTypeForFile(file) != null)
        {
            try
            {
                setDropFileValue(IOUtils.readFile(file), file);
                return true;
            }
            catch (Exception e)
            {
                Trace.printStackTrace(e);
            }
        }
        return false;
    }
    
    /**
     * Stores the bytes as the theme's main background; ChargingScreen.Mini overrides this to
     * target the mini background instead.
     */
    protected void setDropFileValue(byte[] imageData, File file)
    {
        getHandsetTheme().setBackgroundImage(imageData, file);
    }
    
    protected void setBackgroundImage(HandsetImage image)
    {
        mImage = image;
        mImage.setContainer(this, getParent(), false);
    }

    protected HandsetImage getBackgroundImage()
    {
        // A background set on the theme takes precedence over the color-scheme default held in
        // mImage.
        HandsetImage image = mTheme.getBackgroundImage();
        return image != null ? image : mImage;
    }
    
    private class ThemeBackgroundChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            fireScreenChanged(0,0,getWidth(), getHeight());
        }
    }

    private class ImageChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            HandsetTheme theme = getHandsetTheme();
            Handset mHandset = theme.getHandsetDevice();
            if (mHandset.hasBackgroundImage())
            {
                int colorSchemeIdx = theme.getColorSchemeIndex();
                // A negative index leaves the current default image in place.
                if (colorSchemeIdx >= 0)
                {
                    NokiaColorScheme bgScheme = mHandset.getColorScheme(colorSchemeIdx);
                    setBackgroundImage(colorToImage(bgScheme));
                    fireScreenChanged(0,0,getWidth(), getHeight());
                }
            }
        }
    }

    /**
     * Returns null for a null scheme or for a scheme name the table does not hold; when the
     * handset has no built-in backgrounds, that covers every scheme.
     */
    private HandsetImage colorToImage(NokiaColorScheme bgScheme)
    {
        if (bgScheme == null)
        {
            return null;
        }
        else
        {
            return (HandsetImage)defaultTable.get(bgScheme.getName());
        }
    }

    private void initImageTable(Handset handset)
    {
        // The table is created even when the handset has no background images, so lookups return
        // null rather than failing.
        defaultTable = new java.util.Hashtable(20);
        if (!handset.hasBackgroundImage())
        {
            return; 
        }
        
        // The class from getResClass is used to load image bytes, while RES_CLASS supplies the
        // resource strings; each image receives both.
        Class cl = getResClass();
        
        BackgroundImage pink = new BackgroundImage(this, handset, cl, RES_CLASS, RES_LABEL, RES_IMAGE_PINK);
        BackgroundImage red = new BackgroundImage(this, handset, cl, RES_CLASS, RES_LABEL, RES_IMAGE_RED);
        BackgroundImage blue = new BackgroundImage(this, handset, cl, RES_CLASS, RES_LABEL, RES_IMAGE_BLUE);
        BackgroundImage brown = new BackgroundImage(this, handset, cl, RES_CLASS, RES_LABEL, RES_IMAGE_BROWN);
        BackgroundImage gray = new BackgroundImage(this, handset, cl, RES_CLASS, RES_LABEL, RES_IMAGE_GRAY);
        BackgroundImage green = new BackgroundImage(this, handset, cl, RES_CLASS, RES_LABEL, RES_IMAGE_GREEN);
        BackgroundImage orange = new BackgroundImage(this, handset, cl, RES_CLASS, RES_LABEL, RES_IMAGE_ORANGE);
        BackgroundImage black = new BackgroundImage(this, handset, cl, RES_CLASS, RES_LABEL, RES_IMAGE_BLACK);
        
        defaultTable.put(DouglasColorScheme.TH_PINK.getName(), pink);
        defaultTable.put(DouglasColorScheme.TH_RED.getName(), red);
        defaultTable.put(DouglasColorScheme.TH_BLUE.getName(), blue);
        defaultTable.put(DouglasColorScheme.TH_BROWN.getName(), brown);
        defaultTable.put(DouglasColorScheme.TH_GRAY.getName(), gray);
        defaultTable.put(DouglasColorScheme.TH_GREEN.getName(), green);
        defaultTable.put(DouglasColorScheme.TH_ORANGE.getName(), orange);
        defaultTable.put(DouglasColorScheme.TH_BLACK.getName(), black);
    }

    /**
     * Image resource whose bytes are read from the class path on request, looked up first per
     * layout and graphic category.
     */
    static class BackgroundImage extends HandsetImageResource
    {
        private Handset handset;
        private Class _ldCl;
        
        public BackgroundImage(BackgroundScreen screen, Handset handset, Class ldCl, Class cl, int labelId, int imageId)
        {
            super(handset, cl, labelId, imageId);
            this.handset = handset;
            _ldCl = ldCl;
        }

        @Override
        public byte[] getImageData()
        {
            Class loadClass = _ldCl;
            String imageName = Resources.getString(RES_CLASS, getImageID());
            InputStream is = loadClass.getResourceAsStream(RES_DIR + handset.getLayout().getName() + '/' + handset.getGraphicCategory().toString() + '/' + imageName);
            
            // fall back to the image shared by all graphic categories of the layout
            if (is == null)
            {
                is = loadClass.getResourceAsStream(RES_DIR + handset.getLayout().getName() + '/' + imageName);
            }
            // Stays empty when neither path exists or reading fails, so callers get a zero-length
            // array and never null.
            byte[] data = new byte[0];
            if (is != null)
            {
                try
                {
                    data = IOUtils.readStream(is);
                }
                catch (Exception e)
                {
                    Trace.printStackTrace(e);
                }
                finally
                {
                    try
                    {
                        // Close errors are ignored; the data already read is still returned.
                        is.close();
                    }
                    catch (IOException ioe)
                    {
                    }
                }
            }
            return data;
        }
    }
    /**
     * Converts a missing class into NoClassDefFoundError, so class initialization fails loudly.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
