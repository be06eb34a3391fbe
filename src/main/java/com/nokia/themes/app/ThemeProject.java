/*
 * Keeps the set of theme views that make up an editing project, pairing each view with an entry
 * name and mirroring each entry's properties into a project PropertySet under "themes.<name>".
 * Entry creation and deletion run inside an UndoManager update and set viewOperationInProgress, so
 * the inner listener ignores the property changes those steps cause. After an undo or redo, or any
 * other add or remove of a "themes." set, the listener rebuilds the entry list from the property
 * set. Selection state lives on the views themselves, and themeMap keeps one view per device for
 * setDevice. Project listeners hear of each view added after its update closes, and of each view
 * removed as it goes.
 */
package com.nokia.themes.app;

import com.nokia.themes.Theme;
import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeView;
import com.nokia.themes.ThemeViewListener;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.PropertySetAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

class ThemeProject {

    /**
     * Root of the project subtree holding one child set per entry, for example "themes.theme0".
     */
    private static final String THEMES_PROPS = "themes.";

    /**
     * Generated entry names are this prefix plus a number counted from 0.
     */
    private static final String THEME_PROPS_PREFIX = "theme";
    
    /**
     * The two subsets "view." and "theme." sit inside each entry's set.
     */
    private static final String VIEW_PROPS = "view.";

    private static final String THEME_PROPS = "theme.";

    /**
     * Resource keys for the undo update labels passed to startUpdate.
     */
    private static final int RES_CREATE_VIEW = 0;

    private static final int RES_DELETE_VIEW = 1;

    private static final int RES_DELETE_VIEWS = 2;

    private File projFile;

    private Theme _theme;

    /**
     * Ordered list; refreshViews matches stored sets to entries by position, and index 0 is the
     * view selected when a deletion leaves nothing selected.
     */
    private List themeEntries; // ThemeEntries

    /**
     * Filled only by the constructor and setDevice; entries made by createThemeEntry are not
     * added.
     */
    private Map themeMap; // ThemeDevice -> ThemeView

    /**
     * Null until the first getProjectProperties call builds it.
     */
    private PropertySet projProps;

    private UndoManager undoManager;

    private ViewsPropSetListener viewsPropSetListener;

    private ThemeProjectListener[] listeners;

    /**
     * True while this class edits entries itself, so ViewsPropSetListener skips refreshing from
     * its own property changes.
     */
    private boolean viewOperationInProgress = false; 

    ThemeProject(Theme theme) {
        this._theme = theme;
        ThemeView firstView = theme.createView();
        firstView.setSelected(true);
        themeEntries = new ArrayList();
        themeMap = new Hashtable();
        // Named directly because projProps does not exist yet; getProjectProperties renames every
        // entry when it builds the set.
        themeEntries.add(new ThemeEntry(firstView, THEME_PROPS_PREFIX + "0"));
        themeMap.put(theme.getDevice(), firstView);
        listeners = new ThemeProjectListener[] {};
        viewsPropSetListener = new ViewsPropSetListener(); 
        undoManager = new UndoManager(this);
		// Lets the listener count undo and redo runs and defer its refresh until they end.
		undoManager.addUndoListener(viewsPropSetListener);
    }
    
    UndoManager getUndoManager() {
        return undoManager;
    }
    
    File getProjectFile() {
        return projFile;
    }

    Theme getTheme() {
        return _theme;
    }

    /**
     * Deselects the current selection, switches the theme's device, then reuses the view made
     * earlier for that device or creates one; tracker is added only to a newly created view.
     */
    void setDevice(ThemeDevice newDev, ThemeViewListener tracker) {
        ThemeView[] oldViews = getSelectedViews();
        for (int i = 0; i < oldViews.length; ++i) {
            oldViews[i].setSelected(false);
        }
        _theme.setDevice(newDev);
        ThemeView v = (ThemeView) themeMap.get(newDev);
        if (v == null) {
            v = _theme.createView();
            v.addViewListener(tracker);
            themeEntries.add(new ThemeEntry(v, generateUniqueThemeEntryName()));
            themeMap.put(newDev, v);
        }
        v.setSelected(true);
    }

