/*
 * Holds a static end-of-list row for BaseNoMoreModel items; bind does nothing, so everything shown
 * comes from the inflated layout itself.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.view.View;

import com.zaltenex.newclass.discover.model.BaseNoMoreModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;

public class BaseNoMoreViewHolder extends ItemViewHolder<BaseNoMoreModel> {

    public BaseNoMoreViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Context context, BaseNoMoreModel model) {
        
    }

}
