/*
 * Shared base for discover article lists that turns adapter clicks into tracking events,
 * navigation, sharing, liking and deletion, and keeps list items in step with like, comment and
 * delete events carried as NamedValue objects. Presenters are built in onCreate and report back
 * through the view callbacks here, such as onHandlerArticleLikeStateSuccess and
 * onDeleteArticleSuccess. Those callbacks post EventBus events, and onEvent applies them to the
 * adapter's items when they arrive. onPause and onDestroyView read exposureHelper, which only
 * initScrollListener creates, so that call has to come first. Exposure counts gathered while
 * scrolling are sent and cleared on each pause.
 */
package com.zaltenex.newclass.discover.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.discover.entity.ArticleAuthor;
import com.velrono.data.server.discover.entity.ArticleInfo;
import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.DiscoverForwardDynamicActivity;
import com.zaltenex.newclass.discover.adapter.DiscoverBaseArticleListAdapter;
import com.zaltenex.newclass.discover.presenter.ArticleStatPresenter;
import com.zaltenex.newclass.discover.presenter.DiscoverArticlePresenter;
import com.zaltenex.newclass.discover.presenter.IArticleStatPresenter;
import com.zaltenex.newclass.discover.presenter.IDiscoverArticlePresenter;
import com.zaltenex.newclass.discover.presenter.ui.IArticleStatMvpView;
import com.zaltenex.newclass.discover.util.ItemExposureReportHelper;
import com.zaltenex.newclass.discover.util.ScrollCalculatorHelper;
import com.zaltenex.newclass.discover.widget.ArticleSharePopWindow;
import com.zaltenex.newclass.discover.widget.DetailOptionListDialog;
import com.lorlanex.android.platform.NamedValue;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.SharePopWindow;
import com.lorlanex.android.service.AppRouter;
import com.lorlanex.android.service.ServiceLocator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * 描述: 展示文章列表的基类
 *
 */
