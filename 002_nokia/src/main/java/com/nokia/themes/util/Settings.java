package com.nokia.themes.util;

import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.PropertySetAdapter;
import com.nokia.wtk.util.PropertySetListener;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.gui.GUI;
import com.nokia.wtk.util.gui.PropPage;
import com.nokia.wtk.util.gui.PropPageFactory;
import com.nokia.wtk.util.gui.PropSheet;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows property pages in a modal dialog and remembers the last selected page between edits.
 */
public class Settings {
    /** Initialize resource variables. */
    private static final Class RES_CLASS =
            (Settings.resClassCache == null)
            ? (resClassCache = loadClass("com.nokia.themes.util.Settings"))
            : Settings.resClassCache;
    /**
     * Indexes of this class's resource strings, passed with RES_CLASS to Resources and
     * ResourceAction.
     */
    private static final int RES_DEFAULT_TITLE = 0;
    private static final int RES_ACTION_OK = 1;
    private static final int RES_ACTION_APPLY = 2;
    private static final int RES_ACTION_CANCEL = 3;
    private static final int RES_ACTION_HELP = 4;

    /**
     * Interface which allows special handling of the archiving process; called
     * only if the properties have been changed during editing.
     */
    public interface Archiver {
        /**
         * Archives the edited properties.
         *
         * @param op an archiving flag
         */
        public void archive(boolean op);
    }

    /** Interface which encapsulates PropertySetListener and PropertyChangeListener. */
    private static interface PropertySetChangeListener
            extends PropertySetListener, PropertyChangeListener {
    }

    private int selectedIndex = 0;
    private PropPageFactory[] factories;

    /**
     * Initializes a new <code>Settings</code> container with a set
     * of {@link PropPageFactory property page factories}.
     *
     * @param factories the factories used to create the property
     *   pages
     * @see PropPageFactory
     */
    public Settings(PropPageFactory[] factories) {
        // With null factories no pages can be built, so edit returns false without showing a
        // dialog. The array is cloned, so later changes to the caller's array are not seen.
        if (factories != null) {
            this.factories = (PropPageFactory[])ArrayUtils.clone(factories);
        }
    }

    /**
     * Presents the list of property page editors, allowing the user to edit the
     * properties specified in the property set.
     *
     * @param parent the parent component for the editor dialog box
     * @param title the title to display in the dialog box; if <code>null</code>,
     *   then the default title is used
     * @param ps the property set
     * @return <code>true</code> if the properties were changed during editing
     * @see Property
     */
    public boolean edit(Component parent, String title, PropertySet ps) {
        return edit(parent, title, ps, null, null);
    }

    /**
     * Presents the list of property page editors, allowing the user to edit the
     * properties specified in the property set (and optionally archiving the
     * changes).
     *
     * @param parent the parent component for the editor dialog box
     * @param title the title to display in the dialog box; if <code>null</code>,
     *   then the default title is used
     * @param ps the property set
     * @param archiver the object responsible for archiving changes if they have
     *   been made; if null, no archiving is performed
     * @return <code>true</code> if the properties were changed during editing
     * @see Property
     */
    public boolean edit(Component parent, String title, PropertySet ps, Archiver archiver) {
        return edit(parent, title, ps, archiver, null);
    }

    /**
     * Presents the list of property page editors, allowing the user to edit the
     * properties specified in the property set (and optionally archiving the
     * changes).
     *
     * @param parent the parent component for the editor dialog box
     * @param title the title to display in the dialog box; if <code>null</code>,
     *   then the default title is used
     * @param ps the property set
     * @param archiver the object responsible for archiving changes if they have
     *   been made; if null, no archiving is performed
     * @param help an object which controls display of online help; if
     *   <code>null</code>, then the help button is not displayed
     * @return <code>true</code> if the properties were changed during editing
     * @see Property
     */
    public boolean edit(Component parent, String title, PropertySet ps, Archiver archiver, Help help) {
        if (Trace.isVerbose()) {
            ps.dump(null, true);
        }
        // Each call uses a new Editor. Only the selected page index carries over between calls.
        return new Editor(this, parent, title, ps, factories, archiver, help).edit();
    }

