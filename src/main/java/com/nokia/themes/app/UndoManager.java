/*
 * Keeps a bounded undo/redo history for one ThemeProject as a list of snapshots, each holding a
 * copy of the project properties and of the archiveable, writable device properties. A listener on
 * the project properties records a snapshot after each change, except while an update block is
 * open or while an undo or redo is being applied. startUpdate and finishUpdate nest, and the
 * outermost pair records one named snapshot. The list iterator marks the current state, and the
 * Undo and Redo actions step it. Every manager joins a shared set, so the static atomic-change
 * methods can bracket changes across all of them.
 */
package com.nokia.themes.app;

import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.PropertySetListener;
import com.nokia.wtk.util.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class UndoManager
{
    // Undo/redo action resources
    private static final int RES_UNDO_ACTION_NAME       =  0;
    private static final int RES_UNDO_ACTION_ICON       =  1;
    private static final int RES_UNDO_ACTION_MNEMONIC   =  2;
    private static final int RES_REDO_ACTION_NAME       =  3;
    private static final int RES_REDO_ACTION_ICON       =  4;
    private static final int RES_REDO_ACTION_MNEMONIC   =  5;

    /**
     * Ctrl+Z triggers undo.
     */
    private static final KeyStroke UNDO_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK);
    /**
     * Redo uses the same Z key with Shift added to Ctrl.
     */
    private static final KeyStroke REDO_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                                                                     InputEvent.CTRL_MASK |
                                                                     InputEvent.SHIFT_MASK);

    /**
     * pushState drops the oldest entries beyond this. Entry 0 is the base state, so 200 entries
     * allow at most 199 undo steps.
     */
    private static final int MAX_DEPTH = 200; // Maximal Undo depth
    /**
     * Registry of live managers, used by beginAtomicChange and endAtomicChange. Every access
     * synchronizes on the vector itself.
     */
    private static final Vector umSet = new Vector();

    /**
     * While false, pushState records nothing.
     */
    private boolean active = true;

    private ThemeProject _project;
    private List _undoBlocks; // List of UndoEntry objects
    /**
     * When null, the last entry is the current state. Otherwise the element just before the cursor
     * is the current state, and any elements after it can be redone.
     */
    private ListIterator iterator;
    private UndoAction _undoAction;
    private RedoAction _redoAction;
    /**
     * Add and remove replace this array rather than changing it, so the fire methods, which loop
     * over a local reference, are not disturbed if a listener is added or removed during
     * notification.
     */
    private UndoListener[] _listeners;
    /**
     * Set while a snapshot is being applied, so the property events it causes, and any
     * finishUpdate it triggers, record no new entry.
     */
    private boolean undoInProgress = false;

    /**
     * Name given to the outermost startUpdate; it becomes the name of the entry recorded when that
     * block closes.
     */
    private String currentBlockName;
    /**
     * Nesting depth of open update blocks; a snapshot is recorded only when it drops back to 0.
     */
    private int updateInProgress = 0;
    private ProjectChangeHandler _projChangeHandler;

    /**
     * Attaches the change listener, then records an unnamed base snapshot, which is the lowest
     * point undo can return to.
     */
    UndoManager(ThemeProject project)
    {
        _undoBlocks = new LinkedList();
        _project = project;
        _projChangeHandler = new ProjectChangeHandler();
        _project.getProjectProperties().addPropertySetListener(_projChangeHandler);
        _listeners = new UndoListener[0];
        pushState(null);
        synchronized(umSet){umSet.add(this);}
    }

    /**
     * Takes this manager out of the registry, in case close was never called.
     */
    protected void finalize() throws Throwable
    {
        super.finalize();
        synchronized(umSet){ umSet.remove(this);}
    }

    /**
     * Returns the previous value so the caller can restore it afterwards.
     */
    boolean setActive(boolean value) {
      boolean oldValue = active;
      this.active = value;
      return oldValue;
    }

    boolean isActive() {
      return active;
    }

    void addUndoListener(UndoListener listener)
    {
        _listeners = (UndoListener[]) ArrayUtils.add(_listeners, listener);
    }

    void removeUndoListener(UndoListener listener)
    {
        _listeners = (UndoListener[]) ArrayUtils.remove(_listeners, listener);
    }

    /**
     * pushState runs first so any redo tail is dropped and the iterator is reset to null. The list
     * is then emptied, so canUndo and canRedo both report false until the next snapshot is
     * recorded.
     */
    void clear()
    {
        pushState(null);
        _undoBlocks.clear();
    }

    /**
     * Detaches from the project, empties the history, drops every listener and leaves the
     * registry. The loop walks a local copy of the array because removeUndoListener replaces
     * _listeners.
     */
    void close()
    {
        _project.getProjectProperties().removePropertySetListener(_projChangeHandler);
        clear();
        // Kill listeners
        UndoListener[] listeners = _listeners;
        for ( int i = 0; i < listeners.length; i++ )
        {
            UndoListener l = listeners[i];
            removeUndoListener(l);
        }
        synchronized(umSet) {umSet.remove(this);}
    }

    ////////////////////////////////////////////////////
    // Private stuff
    ////////////////////////////////////////////////////

    private boolean canUndo()
    {
        // Needs at least two entries. With a null iterator the current state is the last entry;
        // otherwise previousIndex must not be 0. For example, with entries 0 to 2 and the cursor
        // at 1, previousIndex is 0, so there is no undo.
        return _undoBlocks.size() > 1 && ( iterator == null || iterator.previousIndex() > 0 );
    }

    private boolean canRedo()
    {
        // Redo is possible only after an undo has created an iterator, and only while entries
        // remain after its cursor.
        return _undoBlocks.size() > 0 && iterator != null && iterator.hasNext();
    }

    /**
     * The Undo label takes the block name of the current entry, which is the change that undo
     * would revert. The Redo label takes the name of the next entry. Each peek steps the iterator
     * and then steps it back, so the position is unchanged.
     */
    private void updateActions()
    {
        if (_undoAction != null) {
            if (canUndo()) {
                UndoEntry e;
                if ( iterator != null )
                {
                    e = (UndoEntry) iterator.previous();
                    iterator.next();
                }
                else
                    e = (UndoEntry) _undoBlocks.get(_undoBlocks.size() - 1);
                _undoAction.setBlockName(e.getBlockName());
                _undoAction.setEnabled(true);
            } else {
                _undoAction.setBlockName(null);
                _undoAction.setEnabled(false);
            }
        }
        if (_redoAction != null) {
            if (canRedo()) {
                UndoEntry e = (UndoEntry) iterator.next();
                iterator.previous();
                _redoAction.setBlockName(e.getBlockName());
                _redoAction.setEnabled(true);
            } else {
                _redoAction.setBlockName(null);
                _redoAction.setEnabled(false);
            }
        }
    }

    private void pushState(String name)
    {
        if ( active ) {
            // Remove all blocks starting from the current position and
            // append the new one to the end
            if ( iterator != null )
            {
                while ( iterator.hasNext() )
                {
                    iterator.next();
                    iterator.remove();
                }
                // Going back to null marks the new last entry as the current state.
                iterator = null;
            }
            PropertySet pps = _project.getProjectProperties().getCopy(false);
            PropertySet dps = copyUndoableDeviceProperties();
            // Check if device properties haven't changed from the last
            // saved one
            PropertySet lastSaved = getSavedDeviceProperties(_undoBlocks.size() - 1);
            if (dps.equalsTo(lastSaved))
                dps = null;
            _undoBlocks.add(new UndoEntry(name, pps, dps));
            // Removing the oldest entries keeps the size at or below MAX_DEPTH.
            while ( _undoBlocks.size() > MAX_DEPTH )
            _undoBlocks.remove(0);
            if ( debugOutOn() )
            debugOut("Undo: pushed new state, size " +
                     _undoBlocks.size());
            updateActions();
        }
    }

    private void undo()
    {
        // Trace with entries 0 to 2 and a null iterator: listIterator(2) puts the cursor at 2,
        // previous returns entry 1, and next moves the cursor back to 2, so entry 1 becomes
        // current. A second undo calls previous twice, from 2 down to 0, which returns entry 0;
        // next then leaves the cursor at 1.
        if ( canUndo() )
        {
            if ( iterator == null )
            iterator = _undoBlocks.listIterator(_undoBlocks.size() - 1);
            else
            iterator.previous();
            UndoEntry e = (UndoEntry) iterator.previous();
            iterator.next();
            if ( debugOutOn() )
            debugOut("Undo: size " + _undoBlocks.size() +
                           ", next position " + iterator.nextIndex());
            undoInProgress = true;
            // The finally block makes sure the finished event follows the started event even if
            // applying the snapshot throws.
            fireUndoStarted();
            try {
                applyUndoEntry(e);
            }
            finally {
                fireUndoFinished();
            }
            undoInProgress = false;
        }
    }

    private void redo()
    {
        if ( canRedo() )
        {
            // next returns the entry after the current one and leaves the cursor just past it, so
            // that entry becomes the current state.
            UndoEntry e = (UndoEntry) iterator.next();
            if ( debugOutOn() )
            debugOut("Redo: size " + _undoBlocks.size() +
                           ", next position " + iterator.nextIndex());
            undoInProgress = true;
            fireRedoStarted();
            try {
                applyUndoEntry(e);
            }
            finally {
                fireRedoFinished();
            }
            undoInProgress = false;
        }
    }

    /**
     * Device properties cannot be read directly from the entry because it may hold null, so they
     * are resolved from the entry's position. UndoEntry does not override equals, so indexOf finds
     * the entry by identity.
     */
    private void applyUndoEntry(UndoEntry entry)
    {
        try {
            applyProjectProperties(entry.getProjectProperties());
            _project.getDevice().getDeviceProperties()
                .applyValues(getSavedDeviceProperties(_undoBlocks.indexOf(entry)));
        }
        finally {
            updateActions();
        }
    }

    /**
     * The device properties in effect at the given entry: an entry whose
     * device properties equal the previous saved ones stores null.
     */
    private PropertySet getSavedDeviceProperties(int i)
    {
        // Walks from index i down to 0 and returns the first non-null device set. Returns null
        // when i is negative or no entry up to i holds one.
        PropertySet dps = null;
        for (; dps == null && i >= 0; i--)
            dps = ((UndoEntry) _undoBlocks.get(i)).getDeviceProperties();
        return dps;
    }

    private void applyProjectProperties(PropertySet ps)
    {
        // Remove all property sets that do not exist in ps
        PropertySet pps = _project.getProjectProperties();
        PropertySet.PropertySetIterator i = pps.getPropertySets(true);
        while (i.hasNext()) {
            i.next();
            if (!ps.containsPropertySet(i.getCurrentName()))
                i.remove();
        }
        // Apply new values
        pps.applyValues(ps, true);
    }

    Action getUndoAction()
    {
        // Created on first request. Its enabled state is set here, and updateActions keeps it and
        // the label current afterwards.
        if (_undoAction == null) {
            _undoAction = new UndoAction();
            _undoAction.setEnabled(canUndo());
        }
        return _undoAction;
    }

    Action getRedoAction()
    {
        if (_redoAction == null) {
            _redoAction = new RedoAction();
            _redoAction.setEnabled(canRedo());

        }
        return _redoAction;
    }

    void startUpdate()
    {
        startUpdate(null);
    }

    void startUpdate(String name)
    {
        // Only the outermost block's name is kept. For example, startUpdate("A"), startUpdate("B")
        // and two finishUpdate calls record one entry, named "A".
        if ( ++updateInProgress == 1 )
        currentBlockName = name;
    }

    void finishUpdate()
    {
        // Each call must match an earlier startUpdate. At depth 0, a snapshot is recorded unless
        // an undo or redo is being applied, and the name is cleared in both cases.
        if ( --updateInProgress == 0 )
        {
            if ( ! undoInProgress )
            pushState(currentBlockName);
            currentBlockName = null;
        }
    }

    /**
     * Opens an unnamed update block on every registered manager. Each call must be paired with
     * endAtomicChange so that every manager records one entry.
     */
    public static void beginAtomicChange() {
        UndoManager     um;

        synchronized(umSet) {
            for (Iterator i = umSet.iterator(); i.hasNext(); ) {
              um = (UndoManager)i.next();
              um.startUpdate();
            }
        }
    }

    /**
     * Closes the blocks opened by beginAtomicChange; each manager whose depth reaches 0 records
     * one unnamed snapshot.
     */
    public static void endAtomicChange() {
        UndoManager     um;

        synchronized(umSet) {
            for (Iterator i = umSet.iterator(); i.hasNext(); ) {
              um = (UndoManager)i.next();
              um.finishUpdate();
            }
        }
    }

    ////////////////////////////////////////////////////
    // Static utilities
    ////////////////////////////////////////////////////

    private static boolean debugOutOn()
    {
        return Trace.Debug.isEnabled();
    }

    private static void debugOut(String msg)
    {
        Trace.Debug.println(msg);
    }

    private void fireUndoStarted()
    {
        // Notifies listeners in the order they were added.
        final UndoListener[] listeners = _listeners;
        for ( int i = 0, count = listeners.length; i < count; i++)
        listeners[i].undoStarted(this);
    }

    private void fireUndoFinished()
    {
        final UndoListener[] listeners = _listeners;
        for ( int i = 0, count = listeners.length; i < count; i++)
        listeners[i].undoFinished(this);
    }

    private void fireRedoStarted()
    {
        final UndoListener[] listeners = _listeners;
        for ( int i = 0, count = listeners.length; i < count; i++)
        listeners[i].redoStarted(this);
    }

    private void fireRedoFinished()
    {
        final UndoListener[] listeners = _listeners;
        for ( int i = 0, count = listeners.length; i < count; i++)
        listeners[i].redoFinished(this);
    }

    /**
     * Walks the device properties recursively and copies each archiveable, non-read-only property
     * under its current name, keeping its type, default value and current value.
     */
    private PropertySet copyUndoableDeviceProperties()
    {
        PropertySet copy = new PropertySet();
        PropertySet dps = _project.getDevice().getDeviceProperties();
        PropertySet.PropertySetIterator props = dps.getProperties(true); // recursive

        while ( props.hasNext() )
        {
            Property p = (Property) props.next();
            if ( p.isArchiveable() && ! p.isReadOnly() ) // XXX is isReadOnly() enough?
                copy.addProperty(props.getCurrentName(), p.getType(),
					 p.getDefaultValue(), true).setValue(p.getValue());
        }
        return copy;
    }

    ////////////////////////////////////////////////////
    // Resource helpers
    ////////////////////////////////////////////////////

    private static Class resClassCache;
    /**
     * Resolves this class once through loadClass, keeping the result in resClassCache; the
     * resource helpers below use it to look up strings, integers and icons.
     */
    private static final Class RES_CLASS = resClassCache == null ?
	(resClassCache = loadClass("com.nokia.themes.app.UndoManager")) :
    resClassCache;

    private static String getResString(int key)
    {
	return Resources.getString(RES_CLASS, key);
    }

    private static Integer getResInteger(int key)
    {
	return Resources.getInteger(RES_CLASS, key);
    }

    private static Icon getResIcon(int key)
    {
	return Resources.getIcon(RES_CLASS, key);
    }

    /**
     * Wraps a ClassNotFoundException in a NoClassDefFoundError that carries it as the cause.
     * rethrow then throws it unchanged.
     */
    static Class loadClass(String className)
    {
	try
        {
	    try
            {
		return Class.forName(className);
	    }
            catch (ClassNotFoundException e)
            {
		NoClassDefFoundError error = new NoClassDefFoundError();
		error.initCause(e);
		throw error;
	    }
	}
        catch (Throwable t)
        {
	    throw rethrow(t);
	}
    }

    /**
     * The unchecked generic cast throws any Throwable without declaring it. The RuntimeException
     * return type lets a caller write "throw rethrow(t)", so no return statement is needed after
     * the call.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
	throw (T)t;
    }

    ////////////////////////////////////////////////////
    // Inner classes
    ////////////////////////////////////////////////////

    private static class UndoEntry
    {
        /**
         * Block name used in action labels; null for unnamed changes.
         */
        private String name;
        private PropertySet projectProperties;
        /**
         * Null when the device properties equal those in effect at the previous entry.
         */
        private PropertySet deviceProperties;

        UndoEntry(String blockName, PropertySet projectPs, PropertySet devicePs)
        {
            name = blockName;
            deviceProperties = devicePs;
            projectProperties = projectPs;
        }

        String getBlockName()
        {
            return name;
        }

        PropertySet getProjectProperties()
        {
            return projectProperties;
        }

        PropertySet getDeviceProperties()
        {
            return deviceProperties;
        }
    }

    /**
     * Labelled with the base resource string plus, through setBlockName, the name of the change it
     * would revert; selecting it calls undo.
     */
    private class UndoAction extends AbstractAction
    {
        UndoAction()
        {
            putValue(NAME, setDefaultName());
            putValue(SMALL_ICON, getResIcon(RES_UNDO_ACTION_ICON));
            putValue(MNEMONIC_KEY, getResInteger(RES_UNDO_ACTION_MNEMONIC));
            putValue(ACCELERATOR_KEY, UNDO_KEY);
        }

        public void actionPerformed(ActionEvent e)
        {
            undo();
        }

        private String setDefaultName()
        {
            return getResString(RES_UNDO_ACTION_NAME);
        }

        /**
         * For a block named "Move icon", the label becomes the base label, a space, and "Move
         * icon".
         */
        private void setBlockName(String name)
        {
            // If the block name is not null, append it to the Undo label.
            if (name == null)
                name = setDefaultName();
            else
                name = setDefaultName() + " " + name;
            putValue(NAME, name);
        }
    }

    /**
     * Mirrors UndoAction, but shows the name of the entry that would be reapplied and calls redo.
     */
    private class RedoAction extends AbstractAction
    {
        RedoAction()
        {
            putValue(NAME, setDefaultName());
            putValue(SMALL_ICON, getResIcon(RES_REDO_ACTION_ICON));
            putValue(MNEMONIC_KEY, getResInteger(RES_REDO_ACTION_MNEMONIC));
            putValue(ACCELERATOR_KEY, REDO_KEY);
        }

        public void actionPerformed(ActionEvent e)
        {
            redo();
        }

        private String setDefaultName()
        {
            return getResString(RES_REDO_ACTION_NAME);
        }

        private void setBlockName(String name)
        {
            // If the block name is not null, append it to the Redo label.
            if (name == null)
                name = setDefaultName();
            else
                name = setDefaultName() + " " + name;
            putValue(NAME, name);
        }
    }

    /**
     * Every structural or value event on the project properties goes through the same check before
     * a snapshot is recorded.
     */
    private class ProjectChangeHandler implements PropertySetListener
    {
        private void projectPropertiesChanged()
        {
            // Record only changes not in undo sequence
            if ( updateInProgress == 0 && ! undoInProgress )
            pushState(null);
        }

        public void propertySetAdded(PropertySet ps, String path)
        {
            projectPropertiesChanged();
        }

        public void propertySetRemoved(PropertySet ps, PropertySet child,
                                       String path)
        {
            projectPropertiesChanged();
        }

        public void propertyAdded(PropertySet ps, String path)
        {
            projectPropertiesChanged();
        }

        public void propertyRemoved(PropertySet ps, Property p, String path)
        {
            projectPropertiesChanged();
        }

        public void propertySetChanged(PropertySet ps)
        {
            projectPropertiesChanged();
        }
    }
}
