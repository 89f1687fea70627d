/*
 * Shows the course home tab: a pull-to-refresh list fed by HomeCoursePresenter, with a search bar,
 * message badge, intent exam label and a floating activity icon. onCreate builds the model and
 * presenter, onCreateView attaches the presenter and starts the first load, and onDestroyView
 * detaches it. Results come back through the HomeTabMvpView callbacks, which fill
 * HomeCourseAdapter and decide whether more pages exist. Load-more fetches hot goods ten at a
 * time, with pageIndex counting full pages. A handler ticks each second to repaint countdown rows
 * while they are on screen, and a preference listener reloads everything when the intent exams
 * change.
 */
package com.zaltenex.newclass.ui.home.course;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrono.data.DataManager;
import com.velrono.data.server.entity.AppActivity;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.velrono.data.server.xinrenlibao.entity.GiftEntranceInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.ui.browse.BrowseActivity;
import com.zaltenex.newclass.ui.home.HomeActivity;
import com.zaltenex.newclass.ui.messagecenter.MessageCenterActivity;
import com.zaltenex.newclass.ui.search.SearchActivity;
import com.zaltenex.newclass.ui.selectcategory.SelectIntentExamActivity;
import com.zaltenex.newclass.utils.AppUrlRouter;
import com.zaltenex.newclass.utils.DensityUtil;
import com.zaltenex.newclass.utils.UriParamReader;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.utils.SignalHandler;

import java.util.List;

