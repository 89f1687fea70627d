/*
 * Centered dialog showing a consult teacher's avatar, name and QR code, with a consult button and
 * a close icon. Views and click handlers are set up in the constructor, so showDialog can fill
 * them and then show the dialog. The consult button calls the optional listener before dismissing,
 * and the close icon only dismisses. Both report the click to analytics.
 */
package com.zaltenex.newclass.mall.goodsdetail.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.velrono.data.server.goodsdetail.entity.ConsultTeacher;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.CircleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 老师咨询弹窗
 *
 */

public class TeacherConsultDialog extends Dialog {

    private CircleImageView mTeacherAvatar;
    private TextView mTeacherName;
    private ImageView mQRCodeView;
    private TextView mConsultButton;
    private View.OnClickListener mConsultClickListener;

    public TeacherConsultDialog(@NonNull Context context) {
        // Uses the bottom_dialog style by default, though showDialog still forces center gravity.
        this(context, R.style.bottom_dialog);
    }

    public TeacherConsultDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Content is set in the constructor rather than in onCreate, so the view fields are
        // non-null as soon as the dialog exists.
        setContentView(R.layout.goods_detail_layout_dialog_teacher_consult);

        mTeacherAvatar = findViewById(R.id.lc_teacher_avatar);
        mTeacherName = findViewById(R.id.text_teacher_name);
        mQRCodeView = findViewById(R.id.image_qr_code);

        mConsultButton = findViewById(R.id.text_consult);
        mConsultButton.setOnClickListener(v -> {
            if (mConsultClickListener != null) {
                mConsultClickListener.onClick(v);
            }
            TeacherConsultDialog.this.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.icon_close).setOnClickListener(v -> {
            TeacherConsultDialog.this.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setConsultClickListener(View.OnClickListener consultClickListener) {
        mConsultClickListener = consultClickListener;
    }

    /**
     * consultTeacher must be non-null. An empty image URL skips loading, so that view keeps what
     * it already shows, which after an earlier call is the previous teacher's image. The name is
     * always set.
     */
    public void showDialog(ConsultTeacher consultTeacher) {
        if (!TextUtils.isEmpty(consultTeacher.getAvatar())) {
            // The default avatar is shown while the remote avatar loads.
            Glide.with(getContext())
                    .load(consultTeacher.getAvatar())
                    .placeholder(R.mipmap.ic_avatar_default)
                    .into(mTeacherAvatar);
        }

        if (!TextUtils.isEmpty(consultTeacher.getQrCodeUrl())) {
            Glide.with(getContext())
                    .load(consultTeacher.getQrCodeUrl())
                    .into(mQRCodeView);
        }
        mTeacherName.setText(consultTeacher.getName());

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Overrides the gravity from the theme so the dialog is centered, then shows it.
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        show();
    }
}
