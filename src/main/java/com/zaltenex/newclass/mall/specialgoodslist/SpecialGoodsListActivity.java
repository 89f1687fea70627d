/*
 * Shows a paged list of goods for one special topic, identified by an int id taken from the
 * launching Intent, and plays embedded videos inside the list items. onCreate builds the
 * RecyclerView and adapter, then hands loading to SpecialGoodsListPresenterImpl, which reports
 * back through the ISpecialGoodsListView callbacks below to toggle refresh state, show empty or
 * error views, and set or append adapter data. The adapter's selected position records which item
 * owns the active player; play, fullscreen toggling, back handling, onStop and onDestroy all look
 * up that item's view holder through it. Fullscreen works by moving the playing item's portrait
 * view from its holder into the window's content root and back again.
 */
package com.zaltenex.newclass.mall.specialgoodslist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.SpecialGoodsDetailBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.mall.goodsdetail.GoodsDetailActivity;
import com.zaltenex.newclass.mall.specialgoodslist.adapter.SpecialGoodsListAdapter;
import com.zaltenex.newclass.mall.specialgoodslist.presenter.ISpecialGoodsListPresenter;
import com.zaltenex.newclass.mall.specialgoodslist.presenter.SpecialGoodsListPresenterImpl;
import com.zaltenex.newclass.mall.specialgoodslist.specialvideoplayer.SpecialMediaController;
import com.zaltenex.newclass.mall.specialgoodslist.specialvideoplayer.SpecialVideoView;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.account.ui.activity.PhoneLoginActivity;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.server.BaseRes;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 系列专题页
 */
