package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.caidao.MediaController;
import io.vov.vitamio.caidao.TimeKeeper;
import io.vov.vitamio.listvideo.ListVideoView;

/**
 * Full-screen lesson player view: the texture player of {@link ListVideoView} joined to its
 * {@link MediaController}, the lesson's {@link TimeKeeper} (timed while playing) and the
 * lecture text that the controller shows.
 */
public class VideoView extends ListVideoView implements MediaController.LectureCallback {
    private MediaController mMediaController;
    private TimeKeeper mTimeKeeper;
    private String mLectureHtml;
    private String mVlcCacheDir;
    private boolean mIsLandScapePlay;
    private boolean mNeedResumePlay;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(MediaController controller) {
        mMediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setLectureCallback(this);
        }
    }

    public void setTimeKeeper(TimeKeeper timeKeeper) {
        mTimeKeeper = timeKeeper;
        if (timeKeeper != null) {
            timeKeeper.setVideoView(this);
        }
    }

    /**
     * The lesson's lecture: null while it loads, empty when there is none.
     */
    public void setLectureHtml(String html) {
        mLectureHtml = html;
    }

    @Override
    public String getLectureContent() {
        return mLectureHtml;
    }

    @Override
    public void onLoadLecture() {
        if (mMediaController != null) {
            mMediaController.setLecture(mLectureHtml);
        }
    }

    public void setVLCCacheFileDir(String dir) {
        mVlcCacheDir = dir;
    }

    public String getVLCCacheFileDir() {
        return mVlcCacheDir;
    }

    public void setIsLandScapePlay(boolean landScapePlay) {
        mIsLandScapePlay = landScapePlay;
    }

    public boolean isLandScapePlay() {
        return mIsLandScapePlay;
    }

    public void changePlaySpeed(float rate) {
        setRate(rate);
    }

    /**
     * Pauses now and plays again when the screen comes back (after a quiz, for example).
     */
    public void pauseAndNeedResumePlay() {
        pause();
        mNeedResumePlay = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mNeedResumePlay) {
            mNeedResumePlay = false;
            start();
        }
    }

    @Override
    public void start() {
        super.start();
        if (mTimeKeeper != null && isPlaying()) {
            mTimeKeeper.resume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mTimeKeeper != null) {
            mTimeKeeper.pause();
        }
    }
}
