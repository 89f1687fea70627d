/*
 * Picks one list video to play after scrolling stops and manages its playback. selectAndPlayVideo
 * gathers rows whose video or preview passes isViewVisible and takes the one nearest the screen's
 * vertical center. On Wi-Fi with autoplay enabled, it starts that video after a 300 ms delay and
 * pauses the one playing before. playingView holds the current choice, and playPositions keeps
 * each article's last position so a paused or released video resumes there. Video views are
 * expected to carry their ArticleInfo as their tag.
 */
package com.zaltenex.newclass.discover.util;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.NetworkInfoHelper;
import com.zaltenex.newclass.video.ListVideoItemView;
import com.zaltenex.newclass.video.ReversePriorityVideo;
import com.zaltenex.newclass.video.definition.Definition;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 判断视频或者图片距离中心位置，距离最近者进行选中
 */
public class ScrollCalculatorHelper {
    private Context context;

    public ScrollCalculatorHelper(Context context) {
        this.context = context;
    }

    //用户手动暂停（本次进入详情页面播放位置缓存，下次进入恢复）
    private HashMap<Long, Long> playPositions = new HashMap<>();

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            selectAndPlayVideo(recyclerView);
        }
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    /**
     * When no video is visible, the previous one is stopped and cleared. Off Wi-Fi or with
     * autoplay off, a visible video starts nothing, stops nothing and leaves playingView as it
     * was.
     */
    public void selectAndPlayVideo(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        visibleVideoViews.clear();

        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        // Saved before the scan so the old playing view can still be stopped after a new one is
        // chosen.
        ListVideoItemView preVideo = playingView;
        //取出屏幕可见的视频
        int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (layoutManager.getChildAt(i) == null) {
                continue;
            }
            if (layoutManager.getChildAt(i).findViewById(R.id.item_video_view) == null) {
                continue;
            }
            ListVideoItemView videoView = layoutManager.getChildAt(i).findViewById(R.id.item_video_view);
            // When the video view is not VISIBLE, visibility is judged on the row's
            // item_discover_recommend_img view, but the video view is still what gets collected.
            View preview = videoView.getVisibility() == View.VISIBLE ? videoView : layoutManager.getChildAt(i).findViewById(R.id.item_discover_recommend_img);

            if (isViewVisible(preview)) {
                visibleVideoViews.add(videoView);
            }
        }

        ListVideoItemView useView = null;
        if (visibleVideoViews.size() > 1) {
            useView = findClosestToCenter(visibleVideoViews);
        } else if (visibleVideoViews.size() == 1) {
            useView = visibleVideoViews.get(0);
        }

        if (useView == null) {
            if (preVideo != null) {
                //当移出屏幕，停止正在播放的视频
                stopVideo(preVideo);
                playingView = null;
            }
            return;
        }

        if (NetworkInfoHelper.getNetworkType(context) == NetworkInfoHelper.NetworkType.WIFI && CommonPreferences.getInstance().isAutoPlayListVideo()) {
            startPlayWithDelay(useView);
            playingView = useView;
            //停止上次的视频
            if (preVideo != null && preVideo.getPlayListItem() != useView.getPlayListItem()) {
                stopVideo(preVideo);
            }
        }


    }

    /**
     * Scratch list, cleared at the start of every selection.
     */
    ArrayList<ListVideoItemView> visibleVideoViews = new ArrayList<>();
    private ListVideoItemView playingView;

    /**
     * True when at least half the height shows with one edge intact. Example, height 400: visible
     * rect 0..250 passes the first test, 150..400 the second, and 250..400 fails both. A
     * zero-height view is never visible.
     */
    public boolean isViewVisible(View view) {
        if (view.getHeight() <= 0) {
            return false;
        }
        Rect currentViewRect = new Rect();
        view.getLocalVisibleRect(currentViewRect);
        int height = view.getHeight() / 2;
        int visibleHeight = view.getHeight();
        if (currentViewRect.top == 0 && currentViewRect.bottom >= height) {
            return true;
        }
        if (currentViewRect.top <= height && currentViewRect.bottom == visibleHeight) {
            return true;
        }

        return false;
    }

    /**
     * Each view must carry an Integer under R.id.tag_position, or the unboxing cast throws. The
     * list must not be empty. The midpoint is the visible bottom minus half the height. The
     * midpoint nearest half the screen height is kept, and later items win ties. Example: screen
     * 2000, midpoints 900 and 1200 gives the first.
     */
    public <T extends View> T findClosestToCenter(ArrayList<T> controls) {
        // Center of screen in Y axis
        int deviceHeight = DensityUtils.getScreenHeight(context);
        int screenCenter = deviceHeight / 2;

        int minPosition = Integer.MAX_VALUE;
        int index = 0;
        //找到playbtn 距离中点的最小值
        for (int i = 0; i < controls.size(); i++) {
            T currentPlyBtn = controls.get(i);
            int currentPlyBtnIndex = (int) currentPlyBtn.getTag(R.id.tag_position);
            Rect currentPlyBtnRect = new Rect();
            currentPlyBtn.getGlobalVisibleRect(currentPlyBtnRect);
            // Y
            int position = currentPlyBtnRect.bottom - currentPlyBtn.getHeight() / 2;

            if (Math.abs(position - screenCenter) <= minPosition) {
                index = i;
                minPosition = Math.abs(position - screenCenter);
            }
        }
        return controls.get(index);
    }

    /**
     * Shared by every view this helper plays. On completion the cover returns, the view hides and
     * the saved position is dropped, so the next play starts at 0. When the surface is destroyed,
     * a playing view records its position and stops.
     */
    private ListVideoItemView.VideoEventListener videoEventListener = new ListVideoItemView.VideoEventListener() {
        @Override
        public void onCompletion(ListVideoItemView videoView) {
            setCoverVisibility(videoView, true);
            videoView.setVisibility(View.GONE);
            //从头开始播放
            if (videoView.getTag() != null) {
                ArticleInfo item = (ArticleInfo) videoView.getTag();
                if (playPositions.containsKey(item.id)) {
                    playPositions.remove(item.id);
                }
            }
        }

        @Override
        public void onSurfaceDestroy(ListVideoItemView videoView) {
            ArticleInfo item = (ArticleInfo) videoView.getTag();
            releaseVideo(videoView);
        }
    };

    /**
     * The playing check happens when posting, not when the runnable runs. After 300 ms the cover
     * is hidden and the view shown before the URL check, so an empty URL leaves the view shown
     * with no playback. The play list is built once per view and then reused.
     */
    private void startPlayWithDelay(final ListVideoItemView itemView) {
        if (!itemView.isPlaying()) {
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //播放覆盖层不显示
                    setCoverVisibility(itemView, false);
                    itemView.setVisibility(View.VISIBLE);
                    if (itemView.getTag() != null) {
                        ArticleInfo item = (ArticleInfo) itemView.getTag();
                        //获取上次播放位置
                        long playPosition = 0;
                        if (playPositions.containsKey(item.id)) {
                            playPosition = playPositions.get(item.id);
                        }
                        if (itemView.getPlayListItem() == null) {
                            itemView.setPlayItem(buildPlayList(item));
                        }

                        if (TextUtils.isEmpty(itemView.getPlayListItem().getPlayableUrl())) {
                            Logger.d("ListVideo", "url is empty!! " + item.id + " / " + item.title);
                            return;
                        }
                        itemView.setVideoEventListener(videoEventListener);
                        itemView.playFromPosition(playPosition);
                    }
                }
            }, 300);
        }
    }

    /**
     * Adds a Definition only for each non-empty URL, each with its own fixed number, and tags the
     * list with the article id.
     */
    private ReversePriorityVideo buildPlayList(ArticleInfo item) {
        ReversePriorityVideo playListItem = new ReversePriorityVideo();
        if (!TextUtils.isEmpty(item.getHdUrl())) {
            playListItem.addDefinition(new Definition(1, item.getHdUrl()));
        }
        if (!TextUtils.isEmpty(item.getSdUrl())) {
            playListItem.addDefinition(new Definition(3, item.getSdUrl()));
        }
        if (!TextUtils.isEmpty(item.getMdUrl())) {
            playListItem.addDefinition(new Definition(2, item.getMdUrl()));
        }
        playListItem.setId(item.id);
        return playListItem;
    }

    /**
     * Does nothing when the view is not playing, so no position is stored then.
     */
    private void stopVideo(@NotNull ListVideoItemView playingView) {
        if (playingView.isPlaying()) {
            playingView.pause();
            recordPlayPositionAndHide(playingView);
        }
    }

    /**
     * The position is read and stored before stop is called.
     */
    private void releaseVideo(ListVideoItemView videoView) {
        if (videoView.isPlaying()) {
            recordPlayPositionAndHide(videoView);
            videoView.stop();
        }
    }

    private void recordPlayPositionAndHide(ListVideoItemView videoView) {
        setCoverVisibility(videoView, true);
        videoView.setVisibility(View.GONE);
        long playPosition = videoView.getPlayPosition();
        if (videoView.getTag() != null) {
            ArticleInfo item = (ArticleInfo) videoView.getTag();
            playPositions.put(item.id, playPosition);
        }
    }

    /**
     * The cover is the Group default_video_view found in the video view's parent; a detached view
     * is skipped.
     */
    private void setCoverVisibility(ListVideoItemView videoView, boolean isShow) {
        if (videoView.getParent() == null) {
            return;
        }
        View container = (View) videoView.getParent();
        Group videoCoverView = (Group) container.findViewById(R.id.default_video_view);
        if (isShow) {
            videoCoverView.setVisibility(View.VISIBLE);
        } else {
            videoCoverView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 0 for an article with no stored position, the same start that startPlayWithDelay
     * uses.
     */
    public long getPlayPosition(long id) {
        if (playPositions.containsKey(id)) {
            return playPositions.get(id);
        }
        return 0;
    }

    /**
     * Pauses and stores the position but leaves playingView set, so the next selection treats it
     * as the previous video.
     */
    public void stopCurrentVideo() {
        if (playingView != null) {
            stopVideo(playingView);
        }
    }
}
