/*
 * Reads a zip archive once and hands matching entries to callbacks registered by file-name suffix.
 * Callers add callbacks with addCallback, then call loadFromZip, which walks the non-directory
 * entries, opens a new stream for each matching callback and passes it with the entry name. The
 * archive is closed and all callbacks are cleared when the walk ends or throws.
 */
package com.zaltenex.android.ebookviewsdk;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ResourceLoader {
    public interface ResourceCallback {
        void onLoadResource(String resName, InputStream is);
    }

    private class SuffixCallback {
        String suffix;
        ResourceCallback callback;
    }

    private List<SuffixCallback> entries;
    private String zipPath;
    /**
     * Checked before each entry; once true, loadFromZip returns at the next entry.
     */
    private boolean cancelled = false;

    public ResourceLoader(String zipFilePath) {
        entries = new ArrayList<>();
        zipPath = zipFilePath;
    }

    public void loadFromZip() throws IOException {
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(zipPath);
            for (Enumeration<? extends ZipEntry> e = zipfile.entries(); e.hasMoreElements(); ) {
                if (cancelled) {
                    return;
                }

                ZipEntry zipEntry = e.nextElement();

                if (zipEntry.isDirectory()) {
                    continue;
                }

                String name = zipEntry.getName();

                List<ResourceCallback> toCall = findCallbacks(name);
                if (toCall.isEmpty()) {
                    continue;
                }

                // 一个资源可能对应多个callback
                for (ResourceCallback callback : toCall) {
                    // Each callback gets its own stream so one reader does not consume bytes meant
                    // for another; streams are usable only inside onLoadResource, since the
                    // archive is closed afterwards.
                    InputStream is = zipfile.getInputStream(zipEntry);
                    callback.onLoadResource(name, is);
                }
            }
        } finally {
            if (zipfile != null) {
                zipfile.close();
            }
            // Clearing makes callbacks one-shot: a second loadFromZip finds none unless they are
            // added again.
            entries.clear();
        }

    }

    private List<ResourceCallback> findCallbacks(String resource) {
        List<ResourceCallback> result = new ArrayList<>();

        for (SuffixCallback entry : entries) {
            // Plain endsWith matching: suffix .css matches every entry ending in .css, and matches
            // are returned in registration order, duplicates included.
            if (resource.endsWith(entry.suffix)) {
                result.add(entry.callback);
            }
        }

        return result;
    }

    public void addCallback(String suffix, ResourceCallback callback)
            throws AssertionError {
        // Null or empty suffixes are ignored without error.
        if (TextUtils.isEmpty(suffix)) {
            return;
        }
        SuffixCallback entry = new SuffixCallback();
        String charsetName = Charset.defaultCharset().name();

        if (!Charset.isSupported(charsetName)) {
            Log.w("ResourceLoader", charsetName + "is not a supported Charset. Will fall back to UTF-8");
            charsetName = "UTF-8";
        }

        try {
            // The suffix is URL-decoded with the platform charset, or UTF-8 if that is
            // unsupported, so %20 in a suffix becomes a space before matching.
            entry.suffix = URLDecoder.decode(suffix, charsetName);
            entry.callback = callback;
            entries.add(entry);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }

    }

}
