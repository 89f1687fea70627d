/*
 * Connects TopicDetailActivity's header fields to views found by id in the source view. Clicks on
 * the topic follow, title follow and publish views are sent to target.onViewClicked. The base
 * binding runs first. unbind clears these fields and listeners and then calls the base unbind.
 */
package com.zaltenex.newclass.discover;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

public class TopicDetailActivity_ViewBinding extends BaseDiscoverHomepageActivity_ViewBinding {
  /**
   * Set to null by unbind, so a second unbind throws.
   */
  private TopicDetailActivity target;

  private View viewTopicFollow;

  private View viewTitleFollow;

  private View viewDiscoverPublish;

  @UiThread
  public TopicDetailActivity_ViewBinding(final TopicDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView and its variants throw an exception naming the field or method when the id
    // is missing, rather than returning null.
    target.mTvTopicName = Utils.findRequiredViewAsType(source, R.id.tv_topic_name, "field 'mTvTopicName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_topic_follow, "field 'mTvTopicFollow' and method 'onViewClicked'");
    target.mTvTopicFollow = Utils.castView(view, R.id.tv_topic_follow, "field 'mTvTopicFollow'", TextView.class);
    viewTopicFollow = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvReadCount = Utils.findRequiredViewAsType(source, R.id.tv_read_count, "field 'mTvReadCount'", TextView.class);
    target.mTvDiscussCount = Utils.findRequiredViewAsType(source, R.id.tv_discuss_count, "field 'mTvDiscussCount'", TextView.class);
    target.mTvTopicIntro = Utils.findRequiredViewAsType(source, R.id.tv_topic_intro, "field 'mTvTopicIntro'", TextView.class);
    // The title follow view only gets a click listener here; no field is set for it.
    view = Utils.findRequiredView(source, R.id.tv_title_follow, "method 'onViewClicked'");
    viewTitleFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_discover_publish, "method 'onViewClicked'");
    viewDiscoverPublish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TopicDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind hits the exception above.
    this.target = null;

    target.mTvTopicName = null;
    target.mTvTopicFollow = null;
    target.mTvReadCount = null;
    target.mTvDiscussCount = null;
    target.mTvTopicIntro = null;

    // Removing the listeners stops the views from calling back into the activity.
    viewTopicFollow.setOnClickListener(null);
    viewTopicFollow = null;
    viewTitleFollow.setOnClickListener(null);
    viewTitleFollow = null;
    viewDiscoverPublish.setOnClickListener(null);
    viewDiscoverPublish = null;

    super.unbind();
  }
}
