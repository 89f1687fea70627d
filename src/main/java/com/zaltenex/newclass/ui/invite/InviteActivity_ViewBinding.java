/*
 * Binds InviteActivity's annotated view fields and routes clicks on the guide text and the invite
 * button to onViewClicked. The constructor looks up each view and fails if a required one is
 * missing. It keeps the two clickable views so that unbind can detach their listeners and clear
 * every bound field.
 */
package com.zaltenex.newclass.ui.invite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;

public class InviteActivity_ViewBinding implements Unbinder {
  private InviteActivity target;

  private View inviteGuideView;

  private View inviteButtonView;

  @UiThread
  public InviteActivity_ViewBinding(final InviteActivity target, View source) {
    this.target = target;

    View view;
    target.mCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'mCoupon'", TextView.class);
    target.mInvitePoints = Utils.findRequiredViewAsType(source, R.id.tv_invite_points, "field 'mInvitePoints'", TextView.class);
    target.mInviteCoupon = Utils.findRequiredViewAsType(source, R.id.tv_invite_coupon, "field 'mInviteCoupon'", TextView.class);
    target.mMiniProgramTips = Utils.findRequiredViewAsType(source, R.id.tv_mini_program_tips, "field 'mMiniProgramTips'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatar'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mName'", TextView.class);
    target.mMiniProgramCode = Utils.findRequiredViewAsType(source, R.id.iv_mini_program_code, "field 'mMiniProgramCode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_invite_guide, "method 'onViewClicked'");
    inviteGuideView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // one burst of taps cannot open two dialogs or popups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_invite, "method 'onViewClicked'");
    inviteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteActivity target = this.target;
    // Because target is nulled by the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoupon = null;
    target.mInvitePoints = null;
    target.mInviteCoupon = null;
    target.mMiniProgramTips = null;
    target.mAvatar = null;
    target.mName = null;
    target.mMiniProgramCode = null;

    // Listeners are removed so the views no longer reach the unbound activity.
    inviteGuideView.setOnClickListener(null);
    inviteGuideView = null;
    inviteButtonView.setOnClickListener(null);
    inviteButtonView = null;
  }
}
