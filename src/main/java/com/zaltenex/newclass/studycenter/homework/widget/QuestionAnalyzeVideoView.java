/*
 * Adapts the shared video item view to play one homework analysis video inline. A cover layer with
 * the video name and a play button sits over the player, and the inherited media controller stays
 * hidden until the button is tapped with a video set. That tap builds a VideoResource from the
 * video's URL and name, swaps the cover for the controller and starts playback. initViewSize sizes
 * the player to a 16:9 box across the available width and records the parent's side margins.
 * setViewSize later drops those margins for a MATCH_PARENT height and restores them for any other
 * height.
 */
package com.zaltenex.newclass.studycenter.homework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrono.data.server.entity.Homework;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.video.VideoItemView;
import com.zaltenex.newclass.video.definition.Definition;
import com.zaltenex.newclass.video.VideoResource;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 描述：改写父类来实现解析视频业务
 */
public class QuestionAnalyzeVideoView extends VideoItemView {

    /**
     * Side margins from LinearLayout params, recorded by initViewSize; they stay 0 under any other
     * parent layout.
     */
    private int marginLeft, marginRight;//左右边距

    private RelativeLayout mVideoDefaultView;
    private TextView mVideoNameText;
    private ImageView mVideoPlayBtn;

    /**
     * Set by setHomeworkVideo; while it is null, the play button does nothing except the click
     * tracking call.
     */
    private Homework.HomeworkVideo mHomeworkVideo;

    public QuestionAnalyzeVideoView(@NonNull Context context) {
        super(context);
    }

    public QuestionAnalyzeVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionAnalyzeVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The controller stays hidden behind the cover until playback starts from the play button.
        mMediaController.setVisibility(GONE);

        mVideoDefaultView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_question_analyze_video_default, null);
        mVideoNameText = mVideoDefaultView.findViewById(R.id.video_name);
        mVideoPlayBtn  = mVideoDefaultView.findViewById(R.id.btn_video_play_icon);
        mVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Reads the video at click time, so a video set after initViews is still played.
                if (mHomeworkVideo != null) {
                    VideoResource resource = new VideoResource();
                    resource.addDefinition(new Definition(3, mHomeworkVideo.url));
                    resource.setName(mHomeworkVideo.name);

                    mVideoDefaultView.setVisibility(GONE);
                    mMediaController.setVisibility(VISIBLE);

                    startPlay(resource);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        addView(mVideoDefaultView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Covers the case where setHomeworkVideo ran before the views existed; setHomeworkVideo
        // handles the reverse order through its null check.
        if (mHomeworkVideo != null) {
            mVideoNameText.setText(mHomeworkVideo.name);
        }
    }

    @Override
    protected void initViewSize() {
        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            videoWidth = DensityUtils.getScreenWidth(getContext());
            videoWidth -= layoutParams.leftMargin;
            videoWidth -= layoutParams.rightMargin;
            marginLeft = layoutParams.leftMargin;
            marginRight = layoutParams.rightMargin;
        } else {
            videoWidth = DensityUtils.getScreenWidth(getContext());
        }
        // Integer 16:9 height from the width; for example, a 1080 px screen with 30 px margins
        // gives width 1020 and height 1020 * 9 / 16 = 573.
        videoHeight = videoWidth * 9/16;
        // The height here is not MATCH_PARENT, so setViewSize puts the recorded margins back.
        setViewSize(QuestionAnalyzeVideoView.this, LinearLayout.LayoutParams.MATCH_PARENT, videoHeight);
    }

    /**
     * Margins are adjusted only for LinearLayout.LayoutParams. A MATCH_PARENT height drops the side margins so the
     * player fills the width. Any other height restores the margins saved by initViewSize.
     */
    @Override
    protected void setViewSize(View view, int width, int height) {
        if (view == null) return;

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
            if (height == LinearLayout.LayoutParams.MATCH_PARENT) {
                linearParams.leftMargin = 0;
                linearParams.rightMargin = 0;
            } else {
                linearParams.leftMargin = marginLeft;
                linearParams.rightMargin = marginRight;
            }
        }

        layoutParams.height = height;
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * May be called before or after initViews; the name label is updated only once it has been
     * inflated.
     */
    public void setHomeworkVideo(Homework.HomeworkVideo homeworkVideo) {
        mHomeworkVideo = homeworkVideo;
        if (mVideoNameText != null) {
            mVideoNameText.setText(homeworkVideo.name);
        }
    }

    @Override
    protected void screenToHorizontal() {
        super.screenToHorizontal();

    }

    @Override
    protected void screenToVertical() {
        super.screenToVertical();

    }

}
