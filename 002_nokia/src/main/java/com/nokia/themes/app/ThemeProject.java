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
import com.nokia.wtk.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a theme set: one or more theme/view pairs. A project keeps a
 * tree of properties that can be used to save themes and views together in
 * a file.
 */
class ThemeProject
{
	/**
	 * Each theme entry lives under "themes.<name>" and holds a "view." and a "theme." subset.
	 * Names are "theme" plus an index, e.g. "themes.theme2.view.".
	 */
	private static final String THEMES_PROPS = "themes."; //NOI18N
	private static final String THEME_PROPS_PREFIX = "theme"; //NOI18N
	private static final String VIEW_PROPS = "view."; //NOI18N
	private static final String THEME_PROPS = "theme."; //NOI18N

	private static final int RES_CREATE_VIEW = 0;
	private static final int RES_DELETE_VIEW = 1;
	private static final int RES_DELETE_VIEWS = 2;

	private ThemeDevice device;
	private File projFile;
	private boolean modified = false;
	private boolean viewOperationInProgress = false;

	private PropertySet projProps;
	private ThemeProjectListener[] listeners;
	private ViewsPropSetListener viewsPropSetListener;
	private UndoManager undoManager;
	private List themeEntries;

	/**
	 * Creates the theme project.
	 * 
	 * @param device the theme device.
	 */
	ThemeProject(ThemeDevice device)
	{
		// A new project starts with a single default theme from the device.
		this(device.createTheme());
	}

	/**
	 * Creates the theme project.
	 * 
	 * @param theme the theme.
	 */
	ThemeProject(Theme theme)
	{
		device = theme.getDevice();

		ThemeView view = theme.createView();
		// The first view starts selected, so the project never begins with no selection.
		view.setSelected(true);

		themeEntries = new ArrayList();
		// This name is provisional. getProjectProperties() renames every entry when it first
		// builds the property tree.
		themeEntries.add(new ThemeEntry(view, THEME_PROPS_PREFIX + "0")); //NOI18N

		listeners = new ThemeProjectListener[0];
		viewsPropSetListener = new ViewsPropSetListener();
		undoManager = new UndoManager(this);
		// Undo/redo brackets tell the listener to defer view rebuilding until the outermost undo
		// or redo ends.
		undoManager.addUndoListener(viewsPropSetListener);
	}

	/**
	 * Returns the undo manager. Always returns a non-null value.
	 * 
	 * @return the undo manager.
	 */
	UndoManager getUndoManager()
	{
		return undoManager;
	}

	/**
	 * Returns the project file name (if any).
	 * 
	 * @return the project file name or null.
	 */
	File getProjectFile()
	{
		return projFile;
	}

	/**
	 * Sets the project to unmodified state and calls projectSaved() of all
	 * project listeners, provided the project is currently unmodified.
	 */
	void setProjectSaved()
	{
		if (!modified)
		{
			modified = false;
			fireProjectSaved();
		}
	}

	/**
	 * Sets the project to unmodified state. As a result, the project's property
	 * set is unmodified and fireProjectSaved() method of all project listeners
	 * will be called. If the project is already unmodified, and the specified
	 * file is the same as the project file, this method has no effect.
	 * 
	 * @param projFile the project file.
	 */
	void setProjectSaved(File projFile)
	{
		if (modified || !Utils.equals(projFile, this.projFile))
		{
			modified = false;
			// A null file keeps the current project file but still clears the modified flag and
			// notifies listeners.
			if (projFile != null)
				this.projFile = projFile;
			fireProjectSaved();
		}
	}

	/**
	 * Checks if the project property set has been modified.
	 * 
	 * @return true if modified; false otherwise.
	 */
	boolean isModified()
	{
		return modified;
	}

