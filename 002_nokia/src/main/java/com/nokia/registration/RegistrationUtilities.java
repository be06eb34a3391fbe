package com.nokia.registration;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Signature;

/**
 * Implements some utilities for registration.
 *
 */

public abstract class RegistrationUtilities implements RegistrationConstants {
    /**
     * Creates a new RegistrationUtilities. Not used.
     */
    private RegistrationUtilities() {
        // Throwing here means even reflective instantiation yields no instance.
        throw new Error("RegistrationUtilities");
    }

    /**
     * Gets the hash for a product id. The computed hash is shortened to
     * PRODUCT_HASH_SIZE bytes.
     *
     * @param productId
     *            the product id.
     * @return the product hash.
     */
    public static byte[] productHash(String productId) throws GeneralSecurityException, UnsupportedEncodingException {
        // MD5 yields 16 bytes and only the first PRODUCT_HASH_SIZE (7) are kept, so that constant
        // must not exceed 16. A null id throws NullPointerException.
        byte [] hash = MessageDigest.getInstance(DIGEST_ALGORITHM)
                .digest(productId.getBytes(CHAR_TO_BYTE_ENCODING));

        byte [] productHash = new byte[PRODUCT_HASH_SIZE];
        System.arraycopy(hash, 0, productHash, 0, PRODUCT_HASH_SIZE);

        return productHash;
    }

    /**
     * Updated the signature. The three strings are encoded and then appended
     * using a single zero byte as a separator.
     *
     * @param signature
     *            the Signature to update.
     * @param userName
     *            the user name.
     * @param productId
     *            the product id.
     * @param computerId
     *            the computer id.
     */
    public static void update(Signature signature, String userName,
            String productId, String computerId)
            throws GeneralSecurityException, UnsupportedEncodingException {
        // The zero separators keep field boundaries apart, so "ab","c" and "a","bc" sign
        // differently. A null field adds no bytes and signs the same as an empty string. The
        // signing side must feed the same order and encoding.
        if (userName != null) {
            signature.update(userName.getBytes(CHAR_TO_BYTE_ENCODING));
        }

        signature.update((byte)0);

        if (productId != null) {
            signature.update(productId.getBytes(CHAR_TO_BYTE_ENCODING));
        }

        signature.update((byte)0);

        if (computerId != null) {
            signature.update(computerId.getBytes(CHAR_TO_BYTE_ENCODING));
        }
    }
}
