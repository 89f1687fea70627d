/*
 * Runs a channel page with a carousel header, tabs and a ViewPager. The first tab is a goods list
 * fragment and any further tab is a live-category fragment. In onCreate the header's banners are
 * requested through GoodsListActivityContract's presenter, and the results come back to
 * onGetBannerSuccess or onGetBannerFailure. A request type of 2 switches the page to a single
 * discounted-goods tab with no header and no banner request. The nested fragment pages data
 * through GoodsListPresenter into GoodsBannerListAdapter. While any listed item is a limited
 * discount, it keeps a one-second handler loop that re-binds every row with a "time" payload.
 */
package com.zaltenex.newclass.mall.goodslist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.velrono.data.server.entity.NewBanner;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.base.BannerAdapter;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.liveinfo.LiveCategoryFragment;
import com.zaltenex.newclass.mall.goodsdetail.GoodsDetailActivity;
import com.zaltenex.newclass.utils.AppUrlRouter;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.zaltenex.newclass.widget.viewpager.LoopViewPager;
import com.zaltenex.newclass.widget.viewpager.indicator.CirclePageIndicator;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.NetworkUtils;

import io.vov.vitamio.utils.SignalHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import rx.subscriptions.CompositeSubscription;

public class GoodsListActivity extends AppBaseActivity implements GoodsListActivityContract.View{

    TabLayout tabLayout;
    ViewPager pager;
    TitleBar titleBar;

    GoodsPagerAdapter pagerAdapter;

    LoopViewPager bannerViewPager;
    CirclePageIndicator bannerIndicator;
    View bannerLayout;
    BannerAdapter bannerAdapter;

    private int categoryId;
    /**
     * Read from the intent, with a default of -1; 2 selects the discount mode checked across this
     * file.
     */
    private int requestType;// 活动类型跳转进来的课程列表请求参数不一样

    /**
     * Created only outside discount mode, so it stays null when requestType is 2.
     */
    private GoodsListActivityPresenter channelBannerPresenter;

    private String categoryTitle;


    /**
     * Attribution values from the launching screen, read in onCreate and passed once to channel
     * tracking.
     */
    private String belongPage;
    private String belongSeat;
    private String seatNum;
    private String recommendMethod;

    @Override
    public void setPresenter(GoodsListActivityContract.Presenter presenter) {
        bindPresenter((GoodsListActivityContract.Presenter) presenter);
    }

    public void bindPresenter(GoodsListActivityContract.Presenter presenter) {

    }

