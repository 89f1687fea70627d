package com.zaltenex.edu.module.actionbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltenex.edu.R;

/**
 * The landscape microphone button: open (selected, full strength) or closed (dimmed); while open
 * its image level follows the speaking volume.
 */
public class MicView extends ImageView {
    private static final float CLOSED_ALPHA = 0.5f;

    private boolean open = false;
    private int volume = 0;

    public MicView(Context context) {
        super(context);
        init();
    }

    public MicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setImageResource(R.drawable.lc_icon_voice);
        setClose();
    }

    public void setOpen() {
        open = true;
        setSelected(true);
        setAlpha(1f);
        setImageLevel(volume);
    }

    public void setClose() {
        open = false;
        setSelected(false);
        setAlpha(CLOSED_ALPHA);
        setImageLevel(0);
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * The volume is kept while closed and shown again when the mic opens.
     */
    public void setVolume(int value) {
        volume = Math.max(0, value);
        if (open) {
            setImageLevel(volume);
        }
    }

    public void reset() {
        volume = 0;
        setClose();
    }
}
