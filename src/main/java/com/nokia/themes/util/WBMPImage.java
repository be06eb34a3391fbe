package com.nokia.themes.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * A wireless bitmap (WBMP, type 0): a black and white image.
 */
public class WBMPImage {

    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xffffffff;

    private int width;
    private int height;
    /** One entry a pixel, row by row: true for white. */
    private boolean[] white;
    /** Cached result of getImage(). */
    private Image image;

    /** Reads an image from WBMP data. */
    public WBMPImage(byte[] data) throws IOException {
        int[] pos = {0};
        if (readInt(data, pos) != 0) {
            throw new ImageFormatException("unsupported WBMP type");
        }
        if ((readByte(data, pos) & 0x80) != 0) {
            throw new ImageFormatException("unsupported WBMP extension header");
        }
        width = readInt(data, pos);
        height = readInt(data, pos);
        if (width <= 0 || height <= 0 || (long)width * height > 64L * 1024 * 1024) {
            throw new ImageFormatException("bad WBMP size " + width + "x" + height);
        }
        int stride = (width + 7) / 8;
        if (pos[0] + (long)stride * height > data.length) {
            throw new ImageFormatException("truncated WBMP image");
        }
        white = new boolean[width * height];
        for (int y = 0; y < height; y++) {
            int r = pos[0] + y * stride;
            for (int x = 0; x < width; x++) {
                white[y * width + x] = ((data[r + (x >> 3)] >> (7 - (x & 7))) & 1) != 0;
            }
        }
    }

    /** Returns the image as an AWT image. */
    public Image getImage() {
        if (image == null) {
            image = createImage(false);
        }
        return image;
    }

    /**
     * Creates an AWT image.
     * @param transparentWhite whether white pixels are transparent
     */
    public Image createImage(boolean transparentWhite) {
        int[] argb = new int[white.length];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = white[i] ? (transparentWhite ? 0 : WHITE) : BLACK;
        }
        BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        bi.setRGB(0, 0, width, height, argb, 0, width);
        return bi;
    }

    private static int readByte(byte[] d, int[] pos) throws IOException {
        if (pos[0] >= d.length) {
            throw new ImageFormatException("truncated WBMP image");
        }
        return d[pos[0]++] & 0xff;
    }

    /** Reads a multi-byte integer: 7 bits a byte, high bit set on all but the last. */
    private static int readInt(byte[] d, int[] pos) throws IOException {
        int v = 0;
        for (int i = 0; i < 5; i++) {
            int b = readByte(d, pos);
            v = (v << 7) | (b & 0x7f);
            if ((b & 0x80) == 0) {
                return v;
            }
        }
        throw new ImageFormatException("bad WBMP integer");
    }
}
