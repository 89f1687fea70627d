/*
 * Loads unfinished downloads of four mime types from the download manager on an io thread and
 * hands them to the view on the main thread. Each cursor row becomes a DownloadTaskBean holding
 * its id and mime type. Any exception during the query is passed to onError, which reports a
 * failure only if the view is still active. start and stop do nothing, and each getDownloadBean
 * call runs a fresh query.
 */
package com.zaltenex.newclass.download;

import android.database.Cursor;

import com.zaltenex.newclass.download.bean.DownloadTaskBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadingPresenter implements DownloadingContract.Presenter {
	private final DownloadingContract.View view;
	private final com.halzhang.android.download.DownloadManager downloadManager;

	public DownloadingPresenter(com.halzhang.android.download.DownloadManager downloadManager, DownloadingContract.View view) {
		this.downloadManager = downloadManager;
		this.view = view;
	}

	@Override
	public void start() {

	}

	@Override
	public void stop() {

	}

	@Override
    public void getDownloadBean() {
        Observable.create(new Observable.OnSubscribe<List<DownloadTaskBean>>() {
            @Override
            public void call(Subscriber<? super List<DownloadTaskBean>> subscriber) {
                queryDownloadBeans(subscriber);
            }

            public void queryDownloadBeans(Subscriber<? super List<DownloadTaskBean>> subscriber) {
                try {
                    List<DownloadTaskBean> beans = new ArrayList<DownloadTaskBean>(0);
                    // A null cursor skips the loop, and an empty list is delivered as a success.
                    Cursor cursor = downloadManager.queryUnfinished("video/edu5", "video/school_task", "video/weike", "video/cspro");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            DownloadTaskBean bean = new DownloadTaskBean();
                            // getColumnIndexOrThrow throws if the column is missing. The catch
                            // below then reports that as a failure instead of delivering a partial
                            // list.
                            bean.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                            bean.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
                            beans.add(bean);
                        }
                        cursor.close();
                    }
                    // Emits the complete list once and then completes, so onNext runs a single
                    // time per call.
                    subscriber.onNext(beans);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DownloadTaskBean>>() {
                    @Override
                    public void onNext(List<DownloadTaskBean> downloadTaskBeans) {
                        deliverDownloadBeans(downloadTaskBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view may have gone inactive while the query ran, so both results and
                        // errors are dropped in that case.
                        if (view.isActive()) {
                            view.onGetFailure(e);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    public void deliverDownloadBeans(List<DownloadTaskBean> downloadTaskBeans) {
                        if (view.isActive()) {
                            view.onGetSuccess(downloadTaskBeans);
                        }
                    }
                });
    }
}
