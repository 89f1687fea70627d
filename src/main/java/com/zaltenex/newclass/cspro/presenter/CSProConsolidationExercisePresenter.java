/*
 * Loads a practice paper together with the full details of its questions, and hands one combined
 * HomeworkListRes to a listener. The paper request is subscribed on a new thread. Its flatMap
 * collects question ids from every group and fetches their details synchronously in one call. It
 * then copies the paper type, answer time and video onto the result, saves each question locally
 * for the current user and attaches the collection status. Listener callbacks run on the main
 * thread: onLoadData before the request, then onGetDataSuccess or onError.
 */
package com.zaltenex.newclass.cspro.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.Homework;
import com.velrono.data.server.entity.PaperContent;
import com.velrono.data.server.response.HomeworkListRes;
import com.velrono.data.server.response.PaperContentRes;
import com.velrono.data.server.response.QuestionCollectResultRes;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.StringUtils2;
import com.yy.android.educommon.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CSProConsolidationExercisePresenter {

    /**
     * Each call starts an independent load whose subscription is added to the caller's
     * CompositeSubscription. paperId and groupId go to the paper request along with the current
     * user token.
     */
    public void loadExerciseData(CompositeSubscription subscription, int paperId, long groupId, OnEventListener listener) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        subscription.add(DataManager.getInstance().getCSProApi()
                .getPaperContent(paperId, UserUtils.getToken(), groupId)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Func1<PaperContentRes, Observable<HomeworkListRes>>() {
                    @Override
                    public Observable<HomeworkListRes> call(final PaperContentRes res) {
                        // A response without data or question list falls through to the generic
                        // error at the end of this function.
                        if (res != null && res.data != null && res.data.question_list != null) {
                            // Question ids are gathered from every group in order, with duplicates
                            // kept. Groups holding [11, 12] and [13] become the joined string
                            // "11,12,13" for the detail request.
                            ArrayList<Long> ids = new ArrayList<>();
                            List<PaperContent.QuestionList.QuestionGroup> groupList = res.data.question_list.group_list;
                            if (groupList != null) {
                                for (int i = 0; i < groupList.size(); i++) {
                                    PaperContent.QuestionList.QuestionGroup group = groupList.get(i);
                                    if (group.question_id_list != null && group.question_id_list.size() > 0) {
                                        ids.addAll(group.question_id_list);
                                    }
                                }
                            }
                            // With no ids, no detail request is made and the listener gets
                            // onError.
                            if (ids.size() > 0) {
                                String joinQuestionIds = StringUtils2.join(",", ids);
                                HomeworkListRes homeworkListRes;
                                try {
                                    // execute() makes the detail request synchronously and blocks
                                    // this thread until the body arrives. The result reaches the
                                    // main thread only through the later observeOn.
                                    homeworkListRes = (HomeworkListRes) DataManager.getInstance()
                                            .getHomeworkApi()
                                            .getHomeworkListByIds(UserUtils.getToken(), joinQuestionIds)
                                            .execute().body();
                                    homeworkListRes.ids = ids;
                                    homeworkListRes.paperType = res.data.paper_info.type;
                                    homeworkListRes.answerTime = res.data.paper_info.answer_time;
                                    homeworkListRes.paperVideo = res.data.paper_info.video;
                                    // 数据库处理
                                    for (Homework hw : homeworkListRes.data) {
                                        DataManager.getInstance()
                                                .getHomeworkDao()
                                                .insertOrReplaceHomework(hw, UserUtils.getUid(), 0L);
                                    }
                                    // The collection status uses the same ids and is attached only
                                    // when its response carries data; otherwise
                                    // questionCollectResult is left unset.
                                    QuestionCollectResultRes collRes = serverApi
                                                .getQuestionCollectResult(UserUtils.getToken(), StringUtils2.join(",", ids), 1);
                                    if (collRes != null && collRes.data != null) {
                                        homeworkListRes.questionCollectResult = collRes.data;
                                    }

                                    return Observable.just(homeworkListRes);
                                } catch (IOException e) {
                                    Logger.error("", e);
                                }
                            }
                        }
                        // Every failure path in this function ends here with an empty Throwable,
                        // so the listener learns only that loading failed, not why.
                        return Observable.error(new Throwable());
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (listener != null) {
                            listener.onLoadData();
                        }
                    }
                })//doOnSubscribe在其后subscribeOn指定的主线程执行，请求开始前回调onLoadData
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeworkListRes>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged and then reported without detail, because
                        // OnEventListener.onError takes no argument.
                        Logger.error(this, e);
                        if (listener != null) {
                            listener.onError();
                        }
                    }

                    @Override
                    public void onNext(HomeworkListRes res) {
                        deliverResult(res);
                    }

                    private void deliverResult(HomeworkListRes plans) {
                        if (listener != null) {
                            listener.onGetDataSuccess(plans);
                        }
                    }
                })
        );
    }

    /**
     * Callbacks from loadExerciseData, all delivered on the main thread: onLoadData first, then
     * either onGetDataSuccess or onError.
     */
    public interface OnEventListener {
        void onLoadData();
        void onGetDataSuccess(HomeworkListRes result);
        void onError();
    }
}
