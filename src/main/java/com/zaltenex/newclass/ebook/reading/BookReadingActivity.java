/*
 * Opens a book file in the reading fragment and manages the controls shown over it: the title bar,
 * a chapter list button and a font size panel. onCreate checks the path and id, restores the saved
 * font step, installs the fragment, schedules the title bar to hide after three seconds and may
 * show a one-time guide. Fragment callbacks fill the chapter list, toggle the controls on a centre
 * tap, open tapped images, and close the screen on open or sign errors. The font step is an index
 * into FONT_STEPS, saved in preferences on every change and turned into a font size for the
 * fragment.
 */
package com.zaltenex.newclass.ebook.reading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zaltenex.android.ebookviewsdk.BookIndexInfo;
import com.zaltenex.android.ebookviewsdk.EBookSDKController;
import com.zaltenex.android.ebookviewsdk.ReadingFragment;
import com.zaltenex.android.hqdns.HttpDnsManager;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.ui.imageviewer.ImageViewerActivity;
import com.zaltenex.newclass.widget.LinePointView;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.widget.GuidePedometer;
import com.yy.android.educommon.widget.GuideWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookReadingActivity extends AppBaseActivity implements ReadingFragment.OnFontSizeChangeListener,
        ReadingFragment.OnReadingFragmentListener, LinePointView.OnStepChangeListener {
    /**
     * Offsets indexed by the step position from the slider and preferences, so that position must
     * stay within these seven entries.
     */
    private static final int[] FONT_STEPS = {-6, -4, -2, 0, 2, 4, 6};
    private View titleLayout;
    private View fontChangeLayout;
    private LinePointView linePointView;
    private TitleBar titleBar;
    private ReadingFragment readingFragment;
    private AppBaseActivity.ActivityHandler handler;
    /**
     * Starts empty and is filled by onGetBookContents; opening the chapter list before the
     * fragment reports contents shows an empty list.
     */
    private ArrayList<BookIndexInfo.BookContent> bookContents = new ArrayList<BookIndexInfo.BookContent>(0);

    public static void start(Context context, String bookFilePath, int bookId) {
        Intent intent = new Intent(context, BookReadingActivity.class);
        intent.putExtra("book_file_path", bookFilePath);
        intent.putExtra("book_id", bookId);
        context.startActivity(intent);
    }

    @Override
    protected void handleActivityMessage(Activity activity, Message msg) {
        super.handleActivityMessage(activity, msg);
        BookReadingActivity bookReadingActivity = (BookReadingActivity) activity;
        // Message 1 is the delayed auto-hide posted in onCreate.
        if (msg.what == 1) {
            bookReadingActivity.hideControls();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_reading);

        String bookPath = getIntent().getStringExtra("book_file_path");
        int bookId = getIntent().getIntExtra("book_id", 0);
        Logger.info(this, "ebook file path: %s bookid: %d", bookPath, bookId);
        // A missing path or an id below 1 closes the screen before the fragment is created.
        if (TextUtils.isEmpty(bookPath) || bookId < 1) {
            finish();
            return;
        }

        File bookFile = new File(bookPath);
        if (!bookFile.exists()) {
            Logger.info(this, "the file path %s not exists!", bookPath);
            finish();
            return;
        }

        titleLayout = findViewById(R.id.title_layout);
        fontChangeLayout = findViewById(R.id.font_change_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        linePointView = (LinePointView) findViewById(R.id.line_point_view);
        int pos = CommonPreferences.getInstance().getFontSizePosition();
        linePointView.setOnSelectPoint(pos);
        linePointView.setOnStepChangeListener(this);
        // Inflated without a parent because TitleBar takes it as its right custom view.
        View view = getLayoutInflater().inflate(R.layout.layout_book_titlebar_right, null);
        view.findViewById(R.id.book_content).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The chosen chapter comes back through onActivityResult under request code 1.
                BookChapterListActivity.start(BookReadingActivity.this, bookContents, readingFragment.getPageCount());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.font_size).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Toggles only the font panel; toggleControls also hides it when the title bar is
                // hidden.
                if (fontChangeLayout.getVisibility() == View.VISIBLE) {
                    fontChangeLayout.setVisibility(View.GONE);
                } else {
                    fontChangeLayout.setVisibility(View.VISIBLE);

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        titleBar.setRightCustomView(view);

        // The fragment starts with the offset for the saved step position.
        readingFragment = ReadingFragment.newInstance(bookPath, bookId, FONT_STEPS[pos]);

        getSupportFragmentManager().beginTransaction().replace(R.id.content, readingFragment).commit();

        handler = new ActivityHandler(this);
        // After 3000 ms, message 1 reaches handleActivityMessage and hides the title bar.
        handler.sendEmptyMessageDelayed(1, 3000);
        showEbookGuide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared SDK controller instance when this screen is destroyed.
        EBookSDKController.getInstance().close();
    }

    private void showEbookGuide() {
        // The guide appears only when testAndSetFlag returns false for this key; posting to the
        // root view waits until it is laid out so the guide has an anchor.
        if (!CommonPreferences.getInstance().testAndSetFlag("TAG_SHOW_EBOOK_GUIDE")) {
            final View view = findViewById(R.id.root_view);
            view.post(new Runnable() {
                @Override
                public void run() {
                    GuideWindow.showGuide(BookReadingActivity.this, view, new GuideWindow.GuideViewFactory() {
                        @Override
                        public View onCreateView(final GuidePedometer pedometer, int step) {
                            View v = getLayoutInflater().inflate(R.layout.ebook_guide_layout, null);
                            v.findViewById(R.id.btn_try).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    // Marks the guide's step as done when the try button is
                                    // pressed.
                                    pedometer.onComplete();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            return v;
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // -1 is the default when the extra is absent; otherwise the index is the
                    // tapped chapter list position.
                    int index = data.getIntExtra("extra_chapter_index", -1);
                    if (index == -1) {
                        break;
                    }

                    readingFragment.navigateTo(index);
                }
                break;
        }
    }

    @Override
    public boolean onTapCenter() {
        // Returns true so the fragment treats the tap as handled.
        toggleControls();
        return true;
    }

    @Override
    public void onTapImage(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Logger.warn(this, "image file path: %s", filePath);
            return;
        }
        this.startActivity(ImageViewerActivity.newIntent(BookReadingActivity.this, filePath));
    }

    private void toggleControls() {
        // Hiding the title bar also hides the font panel, while showing it leaves the font panel
        // hidden until its button is pressed.
        if (titleLayout.getVisibility() == View.VISIBLE) {
            fontChangeLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideControls() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    public void onGetBookContents(List<BookIndexInfo.BookContent> bookContents) {
        // Null lists are ignored; repeated calls append, so contents reported twice would be
        // listed twice.
        if (bookContents == null) {
            return;
        }
        this.bookContents.addAll(bookContents);
    }

    @Override
    public void onOpenError(int i, String s) {
        Logger.error(this, "book open error code %d msg %s", i, s);
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onSignError(int i, String s) {
        Logger.error(this, "book sign error code %d msg %s", i, s);
        // Code 999 shows a fixed network tip instead of the SDK's message.
        Toast.makeText(this, i == 999 ? getString(R.string.book_open_network_tips) : s, Toast.LENGTH_SHORT).show();
        // For codes 995, 996 and 997 the reader host is looked up through HttpDNS, and a non-empty
        // IP is registered with the SDK for that host on port 443 before the screen closes.
        if (i == 995 || i == 996 || i == 997) {
            // 签名异常时，使用 HttpDNS 解析出的 IP 配置阅读器域名
            String ip = HttpDnsManager.getInstance().getIpAsync("reader-host.example");
            Logger.error(this, "book sign in dnsIp is " + ip);
            if (!TextUtils.isEmpty(ip)) {
                ToastUtils.show(getApplicationContext(), R.string.book_open_sign_dns_error_tips);
                EBookSDKController.getInstance().getSdk().addHostConfig("reader-host.example", ip, 443);
            }
        }
        finish();
    }

    @Override
    public void onStepChanged(int step) {
        CommonPreferences.getInstance().setFontSizePosition(step);
        // The size is the step's offset plus 49: step 0 gives 43, step 3 gives 49 and step 6 gives
        // 55.
        float fontSize = FONT_STEPS[step] + 49F;
        readingFragment.applyFontSize(fontSize);
    }

    @Override
    public void onFontSizeChanged() {

    }

    @Override
    public boolean onPreLoadText() {
        return false;
    }

    @Override
    public boolean onPostLoadText() {
        return false;
    }

}
