/*
 * Shows one discover article or short post as a single scrolling list: header rows built from the
 * article, comments below them, a bottom bar for liking, sharing and commenting, and an inline
 * video player when the article is a video. onCreate wires the views and presenters and starts a
 * pull refresh. The refresh asks the detail presenter for the article and the first comment page,
 * and the answers come back through the IArticleDetailUI, ICommentActionUI and stat callbacks.
 * Those callbacks update the shared articleInfo field, the adapter and the bar counts. Like,
 * follow and comment results are also posted on EventBus as NamedValue events, and onEvent applies
 * matching events, including those from other screens. Orientation changes switch the video
 * between a 16:9 portrait box and a full-screen landscape layout.
 */
package com.zaltenex.newclass.discover;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.IVideoPlayer;

import com.bumptech.glide.Glide;
import com.velrono.data.DataManager;
import com.velrono.data.server.discover.entity.ArticleAuthor;
import com.velrono.data.server.discover.entity.ArticleComment;
import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.discover.adapter.ArticleDetailAdapter;
import com.zaltenex.newclass.discover.presenter.ArticleDetailPresenter;
import com.zaltenex.newclass.discover.presenter.ArticleStatPresenter;
import com.zaltenex.newclass.discover.presenter.CommentActionPresenter;
import com.zaltenex.newclass.discover.presenter.IArticleDetailPresenter;
import com.zaltenex.newclass.discover.presenter.IArticleStatPresenter;
import com.zaltenex.newclass.discover.presenter.ICommentActionPresenter;
import com.zaltenex.newclass.discover.presenter.ui.IArticleDetailUI;
import com.zaltenex.newclass.discover.presenter.ui.IArticleStatMvpView;
import com.zaltenex.newclass.discover.presenter.ui.ICommentActionUI;
import com.zaltenex.newclass.discover.report.ReportActivity;
import com.zaltenex.newclass.discover.widget.ArticleSharePopWindow;
import com.zaltenex.newclass.discover.widget.DetailOptionListDialog;
import com.zaltenex.newclass.integration.presenter.NotifyCreditTaskContract;
import com.zaltenex.newclass.integration.presenter.NotifyCreditTaskPresenter;
import com.zaltenex.newclass.integration.widget.CreditDialog;
import com.zaltenex.newclass.mall.goodsdetail.widget.CustomCoordinatorLayout;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.video.VideoMediaController;
import com.zaltenex.newclass.video.VideoResource;
import com.zaltenex.newclass.video.definition.Definition;
import com.lorlanex.android.platform.NamedValue;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.tracking.TrackingState;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ShareUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CircleImageView;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.SharePopWindow;
import com.lorlanex.android.service.AppRouter;
import com.lorlanex.android.service.ServiceLocator;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态、文章详情属于同一个页面样式
 */
