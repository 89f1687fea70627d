/*
 * Shows a knowledge-point study material in one of two ways: by passing its URL to a bundled HTML
 * page in the WebView, or by having MyIntentService download it and then showing the file in a
 * CSProPdfFragment. onCreate reads the launch extras, sets up the bottom bar and WebView, and asks
 * the presenter for the resource. onGetKnowledgeResourceSuccess picks the URL and the route.
 * WebView callbacks or EventBus download events then reveal the content and save a study record,
 * or show a status view that retries on tap. Every second failure flips the route used for the
 * next retry.
 */
package com.zaltenex.newclass.cspro.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrono.data.DataManager;
import com.velrono.data.server.cspro.entity.CSProResource;
import com.velrono.data.server.cspro.entity.CSProResourceDetailBean;
import com.velrono.data.server.cspro.response.CSProSaveVideoRecordRes;
import com.velrono.data.server.cspro.response.CSProStudyPathRes;
import com.velrono.data.server.faq.entity.ListDialogItemBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cspro.activity.question.CSProHomeworkAnswerActivity;
import com.zaltenex.newclass.cspro.fragment.CSProPdfFragment;
import com.zaltenex.newclass.cspro.presenter.CSProKnowledgeRecourceContract;
import com.zaltenex.newclass.cspro.presenter.KnowledgeResourcePresenter;
import com.zaltenex.newclass.cspro.studypath.StudyPathManager;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.service.MyIntentService;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.CommonListDialog;
import com.lorlanex.android.platform.model.BottomListItem;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The presenter that drives this view is the one created in onCreate; its results come back
 * through the two onGetKnowledgeResource callbacks.
 */
