/*
 * Wires a PersonFragment to its inflated layout. The constructor looks up views in source, stores
 * the bound ones in the fragment's fields, and gives each clickable view a debouncing listener
 * that forwards to target.onViewClick. Every clickable view is also kept in a field of this
 * binding, so unbind can remove its listener later. Required lookups fail when an id is absent or
 * has the wrong type, so the layout must contain every one of them. unbind clears the fragment's
 * fields and the listeners, and a second call throws IllegalStateException.
 */
package com.zaltenex.newclass.ui.home.person;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.studycenter.homework.widget.CustomScrollView;
import com.lorlanex.android.platform.widgets.CircleImageView;

public class PersonFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to detect a repeated call.
     */
    private PersonFragment target;

    /**
     * These fields hold every view that gets a click listener, so unbind can detach them. Some are
     * the same objects stored in the fragment's fields; the rest, from the settings icon onward,
     * are held only here.
     */
    private View avatarView;
    private View usernameView;
    private View topBarUsernameView;
    private View pointsView;
    private View pointTipsView;
    private View loginView;
    private View topMsgCenterView;
    private View topSettingView;
    private View allCouponView;
    private View settingView;
    private View messageCenterView;
    private View orderAllView;
    private View orderPayView;
    private View orderUnPayView;
    private View personInfoView;
    private View agreementView;
    private View addressView;
    private View materialDownloadView;
    private View feedBackView;
    private View logisticsInformationView;

    /**
     * Looks up views and sets listeners, so it belongs on the main thread after source has been
     * inflated.
     */
    @UiThread
    public PersonFragment_ViewBinding(final PersonFragment target, View source) {
        this.target = target;

        // These three are display-only: they are found and cast in one step, with no listener
        // attached.
        target.mMessageCount = Utils.findRequiredViewAsType(source, R.id.tv_message_count, "field 'mMessageCount'", TextView.class);
        target.mTopBarMessageCount = Utils.findRequiredViewAsType(source, R.id.tv_topbar_message_count, "field 'mTopBarMessageCount'", TextView.class);
        target.mOrderUnPayCount = Utils.findRequiredViewAsType(source, R.id.tv_unpay_count, "field 'mOrderUnPayCount'", TextView.class);

        // The description string names both the field and the method, and it becomes part of the
        // error message if the id is missing.
        View view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mAvatar' and method 'onViewClick'");
        // castView checks that the found view is a CircleImageView before assigning it. A type
        // mismatch in the layout therefore fails here at bind time rather than later in the
        // fragment.
        target.mAvatar = Utils.castView(view, R.id.iv_avatar, "field 'mAvatar'", CircleImageView.class);
        // The same object is kept so unbind can remove the listener set below.
        avatarView = view;
        // DebouncingOnClickListener ignores clicks that come too soon after the previous one, so a
        // rapid double tap gives a single onViewClick. All listeners call the same method, and the
        // fragment tells the sources apart through v.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });


        // The nickname text is clickable and shares the common handler.
        view = Utils.findRequiredView(source, R.id.tv_username, "field 'tvMineNickname' and method 'onViewClick'");
        target.tvMineNickname = Utils.castView(view, R.id.tv_username, "field 'tvMineNickname'", TextView.class);
        usernameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        // The top bar gets no listener, so unbind only nulls the fragment field for it.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", HQConstraintLayout.class);

        // The top-bar username repeats the find, cast, store and listen steps used for the avatar.
        view = Utils.findRequiredView(source, R.id.tv_topbar_username, "field 'mTopBarUsername' and method 'onViewClick'");
        target.mTopBarUsername = Utils.castView(view, R.id.tv_topbar_username, "field 'mTopBarUsername'", TextView.class);
        topBarUsernameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        // The points view is both displayed through the fragment field and clickable.
        view = Utils.findRequiredView(source, R.id.tv_points, "field 'mPoints' and method 'onViewClick'");
        target.mPoints = Utils.castView(view, R.id.tv_points, "field 'mPoints'", TextView.class);
        pointsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        // The scroll view is bound by type only and has no click handling here.
        target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mNestedScrollView'", CustomScrollView.class);

        view = Utils.findRequiredView(source, R.id.tv_point_tips, "field 'mTvPointTips' and method 'onViewClick'");
        target.mTvPointTips = Utils.castView(view, R.id.tv_point_tips, "field 'mTvPointTips'", TextView.class);
        pointTipsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        // The login view follows the same pattern: a fragment field plus a listener reference kept
        // for unbind.
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'onViewClick'");
        target.mTvLogin = Utils.castView(view, R.id.tv_login, "field 'mTvLogin'", TextView.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        // The two top-bar icons are cast to ImageView, so the layout must use an ImageView or a
        // subclass for them.
        view = Utils.findRequiredView(source, R.id.iv_topbar_msgcenter, "field 'mIvTopMsgcenter' and method 'onViewClick'");
        target.mIvTopMsgcenter = Utils.castView(view, R.id.iv_topbar_msgcenter, "field 'mIvTopMsgcenter'", ImageView.class);
        topMsgCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_topbar_setting, "field 'mIvTopSetting' and method 'onViewClick'");
        target.mIvTopSetting = Utils.castView(view, R.id.iv_topbar_setting, "field 'mIvTopSetting'", ImageView.class);
        topSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        // castView requires this element to be a TextView.
        view = Utils.findRequiredView(source, R.id.item_all_coupon, "field 'mTvAllCoupon' and method 'onViewClick'");
        target.mTvAllCoupon = Utils.castView(view, R.id.item_all_coupon, "field 'mTvAllCoupon'", TextView.class);
        allCouponView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        // These three are stored as plain View, so no cast is made and any view type in the layout
        // works.
        target.mConstraintLayoutRoot = Utils.findRequiredView(source, R.id.constraint_layout_root, "field 'mConstraintLayoutRoot'");
        target.mViewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'mViewBottom'");
        target.mFlContainer = Utils.findRequiredView(source, R.id.fl_header, "field 'mFlContainer'");
        // From here on, views are looked up only to receive a click listener. They are assigned to
        // no fragment field, so this binding's fields are the only references kept to them.
        view = Utils.findRequiredView(source, R.id.iv_setting, "method 'onViewClick'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_message_center, "method 'onViewClick'");
        messageCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_order_all, "method 'onViewClick'");
        orderAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_order_pay, "method 'onViewClick'");
        orderPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // No cast is made, so this id may be any View type.
        view = Utils.findRequiredView(source, R.id.cl_order_unpay, "method 'onViewClick'");
        orderUnPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_person_info, "method 'onViewClick'");
        personInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_agreement, "method 'onViewClick'");
        agreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_address, "method 'onViewClick'");
        addressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_material_download, "method 'onViewClick'");
        materialDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_feed_back, "method 'onViewClick'");
        feedBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // This is the last clickable view; unbind clears listeners in the same order they are set
        // here.
        view = Utils.findRequiredView(source, R.id.tv_logistics_information, "method 'onViewClick'");
        logisticsInformationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    /**
     * Subclasses that override unbind must call this implementation.
     */
    @Override
    @CallSuper
    public void unbind() {
        // target is copied to a local first so the field can be cleared before the teardown uses
        // the fragment.
        PersonFragment target = this.target;
        // On a second call the first call has already set target to null, so the exception is
        // thrown before anything else is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every fragment field the constructor assigned, so the fragment keeps no view
        // references once the binding is released.
        target.mMessageCount = null;
        target.mTopBarMessageCount = null;
        target.mOrderUnPayCount = null;
        target.mAvatar = null;
        target.tvMineNickname = null;

        target.mTopBar = null;
        target.mTopBarUsername = null;

        target.mPoints = null;

        target.mNestedScrollView = null;
        target.mTvPointTips = null;
        target.mTvLogin = null;
        target.mIvTopMsgcenter = null;
        target.mIvTopSetting = null;
        target.mTvAllCoupon = null;
        target.mConstraintLayoutRoot = null;
        target.mViewBottom = null;
        target.mFlContainer = null;

        // Each listener is removed before its field is nulled. The fields cannot be null here,
        // because the constructor either assigned all of them or threw before a binding existed.
        avatarView.setOnClickListener(null);
        avatarView = null;
        usernameView.setOnClickListener(null);
        usernameView = null;
        topBarUsernameView.setOnClickListener(null);
        topBarUsernameView = null;
        pointsView.setOnClickListener(null);
        pointsView = null;
        pointTipsView.setOnClickListener(null);
        pointTipsView = null;
        loginView.setOnClickListener(null);
        loginView = null;
        topMsgCenterView.setOnClickListener(null);
        topMsgCenterView = null;
        topSettingView.setOnClickListener(null);
        topSettingView = null;
        allCouponView.setOnClickListener(null);
        allCouponView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        messageCenterView.setOnClickListener(null);
        messageCenterView = null;
        orderAllView.setOnClickListener(null);
        orderAllView = null;
        orderPayView.setOnClickListener(null);
        orderPayView = null;
        orderUnPayView.setOnClickListener(null);
        orderUnPayView = null;
        personInfoView.setOnClickListener(null);
        personInfoView = null;
        agreementView.setOnClickListener(null);
        agreementView = null;
        addressView.setOnClickListener(null);
        addressView = null;
        materialDownloadView.setOnClickListener(null);
        materialDownloadView = null;
        feedBackView.setOnClickListener(null);
        feedBackView = null;
        // After this, the binding holds no views and no fragment, and only the null target remains
        // to reject a repeated unbind.
        logisticsInformationView.setOnClickListener(null);
        logisticsInformationView = null;
    }
}
