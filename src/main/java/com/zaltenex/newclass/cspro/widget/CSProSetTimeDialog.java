/*
 * Shows a full-width bottom dialog with two wheels for picking a time of day and reports it as an
 * hour:minute string. The constructor binds views and fills the wheels from the hours and minutes
 * lists. setTime moves the wheels to a given string, and confirm reads the current wheel positions
 * back through the same lists. Both lists are built once, so their labels are what setTime must
 * match.
 */
package com.zaltenex.newclass.cspro.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class CSProSetTimeDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.wheelview_hour)
    WheelView mWheelviewHour;
    @BindView(R.id.wheelview_minute)
    WheelView mWheelviewMinute;
    @BindView(com.lorlanex.android.class99.R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_sure)
    TextView mTvSure;
    @BindView(R.id.ll_container)
    LinearLayout mLlContainer;

    private Context context;

    private ArrayList<String> hours;
    private ArrayList<String> minutes;

    OnSelectTimeListener listener;

    public CSProSetTimeDialog(Context context) {
        super(context, R.style.school_remind_time_dialog);
        // Content and binding come before initWheelViews, which needs the bound wheels.
        setContentView(R.layout.dialog_cspro_schedule_set_time);
        this.context = context;
        ButterKnife.bind(this);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.getScreenWidth(getContext());
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.hq_common_dialog_from_bottom_anim);// 添加动画
        initWheelViews();
    }

    private void initWheelViews() {
        hours = new ArrayList<>();
        // Builds 24 two-digit labels, "00" to "23", zero-padding values below 10.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hours.add("0" + i);
            } else {
                hours.add("" + i);
            }

        }
        // Starting index 8 selects the "08" label; it is set before the adapter, and the index
        // equals the hour since labels start at 00.
        mWheelviewHour.setCurrentItem(8);
        mWheelviewHour.setDividerType(WheelView.DividerType.FIX_LENGTH);
        mWheelviewHour.setAdapter(new ArrayWheelAdapter<String>(hours));
        mWheelviewHour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

            }
        });

        minutes = new ArrayList<>();
        // Builds twelve labels in steps of five from value 5*i: i 0 gives "00", i 1 gives "05", i
        // 2 gives "10", up to i 11 giving "55".
        for (int i = 0; i < 12; i++) {
            int value = 5 * i;
            if (value == 0) {
                minutes.add("00");
            } else if (value < 10) {
                minutes.add("0" + (5 * i));
            } else {
                minutes.add("" + (5 * i));
            }
        }
        mWheelviewMinute.setCurrentItem(0);
        mWheelviewMinute.setDividerType(WheelView.DividerType.FIX_LENGTH);
        mWheelviewMinute.setAdapter(new ArrayWheelAdapter<String>(minutes));
        mWheelviewMinute.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only passes the view to the Sensors analytics click tracker.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @OnClick({com.lorlanex.android.class99.R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.lorlanex.android.class99.R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                if (listener != null) {
                    // Indexes both lists by wheel position, so hour index 8 and minute index 6
                    // give "08:30".
                    listener.onSelecTime(hours.get(mWheelviewHour.getCurrentItem()) + ":" + minutes.get(mWheelviewMinute.getCurrentItem()));
                }
                dismiss();
                break;
        }
    }

    /**
     * Only exact label matches move a wheel: "8:30" leaves the hour unchanged since "8" is not a
     * label, and "08:07" leaves the minute unchanged since only multiples of five exist. Parts
     * after a second colon are ignored, fewer than two parts change nothing, and a null time
     * throws inside the try and is only printed.
     */
    public void setTime(String time) {
        try {
            String[] pairs = time.split(":");
            if (pairs != null && pairs.length >= 2) {
                String hour = pairs[0];
                int hourIndex = hours.indexOf(hour);
                if (hourIndex != -1) {
                    mWheelviewHour.setCurrentItem(hourIndex);
                }
                String minute = pairs[1];
                int minIndex = minutes.indexOf(minute);
                if (minIndex != -1) {
                    mWheelviewMinute.setCurrentItem(minIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setOnSelectTimeListener(OnSelectTimeListener listener) {
        this.listener = listener;
    }

    public interface OnSelectTimeListener {
        void onSelecTime(String selectedText);
    }
}
