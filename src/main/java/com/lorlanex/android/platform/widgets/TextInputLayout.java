/*
 * RelativeLayout subclass that only forwards the three standard view constructors and adds no
 * behaviour; its children are placed entirely by their own RelativeLayout rules.
 */
package com.lorlanex.android.platform.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 表单中的一行：左侧提示文字（第一个子视图），右侧输入内容。
 */
public class TextInputLayout extends RelativeLayout {

    public TextInputLayout(Context context) {
        super(context);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
