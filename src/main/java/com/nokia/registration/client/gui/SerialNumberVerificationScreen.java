/*
 * Builds the wizard step where the user either types a user name and serial number or imports them
 * from a registration file, and decides whether the wizard may move forward. Both inputs live in a
 * private PropertySet bound to their editors, and a listener rechecks the pair through the
 * Registration object on every edit, updating the Forward state and a note label. A second
 * listener on the boolean import property switches which controls are usable. Importing copies the
 * file's values into the same properties, which triggers the recheck, and reports mismatches in an
 * error dialog; leaving forward saves the current pair.
 */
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

import java.awt.Component;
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
 * Has no successor screen of its own: hasNextScreen is false and getNextScreen returns null.
 */
class SerialNumberVerificationScreen
    extends AbstractScreen
    implements RegistrationResources
{

    private RegistrationScreen nextScreen;
    
    /**
     * The values checked, imported and saved are always read from these properties, not from the
     * editor components.
     */
    private Property userProp;
    private Property serialNumberProp;
    /**
     * True selects the import choice; the initial false means the manual-entry controls start
     * usable.
     */
    private Property importProp;

    private JComponent userEditField;
    private JComponent keyEditField;

    /**
     * Shows the verification outcome, or stays blank while either input is empty or verification
     * throws.
     */
    private JLabel noteLabel;
    
    SerialNumberVerificationScreen(
        Registration reg, RegistrationResourceBundle res, String textResId
    ) {
        super(new GridBagLayout(), reg, res, "serial.title");

        PropertySet propertySet = new PropertySet();
        userProp = propertySet.addStringProperty("user", "");
        serialNumberProp = propertySet.addStringProperty("serialMumber", "");
        importProp = propertySet.addBooleanProperty("import", false);

        // Edits go straight into the bound properties, and values set on the properties during an
        // import show up in these fields.
        userEditField = PropertyEditors.createTextField(userProp, 10);
        keyEditField = PropertyEditors.createTextField(serialNumberProp, 10);

        String promptText = getResString(textResId);
        String enterText = getResString("serial.enter-choice");
        String importText = getResString("serial.import-choice");

        String userText = getResString("serial.username");
        String keyText = getResString("serial.prompt");

        String importButtonText = getResString("serial.import-file");
        
        // Index 0 maps to Boolean.FALSE for manual entry and index 1 to Boolean.TRUE for import,
        // both writing into importProp.
        JComponent[] radioButtons =
            PropertyEditors.createRadioButtonGroup(
                importProp, new String[] { enterText, importText },
                new Object[] { Boolean.FALSE, Boolean.TRUE }
            );

        // Offset of the radio button text, used as the left inset of the user and serial rows so
        // they line up under the first choice's label.
        int left = getRadioButtonTextIndent(radioButtons[0]);
        
        // GridBagLayout copies constraints when a component is added, so these two objects are
        // changed between adds and each component keeps the values current at its own add call.
        GridBagConstraints labelConstraints = new GridBagConstraints();
        GridBagConstraints fieldConstraints = new GridBagConstraints();
        
        labelConstraints.insets.right = 10;
        labelConstraints.insets.bottom = 10;
        labelConstraints.fill = GridBagConstraints.HORIZONTAL;
        
        fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        fieldConstraints.gridwidth = GridBagConstraints.REMAINDER;
        fieldConstraints.insets.bottom = 20;
        fieldConstraints.weightx = 1;

        // The prompt spans the full row with a 20-pixel gap below; the gap is cut to 10 before the
        // radio button is added.
        add(createTextComponent(promptText), fieldConstraints);

        fieldConstraints.insets.bottom = 10;
        add(radioButtons[0], fieldConstraints);

        // Collected so ImportListener can lock them when import is chosen; fieldIndex fills slots
        // 0 and 1.
        JComponent[] fieldComponents = new JComponent[2];
        int fieldIndex = 0;
        
        labelConstraints.insets.left = left;
        // Bottom insets of 2 keep the user name row tight against the serial number row; labels
        // take one cell and fields take the rest of the row.
        labelConstraints.insets.bottom = fieldConstraints.insets.bottom = 2;
        add(new JLabel(userText), labelConstraints);
        add(fieldComponents[fieldIndex++] = userEditField, fieldConstraints);

        labelConstraints.insets.bottom =
            fieldConstraints.insets.bottom = 10;
        add(new JLabel(keyText), labelConstraints);
        add(fieldComponents[fieldIndex++] = keyEditField, fieldConstraints);

        add(radioButtons[1], fieldConstraints);

        JComponent[] buttonComponents = new JComponent[1];
        fieldIndex = 0;
        
        // The import button gets all remaining vertical weight and sits at the top right of its
        // own full-width row, under the second radio button.
        labelConstraints.weighty = 1;
        labelConstraints.insets.right = 0;
        labelConstraints.insets.bottom = 10;
        labelConstraints.fill = GridBagConstraints.NONE;
        labelConstraints.anchor = GridBagConstraints.NORTHEAST;
        labelConstraints.gridwidth = GridBagConstraints.REMAINDER;

        add(
            buttonComponents[fieldIndex++] =
                new JButton(new ImportRegistrationFileAction(importButtonText)), 
            labelConstraints
        );
        
        // The note label fills the last row at the bottom left with no indent.
        labelConstraints.weighty = 0;
        labelConstraints.insets.left = 0;
        labelConstraints.anchor = GridBagConstraints.SOUTHWEST;
        labelConstraints.gridheight = GridBagConstraints.REMAINDER;
        
        noteLabel = new JLabel();
        add(noteLabel, labelConstraints);

        // Must run after noteLabel exists because it writes to it; with both properties still
        // empty it turns Forward off.
        checkGoForward();

        ImportListener importListener = 
            new ImportListener(fieldComponents, buttonComponents);
        
        importProp.addPropertyChangeListener(importListener);
        // Applies the current import value once, since registering the listener does not fire it;
        // with the default false the fields are editable and the import button disabled.
        importListener.update(PropUtils.getValue(importProp, false));

        // One listener serves both text properties, so changing either field revalidates the pair.
        PropertyChangeListener pcl = new TextChangeListener();

        userProp.addPropertyChangeListener(pcl);
        serialNumberProp.addPropertyChangeListener(pcl);
        
    }

    public JComponent getInitialFocusComponent() {
        // A null user value also gives the key field, because only an empty string matches.
        return "".equals(userProp.getValue()) ? userEditField : keyEditField;
    }

    /**
     * Forward is allowed only when both values are non-empty and verifySerialNumber accepts them;
     * an exception is traced and treated like empty input. Example: user "a" with an empty serial
     * gives Forward off and no note; user "a" with a rejected serial gives Forward off and the
     * invalid note.
     */
    private void checkGoForward() {

        nextScreen = null;

        String username = (String) userProp.getValue();

        if (username == null || username.length() == 0) {
        
            setCanGoForward(false);
            noteLabel.setText("");

        } else {
        
            String sn = (String) serialNumberProp.getValue();

            if (sn == null || sn.length() == 0) {
            
                setCanGoForward(false);
                noteLabel.setText("");

            } else {
            
                try {

                    Registration reg = getRegistration();

                    if (reg.verifySerialNumber(sn, username)) {
                    
                        setCanGoForward(true);
                        noteLabel.setText(safeGetResString("serial.note.ok"));

                    } else {
                    
                        setCanGoForward(false);
                        noteLabel.setText(safeGetResString("serial.note.invalid"));

                    }
                    
                } catch (Exception x) {
                    
                    Trace.printStackTrace(x);
                    setCanGoForward(false);
                    noteLabel.setText("");

                }
            }
        }
    }

    /**
     * Reads both properties again at the moment of leaving and passes them to
     * saveRegistrationInfo.
     */
    public void setInactive(int reason) {
        super.setInactive(reason);
        // the screen is left by going forward
        if (reason == 1) {
            String username = (String) userProp.getValue();
            String serialNumber = (String) serialNumberProp.getValue();
            getRegistration().saveRegistrationInfo(username, serialNumber);
        }
    }
    

    public boolean hasNextScreen() {
        return false;
    }

    public RegistrationScreen getNextScreen() {
        return null;
    }

    /**
     * Ignores the event details and reruns the full check, so it responds the same to typing and
     * to values set by an import.
     */
    private class TextChangeListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            checkGoForward();
        }
        
    }

    

    /**
     * Toggles two component sets in opposite directions: the manual-entry fields are usable when
     * import is false, the import button when it is true.
     */
    private class ImportListener implements PropertyChangeListener {

        private JComponent[] enterComponents;
        private JComponent[] importComponents;

        ImportListener(
            JComponent[] enterComps,
            JComponent[] importComps
        ) {
            enterComponents = enterComps;
            importComponents = importComps;
        }

        /**
         * Text components are switched through setEditable, so they stay visible and selectable;
         * any other component is enabled or disabled.
         */
        void update(boolean enableImport) {

            for (int i = 0; i < enterComponents.length; i++) {
                JComponent c = enterComponents[i];
                if (c instanceof JTextComponent) {
                    ((JTextComponent) c).setEditable(!enableImport);
                } else {
                    c.setEnabled(!enableImport);
                }
            }

            for (int j = 0; j < importComponents.length; j++) {
                JComponent c = importComponents[j];
                if (c instanceof JTextComponent) {
                    ((JTextComponent) c).setEditable(enableImport);
                } else {
                    c.setEnabled(enableImport);
                }
            }        
        }
        
        public void propertyChange(PropertyChangeEvent e) {
            // Any new value other than Boolean.TRUE, including null, counts as manual entry.
            update(Boolean.TRUE.equals(e.getNewValue()));
        }
        
    }

    /**
     * Button action that lets the user pick a registration file and loads its user name and serial
     * number into the screen's properties.
     */
    private class ImportRegistrationFileAction extends AbstractAction {

        /**
         * Both are created on first use and reused across clicks, so the chooser keeps its last
         * directory.
         */
        private FileFilter fileFilter;
        private JFileChooser fileChooser;

        ImportRegistrationFileAction(String text) {
            super(text);
        }

        /**
         * Each failure path sets errmsg and a single error dialog is shown at the end; a
         * successful load leaves errmsg null and shows nothing.
         */
        private void loadRegistrationFile(File file) {

            String errmsg = null;
            
            if (file.exists()) {
                
                try {

                    InputStream in = new FileInputStream(file);

                    try {
                    
                        RegistrationFile reg = new RegistrationFile(in);

                        ProductKey fileKey = reg.getProductKey();
                        ProductKey prodKey = getRegistration().getProductKey();

                        // The file is accepted only when its product key equals this
                        // installation's key.
                        if (prodKey.equals(fileKey)) {
                        
                            String sn = reg.getSerialNumber();
                            String user = reg.getUserName();
                            
                            // A null value from the file leaves the existing field unchanged; each
                            // setValue fires TextChangeListener, so verification reruns with the
                            // imported pair.
                            if (sn != null) {
                                serialNumberProp.setValue(sn);
                            }

                            if (user != null) {
                                userProp.setValue(user);
                            }
                            
                        } else {

                            // When the keys differ, the file's key is tested against this
                            // product's id to choose between the wrong-cid and wrong-pid messages.
                            String pid = getRegistration().getProductId();

                            if (fileKey.verifyProductId(pid)) {
                            
                                errmsg = getResString("serial.regfile.wrong-cid");
                                
                            } else {
                            
                                errmsg = getResString("serial.regfile.wrong-pid");
                                
                            }
                        }
            
                    } finally {
                        // Closes the stream whether parsing succeeds or throws; an IOException
                        // from close is caught below like any other read error.
                        in.close();
                    }
                    
                } catch (ProductKeyException x) {

                    String format = getResString("serial.regfile.invalid-key");

                    String reason = null;

                    // Reason codes 1 to 5 select a message; any other code leaves reason null,
                    // errmsg then stays null and no dialog is shown.
                    switch (x.getReason()) {
                    case 1:
                        reason = getResString("message.product-key.too-short");
                        break;
                    case 2:
                        reason = getResString("message.product-key.too-long");
                        break;
                    case 3:
                        reason = getResString("message.product-key.invalid-length");
                        break;
                    case 4:
                        reason = getResString("message.product-key.invalid-chars");
                        break;
                    case 5:
                        reason = getResString("message.product-key.corrupted");
                        break;
                    }

                    // The reason text is substituted into the invalid-key format string.
                    if (format != null && reason != null) {
                        errmsg = StringUtils.format(format, reason);
                    }
                    
                } catch (RegistrationFileFormatException x) {

                    // Falls back to a fixed text when the exception carries no message, so a
                    // dialog still appears.
                    errmsg = x.getMessage();
                    if (errmsg == null) {
                        errmsg = "Error!";
                    }

                } catch (IOException x) {

                    // An IOException from the try block is reported with the same not-found
                    // message as a missing file.
                    errmsg = getResString("serial.regfile.not-found");

                }

            } else {

                errmsg = getResString("serial.regfile.not-found");
                
            }

            if (errmsg != null) {

                // Uses the enclosing window as dialog parent and falls back to the screen
                // component when none is found.
                Component parent =
                    GUI.getWindow(SerialNumberVerificationScreen.this.getComponent());

                if (parent == null) {
                    parent = SerialNumberVerificationScreen.this.getComponent();
                }

                String title = getResString("serial.regfile.import-error-title");

                GUI.error(parent, errmsg, title);
            }
        }

        public void actionPerformed(ActionEvent e) {
            
            JFileChooser chooser = getFileChooser();
            
            // The chooser is reused across clicks, so it is brought up to the current look and
            // feel before each showing.
            SwingUtilities.updateComponentTreeUI(chooser);
            chooser.cancelSelection();
            
            String label = getResString("serial.import-file-open");

            int option = chooser.showDialog(
                SerialNumberVerificationScreen.this.getComponent(),
                label
            );

            // Cancel or an error closes the dialog with no further action.
            if (option == JFileChooser.APPROVE_OPTION) {
            
                File file = chooser.getSelectedFile();
                
                if (file != null) {
                    loadRegistrationFile(file);
                }
            }
        }

        private FileFilter getFileFilter() {
            if (fileFilter == null) {
                String desc = getResString("serial.import-file-description");
                fileFilter = new FileFilter(".txt", desc);
            }
            return fileFilter;
        }

        private JFileChooser getFileChooser() {
            
            if (fileChooser == null) {
            
                String title = getResString("serial.import-title");

                fileChooser = new JFileChooser();

                fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
                
                // The accept-all filter is removed and added back after the .txt filter so the
                // .txt filter is listed first; setFileFilter then makes it the initial choice.
                fileChooser.setAcceptAllFileFilterUsed(false);
                fileChooser.addChoosableFileFilter(getFileFilter());
                fileChooser.addChoosableFileFilter(
                    fileChooser.getAcceptAllFileFilter()
                );
                
                fileChooser.setFileFilter(getFileFilter());
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fileChooser.setDialogTitle(title);
            }
            return fileChooser;
        }
        
    }
    
}
