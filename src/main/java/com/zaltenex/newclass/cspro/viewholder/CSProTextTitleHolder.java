/*
 * Shows a section title and sets its padding by list position: the first title gets 30 dp top
 * padding, the others 15 dp, and all get 15 dp sides and 20 dp bottom.
 */
package com.zaltenex.newclass.cspro.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.model.TitleItem;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.utils.DensityUtils;

public class CSProTextTitleHolder extends ItemViewHolder<TitleItem> {

    /**
     * The dp values are turned into pixels once per holder.
     */
    public int sidePadding = DensityUtils.dp2px(15f);
    public int bottomPadding = DensityUtils.dp2px(20f);
    public int topPadding = DensityUtils.dp2px(30f);

    public TextView titleView;

    public CSProTextTitleHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.text_title);
    }

    @Override
    public void bind(Context context, TitleItem item) {
        titleView.setText(item.title);
    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);
        // Padding is set on every position change, so a holder recycled away from the top slot
        // loses the larger top padding.
        if (position == 0) {
            titleView.setPadding(sidePadding, topPadding, sidePadding, bottomPadding);
        } else {
            titleView.setPadding(sidePadding, sidePadding, sidePadding, bottomPadding);
        }
    }
}
