/*
 * Shows the discover follow list, with topic and article data loaded through a FollowPresenter and
 * displayed by a DiscoverFollowArticleAdapter. onCreateView wires the views, refresh listener and
 * presenter. Logged-out users get a login prompt; logged-in users get a new-content check and a
 * first-page load posted after a delay. Presenter callbacks switch visibility between the refresh
 * layout with its tip view and the shared emptyStatusView, which serves as the login, no-data and
 * error screen with a different click handler each time. The EventBus registration in onCreateView
 * is undone in onDestroyView, where the presenter is also detached.
 */
package com.zaltenex.newclass.discover.home.follow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.velrono.data.server.discover.entity.DiscoverTopic;
import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.base.BaseArticleListFragment;
import com.zaltenex.newclass.discover.home.IRefreshable;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.BaseActivity;
import com.lorlanex.android.platform.NamedValue;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.DividerItemDecoration;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.service.AppRouter;
import com.lorlanex.android.service.ServiceLocator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 发现-关注列表
 */
public class DiscoverFollowFragment extends BaseArticleListFragment<DiscoverFollowArticleAdapter> implements IRefreshable, IFollowMvpView {
    /**
     * Created in onCreateView; its page and offset state is reset before every full reload.
     */
    private IFollowMvpPresenter<IFollowMvpView> presenter;
    /**
     * Set by the new-content check and cleared by refreshIfHasNew, so one check triggers at most
     * one reload.
     */
    private boolean hasNewAttention;
    private LoadingDataStatusView emptyStatusView;
    private OnAttentionNewListener attentionListener;
    private List<DiscoverTopic> topics;

    /**
     * Does nothing when logged out. Otherwise scrolls to the top and starts the refresh animation,
     * which fires the onRefresh listener that reloads the list.
     */
    @Override
    public void refresh() {
        if (UserUtils.isLogin()) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Lets the host learn that the followed content has something new.
     */
    public interface OnAttentionNewListener {
        void onAttentionHasNew();
    }

    public void setAttentionNewListener(OnAttentionNewListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_discover_child_follow_layout, null);
        // Must be balanced by the unregister in onDestroyView; otherwise events keep reaching a
        // destroyed view.
        EventBus.getDefault().register(this);
        // Same value as getListType returns.
        listType = 2;
        tipView = rootView.findViewById(R.id.discover_follow_notice_view);
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        recyclerView = rootView.findViewById(com.velrono.data.R.id.recycler_view);
        initScrollListener();
        emptyStatusView = rootView.findViewById(R.id.follow_loading_status_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.drawable.discover_list_divider));
        this.adapter = new DiscoverFollowArticleAdapter(getActivity());
        // Needs refreshLayout, which is assigned above.
        configureRefresh();
        adapter.setShowFooter(false);
        recyclerView.setAdapter(adapter);

        // Pull-up loads the next page through the presenter's paging counters; pull-down starts
        // over from the first page.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                EventTracker.trackEvent(getContext(), "Discovery_AttentionList_slideLoading");
                if (presenter != null) {
                    presenter.getNextFollowArticleItemList(examIds);
                }

                EventTracker.trackDiscoverRefresh(getActivity(), getEmptyText(), "默认", "上滑加载");
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                EventTracker.trackEvent(getContext(), "Discovery_AttentionList_dropdownLoading");
                refreshList();