public class HomeCourseFragment extends BaseScreenFragment implements
        HomeCourseContract.HomeTabMvpView, ScreenAutoTracker {
    /**
     * Created in onCreate, attached in onCreateView and detached in onDestroyView, so view
     * callbacks are expected only between those two points.
     */
    private HomeCoursePresenter<HomeCourseContract.HomeTabMvpView> presenter;

    private PullLoadMoreRecyclerView recyclerView;
    private HomeCourseAdapter courseAdapter;

    //加载失败
    private LoadingDataStatusView loadingStatusView;

    /**
     * Starts at 0 and then holds directionUp or directionDown; it is compared so the icon margin
     * changes only when the direction flips.
     */
    private int lastScrollDirection; //recycler view 上一次滚动方向
    private final int directionUp = 1;
    private final int directionDown = 2;
    private ImageView activityIcon;
    //当前第几页
    private int pageIndex = 0;

    private TextView messageCountView;
    private TextView intentExamView;

    private TimeRefreshHandler timeHandler;
    /**
     * Kept as a field so the same Runnable that was posted can later be removed with
     * removeCallbacks.
     */
    private final Runnable showRefreshingTask = this::showRefreshing;
    /**
     * Kept as a field so the exact instance registered in onCreateView can be unregistered in
     * onDestroyView.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (sharedPreferences, key) -> {
        onPreferenceChanged(sharedPreferences, key);
    };

    /**
     * Static nested handler that gets the fragment through SignalHandler as an Object and casts it
     * back in handleMessage.
     */
    private static class TimeRefreshHandler extends SignalHandler {

        public TimeRefreshHandler(HomeCourseFragment home) {
            super(home);
        }

        @Override
        protected void handleMessage(Object fragment, Message msg) {
            updateItemTimes((HomeCourseFragment) fragment, msg);
        }

        protected void updateItemTimes(HomeCourseFragment home, Message msg) {
            if (home == null || home.courseAdapter == null || home.recyclerView == null) {
                return;
            }
            RecyclerView rv = home.recyclerView.getRecyclerView();
            int lastPosition = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
            int firstPosition = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
            int size = home.courseAdapter.getCachedItemCount();
            // 只刷新可见区域内需要倒计时的条目
            if (lastPosition > size - 1) {
                // Only positions from the adapter's cached item count onward get the "time"
                // payload. Example: with a cached count of 5 and rows 3 to 9 visible, start is
                // max(5, 3) = 5 and 9 - 5 + 1 = 5 rows are updated. If the last visible row is
                // below the cached count, nothing is repainted and the tick chain ends until the
                // next idle scroll or resume.
                int start = Math.max(size, firstPosition);
                home.courseAdapter.notifyItemRangeChanged(start, lastPosition - start + 1, "time");
                // 继续检查可见区域
                home.refreshTimeIfVisible();
            }
        }
    }

    public static HomeCourseFragment newInstance() {
        HomeCourseFragment fragment = new HomeCourseFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model gets both server APIs and the disk cache; the presenter wraps it but has no
        // view until onAttach.
        HomeTabModelImpl model = new HomeTabModelImpl(DataManager.getInstance().getServerApi(),
                SimpleDiskLruCache.getInstance(getContext()), DataManager.getInstance().getSecondServerApi());
        presenter = new HomeCoursePresenter<>(model);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_course, null);

        // 意向考试
        intentExamView = view.findViewById(R.id.tv_intent_exam);
        intentExamView.setOnClickListener(this::onIntentExamClick);

        //顶部状态栏的高度留出来
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            addTopViewStatusBarHeightMarginTop(view.findViewById(R.id.search_bar));
        }

        // 消息中心
        ImageView messageCenter = view.findViewById(R.id.iv_message_center);
        messageCenter.setOnClickListener(this::onMessageCenterClick);
        messageCountView = view.findViewById(R.id.tv_message_count);

        // 搜索
        View searchIcon = view.findViewById(R.id.iv_search);
        searchIcon.setOnClickListener(HomeCourseFragment::onSearchClick);

        activityIcon = view.findViewById(R.id.iv_activity);
        activityIcon.setVisibility(View.GONE);
        // This id comes from com.velrono.data.R, not the app's R.
        recyclerView = (PullLoadMoreRecyclerView) view.findViewById(com.velrono.data.R.id.recycler_view);
        recyclerView.setOnPullLoadMoreListener(loadMoreListener);
        recyclerView.setLinearLayout();
        // Spacing depends on view type: type 4 gets 15dp above it, types 6 and 8 get 10dp below,
        // and every other type gets none.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int type = parent.getAdapter().getItemViewType(position);
                if (type == 4) {
                    outRect.set(0, DensityUtils.dpToPx(getContext(), 15), 0, 0);
                } else if (type == 6 || type == 8) {
                    outRect.set(0, 0, 0, DensityUtils.dpToPx(getContext(), 10));
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });
        courseAdapter = new HomeCourseAdapter(getContext());
        recyclerView.setAdapter(courseAdapter);
        // 列表刷新倒计时
        recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Ticking stops while the user drags and restarts when the list comes to rest; the
                // settling state leaves it unchanged.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        refreshTimeIfVisible();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        stopTimeRefresh();
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //检查recycler view 滚动方向
                int direction = dy > 0 ? directionDown : (dy < 0 ? directionUp : 0);
                // Positive dy maps to directionDown and hides the activity icon, moving it to a
                // -50dp right margin so it slides mostly off the edge; scrolling up brings it back
                // to a 10dp margin.
                if (direction != 0 && lastScrollDirection != direction) {
                    if (direction == directionUp) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activityIcon.getLayoutParams();
                        layoutParams.rightMargin = DensityUtil.dpToPx(10);
                        activityIcon.setLayoutParams(layoutParams);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activityIcon.getLayoutParams();
                        layoutParams.rightMargin = DensityUtil.dpToPx(-50);
                        activityIcon.setLayoutParams(layoutParams);
                    }
                    lastScrollDirection = direction;
                }
            }
        });
        recyclerView.setPreloadData(true);
        loadingStatusView = view.findViewById(R.id.data_failed_view);
        loadingStatusView.setOnClickListener(this::onFailedViewClick);
        hideLoadError();
        // The spinner appears only if no result arrives within 300ms, because both result
        // callbacks remove this pending task.
        recyclerView.postDelayed(showRefreshingTask, 300);
        // Created after the adapter and recycler view exist, since each tick reads both.
        timeHandler = new TimeRefreshHandler(this);

        // 注册偏好设置变化监听
        CommonPreferences.getInstance().registerPreferenceListener(preferenceListener);

        // Attaching before the first load means results arrive with a view already set.
        presenter.onAttach(this);

        loadDiscoverModel(false);
        presenter.updateIntentExam();

        return view;
    }

    @SensorsDataInstrumented
    private void onIntentExamClick(View view) {
        EventTracker.trackEvent(view.getContext(), "Home_clickExamIntentionSwitch");
        SelectIntentExamActivity.start(getActivity());
    }

    @SensorsDataInstrumented
    private void onMessageCenterClick(View view) {
        MessageCenterActivity.start(getActivity());
    }

    @SensorsDataInstrumented
    private static void onSearchClick(View view) {
        EventTracker.trackEvent(view.getContext(), "Home_clickSearchBox");
        EventTracker.trackClickSearchBox(view.getContext(), "首页");
        SearchActivity.start(view.getContext());
    }

    @SensorsDataInstrumented
    private void onFailedViewClick(View view) {
        hideLoadError();
        loadDiscoverModel(false);
    }

    /**
     * 显示刷新加载进度条
     */
    private void showRefreshing() {
        recyclerView.setRefreshing(true);
    }

    /**
     * isForce is true for pull-to-refresh and intent exam changes; both paths reset pageIndex
     * themselves before calling this.
     */
    private void loadDiscoverModel(boolean isForce) {
        presenter.getDiscoverModel(Integer.valueOf(CommonPreferences.getInstance().getFirstIntentExamId()),
                CommonPreferences.getInstance().getLiveExamId(), isForce,
                EventTracker.currentUserId());

        // 检查是否加载运营活动
        if (!isForce && UserUtils.isEventAdEnabled()) {
            // The event ad is requested only on non-forced loads, so refreshes and exam changes do
            // not fetch it again.
            presenter.getEventAd();
        }
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onCreateView so the listener never outlives the view.
        CommonPreferences.getInstance().unregisterPreferenceListener(preferenceListener);

        // Ticking stops before the presenter detaches, so no tick runs against a torn-down view.
        stopTimeRefresh();
        presenter.onDetach();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTimeIfVisible();
    }

    private void refreshTimeIfVisible() {
        if (hasItems()) {
            startTimeRefresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimeRefresh();
    }

    private void showLoadError() {
        loadingStatusView.showLoadError();
    }

    private void hideLoadError() {
        loadingStatusView.setVisibility(View.GONE);
    }

    /**
     * Any pending tick is removed first so that only one is ever queued, then the next one is
     * scheduled one second later.
     */
    private void startTimeRefresh() {
        if (timeHandler.hasMessages(0)) {
            timeHandler.removeMessages(0);
        }
        timeHandler.resume();
        timeHandler.sendMessageDelayed(timeHandler.obtainMessage(0), 1000);
    }

    private void stopTimeRefresh() {
        timeHandler.stop();
    }

    /**
     * Reports active only while the fragment is added to its activity.
     */
    @Override
    public boolean isActive() {
        return this.isAdded();
    }

    @Override
    protected String title() {
        return "首页";
    }

    private PullLoadMoreRecyclerView.PullLoadMoreListener loadMoreListener = new PullLoadMoreRecyclerView.PullLoadMoreListener() {

        @Override
        public void onRefresh() {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                // Paging restarts, so the next load-more asks for offset 10 again.
                pageIndex = 0;
                loadDiscoverModel(true);
                hideLoadError();
                EventTracker.trackEvent(getActivity().getApplicationContext(), "Home_Refresh");
            } else {
                ToastUtils.show(getContext(), getString(R.string.network_not_available_new));
                // Offline, no request is sent and no callback will clear the spinner, so it is
                // cleared here.
                recyclerView.setRefreshing(false);
            }
        }

        @Override
        public void onLoadMore() {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                int firstIntentExamId = Integer.valueOf(CommonPreferences.getInstance().getFirstIntentExamId());
                // Offset is (pageIndex + 1) * 10 with a limit of 10: pageIndex 0 asks for items 10
                // to 19, and pageIndex 1 asks for 20 to 29.
                presenter.getHotGoods(firstIntentExamId, (pageIndex + 1) * 10
                        , 10);
                EventTracker.trackEvent(getActivity().getApplicationContext(), "Home_RecommendedCourse_Loading");
            } else {
                ToastUtils.show(getContext(), getString(R.string.network_not_available_new));
                // Ends the load-more footer, because no request and no callback follow.
                recyclerView.finishLoadMore();
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGetDiscoverModelSuccess(DiscoverModel model) {
        Logger.log(this, "onGetDiscoverModelSuccess: " + model.toString());
        int count = model.getLastSectionSize();
        // A last section of type 8 holding exactly 10 entries is read as a full first page, so
        // load-more is enabled. Any other count, including 0 when the last section has another
        // type, disables it.
        if (count == 10) {
            recyclerView.setHasMore(true);
        } else {
            recyclerView.setHasMore(false);
        }
        courseAdapter.setSections(model.getItems());
        // The sections are replaced before the full refresh so the adapter redraws from the new
        // list.
        courseAdapter.refreshAll();
        // Starts ticking only if the new data holds countdown items.
        refreshTimeIfVisible();
        // Cancels the delayed spinner in case the result arrived within 300ms.
        recyclerView.removeCallbacks(showRefreshingTask);
        recyclerView.setRefreshing(false);
    }

    @Override
    public void onGetDiscoverModelFailure(Throwable e) {
        Logger.log(this, "onGetDiscoverModelFailure!", e);
        recyclerView.removeCallbacks(showRefreshingTask);
        recyclerView.setRefreshing(false);
        showLoadError();
    }

    @Override
    public void onGetHotGoodsSuccess(List<GoodsGroupListBean> groups) {
        // The load-more footer is ended before any checks so it never stays visible, even when
        // groups is null.
        recyclerView.finishLoadMore();
        if (groups != null) {
            int size = groups.size();
            if (size > 0) {
                courseAdapter.appendGoods(groups);
                courseAdapter.notifyDataSetChanged();
            }

            // Only a full page of 10 advances pageIndex. Paging ends once pageIndex reaches 4,
            // after offsets 10 to 40 are loaded, or as soon as a short page or null arrives.
            if (size == 10) {
                pageIndex++;
                if (pageIndex == 4) {
                    recyclerView.setHasMore(false);
                } else {
                    recyclerView.setHasMore(true);
                }
            } else {
                recyclerView.setHasMore(false);
            }
        } else {
            recyclerView.setHasMore(false);
        }
    }

    @Override
    public void onGetHotGoodsFailure(Throwable e) {
        // Only the footer is ended; pageIndex and the has-more flag stay as they were, so the same
        // page can be requested again.
        recyclerView.finishLoadMore();
    }


    /**
     * Shares activityIcon with showEventAd, so whichever runs last sets the image and click
     * target. It returns early if the view is not built yet or the gift URL is empty.
     */
    public void showGiftEntrance(final GiftEntranceInfo info) {
        if (info == null || activityIcon == null) {
            return;
        }

        if (TextUtils.isEmpty(info.getUrl())) {
            return;
        }
        activityIcon.setImageResource(R.mipmap.ic_xinren_gift);
        activityIcon.setVisibility(View.VISIBLE);
        activityIcon.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // The URL is formatted at click time from the info captured by this listener.
                String url = UriParamReader.formatUrl(info.getUrl(), false);
                Intent intent = BrowseActivity.buildXinrenGiftIntent(getActivity(), url, true);
                startActivity(intent);
            }
        });

    }

    /**
     * After hiding the gift icon it asks HomeActivity to recheck the gift and requests the event
     * ad, which may reuse the same icon.
     */
    public void hideGiftEntrance() {

        if (activityIcon != null) {
            activityIcon.setVisibility(View.GONE);
            if (getActivity() != null && getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).checkXinRenGift();
            }
        }

        if (presenter != null) {
            presenter.getEventAd();
        }
    }

    /**
     * Ticking is worth starting only when the adapter holds discounted-limit items.
     */
    private boolean hasItems() {
        return courseAdapter != null && courseAdapter.hasDiscountedLimit();
    }

    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only a change to the intent exam ids triggers a reload; every other key is ignored.
        if (TextUtils.equals(key, "key_intent_exam_ids")) {
            pageIndex = 0;
            loadDiscoverModel(true);
            presenter.updateIntentExam();
            // Posts ON_CHANGE_SECOND_CATEGORY_ID on the default EventBus after the reload starts.
            EventBus.getDefault().post(new MessageEvent(MessageType.ON_CHANGE_SECOND_CATEGORY_ID));
        }
    }

    /**
     * Both methods are null-guarded because they can be called before onCreateView builds the
     * badge.
     */
    public void showMessageCount(int count) {
        if (messageCountView != null) {
            messageCountView.setVisibility(View.VISIBLE);
            messageCountView.setText(String.valueOf(count));
        }
    }

    public void hideMessageCountView() {
        if (messageCountView != null) {
            messageCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEventAd(AppActivity ad) {
        // The ad is stored in the view's tag under the view's own id, and onActivityClick reads it
        // back with the same key.
        activityIcon.setTag(activityIcon.getId(), ad);
        Glide.with(getContext())
                .load(ad.pic)
                .centerCrop()
                .into(activityIcon);
        activityIcon.setVisibility(View.VISIBLE);
        activityIcon.setOnClickListener(this::onActivityClick);
    }

    @SensorsDataInstrumented
    private void onActivityClick(View view) {
        EventTracker.trackEvent(view.getContext(), "Home_clickSpecialActivity");
        // The cast relies on showEventAd having set this tag before the click listener was
        // attached.
        AppActivity ad = (AppActivity) view.getTag(view.getId());
        EventTracker.trackBannerClick(view.getContext(), "首页",
                "右下角banner", ad.name, ad.url, "1");
        AppUrlRouter.openUrl(getActivity(), ad.url, "首页", "右下角活动");
    }

    @Override
    public void updateIntentExamText(String text) {
        intentExamView.setText(text);
    }
}
