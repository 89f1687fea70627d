/*
 * Shows the guide layout in the common dialog style and closes when its tv_sure view is clicked.
 */
package com.zaltenex.newclass.cspro.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zaltenex.newclass.R;

/**
 * 云私塾开课提示框：首次进入某科目时显示一次，点击按钮关闭。
 */
public class CSProGuideDialog extends Dialog {

    /**
     * Left cancelable, so the back key also closes it.
     */
    public CSProGuideDialog(Context context) {
        super(context, R.style.common_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cspro_dialog_guide);
        // The listener is attached in onCreate because the view exists only after setContentView.
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
