/*
 * Inflates six speed options, keeps one of them highlighted, and on a tap reports the chosen rate
 * and label from the shared speedValues and speedLabels tables to a registered listener. One click
 * listener serves all six items: it moves the selection highlight, maps the tapped view's id to a
 * table slot 0 to 5, passes that slot to the overridable setSpeedIndex hook, and then notifies the
 * listener and the analytics helper. setCurrentSelectedView restores a highlight by slot without
 * firing either the hook or the listener.
 */
package com.zaltenex.newclass.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltenex.newclass.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BaseVideoPlaySpeedView extends RelativeLayout {
    public BaseVideoPlaySpeedView(Context context) {
        this(context, null);
    }

    /**
     * The layout must contain all six course_horizontal_play_speed ids, since each view found here
     * is given the click listener at once.
     */
    public BaseVideoPlaySpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.course_horizontal_video_speed_layout, this, true);
        View speed_item_1 = findViewById(R.id.course_horizontal_play_speed_1);
        View speed_item_2 = findViewById(R.id.course_horizontal_play_speed_2);
        View speed_item_3 = findViewById(R.id.course_horizontal_play_speed_3);
        View speed_item_4 = findViewById(R.id.course_horizontal_play_speed_4);
        View speed_item_5 = findViewById(R.id.course_horizontal_play_speed_5);
        View speed_item_6 = findViewById(R.id.course_horizontal_play_speed_6);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The earlier selection is cleared before the tapped item is marked selected, so
                // a tap on the selected item keeps it selected.
                int index = 0;
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                selectedView = v;
                v.setSelected(true);

                // Defaults to slot 1 (1.0f, "1.0X"), so a view whose id matches none of the six
                // still reports a speed, while index stays 0.
                float speed = speedValues[1];
                String speedText = speedLabels[1];

                // Item n maps to slot n-1; for example, a tap on course_horizontal_play_speed_4
                // reports 1.3f and "1.3X" with index 3.
                if (v.getId() == R.id.course_horizontal_play_speed_1) {
                    speed = speedValues[0];
                    speedText = speedLabels[0];
                    index = 0;
                } else if (v.getId() == R.id.course_horizontal_play_speed_2) {
                    speed = speedValues[1];
                    speedText = speedLabels[1];
                    index = 1;
                } else if (v.getId() == R.id.course_horizontal_play_speed_3) {
                    speed = speedValues[2];
                    speedText = speedLabels[2];
                    index = 2;
                } else if (v.getId() == R.id.course_horizontal_play_speed_4) {
                    speed = speedValues[3];
                    speedText = speedLabels[3];
                    index = 3;
                } else if (v.getId() == R.id.course_horizontal_play_speed_5) {
                    speed = speedValues[4];
                    speedText = speedLabels[4];
                    index = 4;
                } else if (v.getId() == R.id.course_horizontal_play_speed_6) {
                    speed = speedValues[5];
                    speedText = speedLabels[5];
                    index = 5;
                }

                // Subclasses see the new slot before the listener runs.
                setSpeedIndex(index);

                // The listener is optional; without one a tap only changes the highlight and the
                // slot.
                if (listener != null) {
                    listener.onCourseVideoSpeedClick(speed, speedText);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        speed_item_1.setOnClickListener(onClickListener);
        speed_item_2.setOnClickListener(onClickListener);
        speed_item_3.setOnClickListener(onClickListener);
        speed_item_4.setOnClickListener(onClickListener);
        speed_item_5.setOnClickListener(onClickListener);
        speed_item_6.setOnClickListener(onClickListener);
    }

    public interface OnCourseVideoSpeedItemClickListener {
        void onCourseVideoSpeedClick(float speedValue, String speedText);
    }

    /**
     * Empty hook for subclasses, called on every tap with the slot 0 to 5.
     */
    protected void setSpeedIndex(int index) {
    }

    private OnCourseVideoSpeedItemClickListener listener;

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnCourseVideoSpeedItemClickListener(OnCourseVideoSpeedItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 播放速度值
     */
    public static float[] speedValues = new float[]{0.8f, 1.0f, 1.2f, 1.3f, 1.5f, 2.0f};
    /**
     * Parallel to speedValues: slot i of each array describes item i+1, so the two must change
     * together or a reported value and its label stop matching. Both arrays are static and shared
     * by every instance.
     */
    public static String[] speedLabels = new String[]{"0.8X", "1.0X", "1.2X", "1.3X", "1.5X", "2.0X"};

    private View selectedView;

    /**
     * Only stores the reference without touching any highlight; the next tap clears this view's
     * selected state.
     */
    public void setSelectedView(View view) {
        this.selectedView = view;
    }

    /**
     * Restores a highlight by slot without clearing the previous one, and it calls neither
     * setSpeedIndex nor the listener. For an index outside 0 to 5 the current selectedView is kept
     * and marked again.
     */
    public void setCurrentSelectedView(int index) {
        switch (index) {
            case 0:
                selectedView = findViewById(R.id.course_horizontal_play_speed_1);
                break;
            case 1:
                selectedView = findViewById(R.id.course_horizontal_play_speed_2);
                break;
            case 2:
                selectedView = findViewById(R.id.course_horizontal_play_speed_3);
                break;
            case 3:
                selectedView = findViewById(R.id.course_horizontal_play_speed_4);
                break;
            case 4:
                selectedView = findViewById(R.id.course_horizontal_play_speed_5);
                break;
            case 5:
                selectedView = findViewById(R.id.course_horizontal_play_speed_6);
                break;
        }

        // Null only when nothing was selected before and the index matched no case.
        if (this.selectedView != null) {
            this.selectedView.setSelected(true);
        }
    }
}
