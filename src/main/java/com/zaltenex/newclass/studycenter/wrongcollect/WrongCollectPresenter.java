/*
 * Fetches wrong homework answers grouped by course and lesson group, off the main thread. For
 * every course id it loads the full lesson list and pairs it with one cached error response, keyed
 * by lesson id as text. This yields a one-entry course-to-groups map per course. The subscriber
 * merges those maps and drops courses without errors. It hands the result to the view on
 * completion, or passes the error on. stop cancels the running request.
 */
package com.zaltenex.newclass.studycenter.wrongcollect;

import android.util.SparseArray;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.models.LessonGroup;
import com.velrono.data.models.LessonListResult;
import com.velrono.data.server.entity.HomeworkError;
import com.velrono.data.server.response.HomeworkErrorRes;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkErrorBundle;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkErrorGroup;
import com.zaltenex.newclass.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class WrongCollectPresenter implements WrongCollectActivityContract.Presenter {
    private final WrongCollectActivityContract.View view;
    /**
     * Holds only the latest request, and stop cancels that one.
     */
    private Subscription subscription;

    public WrongCollectPresenter(WrongCollectActivityContract.View view) {
        this.view = view;
        // Registers itself with the view as soon as it is built.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void getErrorLessons(List<Integer> courseIds) {
        // Filled by onNext and delivered only in onCompleted, so the view gets one result after
        // every course's request has finished. An empty course id list delivers an empty map and
        // shows the empty state.
        final SparseArray<List<HomeworkErrorGroup>> errorLessonMap = new SparseArray<>();
        subscription = buildErrorLessonsObservable(courseIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SparseArray<List<HomeworkErrorGroup>>>() {
                    @Override
                    public void onCompleted() {
                        if (view.isActive()) {
                            view.onGetSuccess(errorLessonMap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onGetFailure(e);
                        }
                    }

                    @Override
                    public void onNext(SparseArray<List<HomeworkErrorGroup>> _errorLessonMap) {
                        collectErrorLessons(_errorLessonMap);
                    }

                    /**
                     * 过滤得到有错题组的科目，并以此组装得到最终结果
                     */
                    protected void collectErrorLessons(SparseArray<List<HomeworkErrorGroup>> courseErrorMap) {
                        int size = courseErrorMap.size();
                        for (int i = 0; i < size; i++) {
                            int courseId = courseErrorMap.keyAt(i);
                            List<HomeworkErrorGroup> errorGroups = courseErrorMap.get(courseId);
                            // Courses whose lessons have no errors arrive with an empty list and
                            // are left out here.
                            if (errorGroups.size() > 0) {
                                errorLessonMap.put(courseId, errorGroups);
                            }
                        }
                    }

                });
    }

    /**
     * 组装最终结果
     */
    private Observable<SparseArray<List<HomeworkErrorGroup>>> buildErrorLessonsObservable(List<Integer> courseIds) {
        // Read once, so every request in this chain uses the same token and user id.
        final String token = UserUtils.getToken();
        final long userId = UserUtils.getUserId();
        // flatMap merges the per-course lesson requests as they finish, so arrival order can
        // differ from courseIds order.
        Observable<LessonListResult> lessonListResultObservable = Observable.from(courseIds)
                .flatMap(new Func1<Integer, Observable<LessonListResult>>() {
                    @Override
                    public Observable<LessonListResult> call(Integer courseId) {
                        return DataManager.getInstance().getServerApi().getLessonAllList(courseId, token, userId);
                    }
                });

        // 组装合并第一个接口和第二个接口用于组装返回结果
        final Observable<HomeworkErrorRes> homeworkErrorObservable = DataManager.getInstance().getServerApi().getHomeworkError(token, null).cache();
        // Because of cache(), the error request runs once on first subscription and its result is
        // replayed to each course's combine instead of being fetched again per course.
        return lessonListResultObservable.flatMap(new Func1<LessonListResult, Observable<SparseArray<List<HomeworkErrorGroup>>>>() {
            @Override
            public Observable<SparseArray<List<HomeworkErrorGroup>>> call(LessonListResult result) {
                // Pairs the cached error response with this single lesson result, giving one map
                // for this course.
                return Observable.combineLatest(homeworkErrorObservable, Observable.just(result), new Func2<HomeworkErrorRes, LessonListResult, SparseArray<List<HomeworkErrorGroup>>>() {
            @Override
            public SparseArray<List<HomeworkErrorGroup>> call(HomeworkErrorRes homeworkErrorRes, LessonListResult lessonListResult) {
                Map<String, List<HomeworkError>> homeworkErrorMap = homeworkErrorRes.data;
                List<HomeworkErrorGroup> homeworkErrorGroupList = new ArrayList<>();
                // Holds only this course's entry.
                SparseArray<List<HomeworkErrorGroup>> errorLessonMap = new SparseArray<>(1);
                if (lessonListResult != null) {
                    List<LessonGroup> lessonGroups = lessonListResult.groups;
                    if (lessonGroups.size() > 0) {
                        for (int i = 0; i < lessonGroups.size(); i++) {
                            LessonGroup lessonGroup = lessonGroups.get(i);
                            // The group's id becomes the error group's type.
                            HomeworkErrorGroup errorGroup = new HomeworkErrorGroup();//this will hold the HomeworkError below if any exist
                            errorGroup.type = lessonGroup.getGroupId();
                            List<HomeworkErrorBundle> bundleList = new ArrayList<>(); // bundles of this group
                            for (DBLesson lesson : lessonGroup.getLessons()) {//for each lesson in the group
                                // Lesson ids are converted to text to match the map's keys, so
                                // lesson 1023 looks up "1023".
                                if (homeworkErrorMap.get(lesson.getLesson_id() + "") != null) {
                                    HomeworkErrorBundle errorBundle = new HomeworkErrorBundle();
                                    errorBundle.lesson = lesson;
                                    errorBundle.errors = homeworkErrorMap.get(lesson.getLesson_id() + "");
                                    bundleList.add(errorBundle);
                                }
                            }
                            errorGroup.items = bundleList;
                            // Groups with no erroneous lessons are dropped. A group of three
                            // lessons where only one has errors yields a group with one bundle.
                            if (bundleList.size() > 0) {
                                homeworkErrorGroupList.add(errorGroup);
                            }
                        }
                    }
                    // The course is added even with an empty list, and collectErrorLessons filters
                    // it out later.
                    errorLessonMap.put(lessonListResult.courseId, homeworkErrorGroupList);
                }
                // A null lesson result yields an empty array, which adds nothing to the merged
                // map.
                return errorLessonMap;
            }
        });
            }
        });
    }
}
