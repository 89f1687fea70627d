/*
 * Plain stand-in for AndroidPdfViewer's PDFView (a PDF renderer): it never touches PdfiumCore and
 * renders no page content. fromFile(..) returns the configurator chain, which keeps the file,
 * default page and settings; load() reads the file on a worker thread, counts its page objects
 * ("/Type /Page" entries) and, on the main thread, calls the load listener with the count and
 * the page-change listener with the default page (or the page-error listener when the file is not
 * a readable PDF). jumpTo moves the current page within the document and tells the listeners.
 * Touches go to the tap listener. The view draws a blank page and its "page / count" label.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Configurator config;
    private int pageCount;
    private int currentPage;
    private boolean loaded;
    private int loadId;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public PdfDocument.Meta getDocumentMeta() {
        return loaded ? new PdfDocument.Meta() : null;
    }

    /**
     * This always returns an empty list. The library reads the document's outline through Pdfium.
     */
    public List<PdfDocument.Bookmark> getTableOfContents() {
        return new ArrayList<>();
    }

    public void jumpTo(int page, boolean withAnimation) {
        if (!loaded || pageCount == 0) {
            return;
        }
        int p = Math.max(0, Math.min(page, pageCount - 1));
        if (p != currentPage) {
            currentPage = p;
            pageChanged();
        }
    }

    public void jumpTo(int page) {
        jumpTo(page, false);
    }

    public void recycle() {
        loadId++;
        loaded = false;
        pageCount = 0;
        currentPage = 0;
        invalidate();
    }

    private void pageChanged() {
        if (config.scrollHandle != null) {
            config.scrollHandle.setPageNum(currentPage + 1);
        }
        if (config.onPageChange != null) {
            config.onPageChange.onPageChanged(currentPage, pageCount);
        }
        invalidate();
    }

    /** Counts the page objects of a PDF file; -1 when it does not start like a PDF. */
    static int countPages(File file) throws IOException {
        byte[] data;
        try (InputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            data = out.toByteArray();
        }
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            return -1;
        }
        Matcher m = PAGE.matcher(text);
        int count = 0;
        while (m.find()) {
            count++;
        }
        return count;
    }

    private void load(final Configurator c) {
        recycle();
        config = c;
        final int id = loadId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count;
                Throwable error = null;
                try {
                    count = countPages(c.file);
                    if (count <= 0) {
                        error = new IOException("not a readable PDF: " + c.file);
                    }
                } catch (IOException e) {
                    count = 0;
                    error = e;
                }
                final int pages = count;
                final Throwable failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id != loadId) {
                            return;
                        }
                        if (failure != null) {
                            if (c.onPageError != null) {
                                // A failure to load the document goes to onPageError with page 0.
                                // The library reports such failures to its separate onError
                                // listener instead.
                                c.onPageError.onPageError(0, failure);
                            }
                            return;
                        }
                        pageCount = pages;
                        loaded = true;
                        currentPage = Math.max(0, Math.min(c.defaultPage, pages - 1));
                        if (c.onLoad != null) {
                            c.onLoad.loadComplete(pages);
                        }
                        pageChanged();
                    }
                });
            }
        }, "pdf-load").start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event is passed to onTap, where the library calls it only for a confirmed
        // single tap.
        if (config != null && config.onTap != null && config.onTap.onTap(event)) {
            return true;
        }
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFDDDDDD);
        if (!loaded) {
            return;
        }
        // The spacing value is used as pixels here. The library converts it from dp.
        int pad = config.spacing;
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(pad, pad, getWidth() - pad, getHeight() - pad, paint);
        paint.setColor(0xFF666666);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        canvas.drawText((currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() - paint.getTextSize(), paint);
    }

    public class Configurator {
        final File file;
        int defaultPage;
        OnPageChangeListener onPageChange;
        OnLoadCompleteListener onLoad;
        OnPageErrorListener onPageError;
        OnTapListener onTap;
        ScrollHandle scrollHandle;
        /**
         * annotationRendering, fitPolicy, pageSnap and swipeHorizontal are stored but never read,
         * so setting them changes nothing in this stub.
         */
        boolean annotationRendering;
        int spacing;
        FitPolicy fitPolicy = FitPolicy.WIDTH;
        boolean pageSnap;
        boolean swipeHorizontal;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener l) {
            onPageChange = l;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener l) {
            onLoad = l;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener l) {
            onPageError = l;
            return this;
        }

        public Configurator onTap(OnTapListener l) {
            onTap = l;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean b) {
            annotationRendering = b;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle h) {
            scrollHandle = h;
            return this;
        }

        public Configurator spacing(int dp) {
            spacing = dp;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy p) {
            fitPolicy = p;
            return this;
        }

        public Configurator pageSnap(boolean b) {
            pageSnap = b;
            return this;
        }

        public Configurator swipeHorizontal(boolean b) {
            swipeHorizontal = b;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
