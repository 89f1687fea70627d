package com.zaltenex.newclass.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaltenex.newclass.R;

/**
 * Non-cancelable full-screen notice whose title and text are chosen by a tip type set before the
 * dialog is created; its one button dismisses it.
 */
public class XinRenGiftTipsDialog extends Dialog {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.btn_sure)
    Button mBtnSure;
    private int tipType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_xinrengift_tips);
        ButterKnife.bind(this);

        // Only the exact value 794 picks the first title and tip; any other value, including 0
        // when setTipType was never called, picks the second pair.
        if (tipType == 794) {
            mTvTitle.setText(getContext().getString(R.string.dear_user));
            mTvTips.setText(getContext().getString(R.string.xinshoulibao_tips1));
        } else {
            mTvTitle.setText(getContext().getString(R.string.sorry));
            mTvTips.setText(getContext().getString(R.string.xinshoulibao_tips2));
        }

        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @OnClick(R.id.btn_sure)
    public void onClick() {
        dismiss();
    }

    protected XinRenGiftTipsDialog(Context context) {
        super(context);
    }

    /**
     * The value is read once in onCreate, so it must be set before the dialog is first shown;
     * later changes do not update the text.
     */
    public void setTipType(int tipType) {
        this.tipType = tipType;
    }
}
