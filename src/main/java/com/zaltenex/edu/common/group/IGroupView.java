package com.zaltenex.edu.common.group;

/**
 * A view whose showing is arbitrated by an {@link IGroupManager} through its priority.
 */
public interface IGroupView {
    void setGroupPriority(int priority);

    int getGroupPriority();

    /**
     * Whether the view wants to be shown (it is shown, or hidden only by the manager).
     */
    boolean isShowingView();

    void showView();

    void hideView();
}
