/*
 * Reads EPUB files through epublib for the reader. initBook loads the archive lazily and builds
 * the index from its spine, and getCssString finds a stylesheet among the book's resources for
 * AbsTextLoader.getCSSRules. The getText overloads parse a chapter's XHTML into Spannable text,
 * reusing and filling spannableCache keyed by href. These getters need a successful initBook
 * first, since they read book and filePath.
 */
package com.zaltenex.android.ebookviewsdk;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import net.nightwhistler.htmlspanner.HtmlSpanner;

import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubReader;
import nl.siegmann.epublib.util.IOUtil;

public class EPubTextLoader extends AbsTextLoader {

    public EPubTextLoader() {
        // Sets up the spanner before any other call can use it.
        init();
    }

    @Override
    public BookIndexHolder initBook(String filePath) {

        if (TextUtils.isEmpty(filePath))
            throw new IllegalArgumentException("filePath error!");
        // On an IOException, the earlier book, index and path are cleared and null is returned.
        if (hasCachedBook(filePath)) return bookIndex;

        try {
            // Resources are read lazily, so chapter data is loaded only when getText asks for it.
            book = new EpubReader().readEpubLazy(filePath, "UTF-8");
            bookIndex = BookIndexHolder.fromBook(book);
            this.filePath = filePath;
        } catch (IOException e) {
            e.printStackTrace();
            book = null;
            bookIndex = null;
            this.filePath = null;
        }
        return bookIndex;
    }

    @Override
    public String getCssString(String filePath) {
        if (book == null) return null;

        // Find the CSS resource.
        String css_href = filePath.substring(filePath.lastIndexOf('/') + 1);

        Resource cssRes = null;
        for (Resource res : book.getResources().getAll()) {
            if (res.getHref().endsWith(css_href)) {
                cssRes = res;
                break;
            }
        }

        if (cssRes == null) {
            Log.e("EPubTextLoader", "Could not find CSS resource " + css_href);
            return null;
        } else {
            StringWriter cssWriter = new StringWriter();
            try {
                IOUtil.copy(cssRes.getInputStream(), cssWriter);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs even after a failed copy.
                cssRes.close();
            }

            return cssWriter.toString();
        }
    }

    @Override
    public Spannable getText(int chapterIndex, HtmlSpanner.CancellationCallback callback) {
        List<Resource> pages = book.getContents();
        // The index counts entries of book.getContents(), not the spine, and any value outside
        // 0..size-1 returns null.
        if (pages == null || pages.isEmpty() || chapterIndex < 0 || chapterIndex > pages.size() - 1)
            return null;
        Resource page = pages.get(chapterIndex);

        // A cached chapter is returned as is, so the callback is not consulted.
        if (spannableCache.containsKey(page.getHref())) {
            return spannableCache.get(page.getHref());
        }
        boolean loadedLazy = false;
        Resource loaded = page;
        // An uninitialized lazy resource is read through a new Resource built from the EPUB path
        // and the entry's size and href.
        if (!page.isInitialized()) {
            loadedLazy = true;
            loaded = new Resource(filePath, page.getSize(), page.getHref());
        }
        Spannable spannable = new SpannableString("");

        try {
            spannable = spanner.fromHtml(loaded.getInputStream(), callback);
            spannableCache.put(loaded.getHref(), spannable);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (loadedLazy) page.close();
        }
        return spannable;
    }

    @Override
    public Spannable getText(ChapterRequest request, HtmlSpanner.CancellationCallback callback) {
        return getText(request, callback, true);
    }

    @Override
    public Spannable getText(ChapterRequest request, HtmlSpanner.CancellationCallback callback, boolean isCache) {
        // A null request or a null resource gives null, not an empty spannable.
        if (request == null) return null;
        Resource resource = request.resource;
        if (resource == null) return null;

        // The cache is read even when isCache is false; the flag only stops a new result from
        // being stored.
        if (spannableCache.containsKey(resource.getHref())) {
            return spannableCache.get(resource.getHref());
        }
        boolean loadedLazy = false;
        Resource loaded = resource;
        if (!resource.isInitialized()) {
            loadedLazy = true;
            loaded = new Resource(filePath, resource.getSize(), resource.getHref());
        }
        Spannable spannable = new SpannableString("");

        try {
            spannable = spanner.fromHtml(loaded.getInputStream(), callback);
            if (isCache) {
                spannableCache.put(loaded.getHref(), spannable);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (loadedLazy) resource.close();
        }
        return spannable;
    }

}
