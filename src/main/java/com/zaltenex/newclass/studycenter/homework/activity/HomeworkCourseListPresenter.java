/*
 * Loads the lesson lists of several courses for a homework view and keeps only the lessons that
 * carry questions. loadCourseLessons fans out one server request per course id and turns each
 * reply into a SparseArray with at most one entry, mapping the course id to its filtered lesson
 * groups. getHomeworkCourseList runs that stream off the main thread and merges every single-entry
 * array into one result. It hands the result to the view once, on completion, and only while the
 * view reports itself active.
 */
package com.zaltenex.newclass.studycenter.homework.activity;

import android.util.SparseArray;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.models.LessonGroup;
import com.velrono.data.models.LessonListResult;
import com.zaltenex.newclass.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomeworkCourseListPresenter implements HomeworkCourseListContract.Presenter {

    private final HomeworkCourseListContract.View view;


    /**
     * The presenter registers itself with the view in the constructor, so the view can call back
     * into it as soon as the presenter is built.
     */
    public HomeworkCourseListPresenter(HomeworkCourseListContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void getHomeworkCourseList(List<Integer> courseIds) {
        // Collects one entry per course as replies arrive, keyed by course id. A course id that
        // comes back twice overwrites its earlier entry, and the keys stay sorted whatever order
        // the replies come in.
        SparseArray result = new SparseArray();
        loadCourseLessons(courseIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SparseArray<List<LessonGroup>>>() {

                    // Runs only after every course request has finished. An empty id list
                    // completes at once and delivers an empty array.
                    @Override
                    public void onCompleted() {
                        if (view.isActive()) {
                            view.onSuccess(result);
                        }
                    }

                    // Any failed request ends the whole stream, so onSuccess never fires and the
                    // entries already merged are dropped.
                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onFailure(e);
                        }
                    }

                    @Override
                    public void onNext(SparseArray<List<LessonGroup>> lessonSparseArray) {
                        addCourseLessons(lessonSparseArray);
                    }

                    // An empty array means the course had no lessons with questions or its reply
                    // was null, so nothing is added for it.
                    private void addCourseLessons(SparseArray<List<LessonGroup>> lessonSparseArray) {
                        if (lessonSparseArray.size() > 0) {
                            result.put(lessonSparseArray.keyAt(0), lessonSparseArray.valueAt(0));
                        }
                    }
                });
    }

    private Observable<SparseArray<List<LessonGroup>>> loadCourseLessons(List<Integer> courseIds) {
        // The token and user id are read once, when the stream is built, and every per-course
        // request shares them.
        String token = UserUtils.getToken();
        long userId = UserUtils.getUserId();

        // flatMap subscribes to all course requests together, so replies can arrive in any order.
        return Observable.from(courseIds)
                .flatMap(new Func1<Integer, Observable<LessonListResult>>() {
                    @Override
                    public Observable<LessonListResult> call(Integer courseId) {
                        return fetchLessonList(courseId);
                    }

                    private Observable<LessonListResult> fetchLessonList(Integer courseId) {
                        return DataManager.getInstance().getServerApi().getLessonAllList(courseId, token, userId);
                    }
                }).flatMap(new Func1<LessonListResult, Observable<SparseArray<List<LessonGroup>>>>() {
                    @Override
                    public Observable<SparseArray<List<LessonGroup>>> call(LessonListResult result) {
                        return filterAnsweredLessons(result);
                    }

                    private Observable<SparseArray<List<LessonGroup>>> filterAnsweredLessons(LessonListResult result) {
                        // Capacity 1 because each reply describes exactly one course.
                        SparseArray<List<LessonGroup>> tempResult = new SparseArray<>(1);
                        if (result != null && result.groups != null) {
                            List<LessonGroup> groups = result.groups;
                            List<LessonGroup> filterLesonGroups = new ArrayList<>();
                            List<DBLesson> tempLessons = new ArrayList<>();

                            for (int i = 0; i < groups.size(); i++) {
                                LessonGroup group = groups.get(i);
                                // Groups with no lessons are skipped entirely and never reach the
                                // result.
                                if (group != null && group.getLessons().size() > 0) {
                                    // tempLessons is reused across groups, so it is cleared before
                                    // each group. The addAll below copies its contents, so
                                    // clearing it later does not empty a group already kept.
                                    tempLessons.clear();
                                    for (int j = 0; j < group.getLessons().size(); j++) {
                                        DBLesson lesson = group.getLessons().get(j);
                                        // Keeps a lesson only when its question list is non-null
                                        // and non-empty. For example, lessons with 2, 0 and null
                                        // question ids leave one lesson.
                                        if (lesson.questionIds != null &&
                                                lesson.questionIds.size() > 0) {
                                            tempLessons.add(lesson);
                                        }
                                    }
                                    // The group's own lesson list is replaced in place, so the
                                    // LessonGroup objects in the reply end up holding only the
                                    // filtered lessons.
                                    group.getLessons().clear();
                                    group.getLessons().addAll(tempLessons);
                                    if (tempLessons.size() > 0) {
                                        filterLesonGroups.add(group);
                                    }
                                }
                            }

                            if (filterLesonGroups.size() > 0) {
                                // The key comes from the reply's courseId, not from the id that
                                // was requested.
                                tempResult.put(result.courseId, filterLesonGroups);
                            }
                        }
                        return Observable.just(tempResult);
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
