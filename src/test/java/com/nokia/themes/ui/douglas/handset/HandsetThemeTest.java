/*
 * Exercises handset themes from HandsetFactory end to end. Every device creates a theme and a
 * view, its screens are painted into ARGB buffers through paint, and a changed wallpaper must
 * alter at least one of them. Other tests save a theme to a ZIP stream and load it back, and feed
 * broken or older files to loadTheme, which must refuse them. They also count the wallpaper
 * listeners, clone a ring tone file, unpack to a temporary directory while closing its dialog, and
 * play a standard tone to its end. The png and zip helpers make one-colour images and one-entry
 * archives.
 */
package com.nokia.themes.ui.douglas.handset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ThemeFileFormatException;
import com.nokia.themes.ThemeView;
import com.nokia.themes.ui.douglas.handset.mango.Mango;
import com.nokia.themes.ui.douglas.handset.mango.MangoMain;
import com.nokia.themes.util.SoundPlayer;
import com.nokia.wtk.util.PropertySet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JDialog;

import org.junit.Test;

/** Themes of the handset models: create and preview, save, load, unpack. */
public class HandsetThemeTest {

    /**
     * Paints one screen into a device-sized image and returns its pixels row by row, with the
     * width as scansize, so two paints compare element by element.
     */
    private static int[] paint(ThemeView view, int screen) {
        ThemeDevice d = view.getDevice();
        BufferedImage img = new BufferedImage(d.getWidth(), d.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        view.getScreen(screen).paintScreen(g, 0, 0);
        g.dispose();
        return img.getRGB(0, 0, d.getWidth(), d.getHeight(), null, 0, d.getWidth());
    }

    private static byte[] png(int rgb) throws Exception {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(out);
        z.putNextEntry(new ZipEntry(name));
        z.write(text.getBytes("UTF-8"));
        // Closing finishes the archive's central directory, so the returned bytes form a complete
        // ZIP.
        z.close();
        return out.toByteArray();
    }

    @Test
    public void everyModelMakesAThemeWhoseScreensPaintAndFollowIt() throws Exception {
        ThemeDevice[] devices = HandsetFactory.getDeviceList();
        // The factory must list exactly 15 devices, and a second call must return the same device
        // object.
        assertEquals(15, devices.length);
        assertSame(devices[14], HandsetFactory.getDeviceList()[14]);
        for (ThemeDevice d : devices) {
            HandsetTheme theme = (HandsetTheme)d.createTheme();
            ThemeView view = theme.createView();
            // The wallpaper is set after createView, so the view must follow changes made to the
            // theme later.
            theme.setWallpaperImage(png(0xff0000), new File("red.png"));
            List<int[]> red = new ArrayList<int[]>();
            for (int i = 0; i < d.getScreenCount(); i++)
                red.add(paint(view, i));
            // the screens that show the wallpaper follow it
            theme.setWallpaperImage(png(0x0000ff), new File("blue.png"));
            boolean followed = false;
            for (int i = 0; i < d.getScreenCount(); i++)
                followed |= !Arrays.equals(red.get(i), paint(view, i));
            assertTrue(d.getName(), followed);
        }
    }

    @Test
    public void mangoPreviewsItsOwnMainMenu() throws Exception {
        // The Mango theme's first screen must be a MangoMain.
        ThemeView view = new Mango().createTheme().createView();
        assertTrue(view.getScreen(0) instanceof MangoMain);
    }

    @Test
    public void savedThemeLoadsBackWithItsChanges() throws Exception {
        Handset h = (Handset)HandsetFactory.getDeviceList()[0];
        HandsetTheme theme = (HandsetTheme)h.createTheme();
        // The property name of the idle font colour, used both to set it and to read it back.
        String colour = HandsetTheme.MAIN_COLORS.IDLE_FONT.getPropertyName();
        byte[] image = png(0x00ff00);
        theme.setName("Round trip");
        theme.getThemeProperties().setValue(colour, new Color(0x123456));
        theme.setWallpaperImage(image, new File("mine.png"));
        theme.setSmallThumbImage(png(0x808080));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        theme.saveTheme(out);

        List<String> names = new ArrayList<String>();
        ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(out.toByteArray()));
        // Entry names are collected, and containsAll allows entries beyond the three checked.
        for (ZipEntry e; (e = z.getNextEntry()) != null;)
            names.add(e.getName());
        // The wallpaper is stored under the file name it was imported with, next to
        // theme_descriptor.xml and the small thumbnail.
        assertTrue(names.toString(), names.containsAll(Arrays.asList(
            "theme_descriptor.xml", "mine.png", HandsetTheme.SMALL_THUMBNAIL_NAME)));

        HandsetTheme back = (HandsetTheme)h.loadTheme(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("Round trip", back.getName());
        // Color.getRGB includes alpha (0xff123456 here), so the mask keeps only 0x123456.
        assertEquals(0x123456, ((Color)back.getThemeProperties().getValue(colour)).getRGB() & 0xffffff);
        HandsetImage wallpaper = back.getImage(HandsetTheme.TE_WALLPAPER);
        assertEquals("mine.png", wallpaper.getFileName());
        // The loaded wallpaper must hold the very bytes that were saved.
        assertArrayEquals(image, wallpaper.getImageData());
    }

    @Test
    public void importedImagesShareOneListenerThatPassesTheirChangesOn() throws Exception {
        HandsetTheme theme = (HandsetTheme)HandsetFactory.getDeviceList()[0].createTheme();
        // Reflection reaches PropertySet's private pcs field so the listeners registered on the
        // theme properties can be counted.
        Field pcs = PropertySet.class.getDeclaredField("pcs");
        pcs.setAccessible(true);
        PropertyChangeSupport listeners = (PropertyChangeSupport)pcs.get(theme.getThemeProperties());
        theme.setWallpaperImage(png(0x010101), new File("first.png"));
        assertEquals(1, listeners.getPropertyChangeListeners("wallpaper").length);
        theme.setWallpaperImage(png(0x020202), new File("second.png"));
        theme.setWallpaperImage(png(0x030303), new File("third.png"));
        // Two further imports leave one listener on "wallpaper", so replacing an image does not
        // add listeners.
        assertEquals(1, listeners.getPropertyChangeListeners("wallpaper").length);
    }

    @Test
    public void damagedAndOlderThemeFilesAreRefused() throws Exception {
        Handset h = (Handset)HandsetFactory.getDeviceList()[0];
        // Four inputs: a descriptor declaring version 1.1, a truncated descriptor, a ZIP without a
        // descriptor, and bytes that are not a ZIP. Each must raise ThemeFileFormatException.
        byte[][] files = {
            zip("theme_descriptor.xml", "<theme name=\"old\" version=\"1.1\"></theme>"),
            zip("theme_descriptor.xml", "<theme name=\"cut"),
            zip("readme.txt", "no descriptor"),
            "not a zip".getBytes("UTF-8"),
        };
        for (byte[] f : files) {
            try {
                h.loadTheme(new ByteArrayInputStream(f));
                // ISO-8859-1 maps each byte to one character, so the failure message shows the
                // input as it was.
                fail("loaded " + new String(f, "ISO-8859-1"));
            } catch (ThemeFileFormatException expected) {
            }
        }
    }

    @Test
    public void descriptorWithNestedElementsLoads() throws Exception {
        Handset h = (Handset)HandsetFactory.getDeviceList()[0];
        // Unknown elements nested inside the theme element must not stop the load.
        HandsetTheme theme = (HandsetTheme)h.loadTheme(new ByteArrayInputStream(
            zip("theme_descriptor.xml", "<theme name=\"nested\"><extra><inner/></extra><other/></theme>")));
        assertEquals("nested", theme.getName());
    }

    @Test
    public void aCopiedCustomToneKeepsItsNameAndFile() throws Exception {
        // as loaded from a theme file: the named file is not on this disk
        HandsetRingToneFile tone = new HandsetRingToneFile(new byte[] {1, 2, 3},
            new File("not-here", "mine.mid"), HandsetRingToneType.MID);
        HandsetRingToneFile copy = (HandsetRingToneFile)tone.clone();
        assertEquals("mine.mid", copy.getFileName());
        assertEquals(tone.getFile(), copy.getFile());
    }

    @Test
    public void unpackWritesTheDataFiles() throws Exception {
        Handset h = (Handset)HandsetFactory.getDeviceList()[0];
        final HandsetTheme theme = (HandsetTheme)h.createTheme();
        byte[] image = png(0x00ff00);
        theme.setWallpaperImage(image, new File("mine.png"));
        final File dir = Files.createTempDirectory("unpacked").toFile();
        // Unpacking runs on its own thread so the test thread can close the dialog. Exceptions are
        // only printed, so a failure shows up in the assertions below.
        Thread unpack = new Thread() {
            public void run() {
                try {
                    theme.unpackTheme(dir);
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        };
        unpack.start();
        // it ends with a message box: close it
        for (long end = System.currentTimeMillis() + 20000; unpack.isAlive() && System.currentTimeMillis() < end;) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    w.dispose();
            Thread.sleep(100);
        }
        assertFalse(unpack.isAlive());
        // The wallpaper must be written into dir under its imported name with unchanged bytes.
        assertArrayEquals(image, Files.readAllBytes(new File(dir, "mine.png").toPath()));
    }

    @Test
    public void aStandardToneIsPreviewedToItsEnd() throws Exception {
        HandsetRingTone tone = ((Handset)HandsetFactory.getDeviceList()[0]).getRingTone(0);
        // The tone's file name serves as the suffix, so the temporary file keeps its extension.
        File file = File.createTempFile("tone", tone.getFileName());
        file.deleteOnExit();
        Files.write(file.toPath(), tone.getRingToneData());
        SoundPlayer player = SoundPlayer.Util.newPlayer();
        player.openFile(file);
        assertTrue(player.isPlayable());
        player.startPlaying();
        // Both waits share this one 5 s deadline, so the tone must start and finish within it.
        long end = System.currentTimeMillis() + 5000;
        while (!player.isPlaying() && System.currentTimeMillis() < end)
            Thread.sleep(10);
        assertTrue(player.isPlaying());
        while (player.isPlaying() && System.currentTimeMillis() < end)
            Thread.sleep(50);
        assertFalse(player.isPlaying());
    }
}
