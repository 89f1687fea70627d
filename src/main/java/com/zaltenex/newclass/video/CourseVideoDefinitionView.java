/*
 * The inflated layout supplies three item views. One shared click listener turns the clicked view
 * into a definition number, marks it selected and reports it, and updateDefinitions does the same
 * marking from outside. The current definition is kept only as the views' selected state, with no
 * field holding it.
 */
package com.zaltenex.newclass.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltenex.newclass.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Panel of the three definitions of the landscape player: 1 ultra, 2 high, 3 standard. An item is
 * shown only when the value given for its definition (a name or a url) is not empty.
 */
public class CourseVideoDefinitionView extends RelativeLayout {

    private final View ultraView;
    private final View highView;
    private final View standardView;
    private OnCourseVideoDefinitionClickListener listener;

    public CourseVideoDefinitionView(Context context) {
        this(context, null);
    }

    public CourseVideoDefinitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching the layout to this view lets the findViewById calls below find the three
        // items.
        LayoutInflater.from(context).inflate(R.layout.course_horizontal_video_definition_layout, this, true);
        ultraView = findViewById(R.id.course_horizontal_definition_ultra);
        highView = findViewById(R.id.course_horizontal_definition_high);
        standardView = findViewById(R.id.course_horizontal_definition_standard);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Starts at 3, so any view that is neither ultra nor high is taken as standard.
                int definition = 3;
                if (v == ultraView) {
                    definition = 1;
                } else if (v == highView) {
                    definition = 2;
                }
                // The panel marks the choice itself before calling the listener, so the mark
                // changes even when no listener is set.
                setSelectedDefinition(definition);
                if (listener != null) {
                    listener.onCourseVideoDefinitionClick(definition);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        ultraView.setOnClickListener(onClickListener);
        highView.setOnClickListener(onClickListener);
        standardView.setOnClickListener(onClickListener);
    }

    public interface OnCourseVideoDefinitionClickListener {
        void onCourseVideoDefinitionClick(int definition);
    }

    public void setOnCourseVideoDefinitionClickListener(OnCourseVideoDefinitionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the definitions that the current video has and marks the current one.
     */
    public void updateDefinitions(String ultra, String high, String standard, int currentDefinition) {
        ultraView.setVisibility(TextUtils.isEmpty(ultra) ? View.GONE : View.VISIBLE);
        highView.setVisibility(TextUtils.isEmpty(high) ? View.GONE : View.VISIBLE);
        standardView.setVisibility(TextUtils.isEmpty(standard) ? View.GONE : View.VISIBLE);
        // Marking ignores visibility: currentDefinition 1 with an empty ultra value hides the
        // ultra item yet selects it, leaving no visible item marked. A value outside 1 to 3 marks
        // none.
        setSelectedDefinition(currentDefinition);
    }

    /**
     * For 1, 2 or 3 exactly one item is selected, and the other two are cleared on every call.
     */
    private void setSelectedDefinition(int definition) {
        ultraView.setSelected(definition == 1);
        highView.setSelected(definition == 2);
        standardView.setSelected(definition == 3);
    }
}
