/*
 * Stand-in for the epublib fork's Resource: one file inside an EPUB, read lazily. It knows the
 * EPUB's path, its zip entry name (href, relative to the zip root) and size; its bytes are read
 * from the zip on the first getInputStream() and kept until close().
 */
package nl.siegmann.epublib.domain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Resource {
    private final String href;
    private final String epubPath;
    private final String zipEntry;
    private final long size;
    private String mediaType;
    private String title;
    private byte[] data;

    public Resource(String epubPath, long size, String href) {
        this(epubPath, size, href, href);
    }

    Resource(String epubPath, long size, String href, String zipEntry) {
        this.href = href;
        this.epubPath = epubPath;
        this.size = size;
        this.zipEntry = zipEntry;
    }

    public String getHref() {
        return href;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isInitialized() {
        return data != null;
    }

    public byte[] getData() throws IOException {
        if (data == null) {
            try (ZipFile zip = new ZipFile(epubPath)) {
                ZipEntry e = zip.getEntry(zipEntry);
                if (e == null) {
                    throw new IOException("no entry " + zipEntry + " in " + epubPath);
                }
                try (InputStream in = zip.getInputStream(e)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    data = out.toByteArray();
                }
            }
        }
        return data;
    }

    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(getData());
    }

    /** Drops the bytes read; the next read goes to the zip again. */
    public void close() {
        data = null;
    }
}
