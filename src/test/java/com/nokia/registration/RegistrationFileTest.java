/*
 * Checks that a product key built from a product id and a sixteen-byte computer id survives being
 * written as text and parsed back. It then checks that damaged keys are refused, each with its own
 * reason code: a changed character, a character outside the alphabet, a key too short and a key
 * too long. Finally it checks that a registration file keeps its user name, serial number and key,
 * and refuses a damaged key or a missing serial line.
 */
package com.nokia.registration;

import static org.junit.Assert.*;

import org.junit.Test;

/** Product keys and registration files: parsing and the CRC check. */
public class RegistrationFileTest {

    private static final String PID = "Nokia Series 40 Theme Studio 2.2";
    /**
     * The key must carry these sixteen bytes unchanged: productKeyRoundTrip compares them with
     * getComputerId of the parsed key.
     */
    private static final byte[] CID = {
        0x10, 0x21, 0x32, 0x43, 0x54, 0x65, 0x76, (byte)0x87,
        (byte)0x98, (byte)0xa9, (byte)0xba, (byte)0xcb, (byte)0xdc, (byte)0xed, (byte)0xfe, 0x0f };

    private static ProductKey key() throws Exception {
        return new ProductKey(PID, CID);
    }

    /** The key text with one character changed. */
    private static String corrupt(String text, int i) {
        // Changing a character to Q, or to R when it already is Q, always changes the text and
        // stays inside the key alphabet; for example, a key starting "ABCD" becomes "QBCD" at
        // index 0.
        char c = text.charAt(i);
        return text.substring(0, i) + (c == 'Q' ? 'R' : 'Q') + text.substring(i + 1);
    }

    /**
     * Returns the reason code of the ProductKeyException that parsing throws; if the text parses,
     * the test fails, and the return of 0 only satisfies the compiler.
     */
    private static int reason(String text) {
        try {
            new ProductKey(text);
        } catch (ProductKeyException x) {
            return x.getReason();
        }
        fail("accepted: " + text);
        return 0;
    }

    @Test
    public void productKeyRoundTrip() throws Exception {
        String text = key().toExternalForm();
        // Five groups of eight characters from A-Z and 2-7, joined by hyphens, make 44 characters:
        // the groups start at 0, 9, 18, 27 and 36.
        assertTrue(text, text.matches("([A-Z2-7]{8}-){4}[A-Z2-7]{8}"));
        // Parsing must ignore the surrounding spaces and accept line breaks where the hyphens
        // were.
        ProductKey parsed = new ProductKey(" " + text.replace('-', '\n') + " ");
        assertEquals(key(), parsed);
        assertArrayEquals(CID, parsed.getComputerId());
        assertTrue(parsed.verifyProductId(PID));
        assertFalse(parsed.verifyProductId(PID + " beta"));
    }

    @Test
    public void badProductKeys() throws Exception {
        String text = key().toExternalForm();
        // Indexes 0, 11, 22 and 43 fall in the first, second, third and last groups, with 43 being
        // the final character; each change stays inside the alphabet, so it must be reported as
        // corruption.
        for (int i : new int[] { 0, 11, 22, 43 }) {
            assertEquals(ProductKeyException.KEY_CORRUPTED, reason(corrupt(text, i)));
        }
        // A 1 is outside A-Z and 2-7, so the reason is invalid characters rather than corruption.
        assertEquals(ProductKeyException.KEY_INVALID_CHARS, reason("1" + text.substring(1)));
        // The first 40 characters end partway through the fifth group, which starts at 36.
        assertEquals(ProductKeyException.KEY_TOO_SHORT, reason(text.substring(0, 40)));
        assertEquals(ProductKeyException.KEY_TOO_LONG, reason(text + "A"));
    }

    @Test
    public void registrationFileRoundTripAndChecks() throws Exception {
        RegistrationFile out = new RegistrationFile();
        out.setUserName("Jane Doe");
        out.setSerialNumber("SERIAL-1234");
        out.setProductKey(key());
        out.setProductName(PID);
        String text = out.toString();

        RegistrationFile in = new RegistrationFile(text);
        assertEquals("Jane Doe", in.getUserName());
        assertEquals("SERIAL-1234", in.getSerialNumber());
        assertEquals(key(), in.getProductKey());

        String keyText = key().toExternalForm();
        try {
            // Index 20 is in the third group; the file constructor must pass on the key's own
            // KEY_CORRUPTED reason.
            new RegistrationFile(text.replace(keyText, corrupt(keyText, 20)));
            fail("corrupted key accepted");
        } catch (ProductKeyException x) {
            assertEquals(ProductKeyException.KEY_CORRUPTED, x.getReason());
        }
        try {
            // The multiline pattern blanks just the Serial-Number line and leaves the rest of the
            // file as it was.
            new RegistrationFile(text.replaceAll("(?m)^Serial-Number=.*$", ""));
            fail("file without serial number accepted");
        } catch (RegistrationFileFormatException x) {
            // expected
        }
    }
}
