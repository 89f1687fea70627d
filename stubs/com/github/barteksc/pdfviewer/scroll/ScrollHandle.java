/*
 * Stand-in for AndroidPdfViewer's ScrollHandle: told the page shown.
 */
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
    void setPageNum(int pageNum);
}
