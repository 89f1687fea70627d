/*
 * Loads the stored videos of one goods id from the database on an I/O thread, keeps each one the
 * download manager still has a task for, groups the resulting records by the row's date string and
 * hands the (date, records) pairs to the view on the main thread. Deleting removes the database
 * row, then the download task, then the file, all on the caller's thread. The view hears about
 * results only while it reports itself active, so a screen that has gone away gets no callbacks.
 * The only state held is the three collaborators passed to the constructor.
 */
package com.zaltenex.newclass.download.activity;

import android.util.Pair;

import com.velrono.data.db.entity.DBCSProVideo;
import com.velrono.data.db.entity.DBCSProVideoDao;
import com.zaltenex.newclass.download.bean.DownloadRecord;
import com.halzhang.android.download.DownloadTask;
import com.yy.android.educommon.utils.SizeConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CSProDownloadPresenter implements CSProDownloadActivityContract.Presenter {
    private final DBCSProVideoDao videoDao;
    private final com.halzhang.android.download.DownloadManager downloader;
    private final CSProDownloadActivityContract.View view;

    public CSProDownloadPresenter(DBCSProVideoDao videoDao, com.halzhang.android.download.DownloadManager downloader, CSProDownloadActivityContract.View view) {
        this.videoDao = videoDao;
        this.downloader = downloader;
        this.view = view;
        // Runs after all three fields are assigned, so the presenter the view receives is already
        // usable.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void getCSProDownloadVideo(final int goodsId) {
        // All database and download-manager access happens inside call, which
        // subscribeOn(Schedulers.io()) moves off the main thread; observeOn then delivers onNext
        // and onError on the main thread, where the view is touched.
        Observable.create(new Observable.OnSubscribe<List<Pair<String, List<DownloadRecord>>>>() {
            @Override
            public void call(Subscriber<? super List<Pair<String, List<DownloadRecord>>>> subscriber) {
                List<DBCSProVideo> videoList = videoDao.queryBuilder()
                        .where(DBCSProVideoDao.Properties.GoodsId.eq(goodsId))
                        .list();
                Map<String, List<DownloadRecord>> group = new HashMap<>();
                // Group by video date

                for (DBCSProVideo video : videoList) {
                    DownloadTask task = downloader.getTask(video.getDownloadId());
                    // Rows whose download id has no task in the manager are skipped, so with three
                    // rows of which one has lost its task the view receives two records.
                    if (task == null) {
                        continue;
                    }
                    DownloadRecord record = new DownloadRecord();
                    record.setRecordId(video.getId());
                    record.setTimestamp(task.id);
                    record.setFileName(task.filePath);
                    record.setFileSize(video.getObjId());
                    record.setPath(video.getObjName());
                    record.setName(video.getObjName());
                    record.setSize(task.fileLength);
                    record.setProgress(video.getResourceId());
                    record.setState(video.getSecondCategoryId());
                    record.setCategory(video.getCategoryId());

                    List<DownloadRecord> videoRecordList = group.get(video.getDate());

                    // Get-or-create per date: records sharing a date string go into one list in
                    // the order the query returned them.
                    if (videoRecordList == null) {
                        videoRecordList = new ArrayList<>();
                        videoRecordList.add(record);
                        group.put(video.getDate(), videoRecordList);
                    } else {
                        videoRecordList.add(record);
                    }
                }

                // An empty list is still emitted, so the view gets a success callback with no
                // groups rather than no callback at all.
                if (group.isEmpty()) {
                    subscriber.onNext(new ArrayList<Pair<String, List<DownloadRecord>>>(0));
                } else {
                    List<Pair<String, List<DownloadRecord>>> timeGroups = new ArrayList<>(group.size());

                    // Groups come out in HashMap iteration order, not sorted by date.
                    for (Map.Entry<String, List<DownloadRecord>> entry : group.entrySet()) {
                        Pair<String, List<DownloadRecord>> tempPair = new Pair<>(entry.getKey(), entry.getValue());
                        timeGroups.add(tempPair);
                    }

                    subscriber.onNext(timeGroups);
                }

                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Pair<String, List<DownloadRecord>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view.isActive()) {
                            view.onGetCSProDownloadVideoFailure(e);
                        }
                    }

                    @Override
                    public void onNext(List<Pair<String, List<DownloadRecord>>> pairs) {
                        handleVideos(pairs);
                    }

                    public void handleVideos(List<Pair<String , List<DownloadRecord>>> timeGroup) {
                        if (view.isActive()) {
                            view.onGetCSProDownloadVideoSuccess(timeGroup);
                        }
                    }
                });
    }

    @Override
    public void deleteDownloadVideo(long downloadId, long proVideoId, String fileName) {
        // Delete DB record
        videoDao.deleteByKey(proVideoId);

        // The manager's task is removed by its download id after the row is gone, so a later
        // getCSProDownloadVideo finds neither.
        downloader.delete(downloadId);
        SizeConverter.deleteFile(fileName);
    }
}
