package quicktime.std;

import quicktime.QTException;

/**
 * Stand-in for Apple's QuickTime for Java (quicktime.std.StdQTException),
 * only as com.nokia.themes.util.SoundPlayer uses it: the error of a movie
 * call.
 */
public class StdQTException extends QTException {

    public StdQTException(String msg) {
        super(msg);
    }
}
