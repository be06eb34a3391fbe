package com.nokia.registration;

import com.nokia.wtk.util.ArrayUtils;
import com.nokia.wtk.util.BASE32;
import com.nokia.wtk.util.CRC16;
import com.nokia.wtk.util.StringUtils;
import com.nokia.wtk.util.Trace;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * This class represents a key given to a product. This object can be
 * constructed from an external, textual form of the key, or it can be created
 * by specifying the computer ID and product name separately.
 * <p>
 * The external representation consists of five groups of eight BASE32
 * characters separated by hyphens. The hyphens are only added for
 * readability; hyphens and whitespace are removed before the key is decoded.
 */

public final class ProductKey implements Serializable {
    /**
     * The offset of the CRC field.
     */
    private static final int CRC_OFFSET = 23;

    /**
     * The length of the binary formats of keys.
     */
    private static final int BINARY_SIZE = CRC_OFFSET + 2;

    /**
     * The length of external keys.
     */
    private static final int EXTERNAL_LENGTH = 40;

    /**
     * The product id associated with this key.
     */
    private String productId;

    /**
     * The MD5 hash of the product id.
     */
    private byte[] productHash;

    /**
     * The computer id.
     */
    private byte[] binaryComputerId;

    /**
     * The CRC16. This is lazy calculated.
     */
    private CRC16 crc16;


    /**
     * Creates a ProductKey from the given external form.
     *
     * @param externalKey
     *            the external key.
     * @throws ProductKeyException
     *             if the key argument is not a valid external key.
     */
    public ProductKey(String externalKey) throws ProductKeyException {
        // Remove spaces added for readability.
        String normalizedKey = StringUtils.replaceChars(externalKey, "- \t\n\f\r", "");

        // Length is checked only after hyphens and whitespace are stripped, so the 44-character
        // grouped form and the bare 40-character form are both accepted. Forty characters carry 40
        // × 5 = 200 bits, exactly the 25 bytes of the binary form.
        if (normalizedKey.length() < EXTERNAL_LENGTH) {
            throw new ProductKeyException(ProductKeyException.KEY_TOO_SHORT);
        }

        if (normalizedKey.length() > EXTERNAL_LENGTH) {
            throw new ProductKeyException(ProductKeyException.KEY_TOO_LONG);
        }

        // A decode failure is reported as invalid characters. A string that decodes but then fails
        // the length or CRC test surfaces as the exception thrown by initFromBinaryKey.
        try {
            initFromBinaryKey(BASE32.decode(normalizedKey));
        } catch (IOException e) {
            Trace.printStackTrace(e);

            throw new ProductKeyException(ProductKeyException.KEY_INVALID_CHARS);
        }
    }

    /**
     * Creates a ProductKey from the given product id and computer id.
     * <p>
     * The <code>computerId</code> should be created using MD5.
     *
     * @see java.security.MessageDigest
     *
     * @param productId
     *            the product id.
     * @param computerId
     *            the computer id, encoded with MD5.
     */
    public ProductKey(String productId, byte[] computerId) throws ProductKeyException, GeneralSecurityException,
            UnsupportedEncodingException {
        synchronized (this) {
            if (computerId.length != RegistrationConstants.COMPUTER_ID_SIZE) {
                throw new ProductKeyException(ProductKeyException.KEY_LENGTH_MISMATCH,
                        "Invalid computer id length: " + computerId.length + ", expected "
                                + RegistrationConstants.COMPUTER_ID_SIZE);
            }

            // This constructor stores only the hash, so getProductId returns null until
            // setProductId accepts a matching id.
            this.productHash = RegistrationUtilities.productHash(productId);
            // Arrays are cloned in and out so callers cannot alter a key after its length check.
            // The cached CRC depends on these bytes never changing.
            this.binaryComputerId = (byte [])computerId.clone();
        }
    }

