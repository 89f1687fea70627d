/*
 * Lets the user set a daily reminder time on a 24-hour picker, shows the stored time first and
 * passes the chosen hour and minute to the hosting activity. The constructor finds the views and
 * turns on 24-hour mode before it loads the stored time, because loading reads the picker's
 * five-minute setting. Confirm hands the values to the activity and dismisses; cancel just
 * dismisses.
 */
package com.zaltenex.newclass.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.ui.setup.SetupActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SetSchoolRemindTimeDialog  extends Dialog implements View.OnClickListener {

    private Context context;
    private MyTimePicker timePicker;
    private Button sureButton;
    private Button cancelButton;


    public SetSchoolRemindTimeDialog(Context context) {
        super(context, R.style.school_remind_time_dialog);
        setContentView(R.layout.private_school_remind_time_dialog);
        this.context = context;

        timePicker = findViewById(R.id.school_remind_timePicker);
        sureButton = findViewById(R.id.remind_sure_time_btn);
        cancelButton = findViewById(R.id.remind_cancle_time_btn);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        timePicker.setIs24HourView(true);

        loadRemindTime();

    }

    private void loadRemindTime() {
        String liveRemindTime = CommonPreferences.getInstance().getPrivateSchoolRemindTime();


        // Defaults to 8:00 when the stored text is empty or does not split into two parts. If
        // parsing fails, the catch keeps whatever was parsed before the failure: "9:xx" gives hour
        // 9 with minute 0.
        int hour = 8;
        int minute = 0;
        try {
            if (!TextUtils.isEmpty(liveRemindTime)) {
                String[] splits= liveRemindTime.split(":");
                if(splits != null && splits.length==2){
                    hour = Integer.parseInt(splits[0]);
                    // On a five-minute wheel the stored minute is divided by 5 before it reaches
                    // the picker, so "8:30" gives hour 8 and picker minute 6.
                    minute = Integer.parseInt(String.format("%02d",Integer.parseInt(splits[1])))/(timePicker.isFiveMinuteSteps() ? 5 : 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every click is tracked after the switch, whichever button was pressed.
        switch (v.getId()){
            case R.id.remind_cancle_time_btn:
                dismiss();
                break;
            case R.id.remind_sure_time_btn:
                if (context != null) {
                    // The dialog must be built with a SetupActivity as its context; any other
                    // context makes this cast throw.
                    SetupActivity activity = (SetupActivity)context;
                    if(activity!= null){
                        // The minute goes over exactly as the picker reports it.
                        activity.setRemindTime(timePicker.getCurrentHour(),timePicker.getCurrentMinute());
                    }
                    dismiss();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
