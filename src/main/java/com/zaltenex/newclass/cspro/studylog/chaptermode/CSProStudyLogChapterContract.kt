/*
 * Defines the chapter-mode study log contract: the presenter loads the chapter and section tree,
 * then the knowledge points of one section. It reports results through showChapterSection and
 * showKnowledge, and failures through showError and onError.
 */
package com.zaltenex.newclass.cspro.studylog.chaptermode

import com.velrono.data.server.cspro.response.CSProStudyLogChapterRes
import com.velrono.data.server.cspro.response.CSProStudyLogRes
import com.zaltenex.newclass.faq.ui.treelist.TreeNode2
import com.lorlanex.android.platform.mvp.MvpPresenter
import com.lorlanex.android.platform.mvp.MvpView

public interface CSProStudyLogChapterContract {
     interface CSProStudyLogChapterMvpView : MvpView {
        fun showChapterSection(nodes: List<TreeNode2<CSProStudyLogChapterRes.ChapterBean>>)
        fun showKnowledge(section: TreeNode2<*>, nodes: List<TreeNode2<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean>>)
        fun showError()
        fun onError(t: Throwable)
    }

    interface CSProStudyLogChapterMvpPresenter<V : MvpView> : MvpPresenter<V> {
        fun getChapterSection(passport: String, categoryId: Long)
        /**
         * The section node is passed through so its results come back in showKnowledge attached to
         * the node that asked.
         */
        fun getKnowledge(passport: String, categoryId: Long, id: Long, type: Int, section: TreeNode2<*>)
    }
}
