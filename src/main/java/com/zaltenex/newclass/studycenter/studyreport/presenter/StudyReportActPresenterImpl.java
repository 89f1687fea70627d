/*
 * Requests the study report of a goods on an IO thread and delivers the result to the view on the
 * main thread. The subscription is added to the caller's CompositeSubscription, so unsubscribing
 * it stops the callbacks. When asked, a progress dialog is shown around the request and dismissed
 * on completion or error.
 */
package com.zaltenex.newclass.studycenter.studyreport.presenter;

import android.app.Activity;

import com.velrono.data.DataManager;
import com.velrono.data.server.response.StudyReportBeanRes;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the ordinary study report of a goods and hands it to the view.
 */
public class StudyReportActPresenterImpl implements IStudyReportActPresenter {

    private final Activity activity;
    private final IStudyReportActView view;
    private final CompositeSubscription subscriptions;

    /**
     * The activity is used only for the progress dialog; the subscriptions belong to the caller.
     */
    public StudyReportActPresenterImpl(Activity activity, IStudyReportActView view, CompositeSubscription subscriptions) {
        this.activity = activity;
        this.view = view;
        this.subscriptions = subscriptions;
    }

    @Override
    public void getOrdinaryReport(int courseId, boolean showProgress) {
        if (showProgress) {
            ProgressDialogUtils.showProgressDialog(activity);
        }
        subscriptions.add(DataManager.getInstance().getServerApi().getStudyReportByGoodsId(courseId, UserUtils.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StudyReportBeanRes>() {
                    @Override
                    public void onCompleted() {
                        // The dialog is dismissed here and in onError; onNext never dismisses it.
                        if (showProgress) {
                            ProgressDialogUtils.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(this, e);
                        if (showProgress) {
                            ProgressDialogUtils.dismissProgressDialog();
                        }
                        // A thrown error reports its message, which may be null.
                        view.onLoadOrdinaryReportFailure(e.getMessage());
                    }

                    @Override
                    public void onNext(StudyReportBeanRes res) {
                        // A response that is null or not successful is reported as a failure; its
                        // server message is passed on, or null when there is no response.
                        if (res != null && res.isSuccessful()) {
                            view.onLoadOrdinaryReportSuccess(res.data);
                        } else {
                            view.onLoadOrdinaryReportFailure(res != null ? res.getMessage() : null);
                        }
                    }
                }));
    }
}
