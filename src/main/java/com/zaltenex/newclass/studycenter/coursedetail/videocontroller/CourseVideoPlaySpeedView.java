package com.zaltenex.newclass.studycenter.coursedetail.videocontroller;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.video.BaseVideoPlaySpeedView;

/**
 * Play-speed panel of the course players; the chosen index is kept as the user's play speed.
 */
public class CourseVideoPlaySpeedView extends BaseVideoPlaySpeedView {

    public static final float[] SPEED_VALUES = speedValues;
    public static final String[] SPEED_NAMES = speedLabels;

    public CourseVideoPlaySpeedView(Context context) {
        super(context);
    }

    public CourseVideoPlaySpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setSpeedIndex(int index) {
        CommonPreferences.getInstance().setPlaySpeedIndex(index);
    }
}
