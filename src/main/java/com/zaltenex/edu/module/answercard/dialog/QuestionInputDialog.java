/*
 * Collects the student's answer to one question in a dialog that does not block input and cannot
 * be cancelled. setQuestion switches the layout between a text field for subjective questions and
 * up to six toggle buttons for choice questions, and it turns the submit button off. The text
 * watcher and the option click handler turn it back on once there is input. submitAnswer builds
 * the answer string, posts a SubmitAnswerEvent on EventBus and dismisses the dialog. It shows a
 * toast instead if the answer is empty.
 */
package com.zaltenex.edu.module.answercard.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltenex.edu.R;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.common.widget.FineDialog;
import com.zaltenex.edu.module.answercard.event.SubmitAnswerEvent;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.interactive.AnswerOption;
import com.zaltenex.interactive.QuestionInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class QuestionInputDialog extends FineDialog implements TextWatcher, View.OnClickListener {

    /**
     * The id and type are saved by setQuestion, and submitAnswer reads them back into the event it
     * posts.
     */
    private long questionId;
    private QuestionInfo questionType;
    private TextView titleView;
    private EditText answerInput;
    private Button submitButton;

    private View answerOptions;
    /**
     * Filled in the constructor in A to F order; setQuestion relies on this order to show the
     * first optionCount buttons.
     */
    private List<View> optionViews = new ArrayList<>();

    public QuestionInputDialog(Context context, GroupManager group) {
        super(context);
        setModal(false);
        setDimEnabled(false);
        // Back and outside taps do not close it; the dialog closes only through the close button,
        // a successful submit or a direct dismiss.
        setCancelable(false); // cannot be cancelled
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
        setContentView(R.layout.lc_dlg_answercard_question);
        int widthPX = getContext().getResources().getDimensionPixelSize(
                R.dimen.lc_answer_card_question_width);
        setWidth(widthPX);

        // 关闭按钮
        View closeButton = findViewById(R.id.lc_dlg_saq_close);
        closeButton.setClickable(true);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 标题
        titleView = (TextView) findViewById(R.id.lc_dlg_saq_msg);
        // 提交按钮
        submitButton = (Button) findViewById(R.id.lc_dialog_saq_submit);
        submitButton.setClickable(true);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                submitAnswer();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 填空答案
        answerInput = (EditText) findViewById(R.id.lc_dlg_question_edit);
        answerInput.addTextChangedListener(this);
        // 选择题答案
        answerOptions = findViewById(R.id.lc_dlg_question_answers);
        // This array and optionTypes are read by index together, so entry i of one must match
        // entry i of the other.
        int[] optionIds = {
                R.id.lc_dialog_saq_a,
                R.id.lc_dialog_saq_b,
                R.id.lc_dialog_saq_c,
                R.id.lc_dialog_saq_d,
                R.id.lc_dialog_saq_e,
                R.id.lc_dialog_saq_f
        };
        AnswerOption[] optionTypes = {
                AnswerOption.A,
                AnswerOption.B,
                AnswerOption.C,
                AnswerOption.D,
                AnswerOption.E,
                AnswerOption.F
        };
        for (int i = 0; i < optionIds.length; i++) {
            Button optionView = (Button) findViewById(optionIds[i]);
            // The option value is stored as the button's tag, and submitAnswer later reads it as a
            // String.
            optionView.setTag(optionTypes[i].getValue());
            optionView.setText(optionTypes[i].getLabel());
            // Every option shares this dialog's onClick, which toggles selection.
            optionView.setOnClickListener(this);
            optionViews.add(optionView);
        }
    }

    /**
     * Call this before each show; it resets the state left over from the previous question.
     */
    public void setQuestion(long questionId, QuestionInfo type) {
        this.questionId = questionId;
        this.questionType = type;
        // Every type other than SUBJECTIVE_QUESTION is handled as a choice question.
        if (type != QuestionInfo.SUBJECTIVE_QUESTION) {
            // 选择题
            titleView.setText("选择题");
            // 填空题输入隐藏
            answerInput.setVisibility(View.GONE);
            // 选项视图
            answerOptions.setVisibility(View.VISIBLE);
            // 选项数量
            int optionCount = type.getOptionCount();
            int i = 0;
            for (View optionView : optionViews) {
                // Buttons past optionCount become INVISIBLE rather than GONE, so the visible ones
                // keep their positions. With optionCount 4, A to D are shown and E and F are
                // hidden.
                optionView.setVisibility(i < optionCount ? View.VISIBLE : View.INVISIBLE);
                // Every button is cleared, hidden ones too, so no selection carries into the next
                // question.
                optionView.setSelected(false);
                ++i;
            }
        } else {
            // 填空题
            titleView.setText("填空题");
            // 填空题输入
            answerInput.setVisibility(View.VISIBLE);
            answerOptions.setVisibility(View.GONE);
            // Clearing the text runs afterTextChanged, which turns the button off; the line below
            // does the same for both branches.
            answerInput.setText("");
        }
        // disable by defaut
        submitButton.setEnabled(false);
    }

    /**
     * Choice answers are the selected tags in A to F order, joined with "|". For example,
     * selecting C and then A gives A's value, then "|", then C's value. Subjective text is sent
     * without trimming.
     */
    private void submitAnswer() {
        String answer;
        if (questionType == QuestionInfo.SUBJECTIVE_QUESTION) {
            // 填空题
            answer = answerInput.getText().toString();
        } else {
            // 选择题
            List<String> inputOptions = new ArrayList<>();
            for (View optionView : optionViews) {
                if (optionView.isSelected()) {
                    inputOptions.add((String) optionView.getTag());
                }
            }
            answer = TextUtils.join("|", inputOptions);
        }
        // A toast is shown for an empty string; this covers a choice question with no selection or
        // a subjective question with no text.
        if (!TextUtils.isEmpty(answer)) {
            // 提交答案
            EventBus.getDefault().post(new SubmitAnswerEvent(questionId, questionType, answer));
            // The event is posted before the dialog dismisses itself.
            dismiss();
        } else {
            Toast.makeText(getContext(), "请输入有效答案", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 检查输入内容
        String inputText = s.toString().trim();
        // Trimming means text made only of spaces keeps submit off, although text with spaces
        // around it is sent as typed.
        submitButton.setEnabled(inputText.length() > 0);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Each click toggles its own option, so several options can be selected at once; submit
        // stays on while at least one is selected.
        view.setSelected(!view.isSelected());
        // 检查是否有选中的选项
        boolean hasSelected = false;
        for (View optionView : optionViews) {
            if (optionView.isSelected()) {
                hasSelected = true;
                break;
            }
        }
        submitButton.setEnabled(hasSelected);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
