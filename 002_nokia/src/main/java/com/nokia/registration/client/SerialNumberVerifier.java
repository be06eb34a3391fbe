package com.nokia.registration.client;

import com.nokia.registration.RegistrationConstants;
import com.nokia.registration.RegistrationUtilities;
import com.nokia.wtk.util.BASE32;
import com.nokia.wtk.util.Trace;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Signature;

/**
 * A serial number verifier. This utility class verifies serial numbers.
 *
 */

abstract class SerialNumberVerifier implements RegistrationConstants {
    /**
     * Creates a new SerialNumberVerifier.
     */
    private SerialNumberVerifier() {
        // Throwing keeps this class uninstantiable, even through reflection.
        throw new Error("SerialNumberVerifier");
    }

    /**
     * Verifies the serial number using the Digital Signature Algorithm (DSA).
     * <p>
     * This method verifies <code>serialNumber</code> based on the supplied
     * <code>userName</code>, <code>productId</code>, and
     * <code>computerId</code>. An invalid serial number, which would fail
     * this verification process, can also occur from altering one or more of
     * the three parameters after generating the serial number.
     * <p>
     * This method requires that the registration public key is accessible
     * on the client.
     *
     * @param serialNumber
     *            the serial number to be verified.
     * @param userName
     *            the user name used in the verification process.
     * @param productId
     *            the product id used in the verification process.
     * @param computerId
     *            the computer Id used in the verification process.
     * @return a boolean value indicating if the verification process succeeded.
     */
    public static boolean verify(String serialNumber, String userName, String productId,
            byte[] computerId) {
        // The binary id is turned into the same BASE32 text used in the registration URL, so the
        // signed data is built from that string form.
        return verify(serialNumber, userName, productId,
                BASE32.encode(computerId, false));
    }

    /**
     * Verifies the serial number using the Digital Signature Algorithm (DSA).
     * <p>
     * This method verifies <code>serialNumber</code> based on the supplied
     * <code>userName</code>, <code>productId</code>, and
     * <code>computerId</code>. An invalid serial number, which would fail
     * this verification process, can also occur from altering one or more of
     * the three parameters after generating the serial number.
     * <p>
     * This method requires that the registration public key is accessible
     * on the client.
     *
     * @param serialNumber
     *            the serial number to be verified.
     * @param userName
     *            the user name used in the verification process.
     * @param productId
     *            the product id used in the verification process.
     * @param computerId
     *            the computer Id used in the verification process.
     * @return a boolean value indicating if the verification process succeeded.
     */
    public static boolean verify(String serialNumber, String userName, String productId,
            String computerId) {
        // Null or empty serials fail at once, without loading the public key.
        if (serialNumber == null || serialNumber.length() == 0) {
            return false;
        }

        try {
            Signature signature = Signature
                    .getInstance(RegistrationConstants.SIGNATURE_ALGORITHM);

            signature.initVerify(RegistrationPublicKey.getPublicKey());

            // Fields go in the layout fixed by RegistrationUtilities.update. Any difference in
            // order, separators or encoding fails verification.
            RegistrationUtilities.update(signature, userName, productId,
                    computerId);

            // The serial number is the BASE32 text of the signature. Characters that BASE32 cannot
            // decode throw IOException, which is reported as false.
            return signature.verify(BASE32.decode(serialNumber));
        } catch (IOException e) {
            return false;
        } catch (GeneralSecurityException e) {
            return false;
        } catch (Throwable t) {
            Trace.printStackTrace(t);

            return false;
        }
    }
}
