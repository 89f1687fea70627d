/*
 * Loads the signed-in user's downloaded lessons for a set of lesson ids and hands them to the
 * detail view, split into at most two groups by lesson type. The database query runs on an RxJava
 * io thread, and the grouped result is delivered on the Android main thread. Deleting downloads
 * comes from the inherited DownloadDeleter, which is built with the same session and manager that
 * this presenter keeps for its own queries.
 */
package com.zaltenex.newclass.download;

import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBLessonDao;
import com.velrono.data.db.entity.DaoSession;
import com.velrono.data.models.LessonGroup;
import com.zaltenex.newclass.utils.UserUtils;
import com.halzhang.android.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * deleteDownloaded is inherited rather than defined here, and the parent stores its own private
 * references to the session and manager passed to super.
 */
public class AlreadyDownloadDetailPresenter extends DownloadDeleter implements
        AlreadyDownloadDetailContract.Presenter {
    private final AlreadyDownloadDetailContract.View view;
    private final DownloadManager downloadManager;
    private final DaoSession daoSession;

    public AlreadyDownloadDetailPresenter(AlreadyDownloadDetailContract.View view,
                                          DaoSession daoSession,
                                          DownloadManager downloadManager) {
        super(daoSession, downloadManager);
        this.view = view;
        this.daoSession = daoSession;
        this.downloadManager = downloadManager;
        // Registering with the view inside the constructor means that creating the presenter is
        // all it takes to wire it to the screen.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void getDownloadedLessons(final List<Integer> lessonIds,
                                     final int goodsId,
                                     final int categoryId,
                                     final int courseId) {
        Observable.create(new Observable.OnSubscribe<List<LessonGroup>>() {

            @Override
            public void call(Subscriber<? super List<LessonGroup>> subscriber) {
                final DBLessonDao lessonDao = daoSession.getDBLessonDao();
                // Only rows whose Lesson_id is in lessonIds and whose UserId equals the current
                // uid are returned, so another account's downloads of the same lesson never
                // appear.
                List<DBLesson> lessons = lessonDao.queryBuilder()
                        .where(DBLessonDao.Properties.Lesson_id.in(lessonIds),
                                new WhereCondition[]{DBLessonDao.Properties.UserId.eq(UserUtils.getUid())})
                        .list();
                // When nothing matches, onNext is skipped and only onCompleted fires; the
                // subscriber below handles only items and errors, so in that case the view
                // receives no callback at all.
                if (lessons.size() > 0) {
                    List<DBLesson> airLessons = new ArrayList<>(0);
                    List<DBLesson> stageLessons = new ArrayList<>(0);
                    for (DBLesson lesson : lessons) {
                        // Type 1 lessons go into the first bucket and every other type into the
                        // second; each stored entry is whatever getRelationDBLesson returns for
                        // this course, category and goods, not the raw query row.
                        if (lesson.getLessonType() == 1) {
                            airLessons.add(lesson.getRelationDBLesson(courseId, categoryId, goodsId));
                        } else {
                            stageLessons.add(lesson.getRelationDBLesson(courseId, categoryId, goodsId));
                        }
                    }

                    // The type 1 group is added before the type 0 group, and an empty bucket adds
                    // no group, so the list holds one or two groups in that order.
                    List<LessonGroup> lessonGroups = new ArrayList<>(2);
                    if (airLessons.size() > 0) {
                        lessonGroups.add(new LessonGroup(1, airLessons));
                    }
                    if (stageLessons.size() > 0) {
                        lessonGroups.add(new LessonGroup(0, stageLessons));
                    }

                    subscriber.onNext(lessonGroups);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LessonGroup>>() {
                               @Override
                               public void call(List<LessonGroup> lessonGroups) {
                                   // Both callbacks run on the main thread and are dropped once
                                   // the view reports it is inactive, so a closed screen is never
                                   // updated.
                                   if (view.isActive()) {
                                       view.onSuccess(lessonGroups);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (view.isActive()) {
                                    view.onFailure(throwable);
                                }
                            }
                        });
    }
}
