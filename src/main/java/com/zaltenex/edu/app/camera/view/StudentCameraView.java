/*
 * Camera panel for student video that sets the student placeholder image, the other-participant
 * color, the camera icon and the mini left button.
 */
package com.zaltenex.edu.app.camera.view;

import android.content.Context;

import com.zaltenex.edu.R;

/**
 * 学生视频画面容器
 */
public class StudentCameraView extends CameraView {

    public StudentCameraView(Context context) {
        super(context);

        setHolder(R.drawable.lc_content_type_camera_student);
        setColor(getResources().getColor(R.color.lc_color_other));
        setIcon(R.drawable.lc_btn_content_camera);

        setLeftButton(R.drawable.lc_app_action_mini);
    }
}
