/*
 * Exercises the player from SoundPlayer.Util.newPlayer with a generated WAV file: playing to its
 * end, stopping on request, restarting while playing, and refusing a file that is not audio.
 */
package com.nokia.themes.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SoundPlayerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void playsAToneTillItsEndAndStopsOnRequest() throws Exception {
        File tone = tmp.newFile("tone.wav");   // 0.4 s of silence
        // 8 kHz, 16-bit, mono, signed and little-endian, which is 2 bytes per frame.
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        // 3200 frames of 2 bytes is 6400 bytes, and 3200 / 8000 gives 0.4 s.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[6400]), format, 3200),
            AudioFileFormat.Type.WAVE, tone);
        SoundPlayer player = SoundPlayer.Util.newPlayer();
        assertNotNull(player);
        player.openFile(tone);
        assertTrue(player.isPlayable());

        player.startPlaying();
        // Playback must report playing as soon as startPlaying returns.
        assertTrue(player.isPlaying());
        long start = System.currentTimeMillis();
        while (player.isPlaying() && System.currentTimeMillis() - start < 3000) {
            Thread.sleep(20);
        }
        assertFalse(player.isPlaying());
        // 350 ms leaves 50 ms of slack under the 400 ms length, so an early stop fails.
        assertTrue(System.currentTimeMillis() - start >= 350);

        player.startPlaying();
        player.stopPlaying();
        assertFalse(player.isPlaying());

        // started again while it plays: the first play's end leaves the new one running
        player.startPlaying();
        Thread.sleep(100);
        player.startPlaying();
        Thread.sleep(100);
        // This is checked 100 ms into the second play, well inside its 0.4 s.
        assertTrue(player.isPlaying());
        player.stopPlaying();
        assertFalse(player.isPlaying());

        File text = tmp.newFile("tone.txt");
        Files.write(text.toPath(), "not a tone".getBytes());
        player.openFile(text);
        // A text file opens without an exception but is reported as not playable.
        assertFalse(player.isPlayable());
    }
}
