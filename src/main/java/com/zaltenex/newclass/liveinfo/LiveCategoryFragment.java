/*
 * Shows one second category's live lessons as a pull-to-refresh list with paging, optionally
 * headed by banners. onCreateView builds the list and the presenter and starts the first load. The
 * presenter's results come back through the view callbacks, which fill or extend the adapter and
 * switch between the loading, empty and error states. The category id and source come from
 * newInstance arguments or from the setters, and requests run on the host activity's
 * CompositeSubscription. While the fragment exists it listens on EventBus and reloads when
 * subscribe states change.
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
import com.velrono.data.server.liveinfo.entity.GoodsLiveItemBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.liveinfo.adapter.CommCategoryLiveItemAdapter;
import com.zaltenex.newclass.liveinfo.presenter.ILiveCommonCategoryFrgPresenter;
import com.zaltenex.newclass.liveinfo.presenter.LiveCommonCategoryPresenter;
import com.zaltenex.newclass.message.MessageEvent;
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

public class LiveCategoryFragment extends AbstractLiveItemFragment
        implements ILiveCommonCategoryFrgPresenter.ILiveCommonCategoryFrgView {

    /**
     * Category filter sent with every list and banner request. It comes from newInstance arguments
     * or setSecondCategoryId, and must be set before onCreateView, which starts the first load.
     */
    private int secondCategoryId;
    private boolean showBanner;

    private PullLoadMoreRecyclerView recyclerView;
    private LoadingDataStatusView loadingStatusView;
    private CommCategoryLiveItemAdapter adapter;

    /**
     * Host activity, cast on attach, so this fragment only works inside an AppBaseActivity. Its
     * CompositeSubscription is the one getCompositeSubscription returns.
     */
    private AppBaseActivity activity;
    private ILiveCommonCategoryFrgPresenter presenter;

    public static LiveCategoryFragment newInstance(int secondCategoryId, int sourceType) {
        Bundle args = new Bundle();
        args.putInt("args_second_category_id", secondCategoryId);
        args.putInt("args_source", sourceType);
        LiveCategoryFragment fragment = new LiveCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fragments built without newInstance have no arguments and keep the values given through
        // the setters.
        Bundle args = getArguments();
        if (args != null) {
            secondCategoryId = args.getInt("args_second_category_id");
            sourceType = args.getInt("args_source");
        }

        // EventBus delivers MessageEvent to onEvent from here until the matching unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public void setSecondCategoryId(int secondCategoryId) {
        this.secondCategoryId = secondCategoryId;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = (AppBaseActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.comm_auditor_frg_layout, null);
        recyclerView = (PullLoadMoreRecyclerView) layout.findViewById(com.velrono.data.R.id.recycler_view);
        loadingStatusView = layout.findViewById(R.id.loading_status_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setAutoMeasureEnabled(true);

        RecyclerView listView = recyclerView.getRecyclerView();
        adapter = new CommCategoryLiveItemAdapter(getActivity());
        adapter.setItemClickListener(liveItemClickListener);
        listView.setAdapter(adapter);
        listView.setLayoutManager(linearLayoutManager);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each row gets 15dp left and right and 10dp above; only the last row also gets
                // 10dp below. With 3 rows, the row at position 2 equals the count minus 1 and so
                // also takes the bottom gap.
                int paddingH = DensityUtils.dpToPx(parent.getContext(), 15f);
                int paddingV = DensityUtils.dpToPx(parent.getContext(), 10f);
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.set(paddingH, paddingV, paddingH, paddingV);
                } else {
                    outRect.set(paddingH, paddingV, paddingH, 0);
                }
            }
        });

        // Pulling down repeats the full first load, banners included. Pulling up asks the
        // presenter for the next page of the same category.
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                presenter.getNextLiveItemList(secondCategoryId);
            }
        });

        loadingStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A tap on the empty or error view works as a retry: it hides the view and
                // reloads.
                loadingStatusView.setVisibility(View.INVISIBLE);
                loadData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Must exist before loadData just below and before any refresh or load-more callback,
        // since all of them call it.
        presenter = new LiveCommonCategoryPresenter(this);

        loadData();

        return layout;
    }

    @Override
    public CompositeSubscription getDetailCompositeSubscription() {
        return getCompositeSubscription();
    }

    @Override
    protected CompositeSubscription getCompositeSubscription() {
        return activity.getCompositeSubscription();
    }

    @Override
    protected View getRootView() {
        return recyclerView;
    }

    /**
     * Clears the presenter's state with reset before asking for the first page. It also fetches
     * banners when showBanner is set.
     */
    private void loadData() {
        presenter.reset();
        presenter.getLiveItemList(true, true, secondCategoryId);
        if (showBanner) {
            presenter.getLiveBannerList(secondCategoryId);
        }
    }

    /**
     * Same reset and first-page request as loadData, but without refetching banners; onEvent uses
     * it when a subscribe state changes.
     */
    private void reloadItemList() {
        presenter.reset();
        presenter.getLiveItemList(true, true, secondCategoryId);
    }

    @Override
    public void showLoading() {
        recyclerView.setRefreshing(true);
    }

    @Override
    public void dissLoading() {
        recyclerView.setRefreshing(false);
    }

    @Override
    public void onNoData() {
        loadingStatusView.showImageAndTextHidingProgress(R.mipmap.ic_empty_live, "暂时没有直播安排");
        loadingStatusView.setVisibility(View.VISIBLE);
    }

    /**
     * Stops both the refresh and load-more indicators and turns load-more off. The toast appears
     * only when more is false.
     */
    @Override
    public void onNoMoreData(boolean more) {
        recyclerView.setRefreshing(false);
        recyclerView.finishLoadMore();
        recyclerView.setHasMore(false);

        // 加载更多
        if (!more) {
            ToastUtils.show(getContext(), "没有更多直播信息！");
        }
    }

    @Override
    public void onGetLiveItemListError(boolean more) {
        // When more is true, the error view is shown and a tap on it retries. When it is false,
        // only a toast appears.
        recyclerView.setRefreshing(false);
        recyclerView.finishLoadMore();
        if (more) {
            loadingStatusView.showLoadError();
            loadingStatusView.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.show(getContext(), "没有更多直播信息！");
        }
    }

    /**
     * Replaces the list and turns load-more back on, undoing a setHasMore(false) from an earlier
     * end of data.
     */
    @Override
    public void onRefreshLiveItemListSuccess(List<GoodsLiveItemBean> list) {
        loadingStatusView.setVisibility(View.GONE);
        recyclerView.setRefreshing(false);
        recyclerView.setHasMore(true);

        if (adapter != null) {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetMoreLiveItemListSuccess(List<GoodsLiveItemBean> list) {
        loadingStatusView.setVisibility(View.GONE);
        // A null page marks the end of the data: load-more stops and is turned off, while the
        // current rows stay.
        if (list != null) {
            adapter.addData(list);
            adapter.notifyDataSetChanged();
            recyclerView.finishLoadMore();
        } else {
            recyclerView.finishLoadMore();
            recyclerView.setHasMore(false);
        }
    }

    public void onEvent(MessageEvent event) {
        Logger.log(this, "receive msg info " + event.type.toString());

        // A positive secondCategoryId in the event reloads only the fragment showing that
        // category, so with id 12 only the page for 12 reloads. Zero or a negative id reloads
        // every registered fragment. The value is cast to int, so the event must carry it.
        switch (event.type) {
            case ON_REFRESH_LIVE_SUBSCRIBE_STATE:
                int searchSecondCategoryId = (int) event.getValue("secondCategoryId");
                if (searchSecondCategoryId > 0) {
                    if (searchSecondCategoryId == secondCategoryId) {
                        reloadItemList();
                    }
                } else {
                    reloadItemList();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onGetBannerListSuccess(List<NewBanner> list) {
        // More than one banner is padded with the last banner in front and the first at the end,
        // so A, B, C becomes C, A, B, C, A. A single banner is kept alone, and a null or empty
        // list clears the banners.
        if (list != null && list.size() > 0) {
            List<NewBanner> data = new ArrayList<>();
            int count = list.size();
            if (count > 1) {
                data.add(list.get(count - 1));
                data.addAll(list);
                data.add(list.get(0));
            } else {
                data.add(list.get(0));
            }
            adapter.setBannerList(data);
        } else {
            adapter.setBannerList((List<NewBanner>) null);
        }
        adapter.notifyDataSetChanged();
    }
}
