package quicktime;

/**
 * Stand-in for Apple's QuickTime for Java (quicktime.QTException), only as
 * com.nokia.themes.util.SoundPlayer uses it: the checked error of a
 * QuickTime call.
 */
public class QTException extends Exception {

    public QTException(String msg) {
        super(msg);
    }
}