	/**
	 * Returns this project's property set, creating it on first use.
	 * 
	 * @return the project property set.
	 */
	PropertySet getProjectProperties()
	{
		if (projProps == null)
		{
			// Assigned before the loop so the nested getProjectProperties() call in
			// generateUniqueThemeEntryName() returns this set instead of recursing.
			projProps = new PropertySet();
			int count = themeEntries.size();
			for (int i = 0; i < count; i++)
			{
				ThemeEntry themeEntry = (ThemeEntry)themeEntries.get(i);
				themeEntry.setName(generateUniqueThemeEntryName());
				insertThemeEntryProperties(themeEntry);
			}

			// Registered only after the initial entries are inserted, so building the tree does
			// not trigger a rebuild of the views.
			projProps.addPropertySetListener(viewsPropSetListener);
		}

		return projProps;
	}

	/**
	 * Returns theme device.
	 * 
	 * @return the theme device.
	 */
	ThemeDevice getDevice()
	{
		return device;
	}

	/**
	 * Returns theme views.
	 * 
	 * @return the theme views.
	 */
	ThemeView[] getViews()
	{
		int count = themeEntries.size();
		ThemeView[] views = new ThemeView[count];
		for (int i = 0; i < count; i++)
			views[i] = ((ThemeEntry)themeEntries.get(i)).getView();

		return views;
	}

	/**
	 * Returns the lowest free index, so gaps are reused. With "theme0" and "theme2" present,
	 * "theme1" is returned. With "theme0" and "theme1", "theme2" is returned.
	 */
	private String generateUniqueThemeEntryName()
	{
		int counter = 0;		
		PropertySet themesProps = getProjectProperties().createPropertySet(THEMES_PROPS);
		for(;;)
		{
			String entryName = THEME_PROPS_PREFIX + (counter++);
			if (themesProps.getPropertySet(entryName) == null)
				break;
		}
		
		return THEME_PROPS_PREFIX + (counter-1);
	}

	/**
	 * Creates a new theme entry with default properties.
	 * 
	 * @return newly created theme entry.
	 */
	ThemeEntry createThemeEntry()
	{
		return createThemeEntry((PropertySet)null, (PropertySet)null);
	}
	
	/**
	 * Creates a theme entry based on the specified theme entry. A new theme is
	 * created, and properties from the specified theme entry are copied.
	 * 
	 * @param src the source theme entry.
	 * 
	 * @return newly created theme entry.
	 */
	ThemeEntry createThemeEntry(ThemeEntry src)
	{
		if(src!=null)
			return createThemeEntry(src.getTheme().getThemeProperties(), src.getView().getViewProperties());
		else
			return createThemeEntry((PropertySet)null, (PropertySet)null);
	}

	/**
	 * Creates a theme entry based on the specified theme view. A new theme is
	 * created, and properties from the specified source view are copied.
	 * 
	 * @param src the source theme view.
	 * 
	 * @return newly created theme entry.
	 */
	ThemeEntry createThemeEntry(ThemeView src)
	{
		if(src!=null)
			return createThemeEntry(src.getTheme().getThemeProperties(), src.getViewProperties());
		else
			return createThemeEntry((PropertySet)null, (PropertySet)null);
	}

	/**
	 * Creates a theme entry based on the specified theme and view properties. A
	 * new theme is created, and properties from the specified source objects are
	 * copied.
	 * 
	 * @param themeProps the source theme properties.
	 * @param viewProps the source view properties.
	 * 
	 * @return newly created theme entry.
	 */
	ThemeEntry createThemeEntry(PropertySet themeProps, PropertySet viewProps)
	{
		Theme theme = getDevice().createTheme();
		ThemeView view = theme.createView();

		undoManager.startUpdate(getResString(RES_CREATE_VIEW));

		// The previous value is saved and restored so calls can nest inside other view operations.
		// While it is set, the listener ignores the property-set changes this method makes itself.
		boolean oldOpInProgress = viewOperationInProgress;
		viewOperationInProgress = true;
		ThemeEntry res;
		try
		{
			if (themeProps != null)
			{
				// The source values are applied before the entry is inserted into the project
				// tree, so the copy is not seen as a separate edit of the tree.
				theme.getThemeProperties().applyValues(themeProps, true);
			}

			if (viewProps != null)
			{
				view.getViewProperties().applyValues(viewProps, true);
			}

			String themeEntryName=generateUniqueThemeEntryName();
			
			res = new ThemeEntry(view, themeEntryName);
			themeEntries.add(res);
			insertThemeEntryProperties(res);			
		}
		finally
		{
			viewOperationInProgress = oldOpInProgress;
			undoManager.finishUpdate();
		}

		// Listeners are notified only after the undo update is closed, and not at all if an
		// exception was thrown above.
		fireViewAdded(view);
		return res;
	}

