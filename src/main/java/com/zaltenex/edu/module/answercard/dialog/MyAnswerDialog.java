/*
 * Shows the student's own submitted answer in a small dialog that does not block input, with a
 * close button. The constructor fixes its layout, width and how it is placed in each orientation.
 * The owner then calls showAnswer to fill in the text, and the dialog stays open until it is
 * dismissed.
 */
package com.zaltenex.edu.module.answercard.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zaltenex.edu.R;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.common.widget.FineDialog;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MyAnswerDialog extends FineDialog {
    private TextView mainText;
    private TextView minorText;
    private View closeButton;

    public MyAnswerDialog(Context context, GroupManager group) {
        super(context);
        // The dialog is created non-modal, undimmed and unfocusable, and these flags are set
        // before initWindow.
        setModal(false);
        setDimEnabled(false);
        setFocusable(false);
        initWindow();
        initOrientation();
        setGroup(group);
        // Uses the same priority of 200 as the other answer-card dialogs in this package.
        setGroupPriority(200);
        setOnOrientationListener(new OnOrientationListener() {
            @Override
            public void onOrientationUpdate(FineDialog dialog, ScreenOrientation orientation) {
                // In portrait the dialog is centred at the top and moved down by
                // LayoutMetrics.thirdTop; in landscape it sits at the bottom with no offset.
                if (orientation == ScreenOrientation.Portrait) {
                    dialog.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    dialog.setOffsetY(LayoutMetrics.thirdTop);
                } else {
                    dialog.setGravity(Gravity.BOTTOM);
                    dialog.setOffsetY(0);
                }
            }
        });
        setContentView(R.layout.lc_dlg_answercard_my_answer);
        // Uses the same width dimension as QuestionInputDialog, so the two dialogs line up.
        int widthPX = getContext().getResources().getDimensionPixelSize(
                R.dimen.lc_answer_card_question_width);
        setWidth(widthPX);

        // 关闭按钮
        closeButton = findViewById(R.id.lc_popup_answer_close);
        closeButton.setClickable(true);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Only dismisses the dialog; no event is posted and the texts are kept.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 主副文字
        mainText = (TextView) findViewById(R.id.lc_popup_answer_main);
        minorText = (TextView) findViewById(R.id.lc_popup_answer_minor);
    }

    /**
     * Puts the answer after the "your answer" label and shows a fixed line asking the student to
     * wait for the teacher to publish the correct answer. The close button is made visible on
     * every call.
     */
    public void showAnswer(String answer) {
        mainText.setText("你的答案：" + answer);
        minorText.setText("请等待老师公布正确答案");
        closeButton.setVisibility(View.VISIBLE);
    }
}