    /**
     * One editing session: pages edit a copy of the set, and the original changes only on OK or
     * Apply.
     */
    private static class Editor {
        private boolean isDirty;
        private boolean propertyRemoved;
        private boolean propertySetRemoved;
        private boolean hasChanged;
        private PropertySet ps;
        private PropertySet clone;
        private PropPageFactory[] factories;
        private Help help;
        private Archiver archiver;
        private Component parent;
        private String title;
        private JDialog dialog;
        private PropSheet propSheet;
        private Action okAction;
        private Action helpAction;
        private Action applyAction;
        private Action cancelAction;
        private PropertySetChangeListener forwarder;
        private PropertySetListener changeListener;
        private PropertyChangeListener lookAndFeelListener;
        private Window activationWindow;
        private final Settings settings;

        /**
         * Initializes a new editor working on a copy of the given property set.
         */
        private Editor(Settings settings, Component parent, String title, PropertySet ps,
                PropPageFactory[] factories, Archiver archiver, Help help) {
            this.settings = settings;
            this.isDirty = false;
            this.propertyRemoved = false;
            this.propertySetRemoved = false;
            this.hasChanged = false;
            this.ps = ps;
            this.parent = parent;
            this.archiver = archiver;
            this.help = help;
            this.factories = factories;
            this.title = (title == null ? Resources.getString(RES_CLASS, RES_DEFAULT_TITLE) : title);
            // All pages edit this copy. The forwarder keeps it in step with later changes made to
            // the original.
            this.clone = ps.getCopy(false);
        }

        /**
         * Returns the dialog associated with the editor.
         */
        private JDialog getDialog() {
            if (dialog == null) {
                PropSheet propSheet = getPropSheet();
                if (propSheet != null) {
                    // The dialog is owned by the window holding the parent when that is a Frame or
                    // Dialog. Otherwise it has no owner.
                    Window window = GUI.getWindow(parent);
                    if (window instanceof Frame) {
                        dialog = new JDialog((Frame)window);
                    }
                    else
                    if (window instanceof Dialog) {
                        dialog = new JDialog((Dialog)window);
                    }
                    else {
                        dialog = new JDialog();
                    }
                    dialog.setTitle(title);
                    dialog.setModal(true);
                    // Closing the window does nothing by itself. CloseHandler disposes the dialog
                    // without committing, like Cancel, and restores help if it was showing.
                    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                    dialog.addWindowListener(new CloseHandler(this));
                    //
                    // The editor will always have OK Apply and Cancel buttons; it
                    // may also have a Help button if the help parameter is not null.
                    //
                    Action[] actions;
                    Action okAction = getOKAction();
                    Action applyAction = getApplyAction();
                    Action cancelAction = getCancelAction();
                    if (help == null) {
                        actions = new Action[] {
                                okAction,
                                cancelAction,
                                applyAction
                        };
                    }
                    else {
                        Action helpAction = getHelpAction();
                        actions = new Action[] {
                                okAction,
                                cancelAction,
                                applyAction,
                                helpAction
                        };
                        // F1 and the Help key reach the help action only when a help object was
                        // given.
                        GUI.registerKeyboardAction(propSheet, KeyEvent.VK_F1, helpAction);
                        GUI.registerKeyboardAction(propSheet, KeyEvent.VK_HELP, helpAction);
                    }
                    GUI.layoutDialog(dialog, propSheet, actions, cancelAction);
                    dialog.pack();
                    // The size is fixed at the packed size. LookAndFeelListener packs again after
                    // a look-and-feel change.
                    dialog.setResizable(false);
                }
            }
            return dialog;
        }

