package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small popup over a homework marker of the seek bar; a tap on it opens that homework. The
 * caller keeps the marker's paragraph in the content view's tag.
 */
public class HomeworkTipsWindow extends PopupWindow {
    private final TextView mTipsView;

    public HomeworkTipsWindow(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mTipsView = new TextView(context);
        mTipsView.setText("随堂测");
        mTipsView.setTextColor(Color.WHITE);
        mTipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int pad = (int) (8 * density);
        mTipsView.setPadding(pad, pad / 2, pad, pad / 2);
        mTipsView.setBackgroundColor(0xCC000000);
        setContentView(mTipsView);
        setWidth((int) (80 * density));
        setHeight((int) (32 * density));
        mTipsView.setGravity(android.view.Gravity.CENTER);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setOnTipsClickListener(View.OnClickListener listener) {
        mTipsView.setOnClickListener(listener);
    }
}
