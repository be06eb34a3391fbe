/*
 * Runs the device deploy panel against the real DeploymentManager, with registry lookup pointed at
 * stubs/emulator. It follows one emulator through start, theme load and stop, watching the table's
 * row count and the manager's log. Each step's effect shows up later, so the test polls with
 * waitFor before checking.
 */
package com.nokia.themes.app;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.nokia.wtk.deploy.DeploymentManager;

/** The SDK panel on the real DeploymentManager and the stand-in emulator of stubs/emulator. */
public class DeviceDeployPanelTest {

    /**
     * Depth-first search that returns the first DeployTable at or under c, or null if there is
     * none.
     */
    private static DeployTable find(Component c) {
        if (c instanceof DeployTable) {
            return (DeployTable) c;
        }
        for (Component k : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            DeployTable t = find(k);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Polls up to 300 times, 100 ms apart, then asserts the condition. The extra sleep and the
     * empty invokeAndWait let events queued by the change run before the table is read.
     */
    private static void waitFor(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(cond.getAsBoolean());
        Thread.sleep(200);
        SwingUtilities.invokeAndWait(() -> { });    // let the table catch up
    }

    /** Clicks the button at the right end of a row, as the mouse does. */
    private static void clickButton(DeployTable t, int row) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = t.getCellRect(row, 0, false);
            // The point is 14 pixels left of the right edge of the column 0 cell, halfway down the
            // row, where that row's button is drawn.
            int x = r.x + r.width - 14, y = r.y + r.height / 2;
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
        });
    }

    @Test
    public void startsSendsToAndStopsTheInstalledEmulator() throws Exception {
        // Set before the manager and the panel are first used, so the installed devices are read
        // from stubs/emulator.
        System.setProperty("nokia.registry-pointer.dir", "stubs/emulator");
        StringWriter log = new StringWriter();
        // An autoflushing writer into a StringWriter lets the waits below search the log as lines
        // arrive.
        DeploymentManager.getDeploymentManager().setLogWriter(new PrintWriter(log, true));
        File theme = File.createTempFile("theme", ".nth");
        theme.deleteOnExit();

        DeviceDeployPanel panel = DeviceDeployPanel.getFramedInstance();
        SwingUtilities.invokeAndWait(() -> panel.setVisible(true));
        DeployTable table = find(panel.getComponent());
        try {
            assertEquals(1, table.getRowCount());
            assertEquals("Nokia Series 40 SDK Emulator (stand-in) (v1.0)",
                    ((SelectableDevice) table.getValueAt(0, 0)).getLabel());

            clickButton(table, 0);
            waitFor(panel::isAnyDeviceActive);
            // A started emulator adds a second row; clicking that row's button at index 1 stops it
            // again.
            assertEquals(2, table.getRowCount());

            SwingUtilities.invokeAndWait(() -> panel.load(theme));
            waitFor(() -> log.toString().contains("%%-->> load : ok"));

            clickButton(table, 1);
            waitFor(() -> !panel.isAnyDeviceActive());
            assertTrue(log.toString().contains("%%-->> exiting"));
            // Once the emulator stops, only the installed device row remains.
            assertEquals(1, table.getRowCount());
        } finally {
            // Disposes the window that getFramedInstance placed the panel in, even when an
            // assertion failed.
            SwingUtilities.getWindowAncestor(panel.getComponent()).dispose();
        }
    }
}
