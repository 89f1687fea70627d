/*
 * Shows a pull-to-refresh list of discover articles and lets the user follow or unfollow their
 * authors. onCreateView inflates the layout, wires the refresh layout, recycler view and follow
 * presenter, and registers with EventBus. The first refresh goes to requestFirstPage, later
 * pull-downs go to requestRefresh, and pull-ups go to requestNextPage; subclasses report results
 * through appendArticles and the state methods. A successful follow or unfollow is posted on
 * EventBus, and onEvent in every registered fragment then updates the matching authors in its own
 * list.
 */
package com.zaltenex.newclass.discover;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrono.data.server.discover.entity.ArticleAuthor;
import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.adapter.DiscoverBaseArticleListAdapter;
import com.zaltenex.newclass.discover.base.BaseArticleListFragment;
import com.zaltenex.newclass.discover.home.recommend.HomeDiscoverRecommendListAdapter;
import com.zaltenex.newclass.discover.presenter.IAuthorFollowActionPresenter;
import com.zaltenex.newclass.discover.presenter.ui.IDiscoverAuthorFollowUI;
import com.zaltenex.newclass.discover.widget.DiscoverRecommendItemDecoration;
import com.lorlanex.android.platform.NamedValue;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.service.AppRouter;
import com.lorlanex.android.service.ServiceLocator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.ClickUtils;
import com.yy.android.educommon.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Subclasses supply the follow presenter through createFollowPresenter and the three page requests.
 * This class handles refresh wiring, follow toggling and syncing follow state across loaded items.
 */
public abstract class DiscoverRecommendFragment<P extends IAuthorFollowActionPresenter> extends BaseArticleListFragment implements IDiscoverAuthorFollowUI {


    /**
     * Decides what onRefresh does. True sends the refresh to loadData, which shows the list, asks
     * for the first page and then clears the flag. False sends it to requestRefresh.
     * resetLoadState sets it back to true.
     */
    protected boolean isFirstLoad = true;

