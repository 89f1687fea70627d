/*
 * Fills each @BindView field of XinrengiftShareConentView with its view from the inflated layout,
 * and clears those fields on unbind. ButterKnife.bind(this), called in the view's constructor,
 * finds this class by the target's class name plus "_ViewBinding" and passes the view as both
 * target and source. Every lookup uses Utils.findRequiredViewAsType, which throws if an id is
 * missing or its view has the wrong type. So each id here must exist in dialog_xinrengift_share
 * with the declared type, and changing a field's type or removing a view means changing both
 * classes together. The binding can be cleared once; a second unbind throws.
 */
package com.zaltenex.newclass.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.CircleImageView;
import com.lorlanex.android.platform.widgets.PriceView;

public class XinrengiftShareConentView_ViewBinding implements Unbinder {

  /**
   * Kept only until unbind; a null value afterwards marks the binding as already cleared.
   */
  private XinrengiftShareConentView target;

  /**
   * The quoted field description passed with each lookup is used only in the error message when
   * that lookup fails.
   */
  @UiThread
  public XinrengiftShareConentView_ViewBinding(XinrengiftShareConentView target, View source) {
    this.target = target;

    // Views of the standard layout, which setStandardPoster fills and prepareForShare restyles.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", CircleImageView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mConstraintLayoutExamid = Utils.findRequiredViewAsType(source, R.id.constraint_layout_examid, "field 'mConstraintLayoutExamid'", ConstraintLayout.class);
    target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'mTvCourseName'", TextView.class);
    target.mIvIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_icon1, "field 'mIvIcon1'", ImageView.class);
    target.mIvIcon2 = Utils.findRequiredViewAsType(source, R.id.iv_icon2, "field 'mIvIcon2'", ImageView.class);
    target.mTvInstro = Utils.findRequiredViewAsType(source, R.id.tv_instro, "field 'mTvInstro'", TextView.class);
    target.mLlAdvantage = Utils.findRequiredViewAsType(source, R.id.ll_advantage, "field 'mLlAdvantage'", LinearLayout.class);
    target.mConstraintLayoutTop = Utils.findRequiredViewAsType(source, R.id.constraint_layout_top, "field 'mConstraintLayoutTop'", ConstraintLayout.class);
    target.mTvOrginalPriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_orginal_price_label, "field 'mTvOrginalPriceLabel'", TextView.class);
    target.mPriceViewTopDelete = Utils.findRequiredViewAsType(source, R.id.price_view_top_delete, "field 'mPriceViewTopDelete'", PriceView.class);
    target.mTvBottomText = Utils.findRequiredViewAsType(source, R.id.tv_bottom_text, "field 'mTvBottomText'", TextView.class);
    target.mIvCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'mIvCode'", CircleImageView.class);
    target.mConstraintLayoutBottom = Utils.findRequiredViewAsType(source, R.id.constraint_layout_bottom, "field 'mConstraintLayoutBottom'", ConstraintLayout.class);

    // Views of the custom layout, including tv_second_category_name, which setStandardPoster
    // nonetheless writes to.
    target.mIvAvatarCustom = Utils.findRequiredViewAsType(source, R.id.iv_avatar_custom, "field 'mIvAvatarCustom'", CircleImageView.class);
    target.mTvUsernameCustom = Utils.findRequiredViewAsType(source, R.id.tv_username_custom, "field 'mTvUsernameCustom'", TextView.class);
    target.mTvOrginalPriceLabelCustom = Utils.findRequiredViewAsType(source, R.id.tv_orginal_price_label_custom, "field 'mTvOrginalPriceLabelCustom'", TextView.class);
    target.mPriceViewTopDeleteCustom = Utils.findRequiredViewAsType(source, R.id.price_view_top_delete_custom, "field 'mPriceViewTopDeleteCustom'", PriceView.class);
    target.mTvBottomTextCustom = Utils.findRequiredViewAsType(source, R.id.tv_bottom_text_custom, "field 'mTvBottomTextCustom'", TextView.class);
    target.mTvSecondCatoryName = Utils.findRequiredViewAsType(source, R.id.tv_second_category_name, "field 'mTvSecondCatoryName'", TextView.class);
    target.mIvCodeCustom = Utils.findRequiredViewAsType(source, R.id.iv_code_custom, "field 'mIvCodeCustom'", CircleImageView.class);
    target.mConstraintLayoutBottomCustom = Utils.findRequiredViewAsType(source, R.id.constraint_layout_bottom_custom, "field 'mConstraintLayoutBottomCustom'", ConstraintLayout.class);

    // The two containers whose visibility setShareData switches, and the background image that the
    // custom poster sizes to the screen.
    target.mLayoutCustom = Utils.findRequiredViewAsType(source, R.id.layout_custom, "field 'mLayoutCustom'", ConstraintLayout.class);
    target.mLayoutStandard = Utils.findRequiredViewAsType(source, R.id.layout_standard, "field 'mLayoutStandard'", ConstraintLayout.class);
    target.mIvBgCustom = Utils.findRequiredViewAsType(source, R.id.iv_bg_custom, "field 'mIvBgCustom'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XinrengiftShareConentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // this.target is cleared before the fields are cleared, so a repeated call fails at the check
    // above instead of running twice.
    this.target = null;

    // Only drops the references held in the fields; the views themselves are not detached or
    // changed.
    target.mIvAvatar = null;
    target.mTvUsername = null;
    target.mConstraintLayoutExamid = null;
    target.mTvCourseName = null;
    target.mIvIcon1 = null;
    target.mIvIcon2 = null;
    target.mTvInstro = null;
    target.mLlAdvantage = null;
    target.mConstraintLayoutTop = null;
    target.mTvOrginalPriceLabel = null;
    target.mPriceViewTopDelete = null;
    target.mTvBottomText = null;
    target.mIvCode = null;
    target.mConstraintLayoutBottom = null;

    target.mIvAvatarCustom = null;
    target.mTvUsernameCustom = null;
    target.mTvOrginalPriceLabelCustom = null;
    target.mPriceViewTopDeleteCustom = null;
    target.mTvBottomTextCustom = null;
    target.mTvSecondCatoryName = null;
    target.mIvCodeCustom = null;
    target.mConstraintLayoutBottomCustom = null;

    target.mLayoutCustom = null;
    target.mLayoutStandard = null;
    target.mIvBgCustom = null;
  }
}
