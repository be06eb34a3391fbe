/*
 * Launches an external program, chosen per file extension, to edit one file, and reports state
 * changes to a single ChangeListener. setFileResource records the file and its size and timestamp
 * as a baseline. It then builds the command line from a system property named by a fixed prefix
 * plus the file's extension. edit() runs only when isEditable() holds; it starts the process and
 * two daemon threads. One thread waits for the process to exit and clears it; the other polls the
 * file while isEditing() is true and reports when the file differs from the baseline.
 */
package com.nokia.themes.util;

import com.nokia.wtk.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ExternalFileResourceEditor {

    /**
     * Baseline timestamp and size, set by resetFileModified and compared by isFileModified.
     */
    private long lastModified;
    private long length;
    /**
     * Program path, then any configured arguments, then the file's absolute path last; null when
     * no usable command was configured.
     */
    private String[] editorCommand;
    /**
     * Parent directory of the program, used as the process working directory; null makes
     * isEditable false.
     */
    private File editorDir;
    private File resource;
    /**
     * Non-null while an editor process runs; the monitor thread sets it back to null when the
     * process exits.
     */
    private Process editorProcess;
    private ChangeListener changeListener;
    /**
     * True for the span of edit(), so isEditing reports busy before the process exists.
     */
    private boolean inEditMethod;

    public void setFileResource(File res) {
        if(res != null && res.exists()) {
            this.resource = res;
            resetFileModified();
            String fname = res.getAbsolutePath();
            // For "/a/b.png" the extension is "png"; with no dot, lastIndexOf gives -1 and the
            // whole path becomes the extension.
            String ext = fname.substring(fname.lastIndexOf('.') + 1);
            String sysProp = "nokia.themes.app."+ext;
            String app = Utils.getSystemProperty(sysProp, null);
            if(app != null) {
                Vector cmdVec = new Vector();
                // A value containing % leaves cmdVec empty, so editorCommand ends up null below.
                if(app.indexOf("%") >= 0) {
                    editorCommand = null;
                } else if(app.startsWith("\"")) {
                    // A fully quoted value is one program path that may contain spaces, e.g.
                    // "/opt/my ed" gives [/opt/my ed, file].
                    if(app.endsWith("\"")) {
                        app = app.substring(1, app.length() - 1);
                        cmdVec.add(app);
                        cmdVec.add(fname);
                    } else {
                        // A quoted program followed by arguments, e.g. "/opt/my ed" -n gives
                        // [/opt/my ed, -n, file]; endQuote > 1 rejects a missing closing quote or
                        // empty quotes.
                        int endQuote = app.indexOf("\"", 1);
                        if(endQuote > 1) {
                            String appName = app.substring(1, endQuote);
                            cmdVec.add(appName);
                            app = app.substring(endQuote+1).trim();
                            StringTokenizer st = new StringTokenizer(app);
                            while(st.hasMoreTokens()) {
                                String token = st.nextToken();
                                cmdVec.add(token);
                            }                                    
                            cmdVec.add(fname);
                        } else {
                            editorCommand = null;
                        }
                    }
                } else {
                    // An unquoted value is split on whitespace, so a program path containing
                    // spaces must be quoted.
                    StringTokenizer st = new StringTokenizer(app);
                    while(st.hasMoreTokens()) {
                        String token = st.nextToken();
                        cmdVec.add(token);
                    }                                    
                    cmdVec.add(fname);
                }
                if(cmdVec.size() > 0) {
                    editorCommand = new String[cmdVec.size()];
                    for(int i=0; i<editorCommand.length; i++) {
                        editorCommand[i] = (String) cmdVec.get(i);
                    }
                    // A first word that does not name an existing file, relative to the current
                    // directory, leaves editorDir null, and the resource is then not editable.
                    File appPath = new File(editorCommand[0]);
                    if(appPath.exists()) {
                        editorDir = appPath.getParentFile();
                    } else {
                        editorDir = null;
                    }
                } else {
                    editorCommand = null;
                }
            } else {
                editorCommand = null;
            }
        } else {
            this.resource = null;
            editorCommand = null;
        }
        // The listener is notified in every branch, including when the resource is cleared.
        notifyStateChanged();
    }

    public boolean isEditable() {
        return (resource != null && resource.exists()) && (editorCommand != null) && editorDir != null;
    }

    public synchronized boolean isFileModified() {
        boolean modified = false;
        if(resource != null && resource.exists()) {
            // A change in either timestamp or size counts as modified; a missing file reports
            // false.
            modified = (resource.lastModified() != lastModified) || (resource.length() != length);
        } 
        return modified;
    }

    public synchronized void resetFileModified() {
        if(resource != null && resource.exists()) {
            length = resource.length();
            lastModified = resource.lastModified();
        } 
    }

    public synchronized boolean isEditing() {
        return inEditMethod || editorProcess != null;
    }

    public synchronized boolean edit() {
        // Set and announced first, so listeners see the editor as busy for the whole call.
        inEditMethod = true;
        notifyStateChanged();
        boolean success = false;
        if(isEditable()) {
            try {
                // The baseline is taken just before launch, so only changes made during this
                // session count.
                resetFileModified();
                editorProcess = Runtime.getRuntime().exec(editorCommand, null, editorDir);
                notifyStateChanged();
                //watch state of editor
                Thread procMonitor = new Thread(new Runnable() {
                    public void run() {
                        try {
                            // Blocks until the editor exits; after an interrupt the thread also
                            // falls through and clears the process.
                            editorProcess.waitFor();
                        } catch(InterruptedException e) {
                            //ignore
                        }
                        editorProcess = null;
                        notifyStateChanged();
                    }
                }, "Editor Process Monitor");
                procMonitor.setDaemon(true);
                procMonitor.start();

                //watch to see if file has been modified
                Thread fileMonitor = new Thread(new Runnable() {
                    public void run() {
                        // Polls every 5 seconds until the process monitor clears editorProcess.
                        // Once the file differs, every later poll reports it again, because this
                        // loop never resets the baseline.
                        while(isEditing()) {
                            try {
                                Thread.sleep(5000);
                            } catch(InterruptedException e) {
                                //ignore
                            }
                            if(isFileModified()) {
                                notifyStateChanged();
                            }
                        }
                    }
                }, "File Modification Monitor");
                fileMonitor.setDaemon(true);
                fileMonitor.start();

                success = true;
            } catch(IOException ex) {
                //ignore as success still false
            }
        }
        // Cleared whether or not the launch succeeded, so isEditing then depends only on
        // editorProcess.
        inEditMethod = false;
        notifyStateChanged();
        return success;
    }

    /**
     * Uses the same lock as edit(); the listener runs on whichever thread triggers the change,
     * including both monitor threads.
     */
    private synchronized void notifyStateChanged() {
        if(changeListener != null) {
            changeListener.stateChanged(new ChangeEvent(this));
        }
    }

    private void debug(String msg) {
        if(changeListener != null) {
            changeListener.stateChanged(new ChangeEvent(msg));
        }
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void registerChangeListener(ChangeListener l) {
        this.changeListener = l;
    }

}
