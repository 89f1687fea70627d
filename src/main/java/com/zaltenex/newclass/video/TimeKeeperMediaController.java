/*
 * Passes controller and seek events on to an optional TimeKeeper. setTimeKeeper binds the keeper
 * to the inherited video view. Showing the controls calls completed() and setType(1), hiding them
 * pauses the keeper, a seek preview resets its start time to the previewed position, and a
 * finished seek resumes it. Destroy releases the keeper after the parent. Each hook does nothing
 * while no keeper is set.
 */
package com.zaltenex.newclass.video;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.caidao.TimeKeeper;

public class TimeKeeperMediaController extends CommonVideoController {

    private TimeKeeper timeKeeper;

    public TimeKeeperMediaController(Context context) {
        this(context, null);
    }

    public TimeKeeperMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TimeKeeper getTimeKeeper() {
        return timeKeeper;
    }

    /**
     * Needs a non-null keeper, since the video view is handed to it right away.
     */
    public void setTimeKeeper(TimeKeeper timeKeeper) {
        this.timeKeeper = timeKeeper;
        this.timeKeeper.setVideoView(videoView);
    }

    @Override
    public void onControllerShown() {
        if (timeKeeper != null) {
            timeKeeper.completed();
            timeKeeper.setType(1);
        }
    }

    @Override
    public void onSeekPreview(long msec) {
        if (timeKeeper != null) {
            timeKeeper.resetStartTime(msec);
        }
    }

    @Override
    public void onControllerHidden() {
        if (timeKeeper != null) {
            timeKeeper.pause();
        }
    }

    @Override
    public void onSeekFinished(long msec) {
        if (timeKeeper != null) {
            timeKeeper.resume();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeKeeper != null) {
            timeKeeper.onDestroy();
        }
    }
}
