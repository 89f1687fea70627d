/*
 * Shows a single resource name in a card and forwards taps to a listener. bind stores the
 * CSProResource on the item view's tag, and the click handler reads it back from the tag, so the
 * listener gets the resource bound last, possibly null.
 */
package com.zaltenex.newclass.cspro.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.server.cspro.entity.CSProResource;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.model.SimpleCardItem;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CSProItemSimpleHolder extends ItemViewHolder<SimpleCardItem> {

    public TextView resourceNameView;

    public CSProItemSimpleHolder(View itemView, final OnSimpleItemClickListener itemClickListener) {
        super(itemView);
        resourceNameView = (TextView) itemView.findViewById(R.id.tv_resource_name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onSimpleItemClick((CSProResource) view.getTag());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void bind(Context context, SimpleCardItem item) {
        CSProResource resource = item.resource;
        // The tag is set even when the resource is null, so a tap then passes null to the listener
        // rather than the previous resource.
        itemView.setTag(resource);
        if (resource != null) {
            resourceNameView.setText(resource.getResourceName());
        } else {
            // Clearing the text keeps a reused holder from showing the previous name.
            resourceNameView.setText("");
        }
    }

    public interface OnSimpleItemClickListener {

        void onSimpleItemClick(CSProResource item);
    }
}
