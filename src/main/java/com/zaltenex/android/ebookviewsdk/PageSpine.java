/*
 * Holds the chapter list built from the book index, plus the position of the current chapter. Each
 * index entry becomes an item whose request carries that entry and, for EPUB books, the spine
 * resource at the same index. The navigate methods move position, or return false without moving
 * when the target is out of range or not found. The request, title and href-resolution methods
 * read the item at position. Page offsets are set per chapter from outside and feed the page count
 * and the progress figure.
 */
package com.zaltenex.android.ebookviewsdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.siegmann.epublib.domain.Resource;

/**
 * The reading order of an opened book: one item per chapter of the index, the current chapter,
 * and the page offsets counted for every chapter. An EPUB item reads its spine resource, an SDK
 * book's item reads its chapter content. A first chapter whose resource is the cover image is
 * the cover page.
 */
public class PageSpine implements Iterable<PageSpine.SpineItem> {

    public static class SpineItem {
        private String href;
        private String title;
        private ChapterRequest request;

        public String getHref() {
            return href;
        }

        public String getTitle() {
            return title;
        }

        public ChapterRequest getRequest() {
            return request;
        }
    }

    private List<SpineItem> items = new ArrayList<>();
    private BookIndexHolder book;
    /**
     * Starts at 0 and changes only after a range or href check, so it is valid whenever items is
     * non-empty.
     */
    private int position;
    /**
     * One list of page start offsets per chapter, in spine order; null until it is set.
     */
    private List<List<Integer>> pageOffsets;

    public PageSpine(BookIndexHolder book) {
        this.book = book;
        List<BookIndexInfo.BookContent> contents = book.info.contents;
        // No contents leaves an empty spine, for which the request and title getters return null.
        if (contents == null) {
            return;
        }
        for (int i = 0; i < contents.size(); i++) {
            BookIndexInfo.BookContent content = contents.get(i);
            SpineItem item = new SpineItem();
            item.href = content.getRealResId();
            item.title = content.chapterTitle;
            item.request = new ChapterRequest();
            item.request.content = content;
            // EPUB resources are paired by spine index, not by href; entries beyond the spine get
            // no resource.
            if (book.book != null && book.book.getSpine() != null && i < book.book.getSpine().size()) {
                item.request.resource = book.book.getSpine().getResource(i);
            }
            items.add(item);
        }
    }

    @Override
    public Iterator<SpineItem> iterator() {
        return items.iterator();
    }

    public int size() {
        return items.size();
    }

    public int getPosition() {
        return position;
    }

    public boolean navigateByIndex(int index) {
        if (index < 0 || index >= items.size()) {
            return false;
        }
        position = index;
        return true;
    }

    public boolean navigateForward() {
        return navigateByIndex(position + 1);
    }

    public boolean navigateBack() {
        return navigateByIndex(position - 1);
    }

    public boolean navigateByHref(String href) {
        int index = indexOfHref(href);
        if (index == -1) {
            return false;
        }
        position = index;
        return true;
    }

    /**
     * Ignores the anchor and compares the rest exactly; the first equal item wins.
     */
    private int indexOfHref(String href) {
        String path = stripAnchor(href);
        if (path == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (path.equals(items.get(i).href)) {
                return i;
            }
        }
        return -1;
    }

    private static String stripAnchor(String href) {
        if (href == null) {
            return null;
        }
        int hash = href.indexOf('#');
        return hash >= 0 ? href.substring(0, hash) : href;
    }

    /**
     * A request for a part of the book that is not in the reading order, or null when the book
     * has no such part.
     */
    public ChapterRequest getRequestForHref(String href) {
        String path = stripAnchor(href);
        if (path == null || path.length() == 0) {
            return null;
        }
        ChapterRequest request = new ChapterRequest();
        // For an EPUB the path must equal a resource href exactly, or null is returned. Otherwise
        // a request with chapter id -1 is built for any non-empty path.
        if (book.book != null) {
            for (Resource res : book.book.getResources().getAll()) {
                if (res.getHref().equals(path)) {
                    request.resource = res;
                    return request;
                }
            }
            return null;
        }
        BookIndexInfo.BookContent content = new BookIndexInfo.BookContent();
        content.resId = path;
        content.chapterId = -1;
        request.content = content;
        return request;
    }

