/*
 * Sends a content report through the discover API and turns the response into calls on the
 * attached view. The request runs on the IO scheduler, loading is shown when it starts, and
 * results come back on the main thread. A successful response calls onSubmitSuccess, an
 * unsuccessful one wraps its message in a CodedException for onSubmitFailure, and a thrown error
 * is passed on unchanged.
 */
package com.zaltenex.newclass.discover.report

import com.velrono.data.server.impl.IDiscoverjApi
import com.zaltenex.newclass.discover.report.ReportActivityContract.IReportMvpView
import com.zaltenex.newclass.discover.report.ReportActivityContract.IReportPresenter
import com.lorlanex.android.platform.exception.CodedException
import com.lorlanex.android.platform.mvp.BasePresenter2
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Each request is added to subscriptions, and every result reaches the view through view.
 */
class ReportPresenter<V : IReportMvpView>(private val api: IDiscoverjApi) : BasePresenter2<V>(), IReportPresenter<V> {
    override fun submitReport(token: String, articleId: Long, content: String, tipsType: Int) {

        subscriptions.add(api.commitReport(token,articleId,content,tipsType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe{
                    // In RxJava 1, doOnSubscribe runs on the scheduler of the nearest subscribeOn
                    // below it, which is the main thread here. So showLoading touches the view
                    // there, while the request itself is subscribed on the IO scheduler set above.
                    view.isActive()
                    view.showLoading()
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Action1 { result->
                            if (view.isActive()){
                                // Result handling is skipped when the view is no longer active, so
                                // a closed screen gets no toast and no finish.
                                view.hideLoading()
                                if (result!!.isSuccessful){
                                    view.onSubmitSuccess()
                                }else{
                                    view.onSubmitFailure(CodedException(result.message))
                                }
                            }
                        },
                        Action1 { t->
                            view.isActive()
                            // A thrown error, such as a network failure, hides loading and reaches
                            // onSubmitFailure unchanged.
                            view.hideLoading()
                            if (t!=null){
                                view.onSubmitFailure(t)
                            }
                        }
                )
        )
    }
}
