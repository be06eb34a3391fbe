/*
 * Runs ThemeRegistration.checkRegistration on a daemon thread while the main thread cancels each
 * registration wizard and answers the option pane that follows. A replacement security manager
 * records the status passed to System.exit and throws instead of ending the JVM. The test passes
 * when exit status 1 was requested and the SecurityException from that exit reached the check
 * thread.
 */
package com.nokia.themes.app;

import static com.nokia.wtk.util.gui.ComponentFinder.button;
import static com.nokia.wtk.util.gui.ComponentFinder.find;

import static org.junit.Assert.*;

import com.nokia.themes.util.Resources;

import java.awt.Window;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The licence check on a machine without the native registration library:
 * the wizard opens, nothing registers, and the program says so and exits.
 */
public class ThemeRegistrationTest {

    @Test
    public void unregisteredMachineIsToldAndExits() throws Exception {
        // A value of -1 means no exit was requested; the array lets the anonymous class write it.
        final int[] exitStatus = { -1 };
        SecurityManager old = System.getSecurityManager();
        try {
            System.setSecurityManager(new SecurityManager() {
                // Granting every other permission lets the test restore the old manager
                // afterwards.
                public void checkPermission(Permission p) { }
                public void checkExit(int status) {
                    exitStatus[0] = status;
                    throw new SecurityException("exit " + status);
                }
            });
        } catch (UnsupportedOperationException x) {
            // Marks the test as skipped rather than failed.
            Assume.assumeNoException(x);  // a JVM that refuses to intercept System.exit
        }
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread check = new Thread(() -> {
            try {
                ThemeRegistration.checkRegistration();
            } catch (Throwable x) {
                thrown.set(x);
            }
        });
        // A daemon thread cannot keep the JVM alive if it is still blocked when the test ends.
        check.setDaemon(true);
        check.start();
        // the user cancels each registration wizard until the message comes
        String message = null;
        // Up to 300 rounds, 100 ms apart, until an option pane's message is seen.
        for (int i = 0; i < 300 && message == null; i++) {
            Thread.sleep(100);
            message = onEdt();
        }
        check.join(10000);
        // If the check thread is still running after 10 s, the recording manager stays installed.
        if (!check.isAlive())
            System.setSecurityManager(old);
        assertEquals(1, exitStatus[0]);
        // checkExit throws, so checkRegistration ends in the SecurityException instead of
        // returning.
        assertTrue(thrown.get() instanceof SecurityException);
    }

    // cancels a showing wizard, or answers the final message: returns its text
    private static String onEdt() throws Exception {
        AtomicReference<String> msg = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (!w.isShowing())
                    continue;
                // The message must be resource string 2 of ThemeRegistration; setting the value to
                // OK closes the pane's dialog.
                JOptionPane pane = find(w, JOptionPane.class);
                if (pane != null) {
                    msg.set(String.valueOf(pane.getMessage()));
                    assertEquals(Resources.getString(ThemeRegistration.class, 2), msg.get());
                    pane.setValue(JOptionPane.OK_OPTION);
                } else if (w instanceof JFrame && button(w, "Cancel") != null) {
                    button(w, "Cancel").doClick();
                }
            }
        });
        // The result is null until an option pane has been answered, which ends the caller's loop.
        return msg.get();
    }
}
