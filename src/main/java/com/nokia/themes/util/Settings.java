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
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Provides the ability to display and process a settings panel containing
 * pages of settings.
 *
 */
public class Settings
{
    // the indices relative to the resources
    private static final Class RES_CLASS = Settings.class;
    private static final int RES_DEFAULT_TITLE = 0;
    private static final int RES_ACTION_OK = 1;
    private static final int RES_ACTION_APPLY = 2;
    private static final int RES_ACTION_CANCEL = 3;
    private static final int RES_ACTION_HELP = 4;

    /**
     * This value is shared by every Editor created from this Settings object, so each new dialog
     * can reopen the page that was last selected.
     */
    private int selectedIndex = 0;
    private PropPageFactory[] factories;

    /**
     * Creates a settings object that uses property page factories to create
     * the pages of settings.
     * @param pageFactories Factories that create the settings
     *     pages for the dialog.
     */
    public Settings( PropPageFactory[] pageFactories )
    {
        // With null factories, no property sheet is ever built, so edit shows no dialog and
        // returns false.
        if( pageFactories != null )
        {
            factories = (PropPageFactory[]) ArrayUtils.clone( pageFactories );
        }
    }

    /**
     * Displays a settings dialog and processes input.
     * @param parent The parent component of the settings dialog.
     * @param title The title of the dialog.
     * @param ps The property set to be edited.
     */
    public boolean edit( Component parent, String title, PropertySet ps )
    {
        return edit( parent, title, ps, null, null );
    }
    
    /**
     * Displays a settings dialog and processes input.
     * @param parent The parent component of the settings dialog.
     * @param title The title of the dialog.
     * @param ps The property set to be edited.
     * @param archiver An object that can save the changes permanently.
     * This is called only if any changes were made.
     */
    public boolean edit( Component parent, String title, PropertySet ps, 
        Archiver archiver )
    {
        return edit( parent, title, ps, archiver, null );
    }

    /**
     * Displays a settings dialog and processes input.
     * @param parent The parent component of the settings dialog.
     * @param title The title of the dialog.
     * @param ps The property set to be edited.
     * @param archiver An object that can save the changes permanently.
     * This is called only if any changes were made.
     * @param help The object that processes help requests. May be null.
     * @return <b>true</b> if any settings were changed.
     */
    public boolean edit( Component parent, String title, PropertySet ps,
        Archiver archiver, Help help )
    {
        if( Trace.isVerbose() )
        {
            // Verbose tracing dumps the property set before editing, so ps must be non-null.
            ps.dump( null, true );
        }
        Editor editor = new Editor( parent, title, ps,
            factories, archiver, help );
        return editor.edit();
    }

    /**
     * Implements an object that can be notified when changes are to be saved.
     */
    public interface Archiver
    {
        /**
         * Save changes if 'commit' is true.
         * @param commit If true, current changes are to be saved.
         */
        public void archive( boolean commit );
    }
    
    /**
     * This interface lets one forwarder object be registered both for structure changes and for
     * value changes on ps.
     */
    private interface PropertySetChangeListener extends PropertySetListener,
        PropertyChangeListener {};

    // requests the focus for a window
    private static class FocusRequest implements Runnable
    {
        private Window window;
        
        FocusRequest( Window w )
        {
            window = w;
        }
        
        public void run()
        {
            window.requestFocus();
        }
    }
    
    // co-ordinates the settings dialog activity
    private class Editor
    {
        private boolean isDirty = false;
        private boolean propertyRemoved = false;
        private boolean propertySetRemoved = false;
        private boolean hasChanged = false;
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

        private Editor( Component parent, String title, PropertySet ps,
            PropPageFactory[] factories, Archiver archiver, Help help )
        {
            this.ps = ps;
            this.parent = parent;
            this.archiver = archiver;
            this.help = help;
            this.factories = factories;

            if( title != null )
            {
                this.title = title;
            }
            else
            {
                // When no title is given, the default title comes from the resources.
                this.title = Resources.getString( RES_CLASS, RES_DEFAULT_TITLE );
            }

            // the property set being edited is kept untouched until
            // the user selects ok. so, changes are applied to a clone
            // of the real property set. this ensures that the edited
            // property set's listeners do not fire until necessary.
            clone = ps.getCopy( false );
        }

