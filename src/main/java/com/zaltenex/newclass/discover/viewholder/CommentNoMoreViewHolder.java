/*
 * Holds the end-of-comments row for CommentNoMoreModel items; bind is empty, so the row shows only
 * what its inflated layout already contains.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.view.View;

import com.zaltenex.newclass.discover.model.CommentNoMoreModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;

public class CommentNoMoreViewHolder extends ItemViewHolder<CommentNoMoreModel> {

    public CommentNoMoreViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Context context, CommentNoMoreModel model) {
        
    }

}
