/*
 * Shows one main comment with its replies, and lets the user like comments and post replies to the
 * main comment or to a reply. In onCreate the activity reads the comment id, sets up the refresh
 * layout and starts a refresh, whose listener asks CommentDetailPresenter for the first page. The
 * presenter answers through the ICommentsDetailUI callbacks, which turn CommentBean lists into
 * Visitable models for CommentDetailAdapter. Tapping a row sets currentReplyId and replyUserName,
 * and submitComment sends the typed text to that target. On success a local copy is inserted, an
 * EventBus event is posted, the reply target goes back to the main comment, and the credit-task
 * presenter is notified.
 */
package com.zaltenex.newclass.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrono.data.DataManager;
import com.velrono.data.server.discover.entity.CommentBean;
import com.velrono.data.server.discover.entity.CommentDetailBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.discover.adapter.CommentDetailAdapter;
import com.zaltenex.newclass.discover.model.CommentArticleHeaderModel;
import com.zaltenex.newclass.discover.model.CommentCountModel;
import com.zaltenex.newclass.discover.model.CommentDetailModel;
import com.zaltenex.newclass.discover.model.CommentNoMoreModel;
import com.zaltenex.newclass.discover.presenter.CommentDetailPresenter;
import com.zaltenex.newclass.discover.presenter.ui.ICommentsDetailUI;
import com.zaltenex.newclass.discover.viewholder.CommentDetailViewHolder;
import com.zaltenex.newclass.integration.presenter.NotifyCreditTaskContract;
import com.zaltenex.newclass.integration.presenter.NotifyCreditTaskPresenter;
import com.zaltenex.newclass.integration.widget.CreditDialog;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.model.Visitable;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.NamedValue;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.service.AppRouter;
import com.lorlanex.android.service.ServiceLocator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yy.android.educommon.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailActivity extends AppBaseActivity implements ICommentsDetailUI, NotifyCreditTaskContract.INotifyCreditTaskMvpView {

    /**
     * Intent extra keys; start writes them and onCreate reads them, so the two must stay in step.
     */
    private final static String INTENT_COMMENT_ID = "intent_comment_id";
    private final static String IS_FROM_MSG = "is_from_msg";

    @BindView(R.id.edit_comment)
    EditText mEditComment;
    @BindView(R.id.bottom_edit_view)
    LinearLayout mBottomEditView;
    @BindView(com.velrono.data.R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.status_view)
    LoadingDataStatusView mLoadingDataStatusView;
    @BindView(R.id.bottom_bar_divider)
    ImageView mBottomBarDivider;
    @BindView(R.id.root_view)
    RelativeLayout mRootView;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    private CommentDetailPresenter presenter;
    private long commentId;
    private CommentDetailAdapter adapter;
    private boolean isFromMsg;//评论详情 是否从消息跳转过去

    //当前编辑评论的评论id
    private long currentReplyId;
    //当前编辑评论所回复的评论用户名
    private String replyUserName;
    //保存当前输入框中的消息
    private String commentText;
    /**
     * Set from the main comment in onGetFirstListData and sent as the extra of the comment event
     * in onAddCommentSuccess; it stays 0 until the first page arrives.
     */
    private long articleId;

    /**
     * Attached in onCreate and detached in onDestroy; notifyCredit is only called between the two.
     */
    private NotifyCreditTaskContract.INotifyCreditTaskMvpPresenter<NotifyCreditTaskContract.INotifyCreditTaskMvpView> notifyCreditPresenter;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as a service or the application
     * start this screen.
     */
    public static void start(Context context, long commentId, boolean isFromMsg) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra(INTENT_COMMENT_ID, commentId);
        intent.putExtra(IS_FROM_MSG, isFromMsg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0. currentReplyId starts equal to commentId, which means the reply
        // goes to the main comment; submitComment compares the two to decide whether to add an
        // "@name " prefix.
        commentId = getIntent().getLongExtra(INTENT_COMMENT_ID, 0);
        currentReplyId = commentId;
        isFromMsg = getIntent().getBooleanExtra(IS_FROM_MSG, false);
        setContentView(R.layout.discover_activity_comment_detail);
        // Binding must follow setContentView and come before initRefreshLayout, which uses the
        // bound views.
        ButterKnife.bind(this);
        // The presenter is created before the refresh starts because the onRefresh listener calls
        // it.
        presenter = new CommentDetailPresenter(this);
        initRefreshLayout();
        mSmartRefreshLayout.autoRefresh();
        adapter = new CommentDetailAdapter(this);
        adapter.setOnPraiseCommentClickListener(new CommentDetailViewHolder.OnPraiseCommentClickListener() {
            @Override
            public void onPraiseCommentClick(CommentBean bean, int position) {
                if (bean != null) {
                    // Liking needs a logged-in user; otherwise the phone login screen opens and
                    // nothing is sent.
                    if (!ServiceLocator.getAccountService().isLogin()) {
                        AppRouter.openPhoneLogin(CommentDetailActivity.this);
                        return;
                    }
                    // Asks for the opposite of the current like state and passes position through,
                    // so the success callback can update that row.
                    presenter.handleCommentLikeState(!bean.isLikeComment(), bean.getId(), position);
                }
            }

            @Override
            public void onCommentItemClick(CommentBean bean, int position) {
                if (bean != null) {
                    // Position 0 holds the main comment (onGetFirstListData adds it first), so the
                    // hint goes back to the generic one. Any other row gets "@name:", or "@:" when
                    // the name is empty.
                    if (position == 0) {
                        mEditComment.setHint(getString(R.string.to_comment));
                    } else {
                        String hintName = TextUtils.isEmpty(bean.getUserName()) ? "@:" : "@" + bean.getUserName() + ":";
                        mEditComment.setHint(hintName);
                    }
                    // The draft is cleared only when the target changes, so tapping the same row
                    // again keeps the typed text.
                    if (bean.getId() != currentReplyId) {
                        mEditComment.setText("");
                    }
                    currentReplyId = bean.getId();
                    replyUserName = bean.getUserName();
                    // Moves the cursor to the end of any kept draft before the keyboard opens.
                    Editable editable = mEditComment.getText();
                    if (editable != null) {
                        mEditComment.setSelection(editable.length());
                    }
                    mEditComment.requestFocus();
                    showSoftInput(mEditComment);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        //初始化积分任务
        notifyCreditPresenter = new NotifyCreditTaskPresenter<>(DataManager.getInstance().getKjApi());
        notifyCreditPresenter.onAttach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        notifyCreditPresenter.onDetach();
    }

    private void initRefreshLayout() {
        // Automatic load-more is turned off, so the next page loads only on an explicit pull-up.
        mSmartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // When offline the footer must be finished here, or it keeps spinning without a
                // request.
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.show(getApplicationContext(), "当前网络不可用");
                    mSmartRefreshLayout.finishLoadMore();
                    return;
                }
                String authToken = UserUtils.getAuthToken();
                // Paging always uses the main commentId, never currentReplyId.
                presenter.getNextCommentDetailList(authToken, commentId);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //空网络 不去请求网络
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.show(getApplicationContext(), "当前网络不可用");
                    mSmartRefreshLayout.finishRefresh();
                    return;
                }
                String authToken = UserUtils.getAuthToken();
                presenter.getRefreshCommentDetailList(authToken, commentId);
            }
        });
        // Tapping the status view (for example after showLoadError) hides it and retries the first
        // page through autoRefresh.
        mLoadingDataStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingDataStatusView.hide();
                mSmartRefreshLayout.autoRefresh();
            }
        });
        // Any editor action submits; for key events only the key down does. Returning true consumes it.
        mEditComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                submitComment();
                return true;
            }
        });

        mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View leftView, TitleBar titleBar) {
                // The keyboard is hidden before finishing so it does not stay over the previous
                // screen.
                hideSoftInput();
                finish();
            }
        });
    }

    /**
     * Checks run in this order: login, non-blank text, length, network. The 200 limit counts the
     * untrimmed text, so 198 characters plus 3 trailing spaces (201) are rejected.
     */
    private void submitComment() {
        if (!ServiceLocator.getAccountService().isLogin()) {
            AppRouter.openPhoneLogin(this);
            return;
        }
        Editable text = mEditComment.getText();
        if (text == null || TextUtils.isEmpty(text.toString().trim())) {
            ToastUtils.show(this, "请填写正确的评论内容");
            return;
        }
        if (text.length() > 200) {
            ToastUtils.show(this, "评论内容不能超过200字");
            return;
        }
        // 空网络 不去请求网络
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(), "当前网络不可用");
            return;
        }

        // The trimmed text is kept in commentText because addLocalComment reads it later in the
        // success callback.
        commentText = text.toString() != null ? text.toString().trim() : text.toString();

        String authToken = UserUtils.getAuthToken();
        // When replying to a reply, the name is put in front: replyUserName "Li" and text "ok"
        // send "@Li ok" to currentReplyId.
        if (currentReplyId != commentId) {
            String replyTo = "@" + replyUserName + " ";
            commentText = replyTo + commentText;
        }
        presenter.addComment(authToken, currentReplyId, commentText);
        // The input is not cleared here; onAddCommentSuccess clears it, so a failed send keeps the
        // draft.
        hideSoftInput();
    }

    /**
     * Load-more is turned back on because onNoMoreListData turns it off. The list is rebuilt in
     * this order: main comment, article header (only when opened from a message), count row, then
     * replies.
     */
    @Override
    public void onGetFirstListData(CommentDetailBean commentDetailBean, int secondCommentCount) {
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.finishRefresh();
        if (commentDetailBean != null && commentDetailBean.getFirstComment() != null) {
            showContentState();
            List<Visitable> visitables = new ArrayList<>();
            CommentBean firstCommentBean = commentDetailBean.getFirstComment();
            List<CommentBean> list = commentDetailBean.getList();
            if (firstCommentBean != null) {
                //首条评价的内容
                articleId = firstCommentBean.getArticleId();

                CommentDetailModel commentDetailModel = new CommentDetailModel();
                commentDetailModel.mCommentBean = firstCommentBean;
                commentDetailModel.mIsFirstComment = true;
                visitables.add(commentDetailModel);
                //如果是从消息跳转过来的 要显示评论所在的文章信息
                if (isFromMsg) {
                    CommentArticleHeaderModel articleHeaderModel = new CommentArticleHeaderModel();
                    articleHeaderModel.articleId = firstCommentBean.getArticleId();
                    articleHeaderModel.articleName = firstCommentBean.getTitle();
                    visitables.add(articleHeaderModel);
                }
                //评论总数
                CommentCountModel commentCountModel = new CommentCountModel();
                // The server count on the main comment wins when positive; otherwise the
                // presenter's count is used. For example, 0 and 5 give 5.
                commentCountModel.commentCount = firstCommentBean.getSecondCommentCount() > 0 ? firstCommentBean.getSecondCommentCount() : secondCommentCount;
                visitables.add(commentCountModel);
            }
            //其他评论
            if (list != null && list.size() > 0) {
                for (CommentBean commentBean : list) {
                    CommentDetailModel commentListModel = new CommentDetailModel();
                    commentListModel.mCommentBean = commentBean;
                    visitables.add(commentListModel);
                }
            }
            // setData replaces the whole list, so a refresh drops earlier pages and any no-more
            // marker.
            adapter.setData(visitables);
            adapter.notifyDataSetChanged();
        } else {
            showEmptyState();
        }
    }

    /**
     * Hides the content root and shows the empty message on the status view.
     */
    private void showEmptyState() {
        mRootView.setVisibility(View.GONE);
        mLoadingDataStatusView.showEmpty("暂无评论");
    }

    private void showContentState() {
        mRootView.setVisibility(View.VISIBLE);
        // The status view is hidden directly here rather than through hide().
        mLoadingDataStatusView.setVisibility(View.GONE);
    }

    /**
     * Appends one model per comment. A null or empty page adds nothing, but the footer is still
     * finished.
     */
    @Override
    public void onGetMoreListData(List<CommentBean> list) {
        if (list != null && list.size() > 0) {
            List<Visitable> visitables = new ArrayList<>();
            for (CommentBean commentBean : list) {
                CommentDetailModel commentDetailModel = new CommentDetailModel();
                commentDetailModel.mCommentBean = commentBean;
                visitables.add(commentDetailModel);
            }
            adapter.addData(visitables);
            adapter.notifyDataSetChanged();
        }
        mSmartRefreshLayout.finishLoadMore();
    }

    /**
     * Appends a no-more marker row and stops further load-more until the next first page turns it
     * back on.
     */
    @Override
    public void onNoMoreListData() {
        CommentNoMoreModel commentNoMoreModel = new CommentNoMoreModel();
        adapter.addData(commentNoMoreModel);
        adapter.notifyDataSetChanged();
        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
        mSmartRefreshLayout.setNoMoreData(true);
        mSmartRefreshLayout.setEnableLoadMore(false);

    }

    /**
     * A failed refresh shows the error view, which retries when tapped. A failed load-more keeps
     * the list and only stops the footer.
     */
    @Override
    public void onError(boolean isRefresh, Throwable e) {
        if (isRefresh) {
            mSmartRefreshLayout.finishRefresh();
            mLoadingDataStatusView.showLoadError();
        } else {
            mSmartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Lets the presenter know whether the screen is still usable; this turns false once finish has
     * begun.
     */
    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    /**
     * addLocalComment runs before the input is cleared because it reads commentText. The reply
     * target then returns to the main comment. The commentId parameter shadows the field, and
     * this.commentId is the main one.
     */
    @Override
    public void onAddCommentSuccess(long uid, long commentId, String author) {
        addLocalComment(commentId);
        ToastUtils.show(CommentDetailActivity.this, "评论成功");
        // Listeners get the user id, the article id as extra and this activity as note.
        EventBus.getDefault().post(NamedValue.of("discover_comment_article_comment", uid).withExtra(articleId).withNote(this));
        mEditComment.setHint(getString(R.string.to_comment));
        mEditComment.setText("");
        currentReplyId = this.commentId;

        // 评论成功任务
        notifyCreditPresenter.notifyCredit("评论成功", 16);
    }

    /**
     * Shows the credit dialog and posts an event so other screens refresh the user's credit.
     */
    @Override
    public void onNotifyCreditSuccess(String content, int integral) {
        new CreditDialog(this, content, integral).show();
        EventBus.getDefault().post(new MessageEvent(MessageType.ON_REFRESH_USER_CREDIT));
    }

    /**
     * Builds a comment from the current user's local profile, the id returned by the server and
     * the current time. It inserts it through the adapter, raises the count row by 1 and scrolls
     * to the top.
     */
    private void addLocalComment(long id) {
        //评论成功后 本地新增一条评论显示
        CommentDetailModel commentDetailModel = new CommentDetailModel();
        CommentBean commentBean = new CommentBean();
        commentBean.setContent(commentText);
        commentBean.setAvatar(UserUtils.getAvatar());
        commentBean.setUserName(UserUtils.getUserName());
        commentBean.setUid(UserUtils.getUid());
        commentBean.setId(id);
        commentBean.setCreateTime(System.currentTimeMillis());
        commentDetailModel.mCommentBean = commentBean;
        adapter.addComment(commentDetailModel);
        adapter.updateCommentCount(1);
        adapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Coded server errors show their own message; any other failure shows a generic retry message.
     */
    @Override
    public void onAddCommentFail(Throwable e) {
        if (e instanceof CodedException) {
            ToastUtils.show(CommentDetailActivity.this, e.getMessage());
        } else {
            ToastUtils.show(CommentDetailActivity.this, "评论失败，请重试");
        }
    }

    /**
     * The local bean is changed only if its state differs from the result, so a repeated callback
     * does not count twice. For example, an unliked bean with 3 likes and isLikeComment true
     * becomes liked with 4, and a like event is posted.
     */
    @Override
    public void onHandleCommentLikeStateSuccess(boolean isLikeComment, final int position) {
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return;
        }
        if (!(mRecyclerView.getAdapter() instanceof CommentDetailAdapter)) {
            return;
        }

        CommentDetailAdapter commentListAdapter = (CommentDetailAdapter) mRecyclerView.getAdapter();
        Visitable entry = commentListAdapter.getItem(position);
        if (entry != null && entry instanceof CommentDetailModel) {
            CommentDetailModel model = (CommentDetailModel) entry;
            CommentBean bean = model.getCommentBean();
            if (bean != null) {
                if (isLikeComment) {
                    if (!bean.isLikeComment()) {
                        EventBus.getDefault().post(NamedValue.of("discover_on_like_comment", bean.getId()));
                        bean.setIsPoint(1);
                        bean.setPointsNum(bean.getPointsNum() + 1);
                    }
                } else {
                    if (bean.isLikeComment()) {
                        EventBus.getDefault().post(NamedValue.of("discover_on_unlike_comment", bean.getId()));
                        bean.setIsPoint(0);
                        bean.setPointsNum(bean.getPointsNum() - 1);
                    }
                }
            }
        }
        ((CommentDetailAdapter) mRecyclerView.getAdapter()).notifyItemChanged(position, "praise");
    }

    /**
     * Only a toast is shown; the bean's like state and count are left as they were.
     */
    @Override
    public void onHandleCommentLikeStateFailed(boolean isLikeComment, int position, Throwable e) {
        ToastUtils.show(CommentDetailActivity.this, "取消点赞失败，请重试");
    }
}
