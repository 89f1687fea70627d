/*
 * Shows a full-screen dialog holding the loading layout, with its window stretched to match the
 * parent in both directions after the content is set.
 */
package com.zaltenex.edu.module.whiteboardcontrol.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.R;

public class LoadingDialog extends Dialog {
    private static final String TAG = "LC:LoadingDialog";

    public LoadingDialog(Context context) {
        super(context, R.style.lc_ChatInputDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EduLog.logVerbose(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lc_dialog_loading);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // Back presses cannot cancel it, so it stays up until code calls dismiss.
        setCancelable(false);
    }
}