public class CSProMaterialStudyActivity extends AppBaseActivity implements CSProKnowledgeRecourceContract.View {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.tv_dayi)
    TextView mTvDayi;
    @BindView(R.id.rl_dayi)
    RelativeLayout mRlDayi;
    @BindView(R.id.tv_homework)
    TextView mTvHomework;
    @BindView(R.id.rl_homework)
    RelativeLayout mRlHomework;
    @BindView(R.id.tv_next_task)
    TextView mTvNextTask;
    @BindView(R.id.rl_next_task)
    RelativeLayout mRlNextTask;
    @BindView(R.id.bottom_bar)
    LinearLayout mBottomBar;
    @BindView(R.id.fl_container)
    FrameLayout mFlContainer;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.loading_status_view)
    LoadingDataStatusView mLoadingStatusView;

    /**
     * Only FROM_TODAY_STUDY gets the next-task and homework entries and the back confirmation.
     * FROM_KNOWLEDGE_REVIEW shows the bar with those two entries invisible. FROM_OTHER or a null
     * source hides the bar.
     */
    public enum StudySource {
        FROM_TODAY_STUDY,
        FROM_KNOWLEDGE_REVIEW,
        FROM_OTHER,
    }

    private StudySource studySource;
    private int categoryId;
    private int secondCategoryId;
    private int goodsId;
    private int resourceId;
    private int resourceType;
    private int knowledgeId;
    private String knowledgeName;
    /**
     * Null until the resource detail arrives. A null or empty list means there is no homework, so
     * next-task and back skip their dialogs.
     */
    private ArrayList<Long> questionIds;


    private String resourceName;  // 资料名称
    /**
     * Filled from the detail's url, falling back to pakurl. While it is empty, a tap on the status
     * view re-requests the resource detail instead of the file.
     */
    private String resourceUrl;   // PDF 文件地址

    /**
     * 是否使用 PdfViewer 打开
     */
    private boolean usePdfViewer = false;
    /**
     * 记录加载失败次数
     */
    private int errorCount;
    /**
     * 当前页面加载是否出错
     */
    private boolean pageLoadFailed;

    /**
     * Set in onCreate before loadResource, which needs it.
     */
    private CSProKnowledgeRecourceContract.Presenter presenter;

    /**
     * The source is stored as a Serializable under "intent_from_tasklist". onCreate must read the
     * same keys back.
     */
    public static void start(Context context, int categoryId, int secondCategoryId, int resourceId, int resourceType,
                             int knowledgeId, String knowledgeName,
                             StudySource studySource, int goodsId) {
        Intent intent = new Intent(context, CSProMaterialStudyActivity.class);
        intent.putExtra("intent_category_id", categoryId);
        intent.putExtra("intent_second_category_id", secondCategoryId);
        intent.putExtra("intent_resource_id", resourceId);
        intent.putExtra("intent_knowledge_id", knowledgeId);
        intent.putExtra("intent_from_tasklist", studySource);
        intent.putExtra("intent_resource_type", resourceType);
        intent.putExtra("intent_goods_id", goodsId);
        intent.putExtra("intent_knowledge_name", knowledgeName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cspro_material_study);
        Intent intent = getIntent();
        if (intent != null) {
            categoryId = intent.getIntExtra("intent_category_id", 0);
            secondCategoryId = intent.getIntExtra("intent_second_category_id", 0);
            resourceId = intent.getIntExtra("intent_resource_id", 0);
            // Unlike the other ints, resourceType falls back to 2 when the extra is absent.
            resourceType = intent.getIntExtra("intent_resource_type", 2);
            knowledgeId = intent.getIntExtra("intent_knowledge_id", 0);
            knowledgeName = intent.getStringExtra("intent_knowledge_name");
            goodsId = intent.getIntExtra("intent_goods_id", 0);
            // Stays null when the extra is missing. updateBottomBarState and handleBack then take
            // the non-today branch.
            studySource = (StudySource) intent.getSerializableExtra("intent_from_tasklist");
        }

        // Views must be bound before updateBottomBarState and setupListeners touch them. EventBus
        // stays registered until onDestroy, so download results reach onEventMainThread while the
        // screen lives.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        updateBottomBarState();
        setupListeners();
        presenter = new KnowledgeResourcePresenter(this, DataManager.getInstance().getCSProApi());
        mLoadingStatusView.showLoading();
        loadResource();
    }

    private void loadResource() {
        // The material is looked up by categoryId, resourceId and resourceType with the user's
        // token. The answer arrives in onGetKnowledgeResourceSuccess or
        // onGetKnowledgeResourceFailure.
        presenter.getKnowledgeResourceByIdAndType(UserUtils.getToken(), categoryId, resourceId, resourceType);
    }

    /**
     * Example: FROM_TODAY_STUDY with no next path leaves the bar visible but next-task and
     * homework INVISIBLE, so only the FAQ entry remains. INVISIBLE keeps their layout space,
     * unlike GONE. With a next path, homework visibility is decided later by
     * updateHomeworkVisibility once the questions are known.
     */
    private void updateBottomBarState() {
        if (studySource != null) {
            if (studySource == StudySource.FROM_TODAY_STUDY || studySource == StudySource.FROM_KNOWLEDGE_REVIEW) {
                mBottomBar.setVisibility(View.VISIBLE);
            } else {
                mBottomBar.setVisibility(View.GONE);
            }
        } else {
            mBottomBar.setVisibility(View.GONE);
        }

        if (studySource == StudySource.FROM_TODAY_STUDY) {
            if (StudyPathManager.getInstance().getNextPath() == null) {
                mRlNextTask.setVisibility(View.INVISIBLE);
                mRlHomework.setVisibility(View.INVISIBLE);
            } else {
                mRlNextTask.setVisibility(View.VISIBLE);
            }
        } else if (studySource == StudySource.FROM_KNOWLEDGE_REVIEW) {
            mRlNextTask.setVisibility(View.INVISIBLE);
            mRlHomework.setVisibility(View.INVISIBLE);
        }

        // The WebView is configured here, before the success callback can call loadUrl on it.
        configureWebView(mWebView);
    }

    /**
     * A wide viewport with overview mode fits the page to the screen width. Pinch zoom uses the
     * built-in gestures with the on-screen zoom buttons hidden.
     */
    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        //设置是否支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each time progress reaches 100 without a load error, a study record is saved and
                // the WebView replaces the status view.
                if (newProgress == 100 && !pageLoadFailed) {
                    onWebPageLoaded();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();

                // An SSL failure counts toward the route switch. pageLoadFailed and the status
                // view are left unchanged here.
                onLoadAttemptFailed();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The flag is cleared on each new page, so an error on an earlier page does not
                // block onWebPageLoaded for this one.
                pageLoadFailed = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The flag is set before progress can reach 100, so onProgressChanged will not
                // reveal a failed page.
                pageLoadFailed = true;
                showLoadingError();
                onLoadAttemptFailed();
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                // On API 23 and later this variant also fires for failing subresources, so any
                // failed resource marks the whole page as failed.
                pageLoadFailed = true;
                onLoadAttemptFailed();
                showLoadingError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前 WebView 中打开链接
                view.loadUrl(url);
                // Returning true after loading the URL ourselves stops the WebView from handling
                // it a second time.
                return true;
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one back press steps back once in history. When
                // there is no history, false lets the key reach onKeyDown and handleBack.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //表示按返回键
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;//返回true,拦截
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * 加载失败回调，使用不同的方式切换使用 webView / pdfViewer
     */
    private void onLoadAttemptFailed() {
        // Example: the download route fails once, giving count 1. A second failure reaches 2, so
        // usePdfViewer becomes true and the count resets to 0. The next tap on the status view
        // then loads the bundled page. The flip only affects later attempts.
        errorCount++;
        // 切换打开方式
        if (errorCount >= 2) {
            usePdfViewer = !usePdfViewer;
            errorCount = 0;
        }
    }

    private void setupListeners() {
        mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v, TitleBar titleBar) {
                handleBack();
            }
        });
        // The status view doubles as a retry button. It repeats the file load on the current route
        // when a URL is known, otherwise it asks for the resource detail again.
        mLoadingStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingStatusView.showLoading();
                if (!TextUtils.isEmpty(resourceUrl)) {
                    if (usePdfViewer) {
                        // The raw resource URL becomes the query string of the bundled page. The
                        // WebView callbacks then decide between revealing the page and showing the
                        // error.
                        mWebView.loadUrl("file:///android_asset/pdf_index.html?" + resourceUrl);
                    } else {
                        // The outcome comes back later as an ON_DOWNLOAD_MATERIAL_SUCCESS or
                        // ON_DOWNLOAD_MATERIAL_FAILED event.
                        MyIntentService.startMaterialDownload(CSProMaterialStudyActivity.this, resourceUrl);
                    }
                } else {
                    loadResource();
                }
            }
        });
    }

    @OnClick({
            R.id.tv_dayi,
            R.id.tv_homework,
            R.id.tv_next_task
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_dayi:
                // The FAQ list opens on top of this screen. The homework and next-task paths
                // finish this screen instead.
                CSProFaqListActivity.start(CSProMaterialStudyActivity.this, knowledgeId, secondCategoryId, categoryId, goodsId);
                break;
            case R.id.tv_homework:
                openHomework();
                break;
            case R.id.tv_next_task:
                onNextTaskClicked();
                break;
            default:
                break;
        }
    }

    private void onNextTaskClicked() {
        // With no homework questions, the next task opens directly without a dialog.
        if (questionIds == null || questionIds.size() == 0) {
            openStudyPath();
            return;
        }

        CommonListDialog dialog = new com.zaltenex.newclass.widget.CommonListDialog(this);
        dialog.setTitle("小智老师提醒");
        dialog.setMessage("当前知识点还有课后作业未完成，\n要前往下一个任务吗");

        // The listener switches on position. 0 opens the next task, 1 opens homework, and 2 only
        // dismisses.
        dialog.setItems(new ListDialogItemBean[] {
                new ListDialogItemBean(0, "确认前往"),
                new ListDialogItemBean(1, "前往课后作业"),
                new ListDialogItemBean(2, "取消")
        });
        dialog.setOnItemClickListener(new CommonListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(BottomListItem item, int position) {
                switch (position) {
                    case 0:
                        openStudyPath();
                        break;
                    case 1:
                        openHomework();
                        break;
                    default:
                        break;
                }
                // The dialog is dismissed for every choice, even after openStudyPath or
                // openHomework may have called finish.
                dialog.dismiss();
            }
        });
        dialog.showCentered();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Requiring a repeat count of 0 stops a held key from reopening the dialog. Returning true
        // keeps the default finish from running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        // A null source also ends up here and finishes at once.
        if (studySource != StudySource.FROM_TODAY_STUDY) {
            finish();  // 非今日任务不需要弹窗
            return;
        }

        if (questionIds == null || questionIds.size() == 0) {
            finish();
            return;
        }

        CommonListDialog dialog = new com.zaltenex.newclass.widget.CommonListDialog(this);
        dialog.setTitle("小智老师提醒");
        dialog.setMessage("当前作业尚未提交，\n确定要返回任务列表吗");

        dialog.setItems(new ListDialogItemBean[] {
                new ListDialogItemBean(0, "直接返回"),
                new ListDialogItemBean(1, "前往课后作业"),
                new ListDialogItemBean(2, "取消")
        });
        dialog.setOnItemClickListener(new CommonListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(BottomListItem item, int position) {
                switch (position) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        openHomework();
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.showCentered();
    }

    private void openHomework() {
        // While the detail has not loaded, questionIds is null and nothing happens.
        if (questionIds == null) {
            return;
        }

        // The homework screen gets a descriptor for this knowledge point with the fixed values 2
        // for the resource type and 1 for the object type.
        CSProResource homeworkResource = new CSProResource();
        homeworkResource.setResourceId(resourceId);
        homeworkResource.setResourceType(2);
        homeworkResource.setObjId(knowledgeId);
        homeworkResource.setObjName(knowledgeName);
        homeworkResource.setObjType(1);

        CSProHomeworkAnswerActivity.start(this, questionIds, homeworkResource,
                categoryId, secondCategoryId, knowledgeId, knowledgeName, goodsId);

        // This screen is finished so that leaving homework does not return to the material.
        finish();
    }

    private void openStudyPath() {
        // StudyPathManager is a shared singleton. When it returns null, nothing is launched and
        // this screen stays open.
        CSProStudyPathRes.StudyPathBean nextStudyPath = StudyPathManager.getInstance().moveToNextPath();
        if (nextStudyPath != null) {
            StudyPathManager.launchStudyPath(this, nextStudyPath, categoryId, secondCategoryId, goodsId);
            finish();
        }
    }

    /**
     * 获取知识点资料成功
     */
    @Override
    public void onGetKnowledgeResourceSuccess(CSProResourceDetailBean bean) {
        if (bean != null) {
            // Kept as an ArrayList because that is the type passed on to
            // CSProHomeworkAnswerActivity.start.
            questionIds = (ArrayList<Long>) bean.getQuestionList();
            resourceName = bean.getResourceName();
            // Example: url empty and pakurl set gives pakurl. When both are empty, showNoMaterial
            // runs.
            if (!TextUtils.isEmpty(bean.getUrl())) {
                resourceUrl = bean.getUrl();
            } else {
                resourceUrl = bean.getPakurl();
            }

            if (!TextUtils.isEmpty(resourceUrl)) {
                if (usePdfViewer) {
                    mWebView.loadUrl("file:///android_asset/pdf_index.html?" + resourceUrl);
                } else {
                    MyIntentService.startMaterialDownload(CSProMaterialStudyActivity.this, resourceUrl);
                }
                // The status view keeps showing loading until a WebView progress of 100 or a
                // download event changes it.
                mTitleBar.setTitle(resourceName);
                updateHomeworkVisibility();
            } else {
                showNoMaterial();
            }

        } else {
            showNoMaterial();
        }
    }

    /**
     * Only today-study changes homework visibility here. The review source keeps the INVISIBLE
     * state set in updateBottomBarState.
     */
    private void updateHomeworkVisibility() {
        if (studySource == StudySource.FROM_TODAY_STUDY) {
            if (questionIds != null && questionIds.size() > 0) {
                mRlHomework.setVisibility(View.VISIBLE);
            } else {
                mRlHomework.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 保存视频播放/学习记录
     */
    private void saveStudyRecord() {
        // Runs after each successful display, either from WebView progress 100 or from a download
        // success. It sends the current time with fixed values for the other arguments. retry(3)
        // resubscribes on error, so up to four requests are made. The subscription is added to the
        // inherited compositeSubscription.
        Subscription subscription = DataManager.getInstance()
                .getCSProApi()
                .saveCSProVideoRecord(UserUtils.getToken(),
                        categoryId,
                        resourceId,
                        resourceType,
                        System.currentTimeMillis(),
                        1,
                        0,
                        0L,
                        0,
                        null,
                        null
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(3)
                .subscribe(new Subscriber<CSProSaveVideoRecordRes>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors that remain after the retries are only logged, and the screen is
                        // not changed.
                        Logger.e(this, e);
                    }

                    @Override
                    public void onNext(CSProSaveVideoRecordRes csProSaveVideoRecordRes) {
                        if (csProSaveVideoRecordRes == null || !csProSaveVideoRecordRes.isSuccessful()) {
                            return;
                        }

                        // Only a successful response posts the study-status update event.
                        EventBus.getDefault().post(new MessageEvent(MessageType.CSPRO_UPDATE_STUDY_STATUS));
                    }
                });
        compositeSubscription.add(subscription);

    }

    /**
     * Each call adds a new fragment into fl_container with add rather than replace.
     */
    private void showMaterialFragment(String filePath, String fileName) {
        CSProPdfFragment osHomePageFragment = CSProPdfFragment.newInstance(filePath, fileName);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_container, osHomePageFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onGetKnowledgeResourceFailure(Throwable e) {
        // Example: the detail request fails, so resourceUrl is still empty and a tap on the status
        // view calls loadResource again.
        showLoadingError();
    }

    private void showLoadingError() {
        // The WebView is hidden so that only the status view, whose tap retries, is visible.
        mWebView.setVisibility(View.GONE);
        mLoadingStatusView.setVisibility(View.VISIBLE);
        mLoadingStatusView.showLoadError();
    }

    private void showNoMaterial() {
        mWebView.setVisibility(View.GONE);
        mLoadingStatusView.setVisibility(View.VISIBLE);
        // The status view keeps its retry handler, so a tap here requests the detail again.
        mLoadingStatusView.showEmpty("当前没有资料学习");
    }

    private void onWebPageLoaded() {
        // The WebView replaces the status view here. The download route instead shows the fragment
        // from onEventMainThread.
        saveStudyRecord();
        mWebView.setVisibility(View.VISIBLE);
        mLoadingStatusView.setVisibility(View.GONE);
    }


    @Override
    public void setPresenter(CSProKnowledgeRecourceContract.Presenter presenter) {
        // attachPresenter has an empty body, so the presenter field only ever holds the instance
        // created in onCreate.
        attachPresenter((CSProKnowledgeRecourceContract.Presenter)presenter);
    }

    public void attachPresenter(CSProKnowledgeRecourceContract.Presenter presenter) {

    }

    @Override
    public void onShowProgressDialog() {
    }

    @Override
    public void onDismissProgressDialog() {
    }


    @Override
    public boolean isActive() {
        // Returns true until finish() has been called on this activity.
        return !CSProMaterialStudyActivity.this.isFinishing();
    }

    /**
     * de.greenrobot EventBus calls onEventMainThread on the main thread for each event posted
     * while this activity is registered.
     */
    public void onEventMainThread(MessageEvent event) {
        switch (event.type) {
            case ON_DOWNLOAD_MATERIAL_SUCCESS:
                // Both the WebView and the status view are hidden so the fragment added to
                // fl_container is what shows.
                mWebView.setVisibility(View.GONE);
                mLoadingStatusView.setVisibility(View.GONE);
                String filePath = (String) event.getExtra("intent_file_path");
                showMaterialFragment(filePath, resourceName);
                saveStudyRecord();
                break;
            case ON_DOWNLOAD_MATERIAL_FAILED:
                // The failure is counted before the error shows. After two failures, the next
                // retry uses the bundled page.
                onLoadAttemptFailed();
                Logger.d(this, "ON_DOWNLOAD_MATERIAL_FAILED");
                showLoadingError();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and the field cleared. EventBus is then unregistered so no
        // later events reach this instance.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        EventBus.getDefault().unregister(this);
    }
}
