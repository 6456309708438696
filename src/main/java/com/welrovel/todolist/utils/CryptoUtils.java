package com.welrovel.todolist.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption of the speech service keys that the server sends encrypted with a 16-byte key
 * (AES-128, ECB mode, PKCS#5 padding).
 */
public class CryptoUtils {

    private CryptoUtils() {
    }

    /**
     * The decrypted bytes, empty when the data or key is unusable.
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        if (data == null || key == null) {
            // Null input gives the same empty result as a failed decryption, so callers cannot
            // tell them apart.
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // A key that is not a valid AES length, a wrong key or bad padding throws here, and
            // the result is an empty array.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
