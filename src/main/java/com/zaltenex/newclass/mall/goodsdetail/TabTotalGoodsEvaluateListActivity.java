/*
 * Lists every review of one goods id in a RecyclerView. It fetches PAGE_SIZE reviews at a time
 * from the server API on an IO thread and handles each answer on the main thread. The field from
 * is the running offset, loading keeps only one request in flight, and noMore stops requests after
 * the last page. The first page loads in onCreate, and later pages load when the list is scrolled
 * down to its end. After an error, a tap on the status view retries.
 */
package com.zaltenex.newclass.mall.goodsdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.EvaluateBean;
import com.velrono.data.server.entity.GoodsEvaluateListBean;
import com.velrono.data.server.response.GoodsEvaluateListRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.mall.goodsdetail.adapter.GoodsDetailAdapter;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsCommentModel;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.yy.android.educommon.log.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * All reviews of a course, a page at a time; scrolling to the end loads the next page.
 */
public class TabTotalGoodsEvaluateListActivity extends AppBaseActivity {

    private static final String EXTRA_GOODS_ID = "extra_goods_id";
    private static final int PAGE_SIZE = 20;

    private int goodsId;
    private GoodsDetailAdapter adapter;
    private LoadingDataStatusView statusView;
    /**
     * Offset of the next page, equal to the number of reviews received so far; only a non-empty
     * page advances it.
     */
    private int from;
    /**
     * True from the start of a request until its answer; scroll events that arrive in between are
     * dropped.
     */
    private boolean loading;
    /**
     * Once set, nothing in this class clears it, so no further page loads for the life of the
     * activity.
     */
    private boolean noMore;

    public static void start(Context context, int goodsId) {
        Intent intent = new Intent(context, TabTotalGoodsEvaluateListActivity.class);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail_activity_total_evaluate_list);
        // A missing extra gives goods id 0, which is still requested.
        goodsId = getIntent().getIntExtra(EXTRA_GOODS_ID, 0);
        statusView = findViewById(R.id.total_evaluate_status_view);
        RecyclerView recyclerView = findViewById(R.id.total_evaluate_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GoodsDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // dy > 0 means a downward scroll, and canScrollVertically(1) returning false means
                // the bottom is reached. onScrolled fires many times, and the loading flag absorbs
                // the repeats.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        // Tapping hides the status view and calls loadPage again. After the empty message that
        // call returns at once, because noMore is already set.
        statusView.setOnClickListener(v -> {
            statusView.hide();
            loadPage();
        });
        loadPage();
    }

    private void loadPage() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        // The offset is copied before the async call, so the request uses the value it had when it
        // was sent.
        final int offset = from;
        Observable.fromCallable(() -> DataManager.getInstance().getServerApi().getGoodsCommentList(goodsId, offset, PAGE_SIZE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GoodsEvaluateListRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        loading = false;
                        // With no rows yet, the failure takes over the screen; with rows shown,
                        // only a toast appears. noMore stays false, so scrolling to the end again
                        // retries the same page.
                        if (adapter.getItemCount() == 0) {
                            statusView.showLoadError();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "更多评价加载失败");
                        }
                    }

                    @Override
                    public void onNext(GoodsEvaluateListRes res) {
                        loading = false;
                        GoodsEvaluateListBean bean = res != null ? res.data : null;
                        // A null response, null data or an empty list all count as the end of the
                        // reviews.
                        if (bean == null || bean.commentList == null || bean.commentList.isEmpty()) {
                            noMore = true;
                            if (adapter.getItemCount() == 0) {
                                statusView.showEmpty("暂无评价");
                            }
                            return;
                        }
                        for (EvaluateBean evaluateBean : bean.commentList) {
                            GoodsCommentModel model = new GoodsCommentModel();
                            model.evaluateBean = evaluateBean;
                            adapter.addData(model);
                        }
                        from += bean.commentList.size();
                        // Example: with a total of 45, pages of 20, 20 and 5 arrive and from
                        // becomes 45. Since 5 < 20 and 45 >= 45, noMore is set. A full page that
                        // reaches the total, such as 40 of 40, also stops without an extra
                        // request.
                        noMore = bean.commentList.size() < PAGE_SIZE || from >= bean.total;
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