    /**
     * Creates a ProductKey from the given product hash and computer id.
     *
     * @param productHash
     *            the product hash.
     * @param computerId
     *            the computer id.
     */
    public ProductKey(byte[] productHash, byte[] computerId) throws ProductKeyException {
        synchronized (this) {
            if (productHash.length != RegistrationConstants.PRODUCT_HASH_SIZE) {
                throw new ProductKeyException(ProductKeyException.KEY_LENGTH_MISMATCH,
                        "Invalid product hash length: " + productHash.length + ", expected "
                                + RegistrationConstants.PRODUCT_HASH_SIZE);
            }

            if (computerId.length != RegistrationConstants.COMPUTER_ID_SIZE) {
                throw new ProductKeyException(ProductKeyException.KEY_LENGTH_MISMATCH,
                        "Invalid computer id length: " + computerId.length + ", expected "
                                + RegistrationConstants.COMPUTER_ID_SIZE);
            }

            this.productHash = (byte [])productHash.clone();
            this.binaryComputerId = (byte [])computerId.clone();
        }
    }

    /**
     * Creates a ProductKey from the given binary form.
     *
     * @param binaryKey
     *            the binary key.
     * @throws ProductKeyException
     *             if the key argument is not a valid binary key.
     */
    public ProductKey(byte[] binaryKey) throws ProductKeyException {
        initFromBinaryKey(binaryKey);
    }

    /**
     * Performs the initialization of this object from a binary key.
     *
     * @param binaryKey
     *            the binary key.
     * @throws ProductKeyException
     *             if there is a error in the initialization.
     */
    private void initFromBinaryKey(byte [] binaryKey) throws ProductKeyException {
        // The binary layout is 7 bytes of product hash, then 16 bytes of computer id, then a
        // 2-byte CRC at offsets 23 and 24: 25 bytes in all.
        if (binaryKey.length != BINARY_SIZE) {
            throw new ProductKeyException(ProductKeyException.KEY_LENGTH_MISMATCH,
                    "Invalid binary product key length: " + binaryKey.length + ", expected " + BINARY_SIZE);
        }

        this.productHash = new byte[RegistrationConstants.PRODUCT_HASH_SIZE];

        System.arraycopy(binaryKey, 0, this.productHash, 0, RegistrationConstants.PRODUCT_HASH_SIZE);

        this.binaryComputerId = new byte[RegistrationConstants.COMPUTER_ID_SIZE];

        System
                .arraycopy(binaryKey, RegistrationConstants.PRODUCT_HASH_SIZE, this.binaryComputerId, 0,
                        RegistrationConstants.COMPUTER_ID_SIZE);

        // The CRC is computed from the two fields copied above, so the copies must come first.
        CRC16 crc = getCRC();

        // The high byte is at CRC_OFFSET and the low byte follows. toBinaryForm writes the same
        // order, so the two must change together. A mismatch in either byte rejects the key.
        if (crc.highByte() != binaryKey[CRC_OFFSET] || crc.lowByte() != binaryKey[CRC_OFFSET + 1]) {
            throw new ProductKeyException(ProductKeyException.KEY_CORRUPTED);
        }
    }

    /**
     * Lazy initializes the CRC16 and returns the calculated one.
     *
     * @return the calculated CRC16.
     */
    private CRC16 getCRC() {
        // Computed once and reused. This holds only because productHash and binaryComputerId are
        // never reassigned or modified after construction.
        if (this.crc16 == null) {
            this.crc16 = new CRC16();

            crc16.update(this.productHash);
            crc16.update(this.binaryComputerId);
        }

        return crc16;
    }

    /**
     * Gets the hash of the product id.
     *
     * @return the product hash.
     */
    public byte[] getProductHash() {
        synchronized (this) {
            return (byte [])this.productHash.clone();
        }
    }

    /**
     * Gets the computer id.
     *
     * @return the computer id.
     */
    public byte[] getComputerId() {
        synchronized (this) {
            return (byte [])this.binaryComputerId.clone();
        }
    }

