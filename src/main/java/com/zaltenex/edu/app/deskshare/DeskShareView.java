/*
 * Desk-share panel whose AppHolder shows a placeholder image and a loading message. The
 * constructor sets colour, icon and left button, then calls endApp, so the panel starts hidden.
 * beginApp shows it with the camera or desktop placeholder, and endApp hides it again.
 * refreshLayout recalculates the three button visibilities whenever showing state, orientation or
 * slot changes, and a click on the display posts an AppTypeEvent with this view's app type.
 */
package com.zaltenex.edu.app.deskshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltenex.edu.R;
import com.zaltenex.edu.app.AppHolder;
import com.zaltenex.edu.app.AppSlot;
import com.zaltenex.edu.app.AppType;
import com.zaltenex.edu.app.AppView;
import com.zaltenex.edu.app.common.message.AppTypeEvent;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

public class DeskShareView extends AppView implements DeskShareContract.View {
    private View display;
    private AppHolder holder;

    private DeskShareContract.Presenter presenter;

    public DeskShareView(Context context) {
        super(context);

        setColor(getResources().getColor(R.color.lc_color_teacher));
        setIcon(R.drawable.lc_btn_content_desktop);
        setLeftButton(R.drawable.lc_app_action_mini);
        endApp();
    }

    @Override
    public void initView(Context context) {
        setAppType(AppType.Other);

        View view = LayoutInflater.from(context).inflate(R.layout.lc_app_deskshare, this, true);
        display = view.findViewById(R.id.lc_app_desk_display);
        // Clickable at first; onAppSlotChanged turns clicks off while the panel is in the Main
        // slot.
        display.setClickable(true);
        display.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(android.view.View view) {
                // Posts this view's own type, which initView set to AppType.Other.
                EventBus.getDefault().post(new AppTypeEvent(getAppType()));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        holder = (AppHolder) view.findViewById(R.id.lc_app_desk_holder);
        holder.showWithImage(R.drawable.lc_content_type_share_desktop);
    }

    @Override
    public void setPresenter(DeskShareContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        // holder is checked for null, but presenter is used directly, so setPresenter must have
        // been called before destroy.
        if (holder != null) {
            holder.hide();
        }

        presenter.detachView();
    }

    @Override
    public void beginApp(boolean showCamera) {
        makeVisible();
        updateClickable();
        setShowing(true);
        if (showCamera) {
            holder.showWithImage(R.drawable.lc_content_type_camera_teacher);
            holder.setLoadingMsg("正在连接中...");
        } else {
            holder.showWithImage(R.drawable.lc_content_type_share_desktop);
            holder.setLoadingMsg("等待老师开启桌面分享...");
        }
    }

    @Override
    public void endApp() {
        makeGone();
        setShowing(false);
    }

    @Override
    protected void onShowingChanged(boolean showing) {
        refreshLayout();
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientation orientation) {
        refreshLayout();
    }

    @Override
    protected void onAppSlotChanged(AppSlot slot) {
        // In the Main slot the display takes no clicks, so the AppTypeEvent is posted only from
        // other slots; whether the slot is Main is also passed to the holder's progress bar.
        display.setClickable(slot != AppSlot.Main);
        refreshLayout();
        holder.setProgressBarSize(slot == AppSlot.Main);
    }

    @Override
    protected void onCloseClick() {
        // Close hides the overlay and leaves only the third button, matching what refreshLayout
        // picks for a hidden display.
        setButtonsVisible(false, false, true);
        hideDisplay();
    }

    @Override
    protected void onShowLeftClick() {
    }

    @Override
    protected void onRightClick() {
        // Right click brings the overlay back and shows only the first button.
        setButtonsVisible(true, false, false);
        updateClickable();
    }

    private void updateClickable() {
        display.setVisibility(VISIBLE);
    }

    private void hideDisplay() {
        display.setVisibility(GONE);
    }

    private boolean isDisplayVisible() {
        return display.getVisibility() == VISIBLE;
    }

    /**
     * Checks run in order: slot, then orientation, then overlay visibility. Example: portrait, not
     * Main, overlay gone after close gives (false, false, true); landscape gives no buttons
     * whatever the overlay state.
     */
    private void refreshLayout() {
        if (getAppSlot() == AppSlot.Main) {
            setButtonsVisible(false, false, false);
            return;
        }

        if (getScreenOrientation() == ScreenOrientation.Landscape) {
            setButtonsVisible(false, false, false);
        } else if (isDisplayVisible()) {
            setButtonsVisible(true, false, false);
        } else {
            setButtonsVisible(false, false, true);
        }
    }
}
