/*
 * Binds one followed-user row. The click listener is set once and reads the position field and the
 * clicked view's tag at click time, so each tap reflects the latest binding. bind stores the model
 * as the tag of contentView.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.server.discover.entity.DiscoverAttentionUserBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.model.DiscoverAttentionUserModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.lorlanex.android.platform.widgets.CircleImageView;

/**
 * A followed user: avatar, nickname and introduction. A tap hands the row's model to the
 * adapter's item listener.
 */
public class DiscoverAttentionUserViewHolder extends ItemViewHolder<DiscoverAttentionUserModel> {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView introduceView;
    /**
     * Kept current by setPosition and passed to the listener with each tap.
     */
    private int position;

    public DiscoverAttentionUserViewHolder(View itemView,
                                           final AbstractBaseRecycleViewAdapter.BaseOnItemClickListener listener) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.user_avatar);
        nameView = itemView.findViewById(R.id.text_name);
        introduceView = itemView.findViewById(R.id.text_introduce);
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
    public void bind(Context context, DiscoverAttentionUserModel model) {
        // The tag is set before the null check, so a row whose model has no user still carries its
        // model.
        contentView.setTag(model);
        DiscoverAttentionUserBean user = model.getData();
        if (user == null) return;
        // Glide shows the default avatar when the face URL fails to load.
        com.bumptech.glide.Glide.with(context).load(user.getFaceUrl()).error(R.mipmap.ic_avatar_default).into(avatarView);
        nameView.setText(user.getNickName());
        // Nickname and introduction are shown as given; a null text shows as empty.
        introduceView.setText(user.getInstruction());
    }
}
