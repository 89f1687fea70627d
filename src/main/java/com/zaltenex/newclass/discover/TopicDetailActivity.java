/*
 * Shows one topic's page. The topic id comes from the launch intent, loadData asks the presenter
 * for the topic info, and onGetTopicInfoSuccess fills the header, sets the follow buttons and then
 * builds the tabs. The two tabs are DiscoverTopicListFragment instances for the same topic, one of
 * type 3 and one of type 4. Follow taps go through the presenter, and its success callbacks update
 * the held topic and both follow buttons.
 */
package com.zaltenex.newclass.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrono.data.server.discover.entity.DiscoverTopic;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.TabPageItem;
import com.zaltenex.newclass.discover.author.DiscoverTopicListFragment;
import com.zaltenex.newclass.discover.presenter.ITopicHomePagePresenter;
import com.zaltenex.newclass.discover.presenter.TopicHomePagePresenterImpl;
import com.zaltenex.newclass.discover.presenter.ui.ITopicHomePageUI;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.service.AppRouter;
import com.lorlanex.android.service.ServiceLocator;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.yy.android.educommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情
 */
@RouterUri(path = "/topicDetail")
public class TopicDetailActivity extends BaseDiscoverHomepageActivity implements ITopicHomePageUI {

    @BindView(R.id.tv_topic_name)
    TextView mTvTopicName;
    @BindView(R.id.tv_topic_follow)
    TextView mTvTopicFollow;
    @BindView(R.id.tv_read_count)
    TextView mTvReadCount;
    @BindView(R.id.tv_discuss_count)
    TextView mTvDiscussCount;
    @BindView(R.id.tv_topic_intro)
    TextView mTvTopicIntro;

    /**
     * 0 when the launch intent carried no id.
     */
    private long topicId;
    /**
     * Null until topic info arrives. Follow taps and the follow callbacks do nothing while it is
     * null.
     */
    private DiscoverTopic topic;
    ITopicHomePagePresenter presenter;
    /**
     * Holds the first intent exam id from preferences and is passed to each tab fragment as its
     * exam ids.
     */
    String userToken;

    public static void start(Context context, long topicId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("intent_topic_id", topicId);
        // Starting an activity from a non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // topicId is set before super.onCreate, but userToken is set only after it. Code the base
        // class runs inside onCreate therefore sees the id but a null userToken.
        topicId = getIntent().getLongExtra("intent_topic_id", 0L);
        super.onCreate(savedInstanceState);
        userToken = CommonPreferences.getInstance().getFirstIntentExamId();
    }

    @Override
    protected void createPresenters() {
        presenter = new TopicHomePagePresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_discover_topic_home_page_header;
    }

    @Override
    protected void loadData() {
        presenter.getTopicDetailInfo(topicId);
    }

    @Override
    protected List<TabPageItem> getFragmentPageList() {
        // The two tabs differ only in the child type: 3 for the tab titled 热门 and 4 for 最新. Both
        // get the topic id and the same exam ids.
        ArrayList<TabPageItem> pageData = new ArrayList<>();
        DiscoverTopicListFragment hotFragment = new DiscoverTopicListFragment();
        hotFragment.setExamIds(userToken);
        Bundle hotFragmentBundle = new Bundle();
        hotFragmentBundle.putInt("intent_child_fragment_type", 3);
        hotFragmentBundle.putLong("intent_topic_id", topicId);
        hotFragment.setArguments(hotFragmentBundle);

        pageData.add(new TabPageItem(hotFragment, "热门"));

        DiscoverTopicListFragment latestFragment = new DiscoverTopicListFragment();
        latestFragment.setExamIds(userToken);
        Bundle latestFragmentBundle = new Bundle();
        latestFragmentBundle.putInt("intent_child_fragment_type", 4);
        latestFragmentBundle.putLong("intent_topic_id", topicId);
        latestFragment.setArguments(latestFragmentBundle);

        pageData.add(new TabPageItem(latestFragment, "最新"));

        return pageData;
    }