	private void insertThemeEntryProperties(ThemeEntry themeEntry)
	{
		// insert view and theme properties to project
		PropertySet theProjProps = getProjectProperties();
		PropertySet themeEntryProps = theProjProps.createPropertySet(THEMES_PROPS + themeEntry.getName());
		themeEntryProps.addPropertySet(VIEW_PROPS, themeEntry.getView().getViewProperties());
		themeEntryProps.addPropertySet(THEME_PROPS, themeEntry.getTheme().getThemeProperties());
	}

	/**
	 * Rebuilds an entry from an existing "themes.<name>" subset during a refresh. The name is kept
	 * as given, and viewProps must not be null.
	 */
	private ThemeView createThemeEntry(String name, PropertySet viewProps)
	{
		Theme theme = getDevice().createTheme();
		ThemeView view = theme.createView();

		undoManager.startUpdate(getResString(RES_CREATE_VIEW));

		boolean oldOpInProgress = viewOperationInProgress;
		viewOperationInProgress = true;
		try
		{
			PropertySet tViewProps = view.getViewProperties();
			PropertySet tThemeProps = view.getTheme().getThemeProperties();

			tViewProps.applyValues(viewProps.createPropertySet(VIEW_PROPS));
			tThemeProps.applyValues(viewProps.createPropertySet(THEME_PROPS));

			themeEntries.add(new ThemeEntry(view, name));

			PropertySet themeEntryProps = getProjectProperties().createPropertySet(THEMES_PROPS + name);
			themeEntryProps.addPropertySet(VIEW_PROPS, tViewProps, false);
			themeEntryProps.addPropertySet(THEME_PROPS, tThemeProps, false);
		}
		finally
		{
			viewOperationInProgress = oldOpInProgress;
			undoManager.finishUpdate();
		}

		fireViewAdded(view);
		return view;
	}

	private int indexOf(ThemeView view)
	{
		int count = themeEntries.size();
		for (int i = 0; i < count; i++)
		{
			// Matches by identity, not equals(). Returns -1 when the view is not in the project.
			if (((ThemeEntry)themeEntries.get(i)).getView() == view)
				return i;
		}

		return -1;
	}

	private ThemeView getViewAt(int i)
	{
		return ((ThemeEntry)themeEntries.get(i)).getView();
	}

	private void deleteThemeEntryAt(int i)
	{
		// A negative index, e.g. an unknown view, is ignored. The last remaining entry is never
		// removed, so the list is never empty and getViewAt(0) is always valid.
		if (i >= 0 && themeEntries.size() > 1)
		{
			ThemeEntry themeEntry = (ThemeEntry)themeEntries.remove(i);
			String entryName=themeEntry.getName();
			// A null name means the property subset must stay in the tree, because another entry
			// now uses it (see refreshViews). Only the entry itself is dropped.
			if (entryName != null)
				getProjectProperties().createPropertySet(THEMES_PROPS).remove(entryName);
			fireViewRemoved(themeEntry.getView());
		}
	}

	/**
	 * Deletes the theme entry that contains the specified theme view. If there
	 * is only one view in the project, the operation has no effect.
	 * 
	 * @param view the theme view.
	 */
	void deleteThemeEntry(ThemeView view)
	{
		undoManager.startUpdate(getResString(RES_DELETE_VIEW));

		boolean oldOpInProgress = viewOperationInProgress;
		viewOperationInProgress = true;
		try
		{
			deleteThemeEntryAt(indexOf(view));

			// Deleting the selected view could leave nothing selected, so the first remaining view
			// is selected instead.
			if (!isAnyViewSelected())
				getViewAt(0).setSelected(true);
		}
		finally
		{
			viewOperationInProgress = oldOpInProgress;
			undoManager.finishUpdate();
		}
	}

