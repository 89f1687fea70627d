// Stand-in for the class platform's interactive SDK (outside native module, not served here). The events the
// service sends to the app.
package com.zaltenex.interactive;

public interface InteractiveListener {
    void onSignInActivity(SignInActivity signInActivity);

    void onSignInResp(long signInUid, boolean result);

    void onPushNotices(String data);

    void onQuestionCreate(long questionId, QuestionInfo questionType, int status);

    void onQuestionClose(long questionId);

    void onRightAnswer(long questionId, QuestionInfo questionType, String answer);

    void onAnswerPublish(long questionId, int status, long userId, String userName, String answer);

    void onRankListSwitch(boolean show);

    void onRankListUpdate(String ranks);

    void onTeamPushListChange(long[] teamIds, boolean show, boolean hasPushed);

    void onProductPushListChange(long[] productIds, boolean show, boolean hasPushed);

    void onProductCountChanged(String data);

    void onProductBaseCountChanged(boolean needShowBase, int baseCount);
}
