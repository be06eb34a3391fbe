/*
 * Drives Settings.edit, which blocks while a modal Preferences dialog is open, from a separate
 * thread. The test finds the dialog among the windows and works its only page on the event thread.
 * It checks that the field shows the current value, that typing changes only the dialog's copy
 * until Apply, and that OK writes the last value back and makes edit return true.
 */
package com.nokia.themes.util;

import static com.nokia.wtk.util.gui.ComponentFinder.button;
import static com.nokia.wtk.util.gui.ComponentFinder.find;

import static org.junit.Assert.*;

import com.nokia.wtk.util.PropertyEditors;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.gui.PropPageFactory;
import com.nokia.wtk.util.gui.PropPagePanel;
import com.nokia.wtk.util.gui.PropSheet;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The Preferences dialog: a sheet of pages editing a copy of the settings. */
public class SettingsTest {

    /**
     * Set from the event thread inside invokeAndWait and read afterwards by the test thread.
     */
    private JDialog dialog;

    @Test
    public void sheetShowsAndAppliesAChangedValue() throws Exception {
        PropertySet prefs = new PropertySet();
        prefs.addIntProperty("max-recent", 4, true);
        // The factory builds one page titled General, with a text field bound to max-recent in the
        // property set it is handed.
        PropPageFactory page = ps -> {
            PropPagePanel p = new PropPagePanel(new BorderLayout(), "General");
            p.add(PropertyEditors.createTextField(ps, "max-recent", 3));
            return p;
        };
        Settings settings = new Settings(new PropPageFactory[] { page });
        AtomicBoolean changed = new AtomicBoolean();
        // edit runs on its own thread because it blocks until the dialog closes. The AtomicBoolean
        // carries its result back across threads.
        Thread edit = new Thread(() -> changed.set(settings.edit(null, "Preferences", prefs)));
        edit.start();
        // Polls up to 100 times, 100 ms apart, for a showing JDialog titled Preferences, searching
        // the windows on the event thread.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof JDialog && "Preferences".equals(((JDialog) w).getTitle()))
                        dialog = (JDialog) w;
            });
        }
        assertNotNull(dialog);
        // All component access and clicks happen on the event dispatch thread.
        SwingUtilities.invokeAndWait(() -> {
            PropSheet sheet = find(dialog, PropSheet.class);
            assertEquals("General", sheet.getTitleAt(0));
            JTextField field = find(sheet, JTextField.class);
            assertEquals("4", field.getText());
            AbstractButton apply = button(dialog, "Apply");
            // Apply stays disabled until something has changed.
            assertFalse(apply.isEnabled());
            field.setText("9");
            assertEquals(4, prefs.getIntValue("max-recent", 0));  // only the copy changed
            assertTrue(apply.isEnabled());
            apply.doClick();
            // Apply writes the copy into prefs while the dialog stays open.
            assertEquals(9, prefs.getIntValue("max-recent", 0));
            field.setText("7");
            // OK applies the value 7 and closes the dialog, which lets edit return.
            button(dialog, "OK").doClick();
        });
        // The join has a 5 s limit; the checks that follow catch an edit that did not finish.
        edit.join(5000);
        assertTrue(changed.get());
        assertEquals(7, prefs.getIntValue("max-recent", 0));
    }
}
