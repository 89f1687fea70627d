package com.zaltenex.newclass.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

/**
 * Connects XinRenGiftDialog to its views: the constructor finds each view by id under source,
 * assigns it to the dialog's fields and routes clicks on the close icon and get button to
 * onViewClicked; unbind later reverses all of it.
 */
public class XinRenGiftDialog_ViewBinding implements Unbinder {
  private XinRenGiftDialog target;

  /**
   * Clickable views are also kept here so unbind can remove their listeners after the dialog's
   * fields are cleared.
   */
  private View closeView;

  private View getView;

  @UiThread
  public XinRenGiftDialog_ViewBinding(final XinRenGiftDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing under source, using the quoted field and
    // method text in its message.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    closeView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlGiftContainer = Utils.findRequiredViewAsType(source, R.id.ll_gift_container, "field 'mLlGiftContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_get, "field 'mTvGet' and method 'onViewClicked'");
    target.mTvGet = Utils.castView(view, R.id.tv_get, "field 'mTvGet'", TextView.class);
    getView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mConstraintLayoutGift = Utils.findRequiredViewAsType(source, R.id.constraint_layout_gift, "field 'mConstraintLayoutGift'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XinRenGiftDialog target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvClose = null;
    target.mLlGiftContainer = null;
    target.mTvGet = null;
    target.mConstraintLayoutGift = null;

    closeView.setOnClickListener(null);
    closeView = null;
    getView.setOnClickListener(null);
    getView = null;
  }
}
