/*
 * Shows a local PDF file in a horizontally swiped, page-snapping viewer and remembers the last
 * page per file. newInstance puts the path and name into the arguments. onCreateView reads them
 * back, looks up the saved page in CommonPreferences under the file name and opens the file at
 * that page. onPageChanged keeps the page field current, and onDestroy writes it back under the
 * same key, so opening the same name again resumes there.
 */
package com.zaltenex.newclass.cspro.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.List;

public class CSProPdfFragment extends BaseScreenFragment implements OnLoadCompleteListener, OnPageChangeListener, OnPageErrorListener {
    private static final String EXTRA_FILE_PATH = "extra_file_path";
    private static final String EXTRA_FILE_NAME = "extra_file_name";

    private PDFView pdfView;
    private String filePath;
    /**
     * This holds the page to open at: it is first read from preferences, then updated on every
     * page change, and stored again in onDestroy.
     */
    private int page;
    private String fileName;

    public static CSProPdfFragment newInstance(String filePath, String fileName) {
        CSProPdfFragment fragment = new CSProPdfFragment();

        Bundle args = new Bundle(5);
        args.putString(EXTRA_FILE_PATH, filePath);
        args.putString(EXTRA_FILE_NAME, fileName);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root layout params of fragment_cspro_pdf
        // are not resolved against the container.
        View rootView = inflater.inflate(R.layout.fragment_cspro_pdf, null);
        Bundle arg = getArguments();
        if (arg != null) {
            fileName = arg.getString(EXTRA_FILE_NAME);
            filePath = arg.getString(EXTRA_FILE_PATH);
        }
        initViews(rootView);
        // This call must come after initViews, because openPdf uses pdfView. It must also come
        // after the arguments are read, because the saved page is looked up by fileName.
        initDocument();
        return rootView;
    }

    private void initViews(View rootView) {
        pdfView = rootView.findViewById(R.id.pdfView);
    }

    private void initDocument() {
        // The page is read before openPdf, so defaultPage receives the stored page.
        page = CommonPreferences.getInstance().getPdfNumber(fileName);
        if (!TextUtils.isEmpty(filePath)) {
            openPdf(filePath);
        } else {
            ToastUtils.show(getActivity(), "");
        }
    }

    private void openPdf(String filePath) {
        File file = new File(filePath);
        // A missing file only shows a toast and nothing is loaded. page keeps its stored value, so
        // onDestroy writes that same value back.
        if (!file.exists()) {
            ToastUtils.show(getActivity(), "");
            return;
        }
        pdfView.fromFile(file)
                .defaultPage(page)
                .onPageChange(this)
                .enableAnnotationRendering(false)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(getActivity()))
                .spacing(0)//pdf空白区域
                .onPageError(this)
                .pageFitPolicy(FitPolicy.BOTH)
                .pageSnap(true)
                .swipeHorizontal(true)
                .onTap(tapListener)
                .load();
    }

    private OnTapListener tapListener = new OnTapListener() {
        @Override
        public boolean onTap(MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }
            // false is returned for every action, so the tap is not marked as handled.
            return false;
        }
    };

    @Override
    public void onPageChanged(int page, int pageCount) {
        this.page = page;
    }

    @Override
    public void onPageError(int pageIndex, Throwable t) {

    }

    @Override
    public void loadComplete(int nbPages) {
        pdfView.getDocumentMeta();
        printBookmarksTree(pdfView.getTableOfContents(), "");

    }

    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs even when no document was opened, and then stores the page value read at
        // startup.
        CommonPreferences.getInstance().setPdfNumber(fileName, page);
    }

}
