/*
 * Checks that NativeSupport.getInstance gives a service backed by the native toolsup library, that
 * the service reads the same PATH as the JVM, gives null for the registry value asked, and stores,
 * reports and deletes the toolkit port.
 */
package com.nokia.wtk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NativeSupportTest {

    @Test
    public void getInstanceGivesAWorkingServiceThroughTheNativeLibrary() {
        NativeService service = NativeSupport.getInstance();
        assertNotNull("toolsup not loaded", service);
        assertEquals(System.getenv("PATH"), service.getenv("PATH"));
        assertNull(service.getRegistryStrValue("SOFTWARE\\JavaSoft\\Java Runtime Environment", "CurrentVersion"));
        service.setToolkitPort(4711, NativeService.APP_TOOLKIT);
        assertEquals(4711, service.getToolkitPort());
        // A delete naming a port other than the stored one returns false and keeps 4711; the
        // matching delete returns true and getToolkitPort then gives 0.
        assertFalse(service.deleteToolkitPort(4712, NativeService.APP_TOOLKIT));
        assertTrue(service.deleteToolkitPort(4711, NativeService.APP_TOOLKIT));
        assertEquals(0, service.getToolkitPort());
    }
}
