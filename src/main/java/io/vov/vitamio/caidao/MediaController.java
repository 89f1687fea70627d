/*
 * Overlay controller for a VideoView. It inflates a top bar and a bottom bar with a seek bar,
 * slides them in and out, and passes button taps to a host OnClickListener and
 * ParagraphHomeworkListener. One SignalDelayedHandler drives the timing: FADE_OUT hides the bars
 * four seconds after the last interaction, SHOW_PROGRESS re-posts itself to refresh the seek bar,
 * and other codes close popups, clear centre tips or repeat a log upload every five minutes. Side
 * panels (video list, lecture view, definition and speed pickers) share busy flags that block
 * overlapping toggles. The host sets the player with setMediaPlayer and calls onDestroy to stop
 * the handler loop.
 */
package io.vov.vitamio.caidao;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import base.IVideoPlayer;

import com.velrono.data.server.entity.Paragraph;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.NetworkUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.player.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.vov.vitamio.utils.AnimationUtils;
import io.vov.vitamio.utils.SignalHandler;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.BatteryView;
import io.vov.vitamio.widget.HomeworkTipsWindow;
import io.vov.vitamio.widget.SeekBarWindow;
import io.vov.vitamio.widget.VideoPauseTipsWindow;
import io.vov.vitamio.widget.VideoView;

import java.util.Calendar;
import java.util.List;

/**
 * Besides its own buttons, the controller reacts to gestures from the base class through the
 * onProgressChanged, onVolumeChanged and onBrightnessChanged overrides. As a player listener,
 * onPrepared resets duration, icon and speed label, and onBufferingUpdate feeds the loading
 * percentage to the centre tips view.
 */
public class MediaController extends BaseMediaController implements IVideoPlayer.OnBufferingUpdateListener, IVideoPlayer.OnPreparedListener {
    private final String TAG = "MediaController";
    /**
     * Auto-hide delay in milliseconds; sendFadeOutMsg queues FADE_OUT this long after each
     * interaction, so the bars stay up for 4 s after the last touch.
     */
    private static final int DEFAULT_TIMEOUT = 4000;
    /**
     * 500 ms for the top and bottom bar slides and the video list slides. The lecture slides use
     * twice this (1000 ms), and hideLectureView waits this long before resuming playback.
     */
    private final long DEFAULT_ANIM_DURATION = 500;
    public static final int FADE_OUT = 1;
    /**
     * Message codes handled by SignalDelayedHandler. They share one handler, and removeMessages
     * and hasMessages match on the code alone, so each value must stay distinct.
     */
    private static final int Dismiss_SeekBar_Window = 0;
    private static final int SHOW_PROGRESS = 2;
    private static final int HIDE_CENTER_TIPS = 3;
    private static final int DISMISS_HOMEWORK_TIPS_WINDOW = 4;
    private static final int DISMISS_VIDEO_PAUSE_TIPS_VIEW = 5;
    private static final int DUPLICATE_UPLOAD_VIDEO_LOG = 6;
    /**
     * 5 × 60 × 1000 = 300000 ms between repeated log uploads.
     */
    private static final int DUPLICATE_UPLOAD_TIME_INTERVAL = 5 * 60 * 1000;
    private VideoView mPlayer;
    private TranslateAnimation mTopIn, mTopOut, mBottomIn, mBottomOut;
    private ObjectAnimator mRightIn, mRightOut, mLeftIn, mLeftOut;
    /**
     * mIsShowing changes as soon as show or hide starts, not when the slide ends.
     * mIsDoingAnimation covers only the top in/out slides, mIsLeftDoingAnimation the lecture
     * slides and mIsRightDoingAnimation the video list slides.
     */
    private boolean mIsShowing, mInstantSeeking, mIsDoingAnimation, mIsLeftDoingAnimation, mIsRightDoingAnimation;
    /**
     * Set by onDestroy; once true, the SHOW_PROGRESS handler returns without re-posting, which
     * ends the refresh loop.
     */
    private boolean destroyed = false;
    private View mKeyPointsTv;
    private RelativeLayout mRlytTop, mRlytBottom, homework_point_view;
    private ImageView mIvBack, mIvDownload, mIvNext;
    private BatteryView mBatteryView;
    private TextView mTvTime, mTvTittle, mTvCurrentTime, mTvTotalTime, mTvWatchDocu, mAskQuestionBtn, mTvDef;
    private SeekBar mSbar;
    FrameLayout video_tips_view;
    private ImageView mChkPlay;
    private CheckedTextView mChkVideoList;
    private ListView mLvVideoList;
    private ControllerTipsView mRlytCenter;
    private LectureView mLectureView;
    private ParagraphHomeworkListener paragraphHomeworkListener;
    private DefinitionView mDefView;
    private View toolbarDivider1;
    private View toolbarDivider2;
    private View toolbarDivider3;
    private View toolbarDivider4;
    private SeekBarWindow seekBarWindow;
    private SignalDelayedHandler signalDelayedHandler;
    private AudioManager mAudioManager;
    /**
     * Total length in milliseconds, read in setTotalTime. It is the base for converting seek bar
     * progress to a position; while it is still 0, any seek computed from it lands at 0.
     */
    private long mVideoDuration;
    /**
     * A value of -1 means unset. Otherwise, updateSeekBarProgress shows this position instead of
     * the player's while playback is paused.
     */
    private long forceShowPosition = -1;
    private LinearLayout mLlytModeClass;
    /**
     * True while the lecture is meant to be shown instead of the video; the watch-text button
     * flips it.
     */
    private boolean mToWatchDocu;
    private Context mContext;

    /**
     * Read once in initView and used to place homework markers across the width.
     */
    private int screenWidth;
    private HomeworkTipsWindow homeworkTipsWindow;
    private VideoPauseTipsWindow mVideoPauseTipsWindow;
    private VideoPauseTipsViewEvent mVideoPauseTipsViewEvent;

    private View mRootView;
    /**
     * True between the start and end of a seek bar drag, so the refresh loop does not move the
     * thumb under the user's finger.
     */
    private boolean mIsSbarDragging;
    /**
     * DOWNLOAD_* values are the statuses the host returns from onDownloadClick; setCenterDownload
     * maps each to a centre tip, and DOWNLOAD_ERROR has no case there, so it shows nothing.
     */
    public static final int ASKQUESTION_NORMAL = 0;
    public static final int ASK_QUESTION_TRYLEARN = -1;
    public static final int DOWNLOAD_ADD_NEW_DOWNLOAD = 0;
    public static final int DOWNLOAD_IS_DOWNLOADING = 1;
    public static final int DOWNLOAD_DOWNLOADED = 2;
    public static final int DOWNLOAD_TRYLEARN = 3;
    public static final int DOWNLOAD_PERMISSION_INSUFFICIENT = 4;
    public static final int DOWNLOAD_ERROR = -1;
    private OnClickListener mMCOnClickListener;

