package quicktime.io;

import quicktime.QTException;
import quicktime.QTSession;

/**
 * Stand-in for Apple's QuickTime for Java (quicktime.io.OpenMovieFile), only
 * as com.nokia.themes.util.SoundPlayer uses it: a movie file opened for
 * reading, in an open session.
 */
public final class OpenMovieFile {

    private final QTFile file;

    private OpenMovieFile(QTFile file) {
        this.file = file;
    }

    public static OpenMovieFile asRead(QTFile file) throws QTException {
        if (!QTSession.isInitialized()) {
            throw new QTException("QuickTime session not open");
        }
        if (!file.canRead()) {
            throw new QTException("cannot read " + file);
        }
        return new OpenMovieFile(file);
    }

    public QTFile getFile() {
        return file;
    }
}
