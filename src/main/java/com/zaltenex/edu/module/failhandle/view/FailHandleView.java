/*
 * Presents modal prompts for chat and class failures and turns button presses into EventBus
 * events: ResendRequest, ClassEndEvent, ClassStateEvent or RetryClassEvent. bindPresenter both
 * stores the presenter and attaches this view to it. destroy detaches the view again, so
 * bindPresenter must run before destroy. Each prompt other than the disconnect one builds a new
 * dialog, so several prompts can be on screen at once; only the disconnect prompt is reused.
 */
package com.zaltenex.edu.module.failhandle.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import com.zaltenex.edu.R;
import com.zaltenex.edu.component.message.event.ResendEvent;
import com.zaltenex.edu.component.message.event.ResendRequest;
import com.zaltenex.edu.module.activity.message.ClassEndEvent;
import com.zaltenex.edu.module.activity.message.ClassStateEvent;
import com.zaltenex.edu.module.activity.message.RetryClassEvent;
import com.zaltenex.ghost.widget.dialog.CommonDialogView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

/**
 * Each dialog is built on demand from the context. The disconnect dialog is kept in a field and
 * the others in a list, so destroy can dismiss them all.
 */
public class FailHandleView implements FailHandleContract.View {
    protected FailHandleContract.Presenter presenter;

    private Context context;
    /**
     * Disconnect prompt, built on first use and kept in this field rather than added to dialogs.
     */
    private Dialog dialog;
    /**
     * Every dialog from newDialog since the last destroy, including ones the user has already
     * closed.
     */
    private final List<Dialog> dialogs = new ArrayList<>();

    private Dialog newDialog() {
        // All prompts share the full-screen dim dialog style.
        Dialog d = new Dialog(context, R.style.lc_dialog_fullscreen_dim);
        dialogs.add(d);
        return d;
    }

    public FailHandleView(Context context) {
        this.context = context;
    }

    @Override
    public void setPresenter(FailHandleContract.Presenter presenter) {
        bindPresenter((FailHandleContract.Presenter) presenter);
    }

    public void bindPresenter(FailHandleContract.Presenter presenter) {
        this.presenter = presenter;
        // Once this returns the view is attached, and the presenter may call the show methods.
        presenter.attachView(this);
    }

    @Override
    public void destroy() {
        // The disconnect prompt is dismissed unconditionally, while listed dialogs are dismissed
        // only if they are still showing.
        if (dialog != null) {
            dialog.dismiss();
        }
        for (Dialog d : dialogs) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        // Clearing drops the references to listed dialogs; the disconnect dialog field stays set.
        dialogs.clear();
        presenter.detachView();
    }

    @Override
    public void showReSendMessage(final ResendEvent event) {
        // Only this prompt is cancelable. Its negative button has no listener, and its positive
        // button posts a ResendRequest wrapping the original event.
        new CommonDialogView.Builder(newDialog())
                .setLayout(R.layout.lc_dlg_common_5)
                .setMessage("重新发送消息？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new ResendRequest(event));
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setCancelable(true)
                .show();
    }

    @Override
    public void showMessageTip(String message) {
        // Informational prompt: its single button posts no event and only records the click.
        new CommonDialogView.Builder(newDialog())
                .setLayout(R.layout.lc_dlg_common_5)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void showMessageFail(String message, final boolean isShowExit) {
        // Without the exit option, the single positive button posts ClassEndEvent. With it, the
        // positive button posts the same ClassStateEvent as the re-enter and disconnect prompts,
        // and the negative button posts ClassEndEvent.
        if (!isShowExit) {
            new CommonDialogView.Builder(newDialog())
                    .setLayout(R.layout.lc_dlg_common_5)
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            EventBus.getDefault().post(new ClassEndEvent());
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            new CommonDialogView.Builder(newDialog())
                    .setLayout(R.layout.lc_dlg_common_5)
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            EventBus.getDefault().post(new ClassStateEvent(false, 0L, 0L));
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            EventBus.getDefault().post(new ClassEndEvent());
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void showMessageRetry(String message, final int classId) {
        // classId is captured by the positive listener and sent in RetryClassEvent; the negative
        // button posts nothing.
        new CommonDialogView.Builder(newDialog())
                .setLayout(R.layout.lc_dlg_common_5)
                .setMessage(message)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new RetryClassEvent(classId));
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void showMessageReenter(String message) {
        // Single positive button that posts the ClassStateEvent shared with the disconnect prompt.
        new CommonDialogView.Builder(newDialog())
                .setLayout(R.layout.lc_dlg_common_5)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new ClassStateEvent(false, 0L, 0L));
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onNetworkDisconnected() {
        // Built once with create() instead of show() and outside newDialog, so repeated disconnect
        // notices reuse this dialog.
        if (dialog == null) {
            dialog = new CommonDialogView.Builder(new Dialog(context, R.style.lc_dialog_fullscreen_dim))
                    .setLayout(R.layout.lc_dlg_common_5)
                    .setMessage("当前网络不稳定，连接已断开。是否尝试重新进入直播？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            EventBus.getDefault().post(new ClassStateEvent(false, 0L, 0L));
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            EventBus.getDefault().post(new ClassEndEvent());
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .setCancelable(false)
                    .create();
        }
        // Shown only if it is not already on screen, so several disconnect notices in a row leave
        // a single prompt.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
