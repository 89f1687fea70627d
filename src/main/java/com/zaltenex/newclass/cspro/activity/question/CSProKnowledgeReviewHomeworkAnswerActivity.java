/*
 * Runs the same homework flow for knowledge review. It keeps the parent's loading, result dialog
 * and exit handling, but submits with the constant 203 instead of 202 and returns 3 from
 * postCollectEvent, which handleSubmitResult passes to submitStudyLog. Because the parent's
 * relearn path calls the parent's static start when no study path or parent resource exists, that
 * relaunch opens the base activity, not this one.
 */
package com.zaltenex.newclass.cspro.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.cspro.entity.CSProResource;
import com.velrono.data.server.cspro.response.CSProSubmitAnswerRes;
import com.velrono.data.server.entity.Homework;
import com.velrono.data.server.entity.HomeworkAnswer;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class CSProKnowledgeReviewHomeworkAnswerActivity extends CSProHomeworkAnswerActivity {
    /**
     * Has its own name because the inherited static start always targets the parent class. The
     * extras are identical, with openType, questionType and sourceType fixed at 1.
     */
    public static void startKnowledgeReview(Context context, ArrayList<Long> questionIds, CSProResource parentResource, int categoryId, int secondCategoryId,
                             int knowledgeId, String knowledgeName, int goodsId) {
        Intent intent = new Intent(context, CSProKnowledgeReviewHomeworkAnswerActivity.class);
        intent.putExtra("questionIds", questionIds);
        intent.putExtra("openType", 1);
        intent.putExtra("questionType", 1);
        intent.putExtra("sourceType", 1);
        intent.putExtra("parent_resource", (Parcelable) parentResource);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("second_category_id", secondCategoryId);
        intent.putExtra("knowledgeId", knowledgeId);
        intent.putExtra("knowledgeName", knowledgeName);
        intent.putExtra("goodsId", goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void submitAnswers(List<HomeworkAnswer> answers) {
        final IServerApi api = DataManager.getInstance().getServerApi();

        // Same request as the parent except for the constant 203. A missing parent resource is
        // sent as -1, network work runs on a new thread, and the progress dialog is shown from the
        // main-thread doOnSubscribe.
        compositeSubscription.add(api.submitCSProHomework(UserUtils.getToken(), categoryId,
                        parentResource != null ? parentResource.getResourceId() : -1,
                        startTime, endTime, 203, answers, 1)
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(CSProKnowledgeReviewHomeworkAnswerActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProSubmitAnswerRes>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        // onCompleted does not run after an error, so the dialog is dismissed
                        // before the failure path.
                        ProgressDialogUtils.dismissProgressDialog();
                        onSubmitFailed();
                    }

                    @Override
                    public void onNext(CSProSubmitAnswerRes res) {
                        onSubmitResult(res);
                    }

                    private void onSubmitResult(CSProSubmitAnswerRes res) {
                        // The inherited handleSubmitResult runs on the main thread and uses this
                        // class's postCollectEvent value of 3.
                        handleSubmitResult(res);
                        // Each submitted answer is persisted to every topic whose id and qId match
                        // its topicId and questionId.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < answers.size(); i++) {
                                    HomeworkAnswer answer = answers.get(i);
                                    for (int j = 0; j < questionInfos.size(); j++) {
                                        List<Homework.Topic> topics = questionInfos.get(j).homework.topicList;
                                        for (Homework.Topic topic : topics) {
                                            if (topic.id == answer.topicId && topic.qId == answer.questionId) {
                                                DataManager.getInstance().getDbHelper().updateHomeworkAnswer(topic.dbId, answer);
                                            }
                                        }
                                    }
                                }
                            }
                        }).start();
                    }
                }));
    }

    /**
     * Read only through handleSubmitResult when the study log is sent.
     */
    @Override
    protected int postCollectEvent() {
        return 3;
    }

}
