/*
 * Checks that DeploymentManager, told through the system property nokia.registry-pointer.dir to
 * look in stubs/emulator, finds one installed emulator with its profile and one installed product.
 * It also checks that addInstalledDevice refuses a folder without device.profile and a profile
 * whose executable is missing, and that neither refusal adds a device.
 */
package com.nokia.wtk.deploy;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** Finding emulators through the registry files, and refusing broken profiles. */
public class DeploymentManagerTest {

    @BeforeClass
    public static void registry() {
        // Set in @BeforeClass so it is in place before either test asks for the manager.
        System.setProperty("nokia.registry-pointer.dir", "stubs/emulator");
    }

    @Test
    public void findsTheEmulatorOfTheInstallationRegistry() {
        DeploymentManager dm = DeploymentManager.getDeploymentManager();
        // A null filter gives every installed device; the filter that rejects all devices below
        // gives an empty array.
        InstalledDevice[] devs = dm.getInstalledDevices(null);
        assertEquals(1, devs.length);
        DeviceProfile p = devs[0].getDeviceProfile();
        assertEquals("Nokia Series 40 SDK Emulator (stand-in)", p.getValue(DeviceProfile.DEVICE_NAME));
        assertTrue(p.getFileValue(DeviceProfile.DEVICE_EXECUTABLE).canExecute());
        // Lookup by ID returns the same object that the list holds.
        assertSame(devs[0], dm.getInstalledDevice(devs[0].getID()));
        assertEquals(0, dm.getInstalledDevices(q -> false).length);

        I_DeviceDeployment.InstalledProduct[] products = dm.getInstalledProducts();
        assertEquals(1, products.length);
        assertEquals("emulator", products[0].getType());
        // Both sides are made absolute because either location may be relative.
        assertEquals(p.getDirectory().getAbsoluteFile(), products[0].getLocation().getAbsoluteFile());
    }

    @Test
    public void refusesBrokenProfiles() throws Exception {
        DeploymentManager dm = DeploymentManager.getDeploymentManager();
        // The list is read before the failed imports, so the final count of one shows that neither
        // refused folder was added.
        dm.getInstalledDevices(null);
        File dir = Files.createTempDirectory("profile").toFile();
        try {
            dm.addInstalledDevice(dir);
            fail("imported a folder without device.profile");
        } catch (DeviceException x) {
            assertEquals("No device profile found here: " + dir.getAbsolutePath(), x.getMessage());
        }
        // The executable is given relative to the profile, and the expected message resolves
        // "missing" against the profile folder.
        try (FileWriter w = new FileWriter(new File(dir, "device.profile"))) {
            w.write("device.name=Broken\ndevice.executable=missing\n");
        }
        try {
            dm.addInstalledDevice(dir);
            fail("imported a profile without its executable");
        } catch (DeviceException x) {
            assertEquals("Executable file not found: " + new File(dir, "missing").getAbsolutePath(), x.getMessage());
        }
        assertEquals(1, dm.getInstalledDevices(null).length);
    }
}