    /**
     * Dispatches the controller's buttons by view id. Every path, including the early returns,
     * calls the tracking helper exactly once for the click.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_controller_back) {
                if (mMCOnClickListener != null)
                    mMCOnClickListener.onBackClick(mIvBack);

            } else if (id == R.id.iv_controller_download) {
                if (mMCOnClickListener != null) {
                    // The returned status picks the centre tip; the fade-out is then re-queued so
                    // the bars hide 4 s after this tap.
                    int downStatus = mMCOnClickListener.onDownloadClick(mIvDownload);
                    setCenterDownload(downStatus);
                    sendFadeOutMsg();
                }
            } else if (id == R.id.tv_controller_watchTxt) {
                // Taps are ignored while the lecture panel is still sliding, so in and out slides
                // never overlap.
                if (mIsLeftDoingAnimation) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The flag flips before the listener null check, so without a host listener it
                // still changes even though no panel moves.
                mToWatchDocu = !mToWatchDocu;

                if (mMCOnClickListener != null) {
                    mMCOnClickListener.onVideoOrTextClick(mTvWatchDocu, mToWatchDocu);
                    if (mToWatchDocu) {
                        showLectureView();
                    } else {
                        hideLectureView();
                    }
                }
            } else if (id == R.id.chk_controller_videos) {
                // Taps are ignored while the list is sliding. The checked state of mChkVideoList
                // is what marks the list as open.
                if (mIsRightDoingAnimation) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (!mChkVideoList.isChecked()) {
                    // Opening is also refused while the top bar is sliding in or out.
                    if (mIsDoingAnimation) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    mLvVideoList.setVisibility(VISIBLE);
                    mRightIn.start();
                    // With the list open, the pending auto-hide is cancelled so the bars stay up
                    // until the list is closed again; closing re-queues it.
                    if (signalDelayedHandler.hasMessages(FADE_OUT)) {
                        signalDelayedHandler.removeMessages(FADE_OUT);
                    }
                    mDefView.hide();
                } else {
                    mRightOut.start();
                    sendFadeOutMsg();
                }
                // The check state is toggled only after the slide has started, so in both branches
                // above, isChecked still reports the state before this tap.
                mChkVideoList.setChecked(!mChkVideoList.isChecked());
            } else if (id == R.id.iv_controller_next) {
                if (mMCOnClickListener != null) {
                    mMCOnClickListener.onNextClick(mIvNext);
                    sendFadeOutMsg();
                }
            } else if (id == R.id.tv_controller_ask_question) {
                // Playback is paused and the icon switched to play before the host opens its
                // question screen.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                    updatePausePlay(false);
                }
                if (paragraphHomeworkListener != null) {
                    paragraphHomeworkListener.onClickAskQuestion();
                }
            } else if (id == R.id.tv_key_points) {
                if (mMCOnClickListener != null) {
                    mMCOnClickListener.onKeyPointsBtnClick(view);
                }
            } else if (id == R.id.feedback_btn) {
                if (mMCOnClickListener != null) {
                    mMCOnClickListener.onClickFeedback();
                    sendFadeOutMsg();
                }
            } else if (id == R.id.tv_controller_definition) {
                // Ignored while the top bar is sliding. Opening the definition panel also closes
                // the video list if it is open.
                if (mIsDoingAnimation) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                mDefView.showOrHideDependence(mTvDef);
                if (mChkVideoList.isChecked()) {
                    mChkVideoList.setChecked(!mChkVideoList.isChecked());
                    mLvVideoList.setVisibility(GONE);
                    mRightOut.start();
                }
                // The countdown is re-queued only when the panel ends up visible; closing it here
                // queues no new fade-out.
                if (mDefView.getVisibility() == VISIBLE) {
                    sendFadeOutMsg();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * Set in showLectureView and cleared in hideLectureView; read by the host through
     * isShowingLectureView().
     */
    private boolean isShowingLectureView = false;
    /**
     * Play button: it toggles between pause and start on the current player state and restarts the
     * 4 s auto-hide.
     */
    private View.OnClickListener mCheckedChangeListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (mPlayer.isPlaying())
                mPlayer.pause();
            else
                mPlayer.start();
            sendFadeOutMsg();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The drag flag freezes refresh updates, and the pending auto-hide is cancelled so the
            // bars cannot slide away mid-drag.
            mIsSbarDragging = true;
            // In instant-seek mode each progress step seeks, so the music stream is muted for the
            // whole drag.
            if (mInstantSeeking)
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            if (signalDelayedHandler.hasMessages(FADE_OUT)) {
                signalDelayedHandler.removeMessages(FADE_OUT);
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (!mInstantSeeking && mPlayer != null) {
                // Progress is mapped to milliseconds; e.g. duration 120000 ms, max 120, progress
                // 30 gives 120000 × 0.25 = 30000 ms. A paused player is then started so the seek
                // is visible.
                mPlayer.seekTo((long) (mVideoDuration * (seekBar.getProgress() * 1.0 / seekBar.getMax())));
                if (mPlayer != null && !mPlayer.isPlaying()) {
                    mPlayer.start();
                    updatePausePlay(true);
                    sendFadeOutMsg();
                }
            }
            // Undoes the mute applied in onStartTrackingTouch.
            if (mInstantSeeking)
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mIsSbarDragging = false;
            // Restarts the refresh loop and the auto-hide now that the drag is over.
            startRefreshSeekBar();
            sendFadeOutMsg();
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic setProgress calls from the refresh loop also land here; they are
            // ignored so they never trigger seeks.
            if (!fromUser) return;
            if (mInstantSeeking && mPlayer != null)
                mPlayer.seekTo((long) (mVideoDuration * (progress * 1.0 / seekBar.getMax())));
        }
    };

    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // Only the top bar animations are tracked; the bottom bar animations start alongside
            // them and use the same duration.
            if (animation.equals(mTopIn) || animation.equals(mTopOut))
                mIsDoingAnimation = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation.equals(mTopIn) || animation.equals(mTopOut)) {
                // The listener detaches itself at the end; show and hide attach it again before
                // each new start.
                animation.setAnimationListener(null);
                mIsDoingAnimation = false;
                // After the slide-out the bars are set GONE, so they stop taking touches, and on
                // Android S and later the system bars are hidden again.
                if (animation.equals(mTopOut)) {
                    mRlytBottom.clearAnimation();
                    mRlytBottom.setVisibility(GONE);
                    mRlytTop.clearAnimation();
                    mRlytTop.setVisibility(GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (animation.equals(mRightIn) || animation.equals(mRightOut))
                mIsRightDoingAnimation = true;
            else if (animation.equals(mLeftIn) || animation.equals(mLeftOut)) {
                // The lecture view is made visible at the start of either slide, so it is on
                // screen while it moves in or out.
                mLectureView.setVisibility(View.VISIBLE);
                mIsLeftDoingAnimation = true;
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (animation.equals(mRightIn) || animation.equals(mRightOut)) {
                mIsRightDoingAnimation = false;
                // The list is set GONE only after its slide-out completes, which keeps it visible
                // during the motion.
                if (animation.equals(mRightOut))
                    mLvVideoList.setVisibility(GONE);
            } else if (animation.equals(mLeftIn)) {
                // Once the lecture has slid in, the controller bars are hidden so they do not
                // cover it.
                hide();
                mIsLeftDoingAnimation = false;
            } else if (animation.equals(mLeftOut)) {
                mIsLeftDoingAnimation = false;
                // The lecture view is set GONE after the slide-out, so showLectureView sees it as
                // hidden again.
                mLectureView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };


    /**
     * Formats the wall-clock time for the top bar: the minutes are zero-padded and the hour is
     * not, e.g. 9:05 → "9:05", 14:30 → "14:30".
     */
    private void getTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);//时
        int minute = calendar.get(Calendar.MINUTE);//分

        String minuteStr = minute >= 10 ? minute + "" : "0" + minute;
        String time = hour + ":" + minuteStr;

        mTvTime.setText(time);
    }

    /**
     * 视频时长（秒）
     */
    public long getCurrentVideoSecondsLength() {
        // Integer division drops the remainder, e.g. 125400 ms → 125.
        return mVideoDuration / 1000;
    }

    /**
     * Host callbacks for the controller's buttons. onDownloadClick returns a DOWNLOAD_* code that
     * setCenterDownload turns into a tip, and onUploadByIntervalHandler is called on every
     * DUPLICATE_UPLOAD_VIDEO_LOG tick.
     */
    public interface OnClickListener {
        void onBackClick(View view);

        void onDefinitionChanged(int definition);

        void onBuyClick(View view);

        int onAskQuestionClick(View view);

        int onDownloadClick(View view);

        void onVideoOrTextClick(View view, boolean docuFlag);

        void onNextClick(View view);

        void onKeyPointsBtnClick(View view);

        void onClickFeedback();  // 问题反馈

        void onUploadByIntervalHandler(); // 定时重复上传
    }

    /**
     * judeShowParagraphHomework is called on every SHOW_PROGRESS tick, roughly once a second, even
     * while the bars are hidden.
     */
    public interface ParagraphHomeworkListener {
        void onClickAskQuestion();

        void onClickParhgraphHomework(Paragraph paragraph);

        void judeShowParagraphHomework();
    }

    /**
     * All three constructors run initView. The child views are looked up later in onFinishInflate,
     * so fields such as mSbar stay null until that runs.
     */
    public MediaController(Context context) {
        super(context);
        initView(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(final Context context) {
        // Inflates the layout into this view (attach = true) and builds the top and bottom slide
        // animations, which show and hide reuse.
        mRootView = LayoutInflater.from(context).inflate(R.layout.widget_media_controller, this, true);
        mTopIn = AnimationUtils.getTopInAnimation(DEFAULT_ANIM_DURATION);
        mTopOut = AnimationUtils.getTopOutAnimation(DEFAULT_ANIM_DURATION);
        mBottomIn = AnimationUtils.getBottomInAnimation(DEFAULT_ANIM_DURATION);
        mBottomOut = AnimationUtils.getBottomOutAnimation(DEFAULT_ANIM_DURATION);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mContext = context;
        // The hosting context must be an Activity, because its window flags are changed here; any
        // other context fails the cast.
        final Activity activity = (Activity) getContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // On Android S and later, when the system bars become visible again (for example after
            // a swipe from the edge), the controller bars are shown along with them.
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        show();
                    }
                }
            });

            // This listener re-hides the system bars after the top slide-out; hide() later
            // replaces it with mAnimationListener, whose end branch does the same on S and later.
            mTopOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // Before Android S the window goes full screen with a plain flag, and no system UI
            // listener is installed.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        seekBarWindow = new SeekBarWindow(context);
        // One handler carries every delayed action of the controller; onDestroy clears all of its
        // messages together.
        signalDelayedHandler = new SignalDelayedHandler(this);
        screenWidth = DensityUtils.getScreenWidth(context);
        homeworkTipsWindow = new HomeworkTipsWindow(context);
        homeworkTipsWindow.setOnTipsClickListener(onHomeWorkPointsClickListener);
        mVideoPauseTipsWindow = new VideoPauseTipsWindow(context);
        // The window's type, set by the showEnter… or showNext… method that opened it, picks which
        // host callback is called on dismiss; 1, 2 and 3 match video, homework and next-video
        // tips.
        mVideoPauseTipsWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mVideoPauseTipsViewEvent != null) {
                    if (mVideoPauseTipsWindow.getType() == 1) {
                        mVideoPauseTipsViewEvent.onEnterVideoTipsViewDismiss();
                    } else if (mVideoPauseTipsWindow.getType() == 2) {
                        mVideoPauseTipsViewEvent.onEnterHomeworkTipsviewDismiss();
                    } else if (mVideoPauseTipsWindow.getType() == 3) {
                        mVideoPauseTipsViewEvent.onNextVideoTipsViewDismiss();
                    }
                }
            }
        });
    }

    /**
     * This needs onFinishInflate to have run, because mBatteryView is found there.
     */
    public void setPower(int power) {
        mBatteryView.setPower(power);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRlytTop = (RelativeLayout) findViewById(R.id.rlyt_controller_top);
        mIvBack = (ImageView) findViewById(R.id.iv_controller_back);
        mIvDownload = (ImageView) findViewById(R.id.iv_controller_download);
        feedback_btn = (TextView) findViewById(R.id.feedback_btn);
        mTvTittle = (TextView) findViewById(R.id.tv_controller_tittle);
        mBatteryView = (BatteryView) findViewById(R.id.iv_battery_view);
        mTvTime = (TextView) findViewById(R.id.tv_controller_time);
        // On Android S and later the battery and clock views are hidden but keep their space
        // (INVISIBLE).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mBatteryView.setVisibility(INVISIBLE);
            mTvTime.setVisibility(INVISIBLE);
        }

        video_tips_view = findViewById(R.id.video_tips_view);
        mRlytBottom = (RelativeLayout) findViewById(R.id.rlyt_controller_bottom);
        mSbar = (SeekBar) findViewById(R.id.sbar_controller);
        mSbar.setPadding(0, 0, 0, 0);
        mChkPlay = (ImageView) findViewById(R.id.chk_controller_start);
        mIvNext = (ImageView) findViewById(R.id.iv_controller_next);
        mTvCurrentTime = (TextView) findViewById(R.id.tv_controller_current_time);
        mTvTotalTime = (TextView) findViewById(R.id.tv_controller_total_time);
        mLlytModeClass = (LinearLayout) findViewById(R.id.llyt_mode_goods);
        mTvWatchDocu = (TextView) findViewById(R.id.tv_controller_watchTxt);
        mAskQuestionBtn = (TextView) findViewById(R.id.tv_controller_ask_question);
        mChkVideoList = (CheckedTextView) findViewById(R.id.chk_controller_videos);
        toolbarDivider1 = findViewById(R.id.toolbar_divider1);
        toolbarDivider2 = findViewById(R.id.toolbar_divider2);
        toolbarDivider3 = findViewById(R.id.toolbar_divider3);
        toolbarDivider4 = findViewById(R.id.toolbar_divider4);
        mKeyPointsTv = findViewById(R.id.tv_key_points);
        mLvVideoList = (ListView) findViewById(R.id.lv_controller_videos);
        mRlytCenter = (ControllerTipsView) findViewById(R.id.rlyt_tips_view);
        mLectureView = (LectureView) findViewById(R.id.rlyt_lacture_view);
        // The list and lecture animators target the views found just above, so they can only be
        // created after those lookups.
        mRightIn = AnimationUtils.getRightInAnimation(mContext, mLvVideoList, DEFAULT_ANIM_DURATION);
        mRightOut = AnimationUtils.getRightOutAnimation(mContext, mLvVideoList, DEFAULT_ANIM_DURATION);
        mRightIn.addListener(mAnimatorListener);
        mRightOut.addListener(mAnimatorListener);
        // Lecture slides take 1000 ms, twice the list slide.
        mLeftIn = AnimationUtils.getLeftInAnimation(mContext, mLectureView, DEFAULT_ANIM_DURATION * 2);
        mLeftOut = AnimationUtils.getLeftOutAnimation(mContext, mLectureView, DEFAULT_ANIM_DURATION * 2);
        mLeftIn.addListener(mAnimatorListener);
        mLeftOut.addListener(mAnimatorListener);
        mSbar.setProgress(0);

        this.revise_play_speed = (Button) findViewById(R.id.revise_play_speed);
        this.space_line = findViewById(R.id.space_line);
        this.play_speed_view = findViewById(R.id.play_speed_view);
        this.play_speed_1 = (Button) findViewById(R.id.play_speed_1);
        this.play_speed_2 = (Button) findViewById(R.id.play_speed_2);
        this.play_speed_3 = (Button) findViewById(R.id.play_speed_3);
        this.play_speed_4 = (Button) findViewById(R.id.play_speed_4);
        this.play_speed_5 = (Button) findViewById(R.id.play_speed_5);
        this.play_speed_6 = (Button) findViewById(R.id.play_speed_6);

        // The labels come from rateSelectText in order. The second button (1.0X) starts selected,
        // and the speed button shows its label with the picker closed.
        this.play_speed_1.setText(rateSelectText[0]);
        this.play_speed_2.setText(rateSelectText[1]);
        this.play_speed_3.setText(rateSelectText[2]);
        this.play_speed_4.setText(rateSelectText[3]);
        this.play_speed_5.setText(rateSelectText[4]);
        this.play_speed_6.setText(rateSelectText[5]);
        this.play_speed_2.setSelected(true);
        this.currentRateButton = this.play_speed_2;
        this.revise_play_speed.setText(rateSelectText[1]);
        this.revise_play_speed.setSelected(false);
        mDefView = (DefinitionView) findViewById(R.id.llyt_definition);
        mTvDef = (TextView) findViewById(R.id.tv_controller_definition);
        homework_point_view = (RelativeLayout) findViewById(R.id.homework_point_view);
        // Listeners are attached last, once every field they touch has been assigned.
        setListener();
    }

    private void setListener() {
        mKeyPointsTv.setOnClickListener(mOnClickListener);
        mIvBack.setOnClickListener(mOnClickListener);
        mIvDownload.setOnClickListener(mOnClickListener);
        feedback_btn.setOnClickListener(mOnClickListener);
        mChkPlay.setOnClickListener(mCheckedChangeListener);
        mIvNext.setOnClickListener(mOnClickListener);
        mAskQuestionBtn.setOnClickListener(mOnClickListener);
        mTvWatchDocu.setOnClickListener(mOnClickListener);
        mChkVideoList.setOnClickListener(mOnClickListener);
        mTvDef.setOnClickListener(mOnClickListener);
        mSbar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        // A tap on the lecture content toggles the controller bars through performClick.
        mLectureView.setLactureOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                performClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        play_speed_1.setOnClickListener(playSpeedSelectListener);
        play_speed_2.setOnClickListener(playSpeedSelectListener);
        play_speed_3.setOnClickListener(playSpeedSelectListener);
        play_speed_4.setOnClickListener(playSpeedSelectListener);
        play_speed_5.setOnClickListener(playSpeedSelectListener);
        play_speed_6.setOnClickListener(playSpeedSelectListener);
        revise_play_speed.setOnClickListener(selectPlayPeedClick);
        mDefView.setOnDefinitionClickListener(definitionClickListener);
    }

    public void setMCOnClickListener(OnClickListener mMCOnClickListener) {
        this.mMCOnClickListener = mMCOnClickListener;
    }

    public void setTipsNoNetListener(ControllerTipsView.OnNoNetClickListener onNoNetClickListener) {
        mRlytCenter.setOnNetDisconnectListener(onNoNetClickListener);
    }

    public void setTipsNoNet() {
        mRlytCenter.showNoNetView();
    }

    public void setMediaPlayer(VideoView player) {
        mPlayer = player;
    }

    public void hideDownloadIcon() {
        mIvDownload.setVisibility(GONE);
    }

    /**
     * 显示“下一节”按钮
     */
    public void showNextBtn() {
        mIvNext.setVisibility(VISIBLE);
    }

    public void hideLlyModeView() {
        mLlytModeClass.setVisibility(GONE);
    }

    /**
     * 隐藏“下一节”按钮
     */
    public void hideNextBtn() {
        mIvNext.setVisibility(GONE);
    }

    public void showQuestionBtn() {
        toolbarDivider1.setVisibility(VISIBLE);
        mAskQuestionBtn.setVisibility(VISIBLE);
    }

    public void hideQuestionBtn() {
        toolbarDivider1.setVisibility(GONE);
        mAskQuestionBtn.setVisibility(GONE);
    }

    /**
     * 显示左下角切换为字幕显示
     */
    public void showWatchDocView() {
        mTvWatchDocu.setVisibility(VISIBLE);
        toolbarDivider2.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏左下角切换为字幕显示
     */
    public void hideWatchDocView() {
        mTvWatchDocu.setVisibility(GONE);
        toolbarDivider2.setVisibility(View.GONE);
    }

    /**
     * 显示listView节目列表
     */
    public void showPlayListBtn() {
        toolbarDivider3.setVisibility(VISIBLE);
        mChkVideoList.setVisibility(VISIBLE);
    }

    /**
     * 隐藏listView节目列表
     */
    public void hidePlayListBtn() {
        toolbarDivider3.setVisibility(GONE);
        mChkVideoList.setVisibility(GONE);
    }

    /**
     * 显示本集考点
     */
    public void showKeyPointsBtn() {
        mKeyPointsTv.setVisibility(VISIBLE);
        toolbarDivider4.setVisibility(VISIBLE);
    }

    /**
     * 隐藏本集考点
     */
    public void hideKeyPointsBtn() {
        mKeyPointsTv.setVisibility(GONE);
        toolbarDivider4.setVisibility(GONE);
    }

    /**
     * hide loading view
     */
    public void hideLoadingView() {
        if (mRlytCenter == null){
            return;
        }
        mRlytCenter.hideLoadingView();
    }

    public ListView getLv() {
        return mLvVideoList;
    }

    public void setTitle(String title) {
        mTvTittle.setText(title);
    }

    /**
     * Returns the controller to its start state: bars hidden, play icon, progress 0, forced
     * position cleared, lecture emptied, and speed selection back to the 1.0X button.
     */
    public void reset() {
        hide();
        updatePausePlay(false);
        mSbar.setProgress(0);
        forceShowPosition = -1;
        setLecture("");
        currentRateButton.setSelected(false);
        revise_play_speed.setSelected(false);
        revise_play_speed.setText("1.0X");
        currentRateButton = play_speed_2;
        currentRateButton.setSelected(true);
    }

    public void setLecture(String lecture) { // 替换讲义
        if (mLectureView == null) {
            return;
        }
        mLectureView.setContentHtml(lecture);
    }

    public void setLecture(String url, String params) { // 替换讲义
        if (mLectureView == null) {
            return;
        }
        mLectureView.setContentHtml(url, params);
    }

    public void setInstantSeeking(boolean seeking) {
        mInstantSeeking = seeking;
    }

    /**
     * true shows the pause icon (video is playing); false shows the play icon. It returns quietly
     * before inflation.
     */
    public void updatePausePlay(boolean start) {
        if (mChkPlay == null) {
            return;
        }
        if (start)
            mChkPlay.setImageResource(R.drawable.selector_controller_pause);
        else
            mChkPlay.setImageResource(R.drawable.selector_controller_play);
    }

    /**
     * Refreshes the duration from the player and sets the bar max in whole seconds, e.g. 125400 ms
     * → max 125. The base class is given the last known duration even when no player is set.
     */
    protected void setTotalTime() {
        if (mPlayer != null) {
            mVideoDuration = mPlayer.getDuration();
            mTvTotalTime.setText(StringUtils.generateTime(mVideoDuration));
            mSbar.setMax((int) (mVideoDuration / 1000.0f));
        }
        super.setTotalTime(mVideoDuration);
    }

    public void hide() {
        // Hiding is skipped when the bars are already hidden or the top bar is mid-slide, so a
        // repeated FADE_OUT does nothing.
        if (!mIsShowing || mIsDoingAnimation) return;

        // Attaches the shared listener, whose end callback sets both bars GONE once the slide-out
        // finishes.
        mTopOut.setAnimationListener(mAnimationListener);
        mRlytTop.startAnimation(mTopOut);
        mRlytBottom.startAnimation(mBottomOut);
        // An open video list is closed along with the bars; the checkbox is cleared first so the
        // next tap opens it again.
        if (mChkVideoList.isChecked()) {
            mChkVideoList.setChecked(false);
            mRightOut.start();
        }
        // Set false right away, while the bars are still visible during the slide, so a show()
        // call in that window is refused only by mIsDoingAnimation.
        mIsShowing = false;
        if (mDefView.getVisibility() == VISIBLE) {
            mDefView.showOrHideDependence(mTvDef);
        }
        // The speed picker is closed, which also makes the seek bar visible again.
        hideSelectPlaySpeedView();
    }

    /**
     * Stops a running slide-out and forces both bars visible, ending in the same state as show()
     * without the slide-in, and restarts the refresh and the auto-hide.
     */
    public void cancelHideController() {
        mTopOut.cancel();
        mBottomOut.cancel();
        mRlytTop.setVisibility(VISIBLE);
        mRlytBottom.setVisibility(VISIBLE);
        mSbar.setEnabled(true);
        getTime();
        mIsShowing = true;
        startRefreshSeekBar();
        sendFadeOutMsg();
    }

    public void show() {
        // Refused while already shown or while the top bar is sliding; otherwise the bars are made
        // visible before the slide so the animation has something to draw.
        if (mIsShowing || mIsDoingAnimation) return;
        mRlytTop.setVisibility(VISIBLE);
        mRlytBottom.setVisibility(VISIBLE);
        mTopIn.setAnimationListener(mAnimationListener);
        mRlytTop.startAnimation(mTopIn);
        mRlytBottom.startAnimation(mBottomIn);
        mSbar.setEnabled(true);
        getTime();
        mIsShowing = true;
        // The refresh starts with the bars shown and the 4 s auto-hide is queued.
        startRefreshSeekBar();
        sendFadeOutMsg();
    }

    /**
     * 设置清晰度数据
     */
    public void setDefinitionData(String ultraUrl, String highUrl, String standardUrl, int definition) {
        // With no URL for any of the three levels, the definition button is hidden and disabled;
        // otherwise the panel gets the URLs and the label shows the current level.
        if (TextUtils.isEmpty(ultraUrl) && TextUtils.isEmpty(highUrl)
                && TextUtils.isEmpty(standardUrl)) {
            mTvDef.setEnabled(false);
            mTvDef.setVisibility(GONE);
        } else {
            mTvDef.setVisibility(VISIBLE);
            mTvDef.setEnabled(true);
            mDefView.setData(ultraUrl, highUrl, standardUrl, definition);
            setDefBtnText(definition);
        }
    }

    /**
     * The host is told the new level first; without a host listener the tap changes nothing, not
     * even the label.
     */
    private DefinitionView.OnDefinitionClickListener definitionClickListener =
            new DefinitionView.OnDefinitionClickListener() {
                @Override
                public void onDefClick(int definition) {
                    if (mMCOnClickListener == null) {
                        return;
                    }
                    mMCOnClickListener.onDefinitionChanged(definition);
                    setDefBtnText(definition);
                }
            };

    /**
     * 设置清晰度按钮文字
     */
    private void setDefBtnText(int definition) {
        // Codes 1, 2 and 3 map to the ultra, high and standard labels; any other value leaves the
        // current text unchanged.
        switch (definition) {
            case 1:
                mTvDef.setText(getContext().getString(R.string.definition_ultra_clear));
                break;
            case 2:
                mTvDef.setText(getContext().getString(R.string.definition_high));
                break;
            case 3:
                mTvDef.setText(getContext().getString(R.string.definition_standard));
                break;
        }
    }

    public void sendUpdataProgressMsg() {
        startRefreshSeekBar();
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        signalDelayedHandler.removeCallbacksAndMessages(null);
        if (mLectureView != null) {
            mLectureView.destroyWebView();
        }
    }

    /**
     * Removing any queued FADE_OUT before posting keeps a single pending hide, so the bars close 4
     * s after the most recent call.
     */
    private void sendFadeOutMsg() {
        if (signalDelayedHandler.hasMessages(FADE_OUT)) {
            signalDelayedHandler.removeMessages(FADE_OUT);
        }
        signalDelayedHandler.sendMessageDelayed(signalDelayedHandler.obtainMessage(FADE_OUT), DEFAULT_TIMEOUT);
    }

    private void setSeekBarProgress(long position) {
        if (mIsShowing) {
            // The cast applies to position before the division, e.g. 65432 ms → 65432 / 1000 = 65
            // s. Updates are skipped while the bars are hidden.
            mSbar.setProgress((int) position / 1000);
        }
    }

    public void setForceShowPosition(long forceShowPosition) {
        this.forceShowPosition = forceShowPosition;
    }

    public void setParagraphHomeworkListener(ParagraphHomeworkListener paragraphHomeworkListener) {
        this.paragraphHomeworkListener = paragraphHomeworkListener;
    }

    /**
     * Returns the position it displayed, or 0 when there is no player or a drag is in progress.
     * SHOW_PROGRESS uses the return value to time the next tick.
     */
    public long updateSeekBarProgress() {
        long position = 0;
        if (mPlayer == null || mIsSbarDragging)
            return position;
        if (mPlayer != null && mPlayer.isPlaying()) {
            position = mPlayer.getCurrentPosition();
        } else {
            // While paused, a forced position set by setForceShowPosition is shown instead of the
            // player's own.
            if (forceShowPosition == -1)
                position = mPlayer.getCurrentPosition();
            else
                position = forceShowPosition;
        }
        if (mSbar != null) {
            setSeekBarProgress(position);
        }
        mTvCurrentTime.setText(StringUtils.generateTime(position));

        // The total duration is re-read on every tick, so a duration that becomes known late still
        // reaches the label and the bar max.
        setTotalTime();
        return position;
    }

    @Override
    public boolean performClick() {
        // A single tap toggles the bars; returns true to mark the click handled.
        if (mIsShowing)
            hide();
        else
            show();
        return true;
    }

    @Override
    protected void performDoubleClick() {
        // A double tap toggles playback, then the base class handles the rest.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        super.performDoubleClick();
    }

    @Override
    protected long getCurrentProgress() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    @Override
    protected void onProgressChanged(long progress, boolean fromUser) {
        if (mPlayer == null) return;
        // The target is clamped into [0, duration], e.g. -500 → 0 and duration + 3000 → duration.
        progress = progress > mPlayer.getDuration() ? mPlayer.getDuration() : progress;
        progress = progress < 0 ? 0 : progress;
        if (mRlytCenter == null) return;
        mRlytCenter.showAdjustView();
        mRlytCenter.adjustProgress(progress, mPlayer.getDuration());
        // Only user gestures move the bar and seek; HIDE_CENTER_TIPS then clears the adjust view
        // 500 ms later.
        if (fromUser) {
            setSeekBarProgress(progress);
            seekTo(progress);
            onChangeCompleted();
        }
    }

    @Override
    protected void onVolumeChanged(float target) {
        if (mRlytCenter == null) return;
        // Converts the volume to a percentage, e.g. target 7 with max 15 gives round(46.67) = 47.
        // A result of 0 switches to the silence icon.
        int volume = Math.round(target / VolumeManager.getInstance(mContext).getMaxVolume() * 100.0f);
        if (volume == 0) {
            seekBarWindow.setIcon(R.drawable.icon_silence);
        } else {
            seekBarWindow.setIcon(R.drawable.icon_voice);
        }
        seekBarWindow.setTitle("音量");
        seekBarWindow.setProgress(volume);
        showSeekBarWindow();
    }

    @Override
    protected void onBrightnessChanged(float target) {
        if (mRlytCenter == null) return;
        // Brightness is taken on a 0–255 scale, e.g. 128 → round(50.2) = 50 percent.
        int brightness = Math.round(Math.round(target / 255.0f * 100));
        seekBarWindow.setIcon(R.drawable.icon_bright);
        seekBarWindow.setTitle("亮度");
        seekBarWindow.setProgress(brightness);
        showSeekBarWindow();
    }

    @Override
    protected void onChangeCompleted() {
        // The centre tips stay up 500 ms after a gesture ends before HIDE_CENTER_TIPS clears them.
        signalDelayedHandler.sendEmptyMessageDelayed(HIDE_CENTER_TIPS, 500);
    }

    @Override
    protected void seekTo(long progress) {
        if (mPlayer != null)
            mPlayer.seekTo(progress);
    }

    public void adjustProgress() {
        if (mSbar != null) {
            mSbar.setProgress(mSbar.getMax());
        }
    }

    /**
     * Turns a DOWNLOAD_* status into a two-part centre tip; a status without a case, such as
     * DOWNLOAD_ERROR, leaves the tips as they are.
     */
    private void setCenterDownload(int downStatus) {
        switch (downStatus) {
            case DOWNLOAD_ADD_NEW_DOWNLOAD:
                mRlytCenter.setDownloadTips("成功加入下载队列\n", getResources().getString(R.string.downlaod_tips2));
                break;
            case DOWNLOAD_IS_DOWNLOADING:
                mRlytCenter.setDownloadTips("视频正在下载中\n", getResources().getString(R.string.downlaod_tips1));
                break;
            case DOWNLOAD_DOWNLOADED:
                mRlytCenter.setDownloadTips("视频已下载完毕\n", getResources().getString(R.string.downlaod_tips2));
                break;
            case DOWNLOAD_TRYLEARN:
                mRlytCenter.setDownloadTips("无法进行下载\n", getResources().getString(R.string.trying_player_lesson_download_notice));
                break;
            case DOWNLOAD_PERMISSION_INSUFFICIENT:
                mRlytCenter.setDownloadTips("无法进行下载\n", getResources().getString(R.string.lesson_permission_insufficient_download_notice));
                break;
        }
    }

    /*
     CaidaoPlayer to show currentPlayer is loading && to remove HIDE_CENTER_TIPS
     */
    public void setVideoPlayerInitializing() {
        if (mRlytCenter == null) {
            return;
        }
        // A queued HIDE_CENTER_TIPS from an earlier gesture is removed so it cannot clear the
        // loading view that is about to appear.
        signalDelayedHandler.removeMessages(HIDE_CENTER_TIPS);
        mRlytCenter.showLoadingView();
        mRlytCenter.setInitializing();
    }

    //隐藏loading文字提示
    public void setVideoPlayerInitialized() {
        if (mRlytCenter == null) {
            return;
        }
        // Sent without delay, so the loading, download and adjust tips clear on the next loop
        // pass.
        signalDelayedHandler.sendEmptyMessage(HIDE_CENTER_TIPS);
    }

    public void setTipsLoading() {
        if (mRlytCenter == null) {
            return;
        }
        // Before the loading view appears, the other centre tips are cleared and any pending
        // HIDE_CENTER_TIPS is cancelled; the percentage starts at 0.
        mRlytCenter.hideAdjustView();
        mRlytCenter.hideDownloadTips();
        mRlytCenter.hideNoNetView();
        signalDelayedHandler.removeMessages(HIDE_CENTER_TIPS);
        mRlytCenter.showLoadingView();
        mRlytCenter.setLoading(0);
    }

    public interface LectureCallback {
        String getLectureContent();

        void onLoadLecture();
    }

    private LectureCallback lectureCallback = null;

    /**
     * 显示讲义
     */
    public void showLectureView() {
        // Needs a lecture callback. Content that is still null for a streamed video gives a
        // "loading" toast, and empty content gives a "no lecture" toast. Otherwise the lecture
        // loads, slides in and the video pauses.
        if (lectureCallback == null) {
            return;
        }
        if (lectureCallback.getLectureContent() == null && !mPlayer.isLocalVideo()) {
            ToastUtils.showToast(getContext(), "亲，讲义正在加载中，请稍候");
        } else if (TextUtils.isEmpty(lectureCallback.getLectureContent())) {
            ToastUtils.showToast(getContext(), "亲，本视频暂无讲义哦");
        } else if (mLectureView.getVisibility() != VISIBLE) {
            isShowingLectureView = true;
            lectureCallback.onLoadLecture();
            mTvWatchDocu.setText("看视频");
            mLeftIn.start();
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                updatePausePlay(false);
            }
        }
    }

    /**
     * 隐藏讲义
     */
    public void hideLectureView() {
        // Only acts when the panel is visible. The slide-out takes 1000 ms, and playback restarts
        // 500 ms after it begins if the player is still paused then.
        if (mLectureView.getVisibility() == VISIBLE) {
            isShowingLectureView = false;
            mTvWatchDocu.setText("看讲义");
            mLeftOut.start();
            sendFadeOutMsg();
            mLectureView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer != null && !mPlayer.isPlaying()) {
                        mPlayer.start();
                        updatePausePlay(true);
                    }
                }
            }, DEFAULT_ANIM_DURATION);
        }
    }

    public boolean isShowingLectureView() {
        return isShowingLectureView;
    }

    @Override
    public void onPrepared(IVideoPlayer vp) {
        // Resets the bar for the new media and shows the play or pause icon from the player's
        // actual state; the refresh loop starts only if playback already runs with the bars shown.
        setTotalTime();
        mSbar.setProgress(0);
        updatePausePlay(vp.isPlaying());
        if (vp.isPlaying() && mIsShowing) startRefreshSeekBar();
        if (revise_play_speed != null) {
            // Only the speed label returns to 1.0X here; the selected speed button is left as it
            // was.
            revise_play_speed.setText("1.0X");
        }
    }

    @Override
    public void onBufferingUpdate(IVideoPlayer mp, int percent) {
        if (mRlytCenter == null) {
            return;
        }
        // Passes the buffering percentage straight to the loading view.
        mRlytCenter.setLoading(percent);
    }

    @Override
    public void onBufferStart() {
        setTipsLoading();
    }

    @Override
    public void onBufferEnd() {
        if (mRlytCenter == null) {
            return;
        }
        // When buffering ends, the loading view is hidden and the refresh loop restarts.
        mRlytCenter.hideLoadingView();

        startRefreshSeekBar();
    }

    private void startRefreshSeekBar() {
        // Posts a SHOW_PROGRESS tick; the handler re-posts it, which keeps the loop running.
        signalDelayedHandler.sendSignalMessage(signalDelayedHandler.obtainMessage(SHOW_PROGRESS));
    }

    public ControllerTipsView getTipsView() {
        return mRlytCenter;
    }

    public void setLectureCallback(LectureCallback callback) {
        lectureCallback = callback;
    }

    /**
     * Runs all delayed work of the controller on one handler; it is created in initView and
     * cleared in onDestroy.
     */
    private class SignalDelayedHandler extends SignalHandler<MediaController> {

        public SignalDelayedHandler(MediaController view) {
            super(view);
        }

        @Override
        protected void handleMessage(MediaController view, Message msg) {
            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case HIDE_CENTER_TIPS:
                    // Does nothing when the tips view is missing or already hidden.
                    if (mRlytCenter == null || !mRlytCenter.isShowing())
                        break;
                    mRlytCenter.hideLoadingView();
                    mRlytCenter.hideDownloadTips();
                    mRlytCenter.hideAdjustView();
                    break;
                case SHOW_PROGRESS:
                    // After onDestroy the tick stops here and is not re-posted, which ends the
                    // loop.
                    if (destroyed) {
                        return;
                    }
                    if (paragraphHomeworkListener != null)
                        paragraphHomeworkListener.judeShowParagraphHomework();
                    // 100 is the fallback used to time the next tick when no update runs (bars
                    // hidden or dragging), giving a 900 ms delay.
                    pos = 100;
                    if (mIsShowing && !mIsSbarDragging) {
                        pos = updateSeekBarProgress();
                    }
                    // The delay aims at the next whole second but stays within 800–1000 ms, e.g.
                    // pos 65050 → 950, pos 65432 → 568 raised to 800, pos 65000 → 1000.
                    sendSignalMessageDelayed(obtainMessage(SHOW_PROGRESS), Math.min(Math.max(800, 1000 - pos % 1000), 1000));
                    break;
                case Dismiss_SeekBar_Window:
                    dismissSeekBarWindow();
                    break;
                case DISMISS_HOMEWORK_TIPS_WINDOW:
                    dismissHomeworkTipsView();
                    break;
                case DISMISS_VIDEO_PAUSE_TIPS_VIEW:
                    dismissVideoPauseTipsView();
                    break;
                case DUPLICATE_UPLOAD_VIDEO_LOG:
                    // The upload repeats every five minutes only while a host listener is set and
                    // the network is up; otherwise the chain stops until startUploadVideoHandler
                    // queues it again.
                    if (mMCOnClickListener != null && NetworkUtils.isNetworkConnected(mContext)) {
                        mMCOnClickListener.onUploadByIntervalHandler();
                        signalDelayedHandler.sendSignalMessageDelayed(signalDelayedHandler.obtainMessage(DUPLICATE_UPLOAD_VIDEO_LOG),
                                DUPLICATE_UPLOAD_TIME_INTERVAL);
                    }
                    break;
            }
        }
    }

    /**
     * rateSelect and rateSelectText are parallel arrays; index 1 (1.0) is the default, and speed
     * button N uses index N − 1.
     */
    public static float[] rateSelect = new float[]{0.8f, 1.0f, 1.2f, 1.3f, 1.5f, 2.0f};
    public static String[] rateSelectText = new String[]{"0.8X", "1.0X", "1.2X", "1.3X", "1.5X", "2.0X"};
    private Button play_speed_1;
    private Button play_speed_2;
    private Button play_speed_3;
    private Button play_speed_4;
    private Button play_speed_5;
    private Button play_speed_6;

    private Button currentRateButton;
    private Button revise_play_speed;
    private View space_line;
    private View play_speed_view;
    private TextView feedback_btn;

    private View.OnClickListener playSpeedSelectListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Moves the highlight from the previous speed button to the tapped one and remembers
            // it for reset.
            currentRateButton.setSelected(false);
            view.setSelected(true);
            currentRateButton = (Button) view;
            int id = view.getId();

            // An id that matches no speed button falls back to 1.0X.
            float rate = rateSelect[1];
            String text = rateSelectText[1];
            if (id == R.id.play_speed_1) {
                rate = rateSelect[0];
                text = rateSelectText[0];
            } else if (id == R.id.play_speed_2) {
                rate = rateSelect[1];
                text = rateSelectText[1];
            } else if (id == R.id.play_speed_3) {
                rate = rateSelect[2];
                text = rateSelectText[2];
            } else if (id == R.id.play_speed_4) {
                rate = rateSelect[3];
                text = rateSelectText[3];
            } else if (id == R.id.play_speed_5) {
                rate = rateSelect[4];
                text = rateSelectText[4];
            } else if (id == R.id.play_speed_6) {
                rate = rateSelect[5];
                text = rateSelectText[5];
            }
            // The player's speed changes and the speed button shows the chosen label.
            mPlayer.changePlaySpeed(rate);
            revise_play_speed.setText(text);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    private View.OnClickListener selectPlayPeedClick = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // The auto-hide is restarted first; the speed button's selected state doubles as the
            // open flag for the picker.
            sendFadeOutMsg();
            if (revise_play_speed.isSelected()) {
                hideSelectPlaySpeedView();
            } else {
                showSelectPlaySpeedView();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    private void showSelectPlaySpeedView() {
        revise_play_speed.setSelected(true);
        this.play_speed_view.setVisibility(VISIBLE);
        this.space_line.setVisibility(VISIBLE);
        // The seek bar becomes INVISIBLE, not GONE, so it keeps its space while the speed picker
        // is open.
        mSbar.setVisibility(INVISIBLE);
    }

    private void hideSelectPlaySpeedView() {
        revise_play_speed.setSelected(false);
        this.play_speed_view.setVisibility(GONE);
        this.space_line.setVisibility(GONE);
        mSbar.setVisibility(VISIBLE);
    }

    public void setChangePlaySpeedAvailable(boolean status) {
        if (revise_play_speed != null) {
            if (status) {
                showRevisePlaySpeedButton();
            } else {
                hideRevisePlaySpeedButton();
            }

        }
    }

    public void showDownloadIcon(boolean status) {
    }

    private void showRevisePlaySpeedButton() {
        revise_play_speed.setVisibility(VISIBLE);
        revise_play_speed.setSelected(false);
    }

    /**
     * Hiding the speed button also closes an open picker and brings the seek bar back.
     */
    private void hideRevisePlaySpeedButton() {
        revise_play_speed.setVisibility(GONE);
        hideSelectPlaySpeedView();
    }

    private void dismissSeekBarWindow() {
        // The popup is dismissed only while this view is attached to a window.
        if (getWindowToken() != null) {
            seekBarWindow.dismiss();
        }
    }

    private void showSeekBarWindow() {
        seekBarWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
        // Each adjustment replaces the queued dismissal, so the window closes one second after
        // the last one.
        signalDelayedHandler.removeMessages(Dismiss_SeekBar_Window);
        signalDelayedHandler.sendSignalMessageDelayed(signalDelayedHandler.obtainMessage(Dismiss_SeekBar_Window), 1000);
    }

    public void showHomeworkTipsView(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        // The popup is centred above the anchor with a 12 dp gap, e.g. anchor left 500 and width
        // 40 with popup width 200 gives x = 500 − (100 − 20) = 420.
        int w = rect.right - rect.left;
        int h = rect.bottom - rect.top;
        homeworkTipsWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT,
                rect.left - (homeworkTipsWindow.getWidth() / 2 - w / 2),
                rect.top - (homeworkTipsWindow.getHeight() + DensityUtils.dp2px(getContext(), 12.0f)));
        // The popup closes by itself 2 s after it is shown.
        signalDelayedHandler.sendSignalMessageDelayed(signalDelayedHandler.obtainMessage(DISMISS_HOMEWORK_TIPS_WINDOW), 2000);
    }

    public void dismissHomeworkTipsView() {
        if (getWindowToken() != null) {
            homeworkTipsWindow.dismiss();
        }
    }

    public void startUploadVideoHandler() {
        // A new upload chain is queued only when none is pending and the network is up, so
        // repeated calls do not stack chains.
        if (signalDelayedHandler != null
                && !signalDelayedHandler.hasMessages(DUPLICATE_UPLOAD_VIDEO_LOG)
                && NetworkUtils.isNetworkConnected(mContext)) {
            signalDelayedHandler.sendSignalMessageDelayed(signalDelayedHandler.obtainMessage(DUPLICATE_UPLOAD_VIDEO_LOG), DUPLICATE_UPLOAD_TIME_INTERVAL);
        }
    }

    public FrameLayout getVideoTipsView() {
        return video_tips_view;
    }

    /**
     * 按时间点在进度条上方画出所有作业点
     */
    public void showParagraphHomeworkPoints(List<Paragraph> homeworkList, final long duration) {
        // Markers are only drawn for a positive duration. Old markers are removed before the list
        // is redrawn.
        if (duration <= 0) return;
        int viewWidth = getResources().getDimensionPixelSize(R.dimen.homework_point_view_height);
        homework_point_view.removeAllViews();
        for (int i = 0; i < homeworkList.size(); i++) {
            final Paragraph homework = homeworkList.get(i);
            RelativeLayout rlyt = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_homework_point_view, null);
            /* 设置左边margin */
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlyt.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.homework_point_view_width),
                        getResources().getDimensionPixelSize(R.dimen.homework_point_view_height));
            }
            // Places the marker in proportion to its point (scaled ×1000 to milliseconds), e.g.
            // width 1080, point 30, duration 600000 → 54 px, minus half of viewWidth.
            layoutParams.leftMargin = (int) ((float) (screenWidth * homework.point * 1000L) / duration - viewWidth / 2);

            rlyt.setLayoutParams(layoutParams);
            final ImageView image = rlyt.findViewById(R.id.image);
            homework_point_view.addView(rlyt);
            // Each marker carries its Paragraph as a tag. A tap copies it onto the popup's content
            // view, where onHomeWorkPointsClickListener reads it back.
            rlyt.setTag(homework);
            rlyt.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    final Paragraph homework = (Paragraph) view.getTag();
                    homeworkTipsWindow.getContentView().setTag(homework);
                    showHomeworkTipsView(image);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    private View.OnClickListener onHomeWorkPointsClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Reads the Paragraph stored by the marker tap, tells the host, then closes the popup.
            final Paragraph homework = (Paragraph) homeworkTipsWindow.getContentView().getTag();
            if (paragraphHomeworkListener != null) {
                paragraphHomeworkListener.onClickParhgraphHomework(homework);
            }
            dismissHomeworkTipsView();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    public void clearParagrapHomeworPoints() {
        homework_point_view.removeAllViews();
    }

    public interface VideoPauseTipsViewEvent {
        void onEnterVideoTipsViewDismiss();

        void onEnterHomeworkTipsviewDismiss();

        void onNextVideoTipsViewDismiss();
    }

    public void setVideoPauseTipsViewEvent(VideoPauseTipsViewEvent videoPauseTipsViewEvent) {
        mVideoPauseTipsViewEvent = videoPauseTipsViewEvent;
    }

    public void showEnterVideoTipsView(String content, String btnContent) {
        // Type 1 picks the video-entry callback when the window is dismissed; the homework and
        // next-video methods below use types 2 and 3.
        mVideoPauseTipsWindow.setType(1);
        mVideoPauseTipsWindow.setTipsText(content);
        mVideoPauseTipsWindow.setEnterTipsText(btnContent);
        showVideoPauseView();
    }

    public void showEnterHomeworkTipsView(String content, String btnContent) {
        mVideoPauseTipsWindow.setType(2);
        mVideoPauseTipsWindow.setTipsText(content);
        mVideoPauseTipsWindow.setEnterTipsText(btnContent);
        showVideoPauseView();
    }

    public void showNextVideoTipsView(String content, String btnContent) {
        mVideoPauseTipsWindow.setType(3);
        mVideoPauseTipsWindow.setTipsText(content);
        mVideoPauseTipsWindow.setEnterTipsText(btnContent);
        showVideoPauseView();
    }

    private void showVideoPauseView() {
        // Shown only while attached to a window, and dismissed automatically after 2 s, which also
        // fires the dismiss callback for its type.
        if (getWindowToken() != null) {
            mVideoPauseTipsWindow.show(mRootView, Gravity.NO_GRAVITY);
            signalDelayedHandler.sendSignalMessageDelayed(signalDelayedHandler.obtainMessage(DISMISS_VIDEO_PAUSE_TIPS_VIEW), 2000);
        }
    }

    public void dismissVideoPauseTipsView() {
        mVideoPauseTipsWindow.dismiss();
    }
}
