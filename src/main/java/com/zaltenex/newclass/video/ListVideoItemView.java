/*
 * Runs one video cell in a list. The cell builds a full-size ListVideoMediaController and hooks
 * its own play-state, error, completion and surface listeners onto the controller's video view.
 * The owner assigns an item with setPlayItem and then calls playFromPosition, which either resumes
 * a player that is already prepared or loads a one-item playlist. Player callbacks come back up
 * through this cell: the first frame hides the spinner and mutes the audio, and errors and early
 * endings show the retry overlay. Surface loss and a real completion go to the VideoEventListener,
 * with this cell as the argument.
 */
package com.zaltenex.newclass.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.IVideoPlayer;

import com.yy.android.educommon.log.Logger;

import io.vov.vitamio.listvideo.ListVideoView;

import java.util.ArrayList;

public class ListVideoItemView extends FrameLayout {
    /**
     * Created in initViews and added at full size. Every playback call below goes through it and
     * its common video view.
     */
    protected ListVideoMediaController mediaController;

    /**
     * Item to play; playFromPosition does nothing while it is null.
     */
    private ReversePriorityVideo playListItem;

    /**
     * listPosition and name are only stored here for the owner to read back; nothing in this class
     * reads them.
     */
    private int listPosition;
    private String name;

    /**
     * Receives surface-destroyed and completion events. Every call site checks for null, so it may
     * stay unset.
     */
    private VideoEventListener videoEventListener;

    public ListVideoItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ListVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Called from both constructors, so the listeners are in place before any playback starts. The
     * surface listener is set through a cast, so the controller's video view must be a
     * ListVideoView.
     */
    protected void initViews(){
        mediaController = new ListVideoMediaController(getContext());
        addView(mediaController, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (mediaController != null) {
            mediaController.getCommonVideoView().setOnPlayStateChangeListener(
                    playStateChangeListener);
            mediaController.getCommonVideoView().setOnErrorListener(errorListener);
            mediaController.getCommonVideoView().setOnCompletionListener(completionListener);
            mediaController.setOnEventListener(mediaEventListener);
            ((ListVideoView)mediaController.getCommonVideoView()).setSurfaceEventListener(new ListVideoView.SurfaceEventListener() {
                @Override
                public void onSurfaceDestroy() {
                    if (videoEventListener != null) {
                        videoEventListener.onSurfaceDestroy(ListVideoItemView.this);
                    }
                }

                @Override
                public void onSurfaceCreated() {

                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setPlayItem(ReversePriorityVideo item) {
        playListItem = item;
    }

    public ReversePriorityVideo getPlayListItem() {
        return playListItem;
    }
    /**
     * There are two paths. A player already in a playback state is only resumed, with a seek to
     * position first, and a player that is playing is left untouched. Otherwise the item is
     * wrapped in a one-item playlist and loaded with the first-loading spinner. A position of 0 or
     * less skips setStartPosition: playFromPosition(0) on a fresh cell never calls it, while 30000
     * sets the start to 30000 before the path is set.
     */
    public void playFromPosition(long position){
        if (playListItem != null) {
            if(mediaController.getCommonVideoView().isInPlaybackState()){
               if(!mediaController.isPlaying()){
                   mediaController.getCommonVideoView().seekTo(position);
                   mediaController.getCommonVideoView().start();
               }
            }else{
                ArrayList<ReversePriorityVideo> videoResources = new ArrayList<>();
                videoResources.add(playListItem);
                if(position > 0){
                    mediaController.setStartPosition(position);
                }
                mediaController.setPlayList(videoResources);
                mediaController.setPlayVideoPath(true);
            }
        }
    }

    public void pause() {
        if (mediaController != null && mediaController.getCommonVideoView() != null) {
            if(mediaController.getCommonVideoView().isPlaying()){
                mediaController.getCommonVideoView().pause();
            }
        }
    }

    /**
     * Acts only while the player is playing, so a paused player is not stopped by this call.
     */
    public void stop() {
        if (mediaController != null && mediaController.getCommonVideoView() != null) {
            if (mediaController.getCommonVideoView().isPlaying()) {
                mediaController.getCommonVideoView().stopPlayback();
            }
        }
    }

    public long getPlayPosition(){
        return mediaController.getCurrentPosition();
    }

    public void setVideoEventListener(VideoEventListener videoEventListener) {
        this.videoEventListener = videoEventListener;
    }

    public boolean isPlaying() {
        return mediaController.isPlaying();
    }

    private IVideoPlayer.OnPlayStateChangeListener playStateChangeListener =
            new IVideoPlayer.OnPlayStateChangeListener() {
                @Override
                public void onOpenVideo() {

                }

                @Override
                public void onStartEvent() {

                }

                @Override
                public void onPauseEvent() {

                }

                @Override
                public void onMediaPlay() {

                }

                @Override
                public void onMediaPause() {

                }

                @Override
                public void onFirstPlay() {
                    // The first rendered frame ends the spinner shown by setPlayVideoPath(true).
                    // Setting both channels to 0 makes the cell play muted.
                    mediaController.hideFirstLoadingView();
                    mediaController.setVolume(0f, 0f);
                }

                @Override
                public void onStop() {

                }
            };

    private IVideoPlayer.OnCompletionListener completionListener = new IVideoPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IVideoPlayer mp) {
            // 未播放到结尾就结束，视为加载出错
            if (mp != null && mp.getCurrentPosition() < (mp.getDuration() - 5000)) {
                if (mediaController != null) {
                    mediaController.showLoadingError();
                }
                return;
            }

            // Only an end within 5000 of the duration gets here. With a duration of 60000, ending
            // at 56000 passes, while ending at 50000 is below 55000 and took the error branch
            // above without telling the listener.
            if (mediaController != null) {
                mediaController.onPlayCompleted();
            }

            if (videoEventListener != null) {
                videoEventListener.onCompletion(ListVideoItemView.this);
            }

        }
    };

    private IVideoPlayer.OnErrorListener errorListener = new IVideoPlayer.OnErrorListener() {
        @Override
        public boolean onError(IVideoPlayer mp, int what, int extra) {
            Logger.d(this, "player onError: " + what + "/" + extra);
            // Any error, whatever its codes, switches to the loading-error overlay with its retry
            // button; the codes are only logged.
            if (mediaController != null) {
                mediaController.showLoadingError();
            }
            return false;
        }
    };

    private ListVideoMediaController.OnEventListener mediaEventListener =
            new ListVideoMediaController.OnEventListener() {
                @Override
                public void onBackClick() {
                }

                @Override
                public void onUploadByIntervalHandler() {
                }

            };

    /**
     * Implemented by the list owner. Each callback passes this cell, so the owner can tell which
     * cell lost its surface or finished its video.
     */
    public interface VideoEventListener {
        void onSurfaceDestroy(ListVideoItemView videoView);
        void onCompletion(ListVideoItemView videoView);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }
}
