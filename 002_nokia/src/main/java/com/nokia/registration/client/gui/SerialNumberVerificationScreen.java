package com.nokia.registration.client.gui;

import com.nokia.registration.ProductKey;
import com.nokia.registration.ProductKeyException;
import com.nokia.registration.RegistrationFile;
import com.nokia.registration.RegistrationFileFormatException;
import com.nokia.registration.client.Registration;
import com.nokia.wtk.util.FileFilter;
import com.nokia.wtk.util.PropUtils;
import com.nokia.wtk.util.Property;
import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.StringUtils;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.gui.GUI;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Serial number verification wizard screen that allows the user to edit his
 * serial number and confirm that it is valid.
 * 
 */
class SerialNumberVerificationScreen extends AbstractScreen implements RegistrationResources {

    /** The next screen. */
    private RegistrationScreen nextScreen = null;

    /** The user name property. */
    private Property           userProp;

    /** The serial number property. */
    private Property           serialNumberProp;

    /** The import choice property. */
    private Property           importProp;

    /** The user component. */
    private JComponent         userEditField;

    /** The serial number component. */
    private JComponent         keyEditField;

    /** The note label. */
    private JLabel             noteLabel;


    /**
     * Constructs a serial number verification screen.
     * 
     * @param reg the registration client
     * @param bundle the module resource bundle
     * @param textKey the resource key for the main serial number verification
     *        explanatory text
     */
    SerialNumberVerificationScreen(Registration reg, RegistrationResourceBundle bundle,
            String textKey)
    {
        super(new GridBagLayout(), reg, bundle, RES_SERIAL_TITLE);

        // Create serial number verification properties
        PropertySet props = new PropertySet();
        this.userProp = props.addStringProperty("user", "");
        this.serialNumberProp = props.addStringProperty("serialMumber", "");
        this.importProp = props.addBooleanProperty("import", false);


        // Create the components that will be used to edit the serial number
        this.userEditField = PropertyEditors.createTextField(this.userProp, 10);
        // Both fields edit the properties directly, so typing updates the property values and the
        // listeners added at the end of the constructor fire on each change.
        this.keyEditField = PropertyEditors.createTextField(this.serialNumberProp, 10);


        // Get the localized text strings
        String serialText = getResString(textKey);
        String enterChoiceText = getResString(RES_SERIAL_ENTER_CHOICE);
        String importChoiceText = getResString(RES_SERIAL_IMPORT_CHOICE);
        String userText = getResString(RES_SERIAL_USERNAME);
        String keyText = getResString(RES_SERIAL_PROMPT);
        String importText = getResString(RES_SERIAL_IMPORT_FILE);


        // Create the radio button group components
        JComponent[] rb = PropertyEditors.createRadioButtonGroup(this.importProp, new String[] {
                enterChoiceText, importChoiceText }, new Object[] { Boolean.FALSE, Boolean.TRUE });

        // Compute the indent for the other components
        int indent = getRadioButtonTextIndent(rb[0]);


        // Create the constraints for the serial number edit panels
        GridBagConstraints labelConstraints = new GridBagConstraints();
        GridBagConstraints componentConstraints = new GridBagConstraints();
        labelConstraints.insets.right = 10;
        labelConstraints.insets.bottom = 10;
        labelConstraints.fill = GridBagConstraints.HORIZONTAL;
        componentConstraints.fill = GridBagConstraints.HORIZONTAL;
        componentConstraints.gridwidth = GridBagConstraints.REMAINDER;
        componentConstraints.insets.bottom = 20;
        componentConstraints.weightx = 1.0;


        // The intro text fills its row alone and keeps a 20 pixel gap below it; the gap then drops
        // to 10 for the rows that follow.
        add(createTextComponent(serialText), componentConstraints);

        // Add the radio button group
        componentConstraints.insets.bottom = 10;
        add(rb[0], componentConstraints);

        // Add the user edit components
        JComponent[] enterComponents = new JComponent[2];
        // The length of each array must equal the number of components stored in it, because
        // ImportListener dereferences every slot.
        int componentIndex = 0;

        labelConstraints.insets.left = indent;
        // Chained assignment sets both bottom insets to 2, keeping the user name row close to the
        // serial number row.
        labelConstraints.insets.bottom = componentConstraints.insets.bottom = 2;
        // The label uses labelConstraints, which do not end the row, so it shares a row with the
        // field that follows.
        add(new JLabel(userText), labelConstraints);
        add(enterComponents[componentIndex++] = this.userEditField, componentConstraints);

        // Add serial number edit components
        labelConstraints.insets.bottom = componentConstraints.insets.bottom = 10;
        add(new JLabel(keyText), labelConstraints);
        add(enterComponents[componentIndex++] = this.keyEditField, componentConstraints);

        // Add the radio button group
        add(rb[1], componentConstraints);

        // Create import registration file preference
        JComponent[] importComponents = new JComponent[1];
        componentIndex = 0;

        // Import button
        labelConstraints.weighty = 1.0;
        labelConstraints.insets.right = 0;
        labelConstraints.insets.bottom = 10;
        labelConstraints.fill = GridBagConstraints.NONE;
        labelConstraints.anchor = GridBagConstraints.NORTHEAST;
        labelConstraints.gridwidth = GridBagConstraints.REMAINDER;

        // Add the import registration file button
        add(importComponents[componentIndex++] =
                new JButton(new ImportRegistrationFileAction(this, importText)), labelConstraints);

        // Note label stuff
        labelConstraints.weighty = 0.0;
        labelConstraints.insets.left = 0;
        labelConstraints.anchor = GridBagConstraints.SOUTHWEST;
        labelConstraints.gridheight = GridBagConstraints.REMAINDER;

        this.noteLabel = new JLabel();

        add(this.noteLabel, labelConstraints);


        // Must run after noteLabel exists, because checkGoForward writes to it. With both fields
        // empty, forward starts disabled.
        checkGoForward();


        // Add a listener to manage the consistency of the import components
        ImportListener importListener = new ImportListener(enterComponents, importComponents);
        this.importProp.addPropertyChangeListener(importListener);

        // The listener only reacts to later changes, so it is applied once to the current value.
        // The default false leaves the fields editable and the import button disabled.
        importListener.update(PropUtils.getValue(this.importProp, false));


        // Add a listener to manage the text change events
        TextChangeListener textChangeListener = new TextChangeListener();
        // Registered after the initial check, so every later edit of either field re-validates.
        this.userProp.addPropertyChangeListener(textChangeListener);
        this.serialNumberProp.addPropertyChangeListener(textChangeListener);
    }


