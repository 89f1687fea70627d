/*
 * Dialog that takes part in GroupManager's priority scheme: it reports show and stop to the
 * manager, which may hide it and later show it again. attachManager must come before show or
 * onStop, since both call the manager without a null check.
 */
package com.zaltenex.edu.common.group;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zaltenex.ghost.widget.dialog.DialogExt;

public class GroupDialog extends DialogExt implements IGroupView {

    private int groupPriority;
    private IGroupManager groupManager;
    /**
     * Set while the manager has hidden the dialog, so isShowingView stays true and resumeNextView
     * can pick it up again; show and dismiss reset it.
     */
    private boolean hiddenByManager;

    public GroupDialog(@NonNull Context context) {
        super(context);
    }

    public GroupDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void attachManager(IGroupManager groupManager) {
        this.groupManager = groupManager;
        this.groupManager.onViewCreate(this);
    }

    public void detachManager() {
        this.groupManager.onViewDestroy(this);
    }

    @Override
    public void setGroupPriority(int priority) {
        this.groupPriority = priority;
    }

    @Override
    public int getGroupPriority() {
        return this.groupPriority;
    }

    @Override
    public boolean isShowingView() {
        return isShowing() || hiddenByManager;
    }

    @Override
    public void showView() {
        show();
    }

    @Override
    public void hideView() {
        hiddenByManager = true;
        hide();
    }

    @Override
    public void show() {
        hiddenByManager = false;
        // The manager is told after the dialog is shown, and may hide it again at once if a
        // higher-priority view is up.
        super.show();
        this.groupManager.onViewShow(this);
    }

    @Override
    public void dismiss() {
        hiddenByManager = false;
        super.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.groupManager.onViewDismiss(this);
    }
}