        /**
         * Returns the property sheet associated with the editor.
         */
        private PropSheet getPropSheet() {
            // Pages are built once per editor. Factories that return null are skipped, and if all
            // return null the sheet stays null and no dialog is made.
            if (propSheet == null && factories != null) {
                for (int i = 0; i < factories.length; ++i) {
                    PropPage page = factories[i].createPropertyPage(clone);
                    if (page != null) {
                        if (propSheet == null) {
                            propSheet = new PropSheet();
                        }
                        propSheet.addPage(page);
                    }
                }
            }
            // The saved index is applied only while it is within range. Otherwise the sheet keeps
            // its own selection.
            if (propSheet != null && settings.selectedIndex < propSheet.getComponentCount()) {
                if (settings.selectedIndex != propSheet.getSelectedIndex()) {
                    propSheet.setSelectedIndex(settings.selectedIndex);
                }
            }
            return propSheet;
        }

        private PropertySetChangeListener getPropChangeForwarder() {
            if (forwarder == null) {
                forwarder = new PropChangeForwarder();
            }
            return forwarder;
        }

        private PropertySetListener getPropChangeListener() {
            if (changeListener == null) {
                changeListener = new PropChangeListener();
            }
            return changeListener;
        }

        private PropertyChangeListener getLookAndFeelListener() {
            if (lookAndFeelListener == null) {
                lookAndFeelListener = new LookAndFeelListener();
            }
            return lookAndFeelListener;
        }

        private Action getOKAction() {
            if (okAction == null) {
                okAction = new OK(this);
            }
            return okAction;
        }

        private Action getApplyAction() {
            if (applyAction == null) {
                applyAction = new Apply(this);
            }
            return applyAction;
        }

        private Action getCancelAction() {
            if (cancelAction == null) {
                cancelAction = new Cancel(this);
            }
            return cancelAction;
        }

        private Action getHelpAction() {
            if (helpAction == null) {
                helpAction = new HelpAction(this);
            }
            return helpAction;
        }

        /**
         * Displays a modal property settings dialog box, allowing the user to
         * change the properties. Changes are committed to the property set
         * when OK or Apply is clicked.
         *
         * @return true if the working copy was changed
         */
        boolean edit() {
            // A null dialog means no page was created. The dialog is not shown, and false is
            // returned without archiving.
            JDialog dialog = getDialog();
            if (dialog == null) {
                return false;
            }
            //
            // Remember the original activation window; it needs to be
            // re-activated after the dialog is closed.
            //
            if (help != null) {
                // The help's current activation window is saved so that reactivateHelp can hand it
                // back after the dialog closes.
                activationWindow = help.getActivationWindow();
                help.setActivationWindow(dialog);
            }
            //
            // Add the Look and Feel listener. When the listener receives
            // notification that the Look and Feel has changed, it forces
            // an update to the dialog.
            //
            UIManager.addPropertyChangeListener(getLookAndFeelListener());
            //
            // The property sheet edits a clone of the property set. The
            // property change forwarder forwards changes made to the original
            // property set onto the clone while the dialog is open.
            //
            PropertySetChangeListener propChangeForwarder = getPropChangeForwarder();
            // The forwarder is attached before the modal dialog is shown. The finally block
            // detaches it even if showing the dialog throws.
            ps.addPropertyChangeListener(propChangeForwarder);
            ps.addPropertySetListener(propChangeForwarder);
            try {
                // Reset the hasChanged flag; clicking Apply will cause the
                // isDirty flag to be reset, but hasChanged will always be
                // true if isDirty was set at any time during the dialog's life.
                hasChanged = false;
                // Initially, disable the Apply action and enable changeListener on
                // the clone. After any changes to the clone (by the user), the
                // change listener enables Apply.
                getApplyAction().setEnabled(false);
                clone.addPropertySetListener(getPropChangeListener());
                // The dialog is modal, so this blocks until OK, Cancel or the window close
                // disposes it.
                dialog.setVisible(true);
            }
            finally {
                // closeDialog only disposes a visible dialog. After OK, Cancel or the close
                // handler has run, this call does nothing more.
                closeDialog();
                ps.removePropertyChangeListener(propChangeForwarder);
                ps.removePropertySetListener(propChangeForwarder);
            }
            // The last selected page is kept in the Settings object, so the next edit on it
            // reopens that page.
            settings.selectedIndex = propSheet.getSelectedIndex();
            // hasChanged records any change to the clone during the dialog's life, whether or not
            // it was committed. The archiver runs only when it is true.
            if (hasChanged && archiver != null) {
                archiver.archive(true);
            }
            return hasChanged;
        }

