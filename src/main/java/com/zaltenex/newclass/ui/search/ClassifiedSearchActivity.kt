/*
 * Shows search results for a keyword inside one category. The keyword and type arrive as intent
 * extras. The screen wires up the search box, the clear, back and cancel controls and a
 * pull-to-load list, then hands the keyword to a SearchPresenter. The presenter answers through
 * the view callbacks: a fresh search replaces the adapter's sections, a load-more merges one
 * section into them, and onNoMore or onHasMore switches paging on the list. The presenter is
 * created and attached in initView and detached in onDestroy, so initView must run before any
 * callback or destroy.
 */
package com.zaltenex.newclass.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrono.data.DataManager
import com.zaltenex.newclass.R
import com.zaltenex.newclass.base.AppBaseActivity
import com.lorlanex.android.platform.utils.ToastUtils
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.yy.android.educommon.log.Logger

class ClassifiedSearchActivity : AppBaseActivity(), SearchContract.IDiscoverSearchMvpView {
    /**
     * Current search term. It starts as the intent extra and is overwritten on each keyboard
     * submit, so refresh and load-more reuse the last submitted term.
     */
    private lateinit var keyword: String
    /**
     * Category sent with every search request. It is fixed for the life of the screen.
     */
    lateinit var type: String
    lateinit var presenter: SearchPresenter<SearchContract.IDiscoverSearchMvpView>
    lateinit var adapter: SearchResultAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_classified_search)
        // Both extras are required, and the !! assertion throws on a launch that lacks either one;
        // start() always supplies both.
        keyword = intent.getStringExtra(Companion.KEY_KEYWORD)!!
        type = intent.getStringExtra(Companion.KEY_TYPE)!!
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDetach()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back)!!
                .setOnClickListener {
                    finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
        findViewById<EditText>(R.id.et_search)!!
                .addTextChangedListener(object : TextWatcher{
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    // Shows the clear button only while the box holds text.
                    override fun afterTextChanged(s: Editable?) {
                        findViewById<ImageButton>(R.id.btn_clear_input)!!
                                .visibility = if (TextUtils.isEmpty("$s")) View.GONE else View.VISIBLE
                    }
                })
        val editText = findViewById<EditText>(R.id.et_search)!!
        // Only the keyboard's search action is handled. Returning true consumes it, and every
        // other action returns false and falls through.
        editText.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Trims characters at or below space from both ends, so a term made only of blanks
                // becomes empty and gets a toast instead of a search.
                val input = editText.text.toString().trim { it <= ' ' }
                keyword = input
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.show(v.context, getString(R.string.message_keyword_required))
                } else {
                    search(keyword)
                }
                return@OnEditorActionListener true
            }
            false
        })
        findViewById<ImageButton>(R.id.btn_clear_input)!!
                .setOnClickListener {
                    findViewById<EditText>(R.id.et_search)!!
                            .setText(null)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
        findViewById<TextView>(R.id.tv_cancel)!!
                .setOnClickListener { 
                    finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
        // The adapter must exist before the list is given it and before search() calls setKeyword
        // on it.
        adapter = SearchResultAdapter(this)
        findViewById<PullLoadMoreRecyclerView>(R.id.recycler_view)!!
                .recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<PullLoadMoreRecyclerView>(R.id.recycler_view)!!
                .recyclerView.adapter = adapter
        findViewById<PullLoadMoreRecyclerView>(R.id.recycler_view)!!
                .setOnPullLoadMoreListener(object : PullLoadMoreRecyclerView.PullLoadMoreListener{
                    // Refresh reruns the query for the current keyword and type but does not call
                    // adapter.setKeyword.
                    override fun onRefresh() {
                        presenter.search(keyword, type)
                    }

                    override fun onLoadMore() {
                        presenter.searchMore(keyword, type)
                    }
                })
        // The listeners above read presenter only when they fire, so it has to be assigned here,
        // before the first search below.
        presenter = SearchPresenter(DataManager.getInstance().discoverjApi)
        presenter.onAttach(this)
        // Putting the keyword into the box fires the text watcher, so the clear button is shown
        // for a non-empty keyword.
        findViewById<EditText>(R.id.et_search)!!
                .setText(keyword)
        search(keyword)
    }

    /**
     * Keyboard submits and the first load come through here, so the adapter gets the keyword
     * before results arrive.
     */
    private fun search(keyword: String?) {
        adapter.setKeyword(keyword)
        presenter.search(keyword, type)
    }

    override fun onNoMore() {
        findViewById<PullLoadMoreRecyclerView>(R.id.recycler_view)!!
                .setHasMore(false)
    }

    /**
     * Stops the refresh spinner and replaces all sections with the new result; a null list is
     * passed on as is.
     */
    override fun onSearchSuccess(data: MutableList<androidx.core.util.Pair<String?, MutableList<SearchItem<Any>>>>?) {
        findViewById<PullLoadMoreRecyclerView>(R.id.recycler_view)!!
                .setRefreshing(false)
        adapter.setSections(data)
        adapter.notifyDataSetChanged()
    }

    /**
     * Stops both the refresh and the load-more indicators, because the failed request may be
     * either kind. The current list contents are kept.
     */
    override fun onSearchFailure(throwable: Throwable?) {
        Logger.error(this, throwable)
        findViewById<PullLoadMoreRecyclerView>(R.id.recycler_view)!!
                .setRefreshing(false)
        findViewById<PullLoadMoreRecyclerView>(R.id.recycler_view)!!
                .finishLoadMore()
    }

    /**
     * Only the first section of a load-more page is merged. For example, a page with both topics
     * and articles adds only its topic section, since the presenter puts topics first.
     * getOrNull(0) passes null for an empty or null list.
     */
    override fun onSearchMore(data: MutableList<androidx.core.util.Pair<String?, MutableList<SearchItem<Any>>>>?) {
        findViewById<PullLoadMoreRecyclerView>(R.id.recycler_view)!!
                .finishLoadMore()
        adapter.mergeSection(data?.getOrNull(0))
        adapter.notifyDataSetChanged()
    }

    override fun onHasMore() {
        findViewById<PullLoadMoreRecyclerView>(R.id.recycler_view)!!
                .setHasMore(true)
    }

    override fun onGetHotWordSuccess(hotWords: MutableList<String>?) {

    }

    override fun onGetHotWordFailure(throwable: Throwable?) {

    }

    companion object {
        private const val KEY_KEYWORD = "keyword"
        private const val KEY_TYPE = "type"

        /**
         * Starts the screen with both extras that onCreate requires.
         */
        @JvmStatic
        fun start(context: Context, keyword: String, type: String) {
            val intent = Intent(context, ClassifiedSearchActivity::class.java)
            intent.putExtra(KEY_KEYWORD, keyword).putExtra(KEY_TYPE, type)
            context.startActivity(intent)
        }
    }
}
