/*
 * Stand-in for AndroidPdfViewer's DefaultScrollHandle: keeps the page number it is told (shown by
 * the PDF view's own page label; it draws nothing itself).
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle implements ScrollHandle {
    private final Context context;
    private int pageNum;

    public DefaultScrollHandle(Context context) {
        this.context = context;
    }

    @Override
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageNum() {
        return pageNum;
    }
}
