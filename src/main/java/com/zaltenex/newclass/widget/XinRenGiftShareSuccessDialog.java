package com.zaltenex.newclass.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.ui.home.HomeActivity;

/**
 * Full-screen dialog that shows a course title and offers two choices: open the home screen's
 * course tab, or just close. Both choices dismiss it.
 */
public class XinRenGiftShareSuccessDialog extends Dialog {
    @BindView(R.id.tv_course_label)
    TextView mTvCourseLabel;
    @BindView(R.id.tv_course_name)
    TextView mTvCourseName;
    @BindView(R.id.tv_look_course)
    TextView mTvLookCourse;
    @BindView(R.id.tv_look_other)
    TextView mTvLookOther;
    private String courseTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_xinrengift_share_success);
        ButterKnife.bind(this);

        // A null or empty courseTitle falls back to a fixed default label, so the name view is
        // never blank.
        if (TextUtils.isEmpty(courseTitle)) {
            courseTitle = "课程";
        }
        mTvCourseName.setText(courseTitle);

        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Back presses and outside touches are ignored, leaving the two buttons as the only way
        // out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    @OnClick({R.id.tv_look_course, R.id.tv_look_other})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_look_course:
                // Only this choice opens another screen, and it does so before dismissing.
                HomeActivity.startWithCourseTab(getContext(), true);
                dismiss();
                break;
            case R.id.tv_look_other:
                dismiss();
                break;
            default:
                break;
        }
    }

    protected XinRenGiftShareSuccessDialog() {
        super(null);
    }
}
