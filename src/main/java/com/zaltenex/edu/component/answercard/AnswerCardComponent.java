/*
 * Tracks the single active answer-card question reported by InteractiveService and passes each
 * change on to the UI as EventBus events. Creating a question stores its id and type and clears
 * both answers. Closing a question, or the component status moving to After, resets all four
 * fields to id 0, type NONE and empty answers. A SubmitAnswerEvent from the UI reaches the service
 * only if it names the active question, and the formatted answer is posted back as a
 * PublishAnswerEvent. Right answers and other users' published answers come from the service and
 * are posted as AnswerEditEvent and AnswerResultEvent.
 */
package com.zaltenex.edu.component.answercard;

import android.text.TextUtils;

import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.component.status.StatusComponent;
import com.zaltenex.edu.component.status.model.ComponentStatus;
import com.zaltenex.edu.module.answercard.event.AnswerEditEvent;
import com.zaltenex.edu.module.answercard.event.AnswerResultEvent;
import com.zaltenex.edu.module.answercard.event.PublishAnswerEvent;
import com.zaltenex.edu.module.answercard.event.QuestionSelectEvent;
import com.zaltenex.edu.module.answercard.event.QuestionTypeEvent;
import com.zaltenex.edu.module.answercard.event.SubmitAnswerEvent;
import com.zaltenex.interactive.AnswerOption;
import com.zaltenex.interactive.InteractiveListener;
import com.zaltenex.interactive.InteractiveListenerAdapter;
import com.zaltenex.interactive.InteractiveService;
import com.zaltenex.interactive.QuestionInfo;

import de.greenrobot.event.EventBus;

/**
 * 答题卡管理器
 */
public class AnswerCardComponent extends StatusComponent {
    private InteractiveService interactiveService;

    /**
     * Held so that onUninit removes the same listener it added.
     */
    private InteractiveListener interactiveListener;

    /** 当前抢答ID */
    private long questionId;

    /** 当前抢答类型 */
    private QuestionInfo questionType;

    /** 当前已提交的答案 */
    private String answerResult = "";

    /** 当前的正确答案 */
    private String rightAnswer = "";

    @Override
    public ComponentType getType() {
        return ComponentType.AnswerCard;
    }

    @Override
    protected void onInit() {
        // StatusComponent's own initialisation runs before this component adds its service
        // listener.
        super.onInit();

        interactiveService = (InteractiveService) getService(ServiceType.Interactive);

        interactiveListener = new InteractiveListenerAdapter() {
            @Override
            public void onQuestionCreate(long questionId, QuestionInfo questionType, int status) {
                startQuestion(questionId, questionType);
            }

            @Override
            public void onQuestionClose(long questionId) {
                closeQuestion(questionId);
            }

            @Override
            public void onRightAnswer(long questionId, QuestionInfo questionType, String answer) {
                showRightAnswer(questionId, questionType, answer);
            }

            @Override
            public void onAnswerPublish(long questionId, int status, long userId, String userName, String answer) {
                publishAnswer(questionId, userId, userName, answer);
            }
        };
        interactiveService.addListener(interactiveListener);
    }

    /**
     * Submissions for any question other than the active one are dropped inside commitAnswer.
     */
    public void onEvent(SubmitAnswerEvent event) {
        commitAnswer(event.getQuestionId(), event.getType(), event.getAnswer());
    }

    @Override
    protected void onUninit() {
        super.onUninit();

        interactiveService.removeListener(interactiveListener);
    }

    @Override
    protected void onStatusChanged(ComponentStatus status) {
        if (status == ComponentStatus.After) {
            // When the class moves to the After status, any open question is cleared, with 0 sent
            // as the target id in QuestionSelectEvent.
            closeQuestion(0);
        }
    }

    public long getQuestionId() {
        return questionId;
    }

    public QuestionInfo getQuestionType() {
        return questionType;
    }

    public String getAnswerResult() {
        return answerResult;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    /**
     * 提交答案
     */
    private void commitAnswer(long questionId, QuestionInfo questionType, String answer) {
        // Only a submission whose id equals the active question id gets through; after
        // closeQuestion, that id is 0.
        if (this.questionId != questionId) {
            return;
        }
        // The service receives the raw answer with the event's type value, while the stored and
        // posted answerResult is formatted with the active question's type.
        interactiveService.commitAnswer(questionId, questionType.getValue(), answer);
        answerResult = formatAnswer(this.questionType, answer);
        EventBus.getDefault().post(new PublishAnswerEvent(questionId, questionType, answerResult));
    }

    /**抢答开始*/
    private void startQuestion(long questionId, QuestionInfo questionType) {
        this.questionId = questionId;
        this.questionType = questionType;
        this.answerResult = "";
        this.rightAnswer = "";
        EventBus.getDefault().post(new QuestionTypeEvent(questionId, questionType));
    }

    /**抢答关闭*/
    private void closeQuestion(long targetId) {
        // Resets to the idle state; targetId is not stored and only travels in the posted event.
        questionId = 0;
        questionType = QuestionInfo.NONE;
        answerResult = "";
        rightAnswer = "";
        EventBus.getDefault().post(new QuestionSelectEvent(targetId));
    }

    /**显示答案*/
    private void showRightAnswer(long questionId, QuestionInfo questionType, String answer) {
        // A right answer also overwrites the active id and type, so it can set the current
        // question without a preceding create, while answerResult is left unchanged.
        this.questionId = questionId;
        this.questionType = questionType;
        this.rightAnswer = formatAnswer(questionType, answer);
        EventBus.getDefault().post(new AnswerEditEvent(questionId, questionType, rightAnswer));
    }

    /**推送答案*/
    private void publishAnswer(long questionId, long userId, String userName, String answer) {
        // Other users' answers are forwarded unformatted and change no stored state.
        EventBus.getDefault().post(new AnswerResultEvent(questionId, userId, userName, answer));
    }

    /**
     * Empty or null input gives "", and subjective answers pass through unchanged. Other answers
     * have every AnswerOption source replaced by its target, in enum order, before all "|"
     * separators are removed. Because the replacements run one after another, a later option's
     * source can match text that an earlier target produced.
     */
    private String formatAnswer(QuestionInfo q, String a) {
        String result;
        if (TextUtils.isEmpty(a)) {
            return "";
        }
        if (q == QuestionInfo.SUBJECTIVE_QUESTION) {
            return a;
        }
        result = a;
        // 逐个替换选项标识
        for (AnswerOption order : AnswerOption.values()) {
            result = result.replace(order.getSource(), order.getTarget());
        }

        // 移除“|”
        result = result.replace("|", "");

        return result;
    }
}
