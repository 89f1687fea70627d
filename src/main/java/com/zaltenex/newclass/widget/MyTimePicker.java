/*
 * TimePicker whose minute wheel steps by five minutes. It finds the platform's internal minute
 * NumberPicker through reflection, narrows it to 12 positions labelled 00 to 55, and
 * getCurrentMinute turns the position back into minutes. When the lookup fails, the picker stays
 * an ordinary one.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyTimePicker extends TimePicker {
    private boolean mFiveMinuteSteps;

    public MyTimePicker(Context context) {
        this(context, null);
    }

    public MyTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpMinuteWheel();
    }

    @Override
    public Integer getCurrentMinute() {
        // Wheel position 7 shows "35" and returns 7 * 5 = 35.
        return mFiveMinuteSteps ? super.getCurrentMinute() * 5 : super.getCurrentMinute();
    }

    /** False when the minute wheel could not be set up, so it keeps plain minutes 0..59. */
    public boolean isFiveMinuteSteps() {
        return mFiveMinuteSteps;
    }

    private void setUpMinuteWheel() {
        try {
            // Any failure here, including a null picker when the minute view is not a
            // NumberPicker, lands in the catch and leaves mFiveMinuteSteps false.
            Class<?> clazz = Class.forName("com.android.internal.R$id");
            Field minuteField = clazz.getField("minute");
            int minuteKey = minuteField.getInt(null);
            NumberPicker minutePicker = findViewById(minuteKey);
            minutePicker.setMinValue(0);
            // The range is set before the labels so that the 12 labels (0, 5, ... 55) cover
            // positions 0..11 exactly.
            minutePicker.setMaxValue(11);
            List<String> minuteList = new ArrayList<>();
            for(int i = 0; i < 60; i = i + 5) {
                minuteList.add(String.format("%02d", i));
            }
            minutePicker.setDisplayedValues(minuteList.toArray(new String[0]));
            mFiveMinuteSteps = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
