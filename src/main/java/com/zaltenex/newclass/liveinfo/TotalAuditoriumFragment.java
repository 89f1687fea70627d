/*
 * Shows live classes grouped by second-level category, with an optional banner row on top, in a
 * pull-to-refresh list hosted by LiveAuditoriumGroupListActivity. onCreateView wires the
 * RecyclerView and adapter, builds the presenter with the host activity's subscription set, and
 * starts the first load. The presenter then calls back through the view methods here (refresh
 * success, load-more success, no data, no more data, errors) to fill the adapter and to switch the
 * refresh, load-more and status views. Pulling down, tapping the status view and a subscribe-state
 * EventBus message all request the first page again, while pulling up asks the presenter for the
 * next page.
 */
package com.zaltenex.newclass.liveinfo;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.NewBanner;
import com.velrono.data.server.liveinfo.entity.TotalAuditoriumTypeLiveList;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.liveinfo.adapter.LiveTotalAuditoriumItemAdapter;
import com.zaltenex.newclass.liveinfo.presenter.ILiveTotalAuditoriumFrgPresenter;
import com.zaltenex.newclass.liveinfo.presenter.LiveTotalAuditoriumPresenter;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * 对应该fragment的Adapter：{@link LiveTotalAuditoriumItemAdapter}
 */
