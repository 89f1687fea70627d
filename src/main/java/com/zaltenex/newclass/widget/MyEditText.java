/*
 * EditText that refuses a paste from the context menu and shows a toast instead of inserting the
 * clipboard.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.lorlanex.android.platform.utils.ToastUtils;

public class MyEditText extends AppCompatEditText {
    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //禁止粘贴
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ToastUtils.showToast(getContext(),"当前评价不支持粘贴");
            // Returning true marks the item as handled, so super never pastes; other items such as
            // copy still go through.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
