/*
 * Bottom sheet showing the group purchase rules, closed by its OK button, with four characters of
 * one rule paragraph drawn in a blue color.
 */
package com.zaltenex.newclass.mall.goodsdetail.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.BaseBottomDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 拼团规则说明弹窗
 *
 */

public class PinTuanRuleDialog extends BaseBottomDialog {

    private TextView mOKBtn;

    public PinTuanRuleDialog(@NonNull Context context) {
        super(context);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pin_tuan_rule_dialog);

        mOKBtn = findViewById(R.id.text_ok);
        mOKBtn.setOnClickListener(v -> {
            PinTuanRuleDialog.this.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Full screen width, with the height wrapping the rule text.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView textView = findViewById(R.id.text_rule2_detail);
        String text = getContext().getString(R.string.pin_tuan_rule2_detail);
        SpannableString spannableString = new SpannableString(text);
        // Colors characters 10 through 13, since end index 14 is exclusive. The string resource
        // must hold at least 14 characters in every locale, or setSpan throws
        // IndexOutOfBoundsException.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#6C97ED")), 10,14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }
}
