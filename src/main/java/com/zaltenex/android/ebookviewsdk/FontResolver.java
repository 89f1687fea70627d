/*
 * Resolves CSS font families to typefaces and caches one result per family. registerFont records a
 * family's src and drops its cached typeface. getTypeface checks that cache first, then the
 * registered srcs, then the generic families. A registered font is loaded only once, and even a
 * null result is cached, so a failed font is not retried until it is registered again.
 */
package com.zaltenex.android.ebookviewsdk;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import nl.siegmann.epublib.domain.Resource;

/**
 * Typefaces for CSS font-family names. Fonts named by a book's @font-face rules are read from the
 * book (the EPUB's resources or the e-book SDK), written to the cache dir and loaded from there;
 * the generic families map to the system typefaces.
 */
public class FontResolver implements net.nightwhistler.htmlspanner.FontResolver {

    private ITextLoader textLoader;
    private Context context;

    private Map<String, String> fontSources = new HashMap<>();
    private Map<String, Typeface> loadedFonts = new HashMap<>();

    public FontResolver(ITextLoader textLoader, Context context) {
        this.textLoader = textLoader;
        this.context = context;
    }

    public void registerFont(String family, String src) {
        fontSources.put(family, src);
        loadedFonts.remove(family);
    }

    @Override
    public Typeface getTypeface(String fontFamily) {
        if (fontFamily == null) {
            return null;
        }
        // containsKey is used rather than a null check, so that failed loads stay cached.
        if (loadedFonts.containsKey(fontFamily)) {
            return loadedFonts.get(fontFamily);
        }
        String src = fontSources.get(fontFamily);
        if (src == null) {
            // For unregistered families, only serif, sans-serif and monospace match,
            // case-insensitively; anything else gives null.
            switch (fontFamily.toLowerCase()) {
                case "serif":
                    return Typeface.SERIF;
                case "sans-serif":
                    return Typeface.SANS_SERIF;
                case "monospace":
                    return Typeface.MONOSPACE;
                default:
                    return null;
            }
        }
        Typeface typeface = loadFont(src);
        loadedFonts.put(fontFamily, typeface);
        return typeface;
    }

    private Typeface loadFont(String src) {
        byte[] data = null;
        try {
            if (textLoader instanceof AbsTextLoader && ((AbsTextLoader) textLoader).book != null) {
                // The src arrives without its leading url(; drop the quotes and anything from the
                // closing bracket on, e.g. "fonts/a.ttf") format("truetype" gives fonts/a.ttf.
                String name = src.replace("\"", "").replace("'", "");
                if (name.indexOf(')') >= 0) name = name.substring(0, name.indexOf(')'));
                // Only the file name is kept, and it is matched against the end of each resource
                // href; the first match wins.
                name = name.substring(name.lastIndexOf('/') + 1);
                for (Resource res : ((AbsTextLoader) textLoader).book.getResources().getAll()) {
                    if (res.getHref().endsWith(name)) {
                        data = res.getData();
                        break;
                    }
                }
            } else {
                // Books without an EPUB read the bytes from the SDK controller.
                data = EBookSDKController.getInstance().getResourceData(BitmapFileUtils.extractValue(src));
            }
            if (data == null || data.length == 0 || context == null) {
                return null;
            }
            // createFromFile needs a path, so the bytes are written to a cache-dir file named from
            // the src hash; the same src overwrites the same file.
            File fontFile = new File(context.getCacheDir(), "font_" + Integer.toHexString(src.hashCode()));
            FileOutputStream out = new FileOutputStream(fontFile);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return Typeface.createFromFile(fontFile);
        } catch (IOException | RuntimeException e) {
            Log.e("FontResolver", "Could not load font " + src, e);
            return null;
        }
    }
}
