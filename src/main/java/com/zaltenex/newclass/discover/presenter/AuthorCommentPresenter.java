/*
 * Pages through the comments an author has written, keeping every loaded comment in comments with
 * the offset and pageSize of the last request. getNextCommentList asks for ten more after what is
 * held, and getRefreshCommentList clears the list and fetches again from zero. loadComments runs
 * the request on the io scheduler. Its main-thread subscriber appends each page and tells the view
 * whether it got a first page, a further page, no data or the end.
 */
package com.zaltenex.newclass.discover.presenter;

import com.velrono.data.server.discover.DiscoverApiHolder;
import com.velrono.data.server.discover.entity.AuthorComment;
import com.velrono.data.server.discover.response.AuthorCommentListResponse;
import com.zaltenex.newclass.discover.presenter.ui.IArticleAuthorCommentsUI;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 作者评论
 */
public class AuthorCommentPresenter implements IArticleAuthorCommentsPresenter {

    private IArticleAuthorCommentsUI view;

    /**
     * All comments received so far; their count is the next offset.
     */
    protected List<AuthorComment> comments = new ArrayList<>();
    protected int offset = 0;
    protected int pageSize = 10;

    public AuthorCommentPresenter(IArticleAuthorCommentsUI view) {
        this.view = view;
    }

    @Override
    public void getNextCommentList(long authorId) {
        // Continues after the comments already held, ten per page.
        offset = comments.size();
        pageSize = 10;
        loadComments(comments.size() == 0, false, authorId);
    }

    @Override
    public void getRefreshCommentList(long authorId) {
        // Takes the larger of offset plus ten and the count held before clearing. After two full
        // pages offset is 10 and twenty comments are held, so pageSize is max(20, 20) = 20 and one
        // request restores both pages.
        pageSize = Math.max(offset + 10, comments.size());
        comments.clear();
        // comments was just cleared, so offset becomes 0.
        offset = comments.size();
        loadComments(false,true,authorId);
    }


    protected void loadComments(boolean alterFirst, boolean isRefresh, long authorId) {
        // No request is made without a view and its composite subscription.
        if (view != null && view.getCompositeSubscription()!=null){
            // The io subscribeOn nearest the source sets where the request runs; observeOn
            // delivers every callback on the main thread.
            Subscription s = DiscoverApiHolder.getInstance().getDiscoverApi().getAuthorCommentList(authorId, offset, pageSize)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AuthorCommentListResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures are logged and passed to the view, for a refresh and a next
                            // page alike.
                            Logger.logThrowable("",e);
                            view.onError(e);
                        }

                        @Override
                        public void onNext(AuthorCommentListResponse response) {
                            handleCommentList(response);
                        }

                        private void handleCommentList(AuthorCommentListResponse response){
                            // When nothing is returned, ten or more held comments means paging is
                            // over and fewer means the author has none; a refresh empties comments
                            // first, so an empty refresh always calls onNoListData.
                            if (response == null || response.data == null || response.data.list == null || response.data.list.size() <= 0){
                                //没有更多内容无数据
                                if (comments.size() >= 10) {
                                    view.onNoMoreListData();
                                }else{
                                    view.onNoListData();
                                }
                                return;
                            }
                            // Appended before the view is notified, so comments.size() counts this
                            // page for the next offset.
                            comments.addAll(response.data.list);
                            if (isRefresh){
                                view.onGetFirstListData(response.data.list);
                            }else{
                                view.onGetMoreListData(response.data.list);
                            }
                            // A page of fewer than the requested pageSize items ends paging.
                            if (response.data.list.size() < pageSize) {
                                view.onNoMoreListData();
                            }
                        }
                    });
            // Held by the view's composite, so unsubscribing it cancels a pending page.
            view.getCompositeSubscription().add(s);
        }
    }
}
