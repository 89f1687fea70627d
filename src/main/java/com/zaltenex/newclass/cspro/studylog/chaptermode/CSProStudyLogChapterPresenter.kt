/*
 * Loads the study-log chapter list and the knowledge items of one section from the API, turns each
 * response into tree nodes, and passes them to the attached view. Each request becomes a
 * subscription added to the presenter's subscriptions. The call and the mapping run on the io
 * scheduler, and results arrive on the main thread. Each callback first checks isViewAttached, so
 * a view that has detached gets nothing. Both mappers turn an unsuccessful response or null data
 * into an empty list rather than an error.
 */
package com.zaltenex.newclass.cspro.studylog.chaptermode

import com.velrono.data.server.cspro.ICSProApi
import com.velrono.data.server.cspro.response.CSProKnowledgeListRes
import com.velrono.data.server.cspro.response.CSProStudyLogChapterRes
import com.velrono.data.server.cspro.response.CSProStudyLogRes
import com.zaltenex.newclass.faq.ui.treelist.TreeNode2
import com.lorlanex.android.platform.mvp.BasePresenter2
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class CSProStudyLogChapterPresenter<V : CSProStudyLogChapterContract.CSProStudyLogChapterMvpView>(
    private val api: ICSProApi
) : BasePresenter2<V>(), CSProStudyLogChapterContract.CSProStudyLogChapterMvpPresenter<V> {

    /**
     * Fetches the chapters for categoryId and posts them as chapter trees. An unsuccessful
     * response reaches showChapterSection as an empty list, while a failed call goes to showError
     * with no detail.
     */
    override fun getChapterSection(passport: String, categoryId: Long) {
        subscriptions.add(
            api.getStudyLogChapter(passport, categoryId)
                .flatMap(ChapterMapper)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    if (isViewAttached) {
                        view.showLoading()
                    }
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isViewAttached) {
                        view.hideLoading()
                        view.showChapterSection(it!!)
                    }
                }, {
                    if (isViewAttached) {
                        view.hideLoading()
                        it?.let {
                            view.showError()
                        }
                    }
                })
        )
    }

    /**
     * section is passed through untouched to showKnowledge, so the view knows which node the
     * returned list belongs under.
     */
    override fun getKnowledge(passport: String, categoryId: Long, id: Long, type: Int, section: TreeNode2<*>) {
        subscriptions.add(
            api.getStudyLogBySectionId(passport, categoryId, id, type)
                .retry(1)
                .flatMap(KnowledgeMapper)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    if (isViewAttached) {
                        view.showLoading()
                    }
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isViewAttached) {
                        view.hideLoading()
                        view.showKnowledge(section, it!!)
                    }
                }, {
                    if (isViewAttached) {
                        view.hideLoading()
                        it?.let {
                            // Unlike getChapterSection, this passes the throwable itself to the
                            // view.
                            view.onError(it)
                        }
                    }
                })
        )
    }

    private object ChapterMapper :
        Func1<CSProStudyLogChapterRes, Observable<List<TreeNode2<CSProStudyLogChapterRes.ChapterBean>>>> {
        override fun call(res: CSProStudyLogChapterRes): Observable<List<TreeNode2<CSProStudyLogChapterRes.ChapterBean>>> {
            return mapChapters(res)
        }

        fun mapChapters(res: CSProStudyLogChapterRes): Observable<List<TreeNode2<CSProStudyLogChapterRes.ChapterBean>>> {
            val list = ArrayList<TreeNode2<CSProStudyLogChapterRes.ChapterBean>>()
            if (res.isSuccessful) {
                res.data?.let {
                    // Example: a chapter whose list holds three entries becomes one root node with
                    // three children, each hidden through setVisible(false) and pointing back to
                    // it as parent.
                    res.data.forEach { chapterBean ->
                        list.add(TreeNode2(chapterBean).apply {
                            // each section becomes a collapsed child of its chapter
                            chapterBean.list.forEach {
                                val sectionNode = VisibleTreeNode(it)
                                sectionNode.setVisible(false)
                                sectionNode.setParent(this)
                                this.children.add(sectionNode)
                            }
                        })
                    }
                }
            }
            // Always emits exactly one list, empty when the response failed or had no data, so
            // those cases take the subscriber's success path rather than its error path.
            return Observable.just(list)
        }
    }

    private object KnowledgeMapper :
        Func1<CSProKnowledgeListRes, Observable<List<TreeNode2<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean>>>> {
        override fun call(res: CSProKnowledgeListRes): Observable<List<TreeNode2<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean>>> {
            return mapKnowledge(res)
        }

        fun mapKnowledge(res: CSProKnowledgeListRes): Observable<List<TreeNode2<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean>>> {
            val list = ArrayList<TreeNode2<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean>>()
            if (res.isSuccessful) {
                res.data?.let {
                    res.data.forEach {
                        // Knowledge items become childless nodes, kept in the order the server
                        // sent them.
                        list.add(TreeNode2(it))
                    }
                }
            }
            return Observable.just(list)
        }
    }
}
