/*
 * Drives one list video player inside a layout inflated in initViews. It owns the video view, a
 * playlist whose current item supplies the URL, a tips view for spinners and net-speed text, and
 * an error overlay built on first use. setPlayList followed by setPlayVideoPath(true) loads the
 * current item and shows the first-loading spinner, which the owner later hides through
 * hideFirstLoadingView. While the player buffers, a NetSpeedHandler reposts UPDATE_NETSPEED every
 * 1500 to refresh the speed text, until buffering ends or the view is detached. showLoadingError
 * replaces the spinner with a retry overlay whose button reloads the same item.
 */
package com.zaltenex.newclass.video;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import base.IBaseVideoView;
import base.IVideoPlayer;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.utils.NetSpeedFormatter;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.NetworkUtils;

import io.vov.vitamio.caidao.ControllerTipsView;
import io.vov.vitamio.utils.SignalHandler;

import java.util.ArrayList;

// 视频模块具体的控制流程操作，比如各种view的隐藏与显示等等
public class ListVideoMediaController extends RelativeLayout implements View.OnClickListener {
    /**
     * Stored by setOnEventListener; no method of this class calls it.
     */
    public OnEventListener eventListener;
    private Context context;
    // 父view
    private RelativeLayout contentLayout;

    // 播放器view的类
    private IBaseVideoView videoView;

    // 播放列表
    private VideoPlaylist<ReversePriorityVideo> playList;
    private ControllerTipsView tipsView;
    /**
     * Runs the net-speed refresh loop that onBufferStart starts.
     */
    protected NetSpeedHandler handler;
    private View loadingView;
    private View errorView;
    /**
     * Checked by NetSpeedHandler, which skips all work once it is true.
     */
    private boolean destroyed = false;
    // 播放器自带的回调

