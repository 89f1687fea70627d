/*
 * Loads an entire raw resource into memory as a byte array, copying it in 8 KB chunks.
 */
package com.zaltenex.ghost.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class RawResourceUtils {

    private RawResourceUtils() {
    }

    /** raw 资源的全部字节；读不出时为 null。 */
    public static byte[] read(Context context, int rawId) {
        // Exceptions thrown while opening the resource are also caught below. These include
        // Resources.NotFoundException for an unknown id and a NullPointerException for a null
        // context, and both yield null.
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The stream is closed by the try-with-resources block after this array is produced.
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
