/*
 * Builds the reader's chapter index from an epublib Book and keeps the book next to it.
 */
package com.zaltenex.android.ebookviewsdk;

import java.util.ArrayList;
import java.util.List;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.Spine;

public class BookIndexHolder {
    public BookIndexInfo info;
    public Book book;

    public BookIndexHolder(BookIndexInfo info) {
        this.info = info;
    }

    public static BookIndexHolder fromBook(Book book) {
        BookIndexInfo mainIndex = new BookIndexInfo();
        mainIndex.bookName = book.getTitle();
        List<String> authors = book.getMetadata().getAuthors();
        // Only the first listed author is kept; with no authors a fixed placeholder name is used.
        if (authors != null && !authors.isEmpty()) mainIndex.creater = authors.get(0);
        else mainIndex.creater = "未知";
        Spine contents = book.getSpine();
        // With an empty or missing spine, contents is never assigned here.
        if (contents != null && contents.size() > 0) {
            List<BookIndexInfo.BookContent> bookContents = new ArrayList<>(contents.size());
            for (int i = 0; i < contents.size(); i++) {
                Resource current = contents.getResource(i);
                BookIndexInfo.BookContent bookContent = new BookIndexInfo.BookContent();
                // chapterId is the position in the spine, and resId is the resource's href inside
                // the EPUB.
                bookContent.chapterId = i;
                bookContent.chapterTitle = current.getTitle();
                bookContent.resId = current.getHref();
                bookContents.add(bookContent);
            }
            mainIndex.contents = bookContents;
        }

        BookIndexHolder holder = new BookIndexHolder(mainIndex);
        holder.book = book;
        return holder;
    }
}