public class TotalAuditoriumFragment extends AbstractLiveItemFragment implements ILiveTotalAuditoriumFrgPresenter.ILiveTotalAuditoriumFrgView {
    /**
     * Set in onAttach from the host activity, and also the source of the subscription set given to
     * the presenter, so onAttach must have run before onCreateView.
     */
    protected LiveAuditoriumGroupListActivity groupListActivity;
    private PullLoadMoreRecyclerView pullLoadMoreView;
    private LoadingDataStatusView loadingStatusView;
    private LiveTotalAuditoriumItemAdapter auditoriumAdapter;
    private LiveTotalAuditoriumPresenter presenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is cast directly, so this fragment can only be attached to a
        // LiveAuditoriumGroupListActivity; any other host throws ClassCastException.
        groupListActivity = (LiveAuditoriumGroupListActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it onEvent would never receive
        // subscribe-state messages.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.total_auditor_frg_layout, null);
        pullLoadMoreView = rootView.findViewById(R.id.pull_recycler_view);
        loadingStatusView = rootView.findViewById(R.id.loading_status_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setAutoMeasureEnabled(true);
        pullLoadMoreView.getRecyclerView().setLayoutManager(linearLayoutManager);
        auditoriumAdapter = new LiveTotalAuditoriumItemAdapter();
        // Taps on a single lesson go to the listener held by the base fragment, while taps on a
        // category's "more" button are wired separately in bindListeners.
        auditoriumAdapter.setItemClickListener(liveItemClickListener);
        RecyclerView recyclerView = pullLoadMoreView.getRecyclerView();
        recyclerView.setAdapter(auditoriumAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 每项左右15、顶部10，最后一项底部也留10
                final int margin = DensityUtils.dp2px(parent.getContext(), 15);
                final int topbottomMargin = DensityUtils.dp2px(parent.getContext(), 10);
                // Only the row whose adapter position equals the last index gets the bottom gap;
                // with 5 rows only position 4 gets 10dp above and below.
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.set(margin, topbottomMargin, margin, topbottomMargin);
                } else {
                    outRect.set(margin, topbottomMargin, margin, 0);
                }
            }
        });
        // Must be built before bindListeners and loadData run, because both of them call into the
        // presenter.
        presenter = new LiveTotalAuditoriumPresenter(getCompositeSubscription(), this);

        // bind listeners
        bindListeners();
        // load data
        loadData();
        return rootView;
    }

    private void bindListeners() {
        auditoriumAdapter.setClickListener(new LiveTotalAuditoriumItemAdapter.OnTotalTypeClickListener() {
            @Override
            public void onMoreSecondCategoryClick(int secondCategoryId) {
                // 跳转到当前考试的更多直播页面
                if (groupListActivity != null) {
                    // selectPageBySecondCategoryId reports whether the host could switch to that
                    // category, and a false result only leads to a toast.
                    boolean jumpSucc = groupListActivity.selectPageBySecondCategoryId(secondCategoryId);
                    if (!jumpSucc) {
                        ToastUtils.show(getContext(), "跳转当前考试更多直播失败！");
                    }
                }
            }
        });
        pullLoadMoreView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                // The results of this call come back through onGetMoreTotalGroupListSuccess,
                // onNoMoreData or onGetLiveItemListError.
                presenter.getNextLiveItemList();
            }
        });
        loadingStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Hides the error or empty view before retrying; onRefreshTotalGroupListSuccess
                // hides it fully with GONE once data arrives.
                loadingStatusView.setVisibility(View.INVISIBLE);
                loadData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The presenter is reset before each first-page group request; banners are fetched at the
        // same time, and their result arrives on its own through onGetBannerListSuccess.
        presenter.reset();
        presenter.getLiveTotalGroupItemBeans(true, true);
        // 拉取Banner数据
        presenter.getTotalTypeBannerLiveList();
    }

    /**
     * Same reset and group request as loadData, but without fetching banners again, because only
     * the lesson rows depend on subscribe state.
     */
    private void reloadGroups() {
        presenter.reset();
        presenter.getLiveTotalGroupItemBeans(true, true);
    }

    @Override
    public void onGetBannerListSuccess(List<NewBanner> bannerList) {
        if (bannerList != null && bannerList.size() > 0) {
            List<NewBanner> newBannerList = new ArrayList<>();
            int size = bannerList.size();
            // With three banners A, B, C the adapter receives C, A, B, C, A, which is five
            // entries; a single banner is passed on unchanged.
            if (size > 1) {
                // 多于一张时首尾各补一张，以便无限循环
                newBannerList.add(bannerList.get(size - 1));
                newBannerList.addAll(bannerList);
                newBannerList.add(bannerList.get(0));
            } else {
                newBannerList.add(bannerList.get(0));
            }
            auditoriumAdapter.setBannerList(newBannerList);
        } else {
            // A null list makes hasBanner false in the adapter, which drops the banner row and
            // moves every lesson row up by one position.
            auditoriumAdapter.setBannerList(null);
        }
        auditoriumAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadingView() {
        pullLoadMoreView.setRefreshing(true);
    }

    @Override
    public void dissLoadingView() {
        pullLoadMoreView.setRefreshing(false);
    }

    @Override
    public void onNoData() {
        loadingStatusView.showEmpty("当前无直播课件信息");
        loadingStatusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoMoreData(boolean checkFirstPage) {
        // Stops both the refresh and the load-more indicators and turns off further paging, so an
        // empty first page stays silent and only a later page shows the toast.
        pullLoadMoreView.setRefreshing(false);
        pullLoadMoreView.finishLoadMore();
        pullLoadMoreView.setHasMore(false);
        // 不是检测第一页数据, 提示没有更多
        if (!checkFirstPage) {
            ToastUtils.show(getContext(), "没有更多直播信息！");
        }
    }

    @Override
    public void onGetLiveItemListError(boolean isFirstPage) {
        // A first-page failure covers the list with the retry status view; a failure on a later
        // page keeps the loaded rows and only ends the load-more spinner.
        if (isFirstPage) {
            loadingStatusView.showLoadError();
            loadingStatusView.setVisibility(View.VISIBLE);
        } else {
            pullLoadMoreView.finishLoadMore();
            ToastUtils.show(getContext(), "加载失败，请稍后重试！");
        }
    }

    @Override
    public void onRefreshTotalGroupListSuccess(List<TotalAuditoriumTypeLiveList> groupList) {
        loadingStatusView.setVisibility(View.GONE);
        pullLoadMoreView.setRefreshing(false);
        // A successful refresh turns paging back on, undoing any earlier onNoMoreData, and
        // replaces the groups instead of appending them.
        pullLoadMoreView.setHasMore(true);
        if (auditoriumAdapter != null) {
            auditoriumAdapter.setGroupList(groupList);
            auditoriumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetMoreTotalGroupListSuccess(List<TotalAuditoriumTypeLiveList> groupList) {
        loadingStatusView.setVisibility(View.GONE);
        // A null page ends paging; a non-null page is appended, and the adapter ignores it while
        // it holds no groups.
        if (groupList != null) {
            auditoriumAdapter.appendGroupList(groupList);
            auditoriumAdapter.notifyDataSetChanged();
            pullLoadMoreView.finishLoadMore();
        } else {
            pullLoadMoreView.finishLoadMore();
            pullLoadMoreView.setHasMore(false);
        }
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        // Reads through groupListActivity, so calling this before onAttach fails with a null
        // reference.
        return groupListActivity.getCompositeSubscription();
    }

    @Override
    protected View getRootView() {
        return pullLoadMoreView;
    }

    @SuppressWarnings("unused")
    public void onEvent(MessageEvent event) {
        Logger.info(this, "receive msg info " + event.type.toString());
        // Every message is logged, but only a subscribe-state change triggers a reload, and that
        // reload covers the groups and not the banners.
        if (event.type == MessageType.ON_REFRESH_LIVE_SUBSCRIBE_STATE) {
            reloadGroups();
        }
    }
}
