/*
 * Binds one followed-topic row. The click listener is set once and reads the position field and
 * the clicked view's tag at click time, so each tap reflects the latest binding. bind stores the
 * model as the tag of contentView.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.server.discover.entity.DiscoverTopic;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.model.DiscoverAttentionTopicModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

/**
 * A followed topic: name, introduction and discussion count. A tap hands the row's model to the
 * adapter's item listener.
 */
public class DiscoverAttentionTopicViewHolder extends ItemViewHolder<DiscoverAttentionTopicModel> {

    private TextView nameView;
    private TextView introView;
    private TextView talkNumView;
    /**
     * Kept current by setPosition and passed to the listener with each tap.
     */
    private int position;

    public DiscoverAttentionTopicViewHolder(View itemView,
                                            final AbstractBaseRecycleViewAdapter.BaseOnItemClickListener listener) {
        super(itemView);
        nameView = itemView.findViewById(R.id.text_name);
        introView = itemView.findViewById(R.id.text_introduce);
        talkNumView = itemView.findViewById(R.id.text_talk_number);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v.getTag(), position);
                }
            }
        });
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void bind(Context context, DiscoverAttentionTopicModel model) {
        // The tag is set before the null check, so a row whose model has no topic still carries
        // its model.
        contentView.setTag(model);
        DiscoverTopic topic = model.getData();
        if (topic == null) return;
        nameView.setText(topic.getTopicName());
        introView.setText(topic.getInstruction());
        // The count is joined with 讨论, so 12 shows as "12讨论".
        talkNumView.setText(topic.getTalkNum() + "讨论");
    }
}
