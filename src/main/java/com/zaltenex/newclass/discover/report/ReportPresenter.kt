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
 * Each request is added to subscriptions, and every result reaches the view through mvpView.
 */
class ReportPresenter<V : IReportMvpView>(private val api: IDiscoverjApi) : BasePresenter2<V>(), IReportPresenter<V> {
    override fun submitReport(token: String, articleId: Long, content: String, tipsType: Int) {

        // The network call runs on io. doOnSubscribe is placed above subscribeOn(mainThread), so
        // showLoading runs on the main thread.
        subscriptions.add(api.commitReport(token,articleId,content,tipsType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe{
                    mvpView.isActive()
                    mvpView.showLoading()
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Action1 { result->
                            if (mvpView.isActive()){
                                // Runs only while the view is active, so no callbacks reach a
                                // detached screen.
                                mvpView.hideLoading()
                                if (result!!.isSuccessful){
                                    mvpView.onSubmitSuccess()
                                }else{
                                    // A response that is not successful becomes a CodedException
                                    // carrying the server message, so the view shows it like any
                                    // other failure.
                                    mvpView.onSubmitFailure(CodedException(result.message))
                                }
                            }
                        },
                        Action1 { t->
                            mvpView.isActive()
                            mvpView.hideLoading()
                            if (t!=null){
                                mvpView.onSubmitFailure(t)
                            }
                        }
                )
        )
    }
}
