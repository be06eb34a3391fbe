package com.nokia.themes.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Static scaling helpers. New images are ARGB PrivateImage instances, so areas the scaling leaves
 * undrawn stay transparent.
 */
public class ImageUtils {

    /**
     * The private constructor means only the four constants below exist, so scaleImage can compare
     * them by identity.
     */
    public static class ScalingType extends com.nokia.wtk.util.Enum {
        private ScalingType(String name){
            super(name);
        }
    }
    
    public static final ScalingType SCALE_TO_FIT = new ScalingType("ScaleUpToFit");
    public static final ScalingType SCALE_DOWN_TO_FIT = new ScalingType("ScaleDownToFit");
    public static final ScalingType SCALE_TO_BEST = new ScalingType("ScaleToBest");
    public static final ScalingType SCALE_STRETCH = new ScalingType("ScaleToStretch");
    
    /**
     * Any other type, including null, falls through to scaleToFit.
     */
    public static BufferedImage scaleImage(BufferedImage img, ScalingType type, int w, int h){
        if (type == SCALE_TO_BEST)
            return scaleToBest(img, w, h);
        else if (type == SCALE_DOWN_TO_FIT)
            return scaleDownToFit(img, w, h);
        else if (type == SCALE_STRETCH)
            return stretchToFit(img, w, h);
        else
            return scaleToFit(img, w, h);
    }

    /**
     * A BufferedImage is returned as-is, not copied. Null means the size is not yet known, which
     * getWidth reports as -1.
     */
    public static BufferedImage toBufferedImage(Image srcImage) {

        //If we already have a BufferedImage we are done
        if(srcImage instanceof BufferedImage) {
            return (BufferedImage) srcImage;
        }

        //Get image dimensions
        int width = srcImage.getWidth(null);
        int height = srcImage.getHeight(null);        
        if(width < 0 || height < 0) {
            return null; //image not ready
        }

        //Return private BufferedImage instance.
        BufferedImage dst = new PrivateImage(width, height);
        Graphics2D g = dst.createGraphics();
        g.drawImage(srcImage, 0, 0, null);
        g.dispose();
        return dst;
    }

    /**
     * Create a copy of an image.
     *
     * @param src source image
     *
     * @return copied image
     */
    public static BufferedImage copyBufferedImage(BufferedImage src) {
        int w = src.getWidth();
        int h = src.getHeight();
        // The copy is always ARGB, whatever the source type.
        BufferedImage dest = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = dest.createGraphics();
        g.drawImage(src, 0, 0, w, h, 0, 0, w, h, null);
        g.dispose();
        return dest;
    }
    
    /**
     * Stretches an image to fit some required dimensions.  The image will
     * fill the required dimensions so will be stretched if necessary.
     *
     * @param srcImage image to stretch.
     * @param destWidth dimensions to stretch to.
     * @param destHeight dimensions to stretch to.
     *
     * @return stretched image.
     */
    public static BufferedImage stretchToFit(BufferedImage srcImage,
                                             int destWidth, int destHeight) {
        int srcWidth = srcImage.getWidth();
        int srcHeight = srcImage.getHeight();

        //if source and destination sizes are identical return source
        if(srcWidth ==  destWidth && srcHeight == destHeight) {
            return srcImage;
        }

        //calculate scale amounts in horizontal & vertical direction
        double xscale = (double) destWidth / srcWidth;
        double yscale = (double) destHeight / srcHeight;

        //scale image
        BufferedImage dst = new PrivateImage(destWidth, destHeight);
        Graphics2D g = dst.createGraphics();
        g.scale(xscale, yscale);
        g.drawImage(srcImage, 0, 0, null);
        g.dispose();
        return dst;
    }
    
    /**
     * Shrinks only when the source is larger in both dimensions, and then it fills the target and
     * crops the overflow. Otherwise the source is centered at its natural size.
     */
    public static BufferedImage scaleToBest(BufferedImage srcImage, int destWidth, int destHeight){
        int srcWidth = srcImage.getWidth();
        int srcHeight = srcImage.getHeight();
        double dx = 0.0D;
        double dy = 0.0D;
        double scale = 1.0D;
        if(srcWidth > destWidth && srcHeight > destHeight) {
            double srcRatio = (double)srcWidth / (double)srcHeight;
            double destRatio = (double)destWidth / (double)destHeight;
            // 400x200 into 100x100: scale 0.5 gives a 200-wide image, and dx = -50 crops 50 px on
            // each side.
            if(srcRatio >= destRatio) {
                scale = (double)destHeight / (double)srcHeight;
                dx = ((double)destWidth - (double)srcWidth * scale) / 2D;
            } else {
                scale = (double)destWidth / (double)srcWidth;
                dy = ((double)destHeight - (double)srcHeight * scale) / 2D;
            }
        } else {
            // 50x50 into 100x100 gives dx = dy = 25. A source side larger than the target gives a
            // negative offset and is cropped.
            dy = ((double)destHeight - (double)srcHeight) / 2D;
            dx = ((double)destWidth - (double)srcWidth) / 2D;
        }
        if(destWidth == srcWidth && destHeight == srcHeight)
            return srcImage;
        BufferedImage dst = new PrivateImage(destWidth, destHeight);
        Graphics2D g = dst.createGraphics();
        g.translate(dx, dy);
        g.scale(scale, scale);
        g.drawImage(srcImage, 0, 0, null);
        g.dispose();
        return dst;
    }
    
