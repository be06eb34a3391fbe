package quicktime;

/**
 * Stand-in for Apple's QuickTime for Java (quicktime.QTSession), only as
 * com.nokia.themes.util.SoundPlayer uses it. The session must be open for
 * movies to be opened and played; exitMovies() ends it. The version reported
 * is this stand-in's own.
 */
public final class QTSession {

    private static boolean initialized;

    private QTSession() {
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void open() throws QTException {
        initialized = true;
    }

    public static synchronized void close() {
        initialized = false;
    }

    public static synchronized void exitMovies() {
        initialized = false;
    }

    public static int getMajorVersion() {
        return 1;
    }

    public static int getMinorVersion() {
        return 0;
    }

    public static int getBugFixVersion() {
        return 0;
    }
}