        /**
         * Removals are mirrored first: names in the original that the clone no longer has are
         * removed from the original, and only when a removal flag was set. Values are then copied
         * to the original and back, so both sets match and the next Apply starts clean.
         */
        private void commitChanges() {
            Set names = null;
            if (propertySetRemoved) {
                PropertySet.PropertySetIterator propertySets = ps.getPropertySets(true);
                names = new HashSet();
                while (propertySets.hasNext()) {
                    PropertySet child = (PropertySet)propertySets.next();
                    String currentName = propertySets.getCurrentName();
                    if (!clone.containsPropertySet(currentName)) {
                        names.add(currentName);
                    }
                }
                // Names are collected first and removed afterwards, so the original set is not
                // changed while its iterator is walking it.
                for (Iterator iterator = names.iterator(); iterator.hasNext(); ) {
                    ps.removePropertySet((String)iterator.next());
                }
            }
            if (propertyRemoved) {
                // Collect the properties which no longer exist in the clone.
                PropertySet.PropertySetIterator properties = ps.getProperties(true);
                if (names == null) {
                    names = new HashSet();
                }
                else {
                    // The same set is reused for the property scan, so the names of removed
                    // property sets must be cleared first.
                    names.clear();
                }
                while (properties.hasNext()) {
                    Property property = (Property)properties.next();
                    String currentName = properties.getCurrentName();
                    if (!clone.containsProperty(currentName)) {
                        names.add(currentName);
                    }
                }
                if (!names.isEmpty()) {
                    // Remove the properties deleted from the clone from the
                    // original property set.
                    for (Iterator iterator = names.iterator(); iterator.hasNext(); ) {
                        ps.removeProperty((String)iterator.next());
                    }
                }
            }
            //
            // Apply the edited property values to the original property set.
            //
            ps.applyValues(clone, true);
            //
            // Copy property values from the original property set to the clone in
            // order to make the two identical.
            //
            clone.applyValues(ps);
            //
            // Reset state variables.
            //
            isDirty = false;
            propertyRemoved = false;
            propertySetRemoved = false;
        }

        private void closeDialog() {
            // closeDialog can be called repeatedly: Cancel, OK and the finally block in edit all
            // call it.
            if (dialog != null && dialog.isVisible()) {
                // The help state is read before the dialog is disposed. Help is reactivated only
                // if it was showing.
                boolean displayed = false;
                if (help != null) {
                    displayed = help.isDisplayed();
                }
                dialog.dispose();
                //
                // Cover the case where Settings is running in modal fashion,
                // yet the help window (being non-modal) remains visible. After
                // disposal of the dialog, help should become enabled again.
                //
                if (displayed) {
                    reactivateHelp();
                }
            }
        }

        private void reactivateHelp() {
            // With no saved activation window, the dialog's owner is used. With neither, help is
            // left as it is.
            Window activatorWindow = activationWindow;
            if (activatorWindow == null && dialog != null) {
                activatorWindow = dialog.getOwner();
            }
            if (activatorWindow != null) {
                help.setActivationWindow(activatorWindow);
                help.setDisplayed(true);
                //
                // Request focus once pending events have been processed.
                //
                SwingUtilities.invokeLater(new FocusRequest(activatorWindow));
            }
        }

        private static class HelpAction extends ResourceAction {
            private final Editor editor;

            HelpAction(Editor editor) {
                super(RES_CLASS, RES_ACTION_HELP);
                this.editor = editor;
                // Help is enabled only while the selected page has a help ID that the help object
                // accepts. PageChangeListener updates this on each page change.
                setEnabled(editor.help.isValidID(getCurrentHelpID()));
                PropSheet propSheet = editor.getPropSheet();
                // The sheet is not null here: this action is created only from getDialog after a
                // sheet was built.
                propSheet.getModel().addChangeListener(new PageChangeListener());
            }