    /**
     * Gets the component that should be focused initially.
     */
    public JComponent getInitialFocusComponent()
    {
        // Focus the user name field only when it is empty; any other value, including null,
        // focuses the serial number field.
        return (("".equals(this.userProp.getValue()))
                    ? this.userEditField
                    : this.keyEditField);
    }


    /**
     * Check whether the serial number is valid and set the next and finish
     * button visibility accordingly
     */
    private void checkGoForward() {

        this.nextScreen = null;
        String userName;
        String serialNumber;
        

        // Check for an empty string
        userName = (String) this.userProp.getValue();
        if ((userName == null) ||
            (userName.length() == 0))
        {
            setCanGoForward(false);

            this.noteLabel.setText("");
            return;
        }


        // Check for an empty string
        serialNumber = (String) this.serialNumberProp.getValue();
        if ((serialNumber == null) ||
            (serialNumber.length() == 0))
        {
            setCanGoForward(false);

            this.noteLabel.setText("");
            return;
        }


        // Check the serial number and note messages
        try {
            if (getRegistration().verifySerialNumber(serialNumber, userName)) {
                setCanGoForward(true);
        
                this.noteLabel.setText(safeGetResString(RES_SERIAL_NOTE_OK));
            } else {
                setCanGoForward(false);
        
                this.noteLabel.setText(safeGetResString(RES_SERIAL_NOTE_INVALID));
            }
        } catch(Exception e) {
            
            // Any exception from verification counts as invalid, but the note is cleared rather
            // than showing the invalid message.
            Trace.printStackTrace(e);
            setCanGoForward(false);
            this.noteLabel.setText("");
        }
    }


    /**
     * Called when the screen is made inactive.
     * 
     * @param reason the reason the screen is going inactive
     */
    public void setInactive(int reason) {
        
        super.setInactive(reason);
        

        // Get the user name and serial number
        if (reason == REASON_FORWARD) {
            String userName = (String) this.userProp.getValue();
            String serialNumber = (String) this.serialNumberProp.getValue();
            
    
            // Write the locally cached registration information
            getRegistration().saveRegistrationInfo(userName, serialNumber);
        }
    }


    /**
     * Gets whether the screen has a next screen.
     */
    public boolean hasNextScreen()
    {
        return false;
    }


    /**
     * Gets the next screen.
     */
    public RegistrationScreen getNextScreen()
    {
        return null;
    }


