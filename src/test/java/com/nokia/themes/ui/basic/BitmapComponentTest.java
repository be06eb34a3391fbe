/*
 * Checks that a 2x2 palette bitmap, encoded as BMP bytes and decoded by BMPImage, is painted by a
 * larger 4x4 BitmapComponent with every pixel in place. The pixels pass through ImageIO, the
 * component and DouglasGraphics into an ARGB buffer, and the buffer's top-left 2x2 block is
 * compared with the source colours.
 */
package com.nokia.themes.ui.basic;

import static org.junit.Assert.assertEquals;

import com.nokia.themes.ui.douglas.DouglasGraphics;
import com.nokia.themes.ui.douglas.handset.HandsetFactory;
import com.nokia.themes.util.BMPImage;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class BitmapComponentTest {

    @Test
    public void paletteBitmapNarrowerThanItsComponentKeepsItsRows() throws Exception {
        // TYPE_BYTE_INDEXED makes the written BMP a palette image, and it is 2 pixels wide against
        // the component's 4, so rows read with the wrong stride would shift colours.
        BufferedImage src = new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_INDEXED);
        int[] rgb = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xff000000};
        // With a scansize of 2, row 0 is red, green and row 1 is blue, black.
        src.setRGB(0, 0, 2, 2, rgb, 0, 2);
        ByteArrayOutputStream bmp = new ByteArrayOutputStream();
        ImageIO.write(src, "bmp", bmp);
        BitmapComponent c = new BitmapComponent(4, 4);
        c.setBitmap(new BMPImage(bmp.toByteArray()));

        BufferedImage out = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = out.createGraphics();
        DouglasGraphics g = new DouglasGraphics(HandsetFactory.getDeviceList()[0]);
        // The target must be set before paintComponent so the drawing lands in out.
        g.setTarget(g2);
        c.paintComponent(g, 0, 0);
        g2.dispose();
        int[] painted = out.getRGB(0, 0, 2, 2, null, 0, 2);
        // Hex strings make a failing assertion show readable colours.
        for (int i = 0; i < rgb.length; i++)
            assertEquals(Integer.toHexString(rgb[i]), Integer.toHexString(painted[i]));
    }
}
