package quicktime.app.time;

import quicktime.QTException;
import quicktime.QTSession;

/**
 * Stand-in for Apple's QuickTime for Java (quicktime.app.time.TaskAllMovies),
 * only as com.nokia.themes.util.SoundPlayer uses it. QuickTime plays a movie
 * only while it is tasked; here movies keep time by the clock (see
 * quicktime.std.movies.Movie), so starting the tasker needs only an open
 * session.
 */
public final class TaskAllMovies {

    private TaskAllMovies() {
    }

    public static void addMovieAndStart() throws QTException {
        if (!QTSession.isInitialized()) {
            throw new QTException("QuickTime session not open");
        }
    }
}
