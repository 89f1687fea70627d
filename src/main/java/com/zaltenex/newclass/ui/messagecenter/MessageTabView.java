/*
 * A tab view for the message centre that inflates its own layout and then keeps references to the
 * title, badge and icon children. The badge stays hidden until a positive count arrives. The
 * nested Builder collects an icon and a title, creates the view, applies both, and hides the badge
 * before returning it.
 */
package com.zaltenex.newclass.ui.messagecenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltenex.newclass.R;

/**
 * Tab item for the message centre: an icon, a title and an unread count, inflated from
 * message_tab_view.
 */
public class MessageTabView extends LinearLayout {

    private TextView titleText; // 标题
    private TextView badgeView; // 未读数
    private ImageView iconView; // Tab的icon

    public MessageTabView(Context context) {
        this(context, null);
    }

    public MessageTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view as its root, so the findViewById calls below look up
        // children of this tab. They must run after the inflate, or they would find nothing.
        LayoutInflater.from(context).inflate(R.layout.message_tab_view, this);

        titleText = findViewById(R.id.text);
        badgeView = findViewById(R.id.badger);
        iconView = findViewById(R.id.image);
    }

    /**
     * Any count of zero or less hides the badge, and anything above 99 is capped for display. For
     * example, 5 shows "5", 150 shows "99+", and -1 hides the badge.
     */
    public void setBadgeCount(int count) {
        if (count <= 0) {
            hideBadge();
            return;
        }
        badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
        badgeView.setVisibility(VISIBLE);
    }

    public void hideBadge() {
        badgeView.setVisibility(GONE);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public static class Builder {
        private final Context context;
        private int icon;
        private String title;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(int resId) {
            this.icon = resId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Uses the one-argument constructor, so no XML attributes are applied. An icon or title
         * that was never set is passed through as its default value.
         */
        public MessageTabView build() {
            MessageTabView tabView = new MessageTabView(context);
            tabView.setIcon(icon);
            tabView.setTitle(title);
            tabView.hideBadge(); // 默认不显示未读数
            return tabView;
        }
    }
}
