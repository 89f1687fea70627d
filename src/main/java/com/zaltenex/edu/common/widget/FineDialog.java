/*
 * Extends GroupDialog with layout that follows the screen orientation, plus a set of window
 * helpers. The orientation listener is called only after updates are enabled. show() first calls
 * it with the orientation from OrientationManager and then registers the dialog on the default
 * EventBus, whose ModelHolder events call it again while the dialog is showing. onStop
 * unregisters, and the next show registers again. Joining a group manager marks the dialog as
 * managed, which applyGroupPriority and release depend on. The window helpers read the window's
 * LayoutParams, change one field and write them back, so a later call overrides an earlier one for
 * the same field.
 */
package com.zaltenex.edu.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.zaltenex.edu.common.group.GroupDialog;
import com.zaltenex.edu.common.group.IGroupManager;
import com.zaltenex.edu.component.tabs.wrapper.ModelHolder;
import com.zaltenex.edu.component.viewstate.OrientationManager;
import com.zaltenex.ghost.display.ScreenOrientation;

import de.greenrobot.event.EventBus;

/**
 * A group dialog of the class screen that lays itself out for the screen orientation: the
 * orientation listener runs on each show and, while the dialog is showing, on each rotation.
 * The window setters below only change the dialog's window.
 */
public class FineDialog extends GroupDialog {

    public interface OnOrientationListener {
        void onOrientationUpdate(FineDialog dialog, ScreenOrientation orientation);
    }

    private OnOrientationListener orientationListener;
    /**
     * Gates every listener call; nothing in this class clears it once it is set.
     */
    private boolean orientationUpdate = false;
    /**
     * Tracks the EventBus registration, so a second show does not register again and unregister
     * runs only when registered.
     */
    private boolean registered = false;
    /**
     * True from setGroupManager until release, so release detaches only a manager that was
     * attached.
     */
    private boolean managed = false;

    public FineDialog(@NonNull Context context) {
        super(context);
    }

    public FineDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    // ---- group ----

    public void setGroupManager(IGroupManager groupManager) {
        attachManager(groupManager);
        managed = true;
    }

    public void setGroup(IGroupManager groupManager) {
        setGroupManager(groupManager);
    }

    /**
     * Lets the manager weigh the dialog again with its current priority when it is showing.
     */
    public void applyGroupPriority() {
        // showView goes through the group manager, which weighs the current priority again; a
        // hidden or unmanaged dialog is left as it is.
        if (managed && isShowing()) {
            showView();
        }
    }

    // ---- orientation ----

    public void setOnOrientationListener(OnOrientationListener listener) {
        this.orientationListener = listener;
        enableOrientationUpdate();
    }

    public void enableOrientationUpdate() {
        orientationUpdate = true;
    }

    public void initOrientation() {
        enableOrientationUpdate();
    }

    private void updateOrientation(ScreenOrientation orientation) {
        // A null orientation is skipped, as is any call made before updates are enabled.
        if (orientationUpdate && orientationListener != null && orientation != null) {
            orientationListener.onOrientationUpdate(this, orientation);
        }
    }

    /**
     * Delivered by EventBus on the main thread after the class screen has rotated.
     */
    public void onEventMainThread(ModelHolder holder) {
        // Only a showing dialog passes the new orientation to its listener.
        if (isShowing()) {
            updateOrientation(holder.getModel());
        }
    }

    @Override
    public void show() {
        // The listener runs before super.show(), so its layout changes are already in place when
        // the window first appears.
        updateOrientation(OrientationManager.getOrientation());
        // Without orientationUpdate the dialog never subscribes to rotations; enabling updates
        // after show takes effect on the next show.
        if (orientationUpdate && !registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
        super.show();
    }

    @Override
    protected void onStop() {
        // Dialog.onStop runs when the dialog is dismissed, so each dismissal ends the
        // subscription.
        unregister();
        super.onStop();
    }

    private void unregister() {
        if (registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
    }

    /**
     * Drops the dialog from its group and stops its orientation updates; it is not shown again.
     */
    public void release() {
        unregister();
        // With the listener cleared, a later show or rotation event calls nothing.
        orientationListener = null;
        if (managed) {
            detachManager();
            managed = false;
        }
    }

    public void destroy() {
        release();
    }

    // ---- window ----

    private WindowManager.LayoutParams attributes() {
        // The same attributes object is changed in place and then handed back through
        // setAttributes, which makes the window apply the change.
        return getWindow().getAttributes();
    }

    private void apply(WindowManager.LayoutParams params) {
        getWindow().setAttributes(params);
    }

    public void setSize(int width, int height) {
        WindowManager.LayoutParams params = attributes();
        params.width = width;
        params.height = height;
        apply(params);
    }

    public void setWidth(int width) {
        WindowManager.LayoutParams params = attributes();
        params.width = width;
        apply(params);
    }

    public void setDialogWidth(int width) {
        setWidth(width);
    }

    public void wrapContentWidth() {
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void wrapContentHeight() {
        WindowManager.LayoutParams params = attributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        apply(params);
    }

    public void initSize() {
        setSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void initLayout() {
        setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void initWindowLayout() {
        initLayout();
    }

    public void setCentered(boolean centered) {
        // false does nothing, so an earlier centering stays in place.
        if (centered) {
            setCenterInParent();
        }
    }

    public void setCenterInParent() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
    }

    /**
     * A floating dialog is as wide as its content; otherwise it spans the screen's width.
     */
    public void setFloating(boolean floating) {
        WindowManager.LayoutParams params = attributes();
        // Only the width changes; the height keeps whatever was set before.
        params.width = floating ? WindowManager.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT;
        apply(params);
    }

    /**
     * A modal dialog takes every touch; otherwise touches outside it reach the screen behind.
     */
    public void setModal(boolean modal) {
        // The flag is the inverse of the argument: FLAG_NOT_TOUCH_MODAL is set when the dialog is
        // not modal.
        setWindowFlag(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, !modal);
    }

    public void setFullscreen(boolean fullscreen) {
        setWindowFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN, fullscreen);
    }

    public void setDimBehind(boolean dim) {
        setWindowFlag(WindowManager.LayoutParams.FLAG_DIM_BEHIND, dim);
    }

    public void initOverlay() {
        setDimBehind(true);
    }

    public void setCancelOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    public void setTouchOutsideCancel(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    public void hideTitle() {
        // Android accepts requestWindowFeature only before the content view is set, so hideTitle,
        // initStyle and setNoTitle(true) must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setTransparentBackground() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setTransparentBackground(boolean transparent) {
        if (transparent) {
            setTransparentBackground();
        }
    }

    public void setNoTitle(boolean noTitle) {
        if (noTitle) {
            hideTitle();
        }
    }

    public void setTransparent(boolean transparent) {
        if (transparent) {
            setTransparentBackground();
        }
    }

    public void initStyle() {
        hideTitle();
        setTransparentBackground();
    }

    public void initWindowStyle() {
        initStyle();
    }

    public void initWindowFlags() {
        setWindowFlag(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, true);
    }

    /**
     * Every flag helper comes through here, adding the flag when on and clearing it otherwise.
     */
    private void setWindowFlag(int flag, boolean on) {
        if (on) {
            getWindow().addFlags(flag);
        } else {
            getWindow().clearFlags(flag);
        }
    }
}
