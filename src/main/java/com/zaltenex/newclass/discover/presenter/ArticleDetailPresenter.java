/*
 * Drives the article detail screen and passes each outcome to an IArticleDetailUI view. It loads
 * the article, sends like, unlike, comment and delete requests, pages through the article's
 * comments and checks whether the article has been reported. Most requests run on the io
 * scheduler, deliver their results on the main thread and are added to the view's composite
 * subscription, so the view can cancel them. Comment paging keeps every loaded comment in
 * comments, with offset and pageSize for the next request. It follows the same next-page and
 * refresh rules as ArticleAuthorArticlePresenter. The same view object is also handed to
 * AuthorFollowPresenter through the constructor.
 */
package com.zaltenex.newclass.discover.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.discover.DiscoverApiHolder;
import com.velrono.data.server.discover.entity.ArticleComment;
import com.velrono.data.server.discover.response.AddCommentRes;
import com.velrono.data.server.discover.response.ArticleCommentListResponse;
import com.velrono.data.server.discover.response.ArticleDetailResponse;
import com.velrono.data.server.discover.response.DiscoverReportListRes;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.velrono.data.server.response.BooleanRes;
import com.zaltenex.newclass.discover.presenter.ui.IArticleDetailUI;
import com.zaltenex.newclass.utils.PrivateSchoolTaskUtil;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.server.BaseRes;
import com.lorlanex.android.platform.utils.HtmlUtils;
import com.lorlanex.android.service.ServiceLocator;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 文章详情
 */
public class ArticleDetailPresenter extends AuthorFollowPresenter implements IArticleDetailPresenter {
    /**
     * Kept as the narrower IArticleDetailUI type so that the detail callbacks can be called on it.
     */
    private IArticleDetailUI view;

    /**
     * Comments received so far; its size sets the offset of the next page.
     */
    protected List<ArticleComment> comments = new ArrayList<>();
    protected int offset = 0;
    protected int pageSize = 10;

    public ArticleDetailPresenter(IArticleDetailUI view) {
        // The superclass gets the same view before this class stores its own reference.
        super(view);
        this.view = view;
    }

    @Override
    public void getArtDetailInfo(long articleId) {
        // Skipped entirely when the view or its composite subscription is missing, so no callback
        // fires in that case.
        if (view!=null && view.getCompositeSubscription()!=null){
            // The account token from ServiceLocator goes with the article id; flatMap reworks the
            // reply upstream of observeOn, before it reaches the main thread.
            Subscription s = DiscoverApiHolder.getInstance().getDiscoverApi().getArticleDetailInfo(ServiceLocator.getAccountService().getHqToken(), articleId)
                    .flatMap(new Func1<ArticleDetailResponse, Observable<ArticleDetailResponse>>() {

                        @Override
                        public Observable<ArticleDetailResponse> call(ArticleDetailResponse response) {
                            return processDetail(response);
                        }

                        public Observable<ArticleDetailResponse> processDetail(ArticleDetailResponse response){
                            // A null response or null data passes through unchanged, and
                            // showDetail turns it into a failure message.
                            if(response != null) {
                                if( response.data != null ) {
                                    // Only content type 1 gets HTML and goods preparation; every
                                    // other type reaches the view as the server sent it.
                                    if( response.data.contentType == 1 ) {
                                        // A failed HTML fetch is logged together with the source
                                        // content, and contentHtml is left as it was. The article
                                        // is still delivered, and the goods names below are still
                                        // filled in.
                                        try {
                                            response.data.contentHtml = HtmlUtils.fetchContent(response.data.content);
                                        } catch (Exception e) {
                                            Logger.logMessage("", "load html error : " + response.data.content + "\n" + e);
                                        }

                                        if (response.data.goodsList!=null){
                                            // Each attached goods group gets its second category
                                            // name through the same PrivateSchoolTaskUtil lookup
                                            // that ArticleAuthorGoodsPresenter uses.
                                            for (GoodsGroupListBean goodsGroupListBean : response.data.goodsList){
                                                goodsGroupListBean.setSecondCategoryName(
                                                        PrivateSchoolTaskUtil.getCategoryName(
                                                        goodsGroupListBean.second_category));
                                            }
                                        }
                                    }

                                }
                            }

                            // flatMap needs an Observable back, so the response, changed in place,
                            // is wrapped as a single item.
                            return Observable.just(response);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ArticleDetailResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors use onGetArticleDetailError, while an empty reply goes to
                            // onGetArticleDetailFailed instead, so the view can tell the two
                            // apart.
                            view.onGetArticleDetailError(e);
                            Logger.logThrowable("",e);
                        }

                        @Override
                        public void onNext(ArticleDetailResponse response) {
                            showDetail(response);
                        }

                        private void showDetail(ArticleDetailResponse response){
                            if (response == null || response.data==null){
                                view.onGetArticleDetailFailed("内容不存在");
                                return;
                            }
                            view.onGetArticleDetail(response.data);
                        }
                    });
            view.getCompositeSubscription().add(s);
        }
    }

