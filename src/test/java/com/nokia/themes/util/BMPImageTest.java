/*
 * Checks the BMP and WBMP decoders against files written by the standard ImageIO writers. A
 * pattern is painted into a BufferedImage, encoded in a chosen format, compression and row order,
 * decoded by BMPImage or WBMPImage, and compared pixel for pixel as ARGB. Further tests cover
 * palette indices, recolouring, transparency, and refusing data that is not a whole image with
 * ImageFormatException.
 */
package com.nokia.themes.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.bmp.BMPImageWriteParam;

import org.junit.Test;

/** BMP and WBMP images decode to the pixels they were written from. */
public class BMPImageTest {

    private static final int W = 13, H = 5;

    /** A test pattern in an image of the given type. */
    private static BufferedImage pattern(BufferedImage img) {
        // colours is the palette size for indexed images and 0 for direct-colour ones.
        int colours = img.getColorModel() instanceof IndexColorModel
            ? ((IndexColorModel)img.getColorModel()).getMapSize() : 0;
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++) {
                // A paletted pixel takes palette entry (x + 3y) mod size, so each value is exactly
                // representable. A direct-colour channel grows with x and y and stays below 256:
                // at x=12, y=4 red is 228, green 200 and blue 48.
                int rgb = colours > 0 ? ((IndexColorModel)img.getColorModel()).getRGB((x + 3 * y) % colours)
                                      : (x * 19) << 16 | (y * 50) << 8 | (x * y);
                img.setRGB(x, y, rgb);
            }
        return img;
    }

    /**
     * Uses the first registered writer for the format. A null compression keeps the writer's
     * default, and topDown is only valid for BMP because of the cast to BMPImageWriteParam.
     */
    private static byte[] write(BufferedImage img, String format, String compression, boolean topDown) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        if (compression != null) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType(compression);
        }
        if (topDown)
            ((BMPImageWriteParam)param).setTopDown(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.setOutput(ImageIO.createImageOutputStream(out));
        writer.write(null, new IIOImage(img, null, null), param);
        writer.dispose();
        return out.toByteArray();
    }

    private static int[] argb(BufferedImage img) {
        return img.getRGB(0, 0, W, H, null, 0, W);
    }

    @Test
    public void decodesEveryDepthAndLayout() throws Exception {
        // The six cases are paired by index with compressions and topDown: binary; indexed, plain
        // and RLE8; RGB bottom-up, top-down and with bitfields; and 565 with bitfields.
        BufferedImage[] sources = {
            pattern(new BufferedImage(W, H, BufferedImage.TYPE_BYTE_BINARY)),
            pattern(new BufferedImage(W, H, BufferedImage.TYPE_BYTE_INDEXED)),
            pattern(new BufferedImage(W, H, BufferedImage.TYPE_BYTE_INDEXED)),
            pattern(new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB)),
            pattern(new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB)),
            pattern(new BufferedImage(W, H, BufferedImage.TYPE_USHORT_565_RGB)),
        };
        String[] compressions = {null, null, "BI_RLE8", null, "BI_BITFIELDS", "BI_BITFIELDS"};
        boolean[] topDown = {false, false, false, true, false, false};
        for (int i = 0; i < sources.length; i++) {
            BMPImage bmp = new BMPImage(write(sources[i], "bmp", compressions[i], topDown[i]));
            assertEquals(W, bmp.getWidth());
            assertEquals(H, bmp.getHeight());
            // The index in the message names the failing case.
            assertArrayEquals("image " + i, argb(sources[i]), argb((BufferedImage)bmp.getImage()));
        }
    }

    @Test
    public void palettedPixelsAreIndicesThatCanBeRecoloredOrMadeTransparent() throws Exception {
        BufferedImage src = pattern(new BufferedImage(W, H, BufferedImage.TYPE_BYTE_INDEXED));
        BMPImage bmp = new BMPImage(write(src, "bmp", null, false));
        int[] palette = bmp.getPalette();
        // Pixels are stored row-major, so (1,1) is at W + 1.
        int index = bmp.getPixels()[W + 1];
        assertEquals(src.getRGB(1, 1), palette[index]);

        // createImage(index) makes that palette index transparent, so (1,1) gets alpha 0 while
        // (0,0), which holds a different colour, stays opaque.
        BufferedImage clear = (BufferedImage)bmp.createImage(index);
        assertEquals(0, clear.getRGB(1, 1) >>> 24);
        assertEquals(0xff, clear.getRGB(0, 0) >>> 24);

        // Recolouring the palette entry shows at (1,1) as opaque green, 0xff00ff00.
        bmp.changeColor(palette[index], 0x00ff00);
        assertEquals(0xff00ff00, ((BufferedImage)bmp.getImage()).getRGB(1, 1));
        // A bitfields file has no palette, so getPalette returns null.
        assertNull(new BMPImage(write(src, "bmp", "BI_BITFIELDS", false)).getPalette());
    }

    @Test
    public void decodesWBMPWithWhiteOptionallyTransparent() throws Exception {
        BufferedImage src = pattern(new BufferedImage(W, H, BufferedImage.TYPE_BYTE_BINARY));
        WBMPImage wbmp = new WBMPImage(write(src, "wbmp", null, false));
        assertArrayEquals(argb(src), argb((BufferedImage)wbmp.getImage()));
        // With true, white pixels become fully transparent (value 0) and all others opaque black.
        BufferedImage clear = (BufferedImage)wbmp.createImage(true);
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                assertEquals(src.getRGB(x, y) == 0xffffffff ? 0 : 0xff000000, clear.getRGB(x, y));
    }

    @Test
    public void refusesDamagedData() throws Exception {
        byte[] good = write(pattern(new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB)), "bmp", null, false);
        // Plain text, the first half of a valid file, and only 20 bytes, which ends inside the BMP
        // headers.
        byte[][] bad = {"not an image".getBytes(), Arrays.copyOf(good, good.length / 2), Arrays.copyOf(good, 20)};
        for (byte[] b : bad) {
            try {
                new BMPImage(b);
                fail("decoded " + b.length + " bytes");
            } catch (ImageFormatException expected) {
            }
        }
        try {
            // A WBMP header for an 8x8 image needs eight bytes of pixel rows, but only one
            // follows.
            new WBMPImage(new byte[] {0, 0, 8, 8, 0});
            fail("decoded a truncated WBMP");
        } catch (ImageFormatException expected) {
        }
    }
}
