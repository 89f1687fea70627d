/*
 * Pairs the report screen's view and presenter. The presenter submits a report on an article with
 * text and a tip type, and the view hears of success or the failure's cause.
 */
package com.zaltenex.newclass.discover.report

import com.lorlanex.android.platform.mvp.MvpPresenter
import com.lorlanex.android.platform.mvp.MvpView

/**
 * 举报页面的 View 与 Presenter
 */
interface ReportActivityContract {

    interface IReportMvpView : MvpView {
        fun onSubmitSuccess()

        fun onSubmitFailure(t: Throwable)
    }

    interface IReportPresenter<V : IReportMvpView> : MvpPresenter<V> {
        fun submitReport(token: String, articleId: Long, content: String, tipsType: Int)
    }
}
