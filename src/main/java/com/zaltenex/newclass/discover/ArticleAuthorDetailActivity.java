/*
 * Shows an author's homepage. onCreate reads the author id, loadData asks the detail presenter for
 * the author, and onGetAuthorInfo caches the result, fills the header and only then builds the
 * tabs, because getFragmentPageList reads that cached author. Follow taps go through the follow
 * presenter, whose success callbacks post a named EventBus event; onEvent matches it against
 * authorId and updates the cached author, the buttons and the fan count locally. isOwnHomepage
 * turns both follow buttons into an edit-profile button and is recomputed after a login event.
 */
package com.zaltenex.newclass.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.velrono.data.server.discover.entity.ArticleAuthor;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.account.userinfo.UserInfoActivity;
import com.zaltenex.newclass.base.TabPageItem;
import com.zaltenex.newclass.discover.author.AuthorArticleListFragment;
import com.zaltenex.newclass.discover.author.AuthorCommentListFragment;
import com.zaltenex.newclass.discover.author.AuthorGoodsListFragment;
import com.zaltenex.newclass.discover.presenter.ArticleAuthorDetailPresenter;
import com.zaltenex.newclass.discover.presenter.AuthorFollowPresenter;
import com.zaltenex.newclass.discover.presenter.ui.IArticleAuthorDetailInfoUI;
import com.zaltenex.newclass.discover.presenter.ui.IAuthorFollowUI;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.NamedValue;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CircleImageView;
import com.lorlanex.android.service.AppRouter;
import com.lorlanex.android.service.ServiceLocator;
import com.sankuai.waimai.router.annotation.RouterUri;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 发现-文章-作者主页 | 讲师-作者主页
 */