public class SpecialGoodsListActivity extends AppBaseActivity implements View.OnClickListener,
        ISpecialGoodsListPresenter.ISpecialGoodsListView {

    /**
     * Wraps the list and supplies both pull-to-refresh and load-more; its refreshing and has-more
     * flags are driven by the presenter callbacks further down.
     */
    private PullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    /**
     * Kept because view holders are looked up by adapter position through it when playing,
     * pausing, releasing or moving a video to fullscreen.
     */
    private RecyclerView recyclerView;
    private LoadingDataStatusView loadingStatusView;
    private TextView descView;
    private SpecialGoodsListAdapter adapter;
    /**
     * The playing item's portrait view while it sits in the content root; toggleScreen stores it
     * and exitFullScreen reads it back, so it only has meaning after a fullscreen switch.
     */
    private View fullscreenItemView;

    /**
     * 专题ID
     */
    private int specialId;

    /**
     * Created near the end of onCreate, after the pull listener is registered, which is why
     * onRefresh checks it for null before resetting.
     */
    private SpecialGoodsListPresenterImpl presenter;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the call work from a non-Activity Context; the id travels under
     * the "extra_special_id" key that onCreate reads.
     */
    public static void start(Context activity, int specialId) {
        Intent intent = new Intent(activity, SpecialGoodsListActivity.class);
        intent.putExtra("extra_special_id", specialId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_goods_list);
        // A missing extra yields 0, which is passed unchanged to the presenter.
        specialId = getIntent().getIntExtra("extra_special_id", 0);
        View headerView = findViewById(R.id.scrolled_header_layout);
        // When isLightStatusBarMode() is false, on API 21+ the content is laid out behind a transparent status
        // bar; otherwise, on API 23+, dark status bar icons are used and the header gets 10dp top
        // padding instead.
        if (!isLightStatusBarMode()) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                View decorView = getWindow().getDecorView();
                int option =  decorView.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;//全屏显示
                decorView.setSystemUiVisibility(option);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = getWindow().getDecorView();
                int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//设置状态栏深色字体
                decorView.setSystemUiVisibility(option);
            }
            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            // 10dp is converted to pixels through DensityUtils so the gap above the header scales
            // with screen density.
            headerView.setPadding(0, DensityUtils.dp2px(getApplicationContext(), 10.0F), 0, 0);
            headerView.setLayoutParams(layoutParams);
        }
        pullLoadMoreRecyclerView = findViewById(R.id.pull_recycler_view);
        loadingStatusView = findViewById(R.id.loading_status_view);
        View backView = findViewById(R.id.behavior_back_view);
        descView = findViewById(R.id.behavior_desc_view);
        recyclerView = pullLoadMoreRecyclerView.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SpecialGoodsListAdapter(this);
        // Passes the adapter the same mode flag that chose the status bar branch above.
        adapter.setVisibleFlag(isLightStatusBarMode());
        recyclerView.setAdapter(adapter);
        backView.setOnClickListener(this);
        //设置下拉刷新监听
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    // Paging state is reset first so the following request fetches the first page
                    // again, with both the pull and header flags set.
                    presenter.reset();
                }
                requestGroupList(true, true);
            }

            @Override
            public void onLoadMore() {
                // The result of the next page arrives in onGetMoreTotalGroupListSuccess,
                // onNoMoreData or onGetSpecialGoodsListError.
                presenter.getNextGoodsList();
            }
        });

        setupListeners();

        // The presenter shares the base activity's compositeSubscription; the first load is then
        // requested exactly as a pull refresh would request it.
        presenter = new SpecialGoodsListPresenterImpl(compositeSubscription, this, specialId);
        requestGroupList(true, true);
    }

    private void setupListeners() {
        adapter.setClickListener(new SpecialGoodsListAdapter.OnSpecialGoodsClickListener() {

            @Override
            public void onBackClickListener() {
                finish();
            }

            @Override
            public void OnFirstPlayListener(int pos, View view) {
                EventTracker.trackEvent(getApplicationContext(), "SeriesCourses_clickPlay");
                // A value of -1 means no item has been chosen for playback yet.
                int pausePosition = adapter.getSelectedPosition();
                //存在别的item在播放
                if (pausePosition != -1 && pos > 0) {
                    if (pausePosition != pos) {//如果不是当前的暂停并释放
                        // Only a holder still bound on screen can be found; if the old item has
                        // scrolled away this returns null, and the detach listener below has
                        // already paused that player.
                        SpecialGoodsListAdapter.GoodsViewHolder holder = (SpecialGoodsListAdapter.GoodsViewHolder) recyclerView.findViewHolderForAdapterPosition(pausePosition);
                        if (holder != null) {
                            holder.videoView.release();
                            holder.mediaController.resetState();
                        }
                    }
                }
                //开始播放当前position
                SpecialVideoView videoView = view.findViewById(R.id.video_portrait_texture_videoView);
                if (videoView != null) {
                    //首次播放进行初始化和播放
                    videoView.setVideoPath((String) videoView.getTag());
                    adapter.setSelectedPosition(pos);
                }
            }

            @Override
            public void OnFirstLoadSuccess(int pos, View view) {
                SpecialMediaController mediaController =
                        view.findViewById(R.id.video_portrait_texture_controller);
                // Hides the controller's loading image once the item reports its first successful
                // load.
                View loadView = mediaController.findViewById(R.id.bg_cs_video_loading_img);
                loadView.setVisibility(View.GONE);
            }

            @Override
            public void toggleScreen() {
                //横竖屏切换
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    exitFullScreen();
                } else {
                    //视频的全屏显示
                    //获取到当前播放的item
                    int pausePosition = adapter.getSelectedPosition();
                    // The check pausePosition > 0 already rules out -1, so an item at position 0
                    // never goes fullscreen.
                    if (pausePosition != -1 && pausePosition > 0) {
                        SpecialGoodsListAdapter.GoodsViewHolder holder = (SpecialGoodsListAdapter.GoodsViewHolder) recyclerView.findViewHolderForAdapterPosition(pausePosition);
                        if (holder != null) {
                            //让activity变成全屏（沉浸式状态栏）
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            //将播放的item从在recycleview中移除
                            fullscreenItemView = holder.portraitRootView;
                            // A view can have only one parent, so it has to leave the holder's
                            // container before addView on the content root, which would otherwise
                            // throw IllegalStateException.
                            holder.mediaViewLayout.removeView(fullscreenItemView);
                            // 当前view加入到根布局
                            ViewGroup rootview = findViewById(android.R.id.content);
                            FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            // Both the video view and the controller are stretched to match_parent
                            // so they fill the whole screen once attached to the content root.
                            fullscreenItemView.findViewById(R.id.video_portrait_texture_videoView).setLayoutParams(videoParams);//因为当前view被添加到了recycleview中，因此要先修改大小为match_parent
                            fullscreenItemView.findViewById(R.id.video_portrait_texture_controller).setLayoutParams(videoParams);
                            rootview.addView(fullscreenItemView, videoParams);
                            //翻转
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                }
            }

            @Override
            public void onSpecialCouponClick(int pos, int couponId) {
                EventTracker.trackEvent(getApplicationContext(), "SeriesCourses_clickCollectCoupon");
                //卡劵领取回调
                if (!UserUtils.isLogin()) {
                    PhoneLoginActivity.start(SpecialGoodsListActivity.this);
                } else {
                    receiveCoupon(pos, couponId);
                }
            }

            @Override
            public void onLearnClick(int goodsId) {
                EventTracker.trackEvent(getApplicationContext(), "SeriesCourses_clickGoto");
                // The learn button and the title both open the same detail page with identical
                // page and section labels and differ only in the tracked event name.
                GoodsDetailActivity.startWithBelongPage(SpecialGoodsListActivity.this, goodsId, "系列课专题页", "课程列表");
            }

            @Override
            public void onGoodsItemDescClick(int goodsId) {
                //课程名称点击
                EventTracker.trackEvent(getApplicationContext(), "SeriesCourses_clickTitle");
                GoodsDetailActivity.startWithBelongPage(SpecialGoodsListActivity.this, goodsId, "系列课专题页", "课程列表");
            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Any child leaving the window pauses its player and resets its controller, so
                // playback stops when an item scrolls away or is recycled; children with no video
                // view are skipped.
                SpecialVideoView videoView = view.findViewById(R.id.video_portrait_texture_videoView);
                if (videoView != null) {
                    //停止播放并重置控制层的状态
                    videoView.pause();
                    SpecialMediaController mediaController =
                            view.findViewById(R.id.video_portrait_texture_controller);
                    mediaController.resetState();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In landscape the back key leaves fullscreen instead of finishing the activity, matching
        // the toggle's landscape branch.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    private void exitFullScreen() {
        //退出全屏，让activity退出全屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //获取到正在播放的item
        int selectedPosition = adapter.getSelectedPosition();
        // The window flag is cleared before this check, so with a selected position of 0 or -1, or
        // an unbound holder, the window leaves fullscreen but the view stays in the content root
        // and orientation is not changed.
        if (selectedPosition > 0) {
            SpecialGoodsListAdapter.GoodsViewHolder holder = (SpecialGoodsListAdapter.GoodsViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedPosition);
            if (holder != null) {
                //创建小窗口模式的布局大小
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                //将全屏的view从根布局移除
                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                rootView.removeView(fullscreenItemView);
                //将当前的view添加到recycleview中去
                //noinspection ConstantConditions
                holder.mediaViewLayout.addView(fullscreenItemView, params);
                // After reattaching, the video and controller are reset to match_parent inside the
                // holder's media container, replacing the layout params given for fullscreen.
                holder.mediaViewLayout.findViewById(R.id.video_portrait_texture_videoView).setLayoutParams(params);
                holder.mediaViewLayout.findViewById(R.id.video_portrait_texture_controller).setLayoutParams(params);
                //切回竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The back view finishes the activity, and the tracking helper call below runs for every
        // click regardless of which view it was.
        if (view.getId() == R.id.behavior_back_view) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void showLoadingView() {
        pullLoadMoreRecyclerView.setRefreshing(true);
    }

    @Override
    public void dissLoadingView() {
        pullLoadMoreRecyclerView.setRefreshing(false);
    }

    @Override
    public void onNoData() {
        // The empty view stays visible until a later successful load hides it.
        loadingStatusView.showEmpty("当前系列专题无相关数据");
        loadingStatusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoMoreData(boolean isRefreshData) {
        // Both the refresh and load-more indicators are stopped and load-more is switched off;
        // only a load-more request, not a refresh, shows the toast.
        pullLoadMoreRecyclerView.setRefreshing(false);
        pullLoadMoreRecyclerView.finishLoadMore();
        pullLoadMoreRecyclerView.setHasMore(false);
        if (!isRefreshData) {
            ToastUtils.showToast(getApplicationContext(), "没有更多专题数据！");
        }
    }

    @Override
    public void onGetSpecialGoodsListError(boolean isRefreshData) {
        if (isRefreshData) {//首次刷新报错
            // A failed refresh replaces the page with the error view, while a failed load-more
            // keeps the current list and just stops the footer and shows a toast.
            loadingStatusView.showLoadError();
            loadingStatusView.setVisibility(View.VISIBLE);
        } else {
            pullLoadMoreRecyclerView.finishLoadMore();
            ToastUtils.showToast(getApplicationContext(), "加载失败，请稍后重试！");
        }
    }

    @Override
    public void onGetSpecialGoodsTitle(String desc) {
        // The description goes both to the adapter and to the collapsing header's text view.
        adapter.setDescription(desc);
        descView.setText(desc);
    }

    @Override
    public void onRefreshTotalGroupListSuccess(List<SpecialGoodsDetailBean> infoList) {
        // A refresh replaces all adapter data and turns load-more back on; a null list still hides
        // the status view and stops refreshing but leaves the old data shown.
        loadingStatusView.setVisibility(View.GONE);
        pullLoadMoreRecyclerView.setRefreshing(false);
        pullLoadMoreRecyclerView.setHasMore(true);
        if (infoList != null) {
            adapter.setData(infoList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetMoreTotalGroupListSuccess(List<SpecialGoodsDetailBean> infoList) {
        loadingStatusView.setVisibility(View.GONE);
        // A null or empty page counts as the end of the list, so load-more is switched off rather
        // than retried.
        if (infoList != null && infoList.size() > 0) {
            adapter.addData(infoList);
            adapter.notifyDataSetChanged();
            pullLoadMoreRecyclerView.finishLoadMore();
        } else {
            pullLoadMoreRecyclerView.finishLoadMore();
            pullLoadMoreRecyclerView.setHasMore(false);
        }
    }

    private boolean isLightStatusBarMode() {
        // This result decides the status bar layout in onCreate and the adapter's visible flag.
        return DensityUtils.isLightStatusBarMode(this);
    }

    private void requestGroupList(boolean isPullRefresh, boolean isRefreshHeader) {
        // Every request in this activity goes through here with both flags true.
        presenter.getGroupListBeans(isPullRefresh, isRefreshHeader);
    }

    private void receiveCoupon(final int position, final int couponId) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        // The network call runs on the io scheduler; because doOnSubscribe comes after
        // subscribeOn, the progress dialog is shown on the subscribing (main) thread, and results
        // return on the main thread. The subscription is held in compositeSubscription with the
        // activity's other requests.
        compositeSubscription.add(serverApi.pullSurpriseCoupon(couponId, UserUtils.getToken())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(SpecialGoodsListActivity.this);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged and the dialog dismissed; no message reaches the
                        // user.
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(BaseRes listRes) {
                        // position is an adapter position whose item data sits at index position -
                        // 1, so it must be above 0 and below getItemCount. Example: a coupon
                        // claimed in adapter position 3 edits getItem(2), sets the first coupon
                        // whose id matches to status 1, and redraws position 3.
                        boolean isSuccess = listRes.isSuccessful();
                        if (isSuccess) {
                            //首先刷新优惠卷的状态
                            if (adapter != null && adapter.getItemCount() > position && position > 0) {
                                //数据刷新，由于第一个坑位被占了，因此需要position-1
                                SpecialGoodsDetailBean dataBean = adapter.getItem(position - 1);
                                if (dataBean != null) {
                                    List<SpecialGoodsDetailBean.SpecialCouponBean> coupons = dataBean.couponList;
                                    if (coupons != null && coupons.size() > 0) {
                                        for (int i = 0; i < coupons.size(); i++) {
                                            if (coupons.get(i).id == couponId) {
                                                coupons.get(i).status = 1;
                                                break;
                                            }
                                        }
                                    }
                                }
                                adapter.notifyItemChanged(position);
                            }
                        } else if (listRes.mStatus != null) {
                            ToastUtils.showToast(getApplicationContext(), listRes.mStatus.msg);
                        }
                    }
                }));
    }

    private void pauseVideo() {
        // Pausing only touches a player that is currently playing, and resets its controller along
        // with it.
        int pausePosition = adapter.getSelectedPosition();
        //存在别的item在播放
        if (pausePosition != -1) {
            SpecialGoodsListAdapter.GoodsViewHolder holder = (SpecialGoodsListAdapter.GoodsViewHolder) recyclerView.findViewHolderForAdapterPosition(pausePosition);
            if (holder != null && holder.videoView != null
                    && holder.mediaController != null) {
                if (holder.videoView.isPlaying()) {
                    holder.videoView.pause();
                    holder.mediaController.resetState();
                }
            }
        }
    }

    private void releaseVideo() {
        // Unlike pauseVideo, this does not reset the controller, since the activity is being
        // destroyed.
        int pausePosition = adapter.getSelectedPosition();
        //存在别的item在播放
        if (pausePosition != -1) {
            SpecialGoodsListAdapter.GoodsViewHolder holder = (SpecialGoodsListAdapter.GoodsViewHolder) recyclerView.findViewHolderForAdapterPosition(pausePosition);
            // On destroy the selected player is released whether or not it is still playing.
            if (holder != null && holder.videoView != null) {
                holder.videoView.release();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop pauses the selected video so playback halts when the activity is no longer
        // visible.
        if (adapter != null) {
            pauseVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy frees the selected player rather than just pausing it.
        if (adapter != null) {
            releaseVideo();
        }
    }
}