    @Override
    public void likeArticle(long articleId) {
        if (view!=null && view.getCompositeSubscription()!=null){
            // The like request carries the account token with the article id.
            Subscription s = DiscoverApiHolder.getInstance().getDiscoverApi().likeArticle(ServiceLocator.getAccountService().getHqToken(), articleId)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // The following subscribeOn(mainThread) runs this hook on the main
                            // thread, so the dialog is shown from there before the request starts.
                            view.showLoadingDialog();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseRes>() {
                        @Override
                        public void onCompleted() {
                            // onNext reports the result first, and the dialog is closed here once
                            // the stream completes.
                            view.dismissLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the dialog is closed and the like is reported as failed.
                            view.dismissLoadingDialog();
                            view.likeArticleFailed();
                            Logger.logThrowable("",e);
                        }

                        @Override
                        public void onNext(BaseRes res) {
                            handleLikeResult(res);
                        }

                        private void handleLikeResult(BaseRes res){
                            // A null body and a non-successful reply both count as a failed like.
                            if (res == null || !res.isSuccessful()){
                                view.likeArticleFailed();
                            }else{
                                view.likeArticleSuccess();
                            }
                        }

                    });
            view.getCompositeSubscription().add(s);
        }
    }

    @Override
    public void unLikeArticle(long articleId) {
        if (view!=null && view.getCompositeSubscription()!=null){
            // Mirrors likeArticle, with its own failure and success callbacks.
            Subscription s = DiscoverApiHolder.getInstance().getDiscoverApi().unLikeArticle(ServiceLocator.getAccountService().getHqToken(), articleId)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            view.showLoadingDialog();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseRes>() {
                        @Override
                        public void onCompleted() {
                            view.dismissLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.dismissLoadingDialog();
                            view.unlikeArticleFail();
                            Logger.logThrowable("",e);
                        }

                        @Override
                        public void onNext(BaseRes res) {
                            handleLikeResult(res);
                        }

                        private void handleLikeResult(BaseRes res){
                            // A null body and a non-successful reply both count as a failed
                            // unlike.
                            if (res == null || !res.isSuccessful()){
                                view.unlikeArticleFail();
                            }else{
                                view.unlikeArticleSuccess();
                            }
                        }
                    });
            view.getCompositeSubscription().add(s);
        }
    }

    @Override
    public void commentArticle(long articleId, String commentContent) {
        if (view!=null && view.getCompositeSubscription()!=null) {
            // The comment text is sent as given and is also captured by the subscriber, which
            // hands it back to the view on success.
            Subscription s = DiscoverApiHolder.getInstance().getDiscoverApi().addArticleComment(ServiceLocator.getAccountService().getHqToken(), articleId, commentContent)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            view.showLoadingDialog();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AddCommentRes>() {
                        @Override
                        public void onCompleted() {
                            view.dismissLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.dismissLoadingDialog();
                            // A failed request and an unsuccessful reply both end in
                            // commentArticleFail.
                            view.commentArticleFail();
                            Logger.logThrowable("", e);
                        }

                        @Override
                        public void onNext(AddCommentRes res) {
                            handleCommentResult(res);
                        }

                        private void handleCommentResult(AddCommentRes res) {
                            if (res == null || !res.isSuccessful()) {
                                view.commentArticleFail();
                            } else {
                                // Stays 0 when a successful reply has no data, so the view still
                                // gets the text, with a zero id.
                                long commentId = 0;
                                AddCommentRes.DataBean dataBean = res.getData();
                                if (dataBean != null) {
                                    commentId = dataBean.getCommentId();
                                }
                                view.commentArticleSuccess(commentContent, commentId);
                            }
                        }

                    });
            view.getCompositeSubscription().add(s);
        }
    }

    @Override
    public void getNextCommentList(long articleId) {
        // The next page begins after the comments already held, ten per page.
        offset = comments.size();
        pageSize = 10;
        loadComments(comments.size() == 0, false, articleId, UserUtils.getUserToken());
    }

    @Override
    public void getRefreshCommentList(long articleId) {
        // Widens one request to cover what was shown: two next pages leave offset at 10, so
        // pageSize becomes max(20, 10) = 20 and twenty comments are fetched from offset 0.
        pageSize = Math.max(offset + 10, pageSize);
        comments.clear();
        // The list was just cleared, so offset becomes 0.
        offset = comments.size();
        loadComments(false, true, articleId, UserUtils.getUserToken());
    }

    protected void loadComments(boolean alterFirst, boolean isRefresh, long articleId, String token) {
        if (view!=null && view.getCompositeSubscription()!=null) {
            // Uses the token passed in by the caller, which comes from UserUtils, unlike the
            // account service token used by the detail, like and comment calls.
            Subscription s = DiscoverApiHolder.getInstance().getDiscoverApi().getArticleCommentList(articleId, offset, pageSize, token)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ArticleCommentListResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed next page is reported to the view, so it can finish the
                            // load-more footer; a failed refresh is only logged.
                            Logger.logThrowable("", e);
                            if (!isRefresh) {
                                view.onGetCommentDataError(e);
                            }
                        }

                        @Override
                        public void onNext(ArticleCommentListResponse response) {
                            handleCommentList(response);
                        }

                        private void handleCommentList(ArticleCommentListResponse response){
                            // When nothing is returned, ten or more held comments means the end
                            // was reached and fewer means the article has none; a refresh clears
                            // comments first, so an empty refresh always ends in onNoComment.
                            if (response == null || response.data == null || response.data.list == null || response.data.list.size() <= 0){
                                //没有更多内容无数据
                                if (comments.size() >= 10) {
                                    view.onNoMoreComment();
                                }else{
                                    view.onNoComment();
                                }
                                return;
                            }
                            // Added before the view is called, so the offset of the next
                            // getNextCommentList includes this page.
                            comments.addAll(response.data.list);
                            if (isRefresh){
                                view.onGetCommentData(response.data.list);
                            }else{
                                view.onGetMoreCommentData(response.data.list);
                            }
                            // A page under the requested pageSize comments ends paging.
                            if (response.data.list.size() < pageSize) {
                                view.onNoMoreComment();
                            }
                        }
                    });
            view.getCompositeSubscription().add(s);
        }
    }

    @Override
    public void delete(long articleId) {
        // Goes through DataManager's discover API with the UserUtils token. No subscribeOn follows
        // doOnSubscribe here, so showLoading runs on the thread that calls delete.
        view.getCompositeSubscription().add(DataManager.getInstance().getDiscoverjApi().deleteContent(UserUtils.getUserToken(), articleId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> {
                    showLoading();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BooleanRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialog();
                        view.onDeleteFailure(e);
                    }

                    @Override
                    public void onNext(BooleanRes booleanRes) {
                        handleDeleteResult(booleanRes);
                    }

                    private void handleDeleteResult(BooleanRes res) {
                        // The dialog is closed before the outcome is checked, so both branches
                        // leave it hidden.
                        view.dismissLoadingDialog();
                        if (res.isSuccessful()) {
                            view.onDeleteSuccess();
                        } else {
                            // An unsuccessful reply is wrapped in a CodedException carrying the
                            // server message, so both failure paths reach onDeleteFailure as a
                            // Throwable.
                            view.onDeleteFailure(new CodedException(res.getMessage()));
                        }
                    }
                }));
    }

    private void showLoading() {
        view.showLoadingDialog();
    }

    @Override
    public void getReportList(long topicId, String targetType) {
        // Fetches the report state for the topic and target type; the result arrives on the main
        // thread and errors only reach the log.
        view.getCompositeSubscription().add(DataManager.getInstance().getDiscoverjApi().getReportList(topicId, targetType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> handleReportList(res),
                        throwable -> handleReportError(throwable)));
    }

    private void handleReportList(DiscoverReportListRes res) {
        // The view is told only when the reply is successful and says the item is reported; in
        // every other case nothing changes on screen.
        if (res.isSuccessful()) {
            if (res.isReported()) {
                view.setReported();
            }
        }
    }

    private void handleReportError(Throwable throwable) {
        // Report lookup failures are logged and never shown to the view.
        Logger.logThrowableWithMessage(this, "getReportList: ", throwable);
    }
}
