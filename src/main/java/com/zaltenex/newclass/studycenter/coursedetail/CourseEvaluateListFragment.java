/*
 * Shows a paged, pull-to-refresh list of course evaluations for one handout id, and keeps the
 * user's own evaluation apart from the others. onCreate reads back the arguments that newInstance
 * packed, and onCreateView builds the presenter and adapter and starts the first load when the
 * handout id is positive. The presenter answers through the view callbacks, which fill the adapter
 * and drive the refresh indicator, the load-more indicator and the empty or error status view.
 * mOwnEvaluate, set by onGetOwnEvaluateSuccess, decides whether onNoData shows the empty view.
 */
package com.zaltenex.newclass.studycenter.coursedetail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrono.data.server.entity.EvaluateBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.studycenter.coursedetail.adapter.CourseEvaluateListAdapter;
import com.zaltenex.newclass.studycenter.evaluate.CourseEvaluateListPresenter;
import com.zaltenex.newclass.studycenter.evaluate.ICourseEvaluateListActPresenter;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.yy.android.educommon.utils.NetworkUtils;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class CourseEvaluateListFragment extends BaseScreenFragment implements ICourseEvaluateListActPresenter.ICourseEvaluateListActView {

    private LoadingDataStatusView mLoadingStatusView;
    private PullLoadMoreRecyclerView mRecyclerView;
    private CourseEvaluateListAdapter mAdapter;
    private ICourseEvaluateListActPresenter mPresenter;
    /**
     * Last value passed to onGetOwnEvaluateSuccess, possibly null; onNoData reads it and
     * getOwnEvaluate exposes it.
     */
    private EvaluateBean mOwnEvaluate;
    //params
    private int mHandoutId;
    private int mProductType;
    private int mGoodsId;
    private int mProductId;
    private String mObjName;

    public EvaluateBean getOwnEvaluate() {
        return mOwnEvaluate;
    }

    /**
     * The keys written here must match the ones onCreate reads; lessonId is stored under the
     * handout key.
     */
    public static CourseEvaluateListFragment newInstance(int lessonId, int productType, int goodsId, int productId, String objName) {
        CourseEvaluateListFragment fragment = new CourseEvaluateListFragment();
        Bundle args = new Bundle(5);
        args.putInt("extra_handout_id", lessonId);
        args.putInt("extra_product_type", productType);
        args.putInt("extra_goods_id", goodsId);
        args.putInt("extra_product_id", productId);
        args.putString("extra_obj_name", objName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so the fragment has to be built through newInstance. A
        // missing int key reads as 0, which onCreateView treats as having no handout.
        mHandoutId = getArguments().getInt("extra_handout_id");
        mProductType = getArguments().getInt("extra_product_type");
        mGoodsId = getArguments().getInt("extra_goods_id");
        mProductId = getArguments().getInt("extra_product_id");
        mObjName = getArguments().getString("extra_obj_name");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_detail_evaluate_list_frg, null);
        mRecyclerView = view.findViewById(R.id.course_evaluate_list_recycler_view);
        mLoadingStatusView = view.findViewById(R.id.course_evaluate_list_act_loading_status);
        mPresenter = new CourseEvaluateListPresenter(this);
        mAdapter = new CourseEvaluateListAdapter(getActivity());
        mRecyclerView.setLinearLayout();
        mRecyclerView.setAdapter(mAdapter);
        // Both callbacks check the network first; when offline they stop their own indicator,
        // because no presenter callback will arrive to stop it.
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetConnected(getContext())) {
                    // A pull refresh reloads without the progress view, since the list's refresh
                    // indicator is already showing.
                    loadEvaluateList(false);
                } else {
                    ToastUtils.showMessage(getContext(), getString(R.string.network_not_available_new));
                    mRecyclerView.setRefreshing(false);
                }
            }

            @Override
            public void onLoadMore() {
                EventTracker.onEvent(getContext(), "LessonsEvaluate_loading");
                if (NetworkUtils.isNetConnected(getContext())) {
                    // The next page uses the same third argument, 2, as the second request in
                    // loadEvaluateList.
                    mPresenter.getNextEvaluateList(mHandoutId, mProductType, 2);
                } else {
                    ToastUtils.showMessage(getContext(), getString(R.string.network_not_available_new));
                    mRecyclerView.finishLoadMore();
                }
            }
        });
        // With a handout id of 0 the first load is skipped; setHandoutId can start it later.
        if (mHandoutId > 0) {
            loadEvaluateList(true);
        }
        return view;
    }

    /**
     * Only valid after onCreateView, because loadEvaluateList uses mPresenter, which is created
     * there.
     */
    public void setHandoutId(int handoutId) {
        mHandoutId = handoutId;
        loadEvaluateList(true);
    }

    /**
     * Clears the presenter's paging state first, then sends two requests that differ in the third
     * argument, 1 and then 2. Only the second request may show the progress view.
     */
    private void loadEvaluateList(boolean showProgress) {
        mPresenter.reset();
        mPresenter.getEvaluateList(mHandoutId, mProductType, 1, false, true);
        mPresenter.getEvaluateList(mHandoutId, mProductType, 2, showProgress, true);
    }

    @Override
    public void onGetOwnEvaluateSuccess(EvaluateBean evaluateBean) {
        // Stored even when null, so a later onNoData still shows the empty view.
        mOwnEvaluate = evaluateBean;
        if (evaluateBean != null) { //隐藏空视图
            mLoadingStatusView.setVisibility(View.GONE);
        }
        mAdapter.setMyEvaluate(evaluateBean);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetEvaluateListSuccess(List<EvaluateBean> evaluateBeanList) {
        mLoadingStatusView.setVisibility(View.GONE);
        // A non-null list is appended to the adapter as a new page. A null list ends paging: both
        // indicators stop and load-more is turned off.
        if (evaluateBeanList != null) {
            mAdapter.addData(evaluateBeanList);
            mAdapter.notifyDataSetChanged();
            mRecyclerView.finishLoadMore();
        } else {
            mRecyclerView.setRefreshing(false);
            mRecyclerView.finishLoadMore();
            mRecyclerView.setHasMore(false);
        }
    }

    @Override
    public void onRefreshEvaluateListSuccess(List<EvaluateBean> evaluateBeanList) {
        mRecyclerView.setRefreshing(false);
        // A short page marks the end. For example, with a page count of 20, a refresh returning 12
        // items disables load-more, while one returning 20 keeps it on.
        if (evaluateBeanList == null || evaluateBeanList.size() < mPresenter.getMorePageCount()) {
            mRecyclerView.setHasMore(false);
        } else {
            mRecyclerView.setHasMore(true);
        }
        if (mAdapter != null) {
            mAdapter.setData(evaluateBeanList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        return mCompositeSubscription;
    }

    @Override
    public void onNoData() {
        if (mOwnEvaluate == null) { //当我的评论和他人评论都空时，展示空视图
            mLoadingStatusView.showImageAndTextWithMarginNoProgress(R.mipmap.ic_empty_evaluation, getString(R.string.course_evaluate_list_empty_string_notice));
            mLoadingStatusView.setVisibility(View.VISIBLE);
        } else{
            // The user's own evaluation exists, so the other evaluations are cleared and paging
            // stops instead of showing the empty view.
            if (mAdapter != null) {
                mAdapter.clearData();
            }
            mRecyclerView.setRefreshing(false);
            mRecyclerView.finishLoadMore();
            mRecyclerView.setHasMore(false);
        }
    }

    @Override
    public void onNoMoreData(boolean isRefresh) {
        mRecyclerView.setRefreshing(false);
        mRecyclerView.finishLoadMore();
        mRecyclerView.setHasMore(false);
        // The toast is shown only for load-more; a refresh that finds nothing more just stops
        // silently.
        if (!isRefresh) {
            ToastUtils.showMessage(getContext(), "没有更多数据");
        }
    }

    @Override
    public void onGetEvaluateListError(boolean isFirstPage) {
        // A first-page failure shows the error view, which becomes tappable to retry a full load
        // with progress. A later-page failure only stops load-more and shows a toast, so the items
        // already loaded stay on screen.
        if (isFirstPage) {
            mLoadingStatusView.showLoadError();
            mLoadingStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadEvaluateList(true);
                }
            });
            mLoadingStatusView.setVisibility(View.VISIBLE);
            mRecyclerView.setRefreshing(false);
        } else {
            mRecyclerView.finishLoadMore();
            ToastUtils.showMessage(getContext(), "加载失败");
        }
    }

    @Override
    public Context getMyContext() {
        return getContext();
    }
}
