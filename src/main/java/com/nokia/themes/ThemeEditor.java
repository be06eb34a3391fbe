package com.nokia.themes;

import java.awt.Component;

/**
 * Provides methods to access the editor component and to coordinate
 * undo and redo operations.
 */
public interface ThemeEditor {

    /**
     * Returns the visual component this editor uses.
     */
    Component getEditorComponent();

    /**
     * Validates the current theme.
     * @return true if the current theme is ok.
     */
    boolean validateTheme();

    /* Undo and Redo support.  For further documentation on these
     * please refer to the javax.swing.undo.UndoableEditSupport class
     */

    /** Do not fire UndoableEditEvent's while an undo is in progress. */
    void undoStarted();
    /** The undo has finished.  Remember to fire any UndoableEditEvent's
     *  that occurred during the undo. */
    void undoFinished();
    /** Do not fire UndoableEditEvent's while a redo is in progress. */
    void redoStarted();
    /** The redo has finished.  Remember to fire any UndoableEditEvent's
     *  that occurred during the redo. */
    void redoFinished();

    /**
     * Closes this editor and releases any resources.
     */
    void close();
}
