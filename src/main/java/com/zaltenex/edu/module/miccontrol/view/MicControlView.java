/*
 * Shows a countdown popup inside a GroupDialog that is managed by the shared GroupManager. The
 * presenter drives showCountdown and hideCountdown. The dialog and its CountdownView are built on
 * the first show and reused after that. When the countdown runs out, the callback hides the popup
 * and posts CountdownDismissEvent(true) so that other subscribers can react.
 */
package com.zaltenex.edu.module.miccontrol.view;

import android.content.Context;
import android.view.Gravity;

import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.common.group.GroupDialog;
import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.common.widget.CommonPopupView;
import com.zaltenex.edu.module.miccontrol.event.CountdownDismissEvent;
import com.zaltenex.edu.module.miccontrol.widget.CountdownView;

import de.greenrobot.event.EventBus;

public class MicControlView implements MicControlContract.View {
    private Context context;
    private GroupManager group;
    private GroupDialog dialog;
    private CountdownView countdownView;
    private MicControlContract.Presenter presenter;

    public MicControlView(Context context, GroupManager group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public void setPresenter(MicControlContract.Presenter presenter) {
        this.presenter = presenter;
        // Because attaching happens here, setPresenter must be called before destroy, which calls
        // detachView on this presenter.
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        presenter.detachView();
        // Also stops the CountdownView's handler loop, so no frame messages keep running after
        // teardown.
        hideCountdown();
    }

    @Override
    public void showCountdown() {
        if (dialog == null) {
            dialog = new GroupDialog(context);
            dialog.attachManager(group);
            // Priority 800 within the GroupManager, compared with 100 for NoticeView's notice
            // dialog.
            dialog.setGroupPriority(800);
            dialog.setOutsideCancelable(false);
            dialog.setInterceptBackPress(false);
            dialog.disableSupportDialog();
            dialog.disableDim();
            dialog.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            dialog.setTopMargin(LayoutMetrics.thirdTop);
            countdownView = new CountdownView(context);
            countdownView.setCallback(new CommonPopupView.Callback() {
                @Override
                public void onDismissPopup() {
                    // Hides first, so the dialog is dismissed and the frame loop is stopped before
                    // subscribers receive the dismiss event.
                    hideCountdown();
                    EventBus.getDefault().post(new CountdownDismissEvent(true));
                }

                @Override
                public void onCancelClick() {
                }

                @Override
                public void onConfirmClick() {
                }
            });
            dialog.setContentView(countdownView);
        }
        dialog.show();
        // start resets the start time, so every show restarts the count from the top.
        countdownView.start();
    }

    @Override
    public void hideCountdown() {
        if (dialog != null) {
            dialog.dismiss();
            // countdownView is never null here, because it is created in the same block as dialog.
            countdownView.stop();
        }
    }
}
