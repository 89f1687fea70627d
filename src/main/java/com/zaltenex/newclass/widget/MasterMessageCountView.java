/*
 * Compound view that inflates its own layout into itself and offers one switch to show or hide the
 * count circle.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltenex.newclass.R;

public class MasterMessageCountView extends RelativeLayout {
    private TextView messageCountText;
    private TextView messageCountCircle;

    public MasterMessageCountView(Context context) {
        this(context, null);
    }

    public MasterMessageCountView(Context context, AttributeSet attrs) {
        super(context ,attrs);
        LayoutInflater.from(context).inflate(R.layout.master_message_count_layout, this, true);
        messageCountText = (TextView) findViewById(R.id.master_message_count_txt);
        messageCountCircle = (TextView) findViewById(R.id.master_message_count_circle);

    }

    public void setMessageCountVisible(boolean isVisible) {
        if(isVisible) {
            messageCountCircle.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the circle's space, so the rest of the layout does
            // not shift when the count is hidden.
            messageCountCircle.setVisibility(INVISIBLE);
        }
    }

}
