/*
 * Row view for the live-course tree, built from the same layout as the course row. init inflates
 * it and caches its child views, and the click target forwards a tap to the delegate without
 * passing any data about the row.
 */
package com.zaltenex.newclass.widget.tree.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.tree.TreeLevelIndicatorGreen;
import com.zaltenex.newclass.widget.tree.container.BaseLinearLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LiveTreeViewListItem extends BaseLinearLayout {

    private TextView titleText;
    private ImageView clickView;
    private ImageView moreArrow;
    private View cushionView;
    private TreeLevelIndicatorGreen levelIndicator;
    private ImageView bottomDivider;
    private ImageView divider;

    /**
     * Set by the adapter when it creates the item; while it is null, taps are only tracked.
     */
    private LiveTreeViewListAdapter.ItemClickListener delegate;

    public LiveTreeViewListItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        View view = inflater.inflate(R.layout.item_treeview_second_view, this);
        titleText = view.findViewById(R.id.tv_class_name);
        clickView = view.findViewById(R.id.iv_click);
        moreArrow = view.findViewById(R.id.iv_more_arrow);
        cushionView = view.findViewById(R.id.v_cushion);
        levelIndicator = view.findViewById(R.id.tree_level_indicator);
        bottomDivider = view.findViewById(R.id.iv_item_bottom_divider);
        divider = view.findViewById(R.id.iv_item_divider);

        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onItemClick();
                }
                // The tap is reported to the Sensors Data analytics SDK even when no delegate is
                // set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    public void setDelegate(LiveTreeViewListAdapter.ItemClickListener delegate) {
        this.delegate = delegate;
    }

}
