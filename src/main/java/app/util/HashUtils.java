/*
 * Every digest runs through one MD5 helper, which gets a fresh MessageDigest on each call so no
 * digest state is shared between threads, and through one hex encoder. Text is hashed as its UTF-8
 * bytes. The encrypt, encode, digest and toKey aliases give exactly the result of hash, so values
 * made through different names match.
 */
package app.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex characters. They serve as cache keys (Volley image cache, cover
 * thumbnails), request signatures and tokens, password digests and file names.
 */
public class HashUtils {

    public static String hash(String text) {
        return toHex(md5().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String encrypt(String text) {
        return hash(text);
    }

    public static String encode(String text) {
        return hash(text);
    }

    public static String digest(String text) {
        return hash(text);
    }

    public static String toKey(String text) {
        return hash(text);
    }

    /**
     * Digest of the file's bytes; null when the file can't be read.
     */
    public static String encodeFile(File file) {
        MessageDigest md = md5();
        // The file is read in 8 KB chunks, so a large file is never held in memory whole.
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return toHex(md.digest());
    }

    /**
     * Signs the text like hash and writes the signature to the log.
     */
    public static String logSign(String text) {
        String sign = hash(text);
        Log.d("HashUtils", "sign: " + sign);
        return sign;
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is rethrown
            // unchecked so callers need not handle the checked exception.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble comes first, and & 0xF drops the sign extension, so byte 0xA3 gives
            // "a3"; forDigit yields lower-case letters.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
