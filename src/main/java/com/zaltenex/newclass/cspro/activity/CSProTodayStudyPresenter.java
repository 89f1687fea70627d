/*
 * Builds the data for the day's study path screen and checks whether a study report exists.
 * getTodayStudyPathMode fetches the path groups and flattens their nested layout into an ordered
 * list of label and item-list pairs for display. On the same io thread it synchronously fetches
 * the study status and attaches it, then delivers one StudyPathData to the view behind a progress
 * dialog. isHaveStudyReport is a separate call with no dialog. Both report to the view only while
 * it is active.
 */
package com.zaltenex.newclass.cspro.activity;

import android.util.Pair;

import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.cspro.response.CSProStudyPathRes;
import com.velrono.data.server.cspro.response.CSProStudyStatusRes;
import com.velrono.data.server.response.BooleanRes;
import com.zaltenex.newclass.cspro.entity.ItemLabels;
import com.zaltenex.newclass.cspro.entity.StudyPathData;
import com.lorlanex.android.platform.exception.CodedException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.yy.android.educommon.log.Logger;

public class CSProTodayStudyPresenter implements CSProTodayStudyActivityContract.Presenter {
    private final ICSProApi api;
    private final CSProTodayStudyActivityContract.View view;

    public CSProTodayStudyPresenter(ICSProApi api, CSProTodayStudyActivityContract.View view) {
        this.api = api;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void getTodayStudyPathMode(String userId, int categoryId, boolean isDebug) {
        // The debug flag is sent to the server as 1 or 0.
        api.getStudyPath(userId, categoryId, isDebug ? 1 : 0)
                .flatMap(new Func1<CSProStudyPathRes, Observable<StudyPathData>>() {
                    @Override
                    public Observable<StudyPathData> call(CSProStudyPathRes studyPathRes) {
                        // This stays empty when the response fails or has no data, so the view
                        // then gets a success with an empty path rather than a failure.
                        List<Pair<ItemLabels, List<CSProStudyPathRes.StudyPathBean>>> studyPathList = new ArrayList<>();
                        if (studyPathRes.isSuccessful() && studyPathRes.getData() != null && studyPathRes.getData().size() > 0) {
                            // currentStage holds the stage of the last group that received a
                            // title, starting at 0. A group in the same stage gets only a
                            // subtitle, and a stage change gets a title. For example, stages [1,
                            // 1, 2] label as title, subtitle, title. A first group with stage 0
                            // gets a subtitle and no title.
                            for (int i = 0, size = studyPathRes.getData().size(), currentStage = 0; i < size; i++) {
                                CSProStudyPathRes.StudyPathDataBean item = studyPathRes.getData().get(i);
                                // A group with its own item list becomes exactly one pair. A group
                                // without one is expanded into one pair per child below.
                                if (item.getList() != null && item.getList().size() > 0) {
                                    ItemLabels itemLabels = new ItemLabels();
                                    if (item.getStage() == currentStage) {
                                        // 都是数据结构的最外层，所以取GroupName
                                        itemLabels.setSubtitle(item.getGroupName());
                                    } else {
                                        currentStage = item.getStage();
                                        // 最外层
                                        itemLabels.setTitle(item.getStageName());
                                    }

                                    studyPathList.add(new Pair<ItemLabels, List<CSProStudyPathRes.StudyPathBean>>(itemLabels, item.getList()));
                                } else {
                                    // Every child gets its own group name as the hint. Only the
                                    // first child, j == 0, also carries the stage labels. For
                                    // example, a stage 2 group after stage 1, with three children,
                                    // yields three pairs: the first has title, subtitle and hint,
                                    // and the other two have only a hint.
                                    for (int j = 0, innerListSize = item.getChildList().size(); j < innerListSize; j++) {
                                        ItemLabels itemLabels = new ItemLabels();
                                        // 取次外层的GroupName
                                        itemLabels.setHint(item.getChildList().get(j).getGroupName());
                                        if (j == 0) {
                                            // Unlike the flat case, a stage change here sets both
                                            // the title and the outer group name as subtitle.
                                            if (item.getStage() == currentStage) {
                                                // 都是数据结构的最外层，所以取GroupName
                                                itemLabels.setSubtitle(item.getGroupName());
                                            } else {
                                                currentStage = item.getStage();
                                                // 最外层
                                                itemLabels.setTitle(item.getStageName());
                                                // 取外层的GroupName
                                                itemLabels.setSubtitle(item.getGroupName());
                                            }
                                        }

                                        studyPathList.add(new Pair<ItemLabels, List<CSProStudyPathRes.StudyPathBean>>(itemLabels, item.getChildList().get(j).getList()));
                                    }
                                }
                            }
                        }

                        StudyPathData studyPathData = new StudyPathData();
                        studyPathData.setStudyPaths(studyPathList);
                        try {
                            // The blocking status request runs on the io thread. A null body or an
                            // IOException leaves the status unset; the exception is only logged,
                            // so the path data is still delivered.
                            CSProStudyStatusRes statusRes = api.getStudyStatusRes(userId, categoryId).execute().body();
                            if (statusRes != null) {
                                studyPathData.setStudyStatus(statusRes.getData());
                            }
                        } catch (IOException e) {
                            Logger.error(this, "call: ", e);
                        }
                        return Observable.just(studyPathData);
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (view.isActive()) {
                            view.onShowProgressDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StudyPathData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetTodayStudyPathModeFailure(e);
                        }
                    }

                    @Override
                    public void onNext(StudyPathData studyPathData) {
                        dispatchStudyPath(studyPathData);
                    }

                    private void dispatchStudyPath(StudyPathData studyPathData) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetTodayStudyPathModeSuccess(studyPathData);
                        }
                    }
                });
    }

    @Override
    public void isHaveStudyReport(String userId, int categoryId) {
        api.isHaveStudyReport(userId, categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BooleanRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null && view.isActive()) {
                            view.onGetIsHaveStudyReportFailure(e);
                        }
                    }

                    @Override
                    public void onNext(BooleanRes booleanRes) {
                        dispatchStudyReport(booleanRes);
                    }

                    private void dispatchStudyReport(BooleanRes booleanRes) {
                        if (view != null && view.isActive()) {
                            // A server-side failure arrives as a normal response and is turned
                            // into a CodedException carrying the server's message.
                            if (booleanRes.isSuccessful()) {
                                view.onGetIsHaveStudyReportSuccess(booleanRes.data);
                            } else {
                                view.onGetIsHaveStudyReportFailure(new CodedException(booleanRes.getMessage()));
                            }
                        }
                    }
                });
    }
}
