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
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Class that can save and restore states of theme project. The purpose
 * is to implement undo/redo support in skin creator.
 */
class UndoManager {

   /* Class used for looking up localized resources */
   private static final Class RES_CLASS = UndoManager.class;
   
   /* Keys for getting localized action names, icons and mnemonics. */
   private static final int RES_UNDO_ACTION_NAME = 0;
   private static final int RES_UNDO_ACTION_ICON = 1;
   private static final int RES_UNDO_ACTION_MNEMONIC = 2;
   private static final int RES_REDO_ACTION_NAME = 3;
   private static final int RES_REDO_ACTION_ICON = 4;
   private static final int RES_REDO_ACTION_MNEMONIC = 5;
   
   /* Key strokes for undo and redo actions */
   private static final KeyStroke UNDO_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_Z, 
      InputEvent.CTRL_MASK);
   private static final KeyStroke REDO_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_Z, 
      InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
   
   /* Maximum undo depth */
   private static final int MAX_DEPTH = 200;  
   
   /** Active project */
   private ThemeProject project;
   /** Currently updated block name */
   private String currentBlockName;
   /** True if undo/redo operation is running */
   private boolean undoInProgress = false;
   /** True if undo/redo collection is active */
   private boolean active = true;
   /** Nesting depth of started updates */
   private int updateInProgress = 0;
   /** List of undo objects */
   private List undoBlocks = new LinkedList();
   /** Listeners */
   private UndoListener[] listeners;
   
   /** Current position in undoBlock buffer, start from the end of this buffer */
   private ListIterator iterator;
   /** Undo action */
   private UndoAction undoAction;
   /** Redo action */
   private RedoAction redoAction;
   
   
   /**
    * Creates UndoManager for specified ThemeProject.
    */
   UndoManager(ThemeProject project) {
      
      // Save project and start listener for project properties.
      this.project = project;
      // Both handlers are registered before that first snapshot; from then on any change outside
      // an update block or an undo records a new state.
      project.getProjectProperties().addPropertySetListener(new ProjectChangeHandler());
      // The device handler takes its own baseline copy of the undoable device properties when
      // constructed here.
      project.getDevice().getDeviceProperties().addPropertySetListener(new DeviceChangeHandler());
      // The entry pushed below is the baseline state; undo never goes past it, because canUndo
      // needs more than one entry.
      listeners = new UndoListener[0];
      
      // Create start state for project
      pushState(null);
      
   }
   
   
   /**
    * Enables or disables undo/redo collection. This can be used when creating objects.
    * @return previous state
    */
   boolean setActive(boolean active) {
      // While collection is off, pushState records nothing, so changes made meanwhile only show up
      // in the next pushed snapshot. The returned value lets a caller restore the previous
      // setting.
      boolean temp = this.active;
      this.active = active;
      return temp;
   }
   
   
   /**
    * Returns true if undo/redo collection enabled
    */
   boolean isActive() {
      return active;
   }
   
   
   /**
    * Adds UndoListener to listen undo update events.
    */
   void addUndoListener(UndoListener listener) {
      listeners = (UndoListener[]) 
         ArrayUtils.add(listeners, listener);
   }
   
   
   /**
    * Remove UndoListener
    */
   void removeUndoListener(UndoListener listener) {
      listeners = (UndoListener[])
         ArrayUtils.remove(listeners, listener);
   }
   
   
   /**
    * Clears all undo data
    */
   void clear() {
      // When collection is active, the current state is pushed as the new baseline.
      undoBlocks.clear();
      pushState(null);
   }
   
   
   /**
    * Returns true if undo operation can be executed.
    */
   private boolean canUndo() {
      // Entries are kept oldest first. The entry just before the iterator cursor, or the last
      // entry when the iterator is null, is the state now applied. Undo needs an older entry, so
      // the applied one must not be index 0. Example: with 3 entries and a null iterator, undo
      // applies index 1; a second undo applies index 0, previousIndex() becomes 0 and undo is
      // disabled.
      return (undoBlocks.size() > 1)
         && (iterator == null || iterator.previousIndex() > 0);
   }
   
   
   /**
    * Returns true if redo operation can be executed
    */
   private boolean canRedo() {
      // A null iterator means the last entry is applied, so there is nothing to redo; otherwise
      // any entry after the cursor is a redo target.
      return (undoBlocks.size() > 0)
         && iterator != null && iterator.hasNext();
   }
   
   
   /**
    * Updates undo/redo action states.
    */
   private void updateActions() {
      
      // Update undo action
      if (undoAction != null) {
         // The undo label uses the name of the applied entry, the change that undo would revert.
         // previous() followed by next() peeks without moving the cursor.
         if (canUndo()) {
            UndoEntry pe;
            if (iterator != null) {
               pe = (UndoEntry) iterator.previous();
               iterator.next();
            }
            else {
               pe = (UndoEntry) undoBlocks.get(undoBlocks.size() - 1);
            }
            undoAction.setBlockName(pe.getBlockName());
            undoAction.setEnabled(true);
         }
         else {
            undoAction.setBlockName(null);
            undoAction.setEnabled(false);
         }
      }
      
      // Update redo action
      if (redoAction != null) {
         if (canRedo()) {
            // next() followed by previous() peeks at the redo target and leaves the cursor where
            // it was.
            UndoEntry pe = (UndoEntry) iterator.next();
            iterator.previous();
            redoAction.setBlockName(pe.getBlockName());
            redoAction.setEnabled(true);
         }
         else {
            redoAction.setBlockName(null);
            redoAction.setEnabled(false);
         }
      }
      
   }
   
   
   /**
    * Saves state of the theme project.
    * @param name name of the block
    */   
   private void pushState(String name) {
      
      // When collection is inactive, nothing is recorded and the action states are not refreshed.
      if (active) {
         
         // Normal undoing clears everything what has been undone.
         if (iterator != null) {
            // A new change after an undo discards every entry after the cursor, so redo history is
            // lost. The iterator is dropped because the add and prune below change the list
            // structurally and would invalidate it.
            while (iterator.hasNext()) {
               iterator.next();
               iterator.remove();
            }
            iterator = null;
         }
         
         // Save project properties fore sure.
         PropertySet projectProperties = 
            this.project.getProjectProperties().getCopy(false); 
         
         // Save device properties that are neither archiveable nor read-only.
         PropertySet deviceProperties = copyUndoableDeviceProperties(); 

         // Search for previous state and compare properties with current
         PropertySet lastDeviceProperties = null;
         // Device properties are stored only when they differ from the nearest earlier entry that
         // holds a set; otherwise the entry keeps null and applyUndoEntry walks back to the set in
         // effect.
         for (int i = undoBlocks.size() - 1; 
               lastDeviceProperties == null && i >= 0; i--) {
            UndoEntry pe = (UndoEntry) undoBlocks.get(i);
            lastDeviceProperties = pe.getDeviceProperties();
         }
         if (deviceProperties.equalsTo(lastDeviceProperties)) {
            deviceProperties = null;
         }
         
         // Create state object
         undoBlocks.add(new UndoEntry(
            name, projectProperties, deviceProperties
         ));
         
         // Prune extra undo entries
         while (undoBlocks.size() > MAX_DEPTH) {
            // Oldest entries go first. With MAX_DEPTH 200, the 201st push drops index 0, leaving
            // at most 199 undo steps.
            undoBlocks.remove(0);
         }
         
         if (debugOutOn()) {
            debugOut("Undo: pushed new state, size " + undoBlocks.size());
         }

         // Update undo/redo actions.
         updateActions();
         
      }
      
   }
   
   
   /**
    * Undoes last change on the theme project.
    */
   private void undo() {
      
      if (canUndo()) {
         
         // On the first undo from the live state, the cursor is placed before the last entry so
         // previous() yields the second-to-last one. Later undos step back once more to pass the
         // applied entry. Either way previous() plus next() leaves the cursor just after the entry
         // being applied, which is the rule canUndo and canRedo rely on.
         if (iterator == null) {
            iterator = undoBlocks.listIterator(undoBlocks.size() - 1);
         }
         else {
            iterator.previous();
         }
         UndoEntry pe = (UndoEntry) iterator.previous();
         iterator.next();

         if (debugOutOn()) {
            debugOut("Undo: size " + undoBlocks.size() + ", next position "
               + iterator.nextIndex()
            );
         }
         
         // The finished event is sent even when applying fails, so start and finish events always
         // pair up.
         fireUndoStarted();
         try {
            applyUndoEntry(pe);
         }
         finally {
            fireUndoFinished();
         }
         
      }
      
   }
   
   
   /**
    * Redoes last undone change on the theme project.
    */
   private void redo() {
      
      if (canRedo()) {
         // next() returns the entry to apply and moves the cursor past it, making it the applied
         // entry.
         UndoEntry pe = (UndoEntry) iterator.next();

         if (debugOutOn()) {
            debugOut("Redo: size " + undoBlocks.size() + ", next position "
               + iterator.nextIndex()
            );
         }
         
         fireRedoStarted();
         try {
            applyUndoEntry(pe);
         }
         finally {
            fireRedoFinished();
         }
         
      }
      
   }
   
   
   /**
    * Applies undo entry to project and attached device.
    */
   private void applyUndoEntry(UndoEntry pe) {

      try {
         // The flag keeps the change handlers and finishUpdate from pushing states while the
         // snapshot is applied. It is reset in finally, so a failure does not block recording for
         // good.
         undoInProgress = true;
         applyProjectProperties(pe.getProjectProperties());
         PropertySet deviceProperties = null;
         // Entries with null device properties inherit the set of the nearest earlier entry.
         // indexOf finds the entry itself, because UndoEntry does not override equals.
         for (int i = undoBlocks.indexOf(pe); deviceProperties == null && i >= 0; i--) {
            deviceProperties = ((UndoEntry) undoBlocks.get(i)).getDeviceProperties();
         }
         if (deviceProperties != null) {
            project.getDevice().getDeviceProperties().applyValues(deviceProperties);
         }
      }
      finally {
         undoInProgress = false;
         // Action labels and enabled states follow the moved cursor, also when applying fails.
         updateActions();
      }

   }
   
   
   /**
    * Applies project properties from PropertySet from UndoEntry.
    * Removes all property sets that does not exist in undo
    * property set.
    */
   private void applyProjectProperties(PropertySet undoProperties) {
      
      // Nested property sets missing from the snapshot are removed first, so sets added after the
      // snapshot do not survive the undo. Values are then applied from the snapshot.
      PropertySet pp = project.getProjectProperties();
      PropertySet.PropertySetIterator it = pp.getPropertySets(true);
      while (it.hasNext()) {
         it.next();
         if (!undoProperties.containsPropertySet(it.getCurrentName())) {
            it.remove();
         }
      }
      pp.applyValues(undoProperties, true);
      
   }
   
   
   /**
    * Gets Action for undoing changes made to theme project.
    */
   Action getUndoAction() {
      // Created lazily. Until then updateActions skips this action, so its enabled state is set
      // here.
      if (undoAction == null) {
         undoAction = new UndoAction(this);
         undoAction.setEnabled(canUndo());
      }
      return undoAction;
   } 

   
   /**
    * Gets Action for redoing changes made to theme project.
    */
   Action getRedoAction() {
      if (redoAction == null) {
         redoAction = new RedoAction(this);
         redoAction.setEnabled(canRedo());
      }
      return redoAction;
   }

   
   /**
    * Marks beginning of the update.
    */
   void startUpdate() {
      startUpdate(null);
   }
   
   
   /**
    * Marks beginning of the update.
    */
   void startUpdate(String name) {
      // Updates nest. Only the outermost start sets the block name, and only the matching
      // outermost finish pushes one state, so all changes in between become a single undo step.
      updateInProgress++;
      if (updateInProgress == 1) {
         currentBlockName = name;
      }
   }
   
   
   /**
    * Marks end of the update.
    */
   void finishUpdate() {
      updateInProgress--;
      if (updateInProgress == 0) {
         // Changes made while an entry is being applied must not push a state, because pushing
         // would cut off the redo history.
         if (!undoInProgress) {
            pushState(currentBlockName);
         }
         currentBlockName = null;
      }
   }
   
   
   /**
    * Returns true if Trace.Debug is enabled.
    */
   private static boolean debugOutOn() {
      
      return Trace.Debug.isEnabled();
      
   }
   
   
   /**
    * Writes text to Trace.Debug.
    */
   private static void debugOut(String text) {
      
      Trace.Debug.println(text);
      
   }
   
   
   /**
    * Notifies undo listeners about undo start.
    */
   private void fireUndoStarted() {
      // Add and remove reassign the field, so iterating a local reference keeps this pass on the
      // array as it was when notification began.
      UndoListener[] tmp = listeners;
      for (int i = 0; i < tmp.length; i++) {
         tmp[i].undoStarted(this);
      }
   }
   
   
   /**
    * Notifies undo listeners about undo finish.
    */
   private void fireUndoFinished() {
      UndoListener[] tmp = listeners;
      for (int i = 0; i < tmp.length; i++) {
         tmp[i].undoFinished(this);
      }
   }
   
   
   /**
    * Notifies undo listeners redo start.
    */
   private void fireRedoStarted() {
      UndoListener[] tmp = listeners;
      for (int i = 0; i < tmp.length; i++) {
         tmp[i].redoStarted(this);
      }
   }
   
   
   /**
    * Notifies undo listeners about redo finish.
    */
   private void fireRedoFinished() {
      UndoListener[] tmp = listeners;
      for (int i = 0; i < tmp.length; i++) {
         tmp[i].redoFinished(this);
      }
   }
   

   /**
    * Returns a copy of the device properties that are neither
    * archiveable nor read-only.
    */
   private PropertySet copyUndoableDeviceProperties() {
      
      PropertySet result = new PropertySet();
      PropertySet.PropertySetIterator it = 
         project.getDevice().getDeviceProperties().getProperties(true);
      while (it.hasNext()) {
         Property prop = (Property) it.next();
         // Archiveable and read-only properties are left out of undo snapshots; only the rest are
         // copied with their current values.
         if (!prop.isArchiveable() && !prop.isReadOnly()) {
            result.addProperty(it.getCurrentName(), 
               prop.getType(), prop.getDefaultValue(), true
            ).setValue(prop.getValue());
         }
      }
      return result;
      
   }
   
   
   /**
    * Returns localized String matching the specified key.
    */
   private static String getResString(int key) {
      return Resources.getString(RES_CLASS, key);
   }
   

   /**
    * Returns localized Integer matching the specified key.
    */
   private static Integer getResInteger(int key) {
      return Resources.getInteger(RES_CLASS, key);
   }


   /**
    * Returns localized Icon matching the specified key.
    */
   private static Icon getResIcon(int key) {
      return Resources.getIcon(RES_CLASS, key);
   }

   
   private class ProjectChangeHandler implements PropertySetListener {

      
      /**
       * Pushes new state to undo manager after any theme project property
       * change. Push is done only if update hasn't been started and if
       * undo isn't in progress.
       */
      private void projectPropertiesChanged() {
         
         // Each change made outside an update block becomes its own undo step.
         if (updateInProgress == 0 && !undoInProgress) {
            pushState(null);
         }
         
      }

      
      public void propertySetAdded(PropertySet p, String name) {
         projectPropertiesChanged();
      }

      
      public void propertySetRemoved(PropertySet p, PropertySet oldSet, String name) {
         projectPropertiesChanged();
      }

      
      public void propertyAdded(PropertySet p, String name) {
         projectPropertiesChanged();
      }

      
      public void propertyRemoved(PropertySet p, Property old, String name) {
         projectPropertiesChanged();
      }

      
      public void propertySetChanged(PropertySet p) {
         projectPropertiesChanged();
      }

   
   }

   
   private class DeviceChangeHandler implements PropertySetListener {


      /** Last saved properties */
      private PropertySet lastSaved;
      
      
      DeviceChangeHandler() {
         // Baseline for telling whether the undoable device properties really changed.
         lastSaved = copyUndoableDeviceProperties();
      }

      
      /**
       * Pushes new state to undo manager after any device property
       * change. Push is done only if update hasn't been started and if 
       * undo isn't in progress.
       */
      private void devicePropertiesChanged() {
         
         if (updateInProgress == 0 && !undoInProgress) {
            
            // Push only if the undoable device properties really changed.
            PropertySet props = copyUndoableDeviceProperties();
            // Notifications also arrive for archiveable or read-only properties. Comparing the
            // copies skips a push when no undoable value changed.
            if (!props.equalsTo(lastSaved)) {
               lastSaved = props;
               pushState(null);
            }
         }
      
      }

      
      public void propertySetAdded(PropertySet p, String name) {
         devicePropertiesChanged();
      }

      
      public void propertySetRemoved(PropertySet p, PropertySet oldSet, String name) {
         devicePropertiesChanged();
      }

      
      public void propertyAdded(PropertySet p, String name) {
         devicePropertiesChanged();
      }
      
      
      public void propertyRemoved(PropertySet p, Property old, String name) {
         devicePropertiesChanged();
      }

      
      public void propertySetChanged(PropertySet p) {
         devicePropertiesChanged();
      }

   
   }

   
   /** 
    * This class represents undo state of the theme builder.
    */   
   private static class UndoEntry {


      /** Undo operation name */ 
      private String name;
      /** Undo project properties */
      private PropertySet projectProperties;
      /** Device properties */
      private PropertySet deviceProperties;
      
      
      /**
       * Creates undo entry.
       */
      UndoEntry(String name, PropertySet projectProperties, PropertySet deviceProperties) {
         this.name = name;
         this.deviceProperties = deviceProperties;
         this.projectProperties = projectProperties;
      }

      
      /**
       * Gets name of the undo block.
       */
      String getBlockName() {
         return name;
      }
      
    
      /**
       * Returns project properties.
       */
      PropertySet getProjectProperties() {
         return projectProperties;
      }
      
      
      /**
       * Returns device properties
       */
      PropertySet getDeviceProperties() {
         return deviceProperties;
      }

      
   }


   private static class UndoAction extends AbstractAction {


      /** Owner undo manager */
      private final UndoManager owner;
      

      UndoAction(UndoManager owner) {
         
         this.owner = owner;
         putValue(Action.NAME, setDefaultName());
         putValue(Action.SMALL_ICON, getResIcon(RES_UNDO_ACTION_ICON));
         putValue(Action.MNEMONIC_KEY, getResInteger(RES_UNDO_ACTION_MNEMONIC));
         putValue(Action.ACCELERATOR_KEY, UNDO_KEY);
         
      }

      
      public void actionPerformed(ActionEvent event) {
         owner.undo();
      }

      
      /**
       * Returns default name for the action
       */
      private String setDefaultName() {
         return getResString(RES_UNDO_ACTION_NAME);
      }
      
      
      /**
       * Sets block name to undo action.
       */
      private void setBlockName(String blockName) {
         
         String actionName;
         if (blockName == null) {
            actionName = setDefaultName();
         }
         else {
            // The label becomes the localized base name, a space, then the block name; with no
            // block name only the base name is used.
            actionName = setDefaultName() + " " + blockName;
         }
         putValue(Action.NAME, actionName);
         
      }
      
      
   }


   private static class RedoAction extends AbstractAction {


      /** Owner undo manager */
      private final UndoManager owner;
      

      RedoAction(UndoManager owner) {
         
         this.owner = owner;
         putValue(Action.NAME, setDefaultName());
         putValue(Action.SMALL_ICON, getResIcon(RES_REDO_ACTION_ICON));
         putValue(Action.MNEMONIC_KEY, getResInteger(RES_REDO_ACTION_MNEMONIC));
         putValue(Action.ACCELERATOR_KEY, REDO_KEY);
         
      }
      

      public void actionPerformed(ActionEvent event) {
         owner.redo();
      }

      
      /**
       * Returns default name for the action
       */
      private String setDefaultName() {
         return getResString(RES_REDO_ACTION_NAME);
      }
      
      
      /**
       * Sets block name to redo action.
       */
      private void setBlockName(String blockName) {

         String actionName;
         if (blockName == null) {
            actionName = setDefaultName();
         }
         else {
            actionName = setDefaultName() + " " + blockName;
         }
         putValue(Action.NAME, actionName);
         
      }
      
      
   }

   
}
