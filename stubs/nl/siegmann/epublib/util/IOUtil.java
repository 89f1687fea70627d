/*
 * Stand-in for the epublib fork's IOUtil: copies a stream's UTF-8 text to a writer.
 */
package nl.siegmann.epublib.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public final class IOUtil {
    private IOUtil() {
    }

    public static int copy(InputStream in, Writer out) throws IOException {
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        char[] buf = new char[4096];
        int total = 0, n;
        while ((n = reader.read(buf)) > 0) {
            out.write(buf, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }
}
