/*
 * A tab item for the home screen: a ConstraintLayout that inflates home_tab_view and exposes a
 * title, an icon and a badge dot. Builder creates one with an icon and a title and the badge
 * hidden; showBadge and hideBadge toggle the dot afterwards.
 */
package com.zaltenex.newclass.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltenex.newclass.R;

public class HomeTabView extends ConstraintLayout {

    private TextView titleText; // 标题
    private View badgeView; // 小红点
    private ImageView iconView; // Tab的icon

    public HomeTabView(Context context) {
        this(context, null);
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the child views are inflated and looked up before any setter
     * can run; the setters rely on those fields being non-null.
     */
    public HomeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated layout's children directly to this view.
        LayoutInflater.from(context).inflate(R.layout.home_tab_view, this);

        titleText = findViewById(R.id.text);
        badgeView = findViewById(R.id.badger);
        iconView = findViewById(R.id.image);
    }

    public void showBadge() {
        badgeView.setVisibility(VISIBLE);
    }

    public void hideBadge() {
        // GONE rather than INVISIBLE, so the hidden dot takes up no space in the layout.
        badgeView.setVisibility(GONE);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(String text) {
        titleText.setText(text);
    }

    public static class Builder {
        private final Context context;
        private int icon;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder icon(int resId) {
            this.icon = resId;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /**
         * Values never set on the builder pass their defaults, 0 for the icon and null for the
         * text, straight to the setters.
         */
        public HomeTabView build() {
            HomeTabView homeTabView = new HomeTabView(context);
            homeTabView.setIcon(icon);
            homeTabView.setText(text);
            homeTabView.hideBadge(); // 默认隐藏小红点
            return homeTabView;
        }
    }

}
