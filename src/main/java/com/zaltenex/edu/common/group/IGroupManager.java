package com.zaltenex.edu.common.group;

/**
 * Receives the life of the views it arbitrates: create and destroy register or drop a candidate,
 * show and dismiss decide which priority may be visible.
 */
public interface IGroupManager {
    void onViewCreate(IGroupView view);

    void onViewDestroy(IGroupView view);

    void onViewShow(IGroupView view);

    void onViewDismiss(IGroupView view);
}
