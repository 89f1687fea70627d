/*
 * Android view that hosts the whiteboard. It inflates a clickable display area, an AppHolder for
 * loading, failure and retry, and a GloveView whose sub-view is handed to the whiteboard service
 * in setPresenter. initView must run before setPresenter and before the other methods, because
 * they use displayView and holder without null checks. Visibility of the glove follows the showing
 * state, the layout margin and class lifecycle events received over EventBus, and destroy()
 * unregisters from the bus.
 */
package com.zaltenex.edu.app.whiteboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltenex.edu.R;
import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.app.AppHolder;
import com.zaltenex.edu.app.AppSlot;
import com.zaltenex.edu.app.AppType;
import com.zaltenex.edu.app.AppView;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.app.common.message.AppTypeEvent;
import com.zaltenex.edu.module.activity.message.ClassInfoEvent;
import com.zaltenex.edu.module.whiteboardcontrol.model.AppHolder2;
import com.zaltenex.ghost.display.Lifecycle;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.glove.GloveSubView;
import com.zaltenex.glove.GloveView;

import de.greenrobot.event.EventBus;

public class WhiteboardView extends AppView implements WhiteboardContract.View {
    private WhiteboardContract.Presenter presenter;
    private View displayView;
    private AppHolder holder;
    private GloveView gloveView;
    private GloveSubView subView;

    public WhiteboardView(Context context) {
        super(context);

        setColor(getResources().getColor(R.color.lc_color_teacher));
        setIcon(R.drawable.lc_btn_content_wb);

        setLeftButton(R.drawable.lc_app_action_mini);
    }

