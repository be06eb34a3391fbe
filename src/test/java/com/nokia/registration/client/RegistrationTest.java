package com.nokia.registration.client;

import static org.junit.Assert.*;

import com.nokia.wtk.util.BASE32;

import org.junit.Test;

/** Without Nokia's native registration library the product is unregistered. */
public class RegistrationTest {

    @Test
    public void expiredAndNoSerialVerifies() {
        Registration reg = new Registration("Nokia Series 40 Theme Studio 2.2");
        // With the native library absent, a new Registration reports EXPIRED and is not
        // registered.
        assertEquals(ProductStatus.EXPIRED, reg.getProductStatus());
        assertFalse(reg.isRegistered());
        // the registration public key can't be had, so no serial number verifies
        assertFalse(reg.verifySerialNumber(BASE32.encode(new byte[46]), "Jane Doe"));
    }
}
