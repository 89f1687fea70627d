package com.zaltenex.newclass.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

/**
 * Connects XinRenGiftTipsDialog to its title, tips and confirm button views found by id under
 * source, and sends button clicks to the dialog's no-argument onClick; unbind undoes this.
 */
public class XinRenGiftTipsDialog_ViewBinding implements Unbinder {
  private XinRenGiftTipsDialog target;

  private View sureView;

  @UiThread
  public XinRenGiftTipsDialog_ViewBinding(final XinRenGiftTipsDialog target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    // Each required lookup throws with the quoted description if the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'mBtnSure' and method 'onClick'");
    target.mBtnSure = Utils.castView(view, R.id.btn_sure, "field 'mBtnSure'", Button.class);
    sureView = view;
    // The debouncing listener drops taps that arrive before it re-enables itself on the main
    // thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    XinRenGiftTipsDialog target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvTips = null;
    target.mBtnSure = null;

    sureView.setOnClickListener(null);
    sureView = null;
  }
}