    @Override
    public void initView(Context context) {
        // The view starts as Other. Each tap on the display posts an AppTypeEvent with whatever
        // type is current at that moment.
        setAppType(AppType.Other);
        EduLog.logDebug("LC:WhiteboardView", "onCreateView");
        android.view.View view = LayoutInflater.from(context)
                .inflate(R.layout.lc_app_whiteboard, this, true);

        displayView = view.findViewById(R.id.lc_app_wb_display);
        displayView.setClickable(true);
        displayView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The retry call does nothing unless the presenter has recorded a login failure.
                EventBus.getDefault().post(new AppTypeEvent(getAppType()));
                presenter.loginWhiteboardService();
            }
        });


        holder = (AppHolder) view.findViewById(R.id.lc_app_wb_holder);
        holder.setRetryClick(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                presenter.loginWhiteboardService();
            }
        });
        gloveView = (GloveView) view.findViewById(R.id.lc_app_wb_glove);
        holder.setLoadingMsg("等待老师打开PPT...");

        int width = LayoutMetrics.landscapeWidth;
        int height = LayoutMetrics.landscapeHeight;
        EduLog.logVerboseFormat("LC:WhiteboardView", "create whiteboard view width:%d, height:%d",
                width, height);
        // The sub-view is created at offset 0,0 with the landscape layout size. onLayoutChanged
        // later repositions it with resize.
        subView = gloveView.createSubView(0, 0, width, height);

        // The view starts invisible with the glove hidden until beginApp. Registering last means
        // events arrive only after every field has been set.
        setVisibility(android.view.View.INVISIBLE);
        setGloveVisible(false);
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(ClassInfoEvent event) {
        // RESUME re-shows the glove and STOP hides it. Other lifecycle values are ignored.
        if (event.getClassInfo() == Lifecycle.RESUME) {
            updateClickable();
        } else if (event.getClassInfo() == Lifecycle.STOP) {
            hideGlove();
        }
    }

    @Override
    public void setPresenter(WhiteboardContract.Presenter presenter) {
        // Must follow initView, since gloveView and subView are handed to the whiteboard service
        // here. Attaching first lets presenter callbacks reach this view.
        this.presenter = presenter;
        this.presenter.attachView(this);
        this.presenter.getWhiteboardService().setWhiteboardView(gloveView, subView);
    }

    @Override
    public void destroy() {
        // presenter must have been set, as it is used without a check. Nulling gloveView turns
        // later layout and glove visibility calls into no-ops.
        if (holder != null) {
            holder.hide();
        }
        presenter.detachView();
        EventBus.getDefault().unregister(this);
        if (gloveView != null) {
            gloveView.onDestroy();
        }
        gloveView = null;
    }

    public void updateClickable() {
        // gloveView.show() may throw. The exception is only logged, so it does not escape the
        // ClassInfoEvent handler.
        try {
            if (gloveView != null) {
                gloveView.show();
            }
        } catch (Exception e) {
            EduLog.logInfo("LC:WhiteboardView", "show fail: " + e.getMessage());
        }
    }

    public void hideGlove() {
        if (gloveView != null) {
            gloveView.hide();
        }
    }

    @Override
    public void onLayoutChanged(int leftMargin, int topMargin) {
        // The resize runs whenever a glove exists. While showing, the glove is hidden if the
        // stored left margin (from getLayoutLeftMargin, not the argument) equals landscapeWidth,
        // and shown again for any other margin.
        if (gloveView != null) {
            subView.resize(leftMargin, topMargin);
            if (isShowing()) {
                if (getLayoutLeftMargin() == LayoutMetrics.landscapeWidth) {
                    if (gloveView.getVisibility() == android.view.View.VISIBLE) {
                        setGloveVisible(false);
                    }
                } else if (gloveView.getVisibility() == android.view.View.INVISIBLE) {
                    setGloveVisible(true);
                }
            }
        }
    }

    @Override
    public void setAppSlot(AppSlot appSlot) {
        super.setAppSlot(appSlot);
        // Every slot change is also broadcast as an AppHolder2 event.
        EventBus.getDefault().post(new AppHolder2(appSlot));
    }

    @Override
    public void beginApp() {
        // beginApp and endApp mirror each other. Each switches the view's visibility, the display
        // area, the showing flag and the glove together.
        this.makeVisible();
        showDisplay();

        setShowing(true);
        setGloveVisible(true);
    }

    @Override
    public void endApp() {
        this.makeGone();
        hideDisplay();

        setShowing(false);
        setGloveVisible(false);
    }

    private void setGloveVisible(boolean show) {
        if (gloveView != null) {
            if (show) {
                gloveView.setVisibility(android.view.View.VISIBLE);
            } else {
                gloveView.setVisibility(android.view.View.INVISIBLE);
            }
        }
    }

    @Override
    public void showLoginFail() {
        holder.showFail();
    }

    @Override
    public void hideLoading() {
        holder.hide();
    }

    @Override
    public void showLoading() {
        holder.show();
    }

    @Override
    protected void onShowingChanged(boolean showing) {
        updateLayout();
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientation orientation) {
        // After a rotation the display area is forced visible, so a display hidden by onCloseClick
        // comes back.
        updateLayout();
        showDisplay();
    }

    @Override
    protected void onShowLeftClick() {

    }

    @Override
    protected void onAppSlotChanged(AppSlot appSlot) {
        // In the main slot the display is not clickable, so taps there neither post an
        // AppTypeEvent nor retry login. The progress bar size also follows the slot.
        displayView.setClickable(appSlot != AppSlot.Main);
        updateLayout();
        holder.setProgressBarSize(appSlot == AppSlot.Main);
    }

    @Override
    protected void onCloseClick() {
        // Close hides the display and leaves only the third button. The right click restores the
        // display and the first button. updateLayout chooses between these same two states.
        setButtonsVisible(false, false, true);
        hideDisplay();
    }

    @Override
    protected void onRightClick() {
        setButtonsVisible(true, false, false);
        showDisplay();
    }

    private void showDisplay() {
        displayView.setVisibility(android.view.View.VISIBLE);
    }

    private void hideDisplay() {
        displayView.setVisibility(android.view.View.GONE);
    }

    private boolean isDisplayVisible() {
        return displayView.getVisibility() == android.view.View.VISIBLE;
    }

    private void updateLayout() {
        // All buttons are hidden in the main slot or in landscape. Only a portrait, non-main view
        // shows a button: the first one if the display is visible, otherwise the third.
        if (getAppSlot() == AppSlot.Main) {
            setButtonsVisible(false, false, false);
        } else if (getScreenOrientation() == ScreenOrientation.Landscape) {
            setButtonsVisible(false, false, false);
        } else {
            if (isDisplayVisible()) {
                setButtonsVisible(true, false, false);
            } else {
                setButtonsVisible(false, false, true);
            }
        }
    }
}