    PropertySet getProjectProperties() {
        // projProps is assigned before the loop so the nested getProjectProperties call inside
        // generateUniqueThemeEntryName returns it instead of building again.
        if (projProps == null) {
            projProps = new PropertySet();
            for (int i = 0, n = themeEntries.size(); i < n; ++i) {
                ThemeEntry e = (ThemeEntry) themeEntries.get(i);
                // Each inserted set makes its name taken, so the entries come out as theme0,
                // theme1 and so on in list order.
                e.setName(generateUniqueThemeEntryName());
              	insertThemeEntryProperties(e);
            }
            // Added after the loop so the initial inserts do not trigger a refresh.
            projProps.addPropertySetListener(viewsPropSetListener);
        }
        return projProps;
    }

    ThemeDevice getDevice() {
        return _theme.getDevice();
    }

    ThemeView[] getViews() {
        int n = themeEntries.size();
        ThemeView[] views = new ThemeView[n];
        for (int i = 0; i < n; ++i) {
            ThemeEntry e = (ThemeEntry) themeEntries.get(i);
            views[i] = e.getView();
        }
        return views;
    }

    /**
     * Probes theme0, theme1, ... under "themes." and returns the first name with no child set;
     * with theme0 and theme2 present it returns theme1.
     */
    private String generateUniqueThemeEntryName() {
        String name;
        int i = 0;
        PropertySet pp = getProjectProperties();
        PropertySet secViews = pp.createPropertySet(THEMES_PROPS);
        while (secViews.getPropertySet(name = (THEME_PROPS_PREFIX + i++)) != null);
        return name;
    }
    
    ThemeEntry createThemeEntry() {
        return createThemeEntry((PropertySet) null, null);
    }

    /**
     * A null prototype gives an entry with default values.
     */
    ThemeEntry createThemeEntry(ThemeEntry prototypeEntry) {    
        if (prototypeEntry != null) {
            return createThemeEntry(
                    prototypeEntry.getTheme().getThemeProperties(), 
                    prototypeEntry.getView().getViewProperties());
        }
        return createThemeEntry((PropertySet) null, null);
    }
    
    ThemeEntry createThemeEntry(ThemeView prototypeView) {
        if (prototypeView != null) {
            return createThemeEntry(
                    prototypeView.getTheme().getThemeProperties(), 
                    prototypeView.getViewProperties());
        }
        return createThemeEntry((PropertySet) null, null);
    }

    /**
     * Builds a new theme for the current device, copies in any given values, names, stores and
     * publishes the entry, all as one undo step; the new view is not selected.
     */
    ThemeEntry createThemeEntry(PropertySet themeProps, PropertySet viewProps) {    
        Theme theme = getDevice().createTheme();
        ThemeView view = theme.createView();
        undoManager.startUpdate(getResString(RES_CREATE_VIEW));
        // The previous flag is saved and restored, not cleared, so a call made while refreshViews
        // already holds it keeps it set.
        boolean viewOperationWasInProgress = viewOperationInProgress;
        viewOperationInProgress = true;
        ThemeEntry newEntry;
        try {
            if (themeProps != null) {
            	theme.getThemeProperties().applyValues(themeProps, true);
            }
            if (viewProps != null) {
                view.getViewProperties().applyValues(viewProps, true);
            }
            String name = generateUniqueThemeEntryName();
            newEntry = new ThemeEntry(view, name);
            themeEntries.add(newEntry);
    		insertThemeEntryProperties(newEntry);
        }
        finally {
            viewOperationInProgress = viewOperationWasInProgress;
            undoManager.finishUpdate();
        }
        // Fired after finishUpdate, so listeners see the undo step already closed.
        fireViewAdded(view);
        return newEntry;
    }

    private void insertThemeEntryProperties(ThemeEntry e) {
        PropertySet pp = getProjectProperties();
        PropertySet ps = pp.createPropertySet(THEMES_PROPS + e.getName());
        // Only the theme properties are linked here; the view properties are not put in the
        // project set.
        ps.addPropertySet(THEME_PROPS, e.getTheme().getThemeProperties());
    }

    /**
     * Rebuilds an entry from a stored set with a known name: loads its "view." and "theme."
     * subsets into a fresh view, then links the view's live sets back under the same name.
     */
    private ThemeView createThemeEntry(String name, PropertySet props) {
        ThemeView view = getDevice().createTheme().createView();
        undoManager.startUpdate(getResString(RES_CREATE_VIEW));
        boolean viewOperationWasInProgress = viewOperationInProgress;
        viewOperationInProgress = true;
        try {
            PropertySet vp = view.getViewProperties();
            PropertySet tp = view.getTheme().getThemeProperties();
            vp.applyValues(props.createPropertySet(VIEW_PROPS));
            tp.applyValues(props.createPropertySet(THEME_PROPS));
            themeEntries.add(new ThemeEntry(view, name));
            PropertySet pp = getProjectProperties();
            PropertySet ps = pp.createPropertySet(THEMES_PROPS + name);
            ps.addPropertySet(VIEW_PROPS, vp, false);
            ps.addPropertySet(THEME_PROPS, tp, false);
        }
        finally {
            viewOperationInProgress = viewOperationWasInProgress;
            undoManager.finishUpdate();
        }
        fireViewAdded(view);
        return view;
    }

