/*
 * Base class for an app pane placed by the coordinator. It keeps its bounds, slot, orientation and
 * showing state, applies each only when it changes, and then calls an empty hook that subclasses
 * override. The subclass builds its content in initView; a shared bar with close, show-left and
 * right buttons is then inflated above it and hidden. A change in showing posts an AppSlotEvent
 * with the pane's type, which the coordinator uses to grant or free a slot. The slot in turn
 * decides whether the pane takes clicks.
 */
package com.zaltenex.edu.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltenex.edu.R;
import com.zaltenex.edu.app.common.message.AppSlotEvent;
import com.zaltenex.edu.app.common.widget.ContentButton;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.utils.AppContextHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

public abstract class AppView extends FrameLayout {

    protected ImageView closeButton;
    protected ImageView showLeftButton;
    protected ContentButton rightButton;

    /**
     * Last applied bounds. They start at zero, so a first setBounds of all zeros does nothing.
     */
    private int width;
    private int height;
    private int top;
    private int left;

    private ScreenOrientation screenOrientation = ScreenOrientation.None;
    private AppType appType = AppType.None;
    private AppSlot appSlot = AppSlot.None;

    private boolean showing = false;

    public AppView(Context context) {
        super(context);
        // initView runs from this constructor, before the subclass's own field initializers and
        // before the buttons exist.
        initView(context);
        initButtons();
    }

    public abstract void initView(Context context);

    public void setLayout(LayoutRect rect) {
        setBounds(rect.getWidth(), rect.getHeight(), rect.getTop(), rect.getLeft());
    }

    /**
     * Only a real change reaches AppContextHolder.layoutView and onLayoutChanged, so repeated
     * relayouts with the same rectangle leave the view alone.
     */
    public void setBounds(int width, int height, int top, int left) {
        if (this.width != width || this.height != height
                || this.top != top || this.left != left) {
            this.width = width;
            this.height = height;
            this.top = top;
            this.left = left;

            AppContextHolder.layoutView(this, width, height, top, left);
            onLayoutChanged(width, height);
        }
    }

    protected int getLayoutWidth() {
        return width;
    }

    protected int getLayoutHeight() {
        return height;
    }

    protected int getLayoutLeftMargin() {
        return left;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        if (this.showing != showing) {
            this.showing = showing;
            updateClickable();
            onShowingChanged(showing);
            // Posts the current type. With the default None the coordinator changes nothing, so
            // setAppType has to come before the pane is shown.
            EventBus.getDefault().post(new AppSlotEvent(getAppType(), showing));
        }
    }

    protected void makeVisible() {
        setVisibility(VISIBLE);
    }

    protected void makeGone() {
        setVisibility(GONE);
    }

    public ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(ScreenOrientation screenOrientation) {
        if (this.screenOrientation != screenOrientation) {
            this.screenOrientation = screenOrientation;
            onScreenOrientationChanged(screenOrientation);
        }
    }

    public AppType getAppType() {
        return appType;
    }

    /**
     * Not compared and not announced; changing the type alone posts no event.
     */
    public void setAppType(AppType appType) {
        this.appType = appType;
    }

    public AppSlot getAppSlot() {
        return appSlot;
    }

    public void setAppSlot(AppSlot appSlot) {
        if (this.appSlot != appSlot) {
            this.appSlot = appSlot;
            updateClickable();
            onAppSlotChanged(appSlot);
        }
    }

    /**
     * Only a side panel that is showing takes clicks; Main and FixedMain never do. This runs from
     * setAppSlot and setShowing.
     */
    private void updateClickable() {
        AppSlot appSlot = getAppSlot();
        setClickable(appSlot != AppSlot.Main && appSlot != AppSlot.FixedMain && isShowing());
    }

    public void setColor(int argb) {
        rightButton.setColor(argb);
    }

    public void setIcon(int resId) {
        rightButton.setIcon(resId);
    }

    public void setLeftButton(int resId) {
        closeButton.setImageResource(resId);
    }

    /**
     * The null check covers calls made from initView, which runs before initButtons assigns the
     * buttons.
     */
    protected void setButtonsVisible(boolean showClose, boolean showLeft, boolean showIcon) {
        if (closeButton != null) {
            closeButton.setVisibility(showClose ? VISIBLE : GONE);
            showLeftButton.setVisibility(showLeft ? VISIBLE : GONE);
            rightButton.setVisibility(showIcon ? VISIBLE : GONE);
        }
    }

    protected void initButtons() {
        // Inflated after initView's content, so in this FrameLayout the buttons are drawn above
        // it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lc_app_action, this, true);
        closeButton = (ImageView)view.findViewById(R.id.lc_app_action_close);
        closeButton.setClickable(true);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onCloseClick();
                // Each click goes to the subclass hook first and is then recorded by the analytics
                // tracker.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        showLeftButton = (ImageView)view.findViewById(R.id.lc_app_action_show_left);
        showLeftButton.setClickable(true);
        showLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onShowLeftClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        rightButton = (ContentButton)view.findViewById(R.id.lc_app_action_show_right);
        rightButton.setClickable(true);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onRightClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // All three buttons start hidden; subclasses reveal them through setButtonsVisible.
        setButtonsVisible(false, false, false);
    }

    /**
     * This hook and the next three run only after the stored value has actually changed, never for
     * a repeated value.
     */
    public void onLayoutChanged(int width, int height) {

    }

    protected void onAppSlotChanged(AppSlot slot) {

    }

    protected void onShowingChanged(boolean showing) {

    }

    protected void onScreenOrientationChanged(ScreenOrientation orientation) {

    }

    protected void onCloseClick() {

    }

    protected void onShowLeftClick() {

    }

    protected void onRightClick() {

    }
}
