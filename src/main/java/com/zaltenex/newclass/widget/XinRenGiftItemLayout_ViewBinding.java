package com.zaltenex.newclass.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

/**
 * Assigns the icon and gift-name views found under source to an XinRenGiftItemLayout's fields, and
 * clears them again in unbind.
 */
public class XinRenGiftItemLayout_ViewBinding implements Unbinder {
  private XinRenGiftItemLayout target;

  @UiThread
  public XinRenGiftItemLayout_ViewBinding(XinRenGiftItemLayout target, View source) {
    this.target = target;

    // Both views are required; a missing id throws with the quoted field description.
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvGiftName = Utils.findRequiredViewAsType(source, R.id.tv_gift_name, "field 'mTvGiftName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XinRenGiftItemLayout target = this.target;
    // Calling unbind twice throws, because the target reference is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTvGiftName = null;
  }
}