    @Override
    protected int getHeaderBackgroundColor() {
        return getResources().getColor(R.color.discover_topic_homepage_header_bg_color);
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void onFollowTopicSuccess(long topicId) {
        // Marks the held topic as followed and switches both follow buttons to the followed look.
        updateStatusBarDark();
    }

    @Override
    public void onFollowTopicFail(Throwable error) {
        // A CodedException shows its own message; any other error shows a fixed retry message.
        if (error instanceof CodedException) {
            ToastUtils.show(TopicDetailActivity.this, error.getMessage());
        } else {
            ToastUtils.show(TopicDetailActivity.this, "关注失败，请重试");
        }
    }

    @Override
    public void onUnFollowTopicSuccess(long topicId) {
        updateStatusBarLight();
    }

    @Override
    public void onUnFollowTopicFail(Throwable error) {
        if (error instanceof CodedException) {
            ToastUtils.show(TopicDetailActivity.this, error.getMessage());
        } else {
            ToastUtils.show(TopicDetailActivity.this, "取消关注失败，请重试");
        }
    }

    private void updateStatusBarDark() {
        // Sets the attend flag and redraws the title and header follow buttons. Nothing happens
        // before topic info has loaded.
        if (topic != null) {
            topic.setAttendTopic(true);
            updateTitleFollow(topic.isTopicEffective(), true);
            updateTopicFollow(topic.isTopicEffective(), true);
        }
    }

    private void updateStatusBarLight() {
        if (topic != null) {
            topic.setAttendTopic(false);
            updateTitleFollow(topic.isTopicEffective(), false);
            updateTopicFollow(topic.isTopicEffective(), false);
        }
    }

    @OnClick({R.id.iv_discover_publish, R.id.tv_title_follow, R.id.tv_topic_follow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_title_follow:
            case R.id.tv_topic_follow:
                // Taps on either follow button are dropped when ClickUtils.isValidClick rejects
                // them.
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                toggleTopicFollow();
                break;
            case R.id.iv_discover_publish:
                // An empty topic name is passed when topic info has not loaded.
                AppRouter.openPublishArticle(this, topicId, topic != null ? topic.getTopicName() : "", false);
                break;
        }
    }

    private void toggleTopicFollow() {
        // Logged-out users go to phone login and no request is sent. With a loaded topic,
        // isAttention chooses between unfollow and follow.
        if (!ServiceLocator.getAccountService().isLogin()) {
            AppRouter.openPhoneLogin(this);
            return;
        }
        if (topic != null) {
            if (topic.isAttention()) {
                //取消关注
                presenter.unAttentionTopic(UserUtils.getHqToken(), topic.getId());
            } else {
                //关注话题
                presenter.attentionTopic(UserUtils.getHqToken(), topic.getId());
            }
        }
    }

    @Override
    public void onGetTopicInfoSuccess(DiscoverTopic topic) {
        // The topic is stored even when null, and the loading view is hidden in both cases. A null
        // topic leaves the header unfilled and no tabs built.
        this.topic = topic;
        mLoadingDataStatusView.hide();
        if (topic == null) {
            return;
        }
        mIconBack.setImageResource(R.mipmap.common_back_white);
        // Publishing is offered only for an effective topic.
        if (this.topic.isTopicEffective()) {
            publishIcon.setVisibility(View.VISIBLE);
        } else {
            publishIcon.setVisibility(View.GONE);
        }
        updateTitleFollow(topic.isTopicEffective(), topic.isAttention());
        updateTopicFollow(topic.isTopicEffective(), topic.isAttention());

        setTitleName(topic.getTopicName());
        mTvTopicName.setIncludeFontPadding(false);
        mTvTopicName.setText(topic.getTopicName());


        // When the name takes two lines, its top margin is set to 46 dp.
        if (mTvTopicName.getLineCount() == 2) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTvTopicName.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.topMargin = DensityUtils.dpToPx(46.0F);
        }

        mTvReadCount.setText(topic.getViewNum());
        mTvDiscussCount.setText(topic.getTalkNum());
        mTvTopicIntro.setText(topic.getInstruction());

        mTvTitleName.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.discover_ic_topic, 0, 0, 0);

        // Tabs are built only here, after topic info succeeds, so a failed load shows no tabs.
        initPageAdapter();
    }

    private void updateTitleFollow(boolean topicEffective, boolean isFollowed) {
        // Hidden only when the topic is both not effective and not followed. Example: effective
        // false and followed true still shows the button in its followed state, which leaves a way
        // to unfollow.
        if (!topicEffective && !isFollowed) {
            mTvTitleFollow.setVisibility(View.GONE);
        } else {
            mTvTitleFollow.setVisibility(View.VISIBLE);
            updateFollowButton(isFollowed);
        }
    }

    protected void updateTopicFollow(boolean topicEffective, boolean isFollowed) {
        if (!topicEffective && !isFollowed) {
            // INVISIBLE rather than GONE keeps the header button's space in the layout.
            mTvTopicFollow.setVisibility(View.INVISIBLE);
        } else {
            mTvTopicFollow.setVisibility(View.VISIBLE);
            updateFollowView(mTvTopicFollow, isFollowed);
        }
    }


    @Override
    public void onGetTopicInfoError(Throwable e) {
        // Shows the status view's load-error display; the tabs stay unbuilt.
        mLoadingDataStatusView.showLoadError();
    }
}
