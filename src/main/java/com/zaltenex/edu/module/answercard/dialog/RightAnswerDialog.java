/*
 * Shows the correct answer next to the student's answer in a dialog that does not block input and
 * closes itself 5 seconds after showResult. For choice questions it also shows a smiling or crying
 * face, depending on whether the two strings match with case ignored. The auto-dismiss runs as a
 * subscription to an RxJava timer. Each showResult replaces the subscription, and dismiss cancels
 * it.
 */
package com.zaltenex.edu.module.answercard.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenex.edu.R;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.common.widget.FineDialog;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.interactive.QuestionInfo;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RightAnswerDialog extends FineDialog {
    private TextView correctAnswerText;
    private TextView yourAnswerText;
    private ImageView faceImage;
    /**
     * The pending auto-dismiss timer, or null; only one timer is kept at a time.
     */
    private Subscription hideSubscription;

    public RightAnswerDialog(Context context, GroupManager group) {
        super(context);
        setModal(false);
        setDimEnabled(false);
        setFocusable(false);
        initWindow();
        initOrientation();
        setGroup(group);
        setGroupPriority(200);
        setOnOrientationListener(new OnOrientationListener() {
            @Override
            public void onOrientationUpdate(FineDialog dialog, ScreenOrientation orientation) {
                if (orientation == ScreenOrientation.Portrait) {
                    dialog.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    dialog.setOffsetY(LayoutMetrics.thirdTop);
                } else {
                    dialog.setGravity(Gravity.BOTTOM);
                    dialog.setOffsetY(0);
                }
            }
        });
        setContentView(R.layout.lc_dlg_answercard_right_answer);

        // 主副文字
        correctAnswerText = (TextView) findViewById(R.id.lc_popup_answer_main);
        yourAnswerText = (TextView) findViewById(R.id.lc_popup_answer_minor);
        faceImage = (ImageView) findViewById(R.id.lc_popup_answer_face);
    }

    /**
     * The previous timer is cancelled before the texts change, so a second result always gets a
     * full 5 seconds.
     */
    public void showResult(QuestionInfo type, String answer, String correctAnswer) {
        // 取消延迟
        cancelScheduledDismiss();
        // 设置文字
        correctAnswerText.setText("正确答案：" + correctAnswer);
        yourAnswerText.setText("你的答案：" + answer);
        if (type != QuestionInfo.SUBJECTIVE_QUESTION) {
            faceImage.setVisibility(View.VISIBLE);
            // The comparison ignores case, so "a|c" matches "A|C", but the same options in a
            // different order do not match.
            boolean right = correctAnswer.equalsIgnoreCase(answer);
            faceImage.setImageResource(right ? R.drawable.lc_icon_face_smile : R.drawable.lc_icon_face_cry);
        } else {
            // Subjective answers get no face because they are never compared.
            faceImage.setVisibility(View.GONE);
        }
        // 5s 自动消失
        scheduleDismiss();
    }

    private void scheduleDismiss() {
        cancelScheduledDismiss();
        // The timer fires off the main thread, so observeOn moves dismiss onto the Android main
        // thread.
        hideSubscription = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        dismiss();
                    }
                });
    }

    private void cancelScheduledDismiss() {
        if (hideSubscription != null) {
            hideSubscription.unsubscribe();
            hideSubscription = null;
        }
    }

    @Override
    public void dismiss() {
        // Cancelling in dismiss means a manual close leaves no timer that would dismiss the dialog
        // again later.
        super.dismiss();
        cancelScheduledDismiss();
    }
}
