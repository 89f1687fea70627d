/*
 * Bottom dialog offering delete and report actions, chosen by a bit mask, plus cancel. The
 * constructor records which options show and whether they are enabled, and onCreate inflates the
 * layout and applies them. Each action notifies the optional EventListener, dismisses the dialog
 * and records the click for analytics. setEventListener may be called any time before a click.
 */
package com.zaltenex.newclass.discover.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.BaseBottomDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DetailOptionListDialog extends BaseBottomDialog {

    public interface EventListener {
        void onDelete(View v);
        void onReport(View v);
    }

    private TextView deleteText;
    private TextView reportText;
    private TextView cancelText;
    private EventListener eventListener;
    /**
     * 弹框可用选项
     */
    public int options = 0x0001;
    /**
     * false disables every visible option and relabels report as already reported.
     */
    private boolean enabled = true; // 是否能点击

    public DetailOptionListDialog(@NonNull Context context) {
        super(context);
        options = 0x0001;
    }

    public DetailOptionListDialog(@NonNull Context context, int option, boolean enabled) {
        super(context);
        this.options = option;
        this.enabled = enabled;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_detail_option_list_dialog);
        deleteText = findViewById(R.id.text_delete);
        reportText = findViewById(R.id.text_report);

        // Both start hidden, so only the bits set in options make an entry visible.
        deleteText.setVisibility(View.GONE);
        reportText.setVisibility(View.GONE);
        if ((options & 1) != 0) {
            deleteText.setVisibility(View.VISIBLE);
            deleteText.setEnabled(enabled);
            deleteText.setOnClickListener(this::onDeleteClick);
        }
        if ((options & 2) != 0) {
            reportText.setVisibility(View.VISIBLE);
            reportText.setEnabled(enabled);
            // A disabled report entry reads as already reported instead of its default text.
            if (!enabled) {
                reportText.setText("已举报");
            }
            reportText.setOnClickListener(this::onReportClick);
        }
        cancelText = findViewById(R.id.text_cancel);
        cancelText.setOnClickListener(this::onCancelClick);

        // Set after setContentView, so the dialog window fills the available width and wraps its
        // height to the content.
        getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
    }

    @SensorsDataInstrumented
    private void onDeleteClick(View view) {
        if (eventListener != null) {
            eventListener.onDelete(view);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }
    @SensorsDataInstrumented
    private void onReportClick(View view) {
        if (eventListener != null) {
            eventListener.onReport(view);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }
    @SensorsDataInstrumented
    private void onCancelClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }
}
