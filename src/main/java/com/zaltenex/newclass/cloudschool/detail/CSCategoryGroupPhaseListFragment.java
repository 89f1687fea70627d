/*
 * Shows the phases and units of one subject category for a class, plus a "last learned" banner
 * that reopens the last task. onCreateView wires the views, builds a presenter on the host
 * activity's CompositeSubscription and calls loadData, which sends two requests whose results come
 * back through getCategoryPhaseListInfo and getCSLastLearnTask. When the category's question has
 * not been submitted (isSubmitQuestion other than 1), a web page is loaded instead of filling the
 * list. That page calls back through the JavaScript bridge named "android", which hides the
 * WebView and reloads. The host must be a CSCategoryGroupPhaseListActivity, because onAttach casts
 * to it and the subscription comes from it.
 */
package com.zaltenex.newclass.cloudschool.detail;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrono.data.server.entity.CSCategoryPhaseListBean;
import com.velrono.data.server.entity.CSLastLearnTaskBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.cloudschool.CSCategoryGroupPhaseListActivity;
import com.zaltenex.newclass.cloudschool.CSUnitCheckPointListActivity;
import com.zaltenex.newclass.cloudschool.CSWeiKeCourseActivity;
import com.zaltenex.newclass.cloudschool.adapter.CSCategoryGroupPhaseListAdapter;
import com.zaltenex.newclass.cloudschool.contract.CSCategoryGroupFragmentContract;
import com.zaltenex.newclass.cloudschool.contract.CSCategoryGroupFragmentPresenter;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import rx.subscriptions.CompositeSubscription;

/**
 * 云课 - 子科目 - 阶段单元列表
 */
public class CSCategoryGroupPhaseListFragment extends BaseScreenFragment implements CSCategoryGroupFragmentContract.View {

    /**
     * Pulling down calls loadData(false); the swipe is disabled once a null result arrives.
     */
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * 上次学到 UI
     */
    private View lastLearnLayout;
    private TextView lastLearnTitleView;
    private View lastLearnContinueView;

    /**
     * Shown only for the unsubmitted-question page; onDestroy destroys it and sets the field to
     * null.
     */
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Also read by CategoryGroupItemDecoration to map adapter positions to phase and unit indexes.
     */
    private CSCategoryGroupPhaseListAdapter adapter;

    private CSCategoryGroupFragmentPresenter presenter;
    private LoadingDataStatusView loadingStatusView;
    /**
     * 传递参数，班级ID，classId
     */
    private String classId;
    /**
     * 传递参数，子科目ID，categoryId
     */
    private int categoryId;
    /**
     * 子科目阶段单元列表数据 bean
     */
    private CSCategoryPhaseListBean phaseBean;
    /**
     * Set in onAttach, so it is available by onCreateView, where the presenter takes its
     * subscription from it.
     */
    private CSCategoryGroupPhaseListActivity activity;

