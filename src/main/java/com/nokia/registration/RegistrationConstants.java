/*
 * Sizes, URL parameter names and algorithm names shared by the registration classes.
 */
package com.nokia.registration;

/**
 * This defines some of the constants used for registration.
 *
 */

public interface RegistrationConstants {
    /**
     * A binary ProductKey is the 7-byte product hash (a cut-down MD5), then the 16-byte computer
     * id, then a 2-byte CRC at offset 23.
     */
    public final static int PRODUCT_HASH_SIZE = 7;
    public final static int COMPUTER_ID_SIZE = 16;
    public final static String DEFAULT_REGISTRATION_URL = "http://registration.example/license"; // Base

    public final static String URL_PRODUCT_ID_PARAM = "pid"; // Product ID
    // parameter
    public final static String URL_COMPUTER_ID_PARAM = "cid"; // Computer ID
    // parameter

    public final static String CHAR_TO_BYTE_ENCODING = "UTF-8";
    public final static String RNG_ALGORITHM = "SHA1PRNG";
    public final static String KEY_GENERATION_ALGORITHM = "DSA";
    public final static String DIGEST_ALGORITHM = "MD5";
    /**
     * Serial numbers are checked as signatures over user name, product id and computer id.
     */
    public final static String SIGNATURE_ALGORITHM = "SHA1withDSA";
    public final static String PKCS8_KEY_FORMAT = "PKCS#8";
    public final static String X509_KEY_FORMAT = "X.509";

}
