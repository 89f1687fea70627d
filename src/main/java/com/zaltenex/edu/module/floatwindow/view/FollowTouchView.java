/*
 * Shows a live stream in a small floating window that the user can drag around the screen, tap to
 * open the full live view, or close. The constructor builds everything: it places the window near
 * the top right, sets up the player callbacks, installs the drag and tap handling, and starts a
 * background request for the play address. That request's result, or an address built from the
 * room and lesson ids when the request fails, is passed straight to the video view. The
 * main-thread handler is shared by both player callbacks: message 100 retries playback of the
 * current videoPath and message 200 applies the fixed video size. release() must run before the
 * window is discarded, so that queued messages and player callbacks stop reaching the view.
 */
package com.zaltenex.edu.module.floatwindow.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltenex.edu.R;
import com.zaltenex.edu.common.media.IjkVideoView;
import com.zaltenex.edu.module.floatwindow.FloatWindowConfig;
import com.zaltenex.edu.module.floatwindow.LiveAddressBean;
import com.zaltenex.ghost.net.request.ContentType;
import com.zaltenex.ghost.net.request.HttpRequest;
import com.zaltenex.ghost.utils.DensityUtils;
import com.zaltenex.ghost.utils.SignUtils;
import com.zaltenex.ghost.utils.StringUtils2;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class FollowTouchView extends AbsFloatBase {
    /** Host of the live-address lookup of the mini window. Property "edu.live_address_host". */
    public static String LIVE_ADDRESS_HOST = System.getProperty("edu.live_address_host", "http://livecallback.example");

    /**
     * 播放地址
     */
    private String videoPath = "";
    /**
     * Shared by every instance; used only to put the current time into the fallback play address.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("");
    /**
     * Receives the tap (openLive) and the close button (stopService). Tap handling checks it for
     * null; the close button does not.
     */
    private ServiceCallback serviceCallback;
    private IjkVideoView videoView;

    /**
     * Fixed video size taken from FloatWindowConfig. It is applied only when message 200 arrives,
     * after the player reports prepared.
     */
    private RelativeLayout.LayoutParams videoLayoutParams;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Drops any other queued retry, so a burst of errors leads to a single
                    // setVideoPath/start.
                    handler.removeMessages(100);
                    // videoView is null after release(), so a retry that is still queued does
                    // nothing.
                    if (videoView != null) {
                        Log.v("FollowTouchView", "path : " + videoPath);
                        videoView.setVideoPath(videoPath);
                        videoView.start();
                    }
                    break;
                case 200:
                    // Sent one second after onPrepared, so the size is reset once the player has a
                    // stream.
                    videoView.setLayoutParams(videoLayoutParams);
                    break;
                default:
                    Log.v("FollowTouchView", "defalut");
                    break;
            }
        }
    };

    public FollowTouchView(Context context, long roomId, long lessonId, boolean online, int sourceId, ServiceCallback serviceCallback) {
        super(context);
        init(context, roomId, lessonId, online, sourceId, serviceCallback);
    }

    private void init(Context context, final long roomId, final long lessonId, final boolean online, int sourceId, ServiceCallback serviceCallback) {
        this.serviceCallback = serviceCallback;
        // These fields are inherited from AbsFloatBase. The base class reads them when the window
        // is added.
        mViewMode = 3;
        mGravity = Gravity.START | Gravity.TOP;
        // The left edge is placed so the video width fits at the right edge of the screen. For
        // example, a 1080 px screen with a 320 px video gives x = 760.
        mAddX = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, FloatWindowConfig.VIDEO_WIDTH);
        mAddY = DensityUtils.dp2px(context, 120.0F);

        View root = inflate(R.layout.lc_follow_touch);

        // The ijk native libraries must be loaded before the IjkVideoView creates a player.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        videoView = (IjkVideoView) root.findViewById(R.id.video_view);
        videoLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, FloatWindowConfig.VIDEO_WIDTH), DensityUtils.dp2px(
                context, FloatWindowConfig.VIDEO_HEIGHT));
        ImageView closeIv = (ImageView) root.findViewById(R.id.closeIv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only asks the service to stop. Releasing the player is left to whoever
                // calls release().
                FollowTouchView.this.serviceCallback.stopService();
            }
        });

        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.v("FollowTouchView", "onError");
                if (handler != null) {
                    handler.removeMessages(100);
                    // Removing before posting keeps at most one retry pending, 4 s after the
                    // latest error.
                    handler.sendEmptyMessageDelayed(100, 4000);
                }
                return false;
            }
        });
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                Log.v("FollowTouchView", "onPrepared");
                if (handler != null) {
                    handler.removeMessages(200);
                    // Delays the resize by one second. A second prepare restarts the delay.
                    handler.sendEmptyMessageDelayed(200, 1000);
                }
            }
        });

        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            private float mTouchStartX, mTouchStartY;  //手指按下时的坐标
            private float mTouchX, mTouchY;     //手指移动时的坐标

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Raw screen coordinates are used because the window itself moves under the
                // finger. Coordinates relative to the view would shift on every update.
                float x = event.getRawX();
                float y = event.getRawY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchStartX = x;
                        mTouchStartY = y;
                        mTouchX = x;
                        mTouchY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The delta is measured from the previous event, not from the down point.
                        // For example, a move from 500 to 510 shifts the window by 10, and mTouchX
                        // then becomes 510.
                        float mMoveX = x - mTouchX;
                        float mMoveY = y - mTouchY;
                        // 更新浮动窗口位置
                        mWindowParams.x += mMoveX;
                        mWindowParams.y += mMoveY;
                        mWindowManager.updateViewLayout(mFloatView, mWindowParams);
                        mTouchX = x;
                        mTouchY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.v("FollowTouchView", "" + mTouchStartX + "," + mTouchStartY + "," + x + "," + y);
                        // Counts as a tap only when the up position exactly equals the down
                        // position. Any movement, even one pixel, is treated as a drag and opens
                        // nothing.
                        if (mTouchStartX == x && mTouchStartY == y) {
                            if (FollowTouchView.this.serviceCallback != null) {
                                FollowTouchView.this.serviceCallback.openLive();
                            }
                        }
                        break;
                    default:
                        Log.v("FollowTouchView", "defalut");
                        break;
                }
                // Returns false, so the event is not consumed and still reaches other handlers.
                return false;
            }
        });


        // 获取直播地址
        new FetchLiveAddressTask(roomId, lessonId, online, new GetRtmpUrlCallback() {
            @Override
            public void onLiveAddress(LiveAddressBean bean) {
                // Success needs both a parsed bean and a non-empty live path. Otherwise a fallback
                // address is built from the ids.
                if (bean != null && !StringUtils2.isEmpty(bean.getLivePath())) {
                    videoPath = "" + bean.getLivePath();
                    Log.v("FollowTouchView", "onLiveAddress success: " + bean.getLivePath());
                } else {
                    // Shifts roomId left four bits and sets the value 2 in the low bits. For
                    // example, roomId 5 gives 80 | 2 = 82.
                    long streamType = roomId << 4 | 2;
                    // 默认地址：host/live/前缀_房间id_单节id_流id_时间_1
                    String host;
                    // sourceId 70003 selects the alternate play host. Every other source uses the
                    // default host.
                    if (sourceId == 70003) {
                        host = "liveplay-01.example";
                    } else {
                        host = "liveplay.example";
                    }
                    // The fallback path joins the prefix, room id, lesson id, stream value,
                    // formatted current time and a trailing 1, separated by underscores.
                    videoPath = "" + host + "/live/" + (online ? "" : "") + "_" + roomId + "_"
                            + lessonId + "_" + streamType + "_" +
                            dateFormat.format(new Date()) + "_1";
                }
                // The result arrives asynchronously and may come after release(). In that case
                // videoView is null and nothing plays.
                if (videoView != null) {
                    videoView.setVideoPath(videoPath);
                    videoView.start();
                }
            }
        }).execute();
    }

    /**
     * Clears both pending message types before nulling the handler. This stops a queued retry from
     * restarting playback, and the listener null checks then skip any later error or prepare
     * callbacks.
     */
    public void release() {
        if (handler != null) {
            handler.removeMessages(100);
            handler.removeMessages(200);
            handler = null;
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnErrorListener(null);
            videoView.setOnPreparedListener(null);
            videoView = null;
        }
    }

    @Override
    protected void onAddWindowFailed(Exception e) {

    }

    // 获取服务端视频地址
    private class FetchLiveAddressTask extends AsyncTask<Void, Void, Void> {
        private long roomId;
        private long lessonId;
        private boolean online;

        private LiveAddressBean liveAddress;
        private GetRtmpUrlCallback callback;

        public FetchLiveAddressTask(long roomId, long lessonId, boolean online, GetRtmpUrlCallback callback) {
            this.roomId = roomId;
            this.lessonId = lessonId;
            this.online = online;
            this.callback = callback;
        }

        /**
         * Runs on a worker thread because the HTTP request blocks.
         */
        @Override
        protected Void doInBackground(Void... params) {
            fetchLiveAddress();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread, so the callback may touch the video view
            // directly.
            deliverResult(aVoid);
        }

        protected void deliverResult(Void aVoid) {
            if (callback != null) {
                // liveAddress stays null when the request or parsing failed, so the callback must
                // handle null.
                callback.onLiveAddress(liveAddress);
            }
        }

        private void fetchLiveAddress() {
            try {
                // The signature covers only the room id, sent as a decimal string.
                String sign = SignUtils.sign(roomId + "");
                // The online flag selects the endpoint: a fixed server, or LIVE_ADDRESS_HOST
                // (which can be overridden through a system property). The same form fields go to
                // either one.
                String result = new HttpRequest.Builder().url(online ? "http://203.0.113.10:8085/liveAddreess1" : LIVE_ADDRESS_HOST + "/liveAddreess1")
                        .method("POST")
                        .contentType(ContentType.application_x_www_form_urlencoded)
                        .addFormParam("roomId", roomId + "")
                        .addFormParam("lessonId", lessonId + "")
                        .addFormParam("reqType", "1")
                        .addFormParam("sign", sign).build().execute();
                Log.v("FollowTouchView", "result:" + result);
                liveAddress = new Gson().fromJson(result, LiveAddressBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                Log.v("FollowTouchView", "onError: " + e.getMessage());
            }
        }
    }

    /**
     * Called on the main thread with the parsed bean, or null when fetching failed.
     */
    public interface GetRtmpUrlCallback {
        void onLiveAddress(LiveAddressBean liveAddress);
    }

    /**
     * Implemented by the owner of the floating window. openLive is triggered by a tap and
     * stopService by the close icon.
     */
    public interface ServiceCallback {
        void openLive();

        void stopService();
    }
}
