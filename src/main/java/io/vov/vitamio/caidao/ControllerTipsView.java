/*
 * Overlay for the player that shows short-lived tips: an adjust panel for seek, brightness or
 * volume, a loading panel with a status line, a first-loading view, a self-hiding download tip and
 * a no-network view. Callers show and hide each panel directly. The class only tracks a showing
 * flag and whether the no-network view is up. The download tip is the only panel that hides
 * itself, through a handler message that fires two seconds after the latest tip. Taps on the
 * no-network view go to an OnNoNetClickListener as a retry.
 */
package io.vov.vitamio.caidao;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlanex.android.player.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.vov.vitamio.utils.StringUtils;

/**
 * 描述: 播放器的各类提示view
 */

public class ControllerTipsView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "ControllerTipsView";

    public static final int MODE_INIT = 0;
    public static final int MODE_ADJUST_PROGRESS = 1;
    public static final int MODE_ADJUST_BRIGHTNESS = 2;
    public static final int MODE_ADJUST_VOLUME = 3;
    public static final int MODE_DOWNLOAD = 4;
    public static final int MODE_LOADING = 5;
    public static final int MODE_PAUSE = 6;
    public static final int MODE_NET_DISCONNECT = 7;


    /**
     * Built in the constructor on the constructing thread's looper. Its only job is to handle
     * MSG_DISMISS by hiding the download tip.
     */
    private Handler mHandler;
    private final int MSG_DISMISS = 0;//消失提示的msg

    //播放信息相关
    private TextView mDownloadTips;
    private View mRlytAdjust;
    private TextView mTvAdjust;
    private ImageView mIvAdjust;
    private LinearLayout mLlytLoading;
    private TextView mTvLoading;

    private View mNoNetView;//无网view

    private OnNoNetClickListener mOnNoNetClickListener;


    /**
     * Set to true by showNoNetView, pause, showAdjustView and showLoadingView, and read through
     * isShowing.
     */
    private boolean showing;

    private View firstLoadingView;

    public interface OnNoNetClickListener {
        void onRetryClick(View view);

        void onBackClick(View view);
    }

    public ControllerTipsView(Context context) {
        super(context);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DISMISS) {
                    hideDownloadTips();
                }
            }
        };
        initContentView(context);
        // The framework calls onFinishInflate only for views inflated from XML. This constructor
        // therefore calls it itself so the child fields get filled. The other two constructors
        // rely on the framework's call.
        onFinishInflate();
    }

    public ControllerTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DISMISS) {
                    hideDownloadTips();
                }
            }
        };
        initContentView(context);
    }

    public ControllerTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DISMISS) {
                    hideDownloadTips();
                }
            }
        };
        initContentView(context);
    }

    private void initContentView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_media_controller_tips, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLlytLoading = (LinearLayout) findViewById(R.id.llyt_loading);
        mTvLoading = (TextView) findViewById(R.id.tv_progress);
        mDownloadTips = (TextView) findViewById(R.id.iv_download_tips);
        mRlytAdjust = findViewById(R.id.rlyt_adjust);
        mIvAdjust = (ImageView) findViewById(R.id.iv_video_adjust);
        mTvAdjust = (TextView) findViewById(R.id.tv_video_adjust);
        mNoNetView = findViewById(R.id.net_disconnect_view);
        firstLoadingView = findViewById(R.id.first_loading_layout_view);
        // Only the no-network view is registered, so onClick only ever receives taps from it.
        mNoNetView.setOnClickListener(this);
    }




    public void setOnNetDisconnectListener(OnNoNetClickListener onDisconnectClickListener) {
        mOnNoNetClickListener = onDisconnectClickListener;
    }

    public void adjustProgress(long newProgress, long duration) {
        // Resource id 0 clears the icon. The text shows the position and duration, each formatted
        // by StringUtils.generateTime and joined by " / ".
        mIvAdjust.setImageResource(0);
        String stringBuilder = StringUtils.generateTime(newProgress) +
                " / " +
                StringUtils.generateTime(duration);
        mTvAdjust.setText(stringBuilder);
    }

    public void adjustBrightness(int target) {
        mIvAdjust.setImageResource(0);
        // The value is shown as given, with no range check; 40 becomes "40%".
        String brightnessStr = String.valueOf(target) + "%";
        mTvAdjust.setText(brightnessStr);
    }

    public void adjustVolume(int target) {
        mIvAdjust.setImageResource(0);
        String volumeStr = String.valueOf(target) + "%";
        mTvAdjust.setText(volumeStr);
    }

    public void setDownloadTips(String info, String progress) {
        mDownloadTips.setVisibility(View.VISIBLE);
        mDownloadTips.setText(info + progress);
        // Dropping the pending dismiss restarts the two-second window. Tips at 0 ms and 1500 ms
        // hide together at 3500 ms.
        mHandler.removeMessages(MSG_DISMISS);
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 2000);
    }


    private long lastUpdateTime = 0;

    /**
     * Calls within 20 ms of the last accepted call are dropped. For example, if a call at 100 ms
     * is accepted, one at 115 ms is ignored and one at 121 ms is accepted.
     */
    public void setLoading(int progress) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdateTime < 20) {
            //限制刷新频率
            return;
        }
        lastUpdateTime = currentTime;
        mTvLoading.setText("正在缓冲... ");
    }

    public void setNetSpeedLoading(String netSpeed) {
        mTvLoading.setText(netSpeed);
    }

    //初始化播放器
    public void setInitializing() {
        mTvLoading.setText("初始化播放器");
    }

    public void showNoNetView() {
        showTipsNetDisconnect();
        showing = true;
    }

    public void pause() {
        showing = true;
    }

    public void showAdjustView() {
        mRlytAdjust.setVisibility(View.VISIBLE);
        showing = true;
    }

    public void showLoadingView() {
        mLlytLoading.setVisibility(View.VISIBLE);
        showing = true;
    }

    /**
     * Tracks the no-network view separately from the showing flag. Only showTipsNetDisconnect and
     * hideNoNetView change it.
     */
    private boolean isNoNetViewViewShowing = false;

    public boolean isNoNetViewShowing() {
        return isNoNetViewViewShowing;
    }

    public void showTipsNetDisconnect() {
        mNoNetView.setVisibility(View.VISIBLE);
        isNoNetViewViewShowing = true;
    }


    public void hideNoNetView() {
        mNoNetView.setVisibility(View.GONE);
        isNoNetViewViewShowing = false;
    }

    public void hideAdjustView() {
        mRlytAdjust.setVisibility(View.GONE);
        // Resets the icon and text so the panel holds nothing from the previous adjustment when it
        // is shown again.
        mIvAdjust.setImageDrawable(null);
        mTvAdjust.setText("");
    }

    public void hideDownloadTips() {
        mDownloadTips.setVisibility(GONE);
    }

    public void hideLoadingView() {
        mLlytLoading.setVisibility(GONE);
        // Clears the status line so the next showLoadingView starts empty until a setter runs.
        mTvLoading.setText("");
    }

    public void showFirstLoadingView(){
        firstLoadingView.setVisibility(VISIBLE);
    }

    public void hideFirstLoadingView(){
        firstLoadingView.setVisibility(GONE);
    }


    public boolean isShowing() {
        return showing;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A tap on the no-network view always counts as a retry, and only when a listener is set.
        if (v.getId() == R.id.net_disconnect_view) {
            if (mOnNoNetClickListener != null) {
                mOnNoNetClickListener.onRetryClick(v);
            }
        }
        // The analytics tracking call runs for every click, after the listener.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