    /**
     * Matches by identity; returns -1 when the view is not in the project, which
     * deleteThemeEntryAt ignores.
     */
    private int indexOf(ThemeView view) {
        for (int i = 0, n = themeEntries.size(); i < n; ++i) {
            ThemeEntry e = (ThemeEntry) themeEntries.get(i);
            if (e.getView() == view) {
                return i;
            }
        }
        return -1;
    }

    private ThemeView getViewAt(int index) {
        return ((ThemeEntry) themeEntries.get(index)).getView();
    }

    private void deleteThemeEntryAt(int index) {
        // The last remaining entry is never removed.
        if (index >= 0 && themeEntries.size() > 1) {
            ThemeEntry sv = (ThemeEntry) themeEntries.remove(index);
            String name;
            // An entry whose name was cleared by refreshViews keeps its property set, since that
            // set belongs to another entry.
            if ((name = sv.getName()) != null) {
                PropertySet pp = getProjectProperties();
                PropertySet secViews = pp.createPropertySet(THEMES_PROPS);
                secViews.remove(name);
            }
            fireViewRemoved(sv.getView());
        }
    }

    /**
     * One undo step; if the removed view held the only selection, the first entry is selected so
     * some view stays selected.
     */
    void deleteThemeEntry(ThemeView view) {
        undoManager.startUpdate(getResString(RES_DELETE_VIEW));
        boolean viewOperationWasInProgress = viewOperationInProgress;
        viewOperationInProgress = true;
        try {
            deleteThemeEntryAt(indexOf(view));
            if (!isAnyViewSelected()) {
                getViewAt(0).setSelected(true);
            }
        }
        finally {
            viewOperationInProgress = viewOperationWasInProgress;
            undoManager.finishUpdate();
        }
    }

    void deleteThemeEntries(ThemeView[] views) {
        undoManager.startUpdate(getResString(RES_DELETE_VIEWS));
        boolean viewOperationWasInProgress = viewOperationInProgress;
        viewOperationInProgress = true;
        try {
            // Each index is looked up again because earlier removals shift the list.
            for (int i = 0; i < views.length; ++i) {
                deleteThemeEntryAt(indexOf(views[i]));
            }
            if (!isAnyViewSelected()) {
                getViewAt(0).setSelected(true);
            }
        }
        finally {
            viewOperationInProgress = viewOperationWasInProgress;
            undoManager.finishUpdate();
        }
    }

    /**
     * With every one of three entries selected, the first two are removed and the third stays,
     * still selected, because the last entry is never deleted.
     */
    void deleteSelectedThemeEntries() {
        if (themeEntries.size() > 1) {
            deleteThemeEntries(getSelectedViews());
        }
    }

    /**
     * Returns the view only when exactly one is selected; none or several give null.
     */
    ThemeView getSelectedView() {
        ThemeView selectedView = null;
        for (int i = 0, n = themeEntries.size(); i < n; ++i) {
            ThemeView v = getViewAt(i);
            if (v.isSelected()) {
                if (selectedView != null) {
                    selectedView = null;
                    break;
                }
                selectedView = v;
            }
        }
        return selectedView;
    }

    /**
     * Zero or one selection needs no scratch array; the second selected view triggers one sized to
     * the entry count, which is trimmed at the end. With four entries and views 1 and 3 selected,
     * a length-4 array holds both and is copied to length 2.
     */
    ThemeView[] getSelectedViews() {
        int selectionCount = 0;
        int maxSelectionCount = themeEntries.size();
        ThemeView selectedView = null;
        ThemeView[] selectedViews = null;
        for (int i = 0, n = themeEntries.size(); i < n; ++i) {
            ThemeView view = getViewAt(i);
            if (view.isSelected()) {
                if (selectedViews != null) {
                    selectedViews[selectionCount++] = view;
                }
                else {
                    if (selectionCount == 0) {
                        selectedView = view;
                        selectionCount = 1;
                    }
                    else {
                        selectedViews = new ThemeView[maxSelectionCount];
                        selectedViews[0] = selectedView;
                        selectedViews[selectionCount++] = view;
                    }
                }
            }
        }
        if (selectedViews != null) {
            // When every entry is selected the full array is already the right length and is
            // returned as is.
            if (selectionCount == maxSelectionCount) {
                return selectedViews;
            }
            ThemeView[] result = new ThemeView[selectionCount];
            System.arraycopy(selectedViews, 0, result, 0, selectionCount);
            return result;
        }
        if (selectedView != null) {
            return new ThemeView[] {
                selectedView
            };
        }
        return new ThemeView[] {};
    }