public abstract class BaseArticleListFragment<A extends DiscoverBaseArticleListAdapter> extends
        BaseDiscoverFragment implements DiscoverBaseArticleListAdapter.OnDiscoverBaseItemClickListener,
        IDiscoverArticlePresenter.IDiscoverArticleView,
        IArticleStatMvpView {

    /**
     * Scroll listeners are attached to this list, and the share window is anchored to it; it is
     * not assigned in this class.
     */
    protected RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;
    /**
     * Banner moved by showTipAnimation, whose cast needs its layout params to be
     * LinearLayout.LayoutParams.
     */
    protected TextView tipView;
    /**
     * Attached in onCreate and detached in onDestroyView; it reports shares and exposure counts.
     */
    protected IArticleStatPresenter statPresenter;
    /**
     * Article that the share window's callbacks act on, read each time a share button is pressed.
     */
    private ArticleInfo shareArticle;
    /**
     * Built on the first share and reused afterwards, so its listeners are registered only once.
     */
    private ArticleSharePopWindow sharePopWindow;

    /**
     * Item source for onEvent, removeArticle, reportExposure and notifyAdapterChanged;
     * onHandlerArticleLikeStateSuccess uses the RecyclerView's current adapter instead.
     */
    protected A adapter;
    protected DiscoverArticlePresenter presenter;
    /**
     * The share, comment and like handlers switch on this field, while the author and card
     * handlers call getListType(); 1 and 2 choose the recommended or attention event names, and 5
     * only adds a like report.
     */
    protected int listType;

    /**
     * Null until initScrollListener runs; the click handlers ask it for a video's play position.
     */
    private ScrollCalculatorHelper scrollCalculator;

    //文章曝光次数统计帮助类
    protected ItemExposureReportHelper exposureHelper;

    /**
     * Set by setExamIds or by preferenceListener, and returned by getExamId for the
     * screen-tracking properties.
     */
    protected String examIds;

    public void setExamIds(String examIds) {
        this.examIds = examIds;
    }

    /**
     * The presenter gets this fragment as its view. The listener is registered here and removed in
     * onDestroy, so it outlives any single view of the fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DiscoverArticlePresenter(this);
        statPresenter = new ArticleStatPresenter<>();
        statPresenter.onAttach(this);
        ServiceLocator.getAppService().registerPreferenceChangeListener(preferenceListener);
    }

    /**
     * Ends the stat presenter and frees the exposure helper together with the view; the helper
     * must already exist through initScrollListener.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        statPresenter.onDetach();
        exposureHelper.release();
    }

    /**
     * Unregisters before super to pair with the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        ServiceLocator.getAppService().unregisterPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }

    /**
     * As a field initializer it already exists when onCreate registers it. It reacts only to the
     * "key_intent_exam_ids" key while logged in, reloads examIds from the app service and then
     * calls onExamIdsChanged.
     */
    protected SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (TextUtils.equals(key, "key_intent_exam_ids")
                            && ServiceLocator.getAccountService().isLogin()) {
                        examIds = ServiceLocator.getAppService().getIntentIdString();
                        onExamIdsChanged();
                    }
                }
            };

    /**
     * Hook for subclasses that must reload after the exam ids change; it does nothing here.
     */
    protected void onExamIdsChanged() {}

    @Override
    public void onAttentionClick(CheckBox checkBox, ArticleAuthor author, boolean isAttention) {

    }

    /**
     * The click is tracked even when author is null; navigation happens only for a non-null
     * author.
     */
    @Override
    public void onAuthorInfoClick(ArticleAuthor author) {
        // Analysis start
        switch (getListType()) {
            case 1:
                EventTracker.trackEvent(getContext(), "Discovery_RecommendedList_clickWriter");
                break;

            case 2:
                EventTracker.trackEvent(getContext(), "Discovery_AttentionList_clickWriter");
                break;
            default:
                break;
        }
        // Analysis end

        if (author != null) {
            AppRouter.openAuthorDetail(getActivity(), author.id);
        }
    }

    /**
     * Any playing video is stopped first. For contentType 2 the detail page receives the position
     * the scroll helper reports for this article id; every other type opens at 0.
     */
    @Override
    public void onArticleItemClick(ArticleInfo articleInfo) {
        // Analysis start
        switch (getListType()) {
            case 1:
                EventTracker.trackEvent(getContext(), "Discovery_RecommendedList_clickArticleCard");

                break;
            case 2:
                EventTracker.trackEvent(getContext(), "Discovery_AttentionList_clickArticleCard");

                break;
            default:
                break;
        }
        // Analysis end
        resetScrollCalculator();
        if (articleInfo.contentType == 2) {
            AppRouter.openArticleDetail(
                    getActivity(), articleInfo.id, false, scrollCalculator.getPlayPosition(articleInfo.id)
            );
        } else {
            AppRouter.openArticleDetail(getActivity(), articleInfo.id, false, 0L);
        }
    }

    /**
     * A forwarded card opens the same detail page and records the same tracking as a normal card.
     */
    @Override
    public void onForwardArticleItemClick(@NonNull ArticleInfo articleInfo) {
        onArticleItemClick(articleInfo);
    }

    /**
     * getSourceTag() from the subclass becomes the source argument of the course page; a null bean
     * only shows a toast.
     */
    @Override
    public void onRecommendCourseClick(GoodsGroupListBean bean) {
        if (bean != null) {
            String source = getSourceTag();
            AppRouter.openGoodsCourseDetail(getActivity(), bean.id, source, "");
        } else {
            ToastUtils.show(getActivity(), "");
        }
    }

    /**
     * A tap while the window is showing is ignored, so shareArticle cannot change under an open
     * window.
     */
    @Override
    public void onShareArticleClick(final ArticleInfo article) {
        // Analysis start
        switch (listType) {
            case 1:
                EventTracker.trackEvent(getContext(), "Discovery_RecommendedList_clickShare");

                break;
            case 2:
                EventTracker.trackEvent(getContext(), "Discovery_AttentionList_clickShare");

                break;
            default:
                break;
        }
        // Analysis end
        if (sharePopWindow == null || !sharePopWindow.isShowing()) {
            this.shareArticle = article;
            showSharePopWindow();
        }
    }

    /**
     * Comment taps open the article detail the same way as a card tap, including the play position
     * for contentType 2.
     */
    @Override
    public void onEvaluateArticleClick(ArticleInfo article) {
        // Analysis start
        switch (listType) {
            case 1:
                EventTracker.trackEvent(getContext(), "Discovery_RecommendedList_clickComment");

                break;
            case 2:
                EventTracker.trackEvent(getContext(), "Discovery_AttentionList_clickComment");

                break;
            default:
                break;
        }
        // Analysis end
        resetScrollCalculator();
        if (article.contentType == 2) {
            AppRouter.openArticleDetail(
                    getActivity(), article.id, false, scrollCalculator.getPlayPosition(article.id)
            );
        } else {
            AppRouter.openArticleDetail(getActivity(), article.id, false, 0);
        }
    }

    /**
     * A user who is not logged in goes to phone login before anything is tracked or sent. The like
     * report passes the negated current state, which is the state being requested. The position is
     * passed on to the presenter and comes back in onHandlerArticleLikeStateSuccess.
     */
    @Override
    public void onPraiseArticleClick(ArticleInfo article, final int position) {

        if (!ServiceLocator.getAccountService().isLogin()) {
            AppRouter.openPhoneLogin(getActivity());
            return;
        }

        // Analysis start
        switch (listType) {
            case 1:
                EventTracker.trackEvent(getContext(), "Discovery_RecommendedList_clickLike");
                EventTracker.trackContentLike(getContext(), "", "", !article.isLikeArticle(), String.valueOf(article.id), article.title, article.author.name, null, null);

                break;
            case 2:
                EventTracker.trackEvent(getContext(), "Discovery_AttentionList_clickLike");
                EventTracker.trackContentLike(getContext(), "", "", !article.isLikeArticle(), String.valueOf(article.id), article.title, article.author.name, null, null);

                break;
            default:
                break;
        }
        // Type 5 reports the like without a list-specific click event.
        if (listType == 5) {
            EventTracker.trackContentLike(getContext(), "", "", !article.isLikeArticle(), String.valueOf(article.id), article.title, article.author.name, null, null);
        }
        // Analysis end

        if (article.isLikeArticle()) {
            presenter.handleArticleLikeState(false, article.id, position);
        } else {
            presenter.handleArticleLikeState(true, article.id, position);
        }

    }

    /**
     * Only the confirm button of the second dialog sends the delete request; success comes back
     * through onDeleteArticleSuccess and failure through onDeleteArticleFailure. Report does
     * nothing.
     */
    @Override
    public void onMoreClick(final ArticleInfo articleInfo) {
        DetailOptionListDialog detailOptionListDialog = new DetailOptionListDialog(getActivity());
        detailOptionListDialog.setEventListener(new DetailOptionListDialog.EventListener() {
            @Override
            public void onDelete(View v) {
                new CommonDialog.Builder(getActivity())
                        .setMessage("是否删除动态")
                        .setLeftButton("", this::confirmDelete)
                        .setRightButton(R.string.cancel, null)
                        .show();
            }

            // Uses the articleInfo captured when the option dialog was opened, with the current
            // login token.
            private void confirmDelete(CommonDialog dialog, int which) {
                presenter.deleteArticle(ServiceLocator.getAccountService().getHqToken(), articleInfo.id);
            }

            @Override
            public void onReport(View v) {
            }
        });
        detailOptionListDialog.showAtBottom();
    }

    /**
     * Hands the presenter the inherited mCompositeSubscription so its requests belong to this
     * fragment.
     */
    @Override
    public CompositeSubscription getCompositeSubscription() {
        return mCompositeSubscription;
    }

    /**
     * Ignored because both presenters are created directly in onCreate.
     */
    @Override
    public void setPresenter(Object presenter) {
        //no op
    }

    /**
     * Changes the item only when the list's current adapter is a DiscoverBaseArticleListAdapter.
     */
    @Override
    public void onHandlerArticleLikeStateSuccess(boolean isLikeArticle, int position) {
        if (recyclerView != null && recyclerView.getAdapter() != null
                && recyclerView.getAdapter() instanceof DiscoverBaseArticleListAdapter) {
            DiscoverBaseArticleListAdapter likeArticleListAdapter =
                    (DiscoverBaseArticleListAdapter) recyclerView.getAdapter();
            updateLikeState(isLikeArticle, position, likeArticleListAdapter);
        }
    }

    /**
     * 在当前列表显示的过程中，动态的点赞状态或数量变化就需本地实时刷新
     *
     * @param isLikeArticle      当前的点赞状态
     * @param articlePosition    想进行点赞操作的文章的位置
     * @param likeArticleAdapter 文章列表的Adapter
     */
    protected void updateLikeState(boolean isLikeArticle, int articlePosition,
                                   DiscoverBaseArticleListAdapter likeArticleAdapter) {
        if (likeArticleAdapter == null) {
            return;
        }
        // Each branch acts only when the stored state differs, so a repeated success neither
        // counts twice nor posts again. For example, isLike 0 and pointsCount 7 with isLikeArticle
        // true becomes isLike 1 and 8, and 8 is posted.
        HomeDiscoverArticleItemBean article = likeArticleAdapter.getItem(articlePosition);
        if (article != null) {
            if (isLikeArticle) {
                if (!article.isLikeArticle()) {
                    // 表示该文章未点赞
                    article.isLike = 1;
                    article.pointsCount++;
                    // The value is the article id and the extra is the new count, which
                    // updatePraiseAndPointCount copies. The row is not redrawn here; that happens
                    // when onEvent receives this event.
                    EventBus.getDefault().post(NamedValue.of(
                            "discover_on_like_article", article.id
                    ).withExtra(article.pointsCount));
                }
            } else {// 进行取消点赞的操作
                if (article.isLikeArticle()) {
                    //表示该文章已点过赞
                    article.isLike = 0;
                    article.pointsCount--;
                    EventBus.getDefault().post(NamedValue.of(
                            "discover_on_unlike_article", article.id
                    ).withExtra(article.pointsCount));
                }
            }
        }
    }

    /**
     * Both WeChat targets share getShareContent() with the article's shareUrl, then report to the
     * tracker and statPresenter. Each listener reads shareArticle when it is pressed, so the
     * reused window always acts on the latest chosen article.
     */
    private void showSharePopWindow() {
        EventTracker.trackEvent(getContext(), "Home_CourseDetail_clickCourseShare");
        if (sharePopWindow == null) {
            sharePopWindow = new ArticleSharePopWindow(getActivity());
            sharePopWindow.setShareListener(new SharePopWindow.CommonSharePopListener() {
                @Override
                public void onWechatShareClick() {
                    String msg = getShareContent();
                    sharePopWindow.shareToMedia(getActivity(), SHARE_MEDIA.WEIXIN,
                            msg, shareArticle.shareUrl);
                    EventTracker.trackAppShare(getContext(), "",
                            "", shareArticle.id, msg);
                    statPresenter.statArticleShare(shareArticle.id,
                            ServiceLocator.getAccountService().getHqToken());
                }

                @Override
                public void onFriendShareClick() {
                    String msg = getShareContent();
                    sharePopWindow.shareToMedia(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE,
                            msg, shareArticle.shareUrl);
                    EventTracker.trackAppShare(getContext(), "",
                            "", shareArticle.id, msg);
                    statPresenter.statArticleShare(shareArticle.id,
                            ServiceLocator.getAccountService().getHqToken());
                }

                @Override
                public void onCancelClick() {

                }

                @Override
                public void onContentHeaderViewClick() {

                }
            });
            // Forwarding opens the forward screen with the article and tracks a share, but sends
            // no statArticleShare.
            sharePopWindow.setForwardEventListener(new ArticleSharePopWindow.ForwardEventListener() {
                @Override
                public void onClickForward() {
                    DiscoverForwardDynamicActivity.start(getActivity(), shareArticle);

                    EventTracker.trackAppShare(getContext(), "",
                            "", shareArticle.id, getShareContent());
                }
            });
        }

        // Shown at the bottom of the window that holds recyclerView.
        sharePopWindow.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * contentType 0 shares at most the first 50 characters of the body, so a 120-character body
     * gives characters 0 to 49, and an empty body gives null. Any other type shares the title.
     */
    private String getShareContent() {
        if (shareArticle.contentType == 0) {
            if (TextUtils.isEmpty(shareArticle.content)) {
                return null;
            }
            String msg;
            if (shareArticle.content.length() > 50) {
                msg = shareArticle.content.substring(0, 50);
            } else {
                msg = shareArticle.content;
            }
            return msg;
        } else {
            return shareArticle.title;
        }
    }

    /**
     * Shows the banner at top margin 0, waits 1500 ms, then over 300 ms moves the margin to -33
     * dp, sliding it up, and hides it with GONE at the end. The listeners are added right after
     * start() in the same call, before any frame runs, so they still receive every update.
     */
    protected void showTipAnimation() {
        tipView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipView.getLayoutParams();
        params.topMargin = 0;
        tipView.setLayoutParams(params);
        // Negative pixel value, so the top margin becomes negative and lifts the banner.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(-33.0F));
        valueAnimator.setDuration(300);
        valueAnimator.setStartDelay(1500);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animationValue = (float) animation.getAnimatedValue();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipView.getLayoutParams();
                params.topMargin = (int) animationValue;
                tipView.setLayoutParams(params);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tipView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Lets presenters check that the fragment is still attached before they touch the view.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

    /**
     * Feeds examIds into the properties built by BaseDiscoverFragment.getTrackProperties.
     */
    @Override
    protected String getExamId() {
        return examIds;
    }

    /**
     * 子类需要覆写当前方法产生不同类型的数据
     *
     * @return 列表类型
     */
    public abstract int getListType();

    /**
     * Passed as the source when a recommended course is opened.
     */
    public abstract String getSourceTag();

    /**
     * Handles four event names, and each one ignores payloads of the wrong type. An article
     * comment carries the id as the value and the count as the extra; a reply to a comment carries
     * the id as the extra and the count as the tag. A missing count stays -1, which
     * updateReplyCount treats as an increment.
     */
    public void onEvent(NamedValue namedValue) {
        if ("discover_comment_article".equals(namedValue.getName())) {
            if (namedValue.getValue() != null && namedValue.getValue() instanceof Long) {
                long articleId = (Long) namedValue.getValue();
                int replyCount = -1;
                if (namedValue.getExtra() != null && namedValue.getExtra() instanceof Integer) {
                    replyCount = (int) namedValue.getExtra();
                }
                updateReplyCount(adapter, replyCount, articleId);
            }
        }
        if ("discover_on_like_article".equals(namedValue.getName())
                || "discover_on_unlike_article".equals(namedValue.getName())) {
            if (namedValue.getValue() != null && namedValue.getValue() instanceof Long) {
                long articleId = (Long) namedValue.getValue();
                updatePraiseAndPointCount(adapter, namedValue, articleId);
            }
        }
        if ("discover_comment_article_comment".equals(namedValue.getName())) {
            if (namedValue.getExtra() != null && namedValue.getExtra() instanceof Long) {
                long articleId = (long) namedValue.getExtra();
                int replyCount = -1;
                if (namedValue.getTag() != null && namedValue.getTag() instanceof Integer) {
                    replyCount = (int) namedValue.getTag();
                }
                updateReplyCount(adapter, replyCount, articleId);
            }
        }
        if ("discover_on_delete_article".equals(namedValue.getName())) {
            //当前动态删除成功后，发起该事件，从本地列表移除请求删除的文章
            if (namedValue.getValue() != null && namedValue.getValue() instanceof Long) {
                long articleId = (long) namedValue.getValue();
                boolean showToast = false;
                // The note is the fragment that asked for the delete, so only that fragment shows
                // the toast, while other lists remove the item quietly.
                if (namedValue.getNote() != null && namedValue.getNote().equals(this)) {
                    showToast = true;
                }
                removeArticle(articleId, showToast);
            }
        }
    }

    /**
     * 更新文章的评论数
     *
     * @param listAdapter           适配器
     * @param replyCount            更新后的评论数，为-1时在原评论数上加1
     * @param articleId             文章id
     */
    protected void updateReplyCount(DiscoverBaseArticleListAdapter listAdapter,
                                    int replyCount, long articleId) {
        try {
            // Looks up the article by id, not by position, so the right row is found even when
            // other lists post the event.
            int adapterPosition = findPositionByArticleId(listAdapter, articleId);
            if (adapterPosition != -1 && listAdapter != null) {
                HomeDiscoverArticleItemBean article =
                        ((List<HomeDiscoverArticleItemBean>) listAdapter.getDatas()).get(adapterPosition);
                int newReplyCount = replyCount;
                if (newReplyCount != -1) {
                    article.replyCount = newReplyCount;
                } else {
                    article.replyCount ++;
                }
                final int pos = toAdapterPosition(adapterPosition);
                if (pos != -1) {
                    // The data index does not count header rows, so the header count is added; for
                    // example, index 3 with one header notifies row 4. The payload lets the
                    // adapter rebind only the reply count. Any exception is logged and dropped.
                    listAdapter.notifyItemChanged(pos + listAdapter.getHeaderCount(), "replayCount");
                }
            }
        } catch (Exception e) {
            Log.e("BaseDiscoverArticleList",
                    "updateReplyCountByArticleId try catch error", e);
        }
    }

    /**
     * Hook that maps a data index to the position used for notify; it is the identity here, and -1
     * skips the notify.
     */
    protected int toAdapterPosition(int position) {
        return position;
    }

    /**
     * A count is copied only when the extra is an Integer, so otherwise the old count stays. The
     * event name decides isLike, and the "praise" payload asks for a partial rebind at the
     * header-shifted row.
     */
    protected void updatePraiseAndPointCount(DiscoverBaseArticleListAdapter listAdapter,
                                             NamedValue namedValue, long articleId) {
        try {
            int adapterPosition = findPositionByArticleId(listAdapter, articleId);
            if (adapterPosition != -1 && listAdapter != null) {
                HomeDiscoverArticleItemBean article =
                        ((List<HomeDiscoverArticleItemBean>) listAdapter.getDatas()).get(adapterPosition);
                if (namedValue.getExtra() != null && namedValue.getExtra() instanceof Integer) {
                    article.pointsCount = (int) namedValue.getExtra();
                }
                if ("discover_on_like_article".equals(namedValue.getName())) {
                    article.isLike = 1;
                } else if ("discover_on_unlike_article".equals(namedValue.getName())) {
                    article.isLike = 0;
                }
                final int pos = toAdapterPosition(adapterPosition);
                if (pos != -1) {
                    listAdapter.notifyItemChanged(pos + listAdapter.getHeaderCount(), "praise");
                }
            }
        } catch (Exception e) {
            Log.e("BaseDiscoverArticleList",
                    "updatePraiseAndPointCountByArticleId try catch error", e);
        }
    }

    /**
     * Linear scan that returns the first index whose id matches, or -1 for a null adapter, a null
     * or empty list, or no match.
     */
    private int findPositionByArticleId(DiscoverBaseArticleListAdapter listAdapter, long articleId) {
        if (listAdapter != null && listAdapter.getDatas() != null &&
                listAdapter.getDatas().size() > 0) {
            for (int i = 0; i < listAdapter.getDatas().size(); i++) {
                if (((List<HomeDiscoverArticleItemBean>) listAdapter.getDatas()).get(i).id == articleId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The item is not removed here; the posted event reaches onEvent and then removeArticle, with
     * this fragment as the note.
     */
    @Override
    public void onDeleteArticleSuccess(long docId) {
        EventBus.getDefault().post(NamedValue.of(
                "discover_on_delete_article", docId
        ).withNote(this));
    }

    /**
     * 从当前文章列表移除指定文章，当且仅当当前列表在关注列表，会展示被删除文章，其他类型的列表不会展示被删除文章
     * @param articleId                 被删除文章id
     */
    protected void removeArticle(long articleId, boolean showToast) {
        if (showToast) {
            ToastUtils.show(getActivity(), "");
        }
        // 当前列表类型为关注时，才去移除被删除动态
        if (adapter != null && adapter.isShowAttention() && adapter.getDatas() != null
                && adapter.getDatas().size() > 0) {
            // Only the first matching id is removed, and the whole list is then redrawn.
            List<HomeDiscoverArticleItemBean> datas = adapter.getDatas();
            int deletedArticlePosition = -1;
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).id == articleId) {
                    deletedArticlePosition = i;
                    break;
                }
            }
            if (deletedArticlePosition != -1) {
                datas.remove(deletedArticlePosition);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A CodedException shows its own message; any other failure shows the default toast.
     */
    @Override
    public void onDeleteArticleFailure(Throwable throwable, long articleId) {
        Logger.error(this, "onDeleteArticleFailure: ", throwable);
        if (throwable instanceof CodedException) {
            ToastUtils.show(getActivity(), throwable.getMessage());
        } else {
            ToastUtils.show(getActivity(), "");
        }
    }

    /**
     * An empty or missing list skips the redraw.
     */
    public void notifyAdapterChanged() {
        if (adapter != null && adapter.getDatas() != null && adapter.getDatas().size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化滑动监听，计算视频播放区域以及文章曝光区域
     */
    protected void initScrollListener() {
        // With no RecyclerView both helpers stay null, so anything that reads exposureHelper later
        // depends on this having run with a list.
        if (recyclerView != null) {
            scrollCalculator = new ScrollCalculatorHelper(getActivity());
            exposureHelper = new ItemExposureReportHelper(recyclerView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Scroll-state changes go to both helpers, while scroll offsets go only to the
                    // video helper.
                    scrollCalculator.onScrollStateChanged(recyclerView, newState);
                    exposureHelper.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    scrollCalculator.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    /**
     * Stops playback first, then sends and clears the exposure counts gathered since the last
     * pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        resetScrollCalculator();
        reportExposure();
    }

    /**
     * The helper's data maps an adapter position to the number of times it was seen. Each key goes
     * through toDataPosition, negative results such as headers are skipped, and each id is
     * repeated once per count, so {2:3, 5:1} becomes [idA, idA, idA, idB]. The reset comes before
     * the send so the same counts are not reported twice, and nothing is sent when there are no
     * counts.
     */
    protected void reportExposure() {
        SparseIntArray mExposureArr = exposureHelper.getData();
        if (mExposureArr.size() > 0) {
            List<Long> expList = new ArrayList<>();
            for (int i=0; i<mExposureArr.size(); i++) {
                int key = mExposureArr.keyAt(i);
                int count = mExposureArr.valueAt(i);
                int position = adapter.toDataPosition(key);
                if (position >= 0) {
                    ArticleInfo item = adapter.getItem(position);
                    if (item != null) {
                        long id = item.id;
                        for (int j=0; j<count; j++) {
                            expList.add(id);
                        }
                    }
                }
            }
            exposureHelper.reset();
            statPresenter.statArticleExposure(expList.toArray(new Long[expList.size()]),
                    ServiceLocator.getAccountService().getHqToken());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming invisible, as in a pager, stops any playing video.
        if (!isVisibleToUser) {
            resetScrollCalculator();
        }
    }

    /**
     * 停止视频播放，释放资源
     */
    public void resetScrollCalculator() {
        // Null until initScrollListener runs, for example when the fragment pauses before the list
        // exists.
        if (scrollCalculator != null) {
            scrollCalculator.stopCurrentVideo();
        }
    }

    /**
     * Default empty-list text for subclasses to override; nothing in this class reads it.
     */
    protected String getEmptyText() {
        return "";
    }
}