@RouterUri(path = "/articleDetailAct")
public class ArticleDetailActivity extends AppBaseActivity implements View.OnClickListener,
        IArticleDetailUI, IArticleStatMvpView, ICommentActionUI, NotifyCreditTaskContract.INotifyCreditTaskMvpView {
    /**
     * Anchor for the delayed scroll posts and for placing the share popup at the bottom of the
     * screen.
     */
    private View rootView;
    /**
     * After each detail load its tag holds the current ArticleInfo; its touch interception is
     * switched when the video changes to landscape.
     */
    protected CustomCoordinatorLayout mainContent;
    private View titleBackground;
    private ImageView backIcon;
    private View toolTitleView;
    private TextView titleAuthorNameText;
    private TextView followTitleText;
    private CircleImageView titleAuthorImage;
    private ImageView optionButton;
    /**
     * Either this bar or bottomEditView is visible: showCommentEdit and showReplyEdit switch to
     * the editor, and hideCommentEdit switches back.
     */
    private View bottomBarMenu;
    private TextView openEditText;
    private ImageView scrollToContentButton;
    private ImageView scrollToCommentButton;
    private TextView commentCountText;
    private ImageView likeButton;
    private TextView likeCountText;
    private ImageView shareButton;
    private View bottomEditView;
    /**
     * Its tag selects the submit target. Null means a comment on the article; an ArticleComment
     * means a reply to that comment. showCommentEdit and showReplyEdit set the tag.
     */
    private EditText commentEdit;
    private TextView sendCommentText;
    private ImageView authorVipIcon;

    protected View videoViewRoot;
    protected int screenWidth;//手机屏幕宽度
    /**
     * Set by initVideoLayout to 9/16 of the screen width, and reused by applyPortraitLayout to
     * restore the player height when leaving landscape.
     */
    protected int videoHeight;//播放器高度
    protected View videoImageLayout;
    protected ImageView videoBackImage;
    protected ImageView videoBannerImage;
    protected ImageView playIcon;
    protected FrameLayout courseContentLayout;
    /**
     * Created but not enabled in onCreate. It is enabled in landscape and when the player lock is
     * released, so tilting the device can flip between the two landscape directions.
     */
    protected OrientationEventListener orientationListener;
    private VideoMediaController videoController;

    /**
     * Read from the "articleId" extra and 0 when the extra is missing. Every presenter call for
     * detail, comments, reports, sharing events and delete uses it.
     */
    private long articleId;
    private ArticleSharePopWindow sharePopWindow;
    private SmartRefreshLayout refreshLayout;
    private LoadingDataStatusView statusView;
    private RecyclerView recyclerView;
    private ArticleDetailAdapter adapter;
    private IArticleDetailPresenter articleDetailPresenter;
    private ICommentActionPresenter commentActionPresenter;
    /**
     * Null until the first onGetArticleDetail. After that, the like, follow and comment callbacks
     * change its flags and counts in place, and the adapter reads the same object.
     */
    private ArticleInfo articleInfo;
    /**
     * Starts true and is set false by setReported. It is passed to the option dialog built for
     * readers who are not the author.
     */
    private boolean canReport = true;
    /**
     * Recomputed on each detail load by comparing the author with the logged-in uid. It picks the
     * author form of the option dialog and skips the report list request.
     */
    private boolean isAuthor;
    /**
     * One-shot request taken from the "scrollToCommentArea" extra. It is cleared by whichever of
     * onGetArticleDetail or onGetCommentData scrolls first, and also by a failed detail load.
     */
    private boolean scrollToComment = false;
    /**
     * Playback start offset from the "videoStartPlayPosition" extra; only a value above 0 is
     * passed to the controller.
     */
    private long videoStartPosition = 0;

    /**
     * Keeps the reading credit to at most one request per activity instance, even though the
     * scroll listener runs on every idle state.
     */
    private boolean hasSentReadCredit = false;
    private NotifyCreditTaskContract.INotifyCreditTaskMvpPresenter<NotifyCreditTaskContract.INotifyCreditTaskMvpView> creditTaskPresenter;

    /**
     * Attached in onCreate and detached in onDestroy; here it only reports shares to the server.
     */
    protected IArticleStatPresenter<IArticleStatMvpView> articleStatPresenter;

    /**
     * Opens the page for one article id. FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity
     * context.
     */
    public static void start(Context context, long articleId) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("articleId", articleId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to 0, false and 0, so a launch without an id still requests
        // articleId 0.
        articleId = getIntent().getLongExtra("articleId", 0);
        scrollToComment = getIntent().getBooleanExtra("scrollToCommentArea", false);
        videoStartPosition = getIntent().getLongExtra("videoStartPlayPosition", 0);
        setContentView(R.layout.discover_activity_article_detail);
        initViews();
        initListeners();
        // The presenters are created before autoRefresh below, because the refresh ends in
        // onRefresh, which calls articleDetailPresenter.
        articleDetailPresenter = new ArticleDetailPresenter(this);
        articleStatPresenter = new ArticleStatPresenter<>();
        articleStatPresenter.onAttach(this);
        commentActionPresenter = new CommentActionPresenter(this);
        // The status view covers the list as a loading screen until onGetArticleDetail hides it or
        // an error callback replaces it.
        statusView.showLoading();
        refreshLayout.autoRefresh();
        // Registering makes onEvent receive NamedValue events, including those this activity posts
        // itself; onDestroy unregisters.
        EventBus.getDefault().register(this);

        isTablet = DensityUtils.isTablet(this);

        // Keeps the screen awake for the whole page, including while a video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        orientationListener = new OrientationEventListener(getApplicationContext(), SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The angle is in degrees. A reading of 90 falls between 55 and 125 and requests
                // reverse landscape; 270 falls between 235 and 305 and requests landscape.
                // Readings near 0 or 180, and -1 when the device lies flat, leave the orientation
                // unchanged.
                if (orientation > 55 && orientation < 125) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (orientation > 235 && orientation < 305) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        };

        // The credit presenter is built on the API object from DataManager.getKjApi() and reports
        // back through onNotifyCreditSuccess.
        creditTaskPresenter = new NotifyCreditTaskPresenter<>(DataManager.getInstance().getKjApi());
        creditTaskPresenter.onAttach(this);
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate set up. The video controller only exists once a video article has
        // been shown, which is why it alone is null-checked.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (videoController != null) {
            videoController.onDestroy();
        }
        adapter.onDestroy();
        orientationListener.disable();
        articleStatPresenter.onDetach();
        creditTaskPresenter.onDetach();
    }

    private void initViews() {
        rootView = findViewById(R.id.root_view);
        mainContent = findViewById(R.id.main_content);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        statusView = findViewById(R.id.status_view);
        recyclerView = findViewById(com.velrono.data.R.id.recycler_view);
        titleBackground = findViewById(R.id.title_background);
        backIcon = findViewById(R.id.icon_back);
        toolTitleView = findViewById(R.id.view_tool_title);
        titleAuthorNameText = findViewById(R.id.text_title_author_name);
        followTitleText = findViewById(R.id.text_follow_title);
        titleAuthorImage = findViewById(R.id.author_image_title);

        bottomBarMenu = findViewById(R.id.bottom_bar_menu);
        openEditText = findViewById(R.id.text_to_open_edit);
        scrollToContentButton = findViewById(R.id.btn_scroll_to_content);
        scrollToCommentButton = findViewById(R.id.btn_scroll_to_comment);
        likeButton = findViewById(R.id.button_like);
        shareButton = findViewById(R.id.button_share);
        commentCountText = findViewById(R.id.text_comment_count);
        likeCountText = findViewById(R.id.text_like_count);

        bottomEditView = findViewById(R.id.bottom_edit_view);
        commentEdit = findViewById(R.id.edit_comment);
        sendCommentText = findViewById(R.id.text_send_comment);

        authorVipIcon = findViewById(R.id.iv_addv);

        // Position 0 is the article header row; the header rows come before getHeaderCount, and
        // comment rows follow them.
        adapter = new ArticleDetailAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        optionButton = findViewById(R.id.iv_option);
        optionButton.setOnClickListener(this::showOptionDialog);
        // Hidden until a detail load, which shows it only for logged-in users.
        optionButton.setVisibility(View.GONE);
    }

    @SensorsDataInstrumented
    private void showOptionDialog(View view) {
        // Authors get the default dialog, whose onDelete leads to deletion. Other users get the
        // form built with 2 and canReport, whose onReport opens ReportActivity.
        if (isAuthor) {
            DetailOptionListDialog dialog = new DetailOptionListDialog(view.getContext());
            dialog.setEventListener(optionListener);
            dialog.showAtBottom();
        } else {
            DetailOptionListDialog dialog = new DetailOptionListDialog(view.getContext(),
                    2, canReport);
            dialog.setEventListener(optionListener);
            dialog.showAtBottom();
        }

        // Reports the click to Sensors Data analytics after the action has run; the other click
        // handlers end the same way.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shared by both dialog forms. Delete asks for confirmation first; report goes straight to the
     * report screen for this article.
     */
    private DetailOptionListDialog.EventListener optionListener = new DetailOptionListDialog.EventListener() {
        @Override
        public void onDelete(View view) {
            // Only the left button deletes; the right button is given no listener.
            new CommonDialog.Builder(view.getContext())
                    .setMessage("是否删除动态")
                    .setLeftButton(R.string.delete, (dialog, which) -> deleteArticle(dialog, which))
                    .setRightButton(R.string.cancel, null)
                    .show();
        }

        private void deleteArticle(CommonDialog commonDialog, int position) {
            // The result arrives in onDeleteSuccess, which posts an event and finishes, or in
            // onDeleteFailure, which shows the error message.
            articleDetailPresenter.delete(articleId);
        }

        @Override
        public void onReport(View view) {
            ReportActivity.launch(ArticleDetailActivity.this, articleId);
        }
    };

    private void initListeners() {
        // With auto load more off, the next comment page is fetched only when the user pulls the
        // footer. The footer stays attached to the last item once no more data is flagged.
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                articleDetailPresenter.getNextCommentList(articleId);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh reloads both the article and the first comment page. The two replies
                // return separately, so either callback may run first.
                articleDetailPresenter.getArtDetailInfo(articleId);
                articleDetailPresenter.getRefreshCommentList(articleId);
            }
        });
        // Tapping the status view after an error starts the same refresh again.
        statusView.setOnClickListener(this::onRetryClick);
        openEditText.setOnClickListener(this);
        scrollToCommentButton.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        scrollToContentButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        likeCountText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        followTitleText.setOnClickListener(this);
        titleAuthorNameText.setOnClickListener(this);
        titleAuthorImage.setOnClickListener(this);
        sendCommentText.setOnClickListener(this);

        // Losing focus closes the editor and brings the bottom bar back.
        commentEdit.setOnFocusChangeListener(this::onCommentFocusChanged);
        adapter.setViewEventListener(new ArticleDetailAdapter.ViewEventListener() {
            @Override
            public void onFollowBtnClick() {
                onFollowClick();
            }

            @Override
            public void onLikeBtnClick() {
                onLikeClick();
            }

            // Requests the opposite of the comment's current like state. The position is passed
            // through so onHandleCommentLikeStateSuccess can update that row.
            @Override
            public void onCommentLikeClick(ArticleComment item, int position) {
                if (!ServiceLocator.getAccountService().isLogin()) {
                    AppRouter.openPhoneLogin(ArticleDetailActivity.this);
                    return;
                }

                if (item != null) {
                    commentActionPresenter.handleCommentLikeState(!item.isLiked(), item.id, position);
                }
            }

            @Override
            public void onReplyComment(ArticleComment articleComment) {
                showReplyEdit(articleComment);
            }
        });

        backIcon.setOnClickListener(this::onBackClick);

        // Sends the reading credit once the list comes to rest with a row past the article header
        // visible (last visible position 1 or more) and the user is logged in.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (UserUtils.isLogin()) {
                        int currentPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        if (currentPos >= 1) {
                            // 滚动到评论区，并且用户已登入，发送阅读成功积分任务
                            if (hasSentReadCredit) {
                                return;
                            }

                            hasSentReadCredit = true;
                            // The flag is set before the request, so later idle states never send
                            // it again, whatever the request returns.
                            creditTaskPresenter.notifyCredit("阅读完成", 15, articleId);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @SensorsDataInstrumented
    private void onRetryClick(View view) {
        refreshLayout.autoRefresh();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCommentFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus) {
            hideCommentEdit();
        }
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Called once, right after the video ViewStub is inflated. It finds the video header views,
     * hides their share icon, and adds a VideoMediaController that fills courseContentLayout. The
     * cover stays visible and the player hidden until playVideo swaps them.
     */
    private void initVideoViews() {
        videoImageLayout = videoViewRoot.findViewById(R.id.category_detail_img_layout);
        videoBackImage = (ImageView) videoViewRoot.findViewById(R.id.category_detail_back_img);
        videoBannerImage = (ImageView) videoViewRoot.findViewById(R.id.category_detail_banner_img);
        videoViewRoot.findViewById(R.id.category_detail_share_img).setVisibility(View.GONE);
        playIcon = (ImageView) videoViewRoot.findViewById(R.id.btn_course_play_icon);
        courseContentLayout = (FrameLayout) videoViewRoot.findViewById(R.id.course_content_layout);

        // 实例化播放控制视图
        videoController = new VideoMediaController(this);
        videoController.setVideoPlayListView(false);
        videoController.hideSeeMoreButton();
        videoController.hideDefinitionText();

        // 布局参数
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        courseContentLayout.addView(videoController, layoutParams);

        videoBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The play icon is routed through onClick, to the btn_course_play_icon case.
        playIcon.setOnClickListener(this);

        courseContentLayout.setVisibility(View.GONE);
        videoImageLayout.setVisibility(View.VISIBLE);

        initVideoLayout();
    }

    /**
     * Sizes the cover and the player to 16:9 of the screen width, then hooks up the player
     * listeners defined near the end of this class. For example, a 1080 px wide screen gives 1080
     * * 9 / 16 = 607 px after integer division.
     */
    protected void initVideoLayout() {
        screenWidth = DensityUtils.getScreenWidth(this);
        videoHeight = screenWidth * 9 / 16;
        setViewSize(videoImageLayout, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        setViewSize(courseContentLayout, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        if (videoController != null) {
            videoController.getCommonVideoView().setOnPlayStateChangeListener(playStateListener);
            videoController.getCommonVideoView().setOnErrorListener(errorListener);
            videoController.getCommonVideoView().setOnCompletionListener(completionListener);
            videoController.setOnEventListener(mediaControllerListener);
        }
    }

    /**
     * The target's layout params are cast to FrameLayout.LayoutParams, so the target must sit in a
     * FrameLayout; a null target is ignored.
     */
    protected void setViewSize(View target, int width, int height) {
        if (target == null) return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) target
                .getLayoutParams();
        params.height = height;
        params.width = width;
        target.setLayoutParams(params);
    }

    /**
     * Only requests an orientation and sets the flag; the layout itself changes in
     * onConfigurationChanged once the rotation is applied.
     */
    public void toggleFullScreen() {
        if (isFullScreen) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    public void enterFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isFullScreen = true;
    }

    public void exitFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isFullScreen = false;
    }

    /**
     * Pauses rather than stops playback when the page leaves the screen; onDestroy releases the
     * player.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // 停止播放
        if (videoController != null && videoController.getCommonVideoView() != null
                && videoController.getCommonVideoView().isPlaying()) {
            videoController.getCommonVideoView().pause();
        }
    }

    @Override
    public void onGetArticleDetail(ArticleInfo articleInfo) {
        // Runs on every successful refresh, not only the first, so each step here must be
        // repeatable. For example, the video stub is inflated only while videoViewRoot is null,
        // and the margins are set again each time.
        this.articleInfo = articleInfo;
        String authorName = "";
        if (articleInfo.author != null) {
            authorName = articleInfo.author.name;
        }
        EventTracker.trackContentDetail(this, TrackingState.getInstance().getTrackingId(),
                TrackingState.getInstance().getTrackingSource(), articleInfo.getContentTypeDesc(),
                articleInfo.id, articleInfo.title, authorName, null, null);
        // The report list is fetched only for logged-in readers who are not the author; a matching
        // answer reaches setReported.
        isAuthor = articleInfo.isCurrentLoginUserEqualAuthor(UserUtils.getUid());
        if (!isAuthor && UserUtils.isLogin()) {
            articleDetailPresenter.getReportList(articleId, UserUtils.getToken());
        }
        optionButton.setVisibility(UserUtils.isLogin() ? View.VISIBLE : View.GONE);
        // The title bar follow button is hidden on the author's own post.
        followTitleText.setVisibility(articleInfo.isCurrentLoginUserEqualAuthor(UserUtils.getUid()) ? View.GONE : View.VISIBLE);
        mainContent.setTag(articleInfo);

        // contentType 2 is the video form, as the comment below says. The video header shows above
        // the list, the floating back icon is hidden because the video header has its own back
        // image, and the list needs no top margin.
        if (articleInfo.contentType == 2) {

            // 视频文章
            if (videoViewRoot == null) {
                ViewStub videoViewStub = findViewById(R.id.video_view_stub);
                videoViewRoot = videoViewStub.inflate();
                initVideoViews();

                Glide.with(this).load(articleInfo.longPic)
                        .placeholder(R.mipmap.portrait_video_play_bg_img)
                        .centerCrop().into(videoBannerImage);
            }

            // 隐藏返回按钮
            backIcon.setVisibility(View.GONE);

            // 修改刷新布局间距
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) refreshLayout.getLayoutParams();
            layoutParams.topMargin = 0;
            refreshLayout.setLayoutParams(layoutParams);

        } else {
            // Other types hide the app bar that would hold the video, and push the list below the
            // title bar by title_bar_height.
            findViewById(R.id.appbar).setVisibility(View.GONE);
            // 修改刷新布局间距
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) refreshLayout.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            refreshLayout.setLayoutParams(layoutParams);
        }

        // Rebinds the list with the new article, then stops the refresh spinner and removes the
        // loading view.
        adapter.setArticleInfo(articleInfo);
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
        statusView.hide();
        updateFollowButton(articleInfo.isAttendAuthor());
        updateLikeState();
        updateAuthorVip(articleInfo.author);
        setCountText(commentCountText, articleInfo.replyCount);
        setCountText(likeCountText, articleInfo.pointsCount);

        titleAuthorNameText.setText(authorName);

        if (articleInfo.author != null) {
            Glide.with(this).load(articleInfo.author.pic)
                    .error(R.mipmap.ic_avatar_default).into(titleAuthorImage);
        }

        // The 300 ms delay lets the list lay out the new header before scrolling. The flag is then
        // cleared so onGetCommentData does not scroll a second time.
        if (scrollToComment) {
            rootView.postDelayed(this::scrollToCommentSectionDelayed, 300);
            scrollToComment = false;
        }

        if (articleInfo.contentType == 1) {
            // 长文
            EventTracker.trackEvent(this, "ArticleDetails_visitLong");
        } else {
            // 短文
            EventTracker.trackEvent(this, "ArticleDetails_visitShort");
        }

        // Video articles start playing as soon as the detail arrives, at videoStartPosition when
        // one was passed in.
        if (articleInfo.contentType == 2) {
            // 文章为视频类型, 且进入页面自动播放指定动态视频
            playVideo();
        }
    }

    private void scrollToCommentSectionDelayed() {
        scrollToCommentSection();
    }

    /**
     * A null author leaves the icon as it was; otherwise the icon shows only when isV() is true.
     */
    private void updateAuthorVip(ArticleAuthor author) {
        if (author != null) {
            if (author.isV()) {
                authorVipIcon.setVisibility(View.VISIBLE);
            } else {
                authorVipIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGetArticleDetailFailed(String msg) {
        statusView.showImageAndTextHidingProgress(R.mipmap.ic_empty_content, msg);
        scrollToComment = false;
        bottomEditView.setVisibility(View.GONE);
        bottomBarMenu.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingDialog() {
        ProgressDialogUtils.showProgressDialog(this);
    }

    @Override
    public void dismissLoadingDialog() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    @Override
    public void onGetCommentData(List<ArticleComment> commentList) {
        adapter.setComments(commentList);
        adapter.notifyDataSetChanged();
        refreshLayout.setEnableLoadMore(true);

        // Scrolls only when the article has also arrived; if the comments come first,
        // onGetArticleDetail does the scroll instead. The 500 ms delay lets the new rows lay out.
        if (articleInfo != null && scrollToComment) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToCommentSection();
                }
            }, 500);
            scrollToComment = false;
        }
    }

    @Override
    public void onGetMoreCommentData(List<ArticleComment> commentList) {
        // Appends a page; finishLoadMore stops the footer spinner.
        adapter.appendComments(commentList);
        adapter.notifyDataSetChanged();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onNoComment() {
        // Handles an empty first page. Loading more is switched off and the adapter draws its
        // divider; unlike onNoMoreComment, no footer load is running here to finish.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(false);
        adapter.setShowDivider(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNoMoreComment() {
        // Ends the running footer load and shows the no-more state, then also turns further
        // loading off.
        refreshLayout.finishLoadMoreWithNoMoreData();
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(false);
        adapter.setShowDivider(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetCommentDataError(Throwable throwable) {
        Logger.e(this, "onGetCommentDataError: ", throwable);
        // Stops the footer spinner so the user can pull again.
        refreshLayout.finishLoadMore();
        ToastUtils.show(this, "加载失败，请重试");
    }

    @Override
    public void onGetArticleDetailError(Throwable throwable) {
        Logger.e(this, "onGetArticleDetailError: ", throwable);
        // The error view is tappable, and onRetryClick starts another refresh.
        statusView.showLoadError();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onFollowAuthorSuccess(long authorId) {
        // Updates the page locally without reloading, then posts the author id. This activity
        // receives the same event in onEvent, where markAuthorFollowed runs again with the same
        // result.
        markAuthorFollowed();
        EventBus.getDefault().post(NamedValue
                .of("discover_on_follow_author", articleInfo.authorId));
    }

    @Override
    public void onFollowAuthorFail(Throwable throwable) {
        // A CodedException's message is shown as it is; any other error gets a fixed text.
        if (throwable instanceof CodedException) {
            ToastUtils.show(this, throwable.getMessage());
        } else {
            ToastUtils.show(this, "关注失败，请重试");
        }
    }

    @Override
    public void onUnFollowAuthorSuccess(long authorId) {
        markAuthorUnfollowed();
        EventBus.getDefault().post(NamedValue
                .of("discover_on_unfollow_author", articleInfo.authorId));
    }

    @Override
    public void onUnFollowAuthorFail(Throwable throwable) {
        if (throwable instanceof CodedException) {
            ToastUtils.show(this, throwable.getMessage());
        } else {
            ToastUtils.show(this, "取消关注失败，请重试");
        }
    }

    @Override
    public void likeArticleSuccess() {
        // The server call has already succeeded, so the local count goes up by one (for example, 9
        // becomes 10). The new total is posted with the article id.
        articleInfo.isLike = 1;
        articleInfo.pointsCount++;
        updateLikeState();
        EventBus.getDefault().post(NamedValue
                .of("discover_on_like_article", articleInfo.id).withExtra(articleInfo.pointsCount));
    }

    @Override
    public void likeArticleFailed() {
        ToastUtils.show(this, "点赞失败，请重试");
    }

    @Override
    public void unlikeArticleSuccess() {
        // Mirrors likeArticleSuccess: the count goes down by one and the new total is posted.
        articleInfo.isLike = 0;
        articleInfo.pointsCount--;
        updateLikeState();
        EventBus.getDefault().post(NamedValue
                .of("discover_on_unlike_article", articleInfo.id).withExtra(articleInfo.pointsCount));
    }

    @Override
    public void unlikeArticleFail() {
        ToastUtils.show(this, "取消点赞失败，请重试");
    }

    @Override
    public void commentArticleSuccess(String content, long commentId) {
        ToastUtils.show(this, "评论成功");
        ArticleComment comment = new ArticleComment();
        comment.uid = UserUtils.getUid();
        comment.userName = UserUtils.getUserName();
        comment.avatar = UserUtils.getAvatar();
        comment.content = content;
        comment.id = commentId;
        comment.createDate = System.currentTimeMillis();
        adapter.addComment(comment, 0);
        adapter.notifyDataSetChanged();
        // Keeps the bar's comment count in step with the inserted row.
        articleInfo.replyCount++;
        setCountText(commentCountText, articleInfo.replyCount);
        // Clears the text and hides the keyboard and editor, then scrolls so the new first comment
        // is in view.
        commentEdit.getText().clear();
        hideSoftInput();
        hideCommentEdit();

        scrollToCommentSection();

        // Posts the article id with the new reply count as extra.
        EventBus.getDefault().post(NamedValue
                .of("discover_comment_article", articleInfo.id).withExtra(articleInfo.replyCount));

        // Asks for the comment credit; a successful award shows CreditDialog through
        // onNotifyCreditSuccess.
        creditTaskPresenter.notifyCredit("评论成功", 16);
    }

    @Override
    public void commentArticleFail() {
        ToastUtils.show(this, "评论失败，请重试");
    }

    @Override
    public void onDeleteFailure(Throwable throwable) {
        Logger.e(this, "onDeleteArticleFailure: ", throwable);
        ToastUtils.show(this, throwable.getMessage());
    }


    @Override
    public void setReported() {
        // Called when the report list shows this user has already reported the article; the next
        // option dialog gets canReport false.
        canReport = false;
    }

    @Override
    public void onDeleteSuccess() {
        // Posts the deleted id, with this activity as extra, before closing the page.
        ToastUtils.show(this, "操作成功");
        EventBus.getDefault().post(NamedValue.of("discover_on_delete_article", articleId).withExtra(this));
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // One handler for the bottom bar, the title bar and the play icon, chosen by view id; an
        // id with no case is only tracked.
        switch (view.getId()) {
            case R.id.author_image_title:
            case R.id.text_title_author_name:
                if (articleInfo != null) {
                    EventTracker.trackEvent(this, "ArticleDetails_clickWriter");
                    ArticleAuthorDetailActivity.start(this, articleInfo.authorId);
                }
                break;
            case R.id.btn_course_play_icon:
                // 播放
                playVideo();
                break;
            // Jumping to the comments swaps the bar to show the back-to-content button;
            // btn_scroll_to_content swaps it back.
            case R.id.btn_scroll_to_comment:
            case R.id.text_comment_count:
                EventTracker.trackEvent(this, "ArticleDetails_clickGotoComment");
                scrollToCommentSection();
                scrollToContentButton.setVisibility(View.VISIBLE);
                scrollToCommentButton.setVisibility(View.GONE);
                commentCountText.setVisibility(View.GONE);
                break;
            case R.id.btn_scroll_to_content:
                EventTracker.trackEvent(this, "ArticleDetails_clickGobackArticle");
                scrollToContent();
                scrollToContentButton.setVisibility(View.GONE);
                scrollToCommentButton.setVisibility(View.VISIBLE);
                commentCountText.setVisibility(View.VISIBLE);
                break;
            case R.id.button_like:
            case R.id.text_like_count:
                EventTracker.trackEvent(this, "ArticleDetails_clickLike_B");
                onLikeClick();
                break;
            case R.id.button_share:
                EventTracker.trackEvent(this, "ArticleDetails_clickShare");
                showShareDialog();
                break;
            case R.id.text_follow_title:
                onFollowClick();
                break;
            case R.id.text_send_comment:
                EventTracker.trackEvent(this, "ArticleDetails_clickSubmitComment");
                // The editor's tag decides the target. Null, set by showCommentEdit, posts a new
                // comment; an ArticleComment, set by showReplyEdit, posts a reply to it.
                if (commentEdit.getTag() == null) {
                    submitComment();
                } else {
                    submitReply();
                }
                break;
            case R.id.text_to_open_edit:
                EventTracker.trackEvent(this, "ArticleDetails_clickInputComment");
                showCommentEdit();
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Collects each non-empty hd, sd and md URL as a definition and lets VideoResource pick a
     * playable URL. With none set, it only shows a toast and the cover stays.
     */
    private void playVideo() {
        VideoResource videoResource = new VideoResource();
        if (!TextUtils.isEmpty(articleInfo.getHdUrl())) {
            videoResource.addDefinition(new Definition(1, articleInfo.getHdUrl()));
        }
        if (!TextUtils.isEmpty(articleInfo.getSdUrl())) {
            videoResource.addDefinition(new Definition(3, articleInfo.getSdUrl()));
        }
        if (!TextUtils.isEmpty(articleInfo.getMdUrl())) {
            videoResource.addDefinition(new Definition(2, articleInfo.getMdUrl()));
        }

        // On success the cover layout is swapped for the player layout.
        if (videoResource.getPlayableUrl() != null) {
            setupVideoPlayList(videoResource);
            courseContentLayout.setVisibility(View.VISIBLE);
            videoImageLayout.setVisibility(View.GONE);
        } else {
            ToastUtils.show(this, "未配置相关的视频");
        }
    }

    /**
     * The controller takes a list, so the single resource is wrapped in a one-item list.
     * setPlayVideoPath(true) is called last, after the list and the start position are set.
     */
    private void setupVideoPlayList(VideoResource videoResource) {
        ArrayList<VideoResource> videoResourceList = new ArrayList<>();
        videoResourceList.add(videoResource);

        videoController.setPlayList(videoResourceList);

        if (videoStartPosition > 0) {
            videoController.setStartPosition(videoStartPosition);
        }

        videoController.setPlayVideoPath(true);
    }

    /**
     * Logged-out users are sent to phone login instead. Otherwise the current follow flag picks
     * unfollow or follow for the author id, and the result arrives in the follow callbacks.
     */
    private void onFollowClick() {
        if (!ServiceLocator.getAccountService().isLogin()) {
            AppRouter.openPhoneLogin(this);
            return;
        }

        if (articleInfo != null) {
            if (articleInfo.isAttendAuthor()) {
                EventTracker.trackEvent(this, "ArticleDetails_clickUnsubscribe");
                articleDetailPresenter.unFollowAuthor(UserUtils.getToken(), articleInfo.author.id);
            } else {
                EventTracker.trackEvent(this, "ArticleDetails_clickSubscribe");
                articleDetailPresenter.followAuthor(UserUtils.getToken(), articleInfo.author.id);
            }
        }
    }

    /**
     * The like flag is not changed here. likeArticleSuccess and unlikeArticleSuccess change it
     * once the server replies, so a failed call leaves the bar as it was.
     */
    private void onLikeClick() {
        if (!ServiceLocator.getAccountService().isLogin()) {
            AppRouter.openPhoneLogin(this);
            return;
        }

        if (articleInfo != null) {
            if (articleInfo.isLikeArticle()) {
                articleDetailPresenter.unLikeArticle(articleInfo.id);
                EventTracker.trackContentLike(this, "内容详情页", null,
                        false, String.valueOf(articleInfo.id), articleInfo.title,
                        articleInfo.author.name, null, null);
            } else {
                articleDetailPresenter.likeArticle(articleInfo.id);
                EventTracker.trackContentLike(this, "内容详情页", null,
                        true, String.valueOf(articleInfo.id), articleInfo.title,
                        articleInfo.author.name, null, null);
            }
        }
    }

    /**
     * Rejects text that is blank after trimming (for example, three spaces) and text over 200
     * characters counted before trimming (for example, 201 characters). Only then does it call the
     * presenter.
     */
    private void submitComment() {
        if (!ServiceLocator.getAccountService().isLogin()) {
            AppRouter.openPhoneLogin(this);
            return;
        }

        if (articleInfo != null) {
            String content = commentEdit.getText().toString();
            if (TextUtils.isEmpty(content.trim())) {
                ToastUtils.show(this, "请填写正确的评论内容");
            } else if (content.length() > 200) {
                ToastUtils.show(this, "评论内容不能超过200字");
            } else {
                articleDetailPresenter.commentArticle(articleInfo.id, content);
                EventTracker.trackContentComment(this, articleInfo.id, articleInfo.title,
                        articleInfo.author.name, null, null);
            }
        }
    }

    /**
     * Uses the same checks as submitComment, but sends a reply to the comment stored in the editor
     * tag; the answer comes in onAddCommentSuccess or onAddCommentFail.
     */
    private void submitReply() {
        if (!ServiceLocator.getAccountService().isLogin()) {
            AppRouter.openPhoneLogin(this);
            return;
        }

        ArticleComment comment = (ArticleComment) commentEdit.getTag();
        if (comment != null) {
            String content = commentEdit.getText().toString();
            if (TextUtils.isEmpty(content.trim())) {
                ToastUtils.show(this, "请填写正确的评论内容");
            } else if (content.length() > 200) {
                ToastUtils.show(this, "评论内容不能超过200字");
            } else {
                commentActionPresenter.addComment(UserUtils.getToken(), comment.id, content);
            }
        }
    }

    /**
     * Restyles the title bar button. It also rebinds only the follow part of the header row at
     * position 0, through the "refresh_follow_state" payload.
     */
    private void updateFollowButton(boolean isFollow) {
        if (isFollow) {
            followTitleText.setBackgroundResource(R.drawable.discover_textview_bg_follow);
            followTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            followTitleText.setText("已关注");
            followTitleText.setTextColor(Color.parseColor("#9598A2"));
        } else {
            followTitleText.setBackgroundResource(R.drawable.discover_textview_bg_unfollow);
            followTitleText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_sing_add, 0, 0, 0);
            followTitleText.setText("关注");
            followTitleText.setTextColor(Color.parseColor("#7598E7"));
        }
        // 刷新动态内容头部的关注按钮状态
        adapter.setArticleInfo(articleInfo);
        adapter.notifyItemChanged(0, "refresh_follow_state");
    }

    /**
     * Rebinds only the like part of the header row, then sets the bar icon and count from the
     * current articleInfo.
     */
    private void updateLikeState() {
        adapter.notifyItemChanged(0, "refresh_like");
        if (articleInfo.isLikeArticle()) {
            likeButton.setImageResource(R.mipmap.discover_article_like);
        } else {
            likeButton.setImageResource(R.mipmap.discover_article_no_like_1);
        }
        setCountText(likeCountText, articleInfo.pointsCount);
    }

    /**
     * The popup and its listeners are created on the first tap and reused afterwards. The
     * listeners read articleInfo when clicked, so they see the latest article.
     */
    private void showShareDialog() {
        if (sharePopWindow == null) {
            sharePopWindow = new ArticleSharePopWindow(this);
            sharePopWindow.setShareListener(new SharePopWindow.CommonSharePopListener() {
                @Override
                public void onFriendShareClick() {
                    if (articleInfo != null) {
                        if (TextUtils.isEmpty(articleInfo.shareUrl)) {
                            ToastUtils.show(ArticleDetailActivity.this, "没有相应的文章分享链接");
                            return;
                        }

                        // The moments share uses the title only for contentType 1; every other
                        // type, video included, shares the content text.
                        String shareMsg = articleInfo.author.name + "发布了一条动态";

                        if (articleInfo.contentType == 1) {
                            ShareUtils.shareWebPage(ArticleDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE,
                                    articleInfo.title, shareMsg, articleInfo.shareUrl);
                        } else {
                            ShareUtils.shareWebPage(ArticleDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE,
                                    articleInfo.content, shareMsg, articleInfo.shareUrl);
                        }

                        // Tracks the share with the summary from getShareSummary; the share is
                        // then counted on the server through articleStatPresenter.
                        EventTracker.trackAppShare(getApplicationContext(), "内容详情页", "朋友圈",
                                articleId, getShareSummary());

                        // 调用接口统计转发次数
                        articleStatPresenter.statArticleShare(articleInfo.id, ServiceLocator.getAccountService().getHqToken());
                    }
                }

                @Override
                public void onWechatShareClick() {
                    if (articleInfo != null) {
                        if (TextUtils.isEmpty(articleInfo.shareUrl)) {
                            ToastUtils.show(ArticleDetailActivity.this, "没有相应的文章分享链接");
                            return;
                        }

                        String shareMsg = articleInfo.author.name + "发布了一条动态";

                        // Unlike the moments share, the friend share uses the title for both long
                        // and video articles.
                        if (articleInfo.contentType == 1 || articleInfo.contentType == 2) {
                            // 长文和视频文章
                            ShareUtils.shareWebPage(ArticleDetailActivity.this, SHARE_MEDIA.WEIXIN,
                                    articleInfo.title, shareMsg, articleInfo.shareUrl);
                        } else {
                            ShareUtils.shareWebPage(ArticleDetailActivity.this, SHARE_MEDIA.WEIXIN,
                                    articleInfo.content, shareMsg, articleInfo.shareUrl);
                        }

                        EventTracker.trackAppShare(getApplicationContext(), "内容详情页", "微信好友",
                                articleId, getShareSummary());

                        // 调用接口统计转发次数
                        articleStatPresenter.statArticleShare(articleInfo.id, ServiceLocator.getAccountService().getHqToken());
                    }
                }

                @Override
                public void onCancelClick() {
                }

                @Override
                public void onContentHeaderViewClick() {

                }
            });
            // Forwarding opens the forward editor with the whole article and tracks it as a share.
            sharePopWindow.setForwardEventListener(new ArticleSharePopWindow.ForwardEventListener() {
                @Override
                public void onClickForward() {
                    DiscoverForwardDynamicActivity.start(ArticleDetailActivity.this, articleInfo);
                    EventTracker.trackAppShare(ArticleDetailActivity.this, "内容详情页", "转发",
                            articleInfo.id, getShareSummary());
                }
            });
        }
        // Shown at the bottom of rootView; onKeyDown dismisses it on back.
        sharePopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * For contentType 0 the summary is the content cut to 50 characters, or null when the content
     * is empty; for example, 120 characters become the first 50, while 30 stay whole. Other types
     * use the title.
     */
    private String getShareSummary() {
        if (articleInfo.contentType == 0) {
            // 普通文章
            if (TextUtils.isEmpty(articleInfo.content)) {
                return null;
            }
            if (articleInfo.content.length() > 50) {
                return articleInfo.content.substring(0, 50);
            } else {
                return articleInfo.content;
            }
        } else {
            return articleInfo.title;
        }
    }

    /**
     * Formats through the adapter, so the bar and the list rows show counts the same way.
     */
    private void setCountText(TextView textView, int count) {
        String text = adapter.formatCount(count);
        textView.setText(text);
    }

    /**
     * The first comment sits right after the header rows, so getHeaderCount is its position; the
     * offset of 0 puts it at the top edge.
     */
    private void scrollToCommentSection() {
        int position = adapter.getHeaderCount();
        if (position >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(position, 0);
        }

        // Adds a listener that recomputes the title bar while this scroll runs and removes itself
        // when scrolling stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ArticleDetailActivity.this.recyclerView.removeOnScrollListener(this);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                ArticleDetailActivity.this.updateTitleBarVisibility();
            }
        });
    }

    /**
     * Chooses the title bar state from where the header views sit on screen. Once the author image
     * in the article header has scrolled above the top (its visible rect bottom is below 0), the
     * compact bar with author name and follow button is shown.
     */
    private void updateTitleBarVisibility() {
        View toolTitleLayout = findViewById(R.id.view_tool_title);
        View backgroundView = findViewById(R.id.title_background);
        if (toolTitleLayout == null || backgroundView == null) {
            return;
        }

        View authorLayoutView = (View) findViewById(R.id.author_image);
        boolean showCustomToolBar;
        if (authorLayoutView != null) {
            Rect rect = new Rect();
            authorLayoutView.getGlobalVisibleRect(rect);
            showCustomToolBar = rect.bottom < 0;
        } else {
            // With no author row laid out, for example far down in the comments, the compact bar
            // is shown.
            showCustomToolBar = true;
        }

        ImageView backImage = (ImageView) findViewById(R.id.icon_back);

        if (showCustomToolBar) {
            toolTitleLayout.setVisibility(View.VISIBLE);
            backgroundView.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);
            backImage.setImageResource(R.mipmap.common_back);
        } else {
            toolTitleLayout.setVisibility(View.INVISIBLE);
            // For video articles, the floating back icon is hidden while the video's own back
            // image is still on screen. After that image scrolls off, the floating icon shows,
            // white while part of the video header is still visible and dark once the header is
            // gone.
            if (articleInfo.contentType == 2) {
                ImageView videoBackImage = (ImageView) findViewById(R.id.category_detail_back_img);
                View videoHeaderlayout = findViewById(R.id.video_header_view);
                if (videoHeaderlayout != null && videoBackImage != null) {
                    Rect rect = new Rect();
                    videoBackImage.getGlobalVisibleRect(rect);
                    if (rect.bottom > 0) {
                        backgroundView.setVisibility(View.GONE);
                        backImage.setVisibility(View.GONE);
                    } else {
                        Rect videoHeaderRect = new Rect();
                        videoHeaderlayout.getGlobalVisibleRect(videoHeaderRect);
                        backImage.setVisibility(View.VISIBLE);
                        backgroundView.setVisibility(View.GONE);
                        if (videoHeaderRect.bottom > 0) {
                            backImage.setImageResource(R.mipmap.common_back_white);
                        } else {
                            backImage.setImageResource(R.mipmap.common_back);
                        }
                    }
                }
            } else {
                backgroundView.setVisibility(View.GONE);
                backImage.setVisibility(View.VISIBLE);
                backImage.setImageResource(R.mipmap.common_back);
            }
        }
    }

    /**
     * Returns to the article header at position 0 and hides the compact title bar at once.
     */
    private void scrollToContent() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(0, 0);
        View toolTitleLayout = findViewById(R.id.view_tool_title);
        if (toolTitleLayout != null) {
            toolTitleLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the flag into the shared author object so isAttendAuthor and the adapter see it, then
     * restyles the button even when there is no article.
     */
    private void markAuthorFollowed() {
        if (articleInfo != null && articleInfo.author != null) {
            articleInfo.author.isAttend = 1;
        }
        updateFollowButton(true);
    }

    private void markAuthorUnfollowed() {
        if (articleInfo != null && articleInfo.author != null) {
            articleInfo.author.isAttend = 0;
        }
        updateFollowButton(false);
    }

    /**
     * EventBus calls this for each NamedValue posted while the activity is registered. It
     * dispatches on the name and casts the value to long, so senders must post a long id for these
     * names.
     */
    public void onEvent(NamedValue namedValue) {

        if ("discover_on_follow_author".equals(namedValue.getName())) {
            long authorId = (long) namedValue.getValue();
            if (articleInfo != null && authorId == articleInfo.authorId) {
                markAuthorFollowed();
            }
        } else if ("discover_on_unfollow_author".equals(namedValue.getName())) {
            long authorId = (long) namedValue.getValue();
            if (articleInfo != null && authorId == articleInfo.authorId) {
                markAuthorUnfollowed();
            }
        } else if ("discover_comment_article_comment".equals(namedValue.getName())) {
            Object note = namedValue.getNote();
            // The note holds the sender. Replies posted by this activity carry itself and are
            // skipped, since onAddCommentSuccess already counted them; a reply from elsewhere
            // reloads the first comment page and bumps the count.
            if (note != null && note != this) {
                articleDetailPresenter.getRefreshCommentList(articleId);
                articleInfo.replyCount++;
                setCountText(commentCountText, articleInfo.replyCount);
            }
        } else if ("discover_on_like_comment".equals(namedValue.getName())) {
            // A comment like change made elsewhere updates the matching row if it is loaded. A
            // repeat of the current state changes nothing, because updateCommentLikeUI returns
            // early.
            long commentId = (long) namedValue.getValue();
            ArticleComment articleComment = adapter.findComment(commentId);
            if (articleComment != null) {
                int index = adapter.indexOfComment(articleComment);
                updateCommentLikeUI(articleComment, true, index);
            }
        } else if ("discover_on_unlike_comment".equals(namedValue.getName())) {
            long commentId = (long) namedValue.getValue();
            ArticleComment articleComment = adapter.findComment(commentId);
            if (articleComment != null) {
                int index = adapter.indexOfComment(articleComment);
                updateCommentLikeUI(articleComment, false, index);
            }
        }
    }

    /* 视频播放部分 */
    private IVideoPlayer.OnCompletionListener completionListener = new IVideoPlayer.OnCompletionListener() {

        // A stop more than 5 s before the end counts as abnormal. With a 60000 ms video, ending at
        // 50000 ms is below 55000 and only refreshes the net speed, while 58000 ms goes to
        // onPlayComplete. A null player takes the normal branch.
        @Override
        public void onCompletion(IVideoPlayer mp) {
            // 播放结束
            if (mp != null && mp.getCurrentPosition() < mp.getDuration() - 5 * 1000) {
                // 非正常结束
                if (videoController != null) {
                    videoController.updateNetSpeed();
                }
            } else {
                // 正常结束
                if (videoController != null) {
                    videoController.onPlayComplete();
                }
            }
        }
    };

    private IVideoPlayer.OnErrorListener errorListener = new IVideoPlayer.OnErrorListener() {

        @Override
        public boolean onError(IVideoPlayer mp, int what, int extra) {
            // Logs the codes, stops playback, refreshes the net speed and shows the same codes in
            // a toast.
            Logger.d(this, "player onError: " + what + "/" + extra);
            if (videoController != null) {
                videoController.getCommonVideoView().stopPlayback();
                videoController.updateNetSpeed();
            }
            ToastUtils.show(getApplicationContext(), "播放器出错(" + what + "/" + extra + ")");
            return false;
        }
    };

    private IVideoPlayer.OnPlayStateChangeListener playStateListener = new IVideoPlayer.OnPlayStateChangeListener() {

        // On first play the loading overlay is removed, the controls appear and the controller is
        // marked as playing.
        @Override
        public void onFirstPlay() {
            // 首次播放
            if (videoController != null) {
                videoController.hideFirstLoading();
                videoController.showControls();
                videoController.setPlayStatus(true);
            }
        }

        @Override
        public void onStartEvent() {
            // 开始播放
            videoController.setPlayStatus(true);
        }

        @Override
        public void onPauseEvent() {
            // 暂停播放
            videoController.setPlayStatus(false);
        }

        @Override
        public void onOpenVideo() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onMediaPlay() {

        }

        @Override
        public void onMediaPause() {

        }

    };

    private VideoMediaController.OnEventListener mediaControllerListener = new VideoMediaController.OnEventListener() {

        @Override
        public void onVideosItemListClick(int videoItemIndex) {

        }

        // Only requests landscape; isFullScreen and the layout change in onConfigurationChanged.
        @Override
        public void onFullScreenClick() {
            switchToLandscape();
        }

        @Override
        public void onBackClick() {
            // The player's back button leaves full screen first, and closes the page only from
            // portrait.
            if (isFullScreen) {
                toggleFullScreen();
            } else {
                finish();
            }
        }

        @Override
        public void onSetLockEnable(boolean isLock) {
            // Locking turns off the sensor listener so tilting no longer flips the landscape
            // direction; unlocking turns it back on.
            if (isLock) {
                EventTracker.trackEvent(getApplicationContext(), "FullScreen_clickScreenLock");
                orientationListener.disable();
            } else {
                orientationListener.enable();
            }
        }

        @Override
        public void onStartDragSeekBar() {

        }

        @Override
        public void onUploadByIntervalHandler() {

        }

        @Override
        public void onNextPlayLessonClick(int videoItemIndex) {

        }

    };

    /**
     * 是否为全屏
     */
    protected boolean isFullScreen = false;

    /**
     * 是否为平板
     */
    protected boolean isTablet = false;

    /**
     * Same request as enterFullScreen, but it leaves isFullScreen for applyLandscapeLayout to set.
     */
    private void switchToLandscape() {
        // 切换至横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Runs when a rotation is delivered to this activity instead of recreating it. The new
     * orientation, not isFullScreen, picks the layout, so sensor, button and key rotations all
     * take this path.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            applyLandscapeLayout();
        } else {
            // 竖屏
            applyPortraitLayout();
        }
    }

    private void applyLandscapeLayout() {
        // Sets the flag and window flags, sizes the surface by the screen height, stretches the
        // player box to fill the screen, starts the sensor listener and hides the bottom bar.
        isFullScreen = true;
        setWindowFullscreenFlags(true);
        adjustVideoSizeFullscreen();
        // 横屏状态下，设置播放器布局的布局参数
        setViewSize(courseContentLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 启用方向监听
        if (orientationListener != null) {
            orientationListener.enable();
        }
        // 横屏
        if (videoController != null) {
            videoController.setMediaControllerOrientation(true);
        }

        // adjustVideoSizeFullscreen set interception on a moment ago; this turns it off, so
        // landscape ends with mainContent not intercepting touches.
        findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        mainContent.setInterceptTouchEvent(false);
    }

    /**
     * The width is derived from the screen height at 16:9; for example, a height of 1080 gives
     * 1080 * 16 / 9 = 1920 px. The surface is looked up inside courseContentLayout and skipped
     * when absent.
     */
    protected void adjustVideoSizeFullscreen() {
        if (courseContentLayout == null) return;
        View surView = courseContentLayout.findViewById(R.id.common_surface_videoView);
        if (surView != null) {
            // 按屏幕高度设置16:9的视频尺寸
            ViewGroup.LayoutParams lp = surView.getLayoutParams();
            lp.width = DensityUtils.getScreenHeight(this) * 16 / 9;
            lp.height = DensityUtils.getScreenHeight(this);
            surView.setLayoutParams(lp);
        }
        mainContent.setInterceptTouchEvent(true);
    }

    /**
     * Puts the player back to the videoHeight computed in initVideoLayout, stops the sensor
     * listener and shows the bottom bar again.
     */
    private void applyPortraitLayout() {
        isFullScreen = false;
        setWindowFullscreenFlags(false);
        // 竖屏状态下，设置播放器布局的布局参数
        setViewSize(courseContentLayout, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        // 禁用方向监听
        if (orientationListener != null) {
            orientationListener.disable();
        }
        // 竖屏
        if (videoController != null) {
            videoController.setMediaControllerOrientation(false);
        }
        findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
    }

    /**
     * 设置窗口的全屏标志
     *
     * @param isFullScreen 是否全屏
     */
    private void setWindowFullscreenFlags(boolean isFullScreen) {
        // Entering sets FLAG_FULLSCREEN on every device; tablets also lay out under the status bar
        // and, from Android M, make it transparent. Leaving restores a visible black status bar on
        // M-or-later tablets and removes FLAG_FULLSCREEN on all devices. Both leaving paths also
        // clear FLAG_LAYOUT_NO_LIMITS.
        if (isFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (isTablet) {
                View decorView = getWindow().getDecorView();
                int uiOptions = decorView.getSystemUiVisibility();
                final int fullscreenLayoutOptions =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                // OR-ing keeps the other system UI flags already set on the decor view.
                uiOptions |= fullscreenLayoutOptions;
                decorView.setSystemUiVisibility(uiOptions);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
            }
        } else {
            if (isTablet) {
                View decorView = getWindow().getDecorView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    getWindow().setStatusBarColor(Color.BLACK);
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Back is handled step by step: full screen first, then the share popup, then the comment
     * editor. Only when none of them is open does the default handling close the page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen) {
                toggleFullScreen();
                return true;
            }

            if (sharePopWindow != null && sharePopWindow.isShowing()) {
                sharePopWindow.dismiss();
                return true;
            }

            // 是否是编辑界面
            if (bottomEditView.getVisibility() == View.VISIBLE) {
                hideCommentEdit();
                return true;
            }

            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Leaves the editor text and tag in place; the tag is reset the next time the editor opens.
     */
    private void hideCommentEdit() {
        bottomEditView.setVisibility(View.GONE);
        bottomBarMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the tag and hint so send posts a top-level comment, then swaps the bars, focuses the
     * field and toggles the keyboard.
     */
    private void showCommentEdit() {
        commentEdit.setTag(null);
        commentEdit.setHint("");

        bottomBarMenu.setVisibility(View.GONE);
        bottomEditView.setVisibility(View.VISIBLE);
        commentEdit.requestFocus();
        toggleSoftInput();
    }

    private void showReplyEdit(ArticleComment comment) {
        commentEdit.setTag(comment);
        commentEdit.setHint("@" + comment.userName + "：");

        bottomBarMenu.setVisibility(View.GONE);
        bottomEditView.setVisibility(View.VISIBLE);
        commentEdit.requestFocus();
        toggleSoftInput();
    }

    @Override
    public void onAddCommentSuccess(long commentId, long replyId, String content) {
        ArticleComment articleComment = adapter.findComment(commentId);
        if (articleComment != null) {
            articleComment.secondCommentCount++;
            if (articleComment.secondCommentList == null) {
                articleComment.secondCommentList = new ArrayList<>();
            }
            ArticleComment newComment = new ArticleComment();
            newComment.uid = UserUtils.getUid();
            newComment.userName = UserUtils.getUserName();
            newComment.content = content;
            newComment.createDate = System.currentTimeMillis();
            articleComment.secondCommentList.add(newComment);
            adapter.notifyDataSetChanged();
            commentEdit.getText().clear();
            hideSoftInput();
            hideCommentEdit();
            articleInfo.replyCount++;
            setCountText(commentCountText, articleInfo.replyCount);

            // The note is this activity, so its own onEvent skips this post; the value is the
            // parent comment id and the extra is the article id.
            EventBus.getDefault().post(NamedValue
                    .of("discover_comment_article_comment", commentId)
                    .withExtra(articleId).withNote(this));

            creditTaskPresenter.notifyCredit("评论成功", 16);
        }
    }

    @Override
    public void onAddCommentFail(Throwable throwable) {
        if (throwable instanceof CodedException) {
            ToastUtils.show(this, throwable.getMessage());
        } else {
            ToastUtils.show(this, "评论失败，请重试");
        }
    }

    @Override
    public void onHandleCommentLikeStateSuccess(boolean like, int position) {
        ArticleComment ac = (ArticleComment) adapter.getSectionItem(position);
        updateCommentLikeUI(ac, like, position);
    }

    @Override
    public void onHandleCommentLikeStateFailed(boolean like, int position, Throwable throwable) {
        ToastUtils.show(this, "点赞失败，请重试");
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    /**
     * Does nothing when the comment already has the requested state, so the count changes once
     * even if both the presenter callback and an EventBus like event arrive. An unlike never takes
     * the count below 0; for example, 0 stays 0. Only the like part of the row is rebound.
     */
    private void updateCommentLikeUI(ArticleComment articleComment, boolean like, int position) {
        boolean currentLikeStatus = articleComment.isLiked();
        if (currentLikeStatus == like) {
            return;
        }

        if (like) {
            articleComment.likeNumber++;
        } else {
            articleComment.likeNumber--;
            if (articleComment.likeNumber < 0) {
                articleComment.likeNumber = 0;
            }
        }
        articleComment.setIsLiked(like);
        adapter.notifyItemChanged(position, "refresh_comment_like");
    }

    /**
     * Shows the awarded score in a dialog and posts ON_REFRESH_USER_CREDIT so credit displays
     * elsewhere can reload.
     */
    @Override
    public void onNotifyCreditSuccess(String message, int score) {
        // 弹窗提示收获了积分
        CreditDialog dialog = new CreditDialog(this, message, score);
        dialog.show();

        // 发送事件通知刷新用户积分
        EventBus.getDefault().post(new MessageEvent(MessageType.ON_REFRESH_USER_CREDIT));
    }
}