	/**
	 * Deletes the theme entries that contain the specified theme views. The
	 * last remaining entry of the project is never deleted.
	 * 
	 * @param views the theme views.
	 */
	void deleteThemeEntries(ThemeView[] views)
	{
		undoManager.startUpdate(getResString(RES_DELETE_VIEWS));

		boolean oldOpInProgress = viewOperationInProgress;
		viewOperationInProgress = true;
		try
		{
			for (int v = 0; v < views.length; v++)
				deleteThemeEntryAt(indexOf(views[v]));

			if (!isAnyViewSelected())
				getViewAt(0).setSelected(true);
		}
		finally
		{
			viewOperationInProgress = oldOpInProgress;
			undoManager.finishUpdate();
		}
	}

	/**
	 * Deletes all selected theme entries. If there is only one theme entry,
	 * the operation has no effect.
	 */
	void deleteSelectedThemeEntries()
	{
		if (themeEntries.size() > 1)
			deleteThemeEntries(getSelectedViews());
	}

	/**
	 * Returns the selected theme view. If there are no views selected, or
	 * multiple views are selected, null is returned.
	 * 
	 * @return the selected theme view or null.
	 */
	ThemeView getSelectedView()
	{
		ThemeView res = null;

		int count = themeEntries.size();
		for (int i = 0; i < count; i++)
		{
			ThemeView view = getViewAt(i);
			if (view.isSelected())
			{
				// A second selected view means the selection is not a single one, so null is
				// returned.
				if (res == null)
					res = view;
				else
					return null;
			}
		}

		return res;
	}

	/**
	 * Returns the selected theme views. If no views are selected, an array of
	 * length 0 is returned.
	 * 
	 * @return the selected theme views array.
	 */
	ThemeView[] getSelectedViews()
	{
		int count = themeEntries.size();
		ThemeView view1 = null;
		ThemeView[] res = null;

		// The full-size array is allocated only when a second selected view is found. A single
		// selection needs no scratch array. With 5 views and 2 selected, a length-5 array is
		// filled and then trimmed to length 2.
		int v = 0, count2 = themeEntries.size();
		for (int i = 0; i < count2; i++)
		{
			ThemeView view = getViewAt(i);
			if (view.isSelected())
			{
				if (res != null)
				{
					res[v++] = view;
				}
				else if (v == 0)
				{
					v = 1;
					view1 = view;
				}
				else
				{
					res = new ThemeView[count];
					res[0] = view1;
					res[v++] = view;
				}
			}
		}

		if (res != null)
		{
			if (v == count)
			{
				return res;
			}
			else
			{
				ThemeView[] res2 = new ThemeView[v];
				System.arraycopy(res, 0, res2, 0, v);
				return res2;
			}
		}
		else
		{
			return view1 != null ? new ThemeView[] { view1 } : new ThemeView[0];
		}
	}

	/**
	 * Returns the total number of views in the project.
	 * 
	 * @return the total number of views.
	 */
	int getViewCount()
	{
		return themeEntries.size();
	}

	/**
	 * Returns the number of selected views in the project.
	 * 
	 * @return the number of selected views.
	 */
	int getSelectedViewCount()
	{
		int count = 0;

		int total = themeEntries.size();
		for (int i = 0; i < total; i++)
		{
			if (getViewAt(i).isSelected())
				count++;
		}

		return count;
	}

	private boolean isAnyViewSelected()
	{
		int count = themeEntries.size();
		for (int i = 0; i < count; i++)
		{
			if (getViewAt(i).isSelected())
				return true;
		}

		return false;
	}

	/**
	 * Checks if multiple views are currently selected.
	 * 
	 * @return true if multiple views are selected; false otherwise.
	 */
	boolean areMultipleViewsSelected()
	{
		int count = 0;

		int total = themeEntries.size();
		for (int i = 0; i < total; i++)
		{
			// Stops at the second selected view rather than counting all of them.
			if (getViewAt(i).isSelected() && ++count > 1)
				return true;
		}

		return false;
	}

	/**
	 * Checks if all views are currently selected.
	 * 
	 * @return true if all views are selected; false otherwise.
	 */
	boolean areAllViewsSelected()
	{
		int count = themeEntries.size();
		for (int i = 0; i < count; i++)
		{
			if (!getViewAt(i).isSelected())
				return false;
		}

		return true;
	}

