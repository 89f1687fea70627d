/*
 * Wraps a native book handle: the index and resource reads pass it to native methods, and close
 * hands it to nativeClose once, then zeroes it. After close, or for a zero handle, both reads
 * return an UnknowError response without calling native code. A second close does nothing.
 */
package com.zaltenex.ebook;

/**
 * An opened encrypted book held by the native SDK: its index and its resources by id.
 */
public class Ebook {
    private final long bookId;
    private long nativeBook;

    Ebook(long bookId, long nativeBook) {
        this.bookId = bookId;
        this.nativeBook = nativeBook;
    }

    public long getBookId() {
        return bookId;
    }

    public GetResResp getIndex() {
        if (nativeBook == 0) {
            return new GetResResp(GetResResp.UnknowError, null);
        }
        return nativeGetIndex(nativeBook);
    }

    public GetResResp getResource(String resId) {
        if (nativeBook == 0) {
            return new GetResResp(GetResResp.UnknowError, null);
        }
        return nativeGetResource(nativeBook, resId);
    }

    public void close() {
        if (nativeBook != 0) {
            nativeClose(nativeBook);
            nativeBook = 0;
        }
    }

    private native GetResResp nativeGetIndex(long nativeBook);

    private native GetResResp nativeGetResource(long nativeBook, String resId);

    private native void nativeClose(long nativeBook);
}