    /**
     * Carries attribution extras; FLAG_ACTIVITY_NEW_TASK lets this start from a context that is
     * not an Activity.
     */
    public static void startWithBelong(Context context, int categoryId, String belongPage, String belongSeat,
                                       String recommendMethod, String seatNum) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mSecondCategoryId", categoryId);
        intent.putExtra("extra_belong_page", belongPage);
        intent.putExtra("extra_belong_seat", belongSeat);
        intent.putExtra("extra_recommendationMethod", recommendMethod);
        intent.putExtra("extra_seat_num", seatNum);
        context.startActivity(intent);
    }

    /**
     * Leaves the attribution extras unset; a type of 2 opens the single-tab discount list.
     */
    public static void startWithType(Context context, int categoryId, int type) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra("mSecondCategoryId", categoryId);
        intent.putExtra("request_obj_type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing category extra gives 0, and a missing type gives -1, which means normal
        // channel mode.
        categoryId = getIntent().getIntExtra("mSecondCategoryId", 0);
        requestType = getIntent().getIntExtra("request_obj_type", -1);
        setContentView(R.layout.activity_goods_list);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBottomViewVisibility(View.GONE);

        bannerLayout = findViewById(R.id.banner_layout);
        // The carousel stays hidden until onGetBannerSuccess receives at least one banner.
        bannerLayout.setVisibility(View.GONE);
        bannerViewPager = (LoopViewPager) findViewById(R.id.view_pager);
        bannerIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        pagerAdapter = new GoodsPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        // Tab labels come from the pager adapter's getPageTitle, so the adapter must be set before
        // this call.
        tabLayout.setupWithViewPager(pager);

        pager.setCurrentItem(0);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Only the first two tabs send tracking events; higher indices send nothing.
                if (i == 0) {
                    EventTracker.trackEvent(getApplicationContext(), "Channel_clickAll");
                } else if (i == 1) {
                    EventTracker.trackEvent(getApplicationContext(), "Channel_clickLive");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Discount mode hides the header and skips both the banner request and the channel
        // tracking below.
        if (requestType == 2) {
            findViewById(R.id.header).setVisibility(View.GONE);
            titleBar.setTitle("限时优惠");
        } else {
            categoryTitle = PrivateSchoolTaskUtil.getCategoryName(categoryId);
            titleBar.setTitle(categoryTitle);
            channelBannerPresenter = new GoodsListActivityPresenter(this, DataManager.getInstance().getApi());
            // The answer arrives asynchronously on onGetBannerSuccess or onGetBannerFailure of
            // this activity.
            channelBannerPresenter.getChannelBanner(categoryId);

            //获取埋点数据
            belongPage = getIntent().getStringExtra("extra_belong_page");
            belongSeat = getIntent().getStringExtra("extra_belong_seat");
            recommendMethod = getIntent().getStringExtra("extra_recommendationMethod");
            seatNum = getIntent().getStringExtra("extra_seat_num");

            EventTracker.trackAppChannel(this, belongPage, belongSeat, recommendMethod, seatNum, String.valueOf(categoryId), categoryTitle);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackEvent(this, "Channel_VisitChannel");
    }

    /**
     * Goods list of a channel tab.
     */
    public static class GoodsListFragment extends BaseScreenFragment {

        private CompositeSubscription subscription;
        private RefreshHandler handler;

        private PullLoadMoreRecyclerView recyclerView;
        private GoodsListAdapter adapter;
        private LoadingDataStatusView statusView;
        private GoodsListPresenter presenter;

        private int fragmentType;
        private int categoryId;
        private int requestType; // 活动类型跳转进来的课程列表请求参数不一样

        /**
         * Type -1 makes onCreateView load the first page straight away; the subscription is stored
         * on a field, not in the bundle.
         */
        public static GoodsListFragment newInstance(CompositeSubscription subscription, int type, int categoryId) {
            GoodsListFragment fragment = new GoodsListFragment();
            Bundle bundle = new Bundle(1);
            bundle.putInt("type", type);
            bundle.putInt("mSecondCategoryId", categoryId);
            fragment.setArguments(bundle);
            fragment.setSubscription(subscription);
            return fragment;
        }

        public void setSubscription(CompositeSubscription subscription) {
            this.subscription = subscription;
        }

        /**
         * Must be called before onCreateView for discount mode to pick the discount requests.
         */
        public void setRequestType(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Arguments are read here, so newInstance must have supplied them.
            fragmentType = getArguments().getInt("type");
            categoryId = getArguments().getInt("mSecondCategoryId");
            View rootView = inflater.inflate(R.layout.fragment_goods_list, null);
            recyclerView = (PullLoadMoreRecyclerView) rootView.findViewById(com.velrono.data.R.id.recycler_view);
            recyclerView.setOnPullLoadMoreListener(pullLoadMoreListener);
            // The adapter is the banner subclass, so payload binds from the tick loop reach its
            // partial update path.
            adapter = new GoodsBannerListAdapter(getActivity());
            adapter.setClickListener(new GoodsListAdapter.OnBaseGoodsListAdapterClickListener() {
                @Override
                public void onBaseGoodsListAdapterClick(GoodsGroupListBean goodsGroupListBean) {
                    int id = goodsGroupListBean.id;
                    GoodsDetailActivity.startWithBelongPage(getActivity(), id, "频道页", "频道页课程列表");

                    // In discount mode a card click sends an extra event in addition to the
                    // channel card event.
                    if (requestType == 2) {
                        EventTracker.trackEvent(getActivity().getApplicationContext(), "Home_LimitedBenefitGoods_clickCourseCard");
                    }
                    EventTracker.trackEvent(getContext(), "Channel_clickCourseCard");
                }
            });

            handler = new RefreshHandler(this);

            recyclerView.setAdapter(adapter);
            recyclerView.setRefreshing(true);
            recyclerView.setLinearLayout();
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                    int margin = DensityUtils.dp2px(getContext(), 10.0F);
                    // Only the first row gets a 10dp top inset; later rows have none.
                    if (itemPosition == 0) {
                        outRect.set(0, margin, 0, 0);//top
                    }
                }
            });

            recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    switch (newState) {
                        // Idle restarts the tick only if a discounted item is listed, while
                        // dragging always pauses it, so rows are not re-bound during a drag.
                        case RecyclerView.SCROLL_STATE_IDLE:
                            if (hasDiscountedLimit()) {
                                startAutoRefresh();
                            }
                            isScrolling = false;
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            stopAutoRefresh();
                            isScrolling = true;
                            break;
                        default:
                            break;
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

            statusView = (LoadingDataStatusView) rootView.findViewById(R.id.loading_status_view);
            statusView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Tapping the status view hides it and reloads from the first page as a retry.
                    hideStatusView();
                    refresh();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            presenter = new GoodsListPresenter(getActivity());
            presenter.setView(refreshEvent);
            hideStatusView();
            // Only type -1 loads on creation; other types wait for a pull-to-refresh.
            if (fragmentType == -1) {
                refresh();
            }
            return rootView;
        }

        /**
         * Discount mode uses the subscription handed in from the activity; other modes use this
         * fragment's own mCompositeSubscription.
         */
        private void refresh() {
            // 活动类型跳转进来的课程列表请求参数不一样
            if (requestType == 2) {
                presenter.reloadDiscountPage(subscription, requestType);
            } else {
                presenter.reloadFirstPage(mCompositeSubscription, categoryId, fragmentType);
            }
        }

        /**
         * Follows the same mode split as refresh, so both calls must agree on requestType.
         */
        private void loadMore() {
            if (requestType == 2) {
                presenter.loadNextDiscountPage(subscription, requestType);
            } else {
                presenter.loadNextPage(mCompositeSubscription, categoryId, fragmentType);
            }
        }

        private void showEmpty() {
            statusView.showImageAndTextHidingProgress(R.mipmap.ic_empty_course,
                    getString(R.string.empty_category_course_list_notice));
        }

        private void showError() {
            statusView.showLoadError();
        }

        private void hideStatusView() {
            statusView.setVisibility(View.GONE);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // The tick loop is halted here as well as in onStop and on drag.
            stopAutoRefresh();
            presenter.start();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Restarts the countdown on return, but only when a limited discount is listed.
            if (hasDiscountedLimit()) {
                startAutoRefresh();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            stopAutoRefresh();
        }

        /**
         * Drives the one-second countdown: each message re-binds rows and queues the next tick
         * while a limited discount remains.
         */
        private static class RefreshHandler extends SignalHandler {
            public RefreshHandler(GoodsListFragment view) {
                super(view);
            }

            @Override
            protected void handleMessage(Object o, Message msg) {
                onTick((GoodsListFragment) o, msg);
            }

            protected void onTick(GoodsListFragment fragment, Message msg) {
                // Marks every row, including the carousel row, as changed with payload "time"; the
                // adapter's payload path then updates goods cards partially.
                fragment.adapter.notifyItemRangeChanged(0, fragment.adapter.getItemCount(), "time");
                // Rescheduling here closes the loop, so the ticking ends on its own once no
                // discounted item is left.
                if (fragment.hasDiscountedLimit()) {
                    fragment.startAutoRefresh();
                }
            }
        }

        private void startAutoRefresh() {
            // Clears a pending tick first so that repeated calls keep a single message queued
            // instead of stacking.
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
            handler.resume();
            // The next tick fires about 1000 ms later through onTick.
            handler.sendMessageDelayed(handler.obtainMessage(0), 1000);
        }

        private void stopAutoRefresh() {
            // Pairs with resume in startAutoRefresh; it runs on drag, stop and view destruction.
            handler.stop();
        }

        /**
         * Scans the whole list with no early exit; an empty list returns false.
         */
        private boolean hasDiscountedLimit() {
            boolean discountedLimit = false;
            for (GoodsGroupListBean goodsGroupListBean : adapter.getDatas()) {
                if (goodsGroupListBean.isDiscountedLimit()) {
                    discountedLimit = true;
                }
            }
            return discountedLimit;
        }

        private boolean isScrolling = false;

        private PullLoadMoreRecyclerView.PullLoadMoreListener pullLoadMoreListener = new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner or load-more state is ended here, since no presenter
                // callback will end it.
                if (NetworkUtils.isNetConnected(getActivity())) {
                    refresh();
                } else {
                    ToastUtils.show(getActivity(), getString(R.string.network_not_available_new));
                    recyclerView.setRefreshing(false);
                }
            }

            @Override
            public void onLoadMore() {
                if (NetworkUtils.isNetConnected(getActivity())) {
                    loadMore();
                } else {
                    ToastUtils.show(getActivity(), getString(R.string.network_not_available_new));
                    recyclerView.finishLoadMore();
                }
            }
        };

        private GoodsListPresenter.OnRefreshViewEvent refreshEvent = new GoodsListPresenter.OnRefreshViewEvent() {
            @Override
            public void showLoadingDialog() {
                recyclerView.setRefreshing(true);
            }

            @Override
            public void dismissLoadingDialog() {
                recyclerView.setRefreshing(false);
            }

            @Override
            public void refreshListData(GoodsListData goodsListData) {
                // An empty or null result keeps the old rows, but a full notify still runs.
                List<GoodsGroupListBean> goods = goodsListData.getGoodsList();
                if (goods != null && goods.size() > 0) {
                    adapter.clearData();
                    adapter.setData(goods);

                    // A fresh page with discounted items starts the countdown right away.
                    if (hasDiscountedLimit()) {
                        startAutoRefresh();
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void refreshListData(List<GoodsGroupListBean> goods) {
                // Unlike the other overload, an empty result skips the notify and never starts the
                // countdown.
                if (goods != null && goods.size() > 0) {
                    adapter.clearData();
                    adapter.setData(goods);

                    adapter.notifyDataSetChanged();
                }
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onGetMoreListData(List<GoodsGroupListBean> goodsListData) {
                // Appends the next page and ends the load-more state.
                adapter.addData(goodsListData);
                adapter.notifyDataSetChanged();
                recyclerView.finishLoadMore();
            }

            @Override
            public void onNoData() {
                showEmpty();
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("", e);
                // NoSuchElementException is treated as "no data", not as a failure: with rows
                // already shown it means the end of the list, otherwise it shows the empty view.
                boolean noData = e instanceof NoSuchElementException;
                if (noData) {
                    if (adapter.getDatas().size() > 0) {
                        onNoMoreData();
                    } else {
                        onNoData();
                    }
                } else {
                    showError();
                    ToastUtils.show(getActivity(), getString(R.string.load_data_error));
                }
                // Every error path ends both refresh and load-more, so the list never stays stuck
                // in a loading state.
                recyclerView.setRefreshing(false);
                recyclerView.finishLoadMore();
            }

            @Override
            public void onNoMoreData() {
                recyclerView.setRefreshing(false);
                recyclerView.finishLoadMore();
                // Turns off further load-more requests until the list state is reset.
                recyclerView.setHasMore(false);
                // The toast appears only past the first page, so a single short first page shows
                // no message.
                if (presenter.getPageIndex() > 1) {
                    ToastUtils.show(getActivity(), "没有更多课程了");
                }
            }
        };

    }

    /**
     * Pager adapter for goods list page.
     */
    public class GoodsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps page position to fragment tag, filled in as pages are instantiated.
         */
        private SparseArray fragmentTags = new SparseArray(2);

        private String[] pageTitles;

        public GoodsPagerAdapter(FragmentManager fm) {
            super(fm);
            pageTitles = getResources().getStringArray(R.array.goods_list_type);
        }

        /**
         * Position 0 is the goods list with type -1, so it loads at once; any other position is
         * the live-category fragment.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    GoodsListFragment goodsListFragment = GoodsListFragment.newInstance(compositeSubscription, -1, categoryId);
                    goodsListFragment.setRequestType(requestType);
                    return goodsListFragment;
                default:
                    return LiveCategoryFragment.newInstance(categoryId, 2);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return an existing fragment, so the tag is recorded on every
            // call, not only for new pages.
            Object object = super.instantiateItem(container, position);
            if (object instanceof Fragment) {
                fragmentTags.put(position, ((Fragment) object).getTag());
            }
            return object;
        }

        @Override
        public int getCount() {
            // Discount mode shows only the goods tab; otherwise the tab count equals the title
            // array length.
            if (requestType == 2) {
                return 1;
            } else {
                return pageTitles.length;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }

    /**
     * Pads the list before handing it to the looping pager: for size > 1 the last banner is put in
     * front and the first is added at the end, e.g. [A,B,C] becomes [C,A,B,C,A]; one banner stays
     * as [A].
     */
    @Override
    public void onGetBannerSuccess(List<NewBanner> newBanners) {

        if (newBanners != null && newBanners.size() > 0) {
            bannerLayout.setVisibility(View.VISIBLE);
            List<NewBanner> newData = new ArrayList<>();
            int size = newBanners.size();
            if (size > 1) {
                newData.add(newBanners.get(size - 1));
                newData.addAll(newBanners);
                newData.add(newBanners.get(0));
            } else {
                newData.add(newBanners.get(0));
            }

            // The first result builds the adapter and wires the pager, indicator and click
            // handling; later results only replace the data.
            if (bannerAdapter == null) {
                bannerAdapter = new BannerAdapter(this, newData, getResources().getDimensionPixelSize(R.dimen.goods_list_banner), 10);
                bannerViewPager.setAdapter(bannerAdapter);
                bannerIndicator.setViewPager(bannerViewPager);
                bannerAdapter.setOnBannerClickListener(new BannerAdapter.OnBannerClickListener() {
                    @Override
                    public void onBannerClick(View view, NewBanner bean, int pager) {
                        // Converts the click position to a 1-based index, used for both tracking
                        // and routing.
                        String index = String.valueOf(pager + 1);
                        EventTracker.trackEvent(view.getContext(), "Channel_clickCarouselFigure");
                        EventTracker.trackBannerClick(view.getContext(), "频道页", "考试轮播图", bean.title, bean.url, index);
                        AppUrlRouter.openUrl(view.getContext(), bean.url, "频道页", "轮播图", index);
                    }
                });
            } else {
                bannerAdapter.setData(newData);
                bannerAdapter.notifyDataSetChanged();
            }
        } else {
            // A null or empty list hides the carousel again.
            bannerLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onGetBannerFailure(Throwable throwable) {
        Logger.error(this, "onGetBannerFailure: ", throwable);
        // On failure the header is hidden, so the page shows no carousel.
        bannerLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isActive() {
        // Reports active until the activity begins finishing.
        return !isFinishing();
    }

}