@RouterUri(path = "/authorDetailAct")
public class ArticleAuthorDetailActivity extends BaseDiscoverHomepageActivity implements IArticleAuthorDetailInfoUI,
        IAuthorFollowUI {
    @BindView(R.id.toolbar_header_layout)
    LinearLayout mToolbarHeaderLayout;
    @BindView(R.id.img_avatar)
    CircleImageView mImgAvatar;
    @BindView(R.id.iv_sex)
    ImageView mIvSex;
    @BindView(R.id.text_author_name)
    TextView mTvHeaderAuthorName;
    @BindView(R.id.view_is_v)
    ImageView mViewIsV;
    @BindView(R.id.text_follow)
    TextView mTextFollow;
    @BindView(R.id.tv_following_count)
    TextView mTvFollowingCount;
    @BindView(R.id.tv_follower_count)
    TextView mTvFollowerCount;

    /**
     * The author to show, taken from the "authorId" intent extra; it is 0 when the extra is
     * missing.
     */
    private long authorId;

    private ArticleAuthorDetailPresenter authorDetailPresenter;
    private AuthorFollowPresenter followPresenter;
    /**
     * Stays null until onGetAuthorInfo runs, which is why the click and event handlers check it.
     */
    private ArticleAuthor authorInfo;
    /**
     * 是否老师账户
     */
    private boolean isTeacher;

    /**
     * 是否是自己的主页
     */
    private boolean isOwnHomepage;

    /**
     * 文章Tab是否已打点
     */
    private boolean isArticleTabReported = false;
    /**
     * 课程Tab是否已打点
     */
    private boolean isCourseTabReported = false;
    /**
     * 评价Tab是否已打点
     */
    private boolean isCommentTabReported = false;

    /**
     * Launches this screen; the id travels as the "authorId" extra that onCreate reads back.
     */
    public static void start(Context context, long authorId) {
        Intent intent = new Intent(context, ArticleAuthorDetailActivity.class);
        intent.putExtra("authorId", authorId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is already set if the base class's onCreate goes
        // on to call loadData.
        authorId = getIntent().getLongExtra("authorId", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void createPresenters() {
        authorDetailPresenter = new ArticleAuthorDetailPresenter(this);
        followPresenter = new AuthorFollowPresenter(this);
    }

    @Override
    protected void loadData() {
        // The result comes back through onGetAuthorInfo, onGetAuthorInfoFail or onError.
        authorDetailPresenter.getAuthorDetailInfo(authorId);
    }

    /**
     * Needs authorInfo and isTeacher, so it only works once onGetAuthorInfo has run. Pages come in
     * the order article, course, comment, matching indexes 0, 1 and 2 in the tab listener. A
     * non-teacher gets only the article page.
     */
    @Override
    protected List<TabPageItem> getFragmentPageList() {
        ArrayList<TabPageItem> tabPageItems = new ArrayList<>();
        AuthorArticleListFragment article = new AuthorArticleListFragment();
        // The article list is keyed by the author id, while the course and comment lists below use
        // teacherId.
        article.setAuthorId(authorInfo.id);
        TabPageItem articleItem = new TabPageItem(article, "文章");
        if (!isTeacher) {
            //存在作者，不存在老师，没有关联老师
            tabPageItems.add(articleItem);
        } else {
            tabPageItems.add(articleItem);

            AuthorGoodsListFragment courseList = new AuthorGoodsListFragment();
            courseList.setAuthorId(authorInfo.teacherId);
            TabPageItem course = new TabPageItem(courseList, "课程");
            tabPageItems.add(course);

            AuthorCommentListFragment authorCommentList = new AuthorCommentListFragment();
            authorCommentList.setAuthorId(authorInfo.teacherId);
            TabPageItem comment = new TabPageItem(authorCommentList, "评价");
            tabPageItems.add(comment);
        }

        return tabPageItems;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_discover_article_author_detail_header;
    }

    @Override
    protected void onPageAdapterReady() {
        //Tab切换打点，每个Tab只打一次
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        if (!isArticleTabReported) {
                            EventTracker.trackEventWithParam(ArticleAuthorDetailActivity.this, "UserHomepage_clickClassifyTab", "UserHomepage_clickClassifyTab", "文章");
                            isArticleTabReported = true;
                        }
                        break;
                    case 1:
                        if (!isCourseTabReported) {
                            EventTracker.trackEventWithParam(ArticleAuthorDetailActivity.this, "UserHomepage_clickClassifyTab", "UserHomepage_clickClassifyTab", "课程");
                            isCourseTabReported = true;
                        }
                        break;
                    case 2:
                        if (!isCommentTabReported) {
                            EventTracker.trackEventWithParam(ArticleAuthorDetailActivity.this, "UserHomepage_clickClassifyTab", "UserHomepage_clickClassifyTab", "评价");
                            isCommentTabReported = true;
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The article tab is reported here directly, guarded by the same flag as in the listener,
        // so opening the screen counts once as a view of the first tab.
        mViewPager.setCurrentItem(0);
        if (!isArticleTabReported) {
            EventTracker.trackEventWithParam(ArticleAuthorDetailActivity.this, "UserHomepage_clickClassifyTab", "UserHomepage_clickClassifyTab", "文章");
            isArticleTabReported = true;
        }
    }

    /**
     * isTeacher and isOwnHomepage are set first because the follow-button updates branch on
     * isOwnHomepage and the tab list branches on isTeacher. initPageAdapter comes last for the
     * same reason.
     */
    @Override
    public void onGetAuthorInfo(ArticleAuthor authorInfo) {
        this.authorInfo = authorInfo;
        isTeacher = authorInfo.isTeacherAccount();
        isOwnHomepage = authorInfo.isCurrentUserHomePage(UserUtils.getUserId());

        mLoadingDataStatusView.hide();
        updateFollowButton(authorInfo.isAttendAuthor());
        updateFollowState(authorInfo.isAttendAuthor());
        setTitleName(authorInfo.name);
        mTvHeaderAuthorName.setText(authorInfo.name);
        if (authorInfo.isV()) {
            //显示为官方认证，展示官方认证图标
            mViewIsV.setVisibility(View.VISIBLE);
            mTvTitleName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_discover_official, 0);
        } else {
            mViewIsV.setVisibility(View.GONE);
            mTvTitleName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Looks the avatar up again by the same id the bound field uses, then Glide loads into it;
        // a failed load shows the default avatar.
        mImgAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        Glide.with(this)
                .load(authorInfo.pic)
                .error(R.mipmap.ic_avatar_default)
                .into(mImgAvatar);

        mIconBack.setImageResource(R.mipmap.common_back_white);

        showFollowerCount(authorInfo.fansNum);
        SpannableString ssFollowing = formatCount(authorInfo.following, "关注");
        mTvFollowingCount.setText(ssFollowing);

        initPageAdapter();
    }

    private void showFollowerCount(long fansNum) {
        SpannableString ssFollowCount = formatCount(fansNum, "粉丝");
        mTvFollowerCount.setText(ssFollowCount);
    }

    /**
     * 当值不小于1000时，以“k”为单位显示（向下取整）
     */
    @NonNull
    private SpannableString formatCount(long count, String name) {
        String formatFollowCount;
        // Counts under 1000 are shown as they are. Larger ones are divided by 1000 with
        // RoundingMode.DOWN at the scale of a string such as "12345.0", which keeps one decimal:
        // 12345 becomes "12.3k" and 1000 becomes "1.0k". Any exception falls back to "0".
        if (count >= 1000) {
            try {
                double follow = (long) Math.floor((double) count);
                BigDecimal followeBigDecimal = new BigDecimal(Double.toString(follow));
                BigDecimal showNum = new BigDecimal("1000");
                double showFollowitemFollow = followeBigDecimal.divide(showNum, RoundingMode.DOWN).doubleValue();
                formatFollowCount = Double.toString(showFollowitemFollow) + "k";

            } catch (Exception e) {
                e.printStackTrace();
                formatFollowCount = String.valueOf(0);
            }

        } else {
            formatFollowCount = String.valueOf(count);
        }
        // The two spans below cover the last two characters, which is the whole of the
        // two-character name ("粉丝" or "关注"). They make the name 11dp and white while the number
        // keeps the view's own style.
        SpannableString ss = new SpannableString(formatFollowCount + " " + name);

        //设置字体大小，true表示单位为dip
        ss.setSpan(new AbsoluteSizeSpan(11, true), ss.length() - 2, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置字体前景色
        ss.setSpan(new ForegroundColorSpan(Color.WHITE), ss.length() - 2, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * A failed lookup shows the empty state with the server's message; onError below shows the
     * load-error state instead.
     */
    @Override
    public void onGetAuthorInfoFail(String message) {
        mLoadingDataStatusView.showEmpty(message);
    }

    @Override
    public void onError(Throwable e) {
        mLoadingDataStatusView.showLoadError();
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    /**
     * The UI is not changed here; the change is applied in onEvent when this event is received and
     * its id matches authorId.
     */
    @Override
    public void onFollowAuthorSuccess(long authorId) {
        EventBus.getDefault().post(NamedValue.of("discover_on_follow_author", authorInfo.id));
    }

    /**
     * A CodedException's message is shown as it is; any other failure gets a generic retry
     * message.
     */
    @Override
    public void onFollowAuthorFail(Throwable throwable) {
        if (throwable instanceof CodedException) {
            ToastUtils.show(this, throwable.getMessage());
        } else {
            ToastUtils.show(this, "关注失败，请重试");
        }
    }

    @Override
    public void onUnFollowAuthorSuccess(long authorId) {
        EventBus.getDefault().post(NamedValue.of("discover_on_unfollow_author", authorInfo.id));
    }

    @Override
    public void onUnFollowAuthorFail(Throwable throwable) {
        if (throwable instanceof CodedException) {
            ToastUtils.show(this, throwable.getMessage());
        } else {
            ToastUtils.show(this, "取消关注失败，请重试");
        }
    }

    /**
     * Used when the viewer owns this homepage: the follow button then opens the user-info screen
     * for editing.
     */
    private void updateStatusBarDark() {
        //编辑模式的主页
        UserInfoActivity.start(this);
    }

    /**
     * For a logged-in viewer, toggles follow based on the cached follow flag and tracks the tap
     * first. It does nothing before the author has loaded, and sends a logged-out viewer to phone
     * login instead.
     */
    private void updateStatusBarLight() {
        if (ServiceLocator.getAccountService().isLogin()) {
            if (authorInfo != null) {
                if (authorInfo.isAttendAuthor()) {
                    EventTracker.trackEvent(this, "UserHomepage_clickUnsubscribe");
                    followPresenter.unFollowAuthor(UserUtils.getToken(), authorInfo.id);
                } else {
                    EventTracker.trackEvent(this, "UserHomepage_clickSubscribe");
                    followPresenter.followAuthor(UserUtils.getToken(), authorInfo.id);
                }
            }
        } else {
            AppRouter.openPhoneLogin(this);
        }
    }

    /**
     * On the viewer's own homepage the title button is restyled as an edit-profile button and
     * isFollow is ignored; otherwise the base class renders the follow state.
     */
    @Override
    protected void updateFollowButton(boolean isFollow) {
        if (!isOwnHomepage) {
            //更新title 关注UI
            super.updateFollowButton(isFollow);
        } else {
            //编辑模式的主页
            mTvTitleFollow.setBackgroundResource(R.drawable.discover_textview_bg_unfollow);
            mTvTitleFollow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTvTitleFollow.setText("编辑资料");
            mTvTitleFollow.setTextColor(Color.parseColor("#6C97ED"));
        }

    }

    /**
     * Same split as updateFollowButton, applied to the follow button in the header.
     */
    private void updateFollowState(boolean isFollow) {
        if (!isOwnHomepage) {
            //更新头部中关注UI
            updateFollowView(mTextFollow, isFollow);
        } else {
            //编辑模式的主页
            mTextFollow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTextFollow.setTextColor(Color.parseColor("#6C97ED"));
            mTextFollow.setPadding(DensityUtils.dpToPx(5), DensityUtils.dpToPx(7), DensityUtils.dpToPx(5), DensityUtils.dpToPx(7));
            mTextFollow.setText("编辑资料");
        }
    }

    /**
     * Both states use the same blue background and white text; only the leading icon and the text
     * change.
     */
    @Override
    protected void updateFollowView(TextView followView, boolean isFollow) {
        followView.setBackgroundResource(R.drawable.common_button_bg_primary_blue);
        followView.setTextColor(Color.WHITE);
        if (isFollow) {
            //已关注
            followView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            followView.setText("已关注");
        } else {
            //未关注
            followView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.discover_icon_homepage_header_follow_white, 0, 0, 0);
            followView.setText("关注");
        }
    }

    /**
     * The value is cast to Long and unboxed for the comparison, so events about other authors are
     * ignored.
     */
    @Override
    public void onEvent(NamedValue namedValue) {
        if ("discover_on_follow_author".equals(namedValue.getName())) {
            Long followAuthorId = (Long) namedValue.getValue();
            //关注作者成功
            if (followAuthorId == authorId) {
                applyFollow();
            }
        } else if ("discover_on_unfollow_author".equals(namedValue.getName())) {
            Long unFollowAuthorId = (Long) namedValue.getValue();
            //取消关注作者成功
            if (unFollowAuthorId == authorId) {
                applyUnfollow();
            }
        } else if ("account_login_success".equals(namedValue.getName())) {
            if (authorInfo != null) {
                //切换账号，处理headerview作者和用户是同一个时需要变化的View
                isOwnHomepage = authorInfo.isCurrentUserHomePage(UserUtils.getUserId());
                updateFollowState(authorInfo.isAttendAuthor());
                updateFollowButton(authorInfo.isAttendAuthor());
            }
        }

    }

    /**
     * Updates the cached author locally instead of reloading it: a fansNum of 999 becomes 1000,
     * and the header then shows "1.0k". The buttons are updated even when authorInfo is null.
     */
    private void applyFollow() {
        if (authorInfo != null) {
            authorInfo.isAttend = 1;
            authorInfo.fansNum = authorInfo.fansNum + 1;
        }
        updateFollowButton(true);
        updateFollowState(true);
        if (authorInfo != null) {
            showFollowerCount(authorInfo.fansNum);
        }
    }

    /**
     * Mirror of applyFollow: clears the cached flag and lowers fansNum by one.
     */
    private void applyUnfollow() {
        if (authorInfo != null) {
            authorInfo.isAttend = 0;
            authorInfo.fansNum = authorInfo.fansNum - 1;
        }
        updateFollowButton(false);
        updateFollowState(false);
        if (authorInfo != null) {
            showFollowerCount(authorInfo.fansNum);
        }
    }

    /**
     * Both follow buttons share one handler that branches on isOwnHomepage. The count views open
     * the following and fans lists, passing 0 as the id if the author has not loaded yet.
     */
    @OnClick({R.id.text_follow, R.id.tv_title_follow, R.id.tv_following_count, R.id.tv_follower_count})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.text_follow || id == R.id.tv_title_follow) {
            if (isOwnHomepage) {
                updateStatusBarDark();
            } else {
                updateStatusBarLight();
            }
        } else if (id == R.id.tv_following_count) {
            DiscoverAttentionActivity.start(this, authorInfo != null ? authorInfo.id : 0);
        } else if (id == R.id.tv_follower_count) {
            DiscoverFansActivity.start(this, authorInfo != null ? authorInfo.id : 0);
        }
    }
}
