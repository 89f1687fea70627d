/*
 * Lists other users' evaluations of a course or knowledge point together with the current user's
 * own evaluation, and offers a button to write one. The activity acts as the view for
 * CourseEvaluateListPresenter. loadEvaluateList resets paging and requests both the own evaluation
 * and the first page; pull to refresh repeats that, and loading more asks the presenter for the
 * next page. The presenter reports back through the view callbacks, which fill the adapter and set
 * the refresh, load-more and has-more state. A commit-success EventBus message triggers a fresh
 * load.
 */
package com.zaltenex.newclass.studycenter.evaluate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.server.entity.EvaluateBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.studycenter.coursedetail.adapter.CourseEvaluateListAdapter;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * 课程评论列表界面
 */
public class CourseEvaluateListActivity extends AppBaseActivity implements ICourseEvaluateListActPresenter.ICourseEvaluateListActView,
        View.OnClickListener {
    private PullLoadMoreRecyclerView recyclerView;
    private LoadingDataStatusView loadingStatusView;
    private TextView readyCommitView;

    private ICourseEvaluateListActPresenter presenter;
    private CourseEvaluateListAdapter adapter;
    /**
     * Last own evaluation reported by the presenter, or null; onNoData reads it to choose between
     * the empty view and just stopping the list indicators.
     */
    private EvaluateBean ownEvaluate;

    private int handoutId;
    private int productType;
    private int goodsId;
    private int productId;
    private String objName;


    public static void start(Context context, int handoutId, int productType, int goodsId, int productId, String objName) {
        Intent intent = new Intent(context, CourseEvaluateListActivity.class);
        intent.putExtra("extra_handout_id", handoutId);
        intent.putExtra("extra_product_type", productType);
        intent.putExtra("extra_goods_id", goodsId);
        intent.putExtra("extra_product_id", productId);
        intent.putExtra("extra_obj_name", objName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_evaluate_list);
        // Registered here and unregistered in onDestroy, so onEvent receives commit-success
        // messages only while the activity exists.
        EventBus.getDefault().register(this);
        recyclerView = findViewById(R.id.course_evaluate_list_recycler_view);
        loadingStatusView = findViewById(R.id.course_evaluate_list_act_loading_status);
        readyCommitView = findViewById(R.id.course_evaluate_list_act_ready_commit_evaluate);
        // The presenter keeps the paging state and adds its subscriptions to this activity's
        // compositeSubscription through getCompositeSubscription.
        presenter = new CourseEvaluateListPresenter(this);
        adapter = new CourseEvaluateListAdapter(this);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(adapter);
        handoutId = getIntent().getIntExtra("extra_handout_id", 0);
        productType = getIntent().getIntExtra("extra_product_type", 0);
        goodsId = getIntent().getIntExtra("extra_goods_id", 0);
        productId = getIntent().getIntExtra("extra_product_id", 0);
        objName = getIntent().getStringExtra("extra_obj_name");

        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // Refresh reloads without the progress dialog; without network the refresh
                    // indicator is stopped here, because no presenter callback will arrive.
                    loadEvaluateList(false);
                } else {
                    ToastUtils.show(getApplicationContext(), getString(R.string.network_not_available_new));
                    recyclerView.setRefreshing(false);
                }
            }

            @Override
            public void onLoadMore() {
                EventTracker.trackEvent(getApplicationContext(), "LessonsEvaluate_loading");

                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // Type 2 asks for the public list; the presenter advances its page before the
                    // request.
                    presenter.getNextEvaluateList(handoutId, productType, 2);
                } else {
                    ToastUtils.show(getApplicationContext(), getString(R.string.network_not_available_new));
                    recyclerView.finishLoadMore();
                }
            }
        });

        readyCommitView.setOnClickListener(this);

        // The first load shows the progress dialog for the list request.
        loadEvaluateList(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadEvaluateList(boolean isShowDialog) {
        // reset puts the offset back to 0 before both requests, so the own evaluation (type 1) and
        // the first list page (type 2) are both fetched from the start; only the list request can
        // show the dialog.
        presenter.reset();
        presenter.getEvaluateList(handoutId, productType, 1 , false, true);
        presenter.getEvaluateList(handoutId, productType, 2, isShowDialog,true);


    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        return compositeSubscription;
    }

    /**
     * When the user already has an evaluation, hides the empty view and the write button, which
     * clears an empty state that onNoData showed before this response arrived; a null shows the
     * button.
     */
    public void onGetOwnEvaluateSuccess(EvaluateBean evaluateBean) {
        ownEvaluate = evaluateBean;
        if (evaluateBean != null) {
            loadingStatusView.setVisibility(View.GONE);
            readyCommitView.setVisibility(View.GONE);
        } else {
            readyCommitView.setVisibility(View.VISIBLE);
        }
        adapter.setMyEvaluate(evaluateBean);
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends a loaded-more page; a null list means nothing more, so both indicators stop and
     * has-more is cleared.
     */
    public void onGetEvaluateListSuccess(List<EvaluateBean> evaluateList) {
        if (evaluateList != null) {
            adapter.addData(evaluateList);
            adapter.notifyDataSetChanged();
            recyclerView.finishLoadMore();
        } else {
            recyclerView.setRefreshing(false);
            recyclerView.finishLoadMore();
            recyclerView.setHasMore(false);
        }
    }


    @Override
    public void onRefreshEvaluateListSuccess(List<EvaluateBean> dataList) {
        recyclerView.setRefreshing(false);
        if (dataList != null && dataList.size() >= presenter.getMorePageCount()) {
            recyclerView.setHasMore(true);
        } else {
            recyclerView.setHasMore(false);
        }
        if (adapter != null) {
            adapter.setData(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetEvaluateListError(boolean isFirstIn) {
        recyclerView.setRefreshing(false);
        recyclerView.finishLoadMore();
    }

    @Override
    public void onNoData() {
        if (ownEvaluate == null) {
            loadingStatusView.showEmpty(getString(R.string.course_evaluate_list_empty_string_notice));
            loadingStatusView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setRefreshing(false);
            recyclerView.finishLoadMore();
            recyclerView.setHasMore(false);
        }
    }

    @Override
    public void onNoMoreData(boolean fromRefresh) {
        recyclerView.setRefreshing(false);
        recyclerView.finishLoadMore();
        recyclerView.setHasMore(false);
        if (!fromRefresh) {
            ToastUtils.show(getApplicationContext(), "没有更多数据");
        }
    }

    @Override
    public Context getMyContext() {
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.course_evaluate_list_act_ready_commit_evaluate) {
            EventTracker.trackEvent(getApplicationContext(), "LessonsEvaluate_clickEvaluate");
            // Opens the commit screen with the same five values this screen was started with.
            CourseEvaluateCommitActivity.start(this, handoutId, productType, goodsId, productId, objName);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * EventBus calls this by its onEvent name; a successful commit reloads from the first page
     * without the dialog.
     */
    public void onEvent(MessageEvent event) {
        if (event.type == MessageType.ON_COMMIT_EVALUATE_SUCCESS) {
            loadEvaluateList(false);
        }
    }
}