    /**
     * Gets the product id that was set using
     * {@link #setProductId(String) setProductId}. If it was never set then
     * null will be returned.
     *
     * @return the product id, or null if it was never set.
     */
    public String getProductId() {
        return this.productId;
    }

    /**
     * Sets the product id of the key. If the product id does not match the
     * product id used in constructing the key (presumably by producing a
     * different hash of the supplied product id) then the parameter is not
     * saved and false is returned.
     *
     * @param productId
     *            the product id to set.
     * @return true if product id was verified, false otherwise.
     */
    public boolean setProductId(String productId) {
        if (verifyProductId(productId)) {
            this.productId = productId;

            return true;
        } else {
            return false;
        }
    }

    /**
     * Attempts to verify that the product id given is the same as the one used
     * to construct the key. This is done by hashing the passed in product id
     * and comparing it to the hash contained in the product key.
     *
     * @param productId
     *            the product id to verify.
     * @return true if product id can be verified to match the one used in
     *         construction, false otherwise.
     */
    public boolean verifyProductId(String productId) {
        try {
            // A null id makes getBytes throw, which is caught below, so null fails verification
            // instead of propagating.
            byte [] productHash = RegistrationUtilities.productHash(productId);

            return Arrays.equals(this.productHash, productHash);
        } catch (Exception e) {
            Trace.printStackTrace(e);

            return false;
        }
    }

    /**
     * Gets the binary form of this ProductKey.
     *
     * @return the binary form of this ProducKey.
     */
    public byte[] toBinaryForm() {
        // Rebuilt on every call, so the caller receives a new array it may modify.
        byte[] binary = new byte[BINARY_SIZE];

        System.arraycopy(this.productHash, 0, binary, 0, RegistrationConstants.PRODUCT_HASH_SIZE);

        System
                .arraycopy(this.binaryComputerId, 0, binary, RegistrationConstants.PRODUCT_HASH_SIZE,
                        RegistrationConstants.COMPUTER_ID_SIZE);

        CRC16 crc = getCRC();

        binary[CRC_OFFSET] = crc.highByte();
        binary[CRC_OFFSET + 1] = crc.lowByte();

        return binary;
    }

    /**
     * Gets the external form of this ProductKey.
     *
     * @return the external form of this ProductKey.
     */
    public String toExternalForm() {
        // The loops read 40 characters, so the encoded string must be at least that long. The
        // result is 44 characters: five groups of eight joined by four hyphens.
        String key = BASE32.encode(toBinaryForm());

        StringBuffer externalKey = new StringBuffer(EXTERNAL_LENGTH + 4); // Four
        // extra
        // characters
        // for
        // hyphens.

        for (int i = 0; i < 8; i++) {
            externalKey.append(key.charAt(i));
        }

        for (int i = 1; i < 5; i++) {
            externalKey.append('-');

            for (int j = 0; j < 8; j++) {
                externalKey.append(key.charAt((i * 8) + j));
            }
        }

        return externalKey.toString();
    }

    /**
     * Gets the external form of this ProductKey.
     *
     * @return the external form of this ProductKey.
     */
    public String toString() {
        return toExternalForm();
    }

    /**
     * Gets the hashCode for this ProductKey.
     *
     * @return the hash code.
     */
    public int hashCode() {
        // Hashes the full binary form. The CRC bytes derive from the other two fields, so keys
        // equal under equals always hash alike.
        return ArrayUtils.hashCode(toBinaryForm());
    }

    /**
     * Determines if this ProductKey is equal to another given object.
     *
     * @param obj
     *            the Object to compare to.
     * @return true if the Object is equal or false if it is not.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof ProductKey) {
            ProductKey key = (ProductKey)obj;

            // The product id string is not compared. Keys with the same hash and computer id are
            // equal whether or not setProductId was called.
            return Arrays.equals(this.productHash, key.productHash)
                    && Arrays.equals(this.binaryComputerId, key.binaryComputerId);
        } else {
            return false;
        }
    }
}
