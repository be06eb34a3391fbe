/*
 * Loads a minimal movie header and data that is not a movie, and checks the frame timing, the
 * transparency and what is left after a refused load.
 */
package com.nokia.themes.ui.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class FlashAnimationTest {

    /** An uncompressed SWF header: empty frame rectangle, 5 frames a second, 10 frames. */
    private static final byte[] SWF = {'F', 'W', 'S', 6, 15, 0, 0, 0, 0, 0, 5, 10, 0, 0, 0};

    @Test
    public void playsAtTheMovieRateWithTheBackgroundTransparent() throws IOException {
        FlashAnimation anim = new FlashAnimation(40, 30);
        anim.load(SWF);
        // 5 frames a second gives 1000 / 5 = 200 ms per frame.
        assertEquals(200, anim.getFrameDuration(0));
        // The background pixel reads 0, fully transparent.
        assertEquals(0, anim.getImage(0).getRGB(10, 10));
    }

    @Test
    public void refusesDataThatIsNotAMovie() {
        FlashAnimation anim = new FlashAnimation(40, 30);
        try {
            anim.load("GIF89a, not a movie".getBytes());
            fail("loaded");
        } catch (IOException expected) {
            // After the refused load, one frame is still reported.
            assertEquals(1, anim.getFrameCount());
        }
    }
}
