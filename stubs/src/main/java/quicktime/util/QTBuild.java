package quicktime.util;

/**
 * Stand-in for Apple's QuickTime for Java (quicktime.util.QTBuild), only as
 * com.nokia.themes.util.SoundPlayer uses it: the version of this stand-in.
 */
public final class QTBuild {

    private QTBuild() {
    }

    public static int getVersion() {
        return 1;
    }

    public static int getSubVersion() {
        return 0;
    }

    public static int getQualifyingSubVersion() {
        return 0;
    }
}