    /**
     * Both values go into the arguments under the keys that onCreate reads back, so they survive
     * fragment re-creation.
     */
    public static CSCategoryGroupPhaseListFragment newInstance(String classId, int categoryId) {
        CSCategoryGroupPhaseListFragment fragment = new CSCategoryGroupPhaseListFragment();
        Bundle args = new Bundle(1);
        args.putString("extra_class_id", classId);
        args.putInt("extra_category_id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any other activity type.
        activity = (CSCategoryGroupPhaseListActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set by newInstance; a fragment created another way has none.
        classId = getArguments().getString("extra_class_id");
        categoryId = getArguments().getInt("extra_category_id");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent and cleared before destroy(), and the field is
        // nulled so this block runs once.
        if (null != webView) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void setPresenter(CSCategoryGroupFragmentContract.Presenter presenter) {
        attachPresenter((CSCategoryGroupFragmentContract.Presenter) presenter);
    }

    public void attachPresenter(CSCategoryGroupFragmentContract.Presenter presenter) {
    }

    /**
     * 更新班级ID和子科目ID。
     *
     * @param classId    班级ID
     * @param categoryId 子科目ID
     */
    public void updateArgs(String classId, int categoryId) {
        // Only stores the values; they take effect on the next loadData call, such as a
        // pull-to-refresh.
        this.classId = classId;
        this.categoryId = categoryId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_cscategory_group_phase_list, container, false);
        lastLearnLayout = view.findViewById(R.id.frg_cscategory_group_list_last_learn_layout);
        lastLearnTitleView = (TextView) view.findViewById(R.id.frg_cscategory_group_list_last_learn_item_title);
        lastLearnContinueView = view.findViewById(R.id.frg_cscategory_group_last_learn_continue_view);
        webView = (WebView) view.findViewById(R.id.frg_cscategory_group_phase_webview);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Stays hidden until the WebChromeClient reports page progress; the max of 100 matches
        // WebView's 0 to 100 progress range.
        progressBar.setVisibility(View.GONE);
        progressBar.setMax(100);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frg_cscategory_group_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.frg_cscategory_group_phase_recycler_view);

        loadingStatusView = (LoadingDataStatusView) view.findViewById(R.id.frg_cscategory_group_phase_loading_status_view);
        loadingStatusView.showEmpty("暂无阶段单元任务 " + categoryId);

        // Results are delivered back to this fragment through the contract's View methods.
        presenter = new CSCategoryGroupFragmentPresenter(activity.getCompositeSubscription(), CSCategoryGroupPhaseListFragment.this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a 17dp gap above the first unit of each phase.
        recyclerView.addItemDecoration(new CategoryGroupItemDecoration(getContext()));
        adapter = new CSCategoryGroupPhaseListAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        bindListeners();

        // The WebView is set up before the first request, so JavaScript and the bridge are in
        // place before getCategoryPhaseListInfo can load the question page.
        initWebView();
        loadData(true);

        return view;
    }

    private void bindListeners() {
        // A unit of type "task" opens the checkpoint list by unitId; any other type, including
        // null, opens the weike course by weikeId together with categoryId. A null unit is
        // ignored.
        adapter.setClickListener(new CSCategoryGroupPhaseListAdapter.OnCSUnitItemClickListener() {
            @Override
            public void onCSUnitItemClick(CSCategoryPhaseListBean.CSCategoryPhaseUnitBean unitBean) {
                if (unitBean != null) {
                    if ("task".equals(unitBean.unitType)) {
                        // task 单元
                        CSUnitCheckPointListActivity.start(CSCategoryGroupPhaseListFragment.this.getActivity(),
                                unitBean.unitId, unitBean.phaseId, unitBean.name);
                    } else {
                        // weike 单元
                        CSWeiKeCourseActivity.start(CSCategoryGroupPhaseListFragment.this.getActivity(),
                                unitBean.weikeId, unitBean.phaseId, categoryId, unitBean.name);
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual refresh passes needCache false; the first load in onCreateView passes
                // true.
                loadData(false);
            }
        });
    }

    private void loadData(boolean needCache) {
        // Sends both requests at once; each result arrives on its own callback.
        presenter.getCategoryPhaseDetailInfo(needCache, classId, categoryId);
        presenter.getCSLastLearnTask(categoryId);
    }

    @Override
    public void getCSLastLearnTask(CSLastLearnTaskBean lastLearnTask) {
        // A null task hides the banner.
        if (lastLearnTask != null) {
            lastLearnLayout.setVisibility(View.VISIBLE);
            lastLearnTitleView.setText("上次学习到：" + lastLearnTask.title);
            // Falls back to the task title when unitName is empty; for example, unitName "" and
            // title "Unit 3" give "Unit 3".
            String unitTitle = TextUtils.isEmpty(lastLearnTask.unitName) ? lastLearnTask.title : lastLearnTask.unitName;
            lastLearnContinueView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The same task/weike branching as the list item click, using the last task's
                    // ids.
                    if ("task".equals(lastLearnTask.type)) {
                        // task 单元
                        CSUnitCheckPointListActivity.start(CSCategoryGroupPhaseListFragment.this.getActivity(),
                                lastLearnTask.unitId, lastLearnTask.phaseId, unitTitle);
                    } else {
                        // weike 单元
                        CSWeiKeCourseActivity.start(CSCategoryGroupPhaseListFragment.this.getActivity(),
                                lastLearnTask.weikeId, lastLearnTask.phaseId, categoryId, unitTitle);
                    }
                    // Reports the click to Sensors analytics after the navigation starts.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            lastLearnLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void getCategoryPhaseListInfo(CSCategoryPhaseListBean bean) {
        // Stops the refresh spinner for every result, including null.
        refreshLayout.setRefreshing(false);
        phaseBean = bean;
        if (phaseBean != null) {
            // A value of 1 fills the list. Any other value loads the page built from a string
            // resource formatted with categoryId and the user id, and leaves the list unchanged.
            if (phaseBean.isSubmitQuestion == 1) {
                // 已提交
                adapter.setPhaseList(bean.phaseList);
            } else {
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(getResources().getString(R.string.cs_category_group_submit_question_url,
                        categoryId, UserUtils.getUserId()));
            }
            // The status view is hidden in both non-null branches.
            loadingStatusView.setVisibility(View.GONE);
        } else {
            // 数据为空
            refreshLayout.setEnabled(false);
            // After a null result the swipe is off, so only the bridge's onSubmitFinish can call
            // loadData again.
            loadingStatusView.showEmptyWithWhiteBackground("当前科目暂无任务展示");
            loadingStatusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        // The same subscription the presenter was built with, owned by the host activity.
        return activity.getCompositeSubscription();
    }

    @Override
    public void showLoadingDialog() {
        // Loading is shown inside the page's status view rather than in a dialog.
        loadingStatusView.showLoading();
        loadingStatusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingDialog() {
        loadingStatusView.setVisibility(View.GONE);
    }

    /**
     * 阶段单元 item 间距
     */
    private class CategoryGroupItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * 17dp converted to pixels once, when the decoration is created.
         */
        private int itemTopOffset;

        public CategoryGroupItemDecoration(Context context) {
            itemTopOffset = DensityUtils.dpToPx(context, 17);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With no items, outRect is left untouched.
            if (adapter.countItems() <= 0) {
                return;
            }
            int position = parent.getChildAdapterPosition(view);
            // The adapter maps a flat position to its phase and to the unit's index within that
            // phase.
            int phaseIndex = adapter.getPhaseIndex(position);
            int unitIndex = adapter.getUnitIndex(position);
            CSCategoryPhaseListBean.CSCategoryPhaseBean phaseBean = adapter.getPhaseList().get(phaseIndex);
            if (phaseBean != null && phaseBean.unitList != null) {
                // For a phase with three units, unit 0 gets a top gap of itemTopOffset and units 1
                // and 2 get none.
                if (unitIndex == 0) {
                    // phase 的第一个 item, 设置和上一个 phase 的间距
                    outRect.set(0, itemTopOffset, 0, 0);
                } else {
                    // phase 的后面几个 item
                    outRect.set(0, 0, 0, 0);
                }
            } else {
                // A phase without a unit list gets the gap too.
                outRect.set(0, itemTopOffset, 0, 0);
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        // The wide viewport and overview mode fit the page to the view's width. Zoom is allowed
        // without the built-in controls, and JavaScript is needed for the bridge.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is set to newProgress plus 10, so 50 shows 60. It stays visible until
                // newProgress reaches 100.
                progressBar.setProgress(newProgress + 10);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书有误时不继续加载
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Errors are only logged; the WebView keeps whatever it shows.
                Logger.d(this, "errorCode is " + errorCode);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.d(this, "errorCode is " + error.toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigation itself instead of handing
                // it to another app.
                return false;
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back moves through the page history only on key-down and only while history
                // exists. Returning false otherwise lets the activity handle the back press.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        // Exposes the bridge to page scripts as the global object "android"; only methods marked
        // @JavascriptInterface can be called.
        webView.addJavascriptInterface(new CSCategoryGroupPhaseListFragment.JsBridge(), "android");
    }

    //js 桥类
    public class JsBridge {

        @JavascriptInterface
        public void onSubmitFinish() {
            // Bridge methods run on a WebView background thread, so the view changes and the
            // reload are posted to the UI thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    //隐藏WebView，重新请求数据
                    webView.setVisibility(View.INVISIBLE);
                    // The reload uses needCache true, like the first load.
                    loadData(true);
                }
            });
        }
    }
}
