/*
 * Stand-in for AndroidPdfViewer's OnTapListener: called with each touch on the view.
 */
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface OnTapListener {
    boolean onTap(MotionEvent e);
}
