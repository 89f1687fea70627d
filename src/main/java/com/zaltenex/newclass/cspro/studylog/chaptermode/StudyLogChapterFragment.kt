/*
 * Shows the chapter-mode study log as an expandable tree of chapters, sections and knowledge
 * points. onCreate reads the params and builds the presenter, onCreateView attaches this view, and
 * onViewCreated sets up the list and asks for the chapter and section tree. The presenter answers
 * through showChapterSection, which builds the adapter and its click handling. Clicking a section
 * with no children asks for its knowledge points, and showKnowledge hangs them under that section
 * node. Clicking a knowledge point opens either an answer screen or a review screen.
 */
package com.zaltenex.newclass.cspro.studylog.chaptermode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrono.data.DataApiFactory
import com.velrono.data.server.cspro.response.CSProStudyLogChapterRes
import com.velrono.data.server.cspro.response.CSProStudyLogRes
import com.zaltenex.newclass.R
import com.zaltenex.newclass.cspro.activity.CSProKnowledgeReviewActivity
import com.zaltenex.newclass.cspro.activity.question.CSProPaperQuestionAnswerActivity
import com.zaltenex.newclass.cspro.download.StudyLogParams
import com.zaltenex.newclass.faq.ui.treelist.TreeNode2
import com.zaltenex.newclass.faq.ui.treelist.TreeViewAdapter
import com.zaltenex.newclass.utils.UserHelper
import com.lorlanex.android.platform.BaseFragment
import com.lorlanex.android.platform.widgets.LoadingDataStatusView
import com.yy.android.educommon.log.Logger

class StudyLogChapterFragment : BaseFragment(),
    CSProStudyLogChapterContract.CSProStudyLogChapterMvpView {

   /**
    * Stays null if the arguments lack "params"; then no chapters are requested and knowledge
    * clicks do nothing.
    */
   private var params: StudyLogParams? = null
    /**
     * Attached in onCreateView and detached in onDestroyView, so its callbacks follow the view's
     * lifetime rather than the fragment's.
     */
    private lateinit var presenter: CSProStudyLogChapterPresenter<CSProStudyLogChapterContract.CSProStudyLogChapterMvpView>
    /**
     * This is the root list given to the adapter, and showKnowledge rebuilds from it after adding
     * children; it is unset until showChapterSection has run.
     */
    lateinit var mNodes:List<TreeNode2<CSProStudyLogChapterRes.ChapterBean>>
    /**
     * showKnowledge uses this without a check, which relies on knowledge requests only starting
     * from this adapter's click handler.
     */
    private lateinit var adapter: TreeViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            params = this.getParcelable("params")
        }
        presenter =
            CSProStudyLogChapterPresenter<CSProStudyLogChapterContract.CSProStudyLogChapterMvpView>(
                DataApiFactory.getInstance().csProApi
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        presenter.onAttach(this)
        return inflater.inflate(R.layout.cspro_fragment_study_log_chapter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recycleView)!!
            .layoutManager = LinearLayoutManager(
            activity!!,
            LinearLayoutManager.VERTICAL, false
        )
        requireView().findViewById<RecyclerView>(R.id.recycleView)!!
            .addItemDecoration(ChapterItemDecoration())
        // Nothing is loaded when params is missing, and the list stays empty.
        params?.run {
            presenter.getChapterSection(
                UserHelper.getAuthorization(),
                this.categoryId.toLong()
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDetach()
    }

    override fun showChapterSection(nodes: List<TreeNode2<CSProStudyLogChapterRes.ChapterBean>>) {
        mNodes = nodes
        // There is one provider for each row kind: chapter, section and knowledge point.
        adapter = TreeViewAdapter(
            nodes, listOf(
                ChapterNodeProvider(),
                SectionNodeProvider(),
                KnowledgeNodeProvider()
            )
        )
        adapter.setOnTreeNodeListener(object : TreeViewAdapter.OnTreeNodeListener{
                override fun onClick(node: TreeNode2<*>?, holder: RecyclerView.ViewHolder?): Boolean {
                    // The holder type tells which tree level was clicked.
                    if (holder is SectionNodeProvider.SectionViewHolder) {
                        // load the section's knowledge points only once
                        if (node!!.children.isEmpty()) {
                            // The section's id and type pick which knowledge list the presenter
                            // fetches.
                            val content = node.content as CSProStudyLogChapterRes.ChapterBean.SectionBean
                            presenter.getKnowledge(
                                UserHelper.getAuthorization(),
                                params!!.categoryId.toLong(),
                                content.id,
                                content.type,
                                node
                            )
                            // True is returned only when a fetch starts, and the section is
                            // expanded later in showKnowledge once data arrives; every other path
                            // reaches return false.
                            return true
                        }
                    } else if (holder is KnowledgeNodeProvider.KnowledgeViewHolder) {
                        params?.run {
                            val data = node!!.content as CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean
                            // An objType of 2 opens the paper answer screen and passes objId both
                            // as the first argument and as the fifth; any other value, such as 1,
                            // opens the knowledge review screen.
                            if (data.objType == 2) {
                                CSProPaperQuestionAnswerActivity.start(
                                    activity!!,
                                    data.objId,
                                    this.categoryId,
                                    this.secondCategoryId,
                                    data.objId,
                                    data.objName,
                                    this.goodsId,
                                    data.userAnswerId,
                                    null
                                )
                            } else {
                                CSProKnowledgeReviewActivity.start(
                                    activity!!,
                                    data.objId,
                                    data.objName,
                                    data.masteryRateStr,
                                    data.studyLength,
                                    this.goodsId,
                                    this.goodsName,
                                    this.categoryId,
                                    this.categoryName,
                                    this.secondCategoryId,
                                    this.secondCategoryName,
                                    null
                                )
                            }
                        }
                    }
                   return false
                }

                // Expand and collapse need no extra handling here.
                override fun onToggle(isExpand: Boolean, holder: RecyclerView.ViewHolder?) {
                }
            }
        )
        requireView().findViewById<RecyclerView>(R.id.recycleView)!!.adapter = adapter
    }

    override fun showKnowledge(section: TreeNode2<*>, nodes: List<TreeNode2<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean>>) {
        // New children are added under the section that asked for them before it is expanded.
        // setNodes then rebuilds the list from mNodes so the new rows show.
        if (nodes.isNotEmpty()){
            nodes.forEach {
                section.addChild(it)
            }
            section.toggleExpand()
            adapter.setNodes(mNodes)
        }else{
            // When the result is empty, the node list is unchanged, so a refresh is enough. The
            // section still has no children, so a later click on it requests its knowledge points
            // again.
            section.expand()
            adapter.notifyDataSetChanged()
        }
    }

    override fun showError() {
        // Switches the status view to its load-error state.
        requireView().findViewById<LoadingDataStatusView>(R.id.status_view)!!.showLoadError()
    }

    override fun onError(t: Throwable) {
        // Errors passed here are only logged; the visible error state comes from showError.
        Logger.error(this, t)
    }

    companion object Factory {
        @JvmStatic
        fun newInstance(params: StudyLogParams): StudyLogChapterFragment {
            val fragment = StudyLogChapterFragment()
            val bundle = Bundle()
            bundle.putParcelable("params", params)
            fragment.arguments = bundle
            return fragment
        }
    }
}