            private String getCurrentHelpID() {
                PropSheet propSheet = editor.getPropSheet();
                int index = propSheet.getSelectedIndex();
                // A negative index means no page is selected, so there is no help ID and nothing
                // is shown.
                if (index >= 0) {
                    return propSheet.getPageAt(index).getHelpID();
                }
                return null;
            }

            public void actionPerformed(ActionEvent event) {
                String helpID = getCurrentHelpID();
                editor.help.setActivationWindow(editor.getDialog());
                if (helpID != null) {
                    editor.help.showHelp(helpID);
                }
            }

            /**
             * If the user selects a different category, then the help
             * button is enabled/disabled, depending on whether there
             * is a valid help ID for the selected category.
             */
            private class PageChangeListener implements ChangeListener {
                public void stateChanged(ChangeEvent event) {
                    // The selection is stored while the dialog is open, not only when it closes.
                    editor.settings.selectedIndex = editor.propSheet.getSelectedIndex();
                    setEnabled(editor.help.isValidID(getCurrentHelpID()));
                }
            }
        }

        private static class Cancel extends ResourceAction {
            private final Editor editor;

            Cancel(Editor editor) {
                super(RES_CLASS, RES_ACTION_CANCEL);
                this.editor = editor;
            }

            public void actionPerformed(ActionEvent event) {
                editor.closeDialog();
            }
        }

        private static class Apply extends ResourceAction {
            private final Editor editor;

            Apply(Editor editor) {
                super(RES_CLASS, RES_ACTION_APPLY);
                this.editor = editor;
            }

            public void actionPerformed(ActionEvent event) {
                // Listeners are detached so that commitChanges writing to the original is not
                // forwarded back into the clone. It also keeps copying values into the clone from
                // marking the editor dirty again. They are re-attached afterwards because the
                // dialog stays open.
                editor.clone.removePropertySetListener(editor.changeListener);
                //
                // The original property set is about to be changed by the
                // commitChanges() method. Remove the change forwarder so that
                // no events are sent back to the clone.
                //
                editor.ps.removePropertyChangeListener(editor.forwarder);
                editor.ps.removePropertySetListener(editor.forwarder);
                editor.commitChanges();
                //
                // Re-enable the change listener and the property change forwarder.
                //
                editor.clone.addPropertySetListener(editor.changeListener);
                editor.ps.addPropertyChangeListener(editor.forwarder);
                editor.ps.addPropertySetListener(editor.forwarder);
                // Apply stays disabled until the change listener sees the next edit of the clone.
                setEnabled(false);
            }
        }

        private static class OK extends ResourceAction {
            private final Editor editor;

            OK(Editor editor) {
                super(RES_CLASS, RES_ACTION_OK);
                this.editor = editor;
            }

            public void actionPerformed(ActionEvent event) {
                // Listeners are detached and not re-attached because the dialog closes next. The
                // finally block in edit removes the forwarder from the original again.
                editor.clone.removePropertySetListener(editor.changeListener);
                editor.ps.removePropertyChangeListener(editor.forwarder);
                editor.ps.removePropertySetListener(editor.forwarder);
                editor.commitChanges();
                editor.closeDialog();
            }

        }
        /** When a property set change occurs, the dialog is marked as dirty. */
        private class PropChangeListener implements PropertySetListener {
            public void propertySetAdded(PropertySet propertySet, String name) {
                propertySetChanged(propertySet);
            }
            public void propertySetRemoved(PropertySet propertySet, PropertySet deletedSet, String name) {
                // The removal flags tell commitChanges which removal scans to run.
                propertySetRemoved = true;
                propertySetChanged(propertySet);
            }
            public void propertyAdded(PropertySet propertySet, String name) {
                propertySetChanged(propertySet);
            }
            public void propertyRemoved(PropertySet propertySet, Property deletedProperty, String name) {
                propertyRemoved = true;
                propertySetChanged(propertySet);
            }
            public void propertySetChanged(PropertySet propertySet) {
                isDirty = true;
                hasChanged = true;
                getApplyAction().setEnabled(true);
            }
        }

