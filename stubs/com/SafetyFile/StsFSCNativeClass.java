// Stand-in for com.SafetyFile.StsFSCNativeClass, a native file-decryption helper with no public
// artifact. Its own cipher is not recovered; this one does working decryption with a scheme any
// producer of the files (such as the server stand-in) can follow: AES/CBC/PKCS5Padding, the key
// being the SHA-256 of the key text's UTF-8 bytes, and the first 16 bytes of the data the IV.
package com.SafetyFile;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StsFSCNativeClass {

    /** Decrypts the first length bytes of data with key; null when they do not decrypt. */
    public static byte[] getDeCryptData(byte[] data, int length, String key) {
        if (data == null || length < 16 || length > data.length || key == null) {
            return null;
        }
        try {
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(Arrays.copyOf(data, 16)));
            return cipher.doFinal(data, 16, length - 16);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