	/**
	 * Adds a listener for theme views that are part of the project.
	 * 
	 * @see ThemeViewListener
	 * 
	 * @param viewListener the new listener.
	 */
	void addViewListener(ThemeViewListener viewListener)
	{
		int count = themeEntries.size();
		for (int i = 0; i < count; i++)
			getViewAt(i).addViewListener(viewListener);
	}

	/**
	 * Removes a listener of theme views that are part of the project.
	 * 
	 * @see ThemeViewListener
	 * 
	 * @param viewListener the listener to remove.
	 */
	void removeViewListener(ThemeViewListener viewListener)
	{
		int count = themeEntries.size();
		for (int i = 0; i < count; i++)
			getViewAt(i).removeViewListener(viewListener);
	}

	/**
	 * Marks the specified theme entry as selected, and all others as deselected.
	 * 
	 * @param themeEntry the entry to select. If null, all views are deselected.
	 */
	void selectEntry(ThemeEntry themeEntry)
	{
		selectView(themeEntry == null ? null : themeEntry.getView());
	}
	
	/**
	 * Marks the specified theme view as selected, and all others as deselected.
	 * 
	 * @param view the view to select. If null, all views are deselected.
	 */
	void selectView(ThemeView view)
	{
		int count = themeEntries.size();
		for (int i = 0; i < count; i++)
		{
			ThemeView view2 = getViewAt(i);
			view2.setSelected(view == view2);
		}
	}

	/**
	 * Marks all theme views as selected.
	 */
	void selectAllViews()
	{
		int count = themeEntries.size();
		for (int i = 0; i < count; i++)
		{
			ThemeView view2 = getViewAt(i);
			view2.setSelected(true);
		}
	}

	/**
	 * Adds an app project listener.
	 * 
	 * @param listener the listener.
	 */
	void addProjectListener(ThemeProjectListener listener)
	{
		listeners = (ThemeProjectListener[])ArrayUtils.add(listeners, listener);
	}

	/**
	 * Removes an app project listener.
	 * 
	 * @param listener the listener.
	 */
	void removeProjectListener(ThemeProjectListener listener)
	{
		listeners = (ThemeProjectListener[])ArrayUtils.remove(listeners, listener);
	}

	private void fireProjectSaved()
	{
		// Iterates over the array read at the start, so a listener that adds or removes listeners
		// during dispatch does not affect this loop.
		ThemeProjectListener[] listeners2 = listeners;
		for (int l = 0; l < listeners2.length; l++)
			listeners2[l].projectSaved(this);
	}

	private void fireViewAdded(ThemeView view)
	{
		ThemeProjectListener[] listeners2 = listeners;
		for (int l = 0; l < listeners2.length; l++)
			listeners2[l].viewAdded(this, view);
	}

	private void fireViewRemoved(ThemeView view)
	{
		ThemeProjectListener[] listeners2 = listeners;
		for (int l = 0; l < listeners2.length; l++)
			listeners2[l].viewRemoved(this, view);
	}

	private String getResString(int id)
	{
		return Resources.getString(getClass(), id);
	}

	/**
	 * Keeps the entry list in step with the "themes." property tree when that tree changes from
	 * outside a view operation, e.g. through undo or redo.
	 */
	private class ViewsPropSetListener extends PropertySetAdapter implements UndoListener
	{
		private int undoRedoCount = 0;
		private boolean modified = false;

