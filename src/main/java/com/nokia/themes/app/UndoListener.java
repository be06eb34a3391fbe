package com.nokia.themes.app;

/**
 * Listener for undo and redo events from the UndoManager class.
 */
interface UndoListener
{
	/**
	 * Start and finish events come in pairs and may nest. Listeners count them to find the
	 * outermost pair.
	 */
	void undoStarted(UndoManager undoManager);
	
	void undoFinished(UndoManager undoManager);
	
	void redoStarted(UndoManager undoManager);
	
	void redoFinished(UndoManager undoManager);
}
