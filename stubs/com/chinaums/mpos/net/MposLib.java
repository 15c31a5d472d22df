// Replacement for the payment front's native crypto library (not served), on the JDK's crypto:
// the calls that PacketEncoder makes.
package com.chinaums.mpos.net;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MposLib {
    /** The 16-byte AES key derived from the key string: the first half of its SHA-256. */
    public static byte[] a(String keystring) {
        return Arrays.copyOfRange(sha256(keystring), 0, 16);
    }

    /** The 16-byte IV derived from the key string: the second half of its SHA-256. */
    public static byte[] b(String keystring) {
        return Arrays.copyOfRange(sha256(keystring), 16, 32);
    }

    /** AES encryption of content under key. */
    public static byte[] a(byte[] content, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(content);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** HMAC-SHA256 of data keyed by the IV. */
    public static byte[] c(byte[] data, byte[] iv) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(iv, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** RSA (PKCS#1) encryption with the public key of modulus n and exponent e, both hex. */
    public static byte[] a(byte[] bytes, String n, String e, int modLen) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(new BigInteger(n, 16), new BigInteger(e, 16)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(bytes);
        } catch (GeneralSecurityException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
