/*
 * Checks that DeviceDeployer copies a saved theme and an image into gallery folders under the
 * directory named by a system property, and that it refuses when that property is unset or the
 * file is missing. The property is cleared after each test so one test's phone folder does not
 * reach the next.
 */
package com.nokia.themes.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/** Deploying saved files to a phone: the stand-in phone is a folder (nokia.cona.phone.dir). */
public class DeviceDeployerTest {

    @After
    public void unplug() {
        System.clearProperty("nokia.cona.phone.dir");
    }

    @Test
    public void themesAndImagesLandInTheirPhoneGalleries() throws Exception {
        File phone = Files.createTempDirectory("phone").toFile();
        File dir = Files.createTempDirectory("saved").toFile();
        File theme = new File(dir, "My Theme.nth");
        File image = new File(dir, "wallpaper.png");
        // The theme bytes begin with the zip signature and are compared byte for byte after
        // deployment.
        Files.write(theme.toPath(), new byte[] { 'P', 'K', 3, 4 });
        Files.write(image.toPath(), new byte[] { 1, 2 });
        System.setProperty("nokia.cona.phone.dir", phone.getPath());

        DeviceDeployer d = DeviceDeployer.getInstance();
        assertTrue(d.deploy(theme));
        assertTrue(d.deploy(image));
        // Themes go to predefthemes and images to predefphotos, both under C.
        assertArrayEquals(Files.readAllBytes(theme.toPath()), Files.readAllBytes(
                new File(phone, "C/predefgallery/predefthemes/My Theme.nth").toPath()));
        assertTrue(new File(phone, "C/predefgallery/predefphotos/wallpaper.png").isFile());
        // Deploying into the folder leaves the deployer neither connected nor busy.
        assertFalse(d.isConnected());
        assertFalse(d.isBusy());
    }

    @Test
    public void nothingIsDeployedWithoutAPhoneOrAFile() throws Exception {
        File theme = File.createTempFile("theme", ".nth");
        theme.deleteOnExit();
        // No phone folder property is set here, so even an existing file is refused.
        assertFalse(DeviceDeployer.getInstance().deploy(theme));
        // A path that does not exist is refused too.
        assertFalse(DeviceDeployer.getInstance().deploy(new File(theme.getPath() + ".gone")));
    }
}