        private JDialog getDialog()
        {
            if( dialog == null )
            {
                JComponent panel = getPropSheet();

                if( panel != null )
                {
                    Window window = GUI.getWindow( parent );
                    
                    if( window instanceof Frame )
                    {
                        dialog = new JDialog( (Frame) window );
                    }
                    else if( window instanceof Dialog )
                    {
                        dialog = new JDialog( (Dialog) window );
                    }
                    else
                    {
                        dialog = new JDialog();
                    }
                    dialog.setTitle( title );
                    dialog.setModal( true );
                    // The window close button does nothing by itself. CloseHandler disposes the
                    // dialog so that help can be reactivated afterwards.
                    dialog.setDefaultCloseOperation( 
                        WindowConstants.DO_NOTHING_ON_CLOSE );

                    dialog.addWindowListener( new CloseHandler() );
                    Action ok = getOKAction();
                    Action apply = getApplyAction();
                    Action cancel = getCancelAction();
                    Action[] actions;

                    // The help action is only created when help is supplied, because the
                    // HelpAction constructor dereferences help.
                    if( help == null )
                    {
                        actions = new Action[] { ok, cancel, apply };
                    }
                    else
                    {
                        Action h = getHelpAction();
                        actions = new Action[] { ok, cancel, apply, h };
                        GUI.registerKeyboardAction( panel, KeyEvent.VK_F1, h );
                        GUI.registerKeyboardAction( panel, KeyEvent.VK_HELP, h );
                    }
                    
                    GUI.layoutDialog( dialog, panel, actions, cancel );
                    dialog.pack();
                    dialog.setResizable( false );
                }
            }

            return dialog;
        }

        private PropSheet getPropSheet()
        {
            if( propSheet == null && factories != null )
            {
                // Factories that return no page are skipped. If every factory returns null,
                // propSheet stays null and no dialog is created.
                for( int i = 0; i < factories.length; i++ )
                {
                    PropPage page = factories[i].createPropertyPage( clone );
                    
                    if( page != null )
                    {
                        if( propSheet == null )
                        {
                            propSheet = new PropSheet();
                        }
                        propSheet.addPage( page );
                    }
                }
            }
            
            // ensure that the property sheet has the last selected page
            if( propSheet != null &&
                selectedIndex < propSheet.getComponentCount() && 
                selectedIndex != propSheet.getSelectedIndex() )
            {
                // Reopening restores the last selected page. The index is only applied when it is
                // within the sheet's page count, so a sheet with fewer pages keeps its default
                // selection.
                propSheet.setSelectedIndex( selectedIndex );
            }

            return propSheet;
        }

        private PropertySetChangeListener getPropChangeForwarder()
        {
            if( forwarder == null )
            {
                forwarder = new PropChangeForwarder();
            }
            return forwarder;
        }

        private PropertySetListener getPropChangeListener()
        {
            if( changeListener == null )
            {
                changeListener = new PropChangeListener();
            }
            return changeListener;
        }

        private PropertyChangeListener getLookAndFeelListener()
        {
            if( lookAndFeelListener == null )
            {
                lookAndFeelListener = new LookAndFeelListener();
            }
            return lookAndFeelListener;
        }

        private Action getOKAction()
        {
            if( okAction == null )
            {
                okAction = new OK();
            }
            return okAction;
        }


        private Action getApplyAction()
        {
            if( applyAction == null )
            {
                applyAction = new Apply();
            }
            return applyAction;
        }

        private Action getCancelAction()
        {
            if( cancelAction == null )
            {
                cancelAction = new Cancel();
            }
            return cancelAction;
        }

        private Action getHelpAction()
        {
            if( helpAction == null )
            {
                helpAction = new HelpAction();
            }
            return helpAction;
        }

