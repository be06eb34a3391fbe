/*
 * NOTE: This class would hold Nokia's registration public key, the DSA key
 * that checks serial numbers (SHA1withDSA signatures made with Nokia's
 * private key). That key can't be had, and none may be made up in its place,
 * so getPublicKey() always fails: no serial number ever verifies and the
 * product stays unregistered.
 */
package com.nokia.registration.client;

import java.security.GeneralSecurityException;
import java.security.KeyException;
import java.security.PublicKey;

/**
 * Provides the public key against which serial numbers are verified.
 */
abstract class RegistrationPublicKey
{
    private RegistrationPublicKey()
    {
        throw new Error("RegistrationPublicKey");
    }

    /**
     * Returns the registration public key.
     *
     * @throws GeneralSecurityException always: the key is not available
     */
    static PublicKey getPublicKey() throws GeneralSecurityException
    {
        throw new KeyException("the registration public key is not available");
    }
}
