/*
 * Loads the reply list of a single comment page by page, on top of the comment posting and liking
 * inherited from CommentActionPresenter. pageIndex is shared state: refresh resets it to 1 and
 * loads the first page, while next-page advances it by one first, and a failed next-page request
 * moves it back so the same page is asked for again. Each request asks for pageSize items, and a
 * page with fewer than ten items signals the end of the list.
 */
package com.zaltenex.newclass.discover.presenter;

import com.velrono.data.server.discover.entity.CommentDetailBean;
import com.velrono.data.server.discover.response.CommentDetailRes;
import com.zaltenex.newclass.discover.presenter.ui.ICommentsDetailUI;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import com.velrono.data.server.discover.DiscoverApiHolder;
import com.lorlanex.android.platform.exception.CodedException;
import com.yy.android.educommon.log.Logger;

public class CommentDetailPresenter extends CommentActionPresenter implements ICommentsDetailPresenter {

    /**
     * The same object as the view handed to the superclass, held with its comment-detail type so
     * the list callbacks can be reached.
     */
    private ICommentsDetailUI detailView;

    /**
     * The 1-based page number sent with the next request.
     */
    protected int pageIndex = 1;
    protected int pageSize = 10;

    public CommentDetailPresenter(ICommentsDetailUI detailView) {
        super(detailView);
        this.detailView = detailView;
    }

    /**
     * 加载评论详情列表
     */
    protected void loadCommentDetailList(boolean isLoading, final boolean isFirstPage,
                                         String token, long commentId) {
        if (detailView == null || detailView.getCompositeSubscription() == null) return;
        Subscription subscription = DiscoverApiHolder.getInstance().getDiscoverApi().getCommentDetailList(token, commentId, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread()) //上面方法执行在主线程中
                .observeOn(AndroidSchedulers.mainThread()) //之后方法都执行在主线程中
                .subscribe(new Subscriber<CommentDetailRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("", e);
                        // Example: pages 1 and 2 are loaded, next-page sets pageIndex to 3, the
                        // request fails, and pageIndex returns to 2, so the next attempt asks for
                        // page 3 again. The first page is never rolled back below 1.
                        if (!isFirstPage && pageIndex > 1) pageIndex--;
                        detailView.onError(isFirstPage, e);
                    }

                    @Override
                    public void onNext(CommentDetailRes commentDetailRes) {
                        if (detailView == null || !detailView.isActive()) {
                            return;
                        }

                        if (!commentDetailRes.isSuccessful()) {
                            if (!isFirstPage && pageIndex > 1) pageIndex--;
                            detailView.onError(isFirstPage, new CodedException(commentDetailRes.getMessage()));
                            return;
                        }

                        CommentDetailBean commentDetailBean = commentDetailRes.getData();

                        // The first page passes the whole bean and its total, narrowed to int, so
                        // the UI can replace its list; later pages pass only the items to append,
                        // or null.
                        if (isFirstPage) {
                            int total = 0;
                            if (commentDetailBean != null) {
                                total = (int) commentDetailBean.getTotal();
                            }
                            detailView.onGetFirstListData(
                                    commentDetailBean,
                                    total);
                        } else {
                            detailView.onGetMoreListData(
                                    commentDetailBean != null && commentDetailBean.getList() != null ? commentDetailBean.getList() : null);
                        }

                        // Example: a page of 7 items is shorter than 10, so the UI is told the
                        // list has ended. A page of exactly 10 leaves loading open, and a missing
                        // list never signals the end.
                        if (commentDetailBean != null && commentDetailBean.getList() != null && commentDetailBean.getList().size() < 10) {   // 已到列表末尾
                            detailView.onNoMoreListData();
                        }
                    }
                });
        detailView.getCompositeSubscription().add(subscription);
    }

    @Override
    public void getNextCommentDetailList(String token, long commentId) {
        // The index is advanced before the request and is rolled back if the request fails.
        pageIndex = pageIndex + 1;
        loadCommentDetailList(false, false, token, commentId);
    }

    @Override
    public void getRefreshCommentDetailList(String token, long commentId) {
        pageIndex = 1;
        loadCommentDetailList(false, true, token, commentId);
    }

}
