/*
 * Extends the question form with a search overlay: while the title is typed, a debounced search
 * lists existing questions, and the user can leave the overlay to fill in the full form.
 * searchState ties the parts together. It starts at 1, where title changes reset the presenter and
 * search, and new results show the overlay again. It moves to 2 when the bottom bar is tapped,
 * after which typing no longer searches and results keep the overlay hidden.
 * FAQQuestionSearchPresenter fetches pages and reports back through the OnRefreshViewEvent
 * callbacks, which fill the adapter and drive the load-more footer.
 */
package com.zaltenex.newclass.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.faq.entity.FAQQuestion;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.faq.adapter.FAQQuestionSearchResultListAdapter;
import com.zaltenex.newclass.faq.presenter.FAQQuestionSearchPresenter;
import com.zaltenex.newclass.faq.query.FAQBaseQuery;
import com.zaltenex.newclass.faq.query.FAQCategoryQuery;
import com.zaltenex.newclass.faq.query.FAQChapterQuery;
import com.zaltenex.newclass.faq.query.FAQKnowledgeQuery;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 提交问题，输入标题时会搜索相关问题列表
 *
 */
public class FAQCommitQuestionWithSearchActivity extends FAQCommitQuestionActivity
        implements FAQQuestionSearchPresenter.OnRefreshViewEvent {

    private RelativeLayout rootView;
    private View mainContentView; // 提交问题内容布局
    private View searchView; // 搜索布局
    /**
     * Only 1 and 2 are used, and the code here only ever moves it from 1 to 2.
     */
    private int searchState;//1:搜索问题界面 2:提交问题界面

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View bottomView;//底部布局区域
    private TextView editQuestionText;//提交问题文案
    private TextView noQuestionText;//暂无相关问题
    private FAQQuestionSearchResultListAdapter resultAdapter;
    private FAQQuestionSearchPresenter searchPresenter;

    /**
     * The query's concrete type decides which extra presenter settings onCreate applies.
     */
    public static void start(Context context, FAQBaseQuery params) {
        Intent intent = new Intent(context, FAQCommitQuestionWithSearchActivity.class);
        intent.putExtra("params", params);
        context.startActivity(intent);
    }

    public FAQCommitQuestionWithSearchActivity() {
        searchState = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are attached after super.onCreate because they use refreshLayout, titleEdit
        // and bottomView, which initViews binds during it.
        initSearchListeners();
        // Built with the parent category id from pageIndex, then given the source and category id.
        // Its subscriptions share compositeSubscription with the title watcher.
        searchPresenter = new FAQQuestionSearchPresenter(this, compositeSubscription, params.pageIndex);
        searchPresenter.setViewListener(this);
        searchPresenter.setSubjectName(params.system);
        searchPresenter.setSubjectId(params.categoryId);
        if (params instanceof FAQCategoryQuery) {
            FAQCategoryQuery categoryQuery = (FAQCategoryQuery) params;
        } else if (params instanceof FAQKnowledgeQuery) {
            FAQKnowledgeQuery knowledgeQuery = (FAQKnowledgeQuery) params;
            searchPresenter.setStartTime(knowledgeQuery.subjectId);
        } else if (params instanceof FAQChapterQuery) {
            FAQChapterQuery chapterQuery = (FAQChapterQuery) params;
            searchPresenter.setStartTime(chapterQuery.limit);
            searchPresenter.setSubjectName(String.valueOf(chapterQuery.knowledgeId));
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        mainContentView = findViewById(R.id.view_main_content);

        // The search layout is inflated without a parent, so its XML layout params are not
        // applied. These explicit params make it fill the root below the header, added as the last
        // child over the main content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.header_first_ask);
        searchView = LayoutInflater.from(this).inflate(R.layout.faq_layout_serch_question, null);
        refreshLayout = (SmartRefreshLayout) searchView.findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) searchView.findViewById(com.velrono.data.R.id.recycler_view);
        bottomView = searchView.findViewById(R.id.search_bottom_view);
        // The bottom bar starts disabled and is enabled only after a non-empty title has triggered
        // a search.
        bottomView.setEnabled(false);
        editQuestionText = (TextView) searchView.findViewById(R.id.text_to_edit_question);
        noQuestionText = (TextView) searchView.findViewById(R.id.text_no_faq_question);
        rootView.addView(searchView, layoutParams);

        resultAdapter = new FAQQuestionSearchResultListAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(resultAdapter);
    }

    private void initSearchListeners() {
        // Pull-to-refresh and automatic load-more are both off, so further pages load only when
        // the user pulls up the footer. The footer stays under the last item once no more data
        // remains.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                searchPresenter.refresh();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                searchPresenter.loadMore();
            }
        });

        // The first debounced value is skipped; this is normally the text already in the title at
        // subscription, so opening the page does not search. Later edits search one second after
        // typing pauses. Errors are ignored, and under Rx rules they end the stream.
        compositeSubscription.add(RxTextView.textChanges(titleEdit).debounce(1, TimeUnit.SECONDS).skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CharSequence>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CharSequence charSequence) {
                        onTextChanged(charSequence);
                    }

                    public void onTextChanged(CharSequence s) {
                        if (searchState == 1) {//如果是提交问题界面不搜索
                            // Each new title starts from a reset presenter and an empty list. An
                            // empty title clears the results and disables the bar without
                            // querying.
                            searchPresenter.reset();
                            resultAdapter.clearData();
                            resultAdapter.notifyDataSetChanged();
                            boolean hasSearch = false;
                            if (!TextUtils.isEmpty(s)) {
                                searchPresenter.setKeyword(s.toString());
                                searchPresenter.loadMore();
                                hasSearch = true;
                            }
                            //设置提交问题存在判断
                            if (hasSearch) {
                                editQuestionText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.faq_add_icon, 0, 0, 0);
                                editQuestionText.setTextColor(0xFF2A2C34);
                                bottomView.setEnabled(true);
                            } else {
                                bottomView.setEnabled(false);
                                editQuestionText.setTextColor(0xFF9598A2);
                                editQuestionText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.faq_add_icon_gray, 0, 0, 0);
                            }
                        }
                    }
                }));

        bottomView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Hides the overlay and switches to state 2 for good, so later title edits and
                // late results no longer bring it back.
                hideSoftInput();
                searchView.setVisibility(View.GONE);
                searchState = 2;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any scroll state change, including settling, hides the keyboard.
                hideSoftInput();
            }
        });
    }

    @Override
    public void onRefreshListData(List<FAQQuestion> data, int size, String keyword) {
        // A new result set replaces the list and, while still searching, shows the overlay again.
        resultAdapter.setKeyword(keyword);
        resultAdapter.setData(data);
        resultAdapter.notifyDataSetChanged();

        // A new result set turns load-more back on and clears any no-more-data flag that onNoData
        // or onNoMoreData set for the previous keyword.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setNoMoreData(false);
        if (searchState == 1) {
            searchView.setVisibility(View.VISIBLE);
        }
        noQuestionText.setVisibility(View.GONE);
    }

    @Override
    public void onGetMoreListData(List<FAQQuestion> data) {
        resultAdapter.addData(data);
        resultAdapter.notifyDataSetChanged();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onNoData() {
        // No results at all: the footer is switched off and the empty-result text is shown. The
        // next onRefreshListData hides that text again.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(false);
        noQuestionText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoMoreData() {
        refreshLayout.finishLoadMoreWithNoMoreData();
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void dismissLoadingDialog() {
    }

    @Override
    public void onError(Throwable t) {
        // Ends the footer's loading state, so a failed page can be requested again by pulling.
        refreshLayout.finishLoadMore();
    }
}
