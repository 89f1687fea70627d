/*
 * Shows a full-width dialog at the bottom of the screen with seven toggleable day views and
 * reports the chosen days when confirmed. Each day click flips that view's selected state and adds
 * or removes its weekday string in selectedDays, which then drives the tips line through
 * updateTips. setSelectedDays lets a caller preload that state. The confirm button passes a string
 * from NetSpeedFormatter.formatDays and the list itself to the listener, then dismisses, while
 * cancel dismisses with no callback.
 */
package com.zaltenex.newclass.cspro.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.utils.NetSpeedFormatter;
import com.zaltenex.newclass.utils.DateUtils;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class CSProSetDayDialog extends Dialog implements View.OnClickListener {
    @BindView(R.id.tv1)
    TextView mTv1;
    @BindView(R.id.tv2)
    TextView mTv2;
    @BindView(R.id.tv3)
    TextView mTv3;
    @BindView(R.id.tv4)
    TextView mTv4;
    @BindView(R.id.tv5)
    TextView mTv5;
    @BindView(R.id.tv6)
    TextView mTv6;
    @BindView(R.id.tv7)
    TextView mTv7;
    @BindView(R.id.tv8)
    TextView mTv8;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(com.lorlanex.android.class99.R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_sure)
    TextView mTvSure;

    private Context context;

    /**
     * Holds weekday strings in the order they were toggled on or supplied by setSelectedDays, not
     * in weekday order; formatting and the tips line both read it.
     */
    private ArrayList<String> selectedDays = new ArrayList<>();

    /**
     * May stay null; confirm then only dismisses.
     */
    OnDaySelectedListener listener;

    public CSProSetDayDialog(Context context) {
        super(context, R.style.school_remind_time_dialog);
        // setContentView runs before ButterKnife.bind because binding finds the day, tips and
        // button views in the dialog's window.
        setContentView(R.layout.dialog_cspro_schedule_set_day);
        this.context = context;
        ButterKnife.bind(this);

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Widens the window to the screen width from DensityUtils so the bottom-gravity dialog
        // spans edge to edge.
        lp.width = DensityUtils.getScreenWidth(getContext());
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.hq_common_dialog_from_bottom_anim);// 添加动画
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only passes the view to the Sensors analytics click tracker.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @OnClick({com.lorlanex.android.class99.R.id.tv_cancel,
            R.id.tv_sure,
            R.id.tv1,
            R.id.tv2,
            R.id.tv3,
            R.id.tv4,
            R.id.tv5,
            R.id.tv6,
            R.id.tv7})
    public void onViewClicked(View view) {
        // Each day case reads the old selected state, flips it, and uses the old state to choose
        // remove or add, so the list and the view stay in step. A first click on tv3 selects it
        // and appends its string, and a second click deselects it and removes it. tv8 is not among
        // the click ids.
        switch (view.getId()) {
            case R.id.tv1:
                boolean select = mTv1.isSelected();
                mTv1.setSelected(!select);
                if (select) {
                    // remove(Object) takes out only the first equal entry.
                    selectedDays.remove("周一");
                } else {
                    selectedDays.add("周一");
                }
                break;
            case R.id.tv2:
                select = mTv2.isSelected();
                mTv2.setSelected(!select);
                if (select) {
                    selectedDays.remove("周二");
                } else {
                    selectedDays.add("周二");
                }
                break;
            case R.id.tv3:
                select = mTv3.isSelected();
                mTv3.setSelected(!select);
                if (select) {
                    selectedDays.remove("周三");
                } else {
                    selectedDays.add("周三");
                }
                break;
            case R.id.tv4:
                select = mTv4.isSelected();
                mTv4.setSelected(!select);

                if (select) {
                    selectedDays.remove("周四");
                } else {
                    selectedDays.add("周四");
                }
                break;
            case R.id.tv5:
                select = mTv5.isSelected();
                mTv5.setSelected(!select);

                if (select) {
                    selectedDays.remove("周五");
                } else {
                    selectedDays.add("周五");
                }
                break;
            case R.id.tv6:
                select = mTv6.isSelected();
                mTv6.setSelected(!select);

                if (select) {
                    selectedDays.remove("周六");
                } else {
                    selectedDays.add("周六");
                }
                break;
            case R.id.tv7:
                select = mTv7.isSelected();
                mTv7.setSelected(!select);

                if (select) {
                    selectedDays.remove("周日");
                } else {
                    selectedDays.add("周日");
                }
                break;
            // Cancel and confirm return early, so only day toggles reach updateTips below.
            case com.lorlanex.android.class99.R.id.tv_cancel:
                dismiss();
                return;
            case R.id.tv_sure:
                if (listener != null) {
                    // The list argument is the dialog's own selectedDays field, not a copy, so
                    // later toggles on a reused dialog change what the listener holds.
                    listener.onDaySelected(formatSelectedDays(),selectedDays);
                }
                dismiss();
                return;
        }
        updateTips();
    }


    private String formatSelectedDays() {
       return NetSpeedFormatter.formatDays(selectedDays);
    }


    public void setOnDaySelectedListener(OnDaySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the caller's entries in their own order and selects each day view whose string is
     * present; null or empty clears the list and deselects all seven. For example, a list holding
     * the tv3 string and then the tv1 string selects tv3 and tv1 and keeps the tv3 string first.
     */
    public void setSelectedDays(ArrayList<String> selectedDays) {
        if (selectedDays != null && selectedDays.size() != 0) {
            this.selectedDays.clear();
            this.selectedDays.addAll(selectedDays);
            mTv1.setSelected(this.selectedDays.contains("周一"));
            mTv2.setSelected(this.selectedDays.contains("周二"));
            mTv3.setSelected(this.selectedDays.contains("周三"));
            mTv4.setSelected(this.selectedDays.contains("周四"));
            mTv5.setSelected(this.selectedDays.contains("周五"));
            mTv6.setSelected(this.selectedDays.contains("周六"));
            mTv7.setSelected(this.selectedDays.contains("周日"));
            updateTips();
        } else {
            this.selectedDays.clear();
            mTv1.setSelected(false);
            mTv2.setSelected(false);
            mTv3.setSelected(false);
            mTv4.setSelected(false);
            mTv5.setSelected(false);
            mTv6.setSelected(false);
            mTv7.setSelected(false);
            updateTips();
        }
    }

    private void updateTips() {
        // The start date is always the current time formatted by DateUtils, followed by the
        // summary NetSpeedFormatter builds from the current selection.
        String start = DateUtils.formatDate(System.currentTimeMillis());
        String schedule = NetSpeedFormatter.formatSummary(this.selectedDays);
        mTvTips.setText("由"+ start +"开始，"+ schedule);
    }

    /**
     * Receives the formatted text first and the raw list second.
     */
    public interface OnDaySelectedListener {
        void onDaySelected(String selectedDays,List<String> selectedDays2);
    }
}
