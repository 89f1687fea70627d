/*
 * Base view for a video controller that turns touch gestures into seeking, screen brightness and
 * volume changes. onTouchEvent keeps a copy of the down event and passes every event to a
 * GestureDetector. onDown records the current brightness, volume and progress, and each scroll or
 * fling works out an absolute value from that record plus the total drag since the down, then
 * reports it through the abstract hooks. The first movement picks a mode: a horizontal drag seeks,
 * and a vertical drag changes brightness on the left half or volume on the right half. The mode
 * then holds until the next down. Subclasses call setTotalTime so that drags can seek, and
 * onDestroy to put back the system brightness.
 */
package io.vov.vitamio.caidao;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public abstract class BaseMediaController extends RelativeLayout {

    private int mWidth;
    private int mHeight;
    private int mInitBrightness;
    private int mInitVolume;
    /**
     * Progress at the down event; every seek is an offset from it and does not add up across
     * scroll events.
     */
    private long mInitProgress;
    private long mForwardOrBackwardProgress;
    /**
     * Reset to tap on each down and set by the first adjustment, which keeps one gesture on one
     * axis.
     */
    private int mTouchMode;
    /**
     * Set during seeks driven by scrolling, so that ACTION_UP can send one final seek with
     * isFromFling true.
     */
    private boolean mIsScrollProgress;
    protected boolean mIsLocked = false;

    private final int TOUCH_MODE_TAP = 0;
    private final int TOUCH_MODE_ADJUST_BRIGHTNESS = 2;
    private final int TOUCH_MODE_ADJUST_VOLUME = 3;
    private final int TOUCH_MODE_ADJUST_PROGRESS = 4;

    private final float VALVE = 3.0f;
    private BrightnessManager mBrightnessManager;
    private VolumeManager mVolumeManager;
    private int mMaxVolume;
    public boolean isNeedChangeVolumeOrBright = true;
    private GestureDetector mGestureDetector;
    /**
     * Seconds of seek for a drag across the full view width, set by setTotalTime and zero until
     * then.
     */
    private long mProgressForwardFactor;
    /**
     * Copy of the latest down event, kept so that ACTION_UP can measure the whole horizontal drag;
     * the copy it replaces is recycled.
     */
    private MotionEvent mDownEvent;


    public BaseMediaController(Context context) {
        super(context);
        init(context);
    }

    public BaseMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTouchMode = TOUCH_MODE_TAP;
        mBrightnessManager = new BrightnessManager(context);
        mVolumeManager = VolumeManager.getInstance(context);
        mMaxVolume = mVolumeManager.getMaxVolume();
        mGestureDetector = new GestureDetector(context, simpleOnGestureListener);
    }

    /**
     * 播放总时长
     * 初始化快进/快退因子
     *
     * @param total 总时长
     */
    protected void setTotalTime(long total) {
        // Clips under a minute use their length in seconds, so 30000 ms gives a factor of 30 and a
        // full-width drag spans the whole clip. Longer clips grow with the square root, so 60
        // minutes gives sqrt(60)*60 ≈ 464 seconds per width.
        double totalMinutes = (float) (total / 60000.0);
        mProgressForwardFactor = (int) (totalMinutes < 1.0 ? total / 1000.0F : Math.sqrt(totalMinutes) * 60.0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    /**
     * 记录初始化数值
     */
    private void getInitSettingsValue() {
        mInitBrightness = mBrightnessManager.getUserBrightness();
        mInitVolume = mVolumeManager.getCurrentVolume();
        mInitProgress = getCurrentProgress();
        mForwardOrBackwardProgress = 0;
        mTouchMode = TOUCH_MODE_TAP;
    }

    protected boolean isEnableChangesSettings() {
        return true;
    }

    protected boolean isEnableDoubleClick() {
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mDownEvent != null) {
                mDownEvent.recycle();
            }
            // Copied with obtain because the system reuses MotionEvent objects after dispatch.
            mDownEvent = MotionEvent.obtain(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The final seek is sent here because GestureDetector gives no up callback for a plain
            // scroll; if the up also ends in a fling, onFling reports again afterwards.
            if (mIsScrollProgress) {
                mIsScrollProgress = false;
                setForwardOrBackwardProgress(event.getX() - mDownEvent.getX(), true);
            }
        }
        return mGestureDetector.onTouchEvent(event);
    }

    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true on down is what lets the detector go on to deliver scroll, fling and
            // tap events for this gesture.
            getInitSettingsValue(); //获取初始值
            return true;
        }

        // Confirmed only after the double-tap timeout passes, so a double tap never also counts as
        // a single click.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            performClick();
            return true;
        }

        // The axis is picked from the latest step's distances, but the setters get the total
        // offset from the down event, because values are computed from the recorded start. Events
        // are consumed even when locked.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mIsLocked && isEnableChangesSettings()) {
                Log.d("BMC", "onScroll: " + mTouchMode + " " + distanceX + " " + distanceY);
                if (mTouchMode == TOUCH_MODE_TAP) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        mIsScrollProgress = true;
                        setForwardOrBackwardProgress(e2.getX() - e1.getX(), false);
                    } else if (e1.getX() < (mWidth / 2D)) {
                        setBrightness(e2.getY() - e1.getY());
                    } else {
                        setVolume(e2.getY() - e1.getY());
                    }
                } else if (mTouchMode == TOUCH_MODE_ADJUST_BRIGHTNESS) {
                    setBrightness(e2.getY() - e1.getY());
                } else if (mTouchMode == TOUCH_MODE_ADJUST_PROGRESS) {
                    mIsScrollProgress = true;
                    setForwardOrBackwardProgress(e2.getX() - e1.getX(), false);
                } else if (mTouchMode == TOUCH_MODE_ADJUST_VOLUME) {
                    setVolume(e2.getY() - e1.getY());
                }
                return true;
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mIsLocked && isEnableChangesSettings()) {
                if (mTouchMode == TOUCH_MODE_TAP) {
                    if (Math.abs(velocityX) > Math.abs(velocityY)) {
                        setForwardOrBackwardProgress(e2.getX() - e1.getX(), true);
                    } else if (e1.getX() < (mWidth / 2D)) {
                        setBrightness(e2.getY() - e1.getY());
                    } else {
                        setVolume(e2.getY() - e1.getY());
                    }
                } else if (mTouchMode == TOUCH_MODE_ADJUST_BRIGHTNESS) {
                    setBrightness(e2.getY() - e1.getY());
                } else if (mTouchMode == TOUCH_MODE_ADJUST_PROGRESS) {
                    setForwardOrBackwardProgress(e2.getX() - e1.getX(), true);
                } else if (mTouchMode == TOUCH_MODE_ADJUST_VOLUME) {
                    setVolume(e2.getY() - e1.getY());
                }
                return true;
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (isEnableChangesSettings()) {
                performDoubleClick();
            }
            return true;
        }
    };

    protected void performDoubleClick() {

    }

    /**
     * Converts a pixel offset to milliseconds. With a factor of 464 and a drag across half of a
     * 1000 px width, this gives 464*500/1000*1000 = 232000 ms added to the start progress.
     */
    private void setForwardOrBackwardProgress(float moveFactor, boolean isFromFling) {
        long newForwardOrBackwardProgress = (long) ((float) mProgressForwardFactor * moveFactor / (float) mWidth * 1000F);
        mForwardOrBackwardProgress = mInitProgress + newForwardOrBackwardProgress;
        onProgressChanged(mForwardOrBackwardProgress, isFromFling);
        mTouchMode = TOUCH_MODE_ADJUST_PROGRESS;
    }

    /**
     * Dragging down (positive distance) dims the screen, and the full view height equals 255
     * steps. With a height of 1000, a start of 128 and a drag down of 200, the result is 128 - 51
     * = 77. The value is kept within 1..255. In portrait the method returns before the mode is
     * set, so it stays tap.
     */
    private void setBrightness(float distance) {
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) //竖屏时不调节亮度
            return;
        float delta = 255 * distance / mHeight;
        float brightness = mInitBrightness - delta;
        brightness = brightness > 255f ? 255f : brightness;
        brightness = brightness < 1f ? 1f : brightness;
        mBrightnessManager.setScreenBrightness(brightness);
        onBrightnessChanged(brightness);
        mTouchMode = TOUCH_MODE_ADJUST_BRIGHTNESS;
    }

    /**
     * The step is cut to an int, so with a maximum of 15 and a height of 1000, drags shorter than
     * about 67 px change nothing. A drag up of 300 gives a delta of -4, so a start of 7 becomes
     * 11, kept within 0..max.
     */
    private void setVolume(float distance) {
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) //竖屏时不调节声音
            return;
        int delta = (int) (distance * mMaxVolume / mHeight);
        float volume = mInitVolume - delta;
        volume = volume > mMaxVolume ? mMaxVolume : volume;
        volume = volume < 0 ? 0 : volume;
        mVolumeManager.setVolume((int) volume);
        onVolumeChanged(volume);
        mTouchMode = TOUCH_MODE_ADJUST_VOLUME;
    }

    protected abstract void onProgressChanged(long progress, boolean isFromFling);

    protected abstract void onBrightnessChanged(float brightness);

    protected abstract void onVolumeChanged(float vol);

    protected abstract void seekTo(long progress);

    protected abstract void onChangeCompleted();

    protected abstract long getCurrentProgress();

    /**
     * Puts back the system brightness, replacing what gestures set.
     */
    public void onDestroy() {
        mBrightnessManager.restoreSystemBrightness();
    }

}
