package com.nokia.themes.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A Windows bitmap (BMP) image.
 * <p>
 * Reads 1, 4, 8, 16, 24 and 32 bit images, uncompressed, RLE or with bit
 * fields, stored bottom-up or top-down. The pixels of an image of 8 bits or
 * fewer are indices into its palette; those of other images are ARGB values.
 */
public class BMPImage {

    private static final int BI_RGB = 0;
    private static final int BI_RLE8 = 1;
    private static final int BI_RLE4 = 2;
    private static final int BI_BITFIELDS = 3;

    private static final int OPAQUE = 0xff000000;

    private int width;
    private int height;
    /** Palette indices, or ARGB values when there is no palette. */
    private int[] pixels;
    /** ARGB palette, or null. */
    private int[] palette;
    /** Cached result of getImage(). */
    private Image image;

    /** Creates an empty image. */
    public BMPImage() {
        pixels = new int[0];
    }

    /** Reads an image from a stream of BMP data. */
    public BMPImage(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        decode(out.toByteArray());
    }

    /** Reads an image from BMP data. */
    public BMPImage(byte[] data) throws IOException {
        decode(data);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Returns the pixels, row by row from the top: palette indices or ARGB values. */
    public int[] getPixels() {
        return pixels;
    }

    /** Returns the ARGB palette, or null if the image has none. */
    public int[] getPalette() {
        return palette;
    }

    /** Returns the image as an AWT image. */
    public Image getImage() {
        if (image == null) {
            image = createImage(-1);
        }
        return image;
    }

    /**
     * Creates an AWT image in which one colour is transparent: a palette index
     * for an image with a palette, an RGB value for one without.
     * @param transparent the colour, or a negative value for none
     */
    public Image createImage(int transparent) {
        if (width == 0 || height == 0) {
            return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        }
        int[] argb = new int[pixels.length];
        for (int i = 0; i < argb.length; i++) {
            int p = pixels[i];
            if (palette != null) {
                argb[i] = (p == transparent || p >= palette.length) ? 0 : palette[p];
            } else {
                argb[i] = (transparent >= 0 && (p & 0xffffff) == (transparent & 0xffffff)) ? 0 : p;
            }
        }
        BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        bi.setRGB(0, 0, width, height, argb, 0, width);
        return bi;
    }

    /**
     * Replaces one colour of the image with another: the palette entries of
     * that colour, or the pixels if there is no palette.
     */
    public void changeColor(int oldRGB, int newRGB) {
        int[] colors = palette != null ? palette : pixels;
        for (int i = 0; i < colors.length; i++) {
            if ((colors[i] & 0xffffff) == (oldRGB & 0xffffff)) {
                colors[i] = OPAQUE | newRGB;
            }
        }
        image = null;
    }

    //------------------------------------------------------------------
    // Decoding
    //------------------------------------------------------------------

    private void decode(byte[] d) throws IOException {
        if (d.length < 26 || d[0] != 'B' || d[1] != 'M') {
            throw new ImageFormatException("not a BMP image");
        }
        int offBits = int32(d, 10);
        int hdrSize = int32(d, 14);
        int bpp, compression = BI_RGB, colors = 0;
        boolean topDown = false;
        int paletteEntrySize = 4;
        if (hdrSize == 12) {
            width = uint16(d, 18);
            height = uint16(d, 20);
            bpp = uint16(d, 24);
            paletteEntrySize = 3;
        } else if (hdrSize >= 40) {
            width = int32(d, 18);
            int h = int32(d, 22);
            topDown = h < 0;
            height = Math.abs(h);
            bpp = uint16(d, 28);
            compression = int32(d, 30);
            colors = int32(d, 46);
        } else {
            throw new ImageFormatException("unknown BMP header size " + hdrSize);
        }
        if (width <= 0 || height <= 0 || (long)width * height > 64L * 1024 * 1024) {
            throw new ImageFormatException("bad BMP size " + width + "x" + height);
        }

        // Colour masks for 16 and 32 bit images
        int[] masks = null;
        if (bpp == 16) {
            masks = new int[] {0x7c00, 0x3e0, 0x1f, 0};
        } else if (bpp == 32) {
            masks = new int[] {0xff0000, 0xff00, 0xff, 0};
        }
        int pos = 14 + hdrSize;
        if (compression == BI_BITFIELDS) {
            masks = new int[] {int32(d, 54), int32(d, 58), int32(d, 62), hdrSize >= 56 ? int32(d, 66) : 0};
            if (hdrSize == 40) {
                pos += 12;
            }
        }

        // Palette
        if (bpp <= 8) {
            if (colors <= 0 || colors > (1 << bpp)) {
                colors = 1 << bpp;
            }
            palette = new int[colors];
            for (int i = 0; i < colors; i++) {
                int e = pos + i * paletteEntrySize;
                palette[i] = OPAQUE | (uint8(d, e + 2) << 16) | (uint8(d, e + 1) << 8) | uint8(d, e);
            }
        }

        pixels = new int[width * height];
        if (compression == BI_RLE8 || compression == BI_RLE4) {
            decodeRLE(d, offBits, compression == BI_RLE4 ? 4 : 8, topDown);
            return;
        }
        if (compression != BI_RGB && compression != BI_BITFIELDS) {
            throw new ImageFormatException("unsupported BMP compression " + compression);
        }
        if (bpp != 1 && bpp != 4 && bpp != 8 && bpp != 16 && bpp != 24 && bpp != 32) {
            throw new ImageFormatException("unsupported BMP depth " + bpp);
        }
        int stride = ((width * bpp + 31) / 32) * 4;
        if (offBits < 0 || offBits + (long)stride * height > d.length) {
            throw new ImageFormatException("truncated BMP image");
        }
        for (int row = 0; row < height; row++) {
            int y = topDown ? row : height - 1 - row;
            int r = offBits + row * stride;
            for (int x = 0; x < width; x++) {
                int p;
                switch (bpp) {
                case 1:
                    p = (d[r + (x >> 3)] >> (7 - (x & 7))) & 1;
                    break;
                case 4:
                    p = (d[r + (x >> 1)] >> ((x & 1) == 0 ? 4 : 0)) & 0xf;
                    break;
                case 8:
                    p = uint8(d, r + x);
                    break;
                case 24:
                    p = OPAQUE | (uint8(d, r + 3 * x + 2) << 16) | (uint8(d, r + 3 * x + 1) << 8) | uint8(d, r + 3 * x);
                    break;
                case 16:
                    p = fromMasks(uint16(d, r + 2 * x), masks);
                    break;
                default:
                    p = fromMasks(int32(d, r + 4 * x), masks);
                    break;
                }
                pixels[y * width + x] = p;
            }
        }
    }

    /** Decodes run-length encoded palette indices. */
    private void decodeRLE(byte[] d, int pos, int bits, boolean topDown) throws IOException {
        int x = 0, row = 0;
        while (row < height) {
            if (pos + 1 >= d.length) {
                throw new ImageFormatException("truncated BMP image");
            }
            int n = uint8(d, pos++);
            int v = uint8(d, pos++);
            if (n > 0) {
                // a run of n pixels
                for (int i = 0; i < n; i++) {
                    int p = bits == 8 ? v : ((i & 1) == 0 ? v >> 4 : v & 0xf);
                    setPixel(x++, row, topDown, p);
                }
            } else if (v == 0) {
                x = 0;
                row++;
            } else if (v == 1) {
                return;
            } else if (v == 2) {
                x += uint8(d, pos++);
                row += uint8(d, pos++);
            } else {
                // v literal pixels, padded to a 16 bit boundary
                int bytes = bits == 8 ? v : (v + 1) / 2;
                if (pos + bytes > d.length) {
                    throw new ImageFormatException("truncated BMP image");
                }
                for (int i = 0; i < v; i++) {
                    int p = bits == 8 ? uint8(d, pos + i) : ((i & 1) == 0 ? uint8(d, pos + i / 2) >> 4 : uint8(d, pos + i / 2) & 0xf);
                    setPixel(x++, row, topDown, p);
                }
                pos += (bytes + 1) & ~1;
            }
        }
    }

    private void setPixel(int x, int row, boolean topDown, int p) {
        if (x < width && row < height) {
            int y = topDown ? row : height - 1 - row;
            pixels[y * width + x] = p;
        }
    }

    /** Builds an ARGB value from a pixel with red, green, blue and alpha masks. */
    private static int fromMasks(int v, int[] masks) {
        int argb = masks[3] == 0 ? OPAQUE : component(v, masks[3]) << 24;
        return argb | (component(v, masks[0]) << 16) | (component(v, masks[1]) << 8) | component(v, masks[2]);
    }

    /** Extracts one masked colour component, scaled to 8 bits. */
    private static int component(int v, int mask) {
        if (mask == 0) {
            return 0;
        }
        int shift = Integer.numberOfTrailingZeros(mask);
        int max = mask >>> shift;
        return (int)((((v & mask) >>> shift) * 255L + max / 2) / max);
    }

    private static int uint8(byte[] d, int i) throws IOException {
        if (i < 0 || i >= d.length) {
            throw new ImageFormatException("truncated BMP image");
        }
        return d[i] & 0xff;
    }

    private static int uint16(byte[] d, int i) throws IOException {
        return uint8(d, i) | (uint8(d, i + 1) << 8);
    }

    private static int int32(byte[] d, int i) throws IOException {
        return uint16(d, i) | (uint16(d, i + 2) << 16);
    }
}