    /**
     * Resolves a link or image path of the current chapter against that chapter's folder.
     */
    public String resolveHref(String href) {
        // Null, hrefs containing a scheme, and any href on an empty spine come back unchanged.
        if (href == null || href.contains("://") || items.isEmpty()) {
            return href;
        }
        String current = items.get(position).href;
        // The folder of the current item with its trailing slash, or empty if its href has no
        // slash.
        String base = current == null || current.lastIndexOf('/') < 0 ? "" : current.substring(0, current.lastIndexOf('/') + 1);
        String anchor = "";
        int hash = href.indexOf('#');
        if (hash >= 0) {
            anchor = href.substring(hash);
            href = href.substring(0, hash);
        }
        // An anchor-only href such as #n2 points into the current chapter.
        if (href.length() == 0) {
            return current + anchor;
        }
        List<String> parts = new ArrayList<>();
        // A leading slash resolves from the book root; anything else resolves from the base. ..
        // drops one folder but never climbs above the root, and empty and . segments vanish.
        // Example: current text/ch1.html with ../img/a.png#x gives img/a.png#x.
        for (String part : (href.startsWith("/") ? href.substring(1) : base + href).split("/")) {
            if (part.equals("..")) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else if (part.length() > 0 && !part.equals(".")) {
                parts.add(part);
            }
        }
        StringBuilder resolved = new StringBuilder();
        for (String part : parts) {
            if (resolved.length() > 0) {
                resolved.append('/');
            }
            resolved.append(part);
        }
        return resolved.append(anchor).toString();
    }

    public boolean isCover() {
        BookIndexInfo.CoverImage cover = book.info.coverImage;
        // Only the first item can be the cover, and only when the index's cover image id equals
        // its href.
        return position == 0 && !items.isEmpty() && cover != null && cover.resId != null
                && cover.resId.equals(items.get(0).href);
    }

    public ChapterRequest getCoverRequest() {
        return items.isEmpty() ? null : items.get(0).request;
    }

    public ChapterRequest getCurrentRequest() {
        return items.isEmpty() ? null : items.get(position).request;
    }

    public ChapterRequest getNextRequest() {
        return position + 1 < items.size() ? items.get(position + 1).request : null;
    }

    public String getCurrentTitle() {
        return items.isEmpty() ? null : items.get(position).title;
    }

    public void setPageOffsets(List<List<Integer>> pageOffsets) {
        this.pageOffsets = pageOffsets;
    }

    public List<List<Integer>> getPageOffsets() {
        return pageOffsets;
    }

    public int getTotalPageCount() {
        if (pageOffsets == null) {
            return 0;
        }
        int count = 0;
        for (List<Integer> offsets : pageOffsets) {
            count += offsets.size();
        }
        return count;
    }

    /**
     * The zero-based number of the last page of the book.
     */
    public int getTotalNumberOfPages() {
        // Gives -1 while no pages are counted.
        return getTotalPageCount() - 1;
    }

    /**
     * How far through the book the reader is, in percent, given how far through the current
     * chapter (0 to 1); -1 while the pages are not counted.
     */
    public int getProgressIndex(double progressInChapter) {
        int total = getTotalPageCount();
        // A zero total also covers a null list, so pageOffsets is read only once it is set. A
        // position past the counted chapters gives -1 too.
        if (total == 0 || position >= pageOffsets.size()) {
            return -1;
        }
        int before = 0;
        for (int i = 0; i < position; i++) {
            before += pageOffsets.get(i).size();
        }
        // Example: chapters of 10, 20 and 10 pages, position 1 and progress 0.5 give 10 + 10 = 20
        // of 40 pages, so the result is 50.
        double pages = before + progressInChapter * pageOffsets.get(position).size();
        return (int) Math.round(pages * 100 / total);
    }
}
