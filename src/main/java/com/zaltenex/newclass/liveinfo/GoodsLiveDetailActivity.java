/*
 * Shows the detail screen for one e-commerce live broadcast. It reads liveId from the Intent and
 * asks GoodsLiveDetailPresenter to load it; getGoodsLiveDetailSuccess then fills the header
 * (title, category, free tag, subscriber count, time range, subscribe button), builds the tabs and
 * feeds LiveDetailAdapter. Tabs and list rows are linked by index: tapping tab i scrolls the list
 * to position i, and any scroll-state change selects the tab that matches the first visible row.
 * ScrollableLayout collapses the header above the tab bar, and the tab bar's translation keeps it
 * pinned. The subscribe button hands a SubscribeBean to OnLiveSubscribeClickImpl, and an EventBus
 * message marks the live as subscribed and redraws the button.
 */
package com.zaltenex.newclass.liveinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.liveinfo.entity.GoodsLiveDetailBean;
import com.velrono.data.server.liveinfo.entity.GoodsLiveDetailModel;
import com.velrono.data.server.liveinfo.entity.GoodsLiveShareBean;
import com.velrono.data.server.liveinfo.entity.LiveDetailTeacherBeanInfo;
import com.velrono.data.server.liveinfo.entity.SubscribeBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.OneKeyLoginActivity;
import com.zaltenex.newclass.liveinfo.adapter.LiveDetailAdapter;
import com.zaltenex.newclass.liveinfo.logic.OnLiveSubscribeClickImpl;
import com.zaltenex.newclass.liveinfo.presenter.GoodsLiveDetailPresenter;
import com.zaltenex.newclass.liveinfo.presenter.IGoodsLiveDetailActPresenter;
import com.zaltenex.newclass.liveinfo.widget.StaticOrderView;
import com.zaltenex.newclass.liveinfo.widget.TopLinearSmoothScroller;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.utils.LiveEnterHelper;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.DrawableUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.DateRangeUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

/**
 * Desc:电商直播详情页面
 * <p>
 */
public class GoodsLiveDetailActivity extends OneKeyLoginActivity implements View.OnClickListener, IGoodsLiveDetailActPresenter.IGoodsLiveDetailActView {

    private ViewGroup rootView;

    private TitleBar titleBar;
    private TextView titleView;
    private View infoHeaderLayout;

    //下面基本信息
    private TextView categoryView;//分类
    private TextView freeTypeView;//免费类型
    private TextView subscribeStatusView;//订阅状态
    private StaticOrderView orderView;//已订阅人数
    private TextView startTimeView;
    private TabLayout tabLayout;
    private int liveId;
    private GoodsLiveDetailBean goodsLiveDetail;

    //recycle
    private RecyclerView recyclerView;
    private LiveDetailAdapter adapter;

    private ScrollableLayout scrollableLayout;
    private LinearLayoutManager layoutManager;

    /**
     * Default-locale patterns; e.g. 5 March at 14:30 gives "3月05日 14:30", since the month is not
     * zero-padded and the day is.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("M月dd日 HH:mm");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    //直播是否有课程介绍
    private boolean hasIntro;
    /**
     * Title from the last loaded detail, kept alongside goodsLiveDetail.
     */
    private String title;

    //订阅相关
    private OnLiveSubscribeClickImpl subscribeClick;

    private IGoodsLiveDetailActPresenter presenter;

