/*
 * Shows a title with a type icon and sets the row's outer margins by list position. bind takes the
 * icon resource from the item's index field; setPosition edits the item view's layout params,
 * giving the first row a 30 dp top margin and other rows 15 dp, with 15 dp left and 20 dp bottom
 * for every row.
 */
package com.zaltenex.newclass.cspro.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.model.ImageTitleItem;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.utils.DensityUtils;

public class CSProTitleIconHolder extends ItemViewHolder<ImageTitleItem> {

    public int leftMargin = DensityUtils.dp2px(15f);
    public int bottomMargin = DensityUtils.dp2px(20f);
    public int firstTopMargin = DensityUtils.dp2px(30f);

    public TextView titleView;
    public ImageView typeIconView; // 类型图标

    public CSProTitleIconHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.text_title);
        typeIconView = (ImageView) itemView.findViewById(R.id.iv_type);
    }

    @Override
    public void bind(Context context, ImageTitleItem item) {
        if (item != null) {
            titleView.setText(item.title);
            // Any exception from setting the icon is caught and printed, so the title set above
            // still shows.
            try {
                typeIconView.setImageResource(item.index);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);

        // The cast needs MarginLayoutParams from the parent; setLayoutParams afterwards applies
        // the changed margins.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        if (position == 0) {
            lp.topMargin = firstTopMargin;
            lp.bottomMargin = bottomMargin;
            lp.leftMargin = leftMargin;
        } else {
            lp.topMargin = lp.leftMargin = leftMargin;
            lp.bottomMargin = bottomMargin;
        }

        itemView.setLayoutParams(lp);
    }
}
