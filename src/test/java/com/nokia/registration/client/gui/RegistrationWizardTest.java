/*
 * Drives the registration wizard through its screens by clicking buttons found by their localized
 * labels, checking at each step which screen shows and which of back, next and finish are enabled.
 * The whole first test runs inside one invokeAndWait, so every Swing object is touched only on the
 * event thread. The second test calls registerNow with no parent from the event thread and checks
 * that the call does not return until the wizard's frame is disposed.
 */
package com.nokia.registration.client.gui;

import com.nokia.wtk.util.gui.ComponentFinder;

import static org.junit.Assert.*;

import com.nokia.registration.client.Registration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The registration wizard on a machine without the native registration library. */
public class RegistrationWizardTest {

    /**
     * Set by the first test and read by the helpers, which look up buttons by the text of these
     * resource keys inside this wizard.
     */
    private RegistrationResourceBundle res;
    private RegistrationWizard wizard;

    @Test
    public void screensStepForwardAndBackAndRefuseASerial() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            res = RegistrationResourceBundle.createResourceBundle(RegistrationGUI.class);
            Registration reg = new Registration("Nokia Series 40 Theme Studio 2.2");
            wizard = new RegistrationWizard(res, new WelcomeScreen(reg, res));
            JFrame frame = new JFrame();
            frame.getContentPane().add(wizard);

            assertTrue(wizard.getCurrentScreen() instanceof WelcomeScreen);
            // On the first screen, back is disabled.
            assertFalse(button("button.back").isEnabled());
            next();
            RegistrationScreen start = wizard.getCurrentScreen();
            assertTrue(start instanceof StartScreen);
            assertTrue(button("button.back").isEnabled());

            // with a serial number: name and serial are needed, and a typed serial is refused
            ComponentFinder.button(start.getComponent(), res.getString("start.have-serial-button")).doClick();
            next();
            RegistrationScreen serial = wizard.getCurrentScreen();
            assertTrue(serial instanceof SerialNumberVerificationScreen);
            AbstractButton finish = button("button.finish");
            // Finish stays disabled until both fields are valid: with both empty, with only the
            // name, and with this serial that the screen rejects.
            assertFalse(finish.isEnabled());
            List<JTextField> fields = fields(serial.getComponent());
            fields.get(0).setText("Jane Doe");
            assertFalse(finish.isEnabled());
            fields.get(1).setText("ABCDE-FGHIJ-KLMNO");
            assertFalse(finish.isEnabled());
            // labelShown looks only at the screen component's direct children, so the note label
            // must be one of them.
            assertTrue(labelShown(serial.getComponent(), res.getString("serial.note.invalid")));

            // back, then without a serial number: online registration can't open a browser
            button("button.back").doClick();
            // Back returns the same StartScreen instance, not a new one.
            assertSame(start, wizard.getCurrentScreen());
            ComponentFinder.button(start.getComponent(), res.getString("start.no-serial-button")).doClick();
            next();
            assertTrue(wizard.getCurrentScreen() instanceof RegistrationMethodScreen);
            next();
            assertTrue(wizard.getCurrentScreen() instanceof ErrorScreen);
            assertFalse(button("button.finish").isEnabled());
            // The three back clicks retrace the error, method and start screens back to the
            // welcome screen.
            button("button.back").doClick();
            button("button.back").doClick();
            button("button.back").doClick();
            assertTrue(wizard.getCurrentScreen() instanceof WelcomeScreen);
            frame.dispose();
        });
    }

    @Test
    public void wizardWithoutParentOnTheEventThreadWaitsTillItsWindowCloses() throws Exception {
        // registerNow is posted to the event thread, so while it has not returned the flag stays
        // false.
        RegistrationGUI gui = new RegistrationGUI("Nokia Series 40 Theme Studio 2.2");
        AtomicBoolean returned = new AtomicBoolean();
        SwingUtilities.invokeLater(() -> {
            gui.registerNow(null);
            returned.set(true);
        });
        JFrame[] frame = new JFrame[1];
        // Polls up to 100 times, 50 ms apart, scanning windows on the event thread for a showing
        // JFrame that holds a RegistrationWizard; the one-element array lets the lambda store the
        // frame it finds.
        for (int i = 0; i < 100 && frame[0] == null; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof JFrame && ComponentFinder.find((JFrame) w, RegistrationWizard.class) != null)
                        frame[0] = (JFrame) w;
            });
        }
        assertNotNull(frame[0]);
        // The scans ran on the event thread while registerNow had not yet returned there, so it
        // waits by dispatching events rather than by holding the thread.
        assertFalse(returned.get());
        SwingUtilities.invokeAndWait(frame[0]::dispose);
        // After the dispose, allows up to 100 checks, 50 ms apart, for registerNow to return.
        for (int i = 0; i < 100 && !returned.get(); i++)
            Thread.sleep(50);
        assertTrue(returned.get());
    }

    private void next() {
        button("button.next").doClick();
    }

    private AbstractButton button(String key) {
        return ComponentFinder.button(wizard, res.getString(key));
    }

    /**
     * Collects text fields depth-first in component order, so indexes 0 and 1 are the first two
     * found, which the test fills as name and serial.
     */
    private static List<JTextField> fields(Container c) {
        List<JTextField> out = new ArrayList<>();
        for (Component x : c.getComponents()) {
            if (x instanceof JTextField)
                out.add((JTextField) x);
            else if (x instanceof Container)
                out.addAll(fields((Container) x));
        }
        return out;
    }

    /**
     * Only direct children are checked; a matching label inside a nested panel is not found.
     */
    private static boolean labelShown(Container c, String text) {
        for (Component x : c.getComponents())
            if (x instanceof JLabel && text.equals(((JLabel) x).getText()))
                return true;
        return false;
    }
}
