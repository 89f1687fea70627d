/*
 * Stand-in for AndroidPdfViewer's OnPageErrorListener: called when the document or a page cannot be read.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
