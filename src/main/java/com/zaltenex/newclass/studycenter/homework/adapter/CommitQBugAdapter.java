/*
 * Shows a fixed array of option strings as checkbox rows and records which ones the user ticks, as
 * 1-based positions. getView rebinds each recycled row's checkbox to the stored selection.
 * onCheckedChanged updates that selection and hands the whole list to an optional listener.
 * Callers read the result through getCheckedPositions.
 */
package com.zaltenex.newclass.studycenter.homework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.zaltenex.newclass.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 意见反馈 - 问题详情
 */
public class CommitQBugAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    private Context context;

    private String[] options;

    /**
     * 1-based positions of ticked options, in the order they were ticked; ticking row 2 and then
     * row 0 gives [3, 1].
     */
    private ArrayList<Integer> checkedPositions;

    private OnErrorCheckedListener listener;

    @Override
    public Object getItem(int i) {
        return getOption(i);
    }

    public CommitQBugAdapter(Context context, String[] options) {
        this.context = context;
        this.options = options;
        checkedPositions = new ArrayList<>();
    }

    /**
     * Sorts the live list in place and returns it, so the returned list keeps changing as boxes
     * are toggled; [3, 1] comes back as [1, 3].
     */
    public ArrayList<Integer> getCheckedPositions() {
        Collections.sort(checkedPositions);
        return checkedPositions;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    public String getOption(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OptionHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_commit_q_bug, viewGroup,
                    false);
            holder = new OptionHolder();
            holder.checkBox = (AppCompatCheckBox) view.findViewById(R.id.chtv_option);
            view.setTag(holder);
        } else {
            holder = (OptionHolder) view.getTag();
        }
        holder.checkBox.setText(getOption(i));
        // The listener is detached before setChecked so that restoring a recycled row's state does
        // not fire onCheckedChanged and add or remove a position the user never touched.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Stored positions are 1-based, hence i + 1.
        holder.checkBox.setChecked(checkedPositions.contains(i + 1));
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.position = i;
        return view;
    }

    // 监听选中
    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        OptionHolder optionHolder = (OptionHolder) compoundButton.getTag();
        if (b) {
            checkedPositions.add(optionHolder.position + 1);
        } else {
            // Integer.valueOf makes this a remove by value; passing an int would call remove(int
            // index) instead.
            checkedPositions.remove(Integer.valueOf(optionHolder.position + 1));
        }

        if (listener != null) {
            // The listener receives the adapter's own list, the same one getCheckedPositions
            // returns.
            listener.onCheckChange(checkedPositions);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);

    }

    public void setOnErrorCheckedListener(OnErrorCheckedListener listener) {
        this.listener = listener;
    }

    static class OptionHolder {

        AppCompatCheckBox checkBox;

        int position;
    }

    public interface OnErrorCheckedListener {

        void onCheckChange(ArrayList<Integer> checkedPositions);
    }

}
