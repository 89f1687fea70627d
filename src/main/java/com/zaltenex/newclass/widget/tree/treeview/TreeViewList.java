/*
 * ListView that accepts only a TreeViewAdapter2 and routes row clicks to it. setAdapter stores the
 * adapter and installs the click listener before handing the adapter to ListView. That listener
 * replaces any item click listener set earlier.
 */
package com.zaltenex.newclass.widget.tree.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TreeViewList extends ListView {

    /**
     * Assigned only in setAdapter and read by the click listener when a click arrives.
     */
    private TreeViewAdapter2<?> adapter;

    public TreeViewList(Context context) {
        super(context);
    }

    public TreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initItemClick() {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows come before adapter rows in ListView positions, so clicks on headers
                // are tracked but not passed to the adapter. Other positions are shifted down by
                // the header count. Example: with one header, list position 3 becomes adapter
                // position 2.
                if (position < getHeaderViewsCount()) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                TreeViewList.this.adapter.handleItemClick(view, position - getHeaderViewsCount());
                // The analytics helper records the click after the adapter has handled it.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter type throws, and so does null, because instanceof is false for null.
        if (!(adapter instanceof TreeViewAdapter2)) {
            throw new InvalidAdapterException("The adapter is not of TreeViewAdapter type");
        }

        this.adapter = (TreeViewAdapter2<?>)adapter;
        initItemClick();
        super.setAdapter(this.adapter);
    }
}
