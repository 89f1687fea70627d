/*
 * Shows one live course as a card: its title, counts of updated, replayed and finished lessons,
 * and an optional divider. The three-argument constructor inflates the item layout into this frame
 * and caches the child views. Every setter therefore writes straight to a cached view.
 */
package com.zaltenex.newclass.cspro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltenex.newclass.R;

/**
 * @description: 视频课
 */

public class CSProHomeLiveRoomItemLayout extends FrameLayout {

    private TextView titleView;
    private TextView updateCountView;
    private TextView playbackCountView;
    private TextView finishedCountView;
    private View dividerView;

    public CSProHomeLiveRoomItemLayout(Context context) {
        this(context, null);
    }

    public CSProHomeLiveRoomItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CSProHomeLiveRoomItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the layout's views become children of this frame and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.cspro_home_living_room_item, this, true);
        titleView = findViewById(R.id.tv_living_course_title);
        updateCountView = findViewById(R.id.tv_update_count);
        playbackCountView = findViewById(R.id.tv_playback_count);
        finishedCountView = findViewById(R.id.tv_finished_count);
        dividerView = findViewById(R.id.divider);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    public void setUpdateCount(int updateCount) {
        // Wraps the count in fixed text, so 5 shows as 已更新5讲; the playback and finished counts
        // follow the same pattern with their own words.
        updateCountView.setText("已更新" + updateCount + "讲");
    }

    public void setPlaybackCount(int playbackCount) {
        playbackCountView.setText("回放" + playbackCount + "讲");
    }

    public void setFinishedCount(int finishedCount) {
        finishedCountView.setText("已完成" + finishedCount + "讲");
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