    /**
     * Fits within the target but never enlarges. Smaller images are centered at their natural
     * size.
     */
    public static BufferedImage scaleDownToFit(BufferedImage srcImage, int destWidth, int destHeight) {
        int srcWidth = srcImage.getWidth();
        int srcHeight = srcImage.getHeight();
        double xscale = (double)destWidth / (double)srcWidth;
        double yscale = (double)destHeight / (double)srcHeight;
        double scale = Math.min(xscale, yscale);
        double dx = 0.0D;
        double dy = 0.0D;
        if(scale < 1.0D) {
            double srcRatio = (double)srcWidth / (double)srcHeight;
            double dstRatio = (double)destWidth / (double)destHeight;
            // The smaller scale makes one axis fill exactly, and the other is centered. 400x200
            // into 100x100: scale 0.25 gives height 50, so dy = 25.
            if(srcRatio > dstRatio)
                dy = ((double)destHeight - (double)srcHeight * scale) / 2D;
            else
            if(dstRatio > srcRatio)
                dx = ((double)destWidth - (double)srcWidth * scale) / 2D;
        } else {
            scale = 1.0D;
            dx = ((double)destWidth - (double)srcWidth) / 2D;
            dy = ((double)destHeight - (double)srcHeight) / 2D;
        }
        if(destWidth == srcWidth && destHeight == srcHeight)
            return srcImage;
        BufferedImage dst = new PrivateImage(destWidth, destHeight);
        Graphics2D g = dst.createGraphics();
        g.translate(dx, dy);
        g.scale(scale, scale);
        g.drawImage(srcImage, 0, 0, null);
        g.dispose();
        return dst;
    }

    /**
     * Scales an image to fit some required dimensions.  The image aspect
     * ratio will be preserved and some blank space may be inserted in the 
     * horizontal or vertical direction.
     *
     * @param srcImage image to scale.
     * @param destWidth dimensions to scale to.
     * @param destHeight dimensions to scale to.
     *
     * @return scaled image.
     */
    public static BufferedImage scaleToFit(BufferedImage srcImage,
                                           int destWidth, int destHeight) {

        //get source image size
        int srcWidth = srcImage.getWidth();
        int srcHeight = srcImage.getHeight();

        //calculate scale - we need the smallest scale
        double xscale = (double) destWidth / srcWidth;
        double yscale = (double) destHeight / srcHeight;
        // Unlike scaleDownToFit, this also enlarges. 50x50 into 100x200 gives scale 2.0 and dy =
        // 50.
        double scale = Math.min(xscale, yscale);

        //calculate parameters to center image
        double dx = 0;
        double dy = 0;
        double srcRatio = (double) srcWidth / srcHeight;
        double dstRatio = (double) destWidth / destHeight;

        // With equal ratios both offsets stay zero, because the scaled image fills the target
        // exactly.
        if(srcRatio > dstRatio) {
            dy = (destHeight - (srcHeight * scale)) / 2;
        } else if(dstRatio > srcRatio) {
            dx = (destWidth - (srcWidth * scale)) / 2;
        }

        //if source and destination sizes are identical return source
        if(srcWidth ==  destWidth && srcHeight == destHeight) {
            return srcImage;
        }

        //scale & center image
        BufferedImage dst = new PrivateImage(destWidth, destHeight);
        Graphics2D g = dst.createGraphics();
        g.translate(dx, dy);
        g.scale(scale, scale);
        g.drawImage(srcImage, 0, 0, null);
        g.dispose();

        return dst;
    }
    


    //utility class not to be instantiated 
    private ImageUtils() {   
    }

    /**
     * Private BufferedImage sub-type used for images created by this class.
     */
    static class PrivateImage extends BufferedImage {

        private static int bufCount = 1;
        private static int totalCount = 0;

        private int _sz;
        private int _id;

        //constructors

        public PrivateImage(int w, int h) {
            super(w, h, BufferedImage.TYPE_INT_ARGB);
        }


        //methods
        public void finalize() {
        }



    }
}
