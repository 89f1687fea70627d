/*
 * A full-screen dialog with a transparent background that joins a GroupDialog queue through
 * setGroup and closes only through next(). A subclass calls next() on a tap. The Callback then
 * either shows the next guide and returns true, which keeps the dialog open, or returns false,
 * which dismisses it. release() leaves the group and drops the callback.
 */
package com.zaltenex.ghost.widget.guide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import com.zaltenex.edu.common.group.GroupDialog;
import com.zaltenex.edu.common.group.IGroupManager;

/**
 * 全屏的新手引导对话框，参与对话框分组的排队显示。点击后询问 Callback.onNext：
 * 返回 true 表示已换成下一条引导，否则关闭。
 */
public class GuideDialog extends GroupDialog {

    public interface Callback {
        boolean onNext();
    }

    /**
     * When null, any tap closes the dialog.
     */
    private Callback callback;

    public GuideDialog(Context context) {
        super(context);
        Window w = getWindow();
        if (w != null) {
            // The transparent background lets a subclass's own translucent mask be the only
            // dimming, and MATCH_PARENT makes that mask cover the whole window.
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Tapping outside cannot close the dialog, so the Callback decides each step.
        setCanceledOnTouchOutside(false);
    }

    public void setGroup(IGroupManager group) {
        attachManager(group);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** 用户点击引导：没有下一条时关闭。 */
    protected void next() {
        // The short-circuit means a null callback dismisses without being consulted.
        if (callback == null || !callback.onNext()) {
            dismiss();
        }
    }

    /** 不再使用时退出分组。 */
    public void release() {
        detachManager();
        callback = null;
    }
}
