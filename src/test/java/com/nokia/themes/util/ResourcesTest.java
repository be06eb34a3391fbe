/*
 * Reads numbered entries of a class's resource file as string, char, int and image, and checks how
 * the default locale picks a language variant. Each test sets the default locale, and @After
 * restores the one captured at class load, because Locale.setDefault affects the whole JVM.
 */
package com.nokia.themes.util;

import static org.junit.Assert.*;

import java.awt.Image;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/** Class resources read from resources/ResourcesTest.xml beside this class. */
public class ResourcesTest {

    private static final Class C = ResourcesTest.class;
    /**
     * Captured once, when the class is initialised, before any test changes it.
     */
    private static final Locale SAVED = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(SAVED);
    }

    @Test
    public void entriesOfEachType() {
        Locale.setDefault(Locale.ENGLISH);
        assertEquals("Save", Resources.getString(C, 1));
        assertEquals('<', Resources.getChar(C, 2));
        assertEquals(100, Resources.getInt(C, 3));
        Image image = Resources.getImage(C, 4);
        assertEquals(2, image.getWidth(null));
        assertEquals(3, image.getHeight(null));
        assertTrue(Resources.hasResource(C, 1));
        // For a missing id, hasResource is false, getString gives null and getInt returns the
        // supplied default.
        assertFalse(Resources.hasResource(C, 99));
        assertNull(Resources.getString(C, 99));
        assertEquals(7, Resources.getInt(C, 99, 7));
    }

    @Test
    public void languageFallback() {
        Locale.setDefault(new Locale("es"));
        // Spanish has its own values for entries 1 and 3.
        assertEquals("Guardar", Resources.getString(C, 1));
        assertEquals(200, Resources.getInt(C, 3));
        Locale.setDefault(new Locale("fi"));
        assertEquals("Avaa", Resources.getString(C, 5));
        // no value in the language: the entry's value, or the lang="default" one
        Locale.setDefault(Locale.FRENCH);
        // French has no values, so every lookup falls back.
        assertEquals("Save", Resources.getString(C, 1));
        assertEquals(100, Resources.getInt(C, 3));
        assertEquals("Open", Resources.getString(C, 5));
    }
}
