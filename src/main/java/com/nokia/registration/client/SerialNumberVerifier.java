package com.nokia.registration.client;

import com.nokia.registration.RegistrationConstants;
import com.nokia.registration.RegistrationUtilities;
import com.nokia.wtk.util.BASE32;
import com.nokia.wtk.util.Trace;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Signature;

/**
 * This class verifies the serial number that an end user receives
 * when his software product is purchased. The serial number is a
 * BASE32-encoded SHA1withDSA signature over the user id, product id
 * and computer id, checked against the registration public key.
 */
abstract class SerialNumberVerifier
  implements RegistrationConstants
{
    /**
     * The class is abstract and its constructor private and throwing, so it has no instances; it
     * offers static methods only.
     */
    private SerialNumberVerifier()
    {
        throw new Error("SerialNumberVerifier");
    }

    /**
     * Verifies a given serial number against a given user id (uid), product
     * id (pid), and computer id (cid).
     *
     * @param sn the serial number to check
     * @param uid the user id of the intended recipient
     * @param pid the product id of the product being checked
     * @param cid the computer id of the intended recipient
     * @return true if serial number is valid, otherwise false
     */
    public static boolean verify(String sn, String uid, String pid, byte[] cid)
    {
        // The byte cid is turned into its BASE32 string, and the signature covers that string, not
        // the raw bytes.
        return verify(sn, uid, pid, BASE32.encode(cid, false));
    }

    /**
     * Verifies a given serial number against a given user id (uid), product
     * id (pid), and computer id (cid).
     *
     * @param sn the serial number to check
     * @param uid the user id of the intended recipient
     * @param pid the product id of the product being checked
     * @param cid the computer id of the intended recipient
     * @return true if serial number is valid, otherwise false
     */
    public static boolean verify(String sn, String uid, String pid, String cid)
    {
        // A null or empty serial number fails before any cryptographic work.
        if (sn == null || sn.length() == 0)
            return false;
        try
        {
            Signature dsa = Signature.getInstance("SHA1withDSA");
            dsa.initVerify(RegistrationPublicKey.getPublicKey());
            // uid, pid and cid must be fed in the same order used when the signature was made.
            RegistrationUtilities.update(dsa, uid, pid, cid);
            // Bad BASE32 or signature bytes end in the silent catches below and return false. Any
            // other Throwable is traced and also returns false.
            return dsa.verify(BASE32.decode(sn));
        }
        catch (IOException x)
        {
            // Malformed serial number input.
        }
        catch (GeneralSecurityException x)
        {
            // Malformed serial number input.
        }
        catch (Throwable z)
        {
            Trace.printStackTrace(z);
        }
        return false;
    }
}
