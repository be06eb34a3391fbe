/*
 * Holds a registration key made of a 7-byte product hash and a 16-byte computer id, protected by a
 * 2-byte CRC16. It converts the key between three forms: the two parts, a 25-byte binary array,
 * and a 40-character text shown as five dash-separated groups. The text constructor strips
 * separators and decodes BASE32 into the binary form, and initFromBinaryKey splits that form and
 * checks the CRC. toBinaryForm and toExternalForm run the reverse path. A product id can be
 * attached later, but only if its hash matches the stored one.
 */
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

public final class ProductKey
    implements Serializable
{
                                        
    /**
     * Index of the CRC high byte. The low byte follows at 24, after 7 hash bytes at 0..6 and 16
     * computer id bytes at 7..22.
     */
    private static final int CRC_OFFSET = 23;

    /**
     * 7 hash bytes plus 16 computer id bytes plus 2 CRC bytes.
     */
    private static final int BINARY_SIZE = 25;

    /**
     * Length of the BASE32 text without dashes: 25 bytes are 200 bits, which at five bits per
     * character is 40 characters.
     */
    private static final int EXTERNAL_LENGTH = 40;

    /**
     * Null until setProductId accepts an id, since no constructor sets it; equals and hashCode
     * ignore it.
     */
    private String productId;

    private byte[] productHash;

    private byte[] binaryComputerId;

    /**
     * Cached by getCRC. The two arrays it covers are never changed after construction, so the
     * cached value stays valid.
     */
    private CRC16 crc16;


    /**
     * Dashes and whitespace are removed first, so the dashed output of toExternalForm is accepted
     * as input. Length is checked before decoding, and a decode yielding anything but 25 bytes
     * fails in initFromBinaryKey with KEY_LENGTH_MISMATCH.
     */
    public ProductKey(String text) throws ProductKeyException
    {
        text = StringUtils.replaceChars(text, "- \t\n\f\r", "");
        
        if (text.length() < EXTERNAL_LENGTH) throw new ProductKeyException(
            ProductKeyException.KEY_TOO_SHORT);
        
        if (text.length() > EXTERNAL_LENGTH) throw new ProductKeyException(
            ProductKeyException.KEY_TOO_LONG);
        
        try {
            initFromBinaryKey(BASE32.decode(text));
        }
        catch (IOException x){ 
            Trace.printStackTrace(x);
            // Any BASE32 decoding error is reported as invalid characters.
            throw new ProductKeyException(ProductKeyException.KEY_INVALID_CHARS);
        }
    }

    
    /**
     * Only the 7-byte hash of the id is kept, so getProductId returns null until setProductId is
     * called. The computer id is cloned so later changes by the caller do not alter the key.
     */
    public ProductKey(String prodId, byte[] binaryCompId)
        throws ProductKeyException, GeneralSecurityException, UnsupportedEncodingException
    {        
        if (binaryCompId.length != 16) 
            throw new ProductKeyException(ProductKeyException.KEY_LENGTH_MISMATCH,                            
                                            "Invalid computer id length: " + binaryCompId.length +
                                            ", expected " + 16);
        
        productHash = RegistrationUtilities.productHash(prodId);
        binaryComputerId = (byte[])binaryCompId.clone();
    }
    
    
    /**
     * Both arrays are length-checked and cloned. No CRC is checked here; it is computed when the
     * binary form is built.
     */
    public ProductKey(byte[] prodHash, byte[] binaryCompId)
        throws ProductKeyException
    {        
        if (prodHash.length != 7) 
            throw new ProductKeyException(ProductKeyException.KEY_LENGTH_MISMATCH,                            
                                            "Invalid product hash length: " + prodHash.length + 
                                            ", expected " + 7);
        
        if (binaryCompId.length != 16) 
            throw new ProductKeyException(ProductKeyException.KEY_LENGTH_MISMATCH,                            
                                            "Invalid computer id length: " + binaryCompId.length +
                                            ", expected " + 16);
        
        productHash = (byte[])prodHash.clone();
        binaryComputerId = (byte[])binaryCompId.clone();
    }
    

    public ProductKey(byte[] binaryKey) throws ProductKeyException
    {
        initFromBinaryKey(binaryKey);
    }
    

    private void initFromBinaryKey(byte[] binaryKey) throws ProductKeyException
    {        
        // The text constructor already enforces 40 characters, but callers passing raw bytes reach
        // this check directly.
        if (binaryKey.length != BINARY_SIZE) 
            throw new ProductKeyException(ProductKeyException.KEY_LENGTH_MISMATCH, 
                                        "Invalid binary product key length: " + binaryKey.length +
                                        ", expected " + BINARY_SIZE);
            
        productHash = new byte[7];
        System.arraycopy(binaryKey, 0, productHash, 0, 7);
        binaryComputerId = new byte[16];        
        System.arraycopy(binaryKey, 7, binaryComputerId, 0,
                            16);

        // Recomputes the CRC over bytes 0..22 and compares it with the stored bytes 23 and 24, in
        // high-then-low order.
        CRC16 crc = getCRC();
                
        if (crc.highByte() != binaryKey[CRC_OFFSET] || 
            crc.lowByte() != binaryKey[CRC_OFFSET+1])
        {
            throw new ProductKeyException(ProductKeyException.KEY_CORRUPTED);                
        }        
    }
     
    
    private CRC16 getCRC()
    {        
        if (crc16 == null) 
        {
            crc16 = new CRC16();
            crc16.update(productHash);
            crc16.update(binaryComputerId);
        }
        return crc16; 
    }

        
    public byte[] getProductHash()
    {
        // Returns a copy so callers cannot change the key or make the cached CRC stale.
        return (byte[])productHash.clone();
    }

    
    public byte[] getComputerId()
    {
        return (byte[])binaryComputerId.clone();    
    }

    
    public String getProductId()
    {
        return productId;
    }
    
    
    /**
     * On a mismatch the previously set id, or null, is kept.
     */
    public boolean setProductId(String pid)
    {
        if (verifyProductId(pid))
        {
            productId = pid;
            return true;            
        }
        else
        {
            return false;
        }
    }
    
    
    /**
     * Any exception is logged and treated as a mismatch, including the NullPointerException from a
     * null id.
     */
    public boolean verifyProductId(String pid)
    {
        try
        {
            byte[] hash = RegistrationUtilities.productHash(pid);            
            return Arrays.equals(productHash, hash);
        }
        catch (Exception x)
        {
            Trace.printStackTrace(x);
            return false;
        }        
    }
    

    public byte[] toBinaryForm()
    {
        byte[] bytes = new byte[BINARY_SIZE];
        System.arraycopy(productHash, 0, bytes, 0, 7);
        System.arraycopy(binaryComputerId, 0, bytes, 7, 16);
        
        CRC16 crc = getCRC();
        bytes[CRC_OFFSET] = crc.highByte();
        bytes[CRC_OFFSET+1] = crc.lowByte();
        
        return bytes;                    
    }
        
        
    /**
     * Reads characters 0..39 of the encoding and yields 44 characters. Group j is characters j*8
     * to j*8+7, so the second group after the first dash is characters 8 to 15.
     */
    public String toExternalForm()
    {
        String s = BASE32.encode(toBinaryForm());
        StringBuffer buf = new StringBuffer(EXTERNAL_LENGTH + 4);
        int i;
        int j;
        
        // five groups of eight characters separated by dashes
        for (i = 0; i < 8; i++) buf.append(s.charAt(i));
        
        for (j = 1; j < 5; j++)
        {
            buf.append('-');
            for (i = 0; i < 8; i++) buf.append(s.charAt(j*8 + i));
        }
        
        return buf.toString();
    }
    
    
    public String toString()
    {
        return toExternalForm();
    }


    /**
     * The binary form depends only on the hash and computer id, because the CRC is derived from
     * them, so this agrees with equals.
     */
    public int hashCode()
    {
        return ArrayUtils.hashCode(toBinaryForm());
    }
    
    
    /**
     * Only the hash and computer id are compared, so keys with different attached product ids are
     * equal.
     */
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }        
        if (obj instanceof ProductKey)
        {
            ProductKey that = (ProductKey)obj;
            return Arrays.equals(this.productHash, that.productHash) &&
                    Arrays.equals(this.binaryComputerId, that.binaryComputerId);
        }        
        return false;
    }
    
}
