/*
 * Shows a study log grouped by date in a pull-to-refresh list and hands all loading to a presenter
 * that fetches it page by page. The StudyLogParams arrive in the arguments Bundle: onCreate reads
 * them and builds the presenter, and onViewCreated sets up the list, attaches the presenter and
 * asks for the first page. The presenter then calls back into this view to replace or append rows,
 * show the empty or error state, turn paging on or off and toggle the spinners. onDestroyView
 * detaches the presenter.
 */
package com.zaltenex.newclass.cspro.studylog.datemode

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrono.data.DataApiFactory
import com.velrono.data.server.cspro.response.CSProStudyLogRes
import com.zaltenex.newclass.R
import com.zaltenex.newclass.cspro.download.StudyLogParams
import com.zaltenex.newclass.utils.UserHelper
import com.lorlanex.android.platform.BaseFragment
import com.lorlanex.android.platform.utils.DensityUtils
import com.lorlanex.android.platform.widgets.LoadingDataStatusView
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView
import com.yy.android.educommon.log.Logger

class CSProStudyLogDateFragment : BaseFragment(), CSProStudyLogDateContract.ICSProStudyLogDateMvpView {
    /**
     * Filled only from the arguments in onCreate; when it is null, no adapter is set and every
     * load call below is skipped.
     */
    private var params: StudyLogParams? = null
    lateinit var presenter: CSProStudyLogDatePresenter<CSProStudyLogDateContract.ICSProStudyLogDateMvpView>
    lateinit var adapter: StudyLogDateAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            params = it.getParcelable(KEY_PARAMS)
        }
        // Built in onCreate rather than with the view, so the same presenter and its page counter
        // are kept when the view is destroyed and recreated.
        presenter = CSProStudyLogDatePresenter(
                DataApiFactory.getInstance().csProApi
        )
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cspro_fragment_study_log_date, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(activity!!.applicationContext,
                RecyclerView.VERTICAL,
                false)
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView)!!
                .recyclerView.layoutManager = layoutManager
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView)!!
                .recyclerView
                .addItemDecoration(SpaceItemDecoration())
        // Pulling down restarts from page 1, because loadInitial resets the counter; scrolling to
        // the end asks the presenter for the next page.
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView)!!
                .setOnPullLoadMoreListener(object : PullLoadMoreRecyclerView.PullLoadMoreListener {
                    override fun onRefresh() {
                        params?.let {
                            presenter.loadInitial(it.categoryId.toLong(), UserHelper.getAuthorization())
                        }
                    }

                    override fun onLoadMore() {
                        params?.let {
                            presenter.loadAfter(it.categoryId.toLong(), UserHelper.getAuthorization())
                        }
                    }

                })

        // onAttach must run before loadInitial, because the presenter checks isViewAttached before
        // it shows the spinner or delivers results.
        params?.also { params ->
            adapter = StudyLogDateAdapter(params)
            requireView().findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView)!!
                    .recyclerView
                    .setAdapter(adapter)
            presenter.onAttach(this)
            presenter.loadInitial(params.categoryId.toLong(), UserHelper.getAuthorization())
            // A tap on the error view asks for the first page again.
            requireView().findViewById<LoadingDataStatusView>(R.id.status_view)!!.setOnClickListener {
                presenter.loadInitial(params.categoryId.toLong(), UserHelper.getAuthorization())
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDetach()
    }

    /**
     * Replaces every row with the first page; the presenter calls it only for page 1.
     */
    override fun showData(data: List<Pair<String, List<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean>>>) {
        // Hides the status overlay so the list is visible again after an earlier empty or error
        // state.
        requireView().findViewById<LoadingDataStatusView>(R.id.status_view)!!.hide()
        adapter.setPairs(data)
        adapter.notifyDataSetChanged()
    }

    override fun addData(data: List<Pair<String, List<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean>>>) {
        // Adds the later page after the rows already held, and notifyDataSetChanged then redraws
        // the whole list.
        adapter.addPairs(data as MutableList<Pair<String, MutableList<CSProStudyLogRes.StudyLogDataBean.StudyLogBean.KnowledgeListBean>>>)
        adapter.notifyDataSetChanged()
    }

    override fun showEmpty() {
        // Reached only when the first page has no entries; the presenter reports that case as
        // NoSuchElementException.
        requireView().findViewById<LoadingDataStatusView>(R.id.status_view)!!.showEmpty("暂无学习记录")
    }

    override fun showError() {
        requireView().findViewById<LoadingDataStatusView>(R.id.status_view)!!.showLoadError()
    }

    override fun setNoMore() {
        // Called when a page held fewer than the presenter's pageSize items.
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView)!!
                .setHasMore(false)
    }

    override fun setHasMore() {
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView)!!
                .setHasMore(true)
    }

    override fun onError(t: Throwable) {
        Logger.logError(this, t)
    }

    override fun showLoading() {
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView)!!
                .setRefresh(true)
    }

    /**
     * Stops both the refresh spinner and the load-more footer, because the presenter uses this one
     * call for both kinds of request.
     */
    override fun hideLoading() {
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView)!!
                .setRefresh(false)
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.loadMoreRecyclerView)!!
                .finishLoadMore()
    }

    companion object {
        const val KEY_PARAMS = "params"
        @JvmStatic
        fun newInstance(params: StudyLogParams): CSProStudyLogDateFragment {
            val fragment = CSProStudyLogDateFragment()
            val args = Bundle()
            args.putParcelable(KEY_PARAMS, params)
            fragment.arguments = args
            return fragment
        }
    }

    class SpaceItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Gives each row a 15dp inset on the left and right only; top and bottom stay 0, so
            // rows stack with no gap.
            val space  = DensityUtils.dp2px(15f)
            outRect.set(space,0 ,space, 0 )
        }
    }

}
