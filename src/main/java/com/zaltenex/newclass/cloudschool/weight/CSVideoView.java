/*
 * Wraps SpecialVideoView with play, pause and release entry points and an optional TimeKeeper that
 * is handed this view. pauseForResume saves the playing position before pausing, and
 * releaseMediaPlayer also drops the keep-screen-on flag before releasing.
 */
package com.zaltenex.newclass.cloudschool.weight;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenex.newclass.mall.specialgoodslist.specialvideoplayer.SpecialVideoView;

import base.IVideoView;
import io.vov.vitamio.caidao.TimeKeeper;

/**
 * 云课微课播放器：在 SpecialVideoView 之上加播放计时与页面切换时的暂停、释放。
 */
public class CSVideoView extends SpecialVideoView implements IVideoView {

    private TimeKeeper timeKeeper;

    public CSVideoView(Context context) {
        super(context);
    }

    public CSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeKeeper(TimeKeeper timeKeeper) {
        this.timeKeeper = timeKeeper;
        // A null keeper clears the field without touching the previous keeper.
        if (timeKeeper != null) {
            timeKeeper.setVideoView(this);
        }
    }

    public void startPlayback() {
        start();
    }

    public void pausePlayback() {
        pause();
    }

    /**
     * 页面不可见时暂停，并记下当前位置，重新打开时从这里续播。
     */
    public void pauseForResume() {
        // The position is saved only while playing, so a call made when already paused keeps the
        // earlier saved position.
        if (isPlaying()) {
            setPosition(getCurrentPosition());
        }
        pause();
    }

    /**
     * 释放当前播放器（播放结束或离开当前页时）。
     */
    public void releaseMediaPlayer() {
        setKeepScreenOn(false);
        release();
    }
}