		private void refreshViews(PropertySet projProps)
		{
			// refresh current theme project after property set update
			PropertySet oldProps = null;
			int viewNo = 0;
			PropertySet themesProps = projProps.getPropertySet(THEMES_PROPS);
			// The subsets are matched to entries by position. The copy lets the loop run while
			// entries, names and subsets change underneath it.
			if (themesProps != null)
			{
				// copy original theme properties
				oldProps = themesProps.getCopy(false);
				
				PropertySet newProps;

				for (PropertySet.PropertySetIterator iter = oldProps.getPropertySets(false); iter.hasNext();)
				{
					newProps = (PropertySet)iter.next();
					String name = iter.getCurrentName();

					if (viewNo < themeEntries.size())
					{
						ThemeEntry theme = (ThemeEntry)themeEntries.get(viewNo);
						
						// update theme and view properties
						PropertySet tViewProps = theme.getView().getViewProperties();
						PropertySet tThemeProps = theme.getTheme().getThemeProperties();

						// Entries are renamed to the subset at their position, so names follow the
						// order of the tree.
						theme.setName(name);
						tViewProps.applyValues(newProps.createPropertySet(VIEW_PROPS), true);
						tThemeProps.applyValues(newProps.createPropertySet(THEME_PROPS), true);
						
						//make sure view/theme properites exist
						newProps.addPropertySet(VIEW_PROPS, tViewProps, false);
						newProps.addPropertySet(THEME_PROPS, tThemeProps, false);
						
					}
					else
					{
						// add a new theme/view entry
						createThemeEntry(name, newProps);
					}
					viewNo++;
				}
			}

			// remove remaining theme/view entries
			while (viewNo < themeEntries.size() && themeEntries.size() > 1)
			{
				ThemeEntry themeEntry = (ThemeEntry)themeEntries.get(viewNo);
				if (oldProps != null && oldProps.getPropertySet(themeEntry.getName()) != null)
					themeEntry.setName(null);
				deleteThemeEntry(themeEntry.getView());
			}
		}

		private void refreshViews()
		{
			modified = false;

			viewOperationInProgress = true;

			// Undo is turned off so that rebuilding the views from the tree is not recorded as a
			// new undoable edit.
			boolean oldUndoState = undoManager.setActive(false);
			try
			{
				refreshViews(projProps);
			}
			finally
			{
				viewOperationInProgress = false;

				undoManager.setActive(oldUndoState);
			}
		}

		private void propertySetModified()
		{
			// reconstruct view set upon each updated property set
			if (undoRedoCount > 0)
				modified = true;
			else
				refreshViews();
		}

		private void undoRedoFinished()
		{
			// undoRedoCount counts nested undo and redo brackets. The deferred rebuild runs only
			// when it drops to zero.
			if (--undoRedoCount == 0 && modified)
				refreshViews();
		}

		/**
		 * Matches the "themes." node itself and its direct children with exactly one dot, e.g.
		 * "themes.theme3". Deeper names such as "themes.theme3.view." do not match.
		 */
		private boolean isViewsPropertySetName(String name)
		{
			// check if updated property set is "themes" property set name:
			if (PropUtils.equalNode(THEMES_PROPS, name))
				return true;
			// check if updated property set is "theme\d+" property set name:
			else if(name.startsWith(THEMES_PROPS) && name.indexOf('.')==name.lastIndexOf('.'))
				return true;
			else
				return false;
		}

		public void propertySetAdded(PropertySet propSet, String name)
		{
			if (!viewOperationInProgress && isViewsPropertySetName(name))
				propertySetModified();
		}

		public void propertySetRemoved(PropertySet propSet, PropertySet removedPropSet, String name)
		{
			if (!viewOperationInProgress && isViewsPropertySetName(name))
				propertySetModified();
		}

		public void undoStarted(UndoManager undo)
		{
			undoRedoCount++;
		}

		public void undoFinished(UndoManager undo)
		{
			undoRedoFinished();
		}

		public void redoStarted(UndoManager undo)
		{
			undoRedoCount++;
		}

		public void redoFinished(UndoManager undo)
		{
			undoRedoFinished();
		}
	}
	
	/**
	 * Pairs a view with the name of its subset under "themes.". The theme is reached through the
	 * view.
	 */
	static class ThemeEntry
	{
		private ThemeView view;
		private String name;
		
		ThemeEntry(ThemeView view, String name)
		{
			this.view=view;
			this.name=name;
		}
		
		Theme getTheme()
		{
			return view.getTheme();
		}
		
		ThemeView getView()
		{
			return view;
		}
		
		String getName()
		{
			return name;
		}
		
		void setName(String theName)
		{
			this.name=theName;
		}
		
	}
	
}
