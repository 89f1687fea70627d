/*
 * Shows the prompt that asks a student to switch to landscape when whiteboard permission is
 * granted, and binds itself to a presenter. The dialog is built once, on first show, and reused.
 * Choosing yes posts a landscape orientation request on EventBus; choosing no does nothing itself.
 * destroy detaches the presenter, then dismisses and releases the dialog.
 */
package com.zaltenex.edu.module.whiteboardcontrol.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.zaltenex.edu.R;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.common.group.GroupDialog;
import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.component.tabs.wrapper.ModelWrapper;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.widget.dialog.CommonDialogView;

import de.greenrobot.event.EventBus;

public class WhiteboardControlView implements WhiteboardControlContract.View {
    private Context context;
    private WhiteboardControlContract.Presenter presenter;
    private GroupDialog groupDialog;
    private GroupManager groupConfig;

    @Override
    public void setPresenter(WhiteboardControlContract.Presenter presenter) {
        // Delegates to bindPresenter, which stores the presenter before asking it to attach this
        // view.
        bindPresenter((WhiteboardControlContract.Presenter)presenter);

    }

    public WhiteboardControlView(Context context, GroupManager groupConfig) {
        this.context = context;
        this.groupConfig = groupConfig;
    }

    public void bindPresenter(WhiteboardControlContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        // The presenter is detached first; the dialog is then dismissed, unlinked from its group
        // manager and dropped, so a later show builds a new one.
        presenter.detachView();
        if (groupDialog != null) {
            groupDialog.dismiss();
            groupDialog.detachManager();
            groupDialog = null;
        }
    }

    @Override
    public void showConfirmOpenWhiteboardControl() {
        // Built only when missing. It does not dim the screen, a tap outside does not close it, it
        // spans the full width, and it sits at the top center offset by LayoutMetrics.thirdTop.
        if (groupDialog == null) {
            groupDialog = new GroupDialog(context);
            groupDialog.attachManager(groupConfig);
            groupDialog.setGroupPriority(600);
            groupDialog.setDimEnabled(false);
            groupDialog.setOutsideCancelable(false);
            groupDialog.useFullWidth();
            groupDialog.useWrapHeight();
            groupDialog.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            groupDialog.setOffsetY(LayoutMetrics.thirdTop);

            final CommonDialogView dialogView = new CommonDialogView.Builder(groupDialog)
                    .setLayout(R.layout.lc_dlg_common_3)
                    .setIcon(R.drawable.lc_icon_switch_orientation)
                    .setMessage("老师已开启你的白板权限，需要切换到横屏才能操作，是否要自动切换？")
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Orientation is requested by posting a ModelWrapper with Landscape on
                            // the default EventBus, not set directly.
                            EventBus.getDefault().post(new ModelWrapper(ScreenOrientation.Landscape));
                        }
                    })
                    .build();

            groupDialog.setContentView(dialogView);
        }

        groupDialog.show();
    }

    @Override
    public void hideConfirmOpenWhiteboardControl() {
        // Does nothing if the dialog was never built; dismissing keeps the instance, so the next
        // show reuses it.
        if (groupDialog != null) {
            groupDialog.dismiss();
        }
    }

}