        boolean edit()
        {
            JDialog dialog = getDialog();

            if( dialog != null )
            {
                if( help != null )
                {
                    // remember the current activation window of the help
                    // system and make this dialog the activation window
                    // while it is displayed.
                    activationWindow = help.getActivationWindow();
                    // While the dialog is shown, help treats it as its activation window. The
                    // previous window is kept so it can be restored in reactivateHelp.
                    help.setActivationWindow( dialog );
                }

                // changes to the look and feel must bring in the changes
                // to the built-in properties of this dialog as well
                UIManager.addPropertyChangeListener( getLookAndFeelListener() );

                // changes made to the original property set while the
                // dialog is displayed are forwarded to the clone being
                // edited.
                PropertySetChangeListener fwd = getPropChangeForwarder();
                ps.addPropertyChangeListener( fwd );
                ps.addPropertySetListener( fwd );

                try
                {
                    // Apply starts disabled. The clone listener attached next enables it on the
                    // first change.
                    hasChanged = false;
                    getApplyAction().setEnabled( false );

                    clone.addPropertySetListener( getPropChangeListener() );
                    // The dialog is modal, so this call blocks until the dialog is disposed by OK,
                    // Cancel or the window close handler.
                    dialog.setVisible( true );
                    // commitChanges() is called from the OK action.
                }
                finally
                {
                    // The finally block runs after the modal dialog returns, however it was
                    // closed. It detaches the forwarders even if showing the dialog threw.
                    closeDialog();
                    ps.removePropertyChangeListener( fwd );
                    ps.removePropertySetListener( fwd );
                }

                // propSheet is non-null here, because getDialog only builds a dialog when a sheet
                // exists. The page saved here is shown first the next time this Settings object is
                // edited.
                selectedIndex = propSheet.getSelectedIndex();
            }

            // hasChanged stays true after an Apply even if the dialog is later cancelled. The
            // changes Apply already committed to ps are then still archived.
            if( hasChanged )
            {
                if( archiver != null )
                {
                    archiver.archive( true );
                }
            }
            
            return hasChanged;
        }

        private void commitChanges()
        {
            // deleted sets are determined by checking for sets that
            // are not present in the clone but are present in the
            // original property set
            
            Set deleteSet = null;
            
            // Removals are only looked for when the clone reported one. Names are collected first
            // and removed afterwards, so ps is not changed while it is being iterated.
            if( propertySetRemoved )
            {                
                PropertySet.PropertySetIterator i = ps.getPropertySets( true );
                deleteSet = new HashSet();
                
                while( i.hasNext() )
                {
                    PropertySet subSet = (PropertySet) i.next();
                    String name = i.getCurrentName();
                
                    if( clone.containsPropertySet( name ) == false )
                    {
                        deleteSet.add( name );
                    }
                }
                
                for( Iterator itr = deleteSet.iterator(); itr.hasNext(); )
                {
                    ps.removePropertySet( (String) itr.next() );
                }
            }
            
            if( propertyRemoved )
            {
                // The same name set is reused after the property set pass, cleared of the set
                // names collected there.
                PropertySet.PropertySetIterator i = ps.getProperties( true );
                
                if( deleteSet == null )
                {
                    deleteSet = new HashSet();
                }
                else
                {
                    deleteSet.clear();
                }
                
                while( i.hasNext() )
                {
                    Property p = (Property) i.next();
                    String name = i.getCurrentName();
                
                    if( clone.containsProperty( name ) == false )
                    {
                        deleteSet.add( name );
                    }
                }
                
                if( deleteSet.isEmpty() == false )
                {
                    for( Iterator itr = deleteSet.iterator(); itr.hasNext(); )
                    {
                        ps.removeProperty( (String) itr.next() );
                    }
                }
            }
            
            // apply all changes to original along with value promotions
            // and then the other way, just in case we missed something
            // above.
            ps.applyValues( clone, true );
            clone.applyValues( ps );

            // All removal flags are cleared here, so a later Apply only deletes what was removed
            // after this commit.
            isDirty = false;
            propertyRemoved = false;
            propertySetRemoved = false;
        }

