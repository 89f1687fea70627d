/*
 * One row of the course tree, either a group header or a clickable course entry, with a level
 * indicator and dividers. init inflates the layout and caches the child views; bind then styles
 * the row by tree level and sets the indicator and dividers from the branch flags the adapter
 * worked out. A course row stores its Course as the click target's tag, which the click listener
 * reads back and hands to the delegate.
 */
package com.zaltenex.newclass.widget.tree.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.data.server.entity.Course;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.tree.TreeLevelIndicatorGreen;
import com.zaltenex.newclass.widget.tree.container.BaseLinearLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CourseTreeViewListItem extends BaseLinearLayout {

    private TextView titleText;
    private ImageView clickView;
    private ImageView moreArrow;
    private View cushionView;
    private TreeLevelIndicatorGreen levelIndicator;
    private ImageView bottomDivider;
    private ImageView divider;

    private CourseTreeViewListAdapter.CourseClickListener delegate;

    public CourseTreeViewListItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        View view = inflater.inflate(R.layout.item_treeview_second_view, this);
        titleText = view.findViewById(R.id.tv_class_name);
        clickView = view.findViewById(R.id.iv_click);
        moreArrow = view.findViewById(R.id.iv_more_arrow);
        cushionView = view.findViewById(R.id.v_cushion);
        levelIndicator = view.findViewById(R.id.tree_level_indicator);
        bottomDivider = view.findViewById(R.id.iv_item_bottom_divider);
        divider = view.findViewById(R.id.iv_item_divider);

        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The tag is the Course from the latest bind of a course row; group rows hide this
                // view, so only course rows take clicks here.
                Course course = (Course) v.getTag();
                if (delegate != null) {
                    delegate.onCourseClick(course);
                }
                // The click is reported to the Sensors Data analytics SDK whether or not a
                // delegate is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void bind(Course course, int treeLevel,
                     boolean hasChildren, boolean expanded, boolean isLastChild) {
        // Group
        if (treeLevel <= 0) {
            // Level 0 or below is a group header: its category name in larger black text, with no
            // click target or arrow, and isFirstChild true so the indicator drops its top line.
            titleText.setText(course.category_name);
            titleText.setTextSize(16);
            titleText.setTextColor(getResources().getColor(R.color.common_black));
            clickView.setVisibility(View.GONE);
            moreArrow.setVisibility(View.INVISIBLE);
            cushionView.setVisibility(View.GONE);
            levelIndicator.setState(treeLevel, hasChildren, expanded, true, isLastChild);
        } else {
            // Course item
            clickView.setVisibility(View.VISIBLE);
            // Deeper levels are course rows; the tag lets the click listener find this course, and
            // isFirstChild false keeps the indicator's top line.
            clickView.setTag(course);
            titleText.setText(course.name);
            titleText.setTextSize(14);
            titleText.setTextColor(getResources().getColor(R.color.common_black_text_444444));
            moreArrow.setVisibility(View.VISIBLE);
            cushionView.setVisibility(View.VISIBLE);
            levelIndicator.setState(treeLevel, hasChildren, expanded, false, isLastChild);
        }
        // The last row of a branch shows the bottom divider and hides the inner one, and other
        // rows do the reverse; INVISIBLE keeps both dividers' space, so the row height does not
        // change.
        if (isLastChild) {
            bottomDivider.setVisibility(View.VISIBLE);
            divider.setVisibility(View.INVISIBLE);
        } else {
            bottomDivider.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    public void setDelegate(CourseTreeViewListAdapter.CourseClickListener delegate) {
        this.delegate = delegate;
    }
}
