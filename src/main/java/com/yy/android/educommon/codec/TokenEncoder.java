/*
 * Computes MD5 digests as 32-character lowercase hex, either of a string's UTF-8 bytes or of a
 * file streamed in 8 KB chunks. Both paths share md5(), which creates a fresh MessageDigest per
 * call, so concurrent callers never share digest state. Both also share toHex, which turns each
 * byte into two hex digits.
 */
package com.yy.android.educommon.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（小写十六进制）：字符串的 token、文件的校验值。
 */
public final class TokenEncoder {

    private TokenEncoder() {
    }

    public static String encode(String text) {
        MessageDigest md = md5();
        return toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** 文件的 MD5；文件读不出时为 null。 */
    public static String getFileMd5(String path) {
        MessageDigest md = md5();
        // Any read failure, including a missing file, returns null instead of throwing. The digest
        // is computed after the try, so it is never returned for partial data.
        try (InputStream in = new FileInputStream(new File(path))) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, and the loop stops on any value that is not above
            // zero.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return toHex(md.digest());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on the Java platform, so this branch is
            // not expected to run.
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