        private void closeDialog()
        {
            // closeDialog runs once from OK or Cancel and again from the finally block in edit.
            // The isVisible check makes the second call do nothing.
            if( dialog != null && dialog.isVisible() )
            {
                // help may already be displayed prior to the dialog
                // visibility change. if this is the case, it is
                // reactivated once the dialog has been disposed.
                boolean helpDisplayed = false;

                if( help != null )
                {
                    helpDisplayed = help.isDisplayed();
                }

                dialog.dispose();

                if( helpDisplayed )
                {
                    reactivateHelp();
                }
            }
        }

        private void reactivateHelp()
        {
            Window window = activationWindow;

            // When help had no activation window before the dialog opened, the dialog's owner
            // takes over that role.
            if( window == null && dialog != null )
            {
                window = dialog.getOwner();
            }

            if( window != null )
            {
                help.setActivationWindow( window );
                help.setDisplayed( true );
                // request the focus for the window once pending
                // events have been processed
                SwingUtilities.invokeLater( new FocusRequest( window ) );
            }
        }

        // handles look and feel changes
        private class LookAndFeelListener implements PropertyChangeListener
        {
            public void propertyChange( PropertyChangeEvent e )
            {
                // Only a change of the whole look and feel causes the dialog to be refreshed and
                // repacked.
                if( e.getPropertyName().equals( "lookAndFeel" ) )
                {
                    SwingUtilities.updateComponentTreeUI( dialog );
                    dialog.pack();
                }
            }
        }

        // listens for native window changes
        private class CloseHandler extends WindowAdapter
            implements Runnable
        {
            public void windowClosing( WindowEvent e )
            {
                // help may already be displayed prior to the dialog
                // visibility change. if this is the case, it is
                // reactivated once the dialog has been disposed.
                boolean helpDisplayed = false;

                if( help != null )
                {
                    helpDisplayed = help.isDisplayed();
                }

                dialog.dispose();

                if( helpDisplayed )
                {
                    // Help is reactivated later on the event thread, after the close event has
                    // finished.
                    SwingUtilities.invokeLater( this );
                }
            }

            public void windowClosed( WindowEvent e )
            {
                // dispose fires windowClosed for every way of closing the dialog, so the look and
                // feel listener is always removed here.
                UIManager.removePropertyChangeListener( lookAndFeelListener );
            }

            public void run()
            {
                reactivateHelp();
            }
        }

        // PropertySetChangeListener that is installed on the original
        // property set and forwards any changes from it to the cloned
        // version being edited.
        private class PropChangeForwarder extends PropertySetAdapter
            implements PropertySetChangeListener
        {
            public void propertySetAdded( PropertySet ps, String path )
            {
                PropertySet subSet = ps.getPropertySet( path );
                clone.createPropertySet( path );
                
                if( subSet.isEmpty() == false )
                {
                    PropertySet.PropertySetIterator i = subSet.getProperties( true );
                    
                    while( i.hasNext() )
                    {
                        Property p = (Property) i.next();
                        String name = i.getCurrentName();
                        // Properties of an added set are copied under their full path. For
                        // example, set "a" with property "b" becomes "a.b".
                        String fullPath = new StringBuffer()
                            .append( path )
                            .append( '.' )
                            .append( name )
                            .toString();
                        
                        clone.addProperty( fullPath, p.getType(), 
                            p.getDefaultValue(), p.isArchiveable() );
                        // The current value is copied after the property is added, so the clone
                        // gets the value and not just the default.
                        clone.setValue( fullPath, p.getValue() );
                    }
                }
            }
            
            public void propertySetRemoved( PropertySet ps,
                PropertySet child, String path )
            {
                clone.removePropertySet( path );
            }
            
            public void propertyAdded( PropertySet ps, String path )
            {
                Property p = ps.getProperty( path );
                
                clone.addProperty( path, p.getType(),  
                    p.getDefaultValue(), p.isArchiveable() );
                clone.setValue( path, p.getValue() );
            }
            
            public void propertyRemoved( PropertySet ps, Property p,
                String path )
            {
                clone.removeProperty( path );
            }
            
            public void propertyChange( PropertyChangeEvent e )
            {
                // Any value change in the original copies all of its values into the clone, not
                // just the one that changed.
                clone.applyValues( ps );
            }
        }

