/*
 * Stand-in for AndroidPdfViewer's OnLoadCompleteListener: called once the document is read, with its page count.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