    //跳转逻辑相关
    public static void start(Context context, int liveId) {
        Intent intent = new Intent(context, GoodsLiveDetailActivity.class);
        intent.putExtra("liveId", liveId);
        // NEW_TASK lets this be started from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_live_detail);
        // Paired with unregister in onDestroy; while registered, onEvent gets each posted
        // MessageEvent.
        EventBus.getDefault().register(this);

        rootView = (ViewGroup) findViewById(R.id.root_view);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        scrollableLayout = (ScrollableLayout) findViewById(R.id.goods_live_scrollable_layout);
        titleView = (TextView) findViewById(R.id.goods_live_title_view);
        infoHeaderLayout = findViewById(R.id.goods_live_info_header_layout);
        categoryView = (TextView) findViewById(R.id.goods_live_category_name_view);
        freeTypeView = (TextView) findViewById(R.id.goods_live_detail_free_type_img_view);
        subscribeStatusView = (TextView) findViewById(R.id.goods_live_detail_subscribe_status_view);
        tabLayout = (TabLayout) findViewById(R.id.goods_live_tab_layout);
        orderView = (StaticOrderView) findViewById(R.id.goods_live_detail_subscribe_person_view);
        startTimeView = (TextView) findViewById(R.id.goods_live_detail_start_time_view);

        // A missing extra gives liveId 0, which is still sent to the presenter.
        liveId = getIntent().getIntExtra("liveId", 0);

        //处理smoothScrollToPosition滚动不到置顶的情况
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                               int position) {
                TopLinearSmoothScroller topSmoothScroller = new TopLinearSmoothScroller(GoodsLiveDetailActivity.this);
                topSmoothScroller.setTargetPosition(position);
                startSmoothScroll(topSmoothScroller);
            }
        };

        // Runs before recyclerView is assigned; its callbacks therefore null-check recyclerView,
        // which is only read once scrolling starts.
        initScrollableLayout();

        recyclerView = (RecyclerView) findViewById(com.velrono.data.R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LiveDetailAdapter();
        recyclerView.setAdapter(adapter);
        //监听recycle滚动事件
        initScrollListener();

        // compositeSubscription comes from the base activity; the presenter reports back through
        // the IGoodsLiveDetailActView methods below.
        presenter = new GoodsLiveDetailPresenter(compositeSubscription, this);
        presenter.getGoodsLiveDetailInfo(liveId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Draws the title; when isSummit is 1, an icon ImageSpan covers the placeholder "image" and is
     * followed by a space and the title. append adds to the current text, so each call puts the
     * title again after whatever is already there.
     */
    private void showTitle(String title) {
        if (goodsLiveDetail != null && goodsLiveDetail.isSummit == 1) {
            SpannableString spannableString = new SpannableString("image");
            Drawable d = getResources().getDrawable(R.mipmap.icon_goods_live_title_drawable);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan image = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(image, 0, spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            titleView.append(spannableString);
            titleView.append(" " + title);
        } else {
            titleView.setText(title);
        }
    }

    //设置免费类型标签
    private void setFreeType(boolean isFree) {
        // Free lives get a grey "免费" tag and the rest an orange "精品" tag, each on a background
        // with 2dp rounded corners.
        if (isFree) {
            Drawable drawable = DrawableUtils.createGradientDrawable(this, "#fff4f4f4", DensityUtils.dp2px(2));
            freeTypeView.setText("免费");
            freeTypeView.setTextColor(Color.parseColor("#848794"));
            freeTypeView.setBackground(drawable);
        } else {
            freeTypeView.setText("精品");
            freeTypeView.setTextColor(getResources().getColor(R.color.primary_orange));
            Drawable drawable = DrawableUtils.createGradientDrawable(this, "#FFEEE7", DensityUtils.dp2px(2));
            freeTypeView.setBackground(drawable);
        }
    }

    private void initScrollableLayout() {
        // Dragging starts from the tab bar. The delegate tells the layout whether the inner list
        // can still scroll in a direction, so it knows when to hand scrolling over, and fling
        // distance the layout cannot use is passed on to the list.
        scrollableLayout.setDraggableView(tabLayout);
        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                return recyclerView != null && recyclerView.canScrollVertically(direction);
            }
        });
        scrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                if (recyclerView != null) {
                    recyclerView.smoothScrollBy(0, y);
                }
            }
        });
        scrollableLayout.addOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                // Once the header is fully collapsed (y >= maxY), the tab bar is pushed down by
                // the overshoot so it stays pinned at the top; e.g. maxY 300 and y 340 give a
                // translation of 40.
                float translationY;
                if (y < maxY) {
                    translationY = 0;
                } else {
                    translationY = y - maxY;
                }
                tabLayout.setTranslationY(translationY);
            }
        });
    }

    //为tab添加tag并设置点击事件
    private void initTabClicks() {
        // Each tab view is tagged with its own index, and that index is used as the list position,
        // so tab i must match adapter row i.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.view != null) {
                tab.view.setTag(i);
                tab.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        //让titleBar也滑过去
                        scrollableLayout.scrollTo(0, (int) tabLayout.getY());
                        int listIndex = (int) v.getTag();
                        recyclerView.smoothScrollToPosition(listIndex);
                        if (tabLayout.getTabAt(listIndex) != null)
                            tabLayout.getTabAt(listIndex).select();

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    //recycle滚动事件, 处理tab切换状态的联动
    private void initScrollListener() {
        subscribeStatusView.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // All three states run the same code: the tab at the first visible row's index is
                // selected when it differs, and the null check skips positions that have no tab.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        //列表为滑动时，判断屏幕中显示的条目，并更改导航栏中相应tab状态
                        if (layoutManager != null) {
                            int listIndex = layoutManager.findFirstVisibleItemPosition();
                            if (listIndex != tabLayout.getSelectedTabPosition()) {
                                if (tabLayout.getTabAt(listIndex) != null)
                                    tabLayout.getTabAt(listIndex).select();
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void getGoodsLiveDetailSuccess(GoodsLiveDetailModel goodsLiveDetailModel) {
        // With a null model, nothing on screen changes and no tabs are added.
        if (goodsLiveDetailModel == null) {
            return;
        }

        goodsLiveDetail = goodsLiveDetailModel.mGoodsLiveDetailBean;

        if (goodsLiveDetail != null) {
            title = goodsLiveDetail.getTitle();
            showTitle(title);
            categoryView.setVisibility(View.VISIBLE);
            categoryView.setText(goodsLiveDetail.categoryName);
            // isFree 1 gives the "免费" tag; any other value gives "精品".
            setFreeType(goodsLiveDetail.isFree == 1);
            orderView.setAlreadyOrderCount(goodsLiveDetail.total);
            updateTimeText(goodsLiveDetail.startTime, goodsLiveDetail.endTime);
            updateSubscribeStatus(goodsLiveDetail.startTime, goodsLiveDetail.endTime, goodsLiveDetail.isSubscribe);

            // The intro tab exists only when there is intro text, so there are 2 or 3 tabs and the
            // later tab indices shift by one; hasIntro is also passed on to the share bean.
            if (!TextUtils.isEmpty(goodsLiveDetail.introduce)) {
                hasIntro = true;
                tabLayout.addTab(tabLayout.newTab().setText("直播介绍"));
            }
            // Tabs are added on every successful load, in the order intro, teacher,
            // recommendations.
            tabLayout.addTab(tabLayout.newTab().setText("主讲老师"));
            tabLayout.addTab(tabLayout.newTab().setText("课程推荐"));

            if (adapter != null) {
                // Teacher info is cleared only when both name and picture are empty; having either
                // one builds the info, with teacherIntro as its description.
                if (TextUtils.isEmpty(goodsLiveDetail.teacherName) && TextUtils.isEmpty(goodsLiveDetail.teacherPic)) {
                    adapter.setTeacherInfo(null);
                } else {
                    LiveDetailTeacherBeanInfo teacherBeanInfo = new LiveDetailTeacherBeanInfo();
                    teacherBeanInfo.teacherPic = goodsLiveDetail.teacherPic;
                    teacherBeanInfo.teacherName = goodsLiveDetail.teacherName;
                    teacherBeanInfo.teacherDesc = goodsLiveDetail.teacherIntro;
                    adapter.setTeacherInfo(teacherBeanInfo);
                }

                adapter.setIntroduction(goodsLiveDetail.introduce);

                // An empty or null recommendation list leaves the adapter's recommendations
                // unchanged.
                if (goodsLiveDetailModel.mRecommendGoodsList != null && goodsLiveDetailModel.mRecommendGoodsList.size() > 0) {
                    adapter.setRecommendGoods(goodsLiveDetailModel.mRecommendGoodsList);
                }

                // Must run after the tabs above are added, so that each tab view gets its index
                // tag and click listener.
                initTabClicks();
                adapter.notifyDataSetChanged();
            }
        }

    }

    //更新直播时间显示
    private void updateTimeText(long beginTime, long endTime) {
        // On the same day the end shows only its time, e.g. "3月05日 14:30—16:00"; across days both
        // ends are in full, e.g. "3月05日 23:00—3月06日 01:00".
        StringBuilder sb = new StringBuilder();
        if (DateRangeUtils.isSameDay(beginTime, endTime)) {
            sb.append(dateFormat.format(beginTime)).append("—").append(timeFormat.format(endTime));
        } else {
            sb.append(dateFormat.format(beginTime)).append("—").append(dateFormat.format(endTime));
        }
        startTimeView.setText(sb.toString());
    }

    //根据状态更新订阅按钮
    private void updateSubscribeStatus(long beginTime, long endTime, int isSubscribe) {
        subscribeStatusView.setVisibility(View.VISIBLE);

        //是否在直播区间内
        boolean isLiving;
        long currentTime = System.currentTimeMillis();
        // Live means the current time falls between the two bounds LiveEnterHelper derives from
        // beginTime and endTime, both inclusive.
        isLiving = LiveEnterHelper.minusHalfHour(beginTime) <= currentTime && currentTime <= LiveEnterHelper.addOneHourOffset(endTime);

        if (isLiving) {//直播中, 按钮为进入直播
            subscribeStatusView.setText("进入直播");
            subscribeStatusView.setTextColor(getResources().getColor(android.R.color.white));
            subscribeStatusView.setBackground(getResources().getDrawable(R.drawable.item_live_status_living_bg));
        } else {//直播预告
            // isSubscribe 1 shows "已预约" and disables the button; this is the only branch that
            // changes the enabled state.
            if (isSubscribe == 1) {//已经预约, 按钮灰色表示不能做其他操作
                subscribeStatusView.setText("已预约");
                subscribeStatusView.setEnabled(false);
                subscribeStatusView.setTextColor(getResources().getColor(R.color.primary_blue));
                subscribeStatusView.setBackground(getResources().getDrawable(R.drawable.item_live_status_already_subscribe_bg));
            } else {//未预约
                subscribeStatusView.setText("立即预约");
                subscribeStatusView.setTextColor(getResources().getColor(R.color.primary_blue));
                subscribeStatusView.setBackground(getResources().getDrawable(R.drawable.item_live_status_not_subscribe_bg));
            }
        }
    }

    //预约点击
    private void clickSubscribe() {
        // Clicks that arrive before the detail has loaded only show a toast.
        if (goodsLiveDetail == null) {
            ToastUtils.showToast(getApplicationContext(), "当前直播详情信息为空！");
            return;
        }
        EventTracker.trackEvent(getApplicationContext(), "LiveDetails_clickReservation");

        SubscribeBean subscribeBean = new SubscribeBean();
        subscribeBean.startTime = goodsLiveDetail.startTime;
        subscribeBean.endTime = goodsLiveDetail.endTime;
        subscribeBean.liveId = goodsLiveDetail.id;
        subscribeBean.isSubscribe = goodsLiveDetail.isSubscribe();
        subscribeBean.topId = goodsLiveDetail.topId;
        subscribeBean.sid = goodsLiveDetail.sid;
        subscribeBean.teacherId = goodsLiveDetail.teacherId;
        subscribeBean.teacherName = goodsLiveDetail.teacherName;
        subscribeBean.cname = goodsLiveDetail.cname;
        subscribeBean.lastLessonId = goodsLiveDetail.lessonId;
        subscribeBean.secondCategoryId = goodsLiveDetail.secondCategoryId;
        // A missing second-category name is looked up by id, when the id is positive, and written
        // back to goodsLiveDetail so later clicks reuse it.
        if (TextUtils.isEmpty(goodsLiveDetail.secondCategoryName) && goodsLiveDetail.secondCategoryId > 0) {
            goodsLiveDetail.secondCategoryName = PrivateSchoolTaskUtil.getCategoryName(goodsLiveDetail.secondCategoryId);
        }
        subscribeBean.secondCategoryName = goodsLiveDetail.secondCategoryName;
        subscribeBean.categoryId = goodsLiveDetail.categoryId;
        subscribeBean.categoryName = goodsLiveDetail.categoryName;
        subscribeBean.belongPage = "直播详情页";
        subscribeBean.lessonName = goodsLiveDetail.getTitle();
        subscribeBean.isFree = goodsLiveDetail.isFree();
        subscribeBean.isSummit = goodsLiveDetail.isSummit();
        subscribeBean.liveLessonId = goodsLiveDetail.liveLessonId;
        subscribeBean.liveLessonName = goodsLiveDetail.liveLessonName;
        subscribeBean.mRoomId = goodsLiveDetail.classId;
        // The handler is built on the first click and reused after that; later clicks only swap in
        // the new bean. The share callback reads goodsLiveDetail each time it is called, so it
        // uses the current detail.
        if (subscribeClick == null) {
            subscribeClick = new OnLiveSubscribeClickImpl(this, getApplicationContext(), subscribeBean, getCompositeSubscription());
            subscribeClick.setSourceType(1);
            subscribeClick.setShareListener(new OnLiveSubscribeClickImpl.OnSharePopWindowListener() {
                @Override
                public View getSharePopWindowRootView() {
                    return rootView;
                }

                @Override
                public GoodsLiveShareBean getGoodsLiveShareBean() {
                    return new GoodsLiveShareBean(
                            goodsLiveDetail.id,
                            goodsLiveDetail.getTitle(),
                            hasIntro, "直播详情页");
                }
            });
        } else {
            subscribeClick.setSubscribeBean(subscribeBean);
        }
        // The handler decides what the click does from the bean filled above, including the start
        // and end times.
        subscribeClick.handleSubscribeClick();
    }

    @Override
    public Context getMyApplicationContext() {
        return getApplicationContext();
    }

    @Override
    public void showLoadingView() {
        // Loading callbacks from the view interface, shown and dismissed around the presenter's
        // work.
        ProgressDialogUtils.showProgressDialog(this);
    }

    @Override
    public void dissLoadingView() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.goods_live_detail_subscribe_status_view) {
            clickSubscribe();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void refreshSubscribeStatus() {
        // Reads goodsLiveDetail without a null check; its only caller, onEvent, checks it first.
        updateSubscribeStatus(goodsLiveDetail.startTime, goodsLiveDetail.endTime, goodsLiveDetail.isSubscribe);
    }

    /**
     * EventBus 2 calls methods named onEvent for matching posted types, on the posting thread. The
     * subscribe flag is set to 1 on the local copy and the button is redrawn, without reloading
     * the detail from the server.
     */
    public void onEvent(MessageEvent messageEvent) {
        Logger.info(this, "receive msg info " + messageEvent.type.toString());
        if (messageEvent.type == MessageType.ON_REFRESH_LIVE_SUBSCRIBE_STATE && goodsLiveDetail != null) {//刷新已预约状态
            goodsLiveDetail.isSubscribe = 1;
            refreshSubscribeStatus();
        }
    }
}
