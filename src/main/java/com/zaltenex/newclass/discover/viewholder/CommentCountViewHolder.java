/*
 * Shows the reply count of a comment thread as a fixed label followed by the number; a null model
 * leaves the row as it was.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.model.CommentCountModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;

public class CommentCountViewHolder extends ItemViewHolder<CommentCountModel> {
    TextView countView;

    public CommentCountViewHolder(View itemView) {
        super(itemView);
        countView = itemView.findViewById(R.id.tv_comment_count);
    }

    @Override
    public void bind(Context context, CommentCountModel model) {
        if (model == null) {
            return;
        }

        // The count is appended directly, so a count of 12 shows the label immediately followed by
        // 12, with no separator.
        countView.setText("回复"+model.commentCount);
    }

}
