/*
 * A compound view inflated from item_study_report_share_layout that shows a description, a count
 * in a caller-chosen colour and a count type label.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltenex.newclass.R;

public class ItemStudyReportShareView extends RelativeLayout {

    /**
     * The constructor's context, kept so initViews can inflate the layout.
     */
    private Context context;
    private TextView descView;
    private TextView countView;
    private TextView countTypeView;

    public ItemStudyReportShareView(Context context) {
        this(context, null);
    }

    public ItemStudyReportShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Attached to this view, so the returned view is this layout and the lookups find its
        // children.
        View view  = LayoutInflater.from(context).inflate(R.layout.item_study_report_share_layout, this, true);
        descView = view.findViewById(R.id.item_study_report_share_desc_view);
        countView = view.findViewById(R.id.item_study_report_share_count_view);
        countTypeView = view.findViewById(R.id.item_study_report_share_count_type_view);
    }

    public void setShareDescViewText(String text) {
        descView.setText(text);
    }

    /**
     * The color is an ARGB color value, not a resource id.
     */
    public void setShareCountText(String text, int color) {
        countView.setText(text);
        countView.setTextColor(color);
    }

    public void setShareCountTypeView(String text){
        countTypeView.setText(text);
    }
}
