/*
 * Shows guides one at a time on a single TargetGuideDialog anchored to views in the activity.
 * showGuide queues items. When the dialog is not showing, showPendingGuide walks the queue until
 * one tryShow method succeeds. Each tryShow method computes a target point, a tip margin and an
 * arrow size in pixels and hands them to showTargetGuide, which creates the dialog lazily and
 * reuses it. When the dialog reports through onNext that the user moved on, the next queued item
 * is tried the same way.
 */
package com.zaltenex.edu.module.guide.view;

import android.view.View;

import com.zaltenex.edu.EduActivity;
import com.zaltenex.edu.R;
import com.zaltenex.edu.app.AppSlot;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.app.LayoutRect;
import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.component.viewstate.OrientationManager;
import com.zaltenex.edu.module.controlbar.event.VisibilityEvent;
import com.zaltenex.edu.module.guide.entity.GuideItem;
import com.zaltenex.ghost.utils.DensityUtils;
import com.zaltenex.ghost.widget.guide.GuideDialog;
import com.zaltenex.ghost.widget.guide.TargetGuideDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GuideView implements GuideContract.View,
        GuideDialog.Callback {

    protected GuideContract.Presenter presenter;

    private EduActivity activity;
    private GroupManager group;
    private TargetGuideDialog guideDialog;
    /**
     * Requests are kept in arrival order; entries are removed once tried, whether or not they
     * could be shown.
     */
    private List<GuideItem> pendingGuides = new ArrayList<>();

    public GuideView(EduActivity activity,
                     GroupManager group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void setPresenter(GuideContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    public void attachPresenter(GuideContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        // The presenter is detached first so it stops sending showGuide calls to this view.
        presenter.detachView();
        activity = null;
        if (guideDialog != null) {
            guideDialog.dismiss();
            guideDialog.release();
            guideDialog = null;
        }
    }

    @Override
    public void showGuide(GuideItem item) {
        pendingGuides.add(item);
        // While a guide is visible the item only waits in the queue; onNext picks it up later.
        if (!isGuideDialogShowing()) {
            showPendingGuide();
        }
    }

    private boolean isGuideDialogShowing() {
        return guideDialog != null && guideDialog.isShowing();
    }

    /**
     * Returns true if some item was shown. Items tried before the successful one are dropped for
     * good. For example, with pending [Camera, Switch] in landscape and a display count above 1,
     * Camera fails its portrait check and is discarded, and Switch is shown and also removed,
     * leaving the queue empty.
     */
    private boolean showPendingGuide() {
        boolean isShowed = false;
        List<GuideItem> showed = new ArrayList<>();
        for (GuideItem item : pendingGuides) {
            showed.add(item);
            if (tryShowGuide(item)) {
                isShowed = true;
                break;
            }
        }

        // Removal happens after the loop because removing inside the for-each would throw
        // ConcurrentModificationException; each remove drops the first equal entry.
        for (GuideItem item : showed) {
            pendingGuides.remove(item);
        }

        return isShowed;
    }

    private boolean tryShowGuide(GuideItem item) {
        boolean isShowed = false;
        if (item == GuideItem.MoreAction) {
            isShowed = tryShowMoreActionGuide();
        } else if (item == GuideItem.HandUp) {
            isShowed = tryShowHandUpGuide();
        } else if (item == GuideItem.Microphone) {
            isShowed = tryShowMicGuide();
        } else if (item == GuideItem.Camera) {
            isShowed = tryShowCamGuide();
        } else if (item == GuideItem.Switch) {
            isShowed = tryShowSwitchGuide();
        }

        return isShowed;
    }

    /**
     * Portrait only; returns false when the plus button is absent, so the caller moves on to the
     * next queued item.
     */
    private boolean tryShowMoreActionGuide() {
        if (OrientationManager.isPortrait()) {
            View moreAction = activity.findViewById(
                    R.id.lc_p_discuss_plus_with_guide);
            if (moreAction != null) {
                final String tip = "\u70b9\u51fb\"\u52a0\u53f7\"<font color='#31b066'>\u5c55\u5f00\u66f4\u591a\u529f\u80fd</font>\u4e0e\u8001\u5e08\u4e92\u52a8";
                int[] location = new int[2];
                moreAction.getLocationInWindow(location);
                // x is the horizontal centre of the button in window coordinates. y sits 10dp
                // above the input bar, measured from the long screen side. For example, longSide
                // 1920, an input height of 150px and density 3 give y = 1920 - 150 - 30 = 1740 and
                // tipMarginBottom = 1740 - 315 = 1425.
                int x = location[0] + moreAction.getWidth() / 2;
                int y = LayoutMetrics.longSide -
                        activity.getResources().getDimensionPixelOffset(R.dimen.lc_portrait_input_height)
                        - dpToPx(10);
                int tipMarginBottom = y - dpToPx(105);
                int arrowWidth = dpToPx(20);
                int arrowHeight = dpToPx(20);
                showTargetGuide(tip, x, y, tipMarginBottom, arrowWidth, arrowHeight);
                return true;
            }
        }
        return false;
    }

    /**
     * Same geometry as the MoreAction guide, but offset by the control bar height; after showing,
     * it posts VisibilityEvent(true) on the default EventBus.
     */
    private boolean tryShowHandUpGuide() {
        if (OrientationManager.isPortrait()) {
            View handUp = activity.findViewById(
                    R.id.lc_p_control_btn_hand_with_guide);
            if (handUp != null) {
                final String tip = "\u70b9\u51fb\u4e3e\u624b<font color='#31b066'>\u901a\u77e5\u8001\u5e08</font>";
                int[] location = new int[2];
                handUp.getLocationInWindow(location);
                int x = location[0] + handUp.getWidth() / 2;
                int y = LayoutMetrics.longSide -
                        activity.getResources().getDimensionPixelOffset(R.dimen.lc_portrait_control_height)
                        - dpToPx(10);
                int tipMarginBottom = y - dpToPx(105);
                int arrowWidth = dpToPx(20);
                int arrowHeight = dpToPx(20);
                showTargetGuide(tip, x, y, tipMarginBottom, arrowWidth, arrowHeight);
                EventBus.getDefault().post(new VisibilityEvent(true));
                return true;
            }
        }
        return false;
    }

    /**
     * The mic and camera guides repeat the hand-up layout and event post against their own
     * buttons.
     */
    private boolean tryShowMicGuide() {
        if (OrientationManager.isPortrait()) {
            View mic = activity.findViewById(
                    R.id.lc_p_control_btn_mic_with_guide);
            if (mic != null) {
                final String tip = "\u70b9\u51fb<font color='#31b066'>\u6253\u5f00</font>\u6216<font color='#31b066'>\u5173\u95ed</font>\u9ea6\u514b\u98ce";
                int[] location = new int[2];
                mic.getLocationInWindow(location);
                int x = location[0] + mic.getWidth() / 2;
                int y = LayoutMetrics.longSide -
                        activity.getResources().getDimensionPixelOffset(R.dimen.lc_portrait_control_height)
                        - dpToPx(10);
                int tipMarginBottom = y - dpToPx(105);
                int arrowWidth = dpToPx(20);
                int arrowHeight = dpToPx(20);
                showTargetGuide(tip, x, y, tipMarginBottom, arrowWidth, arrowHeight);
                EventBus.getDefault().post(new VisibilityEvent(true));
                return true;
            }
        }
        return false;
    }

    private boolean tryShowCamGuide() {
        if (OrientationManager.isPortrait()) {
            View cam = activity.findViewById(
                    R.id.lc_p_control_btn_cam_with_guide);
            if (cam != null) {
                final String tip = "\u70b9\u51fb<font color='#31b066'>\u6253\u5f00</font>\u6216<font color='#31b066'>\u5173\u95ed</font>\u6444\u50cf\u5934";
                int[] location = new int[2];
                cam.getLocationInWindow(location);
                int x = location[0] + cam.getWidth() / 2;
                int y = LayoutMetrics.longSide -
                        activity.getResources().getDimensionPixelOffset(R.dimen.lc_portrait_control_height)
                        - dpToPx(10);
                int tipMarginBottom = y - dpToPx(105);
                int arrowWidth = dpToPx(20);
                int arrowHeight = dpToPx(20);
                showTargetGuide(tip, x, y, tipMarginBottom, arrowWidth, arrowHeight);
                EventBus.getDefault().post(new VisibilityEvent(true));
                return true;
            }
        }
        return false;
    }

    /**
     * The only guide not limited to portrait; it targets the AppSlot.Second rectangle computed for
     * the current display count and fails when that count is 1 or less.
     */
    private boolean tryShowSwitchGuide() {
        int count = presenter.getDisplayCount();
        if (count > 1) {
            LayoutRect layout = LayoutMetrics.computeLayout(
                    OrientationManager.getOrientation(), AppSlot.Second, count);
            final String tip = "\u70b9\u51fb\u5c0f\u89c6\u9891\u4efb\u610f\u533a\u57df<font color='#31b066'>\u8be5\u5c0f\u89c6\u9891\u4f1a\u4e0e\u4e3b\u663e\u793a\u533a\u5207\u6362\u753b\u9762</font>";
            int x = layout.getLeft() + layout.getWidth() / 2;
            // The target sits 10dp below the slot's bottom edge, and tipMarginBottom adds another
            // 25dp.
            int y = layout.getTop() + layout.getHeight() + dpToPx(10);
            int tipMarginBottom = y + dpToPx(25);
            int arrowWidth = dpToPx(20);
            int arrowHeight = dpToPx(20);
            if (OrientationManager.isLandscape()) {
                // landscapeWidth minus rightWidth reduces to landscapeHeight, so arrowWidth
                // becomes landscapeHeight - 20dp; e.g. 1920x1080 at density 3 gives 1080 - 60 =
                // 1020.
                int rightWidth = LayoutMetrics.landscapeWidth
                        - LayoutMetrics.landscapeHeight;
                arrowWidth = LayoutMetrics.landscapeWidth - rightWidth - dpToPx(20);
            }
            showTargetGuide(tip, x, y, tipMarginBottom, arrowWidth, arrowHeight);
            return true;
        }
        return false;
    }

    private void showTargetGuide(String text, int x, int y, int tipMarginBottom,
                                 int arrowWidth, int arrowHeight) {
        // One dialog is created lazily and reused for every guide; its group priority of 500 and
        // this callback are set only at creation.
        if (guideDialog == null) {
            guideDialog = new TargetGuideDialog(activity);
            guideDialog.setGroup(group);
            guideDialog.setGroupPriority(500);
            guideDialog.setCallback(this);
        }

        guideDialog.setText(text);
        guideDialog.setTarget(x, y);
        guideDialog.setTipPosition(tipMarginBottom, arrowWidth, arrowHeight);
        guideDialog.show();
    }

    @Override
    public boolean onNext() {
        return showPendingGuide();
    }

    /**
     * Converts dp to pixels using the activity's display density, e.g. 10dp is 30px at density 3.
     */
    private int dpToPx(float dp) {
        return DensityUtils.dpToPx(activity, dp);
    }
}
