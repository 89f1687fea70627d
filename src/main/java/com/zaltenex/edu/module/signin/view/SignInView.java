/*
 * Shows the sign-in prompt as a dialog with a countdown ring and reports results as toasts. The
 * dialog is built on the first show call from the presenter and reused after that. Its buttons
 * call back into the presenter: close calls disable and confirm calls signIn. While the dialog is
 * up, a main-looper Handler redraws the progress about every 16 ms until the end time passes, and
 * onStop cancels the pending redraw. destroy detaches from the presenter, then dismisses and
 * releases the dialog.
 */
package com.zaltenex.edu.module.signin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.R;
import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.common.widget.FineDialog;
import com.zaltenex.ghost.utils.DensityUtils;
import com.zaltenex.ghost.widget.CircleProgressBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 现实签到视图
 */
public class SignInView implements SignInContract.View {

    private Context context;
    private GroupManager group;

    private SignInContract.Presenter presenter;
    private SignInDialog dialog;

    public SignInView(Context context, GroupManager group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public void setPresenter(SignInContract.Presenter presenter) {
        this.presenter = presenter;
        // Attaching here is what lets the presenter call show and onSignInResp on this view.
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        presenter.detachView();

        if (dialog != null) {
            dialog.dismiss();
            dialog.release();
            dialog = null;
        }
    }

    @Override
    public void show(long startTime, long endTime) {
        // The dialog is created once, so a later activity only resets its countdown.
        if (dialog == null) {
            dialog = new SignInDialog(context, group);
        }
        dialog.showCountdown(startTime, endTime);
    }

    @Override
    public void onSignInResp(boolean result) {
        EduLog.logDebug("SignInView", "onSignInResp " + result);
        if (dialog != null) {
            dialog.showResult(result);
        }
    }

    public class SignInDialog extends FineDialog {

        private View confirmButton;
        private CircleProgressBar progressBar;
        private long startTime;
        private long endTime;

        public SignInDialog(@NonNull Context context, GroupManager group) {
            super(context);
            setGroup(group);
            setGroupPriority(10000);
            initWindowStyle();
            setDimEnabled(true);
            initSize();
            setGravity(Gravity.CENTER);

            // Back and outside touches do not close it; the code here dismisses it on close, on a
            // successful result, or when the countdown passes its end.
            setCancelable(false);
            setContentView(R.layout.lc_dlg_sign_in);

            View closeButton = findViewById(R.id.lc_sign_in_close);
            closeButton.setClickable(true);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dismiss();
                    presenter.disable();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            confirmButton = findViewById(R.id.lc_sign_in_sign);
            confirmButton.setClickable(true);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Disabled until a result arrives, so repeated taps send one request;
                    // showResult re-enables it on failure and showCountdown does so on each show.
                    confirmButton.setEnabled(false);
                    presenter.signIn();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            progressBar = (CircleProgressBar) findViewById(R.id.lc_sign_in_countdown);
            progressBar.setType(200);
            progressBar.setArcColor(0x4ab54a);
            progressBar.setArcStrokeWidth(DensityUtils.dip2px(getContext(), 3.f));
            progressBar.setDotColor(0x4ab54a);
            progressBar.setDotRadius(DensityUtils.dip2px(getContext(), 2.5f));
            progressBar.setMax(1000);
        }

        public void showCountdown(long startTime, long endTime) {
            show();
            confirmButton.setEnabled(true);
            // The window is reset only when it changes. The timer is restarted on every show,
            // since onStop stops it.
            if (this.startTime != startTime || this.endTime != endTime) {
                this.startTime = startTime;
                this.endTime = endTime;
                // For a start of 10000 and an end of 70000 the max becomes 60000, so a progress of
                // 30000 fills half the ring.
                progressBar.setMax((int) (this.endTime - this.startTime));
            }
            // Removing any pending tick first keeps a single update loop, even when show is called
            // while the dialog is already counting down.
            stopTimer();
            updateProgress();
        }

        public void showResult(boolean result) {
            Toast toast;
            if (result) {
                toast = Toast.makeText(SignInView.this.context, "", Toast.LENGTH_LONG);
                toast.setText("签到成功");
                // Success closes the dialog; failure keeps it open with the confirm button usable
                // again.
                dismiss();
            } else {
                toast = Toast.makeText(SignInView.this.context, "", Toast.LENGTH_LONG);
                toast.setText("签到失败");
                confirmButton.setEnabled(true);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        private void updateProgress() {
            long now = System.currentTimeMillis();
            progressBar.setProgress((int) (now - startTime));
            if (now > endTime) {
                dismiss();
                // 倒计时结束，不再继续刷新
                return;
            }
            // Queues the next tick about 16 ms later; handleMessage calls back here, which forms
            // the loop that stopTimer breaks.
            handler.sendEmptyMessageDelayed(0x406, 16);
        }

        private void stopTimer() {
            handler.removeMessages(0x406);
        }

        /**
         * Bound to the main looper, so ticks update the progress bar on the UI thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                updateProgress();
            }
        };

        @Override
        protected void onStop() {
            super.onStop();
            // Without this, ticks would keep being queued after the dialog stops.
            stopTimer();
        }
    }
}