        private class PropChangeForwarder extends PropertySetAdapter implements PropertySetChangeListener {
            //
            // When a property set is added to the original property set,
            // add that set to the clone as well.
            //
            public void propertySetAdded(PropertySet evtSet, String evtName) {
                PropertySet InsertedSet = evtSet.getPropertySet(evtName);
                // A set added to the original is rebuilt in the clone property by property, using
                // dotted names. For example, set "colors" holding "bg" gives clone property
                // "colors.bg". The default is copied first, then the current value.
                clone.createPropertySet(evtName);
                if (!InsertedSet.isEmpty()) {
                    PropertySet.PropertySetIterator properties = InsertedSet.getProperties(true);
                    while (properties.hasNext()) {
                        Property property = (Property)properties.next();
                        String currentName = properties.getCurrentName();
                        String propertyName = new StringBuffer()
                                .append(evtName)
                                .append('.')
                                .append(currentName)
                                .toString();
                        clone.addProperty(propertyName,
                                property.getType(),
                                property.getDefaultValue(),
                                property.isArchiveable());
                        clone.setValue(propertyName, property.getValue());
                    }
                }
            }
            public void propertySetRemoved(PropertySet evtSet, PropertySet removedSet, String name) {
                clone.removePropertySet(name);
            }
            public void propertyAdded(PropertySet evtSet, String evtName) {
                //
                // When a property is added to the original property set,
                // add that property to the clone as well.
                //
                Property InsertedProperty = evtSet.getProperty(evtName);
                clone.addProperty(evtName,
                        InsertedProperty.getType(),
                        InsertedProperty.getDefaultValue(),
                        InsertedProperty.isArchiveable());
                clone.setValue(evtName, InsertedProperty.getValue());
            }
            public void propertyRemoved(PropertySet evtSet, Property deletedProperty, String name) {
                clone.removeProperty(name);
            }
            /**
             * Any value change in the original copies all of its values into the clone.
             */
            public void propertyChange(PropertyChangeEvent event) {
                //
                // Copy the values of the original property set into the clone.
                //
                clone.applyValues(ps);
            }
        }

        private static class CloseHandler extends WindowAdapter implements Runnable {
            private final Editor editor;

            private CloseHandler(Editor editor) {
                this.editor = editor;
            }

            /**
             * Closing the window discards uncommitted edits in the same way as Cancel.
             */
            public void windowClosing(WindowEvent event) {
                boolean displayed = false;
                if (editor.help != null) {
                    displayed = editor.help.isDisplayed();
                }
                editor.dialog.dispose();
                //
                // Cover the case where Settings is running in modal fashion,
                // yet the help window (being non-modal) remains visible. After
                // disposal of the dialog, help should become enabled again.
                //
                if (displayed) {
                    // Help is reactivated later, after the pending close events have been handled.
                    SwingUtilities.invokeLater(this);
                }
            }

            /**
             * The look-and-feel listener is removed only here, once the disposed window reports
             * that it has closed.
             */
            public void windowClosed(WindowEvent event) {
                UIManager.removePropertyChangeListener(editor.lookAndFeelListener);
            }

            public void run() {
                 editor.reactivateHelp();
            }
        }

        private class LookAndFeelListener implements PropertyChangeListener {
            public void propertyChange(PropertyChangeEvent event) {
                // Only look-and-feel changes are handled. The dialog is packed again because the
                // new look may change component sizes.
                if (event.getPropertyName().equals("lookAndFeel")) {
                    SwingUtilities.updateComponentTreeUI(dialog);
                    dialog.pack();
                }
            }
        }
    }

    /**
     * Runs on the event thread after pending events, so focus is requested once the dialog has
     * gone.
     */
    private static class FocusRequest implements Runnable {
        private Window window;

        FocusRequest(Window window) {
            this.window = window;
        }

        public void run() {
            window.requestFocus();
        }
    }

    static Class resClassCache;
    /**
     * The checked ClassNotFoundException becomes an Error, so the call can be used in a static
     * field initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
