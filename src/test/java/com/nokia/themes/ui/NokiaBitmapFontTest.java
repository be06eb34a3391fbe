/*
 * Checks that bitmap fonts draw inside the bounds they report, and that a font lacking some glyphs
 * draws them with its parent font. ink renders a string through the first device's graphics into a
 * transparent image and returns the box of painted pixels. The tests compare that box with
 * getStringBounds, offset from the baseline.
 */
package com.nokia.themes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.themes.ThemeDevice;
import com.nokia.themes.ui.douglas.handset.HandsetFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** Bitmap fonts measure and draw their glyphs, or their parent font's. */
public class NokiaBitmapFontTest {

    /** Draws a string at baseline 20 and returns the painted box. */
    private static Rectangle ink(NokiaFont font, String s) {
        // The image has the device's screen size and starts fully transparent. Every pixel is then
        // scanned: painted pixels must be exactly opaque red, and their union is the box, which is
        // null when nothing was painted.
        ThemeDevice dev = HandsetFactory.getDeviceList()[0];
        NokiaGraphics g = dev.createGraphics();
        BufferedImage img = new BufferedImage(dev.getWidth(), dev.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = img.createGraphics();
        g.setTarget(g2);
        g.setFont(font);
        g.setDirectColor(Color.red);
        g.drawString(s, 10, 20);
        g2.dispose();
        Rectangle box = null;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                if (img.getRGB(x, y) != 0) {
                    assertEquals(0xffff0000, img.getRGB(x, y));
                    Rectangle p = new Rectangle(x, y, 1, 1);
                    box = box == null ? p : box.union(p);
                }
        return box;
    }

    @Test
    public void drawsItsGlyphsWithinItsBoundsOnTheBaseline() {
        NokiaFont font = NokiaFontFactory.getFont("nokia16");
        Rectangle bounds = font.getStringBounds("Menu", null);
        Rectangle box = ink(font, "Menu");
        // Bounds are relative to the baseline at y 20, so the ink must lie between 20 + bounds.y
        // and 20 + bounds.y + bounds.height.
        assertTrue(box.width > 0 && box.width <= bounds.width);
        assertTrue(box.y >= 20 + bounds.y && box.y + box.height <= 20 + bounds.y + bounds.height);
        // Doubling the string exactly doubles its width.
        assertEquals(bounds.width * 2, font.getStringBounds("MenuMenu", null).width);
        // An unknown font name yields the default font.
        assertSame(NokiaBitmapFont.getDefaultFont(), NokiaFontFactory.getFont("no-such-font"));
    }

    @Test
    public void aFontLackingGlyphsDrawsThemWithItsParent() {
        HandsetFactory.getDeviceList(); // the Banana model's layout loads the Chinese fonts
        NokiaFont chinese = NokiaFontFactory.getFont("china12c");
        NokiaFont parent = NokiaFontFactory.getFont("nokia12");
        // Equal bounds and equal painted pixels show that the parent draws this text.
        assertEquals(parent.getStringBounds("Menu", null), chinese.getStringBounds("Menu", null));
        assertEquals(ink(parent, "Menu"), ink(chinese, "Menu"));
    }
}
