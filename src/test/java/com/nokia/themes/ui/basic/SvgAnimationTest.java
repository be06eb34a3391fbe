/*
 * Plays an SVG document with a moving circle through SvgAnimation and watches its frames from a
 * refresh listener. It also checks that bytes which are not SVG make the constructor throw
 * IOException.
 */
package com.nokia.themes.ui.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SvgAnimationTest {

    private static final int RED = 0xFFFF0000;
    /** A red circle moving from the left to the right in one second. */
    private static final String SVG = "<svg xmlns='http://www.w3.org/2000/svg' width='120' height='80'>"
        + "<circle cx='20' cy='40' r='15' fill='red'>"
        + "<animate attributeName='cx' from='20' to='100' dur='1s' fill='freeze'/></circle></svg>";

    @Test
    public void playsTheDocumentsAnimation() throws Exception {
        final SvgAnimation anim = new SvgAnimation(SVG.getBytes("UTF-8"));
        assertEquals(120, anim.getOriginalWidth());
        assertEquals(80, anim.getOriginalHeight());
        // A thread-safe list, because the refresh calls and the final read need not happen on the
        // same thread.
        final List<Integer> right = new CopyOnWriteArrayList<>();
        final CountDownLatch arrived = new CountDownLatch(1);
        anim.addRefreshListener(new BitmapAnimation.RefreshListener() {
            public void refresh() {
                BufferedImage frame = anim.getImage(0);
                // Only frames at the document's own 120-pixel width are sampled. At that width,
                // (100, 40) is where the circle's centre comes to rest: cx goes from 20 to 100 and
                // is frozen there.
                if (frame.getWidth() == 120) {
                    right.add(frame.getRGB(100, 40));
                    if (frame.getRGB(100, 40) == RED) {
                        arrived.countDown();
                    }
                }
            }
        });
        assertTrue(arrived.await(5, TimeUnit.SECONDS));
        // The first sample must not be red. At cx=20 with r=15 the circle spans x 5 to 35, so
        // x=100 turns red only after the animation has moved it.
        assertNotEquals(RED, (int) right.get(0));
    }

    @Test
    public void refusesDataThatIsNotSvg() {
        try {
            new SvgAnimation("not svg".getBytes());
            fail("loaded");
        } catch (IOException expected) {
        }
    }
}