    private IVideoPlayer.OnBufferingUpdateListener bufferingListener
            = new IVideoPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IVideoPlayer mp, int percent) {

            if (tipsView == null) {
                return;
            }
            // Each progress update shows the buffering spinner again and writes the player's
            // current net speed into it.
            showBufferingState();
            tipsView.setNetSpeedLoading(NetSpeedFormatter.format(mp.getNetSpeed()));
        }

        @Override
        public void onBufferStart() {
            // The start of buffering shows the spinner and posts the first speed refresh, which
            // keeps reposting itself.
            showBufferingState();
            startNetSpeedUpdates();
        }

        @Override
        public void onBufferEnd() {
            // The end of buffering hides the spinner and removes the pending UPDATE_NETSPEED
            // messages. That ends the loop, because a refresh only reposts itself when it is
            // handled.
            showBufferingState();
            tipsView.hideLoadingView();
            if (handler.hasMessages(NetSpeedHandler.UPDATE_NETSPEED)) {
                handler.removeMessages(NetSpeedHandler.UPDATE_NETSPEED);
            }
        }
    };

    public ListVideoMediaController(Context context) {
        this(context, null);
    }

    public ListVideoMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    /**
     * Replaces the playlist contents; nothing loads until setPlayVideoPath is called.
     */
    public void setPlayList(ArrayList<ReversePriorityVideo> videoResources) {

        playList.setItems(videoResources);
    }

    public IVideoPlayer getVideoPlayer() {
        if (videoView != null) {
            return videoView.getMediaPlayer();
        }

        return null;
    }

    public IBaseVideoView getCommonVideoView() {
        return videoView;
    }

    /**
     * Must reach the video view before the path is set, which is the order
     * ListVideoItemView.playFromPosition uses.
     */
    public void setStartPosition(long position) {
        if (videoView != null) {
            videoView.setPosition(position);
        }
    }

    /**
     * This getter and getDuration return 0 when there is no video view.
     */
    public long getCurrentPosition() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (videoView != null) {
            return videoView.getDuration();
        }
        return 0;
    }
    /**
     * Inflation comes first because every findViewById below searches the inflated layout. A
     * layout from an overriding getControllerLayoutId must therefore contain the same content,
     * video view and tips view ids.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(getControllerLayoutId(), this, true);
        playList = new VideoPlaylist<>();
        contentLayout = (RelativeLayout) findViewById(R.id.common_controller_content_layout);
        videoView = (IBaseVideoView) findViewById(R.id.common_surface_videoView);
        videoView.setOnBufferingUpdateListener(bufferingListener);

        handler = new NetSpeedHandler(this);

        tipsView = (ControllerTipsView) findViewById(R.id.common_controller_tips_view);
    }

    // 播放器布局，这个要被重写
    protected int getControllerLayoutId() {
        return R.layout.base_common_list_video_controller_layout;
    }

    public void setVolume(float left, float right) {
        if (videoView != null) {
            videoView.setVolume(left, right);
        }
    }
    /**
     * Loads the playlist's current item. A null item or an empty playable URL returns without
     * touching the player or the spinner, so no spinner is left showing for an item that cannot
     * play.
     */
    public void setPlayVideoPath(boolean needFirstLoading) {
        VideoResource videoResource = playList.getCurrentItem();
        if (videoResource != null) {
            String playUrl = videoResource.getPlayableUrl();
            if (TextUtils.isEmpty(playUrl)) {
                return;
            }
            videoView.setVideoPath(playUrl);

            // 加载圈
            if (needFirstLoading) {
                tipsView.showFirstLoadingView();
            }
        }
    }

    public void hideFirstLoadingView(){
        if(tipsView == null){
            return;
        }
        tipsView.hideFirstLoadingView();
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        view.getId();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Empty hook, reached from ListVideoItemView only on a real completion.
     */
    public void onPlayCompleted(){

    }

    public VideoResource getCurrentPlayListItem() {
        return playList.getCurrentItem();
    }

    /**
     * The error overlay is inflated into contentLayout on the first call, and its retry listener
     * is attached then. Later calls only make the existing overlay visible again. Either way
     * contentLayout is made visible afterwards, because setContentViewVisible(false) hides it
     * along with the overlay.
     */
    public void showLoadingError() {

        // 停掉loading view
        tipsView.hideFirstLoadingView();

        // 显示视频网络加载错误view
        if (errorView == null) {
            LayoutInflater.from(context).inflate(
                    R.layout.course_video_loading_error_layout,
                    contentLayout, true);
            errorView = contentLayout.findViewById(
                    R.id.course_video_loading_error_root_view);
            View retryView = contentLayout.findViewById(
                    R.id.course_video_loading_error_retry_view);
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Retry reloads the current playlist item with the first-loading spinner only
                    // when a network is available; otherwise it shows a no-network toast.
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        setPlayVideoPath(true);
                    } else {
                        ToastUtils.show(getContext(),  "当前无网络！");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
        setContentViewVisible(true);
    }

    /**
     * Showing reveals contentLayout and leaves the overlay's own visibility as it is. Hiding also
     * sets the error and loading views to GONE when they exist.
     */
    protected void setContentViewVisible(boolean visible) {
        if (visible) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    public boolean isPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }

        return false;
    }

    public void setOnEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Clears the adjust, download-tip and no-network hints before showing the spinner, so only the
     * buffering state is visible. Does nothing without a tips view.
     */
    public void showBufferingState() {
        if (tipsView == null) {
            return;
        }
        tipsView.hideAdjustView();
        tipsView.hideDownloadTips();
        tipsView.hideNoNetView();
        tipsView.showLoadingView();

    }
    /**
     * 开始定时更新网速
     */
    private void startNetSpeedUpdates() {
        // Posts one immediate refresh; the handler then reposts it every 1500 for as long as
        // messages keep being handled.
        handler.sendSignalMessage(handler.obtainMessage(NetSpeedHandler.UPDATE_NETSPEED));
    }

    private void updateNetSpeed() {
        if (videoView.getMediaPlayer() != null) {
            tipsView.setNetSpeedLoading(NetSpeedFormatter.format(videoView.getMediaPlayer().getNetSpeed()));
        }
    }

    /**
     * The controller given to the constructor goes to SignalHandler, and handleMessage casts its
     * first argument back to the controller.
     */
    protected static class NetSpeedHandler extends SignalHandler {

        private static final int UPDATE_NETSPEED = 7;

        public NetSpeedHandler(ListVideoMediaController player) {
            super(player);
        }

        @Override
        protected void handleMessage(Object que, Message msg) {
            handleNetSpeedMessage((ListVideoMediaController) que, msg);
        }

        /**
         * Each UPDATE_NETSPEED refreshes the text and posts the next one 1500 later. For example,
         * a buffering stretch of 4000 gives refreshes at about 0, 1500 and 3000 before onBufferEnd
         * removes the next one. A null or destroyed controller ends the loop, because nothing is
         * reposted.
         */
        protected void handleNetSpeedMessage(ListVideoMediaController player, Message msg) {
            // 检查播放器是否已经被释放
            if (player != null && player.destroyed) {
                return;
            }
            switch (msg.what) {
                case UPDATE_NETSPEED:
                    if (player != null) {
                        player.updateNetSpeed();
                        sendSignalMessageDelayed(obtainMessage(UPDATE_NETSPEED), 1500);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending refreshes on detach stops the loop from updating a view that has
        // left the window.
        handler.removeMessages(NetSpeedHandler.UPDATE_NETSPEED);
    }

    /**
     * ListVideoItemView implements both callbacks as no-ops.
     */
    public interface OnEventListener {
        void onBackClick();
        void onUploadByIntervalHandler();
    }
}
