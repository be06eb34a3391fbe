package quicktime.std.movies;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiFileFormat;
import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.io.OpenMovieFile;
import quicktime.std.StdQTException;

/**
 * Stand-in for Apple's QuickTime for Java (quicktime.std.movies.Movie), only
 * as com.nokia.themes.util.SoundPlayer uses it: a tone opened from its file,
 * started, stopped and done once the tone's length has passed. The length is
 * read with javax.sound (sampled audio or MIDI); a file it cannot read is
 * refused. Nothing is sounded: the movie only keeps the tone's time.
 */
public final class Movie {

    private final long durationMillis;
    private long positionMillis;   // time played before the current start
    private long startedAt = -1;   // clock time of start(), -1 when stopped

    private Movie(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public static Movie fromFile(OpenMovieFile movieFile) throws QTException {
        File file = movieFile.getFile();
        try {
            MidiFileFormat f = MidiSystem.getMidiFileFormat(file);
            long micros = f.getMicrosecondLength();
            if (micros == MidiFileFormat.UNKNOWN_LENGTH) {
                micros = MidiSystem.getSequence(file).getMicrosecondLength();
            }
            return new Movie(micros / 1000L);
        } catch (InvalidMidiDataException | IOException ex) {
            // not MIDI: try sampled audio (MIDI first: javax.sound also reads
            // MIDI as sampled audio, with a release tail added)
        }
        try {
            AudioFileFormat f = AudioSystem.getAudioFileFormat(file);
            float rate = f.getFormat().getFrameRate();
            if (f.getFrameLength() != AudioSystem.NOT_SPECIFIED && rate > 0) {
                return new Movie((long) (f.getFrameLength() * 1000L / rate));
            }
        } catch (UnsupportedAudioFileException | IOException ex) {
            // neither: refused below
        }
        throw new QTException("cannot open " + file.getName() + " as a movie");
    }

    private static void checkSession() throws StdQTException {
        if (!QTSession.isInitialized()) {
            throw new StdQTException("QuickTime session closed");
        }
    }

    private synchronized long playedMillis() {
        return positionMillis + (startedAt < 0 ? 0 : System.currentTimeMillis() - startedAt);
    }

    public synchronized void goToBeginning() throws StdQTException {
        checkSession();
        positionMillis = 0;
        if (startedAt >= 0) {
            startedAt = System.currentTimeMillis();
        }
    }

    public synchronized void start() throws StdQTException {
        checkSession();
        if (startedAt < 0) {
            startedAt = System.currentTimeMillis();
        }
    }

    public synchronized void stop() throws StdQTException {
        checkSession();
        positionMillis = Math.min(playedMillis(), durationMillis);
        startedAt = -1;
    }

    public synchronized boolean isDone() throws StdQTException {
        checkSession();
        return playedMillis() >= durationMillis;
    }
}