        // PropertySetListener that is installed on the cloned
        // property set so that we can detect when a change has
        // been made in the data model
        private class PropChangeListener implements PropertySetListener
        {
            public void propertySetAdded( PropertySet ps, String path )
            {
                propertySetChanged( ps );
            }
            
            public void propertySetRemoved( PropertySet ps,
                PropertySet c, String s )
            {
                // This flag tells commitChanges that it must search ps for sets that no longer
                // exist in the clone.
                propertySetRemoved = true;
                propertySetChanged( ps );
            }
            
            public void propertyAdded( PropertySet ps, String path )
            {
                propertySetChanged( ps );
            }
            
            public void propertyRemoved( PropertySet ps, Property p,
                String s )
            {
                // This flag tells commitChanges that it must search ps for properties that no
                // longer exist in the clone.
                propertyRemoved = true;
                propertySetChanged( ps );
            }

            public void propertySetChanged( PropertySet ps )
            {
                // mark changes so that we can apply them.
                // enable the apply button since there are now changes
                // to commit
                isDirty = true;
                hasChanged = true;
                getApplyAction().setEnabled( true );
            }
        }

        private class OK extends ResourceAction
        {
            OK()
            {
                super( RES_CLASS, RES_ACTION_OK );
            }

            public void actionPerformed( ActionEvent e )
            {
                // disconnect listeners used to forward changes while
                // the dialog is displayed.
                clone.removePropertySetListener( changeListener );
                ps.removePropertyChangeListener( forwarder );
                ps.removePropertySetListener( forwarder );

                // OK detaches the clone listener and both forwarders before committing, so the
                // writes commitChanges makes to ps are not forwarded back into the clone and do
                // not mark the clone dirty again.
                commitChanges();
                closeDialog();
            }
        }

        private class Apply extends ResourceAction
        {
            Apply()
            {
                super( RES_CLASS, RES_ACTION_APPLY );
            }

            public void actionPerformed( ActionEvent e )
            {
                clone.removePropertySetListener( changeListener );
                ps.removePropertyChangeListener( forwarder );
                ps.removePropertySetListener( forwarder );

                // Listeners are detached for the commit and reattached afterwards, so the dialog
                // keeps tracking and forwarding changes. Apply is then disabled until the clone
                // changes again.
                commitChanges();

                clone.addPropertySetListener( changeListener );
                ps.addPropertyChangeListener( forwarder );
                ps.addPropertySetListener( forwarder );
                setEnabled( false );
            }
        }

        private class Cancel extends ResourceAction
        {
            Cancel()
            {
                super( RES_CLASS, RES_ACTION_CANCEL );
            }

            public void actionPerformed( ActionEvent e )
            {
                closeDialog();
            }
        }

        private class HelpAction extends ResourceAction
        {
            HelpAction()
            {
                super( RES_CLASS, RES_ACTION_HELP );
                // The help action is enabled only while the current page has a help ID that help
                // accepts.
                setEnabled( help.isValidID( getCurrentHelpID() ) );
                // Switching pages updates both the remembered page index and whether help is
                // available for the new page.
                getPropSheet().getModel().addChangeListener( new PageChangeListener() );
            }

            private String getCurrentHelpID()
            {
                String id = null;
                PropSheet sheet = getPropSheet();
                int i = sheet.getSelectedIndex();

                // The selected index is negative when no page is selected, and then there is no
                // help ID.
                if( i >= 0 )
                {
                    id = sheet.getPageAt( i ).getHelpID();
                }

                return id;
            }

            public void actionPerformed( ActionEvent e )
            {
                String id = getCurrentHelpID();
                // The activation window is set again on every request, because help may have been
                // redirected since the dialog opened.
                help.setActivationWindow( getDialog() );

                if( id != null )
                {
                    help.showHelp( id );
                }
            }

            private class PageChangeListener implements ChangeListener
            {
                public void stateChanged( ChangeEvent e )
                {
                    selectedIndex = propSheet.getSelectedIndex();
                    setEnabled( help.isValidID( getCurrentHelpID() ) );
                }
            }
        }
    }
}
