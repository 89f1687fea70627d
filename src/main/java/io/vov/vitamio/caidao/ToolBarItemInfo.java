/*
 * Text view used as a toolbar item whose label is chosen from one of four type constants.
 */
package io.vov.vitamio.caidao;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorlanex.android.player.R;

public class ToolBarItemInfo extends AppCompatTextView {
    public static final int TYPE_WATCH_LECTURE = 0;
    public static final int TYPE_PLAY_LIST = 1;
    public static final int TYPE_KEY_POINTS = 2;
    public static final int TYPE_VIDEO_DEFINITION = 3;

    /**
     * Public and can be assigned directly, but only setType also updates the label.
     */
    public int type;

    public ToolBarItemInfo(Context context) {
        super(context);
    }

    public ToolBarItemInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolBarItemInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getType() {
        return type;
    }

    /**
     * The type is stored even when it matches no case, and then the text keeps its previous value.
     * The definition item reads its label from a string resource, while the other three use fixed
     * literal labels.
     */
    public void setType(int type) {
        this.type = type;
        switch (type) {
            case TYPE_WATCH_LECTURE:
                setText("看讲义");
                break;

            case TYPE_PLAY_LIST:
                setText("选集");
                break;

            case TYPE_KEY_POINTS:
                setText("延展");
                break;
            case TYPE_VIDEO_DEFINITION:
                setText(getResources().getString(R.string.definition_ultra_clear));
                break;
        }
    }
}