    /**
     * Import registration file action class.
     */
    private static class ImportRegistrationFileAction extends AbstractAction {

        /** The file filter. */
        private FileFilter             fileFilter;

        /** The file chooser dialog window. */
        private JFileChooser           fileChooser;

        /** The parent registration screen. */
        private final SerialNumberVerificationScreen screen;


        /**
         * Constructor.
         * 
         * @param screen The parent registration screen
         * @param name the actual name of the action
         */
        ImportRegistrationFileAction(SerialNumberVerificationScreen screen, String name) {

            super(name);
            this.screen = screen;
        }


        /**
         * Loads the registration file and populates user name and serial number
         * fields.
         * 
         * @param file the selected registration file
         */
        private void loadRegistrationFile(File file) {

            // Get the product and customer names from the registration file;
            // display any errors found in the message
            String message = null;
            
            if (file.exists()) {
                try {
                    InputStream in = new FileInputStream(file);
                    try {
                        RegistrationFile registrationFile = new RegistrationFile(in);
                        ProductKey key = registrationFile.getProductKey();
                        ProductKey testKey = this.screen.getRegistration().getProductKey();

                        // Fields are filled only when the file's product key equals the running
                        // product's key. A null serial number or user name leaves that field as it
                        // is.
                        if (testKey.equals(key)) {
                            String regSerialNumber = registrationFile.getSerialNumber();
                            String userName = registrationFile.getUserName();
                            
                            if (regSerialNumber != null) {
                                // Each setValue fires TextChangeListener. The serial number is set
                                // first, so validation briefly runs against the old user name. The
                                // final state is correct only after both calls.
                                this.screen.serialNumberProp.setValue(regSerialNumber);
                            }
                            if (userName != null) {
                                this.screen.userProp.setValue(userName);
                            }
                            
                        } else {
                            // The keys differ. If the product id still matches, the customer id is
                            // reported as wrong; otherwise the product id is reported as wrong.
                            if (key.verifyProductId(this.screen.getRegistration().getProductId())) {
                                message = this.screen.getResString(RES_SERIAL_REGFILE_WRONG_CID);
                            } else {
                                message = this.screen.getResString(RES_SERIAL_REGFILE_WRONG_PID);
                            }
                        }
                        
                    } finally {
                        
                        // Close the stream
                        in.close();
                    }

                } catch (ProductKeyException e) {
                    String msgTemplate =
                            this.screen.getResString(RES_SERIAL_REGFILE_INVALID_KEY);
                    String reasonText = null;
    
                    // Reason codes 1 to 5 map to messages. Any other code, or a missing template,
                    // leaves message null, so no dialog appears.
                    switch (e.getReason()) {
                    case 1:
                        reasonText = this.screen.getResString(RES_MSG_KEY_TOO_SHORT);
                        break;
                    case 2:
                        reasonText = this.screen.getResString(RES_MSG_KEY_TOO_LONG);
                        break;
                    case 3:
                        reasonText = this.screen.getResString(RES_MSG_KEY_LENGTH_MISMATCH);
                        break;
                    case 4:
                        reasonText = this.screen.getResString(RES_MSG_KEY_INVALID_CHARS);
                        break;
                    case 5:
                        reasonText = this.screen.getResString(RES_MSG_KEY_CORRUPTED);
                        break;
                    }
    
                    if ((msgTemplate != null) &&
                        (reasonText != null))
                    {
                        message = StringUtils.format(msgTemplate, reasonText);
                    }
                    
                } catch (RegistrationFileFormatException e) {
                    message = e.getMessage();
                    if (message == null) {
                        // Fallback text for a format exception that carries no message.
                        message = "Error!";
                    }

                } catch (IOException e) {
                    // Any I/O failure while opening or reading the file is reported with the
                    // not-found text.
                    message = this.screen.getResString(RES_SERIAL_REGFILE_NOT_FOUND);
                }
                
            } else {
                message = this.screen.getResString(RES_SERIAL_REGFILE_NOT_FOUND);
            }
            
            
            // Display the error message, if any
            if (message != null) {
                // Parent the dialog to the enclosing window, or to the screen itself when it is
                // not yet in a window.
                Container window = GUI.getWindow(this.screen.getComponent());
                if (window == null) {
                    window = this.screen.getComponent();
                }
                GUI.error(window, message, this.screen.getResString(RES_SERIAL_REGFILE_IMPORT_ERROR));
            }
        }


