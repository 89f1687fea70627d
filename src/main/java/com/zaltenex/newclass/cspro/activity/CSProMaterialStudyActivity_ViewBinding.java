/*
 * Wires CSProMaterialStudyActivity's annotated fields to the matching views inside a source view.
 * It also routes clicks on the three bottom-bar TextViews to onViewClicked through debouncing
 * listeners. unbind clears every field and removes those listeners. A second call to unbind
 * throws, because the target is cleared on the first.
 */
package com.zaltenex.newclass.cspro.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;

public class CSProMaterialStudyActivity_ViewBinding implements Unbinder {
  private CSProMaterialStudyActivity target;

  private View tvDayiView;

  private View tvHomeworkView;

  private View tvNextTaskView;

  /**
   * If any required view is missing or has the wrong type, findRequiredView and castView throw an
   * error using the description string, which names the field and method.
   */
  @UiThread
  public CSProMaterialStudyActivity_ViewBinding(final CSProMaterialStudyActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.tv_dayi, "field 'mTvDayi' and method 'onViewClicked'");
    target.mTvDayi = Utils.castView(view, R.id.tv_dayi, "field 'mTvDayi'", TextView.class);
    // The clickable view is kept here so unbind can still remove its listener after the target's
    // field has been set to null.
    tvDayiView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before passing the view on to
    // onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlDayi = Utils.findRequiredViewAsType(source, R.id.rl_dayi, "field 'mRlDayi'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_homework, "field 'mTvHomework' and method 'onViewClicked'");
    target.mTvHomework = Utils.castView(view, R.id.tv_homework, "field 'mTvHomework'", TextView.class);
    tvHomeworkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlHomework = Utils.findRequiredViewAsType(source, R.id.rl_homework, "field 'mRlHomework'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_next_task, "field 'mTvNextTask' and method 'onViewClicked'");
    target.mTvNextTask = Utils.castView(view, R.id.tv_next_task, "field 'mTvNextTask'", TextView.class);
    tvNextTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlNextTask = Utils.findRequiredViewAsType(source, R.id.rl_next_task, "field 'mRlNextTask'", RelativeLayout.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomBar'", LinearLayout.class);
    target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mLoadingStatusView = Utils.findRequiredViewAsType(source, R.id.loading_status_view, "field 'mLoadingStatusView'", LoadingDataStatusView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CSProMaterialStudyActivity target = this.target;
    // A null target means the bindings are already cleared, so a repeated unbind fails loudly
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTvDayi = null;
    target.mRlDayi = null;
    target.mTvHomework = null;
    target.mRlHomework = null;
    target.mTvNextTask = null;
    target.mRlNextTask = null;
    target.mBottomBar = null;
    target.mFlContainer = null;
    target.mWebView = null;
    target.mLoadingStatusView = null;

    // Listeners are removed through the saved view references, since the target fields were
    // already set to null above.
    tvDayiView.setOnClickListener(null);
    tvDayiView = null;
    tvHomeworkView.setOnClickListener(null);
    tvHomeworkView = null;
    tvNextTaskView.setOnClickListener(null);
    tvNextTaskView = null;
  }
}
