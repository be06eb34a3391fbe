/*
 * Builds images in memory and checks that HandsetImageType animations step through them on their
 * own timing: a two-frame animated GIF from the ImageIO GIF writer, and a ZIP holding a PNG and a
 * BMP. Each test reads frame 0 at once, then polls frame 1 until the second colour appears. One
 * test sets the GIF as a main-menu icon of a handset theme and waits for the main menu screen to
 * report a change. The solid, image and animatedGif helpers produce the bytes, and centre and
 * awaitFrame read the results back.
 */
package com.nokia.themes.ui.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.themes.ThemeScreen;
import com.nokia.themes.ThemeScreenListener;
import com.nokia.themes.ThemeView;
import com.nokia.themes.ui.douglas.handset.Handset;
import com.nokia.themes.ui.douglas.handset.HandsetFactory;
import com.nokia.themes.ui.douglas.handset.HandsetImageType;
import com.nokia.themes.ui.douglas.handset.HandsetTheme;
import com.nokia.themes.ui.douglas.handset.MenuList;
import com.nokia.themes.ui.douglas.handset.screen.MainMenuScreen2;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

/** Animated GIF images and ZIP slide shows yield their frames in turn. */
public class GIFAndZIPAnimationTest {

    /**
     * Opaque ARGB values, as getRGB reports them for the TYPE_INT_RGB images built here.
     */
    private static final int RED = 0xffff0000, BLUE = 0xff0000ff, GREEN = 0xff00ff00;


    private static BufferedImage solid(int argb, int type) {
        // Every image is 6x4, so centre reads pixel (3, 2).
        BufferedImage img = new BufferedImage(6, 4, type);
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < 6; x++)
                img.setRGB(x, y, argb);
        return img;
    }

    private static byte[] image(int argb, String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // TYPE_INT_RGB has no alpha channel, so the same image encodes as both PNG and BMP.
        ImageIO.write(solid(argb, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    /** A GIF of one frame for each colour, each shown for 50 ms. */
    private static byte[] animatedGif(int... colours) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        writer.setOutput(ios);
        // The sequence is opened once, each frame is added with writeToSequence, and
        // endWriteSequence must finish it before ios.close flushes the bytes into out.
        writer.prepareWriteSequence(null);
        for (int c : colours) {
            BufferedImage frame = solid(c, BufferedImage.TYPE_INT_RGB);
            IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(frame), null);
            String format = meta.getNativeMetadataFormatName();
            IIOMetadataNode root = (IIOMetadataNode)meta.getAsTree(format);
            // The writer's default frame metadata holds a GraphicControlExtension node, whose
            // delayTime counts hundredths of a second, so 5 gives 50 ms per frame.
            IIOMetadataNode control = (IIOMetadataNode)root.getElementsByTagName("GraphicControlExtension").item(0);
            control.setAttribute("delayTime", "5");
            // Edits made to the tree take effect only once it is set back into meta.
            meta.setFromTree(format, root);
            writer.writeToSequence(new IIOImage(frame, null, meta), null);
        }
        writer.endWriteSequence();
        ios.close();
        return out.toByteArray();
    }

    private static int centre(BufferedImage img) {
        return img.getRGB(img.getWidth() / 2, img.getHeight() / 2);
    }

    /** Waits until frame 1 of the animation shows the colour. */
    private static void awaitFrame(BitmapAnimation a, int argb) throws Exception {
        // A listener is registered before polling, and its refresh callback does nothing because
        // the loop reads frame 1 directly.
        a.addRefreshListener(new BitmapAnimation.RefreshListener() {
            public void refresh() {
            }
        });
        // Polls every 20 ms for up to 10 s. The assertion after the loop then reports the colour
        // actually seen if it never matched.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20))
            if (centre(a.getImage(1)) == argb)
                return;
        assertEquals(argb, centre(a.getImage(1)));
    }

    @Test
    public void animatedGifShowsItsFramesInTurn() throws Exception {
        // A colour without alpha, such as 0xff0000, reads back as RED because TYPE_INT_RGB stores
        // no alpha and getRGB reports it as opaque.
        BitmapAnimation gif = HandsetImageType.GIF.createAnimation(animatedGif(0xff0000, 0x0000ff));
        // An animated GIF must report itself as asynchronous, changing frames over time.
        assertTrue(gif.isAsynchronous());
        assertEquals(RED, centre(gif.getImage(0)));
        awaitFrame(gif, BLUE);
    }

    @Test
    public void animatedMenuIconSetBeforeTheMainMenuIsShownRepaintsIt() throws Exception {
        Handset hobbe = (Handset)HandsetFactory.getDeviceList()[3];
        HandsetTheme theme = (HandsetTheme)hobbe.createTheme();
        // The property name of the first main menu item's large icon.
        String icon = hobbe.getMainMenuItems()[0].getPropertyName(MenuList.TYPE_LARGE);
        theme.setMenuIcon(icon, "icon.gif", animatedGif(0xff0000, 0x0000ff));
        ThemeView view = theme.createView();
        AtomicInteger changes = new AtomicInteger();
        // Only the screens whose info is MainMenuScreen2.INFO get the listener. The counter is
        // atomic because screenChanged may arrive on another thread.
        for (int i = 0; i < hobbe.getScreenCount(); i++)
            if (hobbe.getHandsetScreenInfo(i) == MainMenuScreen2.INFO)
                view.getScreen(i).addScreenListener(new ThemeScreenListener() {
                    public void screenShown(ThemeScreen screen) {
                    }
                    public void screenHidden(ThemeScreen screen) {
                    }
                    public void screenChanged(ThemeScreen screen, int x, int y, int width, int height) {
                        changes.incrementAndGet();
                    }
                });
        // The loop body is empty: it waits up to 5 s for the first change.
        for (long end = System.currentTimeMillis() + 5000; changes.get() == 0 && System.currentTimeMillis() < end; Thread.sleep(20))
            ;
        assertTrue(changes.get() > 0);
    }

    @Test
    public void zipSlideShowShowsEachImageOfIt() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        String[] names = {"1.png", "2.bmp"};
        // The entry order sets the frame order: red PNG first, then green BMP as frame 1.
        byte[][] data = {image(RED, "png"), image(GREEN, "bmp")};
        for (int i = 0; i < names.length; i++) {
            zip.putNextEntry(new ZipEntry(names[i]));
            zip.write(data[i]);
        }
        zip.close();
        BitmapAnimation show = HandsetImageType.ZIP.createAnimation(out.toByteArray());
        assertEquals(RED, centre(show.getImage(0)));
        awaitFrame(show, GREEN);
    }
}
