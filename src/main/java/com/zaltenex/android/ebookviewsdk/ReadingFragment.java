/*
 * Hosts the reading screen: it requires the activity to implement OnReadingFragmentListener,
 * inflates a BookView with a text holder, chapter title and page indicator, and routes BookView
 * events back to the activity. After the activity is created it reads the file path, book id and
 * font step from its arguments, gets a signature through EBookSDKController when a positive book
 * id has no pem file, then loads the book. Chapter index and position are saved to BookPreferences
 * on stop and restored on load, keyed by file path.
 */
package com.zaltenex.android.ebookviewsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaltenex.ebook.EbookSDK;
import com.zaltenex.newclass.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ReadingFragment extends Fragment implements BookView.OnBookViewListener {
    /**
     * Implemented by the hosting activity; onAttach throws if it is missing. A true result from
     * onPreLoadText or onPostLoadText makes the fragment skip its own progress dialog step.
     */
    public interface OnReadingFragmentListener {
        boolean onPreLoadText();

        void onOpenError(int respCode, String ssoCode);

        boolean onPostLoadText();

        boolean onTapCenter();

        void onTapImage(String imagePath);

        void onGetBookContents(List<BookIndexInfo.BookContent> contents);

        void onSignError(int respCode, String ssoCode);
    }

    /**
     * Optional: used only when the activity implements it, and notified after applyFontSize has
     * recalculated pages.
     */
    public interface OnFontSizeChangeListener {
        void onFontSizeChanged();
    }

    private static final String ARG_FILE_PATH = "ARG_FILE_PATH";
    private static final String ARG_FONT_SIZE_STEP = "ARG_FONT_SIZE_STEP";
    private static final String ARG_BOOK_ID = "ARG_BOOK_ID";

    private static final String TAG = "ReadingFragment";

    private BookView bookView;
    private InnerView textHolder;
    private TextView chapterTitleView;
    private TextView pageIndicator;
    private ProgressDialog loadingDialog;
    private OnReadingFragmentListener readingListener;
    private OnFontSizeChangeListener fontSizeListener;
    private String filePath;
    private int bookId;


    /**
     * Packs the arguments read later by onActivityCreated and loadBook; fontSize is a step added
     * to a base size in loadBook, not an absolute size.
     */
    public static ReadingFragment newInstance(String filePath, int bookId, int fontSize) {
        ReadingFragment fragment = new ReadingFragment();
        Bundle bundle = new Bundle(3);
        bundle.putString(ARG_FILE_PATH, filePath);
        bundle.putInt(ARG_BOOK_ID, bookId);
        bundle.putInt(ARG_FONT_SIZE_STEP, fontSize);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast so readingListener is set from here on for any activity that attaches.
        if (!(activity instanceof OnReadingFragmentListener)) {
            throw new RuntimeException("Activity must be implement OnReadingFragmentListener");
        }

        readingListener = (OnReadingFragmentListener) activity;

        if (activity instanceof OnFontSizeChangeListener) {
            fontSizeListener = (OnFontSizeChangeListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reading, null);

        bookView = view.findViewById(R.id.book_view);
        chapterTitleView = view.findViewById(R.id.current_chapter_title);
        pageIndicator = view.findViewById(R.id.book_page_percent);
        textHolder = view.findViewById(R.id.book_text_holder);
        bookView.setOnBookViewListener(this);

        // Taps and swipes on the BookView go through BookViewGestureListener, built with both the
        // view and this fragment; the detector's result is returned as the touch listener's
        // result.
        final GestureDetector gestureDetector = new GestureDetector(
                getActivity().getApplicationContext(),
                new BookViewGestureListener(bookView, this));

        bookView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        if (bookView != null) {
            // Restarts the page calculation that onStop cancelled.
            bookView.resumeCalculation();
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        Activity activity = getActivity();
        if (activity != null) {
            // Saved under the file path, the same key loadBook reads them back with.
            BookPreferences.setChapterIndex(activity, filePath, bookView.getIndex());
            BookPreferences.setChapterPosition(activity, filePath, bookView.getProgressPosition());
        }
        if (bookView != null) {
            bookView.cancelCalculation();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses any showing dialog so none stays up after the view is gone.
        hideProgress();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Without a file path nothing is loaded and the reader stays empty.
        if (args == null || !args.containsKey(ARG_FILE_PATH)) {
            Log.w(TAG, "run: file path is empty!");
            return;
        }

        bookId = args.getInt(ARG_BOOK_ID);
        // Positive ids go through the pem-file check and possibly signing; zero or negative ids
        // load straight away.
        if (bookId > 0) {
            if (EBookSDKController.getInstance().hasPemFile(bookId)) {
                loadBook(bookId);
            } else {
                showProgress(getString(R.string.book_open_tips));
                // A result counts only when respCode is 0 and its bookId equals this fragment's
                // bookId; any other result, including a success for a different id, is reported
                // through onSignError.
                EBookSDKController.getInstance().startSign(bookId, new EbookSDK.SignBookListener() {
                    @Override
                    public void onFinish(int respCode, String ssoCode, long bookId, String pemFilePath) {
                        Log.i(TAG, "sign onFinish: " + respCode + " " + ssoCode);

                        hideProgress();

                        if (respCode == 0 && bookId == ReadingFragment.this.bookId) {
                            loadBook(ReadingFragment.this.bookId);
                        } else {
                            if (readingListener != null) {
                                readingListener.onSignError(respCode, ssoCode);
                            }
                        }
                    }
                });
            }
        } else {
            loadBook(bookId);
        }
    }

    private void loadBook(int bookId) {
        // Records the id on the shared controller; onOpenError later reads the response code and
        // message from that same controller.
        EBookSDKController.getInstance().setBookId(bookId);
        Bundle args = getArguments();

        filePath = args.getString(ARG_FILE_PATH);

        int fontSizeInt = args.getInt(ARG_FONT_SIZE_STEP, 0);
        // Step 0 gives 49; a step of 3 gives 52, and a negative step shrinks the size.
        float fontSize = 49.0F + fontSizeInt;

        bookView.setFilePath(filePath);
        bookView.attachView(textHolder, fontSize);
        // The saved position and chapter index are applied before the text is reset and pages
        // recalculated.
        bookView.setPosition(BookPreferences.getChapterPosition(getActivity(), filePath));
        bookView.setIndex(BookPreferences.getChapterIndex(getActivity(), filePath));
        bookView.resetText();
        bookView.recalculatePages(fontSize);
    }

    public void navigateTo(int index) {
        Log.i(TAG, "navigateTo: " + index);
        // Opens the chosen chapter index at position 0.
        bookView.openIndexAtPosition(index, 0);
    }

    @Override
    public void onOpenError() {
        if (readingListener != null) {
            // Error details come from EBookSDKController rather than from BookView.
            readingListener.onOpenError(EBookSDKController.getInstance().getRespCode(),
                    EBookSDKController.getInstance().getRespMsg());
        }
    }

    @Override
    public void onOpenSuccess(List<BookIndexInfo.BookContent> bookContents) {
        if (readingListener != null) {
            readingListener.onGetBookContents(bookContents);
        }
    }

    @Override
    public void onPreLoadText() {
        // A true result from the activity means it took over, so the fragment's own dialog is not
        // shown.
        if (readingListener != null && readingListener.onPreLoadText()) {
            return;
        }

        showProgress(getString(R.string.book_open_tips));
    }

    @Override
    public void onPostLoadText() {
        if (readingListener != null && readingListener.onPostLoadText()) {
            return;
        }

        hideProgress();
    }

    @Override
    public boolean onTapRight(BookView bookView) {
        Log.i(TAG, "onTapRight: ");
        // Taps turn the page and return false, while the swipe handlers below turn the page and
        // return true.
        bookView.goToNextPage();
        return false;
    }

    @Override
    public boolean onTapLeft(BookView bookView) {
        Log.i(TAG, "onTapLeft: ");
        bookView.goToPreviousPage();
        return false;
    }

    @Override
    public boolean onTagCenter(BookView bookView) {
        Log.i(TAG, "onTagCenter: ");
        // False when no activity listener is attached.
        return readingListener != null && readingListener.onTapCenter();
    }

    @Override
    public boolean onSwipeLeft(BookView bookView) {
        bookView.goToNextPage();
        return true;
    }

    @Override
    public boolean onSwipeRight(BookView bookView) {
        bookView.goToPreviousPage();
        return true;
    }

    @Override
    public void onTapImage(String uri) {
        Log.i(TAG, "onTapImage: " + uri);

        if (readingListener != null) {
            readingListener.onTapImage(uri);
        }
    }

    @Override
    public void onChapterTitleChange(String chapterTitle) {
        // Null or empty titles hide the view with INVISIBLE, so its layout space is kept.
        if (TextUtils.isEmpty(chapterTitle)) {
            chapterTitleView.setVisibility(View.INVISIBLE);
        } else {
            chapterTitleView.setVisibility(View.VISIBLE);
            chapterTitleView.setText(chapterTitle);
        }
    }

    public void applyFontSize(float fontSize) {
        if (bookView == null) {
            return;
        }

        // Pages are recalculated for the new size, and the indicator stays hidden until
        // onCurrentPageNumUpdate reports a non-zero page count.
        bookView.setFontSizeTotalOffsets(fontSize);
        bookView.recalculatePages(fontSize);
        pageIndicator.setVisibility(View.INVISIBLE);

        if (fontSizeListener != null) {
            fontSizeListener.onFontSizeChanged();
        }
    }

    @Override
    public void onCurrentPageNumUpdate(int chapterIndex, int index, int pageCount) {
        // pageCount is shown plus one, like index: index 0 with pageCount 9 displays 1/10, while a
        // pageCount of 0 hides the indicator.
        if (pageCount == 0) {
            pageIndicator.setVisibility(View.INVISIBLE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
            String text = (index + 1) + "/" + (pageCount + 1);
            pageIndicator.setText(text);
        }
    }

    private void showProgress(String message) {
        // An existing dialog is reused; hideProgress drops it, so the next call after a hide
        // builds a new one.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    private void hideProgress() {
        // Only a showing dialog is dismissed and released; one that exists but is not showing is
        // kept for reuse.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public int getPageCount() {
        int count = 0;
        // Returns 0 until there is a BookView with a page spine.
        if (bookView != null && bookView.getPageSpine() != null) {
            count = bookView.getPageSpine().getTotalPageCount();
        }
        return count;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the visibility change to the analytics helper after the normal handling, as
        // onResume, onViewCreated and setUserVisibleHint do.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
