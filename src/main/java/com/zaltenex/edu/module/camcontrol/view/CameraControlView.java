package com.zaltenex.edu.module.camcontrol.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.zaltenex.edu.R;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.common.widget.FineDialog;
import com.zaltenex.edu.module.camcontrol.event.CameraConfirmEvent;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.widget.dialog.CommonDialogView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

/**
 * Shows the "open the camera?" prompt. The dialog is built lazily on first show and reused
 * afterwards. Its placement follows the screen orientation through FineDialog's orientation
 * listener. Accepting posts a CameraConfirmEvent on the default EventBus and leaves the actual
 * camera action to whoever subscribes. Hiding only dismisses the dialog so it can be shown again,
 * and destroy detaches from the presenter and releases it.
 */
public class CameraControlView implements CameraControlContract.View {
    private Context context;
    private CameraControlContract.Presenter presenter;
    private GroupManager group;

    /**
     * Stays null until the first showConfirmOpenCamera call, and is cleared again only by destroy.
     */
    private FineDialog dialog;

    public CameraControlView(Context context, GroupManager group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public void setPresenter(CameraControlContract.Presenter presenter) {
        this.presenter = presenter;
        presenter.attachView(this);
    }

    @Override
    public void destroy() {
        // Detaching first keeps presenter events from calling show or hide while the dialog is
        // being released.
        presenter.detachView();

        if (dialog != null) {
            dialog.dismiss();
            dialog.destroy();
            dialog = null;
        }
    }

    @Override
    public void showConfirmOpenCamera() {
        // The listeners and content are set up only on first creation, so later calls just show
        // the same instance.
        if (dialog == null) {
            dialog = new FineDialog(context);
            dialog.setGroupManager(group);

            // The priority is set before applyGroupPriority so that the applied value is 700.
            dialog.setGroupPriority(700);
            dialog.applyGroupPriority();

            dialog.enableOrientationUpdate();
            dialog.setOnOrientationListener(new FineDialog.OnOrientationListener() {
                @Override
                public void onOrientationUpdate(FineDialog dialog, ScreenOrientation orientation) {
                    // portrait: pinned to the top; landscape: centered
                    if (orientation == ScreenOrientation.Portrait) {
                        // In portrait the dialog is not dimmed and an outside tap does not cancel
                        // it.
                        dialog.setDimEnabled(false);
                        dialog.setCancelOutside(false);
                        dialog.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        // Pins the dialog at the shared LayoutMetrics.thirdTop offset below the
                        // top edge.
                        dialog.setTopMargin(LayoutMetrics.thirdTop);
                    } else {
                        dialog.setDimEnabled(true);
                        dialog.setCancelOutside(true);
                        dialog.setGravity(Gravity.CENTER);
                        // The margin is reset to 0 so that a margin left over from portrait does
                        // not push the centered dialog down.
                        dialog.setTopMargin(0);
                    }
                }
            });

            CommonDialogView view = new CommonDialogView.Builder(dialog)
                    .setLayout(R.layout.lc_dlg_common_4)
                    .setIcon(R.drawable.lc_icon_camera_1)
                    .setMessage("是否要开启摄像头？")
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // The "no" button only records the click; it posts no event.
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // The view does not open the camera itself; it only announces the
                            // user's consent.
                            EventBus.getDefault().post(new CameraConfirmEvent());
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .build();
            dialog.setContentView(view);
        }
        // Runs on every call, so a repeated show request re-shows the existing dialog.
        dialog.show();
    }

    @Override
    public void hideConfirmOpenCamera() {
        if (dialog != null) {
            // The dialog is dismissed but kept, so the next show request reuses it without
            // rebuilding.
            dialog.dismiss();
        }
    }
}
