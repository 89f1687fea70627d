/*
 * Turns vertical drags on a landscape screen into window brightness changes on the left half and
 * music volume changes on the right half, and reports progress through GestureContract.View. A
 * down event fixes the side, the starting level and its range. Each move or up event sets the
 * level to the starting level plus the drag's fraction of screen height times the range, clamped.
 * The level is recomputed from the down point each time, not built up step by step. An up or
 * cancel event resets the gesture and hides the progress view one second later unless a new down
 * cancels that.
 */
package com.zaltenex.edu.module.gesture.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

public class GesturePresenter extends BasePresenter2 implements GestureContract.Presenter {

    private GestureContract.View view;
    private Activity activity;

    private float touchStartX;
    private float touchStartY;
    private float lastX;
    private float lastY;
    private Handler hideHandler;

    private float currentLevel;
    private float maxLevel;
    private float minLevel;

    private AudioManager audioManager;
    private float maxVolume;
    private float minVolume;

    private ContentResolver contentResolver;
    private float maxBrightness;
    private float minBrightness;

    public GesturePresenter(Activity activity) {
        // Sets the -1 and 0 sentinel values before any touch arrives.
        resetState();

        this.activity = activity;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The volume range is read once, at construction time.
        maxVolume = getMaxVolume();
        minVolume = getMinVolume();

        contentResolver = activity.getContentResolver();
        maxBrightness = getMaxBrightness();
        minBrightness = getMinBrightness();
    }

    @Override
    public void attachView(GestureContract.View view) {
        setView(view);
    }
    public void setView(GestureContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        activity = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (view == null) {
            // Returns without acting after detachView(), because every step below calls the view.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下
                onTouchDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动
                onTouchMove(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event.getX(), event.getY());
                break;
        }
        // Never consumes the event, so the host still receives every touch.
        return false;
    }

    /**
     * 手指按下的处理
     */
    private void onTouchDown(float x, float y) {
        touchStartX = x;
        touchStartY = y;
        // Shows the dialog before switching it to the chosen mode and setting its initial
        // progress.
        view.showSeekBarView();
        if (isLeftSide()) {
            // 根据坐标判断要操作的是 亮度或者音量
            currentLevel = getScreenBrightness();
            maxLevel = maxBrightness;
            minLevel = minBrightness;
            view.switchToBrightness();
        } else {
            currentLevel = getCurrentVolume();
            maxLevel = maxVolume;
            minLevel = minVolume;
            view.switchToVolume();
        }
        // Progress is a percentage of the maximum. For example, volume 7 of 15 gives 700 / 15 =
        // 46.
        view.setProgress((int) (currentLevel * 100 / maxLevel));
        // A new gesture cancels the hide scheduled by the previous up, so the dialog stays
        // visible.
        cancelHide();
    }

    /**
     * 手指移动的处理
     */
    private void onTouchMove(float x, float y) {
        lastX = x;
        lastY = y;
        updateLevel();
    }

    /**
     * 手指松开的处理
     */
    private void onTouchUp(float x, float y) {
        lastX = x;
        lastY = y;
        // Must run before resetState(), because it reads touchStartX/Y and the level fields that
        // the reset clears.
        updateLevel();
        resetState();
        scheduleHide();
    }

    /**
     * 根据坐标判断要操作的是 亮度或者音量
     */
    private boolean isLeftSide() {
        // Uses the start x rather than the current x, so the side stays fixed for the whole
        // gesture.
        return touchStartX < LayoutMetrics.landscapeWidth / 2;
    }

    private void updateLevel() {
        // 手指移动的那个方向取正确的值,因为放大缩小是根据Y轴坐标判断的
        float offsetY = touchStartY - lastY;

        float currentValue = currentLevel;
        // A drag over the full screen height spans the whole range. For example, with a height of
        // 1080, a 270 px upward drag on volume 0..15 from level 5 gives 5 + 3.75 = 8.75.
        currentValue += offsetY / LayoutMetrics.landscapeHeight * (maxLevel - minLevel);
        // 判断值是否在范围内
        if (currentValue > maxLevel) {
            currentValue = maxLevel;
        }

        if (currentValue < minLevel) {
            currentValue = minLevel;
        }

        // 更新值
        if (isLeftSide()) {
            // 左边，亮度
            setScreenBrightness(currentValue);
        } else {
            // 右边，音量
            setVolume(currentValue);
        }
        // Continuing the example, 8.75 * 100 / 15 gives progress 58, while setVolume truncates the
        // level to 8.
        view.setProgress((int) (currentValue * 100 / maxLevel));
    }

    /**
     * 复位属性
     */
    private void resetState() {
        // -1 marks that no gesture is active. minLevel is left as it is because the next down sets
        // it.
        touchStartX = -1;
        touchStartY = -1;
        lastX = -1;
        lastY = -1;
        currentLevel = 0;
        maxLevel = 0;
    }

    // 获取当前音量值
    private float getCurrentVolume() {
        return (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    // 获取最大音量
    private float getMaxVolume() {
        return (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private float getMinVolume() {
        return 0f;
    }

    private void setVolume(float value) {
        // The float level is truncated to a whole volume step. FLAG_PLAY_SOUND asks the system to
        // play its feedback sound for the change.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) value,
                AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * 取得当前亮度
     */
    private float getScreenBrightness() {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float currentBrightness = lp.screenBrightness;
        // 表示使用默认的亮度，由系统去控制
        if (currentBrightness == -1.0F) {
            int currentBrightness2 = Settings.System.getInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS, 125);
            currentBrightness = currentBrightness2 * 1.0F / 255.0F;
        }
        return currentBrightness;
    }

    /**
     * 设置当前亮度
     */
    private void setScreenBrightness(float value) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Changes only this activity's window override. The system brightness setting is not
        // written.
        lp.screenBrightness = value;
        window.setAttributes(lp);
    }

    private float getMaxBrightness() {
        return 1f;
    }

    private float getMinBrightness() {
        return 0f;
    }

    /**
     * 取消清除动作
     */
    private void cancelHide() {
        if (hideHandler != null) {
            hideHandler.removeMessages(1234);
        }
    }

    /**
     * 延迟清除，即隐藏View
     */
    private void scheduleHide() {
        if (hideHandler == null) {
            // Created on the first up and then reused. It posts to the main looper, so view calls
            // stay on the UI thread.
            hideHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1234:
                            if (view != null) {
                                view.hideSeekBarView();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        // Cancels before posting, so only one hide is ever pending and it fires one second after
        // the latest up.
        cancelHide();
        hideHandler.sendEmptyMessageDelayed(1234, 1000);
    }
}