        /**
         * Called when the button is clicked. Shows the file chooser and loads
         * the selected registration file.
         * 
         * @param e parent action event
         */
        public void actionPerformed(ActionEvent e)
        {
            // The chooser is created once and reused for later clicks.
            JFileChooser fc = getFileChooser();

            // Brings the reused chooser up to date with the current look and feel.
            SwingUtilities.updateComponentTreeUI(fc);

            // Clear any previous selection
            fc.cancelSelection();


            // Get the localized OpenText label
            String buttonText = this.screen.getResString(RES_SERIAL_IMPORT_FILE_OPEN);


            // Show the open dialog and load the selected file
            if (fc.showDialog(this.screen.getComponent(), buttonText) == JFileChooser.APPROVE_OPTION) {

                // Load the selected file
                File daFile = fc.getSelectedFile();
                // Reached only when the user approved the dialog; the null check covers an
                // approval with no file selected.
                if (daFile != null) {
                    loadRegistrationFile(daFile);
                }
            }
        }


        /**
         * Gets (allocating one if neccessary) the file filter to use with the
         * file chooser.
         * 
         * @return FileFilter
         */
        private FileFilter getFileFilter()
        {
            if (this.fileFilter == null) {

                // Get the localized description
                String fileDescription = this.screen.getResString(RES_SERIAL_IMPORT_FILE_DESCRIPTION);

                // Created once per action. It matches ".txt" files and uses a localized
                // description.
                this.fileFilter = new FileFilter(".txt", fileDescription);
            }

            return this.fileFilter;
        }


        /**
         * Gets (allocating one if necessary) the file chooser.
         * 
         * @return the file chooser
         */
        private JFileChooser getFileChooser()
        {
            if (this.fileChooser == null) {

                // Get the localized dialog window title
                String dialogTitle = this.screen.getResString(RES_SERIAL_IMPORT_TITLE);


                // Create the file chooser
                this.fileChooser = new JFileChooser();


                this.fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
                // Order matters here. The all-files filter is removed and then added back after
                // the text filter, so the text filter is listed first. setFileFilter then makes it
                // the default.
                this.fileChooser.setAcceptAllFileFilterUsed(false);
                this.fileChooser.addChoosableFileFilter(getFileFilter());
                this.fileChooser.addChoosableFileFilter(this.fileChooser.getAcceptAllFileFilter());
                this.fileChooser.setFileFilter(getFileFilter());
                this.fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

                this.fileChooser.setDialogTitle(dialogTitle);
            }

            return this.fileChooser;
        }
    }


    /**
     * Text change listener.
     */
    private class TextChangeListener implements PropertyChangeListener {

        /**
         * Called when a property changes. Re-checks whether the wizard can go
         * forward.
         * 
         * @param e property change event to process.
         */
        public void propertyChange(PropertyChangeEvent e)
        {
            // Each change to either field re-runs validation, which updates the forward state and
            // the note.
            checkGoForward();
        }
    }


    /**
     * Import listener.
     */
    private class ImportListener implements PropertyChangeListener {

        /** The user name and serial number components. */
        private JComponent[] enterComponents;

        /** The import component. */
        private JComponent[] importComponents;


        /**
         * Constructs an import listener with the specified components.
         * 
         * @param enterComponents The user name and serial number components
         * @param importComponents The import components
         */
        ImportListener(JComponent[] enterComponents, JComponent[] importComponents) {

            this.enterComponents = enterComponents;
            this.importComponents = importComponents;
        }


        /**
         * Updates the components based on whether an import has been specified.
         * 
         * @param importPref whether an import has been specified
         */
        void update(boolean importPref) {

            // Update the enter components
            for (int i = 0; i < this.enterComponents.length; i++) {
                JComponent component = this.enterComponents[i];
                if (component instanceof JTextComponent) {
                    ((JTextComponent) component).setEditable(!importPref);
                } else {
                    component.setEnabled(!importPref);
                }
            }

            // Update the import components
            for (int i = 0; i < this.importComponents.length; i++) {
                JComponent component = this.importComponents[i];
                if (component instanceof JTextComponent) {
                    ((JTextComponent) component).setEditable(importPref);
                } else {
                    component.setEnabled(importPref);
                }
            }
        }


        /**
         * Called when the import preference is changed.
         * 
         * @param e property change event to process.
         */
        public void propertyChange(PropertyChangeEvent e)
        {
            // A null or non-Boolean new value is treated as false.
            update(Boolean.TRUE.equals(e.getNewValue()));
        }
    }
}
