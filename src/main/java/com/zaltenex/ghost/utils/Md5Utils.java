/*
 * Computes MD5 digests as lowercase hexadecimal strings, either of a UTF-8 string or of a file's
 * bytes streamed in 8 KB chunks. A fresh MessageDigest is obtained for each call, so concurrent
 * callers never share digest state.
 */
package com.zaltenex.ghost.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {

    private Md5Utils() {
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a digest the platform is required to provide. A missing provider is treated
            // as a broken runtime and rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, so a 16-byte MD5 digest becomes 32 characters.
     * For example, byte 0xAB (-85 signed) gives (b >> 4) & 0xf = 0xa and b & 0xf = 0xb, which is
     * "ab". The masks remove the sign extension.
     */
    static String hex(byte[] d) {
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static String md5(String text) {
        // A null text throws NullPointerException at getBytes.
        return hex(md5().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** 文件内容的 MD5（小写十六进制）；读不出时为 null。 */
    public static String getFileMd5(String path) {
        MessageDigest md = md5();
        // A path that cannot be opened also ends in the IOException catch and yields null.
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return hex(md.digest());
    }
}
