/*
 * Wraps QuickTime for Java so that one audio file at a time can be loaded and played on a
 * background thread, with state changes reported to a single listener. Instances come only from
 * Util.newPlayer, which checks that the QuickTime session class can be loaded and that a session
 * can be opened and closed. Any failure there sets a static fault flag, after which every public
 * method does nothing or returns false. openFile opens the session lazily, stops any playback and
 * loads the file as a Movie; startPlaying then starts a thread that rewinds the movie, starts it
 * and polls until it ends or is interrupted.
 */
package com.nokia.themes.util;

import java.io.File;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.app.time.TaskAllMovies;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.StdQTException;
import quicktime.std.movies.Movie;
import quicktime.util.QTBuild;

/**
 * Provides the ability to load and play audio files.
 *
 */
public class SoundPlayer
{
    /**
     * Only one listener is held, so registering another replaces the previous one.
     */
    private ChangeListener changeListener;

    // tracks current audio being played (if any)
    private File audioFile;
    /**
     * The movie loaded by openFile, or null when loading failed; both isPlayable and isPlaying
     * require it to be non-null.
     */
    private Movie currentAudioContent;
    /**
     * Non-null while a playback thread counts as active; stopPlaying clears it, and isPlaying
     * treats null as not playing.
     */
    private Thread playerThread;
    
    /**
     * Private so that callers must go through Util.newPlayer, which probes QuickTime first.
     */
    private SoundPlayer()
    {
        // This class is not instantiated here.  See the nested
        // Util inner class below.
    }

    private void openPlayer()
    {
        try
        {
            // The isInitialized guard means the session and shutdown hook are set up at most once
            // per process while the session stays open.
            if( !QTSession.isInitialized() )
            {
                // Enable Quicktime for Java
                QTSession.open();
                
                // Exits QuickTime movies when the JVM shuts down.
                Thread shutdownHook = new Thread()
                {
                    public void run()
                    {
                        closePlayer();
                    }
                };
                Runtime.getRuntime().addShutdownHook( shutdownHook );

                int vMajor = QTSession.getMajorVersion();
                int vMinor = QTSession.getMinorVersion();
                int vSubMinor = QTSession.getBugFixVersion();
                System.out.println( "QT version: " + vMajor + "." + vMinor + "." + vSubMinor );

                int vJMajor = QTBuild.getVersion();
                int vJMinor = QTBuild.getSubVersion();
                int vJSubMinor = QTBuild.getQualifyingSubVersion();
                System.out.println( "QT/Java version: " + vJMajor + "." + vJMinor + "." + vJSubMinor );
            }
        }
        catch( Throwable ignore )
        {
            // if this is thrown we will know about problems later.
            // caller uses Util to get a SoundPlayer instance.
        }
    }

    private void closePlayer()
    {
        if( QTSession.isInitialized() )
        {
            QTSession.exitMovies();
        }
    }

    /**
     * Opens a file for playback.
     * @param file The file to open.
     */
    public synchronized void openFile( File file )
    {
        // Like every public method, this does nothing when QuickTime is missing or failed to
        // initialise.
        if( !Util.isQuicktimeInstalled() )
        {
            return;
        }
        
        openPlayer();
        
        // For a null or missing file nothing is loaded and no event fires; the old movie stays,
        // but isPlayable reports false because it also checks audioFile.
        audioFile = file;
        
        // Stops the current playback before the movie it uses is replaced.
        if( isPlaying() )
        {
            stopPlaying();
        }

        if( audioFile != null && audioFile.exists() )
        {
            QTFile qtFile = new QTFile( audioFile );

            try
            {
                // Cleared first so that a failed load leaves null and isPlayable returns false.
                currentAudioContent = null;
                OpenMovieFile movieFile = OpenMovieFile.asRead( qtFile );
                currentAudioContent = Movie.fromFile( movieFile );
                TaskAllMovies.addMovieAndStart();
            }
            catch( QTException e )
            {
                // We couldn't create a player
                return;
            }
            finally
            {
                // Runs after both a successful load and a QTException, so the listener also hears
                // about failures.
                notifyStateChanged();
            }
        }
    }
       
