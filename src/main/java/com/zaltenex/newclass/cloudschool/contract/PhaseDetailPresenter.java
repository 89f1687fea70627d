/*
 * Loads a phase's units from the server, turns each unit that has tasks into a TaskGroup of
 * download items, and reports either the groups or the failure to the view. The server call and
 * the per-task saving run on an io thread, while the view callbacks run on the main thread and
 * only while the view reports itself active. The constructor registers the presenter with the
 * view, so creating it is enough to connect the two.
 */
package com.zaltenex.newclass.cloudschool.contract;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DaoSession;
import com.velrono.data.server.entity.CheckPointPhaseUnitList;
import com.velrono.data.server.entity.PrivateSchoolTask;
import com.velrono.data.server.response.CheckPointPhaseUnitListRes;
import com.zaltenex.newclass.cloudschool.offline.DownloadTaskItem;
import com.zaltenex.newclass.cloudschool.offline.TaskGroup;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.zaltenex.newclass.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhaseDetailPresenter implements CSPhaseDetailContract.Presenter {
    private final CSPhaseDetailContract.View view;
    private final com.halzhang.android.download.DownloadManager downloadManager;
    private final DaoSession daoSession;

    public PhaseDetailPresenter(com.halzhang.android.download.DownloadManager downloadManager, DaoSession daoSession, CSPhaseDetailContract.View view) {
        this.downloadManager = downloadManager;
        this.daoSession = daoSession;
        this.view = view;
        // Registers itself with the view at construction, before any request has been made.
        this.view.setPresenter(this);
    }

    @Override
    public void getTasks(final int phaseId) {
        // This subscription is not kept, so nothing here cancels it. Its callbacks are guarded by
        // view.isActive() instead.
        DataManager.getInstance().getServerApi()
                .getPhaseUnitList(UserUtils.getToken(), phaseId, 1)
                .flatMap(new Func1<CheckPointPhaseUnitListRes, Observable<List<TaskGroup>>>() {
                    @Override
                    public Observable<List<TaskGroup>> call(CheckPointPhaseUnitListRes res) {
                        List<TaskGroup> taskGroups = new ArrayList<>();

                        // An unsuccessful response goes to onFailure. Null data produces an empty
                        // group list, which goes to onSuccess.
                        if (!res.isSuccessful()) {
                            return Observable.error(new RuntimeException("Failed to load phase unit list"));
                        }
                        if (res.data != null) {
                            for (CheckPointPhaseUnitList item : res.data) {
                                // Units with a null or empty task list are dropped. For example,
                                // three units where one has no tasks produce two groups.
                                if (item.tasks == null || item.tasks.isEmpty()) {
                                    continue;
                                }

                                TaskGroup taskGroup = new TaskGroup(item.unit_id,
                                        item.name, item.sort, item.isLocked());

                                for (CheckPointPhaseUnitList.PhaseUnitTask phaseUnitTask : item.tasks) {
                                    // Each task is saved through PrivateSchoolTaskUtil on the io
                                    // thread, under the phase and unit ids, before it is wrapped.
                                    PrivateSchoolTask privateSchoolTask = PrivateSchoolTaskUtil.saveSchoolTask(phaseUnitTask, phaseId, item.unit_id);
                                    // Every item receives the group's visible flag as it stands
                                    // when the item is created.
                                    taskGroup.addTask(new DownloadTaskItem(privateSchoolTask, downloadManager, taskGroup.visible));
                                }

                                taskGroups.add(taskGroup);
                            }
                        }

                        return Observable.just(taskGroups);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TaskGroup>>() {

                    // Nothing happens on completion; the result has already been delivered in
                    // onNext.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The isActive checks keep callbacks from reaching a view that is no
                        // longer active.
                        if (view.isActive()) view.onFailure(e);
                    }

                    @Override
                    public void onNext(List<TaskGroup> taskGroups) {
                        handleTaskGroups(taskGroups);
                    }

                    private void handleTaskGroups(List<TaskGroup> taskGroups) {
                        if (view.isActive()) {
                            view.onSuccess(taskGroups);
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
