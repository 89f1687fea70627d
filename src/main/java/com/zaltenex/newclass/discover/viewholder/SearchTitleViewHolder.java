/*
 * Shows a section heading in search results by copying the model's titleString into the text view
 * on each bind. bind reads the model without a null check, so it must be non-null.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.model.DiscoverSearchTitleItemModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;

public class SearchTitleViewHolder extends ItemViewHolder<DiscoverSearchTitleItemModel> {
    private TextView titleView;

    public SearchTitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.text_title);
    }

    @Override
    public void bind(Context context, DiscoverSearchTitleItemModel model) {
        titleView.setText(model.titleString);
    }

}
