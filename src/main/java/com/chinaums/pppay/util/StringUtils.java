package com.chinaums.pppay.util;

import com.chinaums.pppay.codec.Codec;
import com.chinaums.pppay.codec.CodecConfig;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text helpers, the SDK's environment flags, and the cipher for the values that PayStorage keeps.
 */
public final class StringUtils {
    /** The environment whose front settings EnvConfig loads; the manifest's CurrentEnvironment. */
    public static String currentEnvironment = "PROD";
    public static boolean sdkMode = false;

    private static final SecretKeySpec storageKey = new SecretKeySpec("pppay-storage-k1".getBytes(), "AES");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** AES under the storage key, then Codec; "" stays "". */
    public static String encrypt(String plain) {
        // Null and "" both give "" without touching the cipher.
        if (isEmpty(plain)) {
            return "";
        }
        try {
            return Codec.encode(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(CodecConfig.charset)));
        } catch (Exception e) {
            // An encryption failure is not hidden; it surfaces as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** The inverse of encrypt; text that does not decrypt comes back as it is. */
    public static String decrypt(String text) {
        if (isEmpty(text)) {
            return "";
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Codec.decode(text)), CodecConfig.charset);
        } catch (Exception e) {
            // Bad Base64, a wrong padding or any other failure returns the input unchanged, so
            // plain text passes through.
            return text;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // A new Cipher for each call, since a Cipher instance is not meant to be shared between
        // threads.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, storageKey);
        return cipher;
    }
}