    /**
     *  Starts playback. If there is currently playback in progress, it 
     *  is stopped.
     */
    public synchronized void startPlaying()
    {
        if( !Util.isQuicktimeInstalled() )
        {
            return;
        }
        
        if( isPlaying() )
        {
            stopPlaying();
        }
    
        // Checked while holding this object's lock, the same lock the new thread takes before
        // touching the movie.
        if( isPlayable() )
        {
            playerThread = new Thread()
            {
                public void run()
                {
                    try
                    {
                        boolean started = false;
    
                        // Ensure exclusive access
                        synchronized( SoundPlayer.this )
                        {
                            // Checked again because the thread runs later, and openFile may have
                            // replaced the movie in the meantime.
                            if( currentAudioContent != null ) 
                            {
                                currentAudioContent.goToBeginning();
                                currentAudioContent.start();
                                started = true;
                            }
                            notifyStateChanged();
                        }
                        
                        if( started )
                        {
                            // Hang out here until we're done
                            while( true )
                            {
                                // isPlaying returns false once the movie is done or after
                                // stopPlaying cleared playerThread, and either case ends the loop.
                                if( !isPlaying() )
                                {
                                    break;
                                }
        
                                try
                                {
                                    // Polls every 500 ms; the interrupt sent by stopPlaying wakes
                                    // the sleep and ends the loop at once.
                                    Thread.sleep( 500 );
                                }
                                catch( InterruptedException ex )
                                {
                                    break;
                                }
                            }
                        }
                    }
                    catch( StdQTException ex )
                    {
                        // playback failed; the player is reset below
                    }
                    finally
                    {
                        synchronized( SoundPlayer.this )
                        {
                            // There is no music playing *sob*
                            if( playerThread == Thread.currentThread() )
                            {
                                playerThread = null;
                            }
                        }
                        // Called without the lock, so the listener may run at the same time as
                        // calls from other threads.
                        notifyStateChanged();
                    }
                }
            };

            playerThread.start();
        }
    }

    /**
     * Stops playback.
     */
    public synchronized void stopPlaying()
    {
        if( !Util.isQuicktimeInstalled() )
        {
            return;
        }
        
        if( isPlaying() )
        {
            // Clearing playerThread makes isPlaying false straight away, even before the
            // interrupted thread exits.
            playerThread.interrupt();
            playerThread = null;

            try
            {
                if( currentAudioContent != null )
                {
                    // QuickTime errors while stopping are ignored; the movie may keep its current
                    // position.
                    currentAudioContent.stop();
                }
            }
            catch( StdQTException ignore )
            {
            }
        }
    }

    /**
     * Returns if it's possible to play the current audio content.
     */
    public synchronized boolean isPlayable()
    {
        if( !Util.isQuicktimeInstalled() )
        {
            return false;
        }
        
        // The file must still exist on disk, so deleting it after loading makes the player
        // unplayable.
        if( audioFile != null && audioFile.exists() && 
            currentAudioContent != null )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns if we're currently playing.
     */
    public synchronized boolean isPlaying()
    {
        if( !Util.isQuicktimeInstalled() )
        {
            return false;
        }
        
        if( playerThread != null && currentAudioContent != null )
        {
            try
            {
                // The movie counts as playing until QuickTime reports it done, including while it
                // is stopped midway and not yet finished.
                if( currentAudioContent.isDone() )
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
            catch( StdQTException ex )
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }
    
    private void notifyStateChanged()
    {
        if( changeListener != null )
        {
            // A new event is built each time, with this player as its source.
            changeListener.stateChanged( new ChangeEvent( this ) );
        }
    }

    /**
     * Registers a state change listener
     */
    public synchronized void registerChangeListener( ChangeListener listener )
    {
        if( !Util.isQuicktimeInstalled() )
        {
            return;
        }
        
        changeListener = listener;
    }
    
    /**
     * Provides utilities for the SoundPlayer.
     *
     */
    public static class Util
    {
        /**
         * Returns a new SoundPlayer instance.
         */
        public static SoundPlayer newPlayer()
        {
            if( isQuicktimeInstalled() )
            {
                try
                {
                    // Try to create a player, if the Quicktime 
                    // libraries can't be initialised this statement
                    // will fail.  This tells us that we then need
                    // to turn off the Quicktime functionality.
                    if( !QTSession.isInitialized() )
                    {
                        // Opens and immediately closes a session only as a probe; Throwable also
                        // catches native link errors.
                        QTSession.open();
                        QTSession.close();
                    }
                    return new SoundPlayer();
                }
                catch( Throwable ex )
                {
                    // The fault is sticky: from now on isQuicktimeInstalled returns false and
                    // newPlayer returns null.
                    qtInitFault = true;
                    return null;
                }
            }
            return null;
        }

        private static boolean isQuicktimeInstalled()
        {
            if( !qtInitFault && qtClass == null )
            {
                try
                {
                    // Loads without initialising the class, which only tests whether the QuickTime
                    // classes are on the system class path.
                    qtClass = Class.forName( "quicktime.QTSession", false, 
                        ClassLoader.getSystemClassLoader() );
                }
                catch( ClassNotFoundException ex )
                {
                }
                catch( NoClassDefFoundError ex )
                {
                }
                catch( Throwable ex )
                {
                    // Problems other than a missing class are printed, and the lookup is tried
                    // again on the next call because qtClass stays null.
                    System.out.println( "SoundPlayer.Util.isQuicktimeInstalled: " + ex );
                }
            }
            return ( qtClass != null && !qtInitFault );
        }

        /**
         * Cached result of the class lookup; null means not found yet.
         */
        private static Class qtClass = null;
        private static boolean qtInitFault = false;
    }
}