                EventTracker.trackDiscoverRefresh(getActivity(), getEmptyText(), "默认", "下拉刷新");
            }
        });

        adapter.setOnItemClickListener(this);

        // The presenter is attached before any request, so its callbacks find a view.
        presenter = new FollowPresenter<>();
        presenter.onAttach(this);
        // The first-page load is posted only when logged in; the presenter field is already set by
        // the time the posted runnable runs.
        if (!ServiceLocator.getAccountService().isLogin()) {
            showLoginPrompt();
        } else {
            presenter.checkNew(ServiceLocator.getAccountService().getUid());
            // 延时加载列表数据
            rootView.postDelayed(this::loadFirstPage, 500);
        }

        return rootView;
    }

    private void loadFirstPage() {
        presenter.getFollowArticleListAndTopic(true, examIds);
    }

    /**
     * Hides the list and tip and reuses the empty view as a login entry; its click is routed to
     * onLoginButtonClick.
     */
    public void showLoginPrompt() {
        refreshLayout.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        emptyStatusView.setOnClickListener(this::onLoginButtonClick);
        emptyStatusView.showCenteredWhiteBackgroundWithRetry(R.mipmap.ic_empty_discover_follow, "您还没有关注任何人");
    }

    @SensorsDataInstrumented
    private void onLoginButtonClick(View v) {
        if (ServiceLocator.getAccountService().isLogin()) {
            reloadFollowList();
        } else {
            AppRouter.openPhoneLogin(getActivity());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Public entry point that replaces the prompt with the list and reloads from the first page.
     */
    public void showFollowList() {
        emptyStatusView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        reloadFollowList();
    }

    /**
     * reset must come first so the request starts at offset 0. Load more is re-enabled because
     * onNoMoreData may have turned it off.
     */
    private void reloadFollowList() {
        presenter.reset();
        refreshLayout.setEnableLoadMore(true);
        presenter.getFollowArticleListAndTopic(true, examIds);
    }

    @Override
    public void onDestroyView() {
        presenter.onDetach();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Auto load more is off, so the next page is requested only by an explicit pull-up.
     */
    private void configureRefresh() {
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setEnableAutoLoadMore(false);
    }

    @Override
    public void onNoData() {
        Logger.debug(this, "onNoData: ");
        showNoDataState();
    }

    @Override
    public void onNoMoreData(boolean isRefresh) {
        // Disables further pull-up. A toast appears only for a load-more result (isRefresh false),
        // never for a first page shorter than 10 items.
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(false);
        if (!isRefresh) {
            ToastUtils.show(getContext(), "没有更多关注咨询！");
        }
    }

    @Override
    public void onGetFollowArticleItemListError(boolean isRefresh) {
        // A failed first load replaces the whole screen with a retry view. A failed load-more just
        // closes the footer and keeps the current items.
        if (isRefresh) {
            refreshLayout.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            emptyStatusView.setOnClickListener(this::onRetryClick);
            emptyStatusView.showLoadError();
            emptyStatusView.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.finishLoadMore();
            ToastUtils.show(getContext(), "没有更多关注信息！");
        }
    }

    @SensorsDataInstrumented
    private void onRetryClick(View view) {
        // Hides the error view before reloading so the next result decides what is visible.
        emptyStatusView.setVisibility(View.GONE);
        refreshList();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onRefreshFollowArticleListSuccess(List<HomeDiscoverArticleItemBean> articleItemList) {
        refreshLayout.finishRefresh();
        // Replaces the adapter data wholesale and brings the list back over any empty or error
        // view.
        if (adapter != null) {
            adapter.setData(articleItemList);
            adapter.notifyDataSetChanged();
            refreshLayout.setVisibility(View.VISIBLE);
            emptyStatusView.hide();
        }
    }

    @Override
    public void onGetMoreFollowArticleListSuccess(List<HomeDiscoverArticleItemBean> articleItemList) {
        refreshLayout.finishLoadMore();
        if (articleItemList != null) {
            // Appends to the current items. A null list means the presenter got no data for this
            // page, so paging stops.
            adapter.addData(articleItemList);
            adapter.notifyDataSetChanged();
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
    }

    @Override
    public void onGetAttentionHasNewResult(boolean hasNew) {
        Logger.debug(this, "onGetAttentionHasNewResult: " + hasNew);
        hasNewAttention = hasNew;
        // The flag is stored even when no listener is set; the listener is called only for a true
        // result.
        if (attentionListener != null && hasNew) {
            attentionListener.onAttentionHasNew();
        }
    }

    @Override
    protected void onExamIdsChanged() {
        refreshList();
    }

    /**
     * Same steps as reloadFollowList: reset paging, re-enable load more, then request articles and
     * topics together.
     */
    private void refreshList() {
        presenter.reset();
        refreshLayout.setEnableLoadMore(true);
        presenter.getFollowArticleListAndTopic(true, examIds);
    }

    private void showNoDataState() {
        refreshLayout.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        // The click listener is cleared after showing, so a login handler left from
        // showLoginPrompt no longer fires.
        emptyStatusView.showCenteredWhiteBackgroundWithRetry(R.mipmap.ic_empty_discover_follow, "您还没有关注任何人");
        emptyStatusView.setOnClickListener(null);
    }

    /**
     * The base handling runs first. The refresh event and both follow and unfollow events each
     * trigger a full reload from page one.
     */
    @Override
    public void onEvent(NamedValue event) {
        super.onEvent(event);
        if ("discover_refresh_follow".equals(event.getName())) {
            Logger.debug(this, "onevent follow author ");
            refreshList();
        } else if ("discover_on_follow_author".equals(event.getName()) ||
                "discover_on_unfollow_author".equals(event.getName())) {
            refreshList();
        }
    }

    @Override
    public void onArticleItemClick(ArticleInfo articleInfo) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setPageName(getEmptyText());
        }
        super.onArticleItemClick(articleInfo);
    }

    /**
     * Ends the refresh animation, because the combined request may return topics without articles
     * and then no article callback would end it.
     */
    @Override
    public void onGetAttentionTopicsSuccessful(List<DiscoverTopic> topics) {
        this.topics = topics;
        refreshLayout.finishRefresh();
        adapter.setTopics(topics);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetAttentionTopicsFailure(Throwable throwable) {
        Logger.error(this, "onGetAttentionTopicsFailure: ", throwable);
    }

    /**
     * Left empty so the base class's tip animation never plays on this list.
     */
    @Override
    protected void showTipAnimation() {
    }

    /**
     * The flag is cleared before the reload so repeated calls fetch only once. The animation-only
     * refresh plays the indicator, and the presenter call loads the data directly.
     */
    public void refreshIfHasNew() {
        if (hasNewAttention) {
            hasNewAttention = false;
            refreshLayout.autoRefreshAnimationOnly();
            presenter.getFollowArticleListAndTopic(true, examIds);
        }
    }

    @Override
    public int getListType() {
        return 2;
    }

    @Override
    public String getSourceTag() {
        return "内容关注列表";
    }

    @Override
    protected String getEmptyText() {
        return "关注列表";
    }
}
