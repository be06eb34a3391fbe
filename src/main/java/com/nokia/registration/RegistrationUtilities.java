/*
 * Static helpers: a short product hash, and a fixed layout for feeding registration fields to a
 * signature.
 */
package com.nokia.registration;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Signature;

public abstract class RegistrationUtilities
    implements RegistrationConstants
{
    
    /**
     * Throws even if reached through reflection, so no instance can exist.
     */
    private RegistrationUtilities(){ throw new Error("RegistrationUtilities"); }
    
    
    /**
     * Returns the first 7 bytes of the MD5 digest of the id's UTF-8 bytes, the length ProductKey
     * stores.
     */
    public static byte[] productHash(String pid)
        throws GeneralSecurityException, UnsupportedEncodingException
    {                                                
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(pid.getBytes("UTF-8"));
        byte[] subdigest = new byte[7];
        System.arraycopy(digest, 0, subdigest, 0, 7);
        return subdigest;
    }

        
    /**
     * Feeds uid, a zero byte, pid, a zero byte, then cid. A null field adds nothing but keeps its
     * separator, so null and empty strings give the same input, and no byte follows cid.
     */
    public static void update(Signature s, String uid, String pid, String cid)
        throws GeneralSecurityException, UnsupportedEncodingException
    {                
        // fields are separated by zero bytes
        if (uid != null)
        {            
            s.update(uid.getBytes("UTF-8")); 
        }
        
        s.update((byte)0);
        
        if (pid != null)
        {
            s.update(pid.getBytes("UTF-8"));
        }
        
        s.update((byte)0);
        
        if (cid != null)
        {
            s.update(cid.getBytes("UTF-8"));
        }
    }

}
