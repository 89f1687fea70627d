/*
 * Declares both sides of the date-grouped study log screen. The presenter offers a first-page load
 * and a follow-on load. The view receives entries as pairs of a string label and its knowledge
 * items, plus signals for more pages, no more pages, empty results and errors.
 */
package com.zaltenex.newclass.cspro.studylog.datemode

import androidx.core.util.Pair
import com.velrono.data.server.cspro.response.CSProStudyLogRes
import com.lorlanex.android.platform.mvp.MvpPresenter
import com.lorlanex.android.platform.mvp.MvpView

interface CSProStudyLogDateContract {

    interface ICSProStudyLogDateMvpView : MvpView {

        fun showData(data: List<Pair<String, List<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean>>>)

        fun addData(data: List<Pair<String, List<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean>>>)


        fun setHasMore()

        fun setNoMore()

        fun onError(t: Throwable)

        fun showError()

        fun showEmpty()
    }

    interface ICSProStudyLogDateMvpPresenter<V : MvpView?> : MvpPresenter<V?> {

        fun loadInitial(categoryId: Long, passport: String)

        fun loadAfter(categoryId: Long, passport: String)
    }
}
