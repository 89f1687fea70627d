/*
 * Runs a paced progress bar while a course schedule is being built, then turns it into a success
 * screen or a retry screen. onStart resets the views and starts a chain of handler messages, each
 * adding one percent every 150 ms. It also arms a 30-second timeout that reports failure. The
 * chain pauses at 80% until markScheduleReady sets scheduleFinished, then runs on to 100%, where
 * onScheduleSuccess clears all pending messages. tryAgainListener hears each outcome and the
 * user's choice from the bottom button, whose label and selected state tell onViewClicked whether
 * to retry or go study.
 */
package com.zaltenex.newclass.cspro.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.utils.DensityUtils;

import java.lang.ref.WeakReference;

/**
 * @description: 智能排课过程提醒
 */
public class CSProCourseScheduleDialog extends Dialog {
    /**
     * Created with the dialog; it holds the dialog only weakly and posts to the main looper, so
     * ticks and the timeout run on the UI thread.
     */
    private Handler handler = new ScheduleProgressHandler(this);
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_progress)
    TextView mTvProgress;
    @BindView(R.id.tv_category_and_status)
    TextView mTvCategoryAndStatus;
    @BindView(R.id.tv_learn)
    TextView mTvLearn;
    @BindView(R.id.ll_container)
    LinearLayout mLlContainer;
    @BindView(R.id.iv_close)
    ImageView mIvClose;

    /**
     * Set by markScheduleReady and cleared by resetProgress on each start, so readiness signalled
     * before the dialog starts is lost.
     */
    private boolean scheduleFinished;
    /**
     * Counts failures that were shown on screen; the first failure gives the retry screen, and any
     * later one only calls onFailedAgain.
     */
    private int failCount;

    onTryAgainClickListener tryAgainListener;

    public CSProCourseScheduleDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_course_schedule);

        // The back key and outside taps cannot close the dialog; only the close icon or the bottom
        // button dismiss it.
        setCancelable(false);

        ButterKnife.bind(this);

        mTvLearn.setSelected(false);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        // Sets the window width to the screen width in pixels.
        attributes.width = DensityUtils.getScreenWidth(getContext());
        dialogWindow.setAttributes(attributes);

    }

    @Override
    protected void onStart() {
        super.onStart();
        resetProgress();
        sendUpdateMessage();
        if (handler != null) {
            // Timeout: if the schedule is not marked ready within 30 seconds, the failure path
            // runs; success removes this runnable along with the ticks.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onScheduleFailed();
                }
            }, 30000);
        }
    }

    /**
     * Posts one empty message after 150 ms; handleMessage turns it into one advanceProgress step,
     * which decides whether to post the next.
     */
    public void sendUpdateMessage() {
        if (handler != null) {
            //150 * 100 = 15s
            handler.sendMessageDelayed(Message.obtain(), 150);
        }
    }
    public void markScheduleReady() {
        scheduleFinished = true;
        // At 80% or more the tick chain has already stopped, so it is restarted here; below 80 the
        // running chain sees the flag and keeps going.
        if (mProgressBar.getProgress() >= 80) {
            sendUpdateMessage();
        }
    }

    // 智能排课成功
    public void onScheduleSuccess() {
        if (tryAgainListener != null)  {
            tryAgainListener.onCourseScheduleSuccess();
        }
        if (handler != null) {
            // Removes both the pending tick and the 30-second timeout runnable, so neither fires
            // after success.
            handler.removeCallbacksAndMessages(null);
        }
        mProgressBar.setProgress(100);
        mTvStatus.setText("智能排课完成");
        mTvCategoryAndStatus.setText("排课成功！");
        mTvProgress.setText("100%");
        mTvLearn.setText("立即学习");
        mTvLearn.setSelected(true);
    }
    // 智能排课失败
    public void onScheduleFailed() {
        // 保护逻辑，防止排课已经成功，但智能排课弹框30秒后依然弹出。
        if (scheduleFinished) {
            return;
        }
        scheduleFinished = false;
        /*已经结束倒计时，处理结果*/
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (tryAgainListener != null) {
            // On a repeat failure only onFailedAgain runs; the screen is not switched and
            // failCount is not raised.
            if (failCount >= 1) {
                // 再次排课失败
                tryAgainListener.onFailedAgain();
                return;
            } else {
                // 第一次排课失败
                tryAgainListener.onCourseScheduleFailed();
            }
        }
        // Switches to the retry screen: close icon shown, progress hidden, and the button selected
        // with the retry label that onViewClicked matches.
        mIvClose.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTvProgress.setVisibility(View.GONE);
        mTvCategoryAndStatus.setVisibility(View.GONE);
        mTvStatus.setText("排课失败");
        mTvLearn.setText("立即重试");
        mTvLearn.setSelected(true);
        failCount++;
    }

    private void resetProgress() {
        scheduleFinished = false;
        mIvClose.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTvProgress.setVisibility(View.VISIBLE);
        mTvCategoryAndStatus.setVisibility(View.VISIBLE);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mTvCategoryAndStatus.setText("备考科目载入");
        mTvStatus.setText("智能排课进行中");
        mTvLearn.setText("立即学习");
        mTvLearn.setSelected(false);
    }

    @OnClick({R.id.tv_learn, R.id.iv_close})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.iv_close) {
            dismiss();

        } else if (i == R.id.tv_learn) {
            // The button stays unselected while progress runs, so taps during that time are
            // ignored.
            if (!mTvLearn.isSelected()) {
                return;
            }
            // The label text decides the action, so it must match the string set in
            // onScheduleFailed exactly.
            if ("立即重试".equals(mTvLearn.getText().toString())) {
                dismiss();
                if (tryAgainListener != null) {
                    tryAgainListener.onClickTryAgain();
                }
            } else {
                if (tryAgainListener != null) {
                    tryAgainListener.onGotoStudy();
                }
                dismiss();
            }
        }
    }

    public void setOnTryAgainClickListener(onTryAgainClickListener l) {
        tryAgainListener = l;
    }

    /**
     * 用于刷新倒计时的Handler
     */
    static class ScheduleProgressHandler extends Handler {
        private final WeakReference<CSProCourseScheduleDialog> dialogRef;

        public ScheduleProgressHandler(final CSProCourseScheduleDialog view) {
            super(Looper.getMainLooper());
            dialogRef = new WeakReference<>(view);

        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message if the dialog has already been collected.
            if (dialogRef != null) {
                CSProCourseScheduleDialog dialog = dialogRef.get();
                if (dialog == null) {
                    return;
                }
            }
            dialogRef.get().advanceProgress();
        }
    }

    private void advanceProgress() {
        int progress = mProgressBar.getProgress();
        if (progress <= 100) {
            progress++;
            mProgressBar.setProgress(progress);
            mTvProgress.setText(progress + "%");
            mTvStatus.setText("智能排课进行中");
        }
        // The stage label changes at 20, 40, 60 and 80 percent.
        if (progress == 20) {
            mTvCategoryAndStatus.setText("学习时长录入");
        } else if (progress == 40) {
            mTvCategoryAndStatus.setText("学习路径规划");
        } else if (progress == 60) {
            mTvCategoryAndStatus.setText("学习资料规划");
        } else if (progress == 80) {
            mTvCategoryAndStatus.setText("题库数据加载");
        }
        // If not ready, the chain stops once the bar reaches 80. If ready, each tick posts the
        // next one until 100. For example, the first 80 ticks take 12 s and the last 20 take 3 s
        // more.
        if (scheduleFinished) {
            sendUpdateMessage();
        } else {
            // 排课未完成，进度达到80%后停止，等待排课完成信号
            if (mProgressBar.getProgress() < 80) {
                sendUpdateMessage();
            }
        }
        // At 100, onScheduleSuccess clears all queued messages, including the one just posted
        // above.
        if (progress == 100) {
            // 排课成功
            onScheduleSuccess();
        }
    }

    /**
     * onCourseScheduleSuccess and onCourseScheduleFailed report the outcome, and onFailedAgain
     * reports a repeat failure. onClickTryAgain and onGotoStudy report the button choice.
     */
    public interface onTryAgainClickListener {
        void onClickTryAgain();

        void onGotoStudy();

        void onCourseScheduleSuccess();

        void onCourseScheduleFailed();

        void onFailedAgain();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
