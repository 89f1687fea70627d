/*
 * Fetches the study log one page at a time and turns each response into (date, knowledge list)
 * pairs for the view. The shared pageIndex drives paging: loadInitial resets it to 1 and loadAfter
 * advances it. Each request keeps its own requestedPage, which lets it drop a result the counter
 * has moved past and roll the counter back after a failed later page. The response is unpacked in
 * flatMap on the io scheduler, and results reach the view on the main thread. A missing or empty
 * list ends up as showEmpty on page 1.
 */
package com.zaltenex.newclass.cspro.studylog.datemode

import androidx.core.util.Pair
import com.velrono.data.server.cspro.ICSProApi
import com.velrono.data.server.cspro.response.CSProStudyLogRes
import com.lorlanex.android.platform.exception.CodedException
import com.lorlanex.android.platform.mvp.BasePresenter2
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class CSProStudyLogDatePresenter<V : CSProStudyLogDateContract.ICSProStudyLogDateMvpView>(private val csApi: ICSProApi) : BasePresenter2<V>(), CSProStudyLogDateContract.ICSProStudyLogDateMvpPresenter<V> {
    /**
     * Sent as the request size, and also the threshold: a page holding fewer than 30 knowledge
     * items turns paging off.
     */
    private val pageSize = 30
    /**
     * 1-based; page 1 replaces the list and any higher page appends to it.
     */
    private var pageIndex = 1
    override fun loadInitial(categoryId: Long, passport: String) {
        pageIndex = 1
        loadPage(categoryId, passport)
    }

    override fun loadAfter(categoryId: Long, passport: String) {
        // The counter moves before the request. The subscriber uses the requested page to choose
        // between append and replace.
        pageIndex++
        loadPage(categoryId, passport)
    }

    private fun loadPage(categoryId: Long, passport: String) {
        // Snapshot of the page for this request. If loadAfter moves to 3 and a pull refresh resets
        // to 1 before page 3 returns, the check 3 != 1 drops page 3's result.
        val requestedPage = pageIndex
        subscriptions.add(csApi.getStudyLogByPaging(passport,
                categoryId,
                pageIndex,
                pageSize)
                .flatMap(object: Func1<CSProStudyLogRes, Observable<List<Pair<String, List<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean>>>>>{
                    override fun call(res: CSProStudyLogRes): Observable<List<Pair<String, List<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean>>>> {
                        // An unsuccessful response or null data becomes a CodedException that
                        // carries the server message.
                        if (res.isSuccessful && res.data != null) {
                            res.data.let {
                                // A missing or empty list is reported as NoSuchElementException,
                                // not as an empty page.
                                if (it?.list == null || it.list.isEmpty()) {
                                    return Observable.error(NoSuchElementException(res.message))
                                } else {
                                    // Counts knowledge items across all dates, not dates: 10 dates
                                    // of 3 items makes 30 and keeps paging on, while 29 turns it
                                    // off. Null entries in the list are skipped and add nothing.
                                    var count = 0
                                    val list = ArrayList<Pair<String, List<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean>>>()
                                    it.list.forEach {
                                        val pair = it?.let {bean ->
                                            Pair(bean.date, bean.knowledgeList)
                                                    .also {pair ->
                                                        count += bean.knowledgeList.size
                                                    } }
                                            ?.also {pair ->
                                                list.add(pair)
                                            }
                                    }
                                    return Observable.just<List<Pair<String, List<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean>>>>(list)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnNext {
                                                // The same staleness check as in the subscriber, so
                                                // a superseded page cannot change the has-more
                                                // state.
                                                if (isViewAttached && requestedPage == pageIndex) {
                                                    if (count < pageSize) {
                                                        view?.setNoMore()
                                                    } else {
                                                        view?.setHasMore()
                                                    }
                                                }
                                            }
                                }
                            }
                        } else {
                            return Observable.error(CodedException(res.message))
                        }
                    }

                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    // Reads the live counter when the request is subscribed, so the spinner shows
                    // only for first-page requests.
                    if (isViewAttached && pageIndex == 1) {
                        view?.showLoading()
                    }
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Ignores a response for a page the counter has already moved past.
                    if (requestedPage != pageIndex) return@subscribe
                    if (isViewAttached) {
                        view?.hideLoading()
                        it?.run {
                            // The page requested decides the mode. Any value above 1
                            // appends.
                            if (requestedPage > 1) {
                                view?.addData(it)
                            } else {
                                view?.showData(it)
                            }
                        }
                    }
                }, {
                    // Steps a failed later page back, so the next loadAfter asks for it again; for
                    // example, if page 3 fails the counter returns to 2. This happens only if no
                    // other request has moved the counter since.
                    if (requestedPage > 1 && pageIndex == requestedPage) {
                        pageIndex--
                    }
                    if (isViewAttached) {
                        view?.hideLoading()
                        it?.run {
                            // Logs the failure; onError shows nothing to the user.
                            view?.onError(it)
                        }
                        // A first page that fails or comes back empty says so in place of the list.
                        if (requestedPage == 1) {
                            if (it is NoSuchElementException) view?.showEmpty() else view?.showError()
                        }
                    }
                }))
    }
}
