/*
 * Wires the author page's views and clicks onto an ArticleAuthorDetailActivity. The constructor
 * lets the base binding handle the inherited views first, then finds each header view by id, casts
 * it into the activity's field, and routes the follow button, both count views and the title
 * follow button to onViewClicked. unbind reverses this, then lets the base class clear its own
 * part; it may run only once.
 */
package com.zaltenex.newclass.discover;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.CircleImageView;

public class ArticleAuthorDetailActivity_ViewBinding extends BaseDiscoverHomepageActivity_ViewBinding {
  private ArticleAuthorDetailActivity target;

  /**
   * The clicked views are kept here so unbind can remove their listeners after the activity's
   * fields have been nulled.
   */
  private View viewTextFollow;

  private View viewFollowerCount;

  private View viewFollowingCount;

  private View viewTitleFollow;

  @UiThread
  public ArticleAuthorDetailActivity_ViewBinding(ArticleAuthorDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mToolbarHeaderLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_header_layout, "field 'mToolbarHeaderLayout'", LinearLayout.class);
    target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'mImgAvatar'", CircleImageView.class);
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    target.mTvHeaderAuthorName = Utils.findRequiredViewAsType(source, R.id.text_author_name, "field 'mTvHeaderAuthorName'", TextView.class);
    target.mViewIsV = Utils.findRequiredViewAsType(source, R.id.view_is_v, "field 'mViewIsV'", ImageView.class);
    // A missing required view throws with this description, which names both the field and the
    // handler that needed it.
    view = Utils.findRequiredView(source, R.id.text_follow, "field 'mTextFollow' and method 'onViewClicked'");
    target.mTextFollow = Utils.castView(view, R.id.text_follow, "field 'mTextFollow'", TextView.class);
    viewTextFollow = view;
    // DebouncingOnClickListener drops a second tap that arrives before the first has been handled,
    // so a quick double tap does not fire a follow request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_following_count, "field 'mTvFollowingCount' and method 'onViewClicked'");
    target.mTvFollowingCount = Utils.castView(view, R.id.tv_following_count, "field 'mTvFollowingCount'", TextView.class);
    viewFollowingCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_follower_count, "field 'mTvFollowerCount' and method 'onViewClicked'");
    target.mTvFollowerCount = Utils.castView(view, R.id.tv_follower_count, "field 'mTvFollowerCount'", TextView.class);
    viewFollowerCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only the listener is bound for the title follow button; this class declares no field for it.
    view = Utils.findRequiredView(source, R.id.tv_title_follow, "method 'onViewClicked'");
    viewTitleFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ArticleAuthorDetailActivity target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarHeaderLayout = null;
    target.mImgAvatar = null;
    target.mIvSex = null;
    target.mTvHeaderAuthorName = null;
    target.mViewIsV = null;
    target.mTextFollow = null;
    target.mTvFollowingCount = null;
    target.mTvFollowerCount = null;

    viewTextFollow.setOnClickListener(null);
    viewTextFollow = null;
    viewFollowingCount.setOnClickListener(null);
    viewFollowingCount = null;
    viewFollowerCount.setOnClickListener(null);
    viewFollowerCount = null;
    viewTitleFollow.setOnClickListener(null);
    viewTitleFollow = null;

    super.unbind();
  }
}
