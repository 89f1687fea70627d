// Stand-in for the YY statistics SDK's crypto helper (outside code, not served here): hash is the
// MD5 hex digest; encrypt/decrypt are AES (CBC, random IV in front) under a key made from the MD5
// of the given key string, as Base64 text.
package com.yy.hiidostatis.inner.util.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypted text carries its own IV, so decrypting needs only that text and the same key string;
 * input that decodes to 16 bytes or fewer is refused before any cipher runs, and the 16-byte MD5
 * digest makes an AES-128 key.
 */
public final class CryptoUtil {
    private static final String AES = "AES/CBC/PKCS5Padding";
    private static final int IV_LEN = 16;

    private CryptoUtil() {
    }

    public static String hash(String text) throws Exception {
        byte[] d = md5(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(d.length * 2);
        for (byte b : d) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String encrypt(String text, String key) throws Exception {
        byte[] iv = new byte[IV_LEN];
        new SecureRandom().nextBytes(iv);
        Cipher c = Cipher.getInstance(AES);
        c.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
        byte[] body = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[IV_LEN + body.length];
        System.arraycopy(iv, 0, all, 0, IV_LEN);
        System.arraycopy(body, 0, all, IV_LEN, body.length);
        return Base64.encodeToString(all, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key) throws Exception {
        byte[] all = Base64.decode(text, Base64.NO_WRAP);
        if (all.length <= IV_LEN) {
            throw new IllegalArgumentException("too short to decrypt");
        }
        Cipher c = Cipher.getInstance(AES);
        c.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(all, 0, IV_LEN));
        return new String(c.doFinal(all, IV_LEN, all.length - IV_LEN), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec keyOf(String key) throws Exception {
        return new SecretKeySpec(md5(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    private static byte[] md5(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }
}
