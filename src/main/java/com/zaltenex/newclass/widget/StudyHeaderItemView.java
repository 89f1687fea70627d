/*
 * Shows a header entry as a title with an icon above it and a small indicator dot that can be
 * shown, hidden and moved sideways. The layout is inflated into this view in the constructor, so
 * every setter assumes those children exist.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltenex.newclass.R;

public class StudyHeaderItemView extends RelativeLayout {
    private Context context;
    private TextView titleView;
    private View redPointView;

    public StudyHeaderItemView(Context context) {
        this(context, null);
    }

    public StudyHeaderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Passing this as root attaches the inflated children directly to this layout.
        LayoutInflater.from(context).inflate(R.layout.study_header_item_layout, this);
        titleView = findViewById(R.id.study_header_item_view);
        redPointView = findViewById(R.id.study_header_red_point_view);
    }

    public void setItem(String title, int drawableId, int drawablePadding) {
        titleView.setText(title);
        Drawable drawable = getResources().getDrawable(drawableId);
        // Only a positive padding is applied; 0 or a negative value keeps the padding the TextView
        // already has.
        if (drawablePadding > 0) {
            titleView.setCompoundDrawablePadding(drawablePadding);
        }
        // Places the drawable above the text at its intrinsic size and clears the other three
        // sides.
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public void setStudyPointView(boolean show) {
        redPointView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setStudyPointViewLeftMargin(int margin) {
        if (redPointView != null) {
            // The cast needs the dot's parent in the inflated layout to be a RelativeLayout.
            LayoutParams params = (LayoutParams) redPointView.getLayoutParams();
            params.leftMargin = margin;
            redPointView.setLayoutParams(params);
        }
    }
}
