package com.nokia.themes;

import java.awt.Component;

/**
 * A theme editor component provides methods to enter values for a particular
 * theme's attributes.
 */ 
public interface ThemeEditor {

    /**
     * The component for entering the theme's attribute values; the undo and redo calls below
     * bracket each such operation.
     */
    Component getEditorComponent();
    
    /**
     * Gives a theme a chance to validate its attribute values and their
     * cross-dependencies.
     */
    boolean validateTheme();
    
    /** Notifies the editor that an undo operation  has started. */
    void undoStarted();
    
    /** Notifies the editor that an undo operation has finished. */
    void undoFinished();
    
    /** Notifies the editor that a redo operation  has started. */
    void redoStarted();
    
    /** Notifies the editor that a redo operation has finished. */
    void redoFinished();
}