    protected LoadingDataStatusView loadingStatusView;
    /**
     * Assigned from createFollowPresenter at the end of onCreateView; onAttentionClick uses it to
     * send follow and unfollow requests.
     */
    protected P followPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_discover_child_recommend_layout, null);
        // Runs before getListType and before any view is looked up, so a subclass can keep
        // argument values that those later steps read.
        parseArguments(getArguments());
        listType = getListType();
        initViews(view);
        // This runs before the refresh listener is installed and before followPresenter is assigned,
        // both further down this method.
        refreshLayout.autoRefresh();
        initRefreshLayout();
        initRecyclerView();
        followPresenter = createFollowPresenter();
        // Paired with unregister in onDestroyView. While registered, onEvent receives the follow
        // events posted by this fragment and by any other registered fragment.
        EventBus.getDefault().register(this);
        return view;
    }

    protected void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DiscoverRecommendItemDecoration(getActivity(), getContext().getResources().getColor(R.color.dividerColor), 1));
        // The adapter comes from the overridable createAdapter, and this fragment handles its item
        // clicks.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    protected DiscoverBaseArticleListAdapter createAdapter() {
        return new HomeDiscoverRecommendListAdapter(getActivity());
    }

    protected abstract P createFollowPresenter();

    protected void parseArguments(Bundle arguments) {
    }

    private void initViews(View view) {
        tipView = view.findViewById(R.id.discover_recommend_notice_view);
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        // This id comes from the com.velrono.data R class, so the layout must use that module's
        // recycler_view id.
        recyclerView = view.findViewById(com.velrono.data.R.id.recycler_view);
        initScrollListener();
        loadingStatusView = view.findViewById(R.id.recommend_loading_status_view);
    }

    private void initRefreshLayout() {
        // Load more starts only on an explicit pull-up, not automatically at the end of the list.
        // The footer stays attached below the content once no more data is marked.
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setEnableAutoLoadMore(false);
        //加载失败的点击重新加载
        loadingStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A retry tap on the status view calls autoRefresh, which reaches onRefresh; after
                // resetLoadState that means loadData, because isFirstLoad is true again.
                refreshLayout.autoRefresh();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        initRefreshListener();
    }

    protected void initRefreshListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (listType == 1) {
                    EventTracker.trackEvent(getContext(), "Discovery_RecommendedList_slideLoading");
                }
                //加载更多
                requestNextPage();
                EventTracker.trackDiscoverRefresh(getActivity(), getEmptyText(), "默认", "上滑加载");
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Example: the first pull after creation or after resetLoadState goes to loadData
                // and flips the flag, so the second pull goes to requestRefresh.
                if (isFirstLoad) {
                    isFirstLoad = false;
                    loadData();
                } else {
                    if (listType == 1) {
                        EventTracker.trackEvent(getContext(), "Discovery_RecommendedList_dropdownLoading");
                    }
                    requestRefresh();
                }
                EventTracker.trackDiscoverRefresh(getActivity(), getEmptyText(), "默认", "下拉刷新");
            }
        });
    }

    @Override
    protected void onExamIdsChanged() {
        // Reloads the first page directly, without touching isFirstLoad or the refresh spinner.
        loadData();
    }

    private void loadData() {
        showContent();
        requestFirstPage();
    }

    /**
     * Subclasses send the page requests. Results come back through appendArticles, onNoData,
     * onNoMoreData and the other state methods.
     */
    protected abstract void requestFirstPage();

    protected abstract void requestRefresh();

    protected abstract void requestNextPage();

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onRefreshNoData() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void onNoData() {
        // Hides the list and the tip and drops the retry listener on the status view, so tapping
        // the status view no longer starts a refresh.
        refreshLayout.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        loadingStatusView.setOnClickListener(null);
    }

    @Override
    public void onNoMoreData(boolean isOriginData) {
        // Closes the running load-more and turns load-more off. The isOriginData flag is not read
        // here.
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(false);
    }

    protected void resetLoadState() {
        // The next refresh goes through loadData again, and the list is hidden behind the status
        // view.
        isFirstLoad = true;
        showLoadingState();
    }

    protected void appendArticles(List<HomeDiscoverArticleItemBean> articleList) {
        // The load-more spinner is closed first, whatever the result. A null list turns load-more
        // off, while an empty list adds nothing and leaves load-more on. Nothing is added when the
        // adapter has not been created.
        finishLoadMore();
        if (this.adapter != null) {
            if (articleList != null) {
                this.adapter.addData(articleList);
                this.adapter.notifyDataSetChanged();
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
        }
    }

    protected void showLoadingState() {
        // Stops any refresh, hides the list and the tip, and shows the status view's load-error
        // display on a white background; tapping it retries through autoRefresh.
        finishRefresh();
        refreshLayout.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        loadingStatusView.setLoadingBackgroundColor(Color.parseColor("#ffffff"));
        loadingStatusView.showLoadError();
    }

    protected void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    protected void finishLoadMore() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }

    protected void showContent() {
        refreshLayout.setVisibility(View.VISIBLE);
        loadingStatusView.setVisibility(View.GONE);
    }

    @Override
    public void onAttentionClick(CheckBox checkBox, ArticleAuthor articleAuthor, boolean originalFollow) {
        // When ClickUtils.isValidClick(500) rejects the click, or there is no network, the box is
        // flipped back and nothing is sent. A logged-out user is sent to phone login, and the box
        // is set to the opposite of originalFollow. Otherwise originalFollow true calls
        // followAuthor and false calls unFollowAuthor, passing the account token. List items
        // change only after the presenter reports success.
        super.onAttentionClick(checkBox, articleAuthor, originalFollow);
        if (!ClickUtils.isValidClick(500)) {
            checkBox.setChecked(!checkBox.isChecked());
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            checkBox.setChecked(!checkBox.isChecked());
            ToastUtils.show(getActivity(), "当前网络不可用");
            return;
        }
        if (!ServiceLocator.getAccountService().isLogin()) {
            AppRouter.openPhoneLogin(getContext());
            checkBox.setChecked(!originalFollow);
            return;
        }
        if (originalFollow) {
            followPresenter.followAuthor(ServiceLocator.getAccountService().getHqToken(), articleAuthor.id);
        } else {
            followPresenter.unFollowAuthor(ServiceLocator.getAccountService().getHqToken(), articleAuthor.id);
        }
    }

    /**
     * 局部更新关注状态
     */
    private void updateAttentionState(long authorId, boolean isFollow) {
        // Marks every loaded item with a matching authorId, so all posts by one author switch
        // together. It then notifies a partial change with the "attention" payload. Nothing
        // happens when there is no adapter or no data.
        if (adapter == null || adapter.getDatas() == null) {
            return;
        }
        List<HomeDiscoverArticleItemBean> datas = adapter.getDatas();
        if (isFollow) {
            for (HomeDiscoverArticleItemBean articleItemBean : datas) {
                if (articleItemBean.authorId == authorId) {
                    articleItemBean.author.setIsAttend(true);
                }
            }
            Logger.debug(this, "onAttentionClick: follow " + authorId);
        } else {
            for (HomeDiscoverArticleItemBean articleItemBean : datas) {
                if (articleItemBean.authorId == authorId) {
                    articleItemBean.author.setIsAttend(false);
                }
            }
            Logger.debug(this, "onAttentionClick: unFollow " + authorId);
        }
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = mLayoutManager.findFirstVisibleItemPosition();
        int last = mLayoutManager.findLastVisibleItemPosition();
        //防Index异常
        try {
            // The range covers the visible rows plus four more below them. Example: first 3 and
            // last 7 give a count of 7 - 3 + 1 + 4 = 9, starting at 3. If that call throws, the
            // exact visible range is used instead.
            adapter.notifyItemRangeChanged(first, last - first + 1 + 4, "attention");
        } catch (Exception e) {
            Log.e("TAG", "DiscoverRecommendFragment updateAttention Exception:", e);
            adapter.notifyItemRangeChanged(first, last - first + 1, "attention");
        }
    }

    @Override
    public void onFollowAuthorSuccess(long authorId) {
        // Posts the author id instead of updating the list directly, so every registered fragment,
        // this one included, syncs through onEvent.
        EventBus.getDefault().post(NamedValue.of("discover_on_follow_author", authorId));
        Logger.debug(this, "onFollowSuccess: ");
    }

    @Override
    public void onFollowAuthorFail(Throwable throwable) {
        // A CodedException shows its own message; any other error shows a fixed retry message.
        if (throwable instanceof CodedException) {
            ToastUtils.show(getActivity(), throwable.getMessage());
        } else {
            ToastUtils.show(getActivity(), "关注失败，请重试");
        }
        Logger.error(this, "onFollowFailure: ", throwable);
    }

    @Override
    public void onUnFollowAuthorSuccess(long authorId) {
        EventBus.getDefault().post(NamedValue.of("discover_on_unfollow_author", authorId));
        Logger.debug(this, "onUnFollowSuccess: ");
    }

    @Override
    public void onUnFollowAuthorFail(Throwable throwable) {
        if (throwable instanceof CodedException) {
            ToastUtils.show(getActivity(), throwable.getMessage());
        } else {
            ToastUtils.show(getActivity(), "取消关注失败，请重试");
        }
        Logger.error(this, "onUnFollowFailure: ", throwable);
    }

    protected void showNotice(String notice) {
        // The text is set before the base class animates the tip view.
        tipView.setText(notice);
        super.showTipAnimation();
    }

    @Override
    public void onEvent(NamedValue namedValue) {
        super.onEvent(namedValue);
        // Only the two follow event names carrying a Long value are handled. Other names go only
        // to the base class, and a null or non-Long value is ignored.
        if ("discover_on_follow_author".equals(namedValue.getName())) {
            if (namedValue.getValue() != null && namedValue.getValue() instanceof Long){
                updateAttentionState((Long) namedValue.getValue(), true);
            }
        } else if ("discover_on_unfollow_author".equals(namedValue.getName())) {
            if (namedValue.getValue() != null && namedValue.getValue() instanceof Long){
                updateAttentionState((Long) namedValue.getValue(), false);
            }
        }
    }

    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void dismissLoadingDialog() {
    }
}