    int getViewCount() {
        return themeEntries.size();
    }

    int getSelectedViewCount() {
        int selectionCount = 0;
        for (int i = 0, n = themeEntries.size(); i < n; ++i) {
            if (getViewAt(i).isSelected()) {
                ++selectionCount;
            }
        }
        return selectionCount;
    }

    private boolean isAnyViewSelected() {
        for (int i = 0, n = themeEntries.size(); i < n; ++i) {
            if (getViewAt(i).isSelected()) {
                return true;
            }
        }
        return false;
    }

    boolean areMultipleViewsSelected() {
        int selectionCount = 0;
        for (int i = 0, n = themeEntries.size(); i < n; ++i) {
            if (getViewAt(i).isSelected()) {
                if (++selectionCount > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty list counts as all selected.
     */
    boolean areAllViewsSelected() {
        for (int i = 0, n = themeEntries.size(); i < n; ++i) {
            if (!getViewAt(i).isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Covers only the views present now; entries created later do not get this listener.
     */
    void addViewListener(ThemeViewListener listener) {
        for (int i = 0, n = themeEntries.size(); i < n; ++i) {
            getViewAt(i).addViewListener(listener);                
        }
    }

    void removeViewListener(ThemeViewListener listener) {
        for (int i = 0, n = themeEntries.size(); i < n; ++i) {
            getViewAt(i).removeViewListener(listener);                
        }
    }

    void selectEntry(ThemeEntry entry) {
        selectView(entry == null? null : entry.getView());
    }

    /**
     * Selects view and deselects every other one; null deselects all.
     */
    void selectView(ThemeView view) {
        for (int i = 0, n = themeEntries.size(); i < n; ++i) {
            ThemeView v = getViewAt(i);
            v.setSelected(view == v);
        }
    }

    void selectAllViews() {
        for (int i = 0, n = themeEntries.size(); i < n; ++i) {
            getViewAt(i).setSelected(true);
        }
    }

    void addProjectListener(ThemeProjectListener l) {
        listeners = (ThemeProjectListener[]) ArrayUtils.add(listeners, l);
    }

    void removeProjectListener(ThemeProjectListener l) {
        listeners = (ThemeProjectListener[]) ArrayUtils.remove(listeners, l);
    }

    private void fireViewAdded(ThemeView view) {
        // The field is read once, so a listener added or removed during the loop does not change
        // this pass.
        ThemeProjectListener[] l = listeners;
        for (int i = 0, n = l.length; i < n; ++i) {
            l[i].viewAdded(this, view);
        }
    }

    private void fireViewRemoved(ThemeView view) {
        ThemeProjectListener[] l = listeners;
        for (int i = 0, n = l.length; i < n; ++i) {
            l[i].viewRemoved(this, view);
        }
    }
    
    private String getResString(int key) {
        return Resources.getString(this.getClass(), key);
    }
    
    /**
     * Empties entries, the device map and the project properties and drops the theme, so methods
     * that reach the theme cannot be used afterwards.
     */
    void close() {
        themeEntries.clear();
        themeMap.clear();
        for (int i = 0; i < this.listeners.length; i++) {
            ThemeProjectListener l = this.listeners[i];
            this.removeProjectListener(l);
        }
        this.getProjectProperties().removeAll();
        this._theme = null;
    }
    
    /**
     * Pairs a view with its name in the project set; the theme is always read from the view, and
     * the name may be null after refreshViews.
     */
    static class ThemeEntry {
        private ThemeView view;

        private String name;

        ThemeEntry(ThemeView view, String name) {
            this.view = view;
            this.name = name;
        }

        Theme getTheme() {
            return view.getTheme();
        }

        ThemeView getView() {
            return view;
        }

        String getName() {
            return name;
        }

        void setName(String name) {
            this.name = name;
        }
    }

	/**
	 * Watches the project property set and the undo manager; when "themes." or one of its direct
	 * child sets is added or removed outside this class's own operations, it rebuilds the entries,
	 * deferring the rebuild while an undo or redo runs.
	 */
	private class ViewsPropSetListener extends PropertySetAdapter implements UndoListener {

		/**
		 * Depth of undo and redo runs in progress; changes seen while it is above zero only set
		 * modified.
		 */
		private int undoRedoCount = 0;
        
		private boolean modified = false;

        private void refreshViews(PropertySet projProps) {
            int j = 0;
            PropertySet ps1 = null;
            PropertySet ps = projProps.getPropertySet(THEMES_PROPS);
            if (ps != null) { 
            	// Iterates a copy so the sets that createThemeEntry adds to the live tree do not
            	// change the iteration.
            	ps1 = ps.getCopy(false);
                for (PropertySet.PropertySetIterator i = ps1.getPropertySets(false); i.hasNext(); ) {
                    PropertySet ps2 = (PropertySet) i.next();
                    String name = i.getCurrentName();
                    // The j-th stored set overwrites the j-th entry's values and name and then
                    // takes its live sets back; surplus sets become new entries.
                    if (j < themeEntries.size()) {
                        ThemeEntry e = (ThemeEntry) themeEntries.get(j);
                        PropertySet vp = e.getView().getViewProperties();
                        PropertySet tp = e.getTheme().getThemeProperties();
                        e.setName(name);
                        vp.applyValues(ps2.createPropertySet(VIEW_PROPS), true);
                        tp.applyValues(ps2.createPropertySet(THEME_PROPS), true);
                        ps2.addPropertySet(VIEW_PROPS, vp, false);
                        ps2.addPropertySet(THEME_PROPS, tp, false);
                    }
                    else {
                        createThemeEntry(name, ps2);
                    }
                    ++j;
                }
            }
            // Remove any project entry that we couldn't match against a property set. 
            while (j < themeEntries.size() && themeEntries.size() > 1) {
                ThemeEntry e = (ThemeEntry) themeEntries.get(j);
                if (ps1 == null || ps1.getPropertySet(e.getName()) == null) {
                    // No matching property set in this position; leave the name as it is.
                    ;
                }
                else {
                    // Every stored name was already given to an earlier position, so clearing this
                    // one keeps deleteThemeEntryAt from removing that entry's set.
                    e.setName(null);
                }
                deleteThemeEntry(e.getView());
            }
        }
        
        private void refreshViews() {
            modified = false;
            // Sets the flag and turns off undo recording so the rebuild neither records undo steps
            // nor triggers itself; the earlier undo state is restored afterwards.
            viewOperationInProgress = true;
        	boolean undoActive = undoManager.setActive(false);
            try {
                refreshViews(projProps);
            }
            finally {
            	viewOperationInProgress = false;
            	undoManager.setActive(undoActive);
            }
        }

        private void propertySetModified() {
            if (undoRedoCount > 0) {
                modified = true;
            }
            else {
                refreshViews();
            }
        }
        
        /**
         * Only the outermost undo or redo to finish refreshes, and only once, if a change was seen
         * during it.
         */
        private void undoRedoFinished() {
            if (--undoRedoCount == 0) {
                if (modified) {
                    refreshViews();
                }
            }
        }
        
        private boolean isViewsPropertySetName(String name) {
            if (PropUtils.equalNode(THEMES_PROPS, name)) {
                return true;
            }
            // A path starting with "themes." with only one dot is a direct child set:
            // "themes.theme2" matches, "themes.theme2.theme." does not.
            if (name.startsWith(THEMES_PROPS) && name.indexOf('.') == name.lastIndexOf('.')) {
                return true;
            }
            return false;
        }

        public void propertySetAdded(PropertySet ps, String path) {
            if (!viewOperationInProgress && this.isViewsPropertySetName(path)) {
                propertySetModified();
            }
        }

        public void propertySetRemoved(PropertySet p, PropertySet x, String s) {
            if (!viewOperationInProgress && this.isViewsPropertySetName(s)) {
                propertySetModified();
            }
        }

        public void undoStarted(UndoManager mgr) {
            ++undoRedoCount;
        }

        public void undoFinished(UndoManager mgr) {
            undoRedoFinished();
        }

        public void redoStarted(UndoManager mgr) {
            ++undoRedoCount;
        }

        public void redoFinished(UndoManager mgr) {
            undoRedoFinished();
        }
        
    }

}
