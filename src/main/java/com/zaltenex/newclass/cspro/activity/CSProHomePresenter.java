/*
 * Loads a user's course categories and marks each one that the user's study schedule reports as
 * scheduled, then hands the list to the view. The categories request is mapped on the io thread:
 * there the schedule is fetched synchronously and its category ids are matched against the
 * returned categories. The progress dialog is shown on subscribe and dismissed on either outcome.
 * View callbacks fire only while view.isActive() is true. The constructor registers this presenter
 * with the view, so the view may call back into it right away.
 */
package com.zaltenex.newclass.cspro.activity;

import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.cspro.entity.CSProStudyScheduleBean;
import com.velrono.data.server.cspro.response.CSProCategoryRes;
import com.velrono.data.server.cspro.response.CSProStudyScheduleRes;
import com.lorlanex.android.platform.exception.CodedException;

import java.io.IOException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CSProHomePresenter implements CSProHomeActivityContract.Presenter {
    private final ICSProApi api;
    private final CSProHomeActivityContract.View view;

    public CSProHomePresenter(CSProHomeActivityContract.View view, ICSProApi api) {
        this.view = view;
        this.api = api;
        this.view.setPresenter(this);
    }

    @Override
    public void getUserCategory(String userId, int categoryId) {
        api.getUserCategory(userId, categoryId, null)
                .map(new Func1<CSProCategoryRes, CSProCategoryRes>() {
                    @Override
                    public CSProCategoryRes call(CSProCategoryRes categoryRes) {
                        try {
                            // This blocking call runs on the io scheduler, because the first
                            // subscribeOn in the chain decides where the source and this map run.
                            // An IOException is caught below, so the categories still reach the
                            // view without any schedule flags instead of failing the stream.
                            CSProStudyScheduleRes studyScheduleRes = api.getStudyScheduleSync(categoryId, userId).execute().body();
                            // Flags are applied only when both responses succeed and carry at
                            // least one entry. Otherwise categoryRes is returned as received, with
                            // no category marked.
                            if (categoryRes.isSuccessful() && categoryRes.getData() != null && categoryRes.getData().size() > 0 &&
                                    studyScheduleRes != null && studyScheduleRes.isSuccessful() && studyScheduleRes.getData() != null && studyScheduleRes.getData().size() > 0) {
                                CSProStudyScheduleBean studySchedule = studyScheduleRes.getData().get(0);
                                if (studySchedule.getAllCategoryIds() != null && studySchedule.getAllCategoryIds().size() > 0) {
                                    // For each schedule category, the first category with the same
                                    // id is flagged, and only if the schedule says that id has a
                                    // schedule. For example, schedule ids 5 and 7 with
                                    // isHasSchedule(5) true and isHasSchedule(7) false, against
                                    // categories [3, 5, 7], flag only 5. The break means a
                                    // duplicated id in the categories list gets only its first
                                    // entry flagged.
                                    for (CSProCategoryRes.CSProCategory item : studySchedule.getAllCategoryIds()) {
                                        int scheduleCategoryId = item.getCategoryId();
                                        for (CSProCategoryRes.CSProCategory category : categoryRes.getData()) {
                                            if (scheduleCategoryId == category.getCategoryId()
                                                    && studySchedule.isHasSchedule(scheduleCategoryId)) {
                                                category.setHasSchedule(true);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return categoryRes;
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
                .subscribe(new Subscriber<CSProCategoryRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetUserCategoryFailure(e);
                        }
                    }

                    @Override
                    public void onNext(CSProCategoryRes categoryRes) {
                        dispatchUserCategories(categoryRes);
                    }

                    private void dispatchUserCategories(CSProCategoryRes categoryRes) {
                        if (view.isActive()) {
                            view.onDismissProgressDialog();
                            // An unsuccessful response still completes the stream normally. Its
                            // message is wrapped in a CodedException so the view sees the same
                            // failure callback as for a thrown error.
                            if (categoryRes.isSuccessful()) {
                                view.onGetUserCategorySuccess(categoryRes.getData());
                            } else {
                                view.onGetUserCategoryFailure(new CodedException(categoryRes.getMessage()));
                            }
                        }
                    }
                });
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
