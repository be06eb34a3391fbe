/*
 * Checks that M3GAnimation draws the cube scene at a scaled 100x100 size and, once a refresh
 * listener is added and frame 1 is asked for, produces changing frames. Frame 0 must stay exactly
 * the first rendered view.
 */
package com.nokia.themes.ui.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class M3GAnimationTest {

    /**
     * Copies every ARGB pixel, row by row, into one array so that whole frames can be compared
     * with Arrays.equals.
     */
    private static int[] pixels(BufferedImage img) {
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    /** cube.m3g: a red-fronted cube on a blue background, turning about y once in 4 s. */
    @Test
    public void rendersTheSceneAndAnimatesItWhileListened() throws Exception {
        M3GAnimation anim = new M3GAnimation(getClass().getResourceAsStream("cube.m3g"));
        anim.setScaledSize(100, 100);
        BufferedImage first = anim.getImage(0);
        assertEquals(0xFFFF0000, first.getRGB(50, 50));
        assertEquals(0xFF203060, first.getRGB(1, 1));
        int[] before = pixels(first);

        CountDownLatch frames = new CountDownLatch(3);
        BitmapAnimation.RefreshListener listener = frames::countDown;
        anim.addRefreshListener(listener);
        anim.getImage(1);   // starts the rendering thread
        // Three refreshes within 5 s show that the rendering thread is delivering new frames.
        assertTrue(frames.await(5, TimeUnit.SECONDS));
        anim.removeRefreshListener(listener);
        assertFalse(Arrays.equals(before, pixels(anim.getImage(1))));
        // Index 0 still returns the first view, untouched by the running animation.
        assertTrue(Arrays.equals(before, pixels(anim.getImage(0))));
    }
}
