/*
 * Shows a fixed waiting layout in the common dialog style. Only code can close it.
 */
package com.zaltenex.newclass.cspro.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.zaltenex.newclass.R;

/**
 * 巩固练习组卷中的等待框：请求发出时显示，组卷成功或失败后关闭。
 */
public class CSProConsolidationExerciseDialog extends Dialog {

    public CSProConsolidationExerciseDialog(Context context) {
        super(context, R.style.common_dialog);
        // Not cancelable, so neither the back key nor an outside tap closes it; the caller must
        // call dismiss.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cspro_dialog_consolidation_exercise);
    }
}
