/*
 * Shows a non-cancelable dialog with a bubble progress bar and a cancel button while a new version
 * downloads. Callers chain setCancelText and setButtonClickListener, then feed setProgress as the
 * download advances. The listener gets code 1 for a tap on the cancel button and code 3 for the
 * back key.
 */
package com.zaltenex.newclass.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.bpb.BubbleProgressBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DownloadNewVersionDialog extends Dialog {

    private BubbleProgressBar progressBar;
    private Button cancelButton;

    /**
     * Receives a numeric code saying which action closed or cancelled the dialog.
     */
    public interface ButtonClickCListener {
        public void onButtonClick(int id);
    }

    private ButtonClickCListener listener = null;
    private boolean backDisabled = false;

    public DownloadNewVersionDialog(Context context) {
        super(context, R.style.update_dialog);

        setContentView(R.layout.download_update_newversion_dialog);
        progressBar = (BubbleProgressBar) findViewById(R.id.bubble_progress);
        progressBar.setBubble(new MyProgressBubbleView(context));
        cancelButton = (Button) findViewById(R.id.canceldownload_button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes touches outside and the framework's back handling unable to cancel the dialog; the
        // back key is handled in onBackPressed instead.
        setCancelable(false);
    }

    /**
     * The cancel button gets its click handler only here, so without this call tapping it does
     * nothing.
     */
    public DownloadNewVersionDialog setCancelText(String text) {
        cancelButton.setText(text);
        cancelButton.setOnClickListener(this::onCancelClick);
        return this;
    }

    /**
     * Reports code 1 without dismissing; the listener decides whether to close the dialog.
     */
    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        if (listener != null) {
            listener.onButtonClick(1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * When backDisabled is true the key is ignored entirely. Otherwise the listener gets code 3
     * and the dialog is dismissed directly, because the non-cancelable setting keeps the super
     * call from cancelling it.
     */
    @Override
    public void onBackPressed() {
        if (backDisabled) return;

        if (listener != null) {
            listener.onButtonClick(3);
        }
        dismiss();
        super.onBackPressed();
    }

    public DownloadNewVersionDialog setButtonClickListener(ButtonClickCListener hl) {
        this.listener = hl;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Passes the value straight to the progress bar; the null check guards a bar missing from the
     * layout.
     */
    public void setProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
    }
}
