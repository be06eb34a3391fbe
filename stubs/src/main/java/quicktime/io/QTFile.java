package quicktime.io;

import java.io.File;

/**
 * Stand-in for Apple's QuickTime for Java (quicktime.io.QTFile), only as
 * com.nokia.themes.util.SoundPlayer uses it: a file that QuickTime opens.
 */
public class QTFile extends File {

    public QTFile(File file) {
        super(file.getPath());
    }
}
