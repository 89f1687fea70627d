/*
 * Search screen with two modes chosen by the "search_type" extra: 1 searches the mall, and any
 * other value searches discover content. A keyword comes either from the keyboard's search action
 * or from a tapped hot or recent tag. It is saved into a per-mode history list in preferences,
 * shown as a recent tag, and passed to the presenter, which reports back through onSearchSuccess,
 * onSearchFailure and onSearchMore. Results are titled sections rendered by SearchResultAdapter.
 * In mall mode, a SearchHandler redraws the list every second while the activity is started and
 * any result is a limited discount.
 */
package com.zaltenex.newclass.ui.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.lorlanex.android.class99.R;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.ListDividerDecoration;
import com.lorlanex.android.platform.widgets.flowlayout.FlowLayout;
import com.lorlanex.android.platform.widgets.flowlayout.TagAdapter;
import com.lorlanex.android.platform.widgets.flowlayout.TagFlowLayout;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import io.vov.vitamio.utils.SignalHandler;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppBaseActivity implements SearchContract.IDiscoverSearchMvpView {

    /**
     * Any int is accepted, but the rest of the class treats 1 as mall search and every other value
     * as discover search.
     */
    public static void startWithType(Context context, int type) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("search_type", type);
        context.startActivity(intent);
    }

    /**
     * Same as startWithType(context, 1).
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("search_type", 1);
        context.startActivity(intent);
    }

    @BindView(R.id.et_search)                   EditText                mSearchET;
    @BindView(R.id.btn_clear_input)             ImageButton             mClearInputBtn;
    @BindView(R.id.tv_cancel)                   TextView                mCancelTv;
    @BindView(com.zaltenex.newclass.R.id.flow_hot_word)               TagFlowLayout           mHotFlow;
    @BindView(com.zaltenex.newclass.R.id.tv_recent_word)              TextView                mRecentWordTv;
    @BindView(com.zaltenex.newclass.R.id.flow_recent_word)            TagFlowLayout           mRecentFlow;
    @BindView(com.zaltenex.newclass.R.id.btn_clear_recent)            ImageButton             mClearRecentBtn;
    @BindView(com.velrono.data.R.id.recycler_view)               PullLoadMoreRecyclerView mRecyclerView;

    /**
     * Last submitted keyword; pull-to-refresh, load-more and search tracking all reuse it.
     */
    private String                                  keyword;
    /**
     * Origin flags for the current search: both false for a typed search, and exactly one true for
     * a tag tap. They are reported in onSearchSuccess.
     */
    private boolean                                 fromHistory;
    private boolean                                 fromHot;

    // 1: mall search, 2: discover search
    private int searchType;

    /**
     * Backing list for the recent-word tags. It is changed in place with clear and addAll rather
     * than reassigned, and the adapter is then told via notifyDataChanged.
     */
    private List<String>                            recentWords = new ArrayList<>(8);
    private SearchContract.ISearchPresenter         presenter;

    private SearchResultAdapter                     resultAdapter;
    /**
     * Shared with resultAdapter through setSections. onSearchSuccess refills it in place, and
     * hasDiscountedLimit scans it.
     */
    private List<Pair<String, List<SearchItem>>>    searchResults = new ArrayList<>();
    /**
     * Created only in mall mode; in discover mode it stays null, so scheduleResultRefresh and
     * stopResultRefresh do nothing.
     */
    private SearchHandler                           resultHandler;
    /**
     * True between onStart and onStop; onSearchSuccess only schedules the refresh cycle while this
     * is set.
     */
    private boolean                                 started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zaltenex.newclass.R.layout.activity_search);

        // Defaults to mall search (1) when the extra is missing.
        searchType      = getIntent()
                .getIntExtra("search_type", 1);

        // Must come before any bound field is used below.
        ButterKnife.bind(this);

        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field holds text.
                mClearInputBtn.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        mSearchET.setOnEditorActionListener(this::onEditorAction);
        mClearInputBtn.setOnClickListener(this::onClearInputClick);
        mCancelTv.setOnClickListener(this::onCancelClick);
        mClearRecentBtn.setOnClickListener(this::onClearRecentClick);

        // Loads this mode's saved history before the recent-word adapter is built over the list.
        recentWords.addAll(CommonPreferences.getInstance().getHistoryList(getRecentWordsKey()));

        mRecentFlow.setAdapter(new TagAdapter<String>(recentWords) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                return createTagView(parent, position, s);
            }

            @Override
            public boolean isEnable(int position) {
                return true;
            }

            private View createTagView(FlowLayout parent, int position, String s) {
                TextView tagView = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(com.zaltenex.newclass.R.layout.tag_search_word, null);
                tagView.setText(s);
                return tagView;
            }
        });

        // The whole recent section, including its title and clear button, is hidden when there is
        // no history.
        if (recentWords.isEmpty()) {
            hideRecentWords();
        } else {
            showRecentWords();
        }

        // One listener serves both flows; it tells them apart by comparing the parent with
        // mHotFlow.
        mHotFlow.setOnTagClickListener(tagClickListener);
        mRecentFlow.setOnTagClickListener(tagClickListener);


        resultAdapter = new SearchResultAdapter(this);
        resultAdapter.setSections(searchResults);
        mRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Items of view type 3 get a 15dp bottom gap and all others get none. onDraw is overridden
        // to draw nothing, so this decoration only sets spacing.
        mRecyclerView.getRecyclerView().addItemDecoration(
                new ListDividerDecoration(this, 1) {

                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                               RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);

                        int position = parent.getChildAdapterPosition(view);
                        int itemViewType = parent.getAdapter().getItemViewType(position);
                        if (itemViewType == 3) {
                            int bottom = DensityUtils.dpToPx(
                                    getApplicationContext(), 15f
                            );
                            outRect.set(outRect.left, outRect.top, outRect.right, bottom);
                        } else {
                            outRect.set(outRect.left, outRect.top, outRect.right, 0);
                        }
                    }

                    @Override
                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                        // not draw
                    }
                }
        );
        mRecyclerView.getRecyclerView().setAdapter(resultAdapter);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh repeats the current keyword. The cast must match the presenter built for
                // this mode further down in onCreate.
                if (searchType == 1) {
                    ((MallSearchPresenter) presenter).search(keyword);
                } else {
                    ((DiscoverSearchPresenter) presenter).search(keyword, "1,2");
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more is ignored when the list reports no more data, and it is only acted on
                // in discover mode. Mall mode sets hasMore to false at creation.
                if (!mRecyclerView.hasMore()) {
                    return;
                }

                if (searchType == 2) {
                    ((DiscoverSearchPresenter)presenter).searchMore(
                            keyword, "2"
                    );
                }
            }
        });
        // Results stay hidden until the first successful search.
        hideResults();

        // Mode 1 gets a MallSearchPresenter and the refresh handler; every other mode gets a
        // DiscoverSearchPresenter. The casts in startSearch and the pull listener depend on this
        // pairing.
        if (searchType == 1) {
            mRecyclerView.setHasMore(false);
            presenter = new MallSearchPresenter<>(
                    DataManager.getInstance().getServerApi());
            resultHandler = new SearchHandler(this);
        } else {
            mSearchET.setHint("搜索文章标题或动态");
            presenter = new DiscoverSearchPresenter<>(
                    DataManager.getInstance().getDiscoverjApi(), "话题", "文章动态"
            );
        }
        // Attaching comes before getHotWord so the presenter's callbacks can reach this view.
        presenter.onAttach(this);

        // load hot words
        presenter.getHotWord();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed; returning false for other actions leaves them to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword = mSearchET.getText().toString().trim();
            // An empty or whitespace-only entry shows a toast and still returns true, so the
            // action is consumed without starting a search.
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.show(
                        v.getContext(),
                        getString(com.zaltenex.newclass.R.string.message_keyword_required));
                return true;
            }
            // updateRecentWords reads the keyword field, so keyword has to be assigned first.
            updateRecentWords();
            showRecentWords();

            // 从搜索框搜索
            fromHistory = false;
            fromHot = false;
            if (resultAdapter != null) {
                resultAdapter.setKeyword(keyword);
            }
            startSearch(keyword);
            EventTracker.trackEvent(v.getContext(),
                    "Home_ConfirmSearch");
            return true;
        }
        return false;
    }

    @SensorsDataInstrumented
    private void onClearInputClick(View view) {
        mSearchET.setText(null);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onClearRecentClick(View view) {
        // Clearing needs confirmation; only the right button has a handler.
        new CommonDialog.Builder(view.getContext())
                .setMessage(com.zaltenex.newclass.R.string.message_clear_search_recent)
                .setLeftButton(com.zaltenex.newclass.R.string.cancel, null)
                .setRightButton(com.zaltenex.newclass.R.string.ok, this::onClearRecentConfirmed)
                .show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onClearRecentConfirmed(CommonDialog dialog, int which) {
        // Hides the section and deletes the stored key. The in-memory list is left as is until the
        // next updateRecentWords replaces it with what addToHistoryList returns.
        hideRecentWords();
        CommonPreferences.getInstance().removeKey(
                getRecentWordsKey()
        );
    }

    private TagFlowLayout.OnTagClickListener tagClickListener = new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {
            TagFlowLayout tagFlowLayout = (TagFlowLayout) parent;
            // Reference comparison decides whether the tap came from the hot words or the history.
            if (tagFlowLayout == mHotFlow) {
                // 从热词搜索
                EventTracker.trackEvent(view.getContext(),
                        "Home_clickTopSearch");

                fromHistory = false;
                fromHot = true;
            } else {
                // 从历史记录来搜索
                EventTracker.trackEvent(view.getContext(),
                        "Home_clickSearchHistory");

                fromHistory = true;
                fromHot = false;
            }

            // 取出该词
            TagAdapter tagAdapter = tagFlowLayout.getAdapter();
            // The word is taken from the tapped flow's own adapter, so it works for both hot and
            // recent tags.
            keyword = (String) tagAdapter.getItem(position);

            // 在搜索框中显示
            mSearchET.setText(keyword);
            // Moves the cursor to the end of the inserted word.
            mSearchET.setSelection(keyword.length());

            // Tapped words also go through the history, including words tapped from the history
            // itself.
            updateRecentWords();
            showRecentWords();

            startSearch(keyword);

            if (resultAdapter != null) {
                resultAdapter.setKeyword(keyword);
            }
            return true;
        }
    };

    /**
     * addToHistoryList returns the updated list for this mode's key, and that list replaces the
     * contents of recentWords.
     */
    private void updateRecentWords() {
        recentWords.clear();
        recentWords.addAll(
                CommonPreferences.getInstance().addToHistoryList(getRecentWordsKey(), keyword)
        );
        mRecentFlow.getAdapter().notifyDataChanged();
    }

    /**
     * Failure is ignored, so the hot-word flow simply stays without an adapter.
     */
    @Override
    public void onGetHotWordFailure(Throwable e) {

    }

    @Override
    public void onGetHotWordSuccess(List<String> words) {
        // A fresh adapter is set on every successful load.
        mHotFlow.setAdapter(new TagAdapter<String>(words) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                return createTagView(parent, position, s);
            }

            @Override
            public boolean isEnable(int position) {
                return true;
            }

            private View createTagView(FlowLayout parent, int position, String s) {
                TextView tagView = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(com.zaltenex.newclass.R.layout.tag_search_word, null);
                tagView.setText(s);
                return tagView;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDetach();
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        // Resumes the one-second redraw when the current results still contain a limited-discount
        // item.
        if (hasDiscountedLimit()) {
            scheduleResultRefresh();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        stopResultRefresh();
    }

    /**
     * The progress dialog shown here is dismissed in onSearchSuccess or onSearchFailure. Focus
     * moves to the list after the keyboard is hidden.
     */
    private void startSearch(String keyword) {
        ProgressDialogUtils.showProgressDialog(this);
        hideSoftInput();
        mRecyclerView.requestFocus();
        if (searchType == 1) {
            ((MallSearchPresenter) presenter).search(keyword);
        } else {
            ((DiscoverSearchPresenter) presenter).search(keyword, "1,2");
        }
    }

    @Override
    public void onSearchSuccess(List<Pair<String, List<SearchItem>>> sections) {
        // for pull list view
        mRecyclerView.setRefreshing(false);
        EventTracker.trackEvent(this, "Home_SearchResult");
        ProgressDialogUtils.dismissProgressDialog();

        // Refilled in place because the adapter holds this same list.
        searchResults.clear();
        searchResults.addAll(sections);
        resultAdapter.notifyDataSetChanged();
        showResults();
        // Stopping and then rescheduling restarts the cycle for the new results. If nothing is
        // discounted, the cycle stays stopped.
        stopResultRefresh();
        if (started && hasDiscountedLimit()) {
            scheduleResultRefresh();
        }

        // The result flag is true whenever at least one section came back, even if that section
        // has no items.
        EventTracker.trackSearch(this, keyword,
                                    !sections.isEmpty(),
                                    fromHistory, fromHot);
    }

    @Override
    public void onSearchFailure(Throwable e) {
        ProgressDialogUtils.dismissProgressDialog();
        mRecyclerView.setRefreshing(false);
        // Also ends a pending load-more, so a failed searchMore does not leave the footer
        // spinning.
        mRecyclerView.finishLoadMore();

        Logger.error(this, e);
    }

    @Override
    public void onSearchMore(List<Pair<String, List<SearchItem>>> sections) {
        mRecyclerView.finishLoadMore();
        // Only the first returned section is merged, so sections must not be empty or get(0)
        // throws IndexOutOfBoundsException.
        resultAdapter.mergeSection(sections.get(0));
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Removes any pending message 0 so only one tick is queued, then calls resume and posts the
     * next tick. For example, a success at 0s triggers redraws at 1s, 2s and so on while a
     * discount remains.
     */
    private void scheduleResultRefresh() {
        if (resultHandler == null) {
            return;
        }
        if (resultHandler.hasMessages(0)) {
            resultHandler.removeMessages(0);
        }
        resultHandler.resume();
        resultHandler.sendMessageDelayed(
                resultHandler.obtainMessage(0),
                1000L
        );
    }

    /**
     * Calls stop on the handler, the counterpart of the resume call made in scheduleResultRefresh.
     * Without a handler (discover mode) this does nothing.
     */
    private void stopResultRefresh() {
        if (resultHandler != null) {
            resultHandler.stop();
        }
    }

    /**
     * Passes the activity to its base class, which hands it back as the owner argument of
     * handleMessage.
     */
    private static class SearchHandler extends SignalHandler {

        public SearchHandler(SearchActivity owner) {
            super(owner);
        }

        @Override
        protected void handleMessage(Object owner, Message msg) {
            refreshResults((SearchActivity) owner, msg);
        }

        /**
         * Redraws the whole list each tick and queues the next tick only while a limited discount
         * is still among the results.
         */
        protected void refreshResults(SearchActivity owner, Message msg) {
            owner.resultAdapter.notifyDataSetChanged();
            if (owner.hasDiscountedLimit()) {
                owner.scheduleResultRefresh();
            }
        }
    }

    private void hideRecentWords() {
        mRecentFlow.setVisibility(View.GONE);
        mRecentWordTv.setVisibility(View.GONE);
        mClearRecentBtn.setVisibility(View.GONE);
    }

    private void showRecentWords() {
        mRecentFlow.setVisibility(View.VISIBLE);
        mRecentWordTv.setVisibility(View.VISIBLE);
        mClearRecentBtn.setVisibility(View.VISIBLE);
    }

    private void hideResults() {
        mRecyclerView.setVisibility(View.GONE);
    }

    private void showResults() {
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoMore() {
        mRecyclerView.setHasMore(false);
    }

    @Override
    public void onHasMore() {
        mRecyclerView.setHasMore(true);
    }

    /**
     * Returns true if any item's data is a GoodsGroupListBean marked as a limited discount. The
     * break only leaves the inner loop, but once the result is true it stays true.
     */
    private boolean hasDiscountedLimit() {
        boolean hasDiscountedLimit = false;
        for (Pair<String, List<SearchItem>> sectionItem : searchResults) {
            List<SearchItem> searchModels = sectionItem.second;
            for (SearchItem searchModel : searchModels) {
                Object data = searchModel.data;
                if (data instanceof GoodsGroupListBean) {
                    if (((GoodsGroupListBean) data).isDiscountedLimit()) {
                        hasDiscountedLimit = true;
                        break;
                    }
                }
            }
        }
        return hasDiscountedLimit;
    }

    /**
     * Each mode keeps its own history under a separate preferences key.
     */
    private String getRecentWordsKey() {
        if (searchType == 1) {
            return "key_search_words";
        } else {
            return "key_discover_recent_search_words";
        }
    }


}
