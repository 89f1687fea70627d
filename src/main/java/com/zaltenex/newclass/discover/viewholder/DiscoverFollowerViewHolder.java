/*
 * Binds one fan row and forwards its taps; both listeners are set once and read the model and
 * position fields at click time. A tap on the follow box leaves the model unchanged: the box goes
 * back to the model's state and that state is reported. The row changes only when setAttendMutual
 * and setFansNum are later called with the result.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velrono.data.server.discover.entity.DiscoverFansBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.adapter.LoadMorelAdapter;
import com.zaltenex.newclass.discover.model.DiscoverFansModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.widgets.CircleImageView;

/**
 * A fan: avatar, nickname, introduction, fans count and the follow-back button. The button
 * reports the current state (followed or not); the list updates the row when the follow event
 * comes back, through setAttendMutual and setFansNum.
 */
public class DiscoverFollowerViewHolder extends ItemViewHolder<DiscoverFansModel> {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView introduceView;
    private TextView fansNumView;
    private CheckBox attentionView;
    /**
     * Stored by bind before the null check; the box listener ignores taps while it or its data is
     * null.
     */
    private DiscoverFansModel model;
    /**
     * Kept current by setPosition and passed with row taps.
     */
    private int position;

    public DiscoverFollowerViewHolder(View itemView, final LoadMorelAdapter.OnAttentionClickListener listener) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.user_avatar);
        nameView = itemView.findViewById(R.id.text_name);
        introduceView = itemView.findViewById(R.id.text_introduce);
        fansNumView = itemView.findViewById(R.id.text_fans_number);
        attentionView = itemView.findViewById(R.id.cb_attention);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The row tap passes the whole model, which is null before the first bind.
                    listener.onItemClick(model, position);
                }
            }
        });
        attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && model != null && model.getData() != null) {
                    DiscoverFansBean fans = model.getData();
                    // The click has toggled the box; the listener gets the state before it.
                    setAttendMutual(fans.isAttendMutual());
                    // For a fan not yet followed back, the box goes back to unchecked and the
                    // listener receives false.
                    listener.onAttentionClick(attentionView, fans.getUid(), fans.isAttendMutual());
                }
            }
        });
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void bind(Context context, DiscoverFansModel model) {
        this.model = model;
        DiscoverFansBean fans = model.getData();
        if (fans == null) return;
        com.bumptech.glide.Glide.with(context).load(fans.getFaceUrl()).error(R.mipmap.ic_avatar_default).into(avatarView);
        nameView.setText(fans.getNickName());
        introduceView.setText(fans.getInstruction());
        setFansNum(fans.getFansNum());
        // Set on every bind, since a reused CheckBox keeps its last checked state.
        setAttendMutual(fans.isAttendMutual());
        // Only the owner of the fans list gets the follow-back button.
        attentionView.setVisibility(fans.isShowAttention() ? View.VISIBLE : View.GONE);
    }

    public void setAttendMutual(boolean isAttendMutual) {
        // Checked state and label follow the same flag: true gives a checked box reading 互相关注,
        // false an unchecked one reading + 关注.
        attentionView.setChecked(isAttendMutual);
        attentionView.setText(isAttendMutual ? "互相关注" : "+ 关注");
    }

    public void setFansNum(String fansNum) {
        // "12" shows as "粉丝 12" and null as "粉丝 0".
        fansNumView.setText("粉丝 " + (fansNum == null ? "0" : fansNum));
    }
}
