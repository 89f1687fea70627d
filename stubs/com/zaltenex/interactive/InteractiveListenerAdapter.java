// Stand-in for the class platform's interactive SDK (outside native module, not served here). A listener that
// ignores every event; the app overrides the ones it wants.
package com.zaltenex.interactive;

/**
 * A subclass overrides only the callbacks it uses; all thirteen bodies are empty, so every other
 * event returns at once without effect.
 */
public class InteractiveListenerAdapter implements InteractiveListener {
    @Override
    public void onSignInActivity(SignInActivity signInActivity) {
    }

    @Override
    public void onSignInResp(long signInUid, boolean result) {
    }

    @Override
    public void onPushNotices(String data) {
    }

    @Override
    public void onQuestionCreate(long questionId, QuestionInfo questionType, int status) {
    }

    @Override
    public void onQuestionClose(long questionId) {
    }

    @Override
    public void onRightAnswer(long questionId, QuestionInfo questionType, String answer) {
    }

    @Override
    public void onAnswerPublish(long questionId, int status, long userId, String userName, String answer) {
    }

    @Override
    public void onRankListSwitch(boolean show) {
    }

    @Override
    public void onRankListUpdate(String ranks) {
    }

    @Override
    public void onTeamPushListChange(long[] teamIds, boolean show, boolean hasPushed) {
    }

    @Override
    public void onProductPushListChange(long[] productIds, boolean show, boolean hasPushed) {
    }

    @Override
    public void onProductCountChanged(String data) {
    }

    @Override
    public void onProductBaseCountChanged(boolean needShowBase, int baseCount) {
    }
}
