/*
 * Shows a local PDF in a horizontally swiping, page-snapping viewer and remembers the last page
 * read for each file name. start packs the path, display name and share flag into the Intent, and
 * onCreate reads them back, restores the saved page and loads the document. onPageChanged tracks
 * the page, and onDestroy stores it under the same name. Taps on the outer thirds flip pages,
 * while middle taps toggle the title bar. The bar's right button, shown only when sharing is
 * allowed, opens a chooser limited to two share activities and retries differently if that throws.
 */
package com.zaltenex.newclass.ui.pdfview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.shockwave.pdfium.PdfDocument;
import com.yy.android.educommon.log.Logger;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PdfViewActivity extends AppBaseActivity implements OnLoadCompleteListener, OnPageChangeListener, OnPageErrorListener {
    private final static String EXTRA_FILE_PATH = "extra_file_path";
    private final static String EXTRA_FILE_NAME = "extra_file_name";
    private final static String EXTRA_CAN_SHARE = "extra_can_share";
    private TitleBar titleBar;
    private PDFView pdfView;
    /**
     * When false, the title bar's right button is hidden in onCreate, so no share action can be
     * triggered.
     */
    private boolean canShare;
    /**
     * The display name from the Intent, used both as the title and as the key for the saved page.
     */
    private String fileName;
    /**
     * The page index restored in onCreate, updated by onPageChanged and saved in onDestroy under
     * fileName.
     */
    private int currentPage;
    /**
     * Splits the screen into three zones by raw x. With a width of 1080, width/2 - width/6 is 540
     * - 180 = 360 and width/2 + width/6 is 720. So x ≤ 360 goes back a page, x ≥ 720 goes forward,
     * and anything between toggles the title bar. Page turns also hide a visible bar, and only
     * ACTION_DOWN is acted on.
     */
    private OnTapListener onTapListener = new OnTapListener() {
        @Override
        public boolean onTap(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int width = DensityUtils.getScreenWidth(getApplicationContext());
                if (event.getRawX() <= (width / 2 - width / 6)) {
                    pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
                    if (titleBar.getVisibility() == View.VISIBLE) {
                        setTitleBarVisible(false);
                    }
                } else if (event.getRawX() >= (width / 2 + width / 6)) {
                    pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
                    if (titleBar.getVisibility() == View.VISIBLE) {
                        setTitleBarVisible(false);
                    }
                } else {
                    // After hideTitleBar the bar is INVISIBLE, which is not VISIBLE, so the first
                    // middle tap shows it again.
                    if (titleBar.getVisibility() == View.VISIBLE) {
                        setTitleBarVisible(false);
                    } else {
                        setTitleBarVisible(true);
                    }
                }
            }
            return false;
        }
    };

    private void setTitleBarVisible(final boolean visible) {
        // The change is applied 500 ms later, not at once. Calls made within that window queue up,
        // and the one posted last takes effect last.
        titleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }, 500);
    }

    /**
     * The three extras are the activity's only input, and onCreate reads them back with the same
     * keys.
     */
    public static void start(Context context, String filePath, String fileName, boolean canShare) {
        Intent intent = new Intent(context, PdfViewActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        intent.putExtra(EXTRA_CAN_SHARE, canShare);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        // Notched screens get a black status bar with all system UI flags cleared, so the layout
        // stays below the status bar. Other screens, from Lollipop on, lay the content out under a
        // transparent status bar.
        if (DensityUtils.hasNotch(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = getWindow().getDecorView();
                decor.setSystemUiVisibility(0);
                getWindow().setStatusBarColor(Color.BLACK);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
        titleBar = findViewById(R.id.title_bar);
        pdfView = findViewById(R.id.pdfView);
        String filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        fileName = getIntent().getStringExtra(EXTRA_FILE_NAME);
        canShare = getIntent().getBooleanExtra(EXTRA_CAN_SHARE, false);
        if (!canShare) {
            titleBar.setRightVisibility(View.GONE);
        }
        // The lookup is by file name, so two files that share a name also share one saved page.
        currentPage = CommonPreferences.getInstance().getPdfNumber(fileName);
        titleBar.setTitle(fileName);
        // An empty or missing path only shows a toast; the title, the share button and the delayed
        // hide are still set up.
        if (!TextUtils.isEmpty(filePath)) {
            loadPdf(filePath);
        } else {
            ToastUtils.show(getApplicationContext(), "pdf文件路径异常！");
        }
        setupShareButton(filePath);
        // The bar starts visible and is hidden after one second as INVISIBLE, not GONE.
        titleBar.postDelayed(() -> hideTitleBar(), 1000);
    }

    private void hideTitleBar() {
        titleBar.setVisibility(View.INVISIBLE);
    }

    private void setupShareButton(final String filePath) {
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar titleBar) {
                // ActivityNotFoundException is a RuntimeException, so it must be caught before the
                // general Exception; it ends in a toast. Any other exception is logged and retried
                // through shareFileWithApps. That includes the IndexOutOfBoundsException that
                // createChooserIntent throws when nothing matched.
                try {
                    Intent intent = createChooserIntent(filePath, false);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 这种情况一般是没有请求文件所对应的应用
                    ToastUtils.show(PdfViewActivity.this.getApplication(), e.toString());
                } catch (Exception e) {
                    Logger.error(this, e);
                    // 默认的调用方式获取应用失败
                    // try again
                    shareFileWithApps(filePath);
                }
            }
        });
    }

    // 自定义Intent
    private Intent createChooserIntent(String path, boolean useFileProvider) {
        // Queries every activity that accepts the share intent and keeps those whose package name
        // contains the matched substring and whose class is one of the two listed names. Each
        // match gets its own explicitly targeted copy of the intent. The first copy becomes the
        // chooser's main target and the rest go into EXTRA_INITIAL_INTENTS, so with two matches,
        // one is the target and one is an extra entry.
        String titleDescri = "分享文件至";
        Intent intent = buildShareIntent(path, useFileProvider);
        List<ResolveInfo> launchables = getPackageManager().queryIntentActivities(intent, 0);
        List<Intent> intents = new ArrayList<Intent>();
        for (ResolveInfo resolveInfo : launchables) {
            if (resolveInfo.activityInfo.packageName.toLowerCase().contains("tencent")) {
                // 微信启动类名
                if ("com.tencent.mm.ui.tools.ShareImgUI".equals(resolveInfo.activityInfo.name)
                        // QQ启动类名
                        || "com.tencent.mobileqq.activity.JumpActivity".equals(resolveInfo.activityInfo.name)) {
                    Intent intent_ = buildShareIntent(path, useFileProvider);
                    intent_.setClassName(resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name);
                    intents.add(intent_);
                }
            }
        }

        // With no match the list is empty and remove(0) throws, which the share button's click
        // handler turns into a call to shareFileWithApps.
        Intent chooserIntent = Intent.createChooser(intents.remove(0),
                titleDescri);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                intents.toArray(new Parcelable[]{}));
        return chooserIntent;
    }

    private Intent buildShareIntent(String path, boolean useFileProvider) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (useFileProvider) {
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(Uri.decode(path)));

            intent.setDataAndType(uri, "application/pdf");
            intent.putExtra(Intent.EXTRA_STREAM,
                    uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM,
                    uri);
            intent.setDataAndType(uri, "application/pdf");
        }
        return intent;
    }

    //调用应用分享pdf
    private void shareFileWithApps(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.show(getApplicationContext(), "文件路径异常！");
            return;
        }
        File mFile = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //解决 Android N 中 android.os.FileUriExposedException 异常
            try {
                // The hidden static method is looked up and invoked with a null receiver. If
                // either step fails, the error is only logged and sharing continues.
                Method e = StrictMode.class.getDeclaredMethod("disableDeathOnFileUriExposure");
                e.invoke((Object) null);
            } catch (Exception ex) {
                Logger.error("file provider error", ex);
            }
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(mFile);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setDataAndType(uri, "application/pdf");
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(share, 0);
        List<Intent> targetShareIntents = new ArrayList<>();
        for (ResolveInfo resInfo : resInfos) {
            if (resInfo.activityInfo.packageName.toLowerCase().contains("tencent")) {
                // 微信启动类名
                if ("com.tencent.mm.ui.tools.ShareImgUI".equals(resInfo.activityInfo.name)
                        // QQ启动类名
                        || "com.tencent.mobileqq.activity.JumpActivity".equals(resInfo.activityInfo.name)) {
                    Intent targeted = new Intent(Intent.ACTION_SEND);
                    targeted.putExtra(Intent.EXTRA_STREAM, uri);
                    targeted.setDataAndType(uri, "application/pdf");
                    targeted.setClassName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);
                    targetShareIntents.add(targeted);
                }
            }
        }
        // Unlike createChooserIntent, the empty case is checked here, so no exception arises and
        // the user gets a toast instead.
        if (targetShareIntents.size() > 0) {
            // 有指定应用
            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "分享文件至");
            // 添加其他应用
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
            try {
                startActivity(chooserIntent);
            } catch (Exception e) {
                Logger.error(this, e);
                ToastUtils.show(getApplicationContext(), e.toString());
            }
        } else {
            // 无指定应用
            ToastUtils.show(getApplicationContext(), "目前尚未安装QQ与微信，暂不支持其他应用分享！");
        }
    }

    /**
     * A missing file stops loading with a toast. The viewer opens at currentPage, swipes
     * horizontally, snaps to whole pages and fits each page by width and height with no spacing.
     * It skips annotations and routes taps to onTapListener. This activity receives the load,
     * page-change and page-error callbacks.
     */
    private void loadPdf(String filePath) {
        final File file = new File(filePath);
        if (!file.exists()) {
            ToastUtils.show(getApplicationContext(), "pdf文件不存在，读取失败！");
            return;
        }
        pdfView.fromFile(file).defaultPage(currentPage).onPageChange(this).enableAnnotationRendering(false)
                .onLoad(this).scrollHandle(new DefaultScrollHandle(this)).spacing(0)
                .onPageError(this).pageFitPolicy(FitPolicy.BOTH).pageSnap(true).swipeHorizontal(true).onTap(onTapListener).load();
    }

    @Override
    public void onPageError(int page, Throwable t) {
        // Every page error produces the same toast; page and t are not used.
        ToastUtils.show(getApplicationContext(), "pdf文件解析失败！");
    }

    @Override
    public void loadComplete(int nbPages) {
        // The returned metadata is not kept.
        pdfView.getDocumentMeta();

        printBookmarksTree(pdfView.getTableOfContents(), "-");
    }

    /**
     * Recurses depth-first into bookmarks that have children, adding one dash to sep per level:
     * the top level gets "-", its children "--", and so on. Bookmarks without children are visited
     * and then skipped.
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tableOfContents, String sep) {
        for (PdfDocument.Bookmark tocItem : tableOfContents) {
            if (tocItem.hasChildren()) {
                printBookmarksTree(tocItem.getChildren(), sep + "-");
            }
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Storing the latest page here is what lets onDestroy persist the reading position.
        currentPage = page;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page is saved under the same key that onCreate read, so reopening a file with this
        // name resumes at this page.
        CommonPreferences.getInstance().setPdfNumber(fileName, currentPage);
    }
}
