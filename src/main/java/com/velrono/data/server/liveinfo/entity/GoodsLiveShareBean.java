/*
 * Holds the arguments for sharing one live session: its id, title, whether it has a description
 * and the page it came from. All four are set by the constructor, and each can be replaced later
 * through its setter, so every holder of the same instance sees the change.
 */
package com.velrono.data.server.liveinfo.entity;

public class GoodsLiveShareBean {
    // 直播分享参数bean

    private int mShareLiveId;
    private String mShareLiveTitle;//  直播标题
    private boolean mIsHaveLiveDesc;
    private String mBelongPage;//  直播来源

    /**
     * No argument is checked; null title or page strings are stored as given.
     */
    public GoodsLiveShareBean(int shareLiveId, String shareLiveTitle, boolean isHaveLiveDesc, String belongPage) {
        mShareLiveId = shareLiveId;
        mShareLiveTitle = shareLiveTitle;
        mIsHaveLiveDesc = isHaveLiveDesc;
        mBelongPage = belongPage;
    }

    public int getShareLiveId() {
        return mShareLiveId;
    }

    public void setShareLiveId(int shareLiveId) {
        mShareLiveId = shareLiveId;
    }

    public String getShareLiveTitle() {
        return mShareLiveTitle;
    }

    public void setShareLiveTitle(String shareLiveTitle) {
        mShareLiveTitle = shareLiveTitle;
    }

    public boolean isHaveLiveDesc() {
        return mIsHaveLiveDesc;
    }

    public void setHaveLiveDesc(boolean haveLiveDesc) {
        mIsHaveLiveDesc = haveLiveDesc;
    }

    public String getBelongPage() {
        return mBelongPage;
    }

    public void setBelongPage(String belongPage) {
        mBelongPage = belongPage;
    }

}
