/*
 * Renders a list of Assistant items as RecyclerView rows, each with a name, a colored status badge
 * and an optional divider. The row layout comes from outside through setLayoutResId, so it must be
 * set before the first view holder is created. onCreateViewHolder inflates that layout and wraps
 * it in a UserViewHolder, and onBindViewHolder passes the position and item on to that holder's
 * bind.
 */
package com.zaltenex.edu.module.consultation.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.edu.R;
import com.zaltenex.ghost.widget.base.BaseAdapter;
import com.zaltenex.im.user.Assistant;
import com.zaltenex.im.model.OnlineStatus;

public class UserListAdapter extends BaseAdapter<Assistant> {

    /**
     * Layout inflated for every row; it must contain the icon, name and status IDs looked up in
     * UserViewHolder, while the divider ID is optional.
     */
    private int layoutResId;

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(layoutResId, parent, false);
        return new UserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Assistant item) {
        // Holders of any other type are skipped rather than cast.
        if (holder instanceof UserViewHolder) {
            ((UserViewHolder) holder).bind(position, item);
        }
    }

    private static class UserViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private TextView statusView;
        private View dividerView;

        public UserViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.lc_listitem_im_user_icon);
            nameView = itemView.findViewById(R.id.lc_listitem_im_user_name);
            statusView = itemView.findViewById(R.id.lc_listitem_im_user_status);
            dividerView = itemView.findViewById(R.id.lc_listitem_im__user_divider);
        }

        public void bind(int position, Assistant assistant) {
            nameView.setText(assistant.getName());
            String statusText;
            int textColor;
            int textBg;
            // Unread messages take precedence over online status: an assistant with unread items
            // gets the first badge whatever its status.
            if (assistant.hasUnread()) {
                statusText = "未读";
                textColor = 0xFFC02D2D;
                textBg = R.drawable.lc_im_unread_bg_1;
            } else {
                OnlineStatus status = assistant.getStatus();
                // Any status other than ONLINE, null included, falls through to the third badge.
                if (status == OnlineStatus.ONLINE) {
                    statusText = "咨询";
                    textColor = 0xFF33B169;
                    textBg = R.drawable.lc_im_unread_bg_2;
                } else {
                    statusText = "留言";
                    textColor = 0xFFEF7438;
                    textBg = R.drawable.lc_im_unread_bg_3;
                }
            }
            statusView.setText(statusText);
            statusView.setTextColor(textColor);
            statusView.setBackgroundResource(textBg);
            // The divider is optional in the row layout; when it is present it is hidden only for
            // position 0, so the first row shows none.
            if (dividerView != null) {
                int visibility = position == 0 ? View.GONE : View.VISIBLE;
                dividerView.setVisibility(visibility);
            }
        }
    }
}
