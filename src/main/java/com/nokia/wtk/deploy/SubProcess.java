package com.nokia.wtk.deploy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * A running emulator process.
 * The standard output and standard error of the process are read one
 * line at a time and handed on to the given writers (or dropped when
 * no writer is given), so that the process never blocks on a full pipe.
 * Listeners are told when the process has ended and all of its output
 * has been handed on.
 */
class SubProcess {

    /**
     * Notified when the process of a <code>SubProcess</code> has ended.
     */
    public interface Listener {
        /**
         * Called once the process has ended.
         * @param proc the ended process
         */
        void processDone(SubProcess proc);
    }

    private Process process = null;

    private Listener[] listeners = new Listener[0];

    private boolean done = false;

    /**
     * Creates a <code>SubProcess</code> whose output is dropped.
     * @param process the started process
     */
    SubProcess(Process process) {
        this(process, null, null);
    }

    /**
     * Creates a <code>SubProcess</code>.
     * @param process the started process
     * @param outSink receives each line of standard output, or null
     * @param errSink receives each line of standard error, or null
     */
    SubProcess(Process process, PrintWriter outSink, PrintWriter errSink) {
        this.process = process;
        final Thread out = pump(process.getInputStream(), outSink);
        final Thread err = pump(process.getErrorStream(), errSink);
        Thread watcher = new Thread(new Runnable() {
            public void run() {
                try {
                    out.join();
                    err.join();
                    SubProcess.this.process.waitFor();
                } catch (InterruptedException x) {
                    return;
                }
                processEnded();
            }
        }, "SubProcess watcher");
        watcher.setDaemon(true);
        watcher.start();
    }

    /**
     * Starts a thread that hands each line read from <code>in</code> to
     * <code>sink</code> until the stream ends.
     */
    private static Thread pump(final InputStream in, final PrintWriter sink) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                BufferedReader r = new BufferedReader(new InputStreamReader(in));
                try {
                    String line;
                    while ((line = r.readLine()) != null) {
                        if (sink != null) {
                            sink.println(line);
                            sink.flush();
                        }
                    }
                } catch (IOException x) {
                    // the process is gone
                } finally {
                    try { r.close(); } catch (IOException x) { }
                }
            }
        }, "SubProcess reader");
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * Adds a listener to be told when the process ends. If it has already
     * ended the listener is told at once.
     * @param l the listener
     */
    void addListener(Listener l) {
        boolean ended;
        synchronized (this) {
            ended = done;
            if (!ended) {
                listeners = (Listener[]) ArrayUtils.add(listeners, l);
            }
        }
        if (ended) {
            l.processDone(this);
        }
    }

    /**
     * Returns the stream that feeds the standard input of the process.
     */
    OutputStream getOutputStream() {
        return process.getOutputStream();
    }

    /**
     * Kills the process.
     */
    void kill() {
        process.destroy();
    }

    private void processEnded() {
        Listener[] ls;
        synchronized (this) {
            done = true;
            ls = listeners;
        }
        for (int i = 0; i < ls.length; i++) {
            try {
                ls[i].processDone(this);
            } catch (Throwable x) {
                x.printStackTrace();
            }
        }
    }
}
