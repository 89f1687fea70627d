/*
 * Decides by priority which grouped views may be visible. allViews holds every registered view,
 * and showingViews holds those currently allowed on screen, all of one priority. A shown view is
 * hidden under a higher priority, joins an equal one, or hides the current set when it is higher.
 * When the last allowed view is dismissed, the highest-priority view still marked as showing is
 * resumed. Priority 400 admits only one view at a time.
 */
package com.zaltenex.edu.common.group;

import com.zaltenex.edu.EduLog;

import java.util.ArrayList;
import java.util.List;

public class GroupManager implements IGroupManager {

    private static final String TAG = "GroupManager";

    private List<IGroupView> allViews = new ArrayList<>();
    /**
     * Entries share element 0's priority unless one is changed while listed.
     */
    private List<IGroupView> showingViews = new ArrayList<>();

    public void clearViews() {
        allViews.clear();
        showingViews.clear();
    }

    @Override
    public void onViewCreate(IGroupView view) {
        allViews.add(view);
    }

    @Override
    public void onViewDestroy(IGroupView view) {
        allViews.remove(view);
    }

    @Override
    public void onViewShow(IGroupView view) {
        handleViewShow(view);
    }

    @Override
    public void onViewDismiss(IGroupView view) {
        handleViewDismiss(view);
    }

    private synchronized void handleViewShow(IGroupView view) {
        int newViewPriority = view.getGroupPriority();
        int oldViewPriority = currentPriority();
        EduLog.logDebug(TAG, "handleViewShow old view: " + oldViewPriority + ", new view: " + newViewPriority);
        // For example, with 300 up, a 200 view is hidden yet stays eligible for resume, while a
        // 500 view would hide the 300 set.
        if (newViewPriority < oldViewPriority) {
            // 当前有优先级大于该显示View的显示View，隐藏即可
            view.hideView();
            return;
        } else if (newViewPriority == oldViewPriority) {
            // At 400 only a view already in the list may stay, so a second 400 view is hidden.
            if (newViewPriority == 400) {
                // 如果新视图不在真实可见视图中，则隐藏
                if (!containsView(view, showingViews)) {
                    view.hideView();
                    return;
                }
            }
        } else {
            // 当前有优先级小于该显示View的显示View，隐藏所有显示View
            hideShowingViews();
        }
        addToShowingViews(view);
    }

    private synchronized void handleViewDismiss(IGroupView view) {
        EduLog.logDebug(TAG, "handleViewDismiss, view: " + view.getGroupPriority());
        showingViews.remove(view);
        EduLog.logDebug(TAG, "handleViewDismiss, left: " + showingViews.size());
        // 自己是唯一的Show View了，则需要从后续显示View中查询。
        if (showingViews.size() <= 0) {
            resumeNextView(view);
        }
    }

    private void addToShowingViews(IGroupView view) {
        EduLog.logDebug(TAG, "addToRealShowViews");
        boolean has = false;
        for (IGroupView v : showingViews) {
            // The identity check keeps a re-shown view from being listed twice.
            if (v == view) {
                has = true;
                break;
            }
        }
        if (!has) {
            EduLog.logDebug(TAG, "add to real show views: " + view.getGroupPriority());
            showingViews.add(view);
        }
    }

    private void hideShowingViews() {
        EduLog.logDebug(TAG, "hideAndClearRealShowViews");
        for (IGroupView v : showingViews) {
            EduLog.logDebug(TAG, "hide view: " + v.getGroupPriority());
            v.hideView();
        }
        showingViews.clear();
    }

    /**
     * 获取当前显示View的优先级
     */
    private int currentPriority() {
        if (showingViews.size() > 0) {
            // An empty list gives 0, which any positive priority outranks.
            return showingViews.get(0).getGroupPriority();
        }
        return 0;
    }

    private void resumeNextView(IGroupView currentView) {
        EduLog.logDebug(TAG, "findAndResumeNextView");
        int nextMaxPriority = 0;
        // 先找出其余View中最高的优先级
        for (IGroupView v : allViews) {
            if (v == currentView) {
                continue;
            }
            // For a GroupDialog this counts one hidden by the manager, which is how it returns.
            if (v.isShowingView()) {
                if (v.getGroupPriority() > nextMaxPriority) {
                    nextMaxPriority = v.getGroupPriority();
                }
            }
        }
        // 再将该优先级的View进行显示处理
        for (IGroupView v : allViews) {
            if (v == currentView) {
                continue;
            }
            if (v.getGroupPriority() == nextMaxPriority && v.isShowingView()) {
                EduLog.logDebug(TAG, "resume view: " + nextMaxPriority);
                // For a GroupDialog, showView re-enters handleViewShow through show; the lock is
                // reentrant and the empty list admits the view.
                v.showView();
                // A second 400 view would only be hidden again by the 400 rule.
                if (nextMaxPriority == 400) {
                    break;
                }
            }
        }
    }

    private boolean containsView(IGroupView checkView, List<IGroupView> list) {
        if (checkView == null || list == null) {
            return false;
        }

        boolean has = false;
        for (IGroupView v : list) {
            if (v == checkView) {
                has = true;
                break;
            }
        }

        return has;
    }
}
