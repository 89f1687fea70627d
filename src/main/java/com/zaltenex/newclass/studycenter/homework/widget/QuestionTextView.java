/*
 * Shows question text after a rounded, coloured type label built only from spans on a single
 * SpannableString. The label is written twice: the first copy sits under a transparent image span
 * that paints the rounded background, and the second is drawn over it in smaller white text.
 */
package com.zaltenex.newclass.studycenter.homework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.lorlanex.android.platform.utils.DensityUtils;

public class QuestionTextView extends AppCompatTextView {

    private SpannableString spannableString;

    public QuestionTextView(Context context) {
        super(context);
    }

    public QuestionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With an empty sxq the method does nothing and the current text stays. Types 0 to 3 pick
     * their own colour, and any other type falls back to the type 0 colour.
     */
    public void setQuestionContent(int qtype, String sxq, String content) {
        if (!TextUtils.isEmpty(sxq)) {
            int bgColor = 0;
            switch (qtype) {
                case 0:
                    bgColor = Color.parseColor("#19b8f2");
                    break;
                case 1:
                    bgColor = Color.parseColor("#8e99ff");
                    break;
                case 2:
                    bgColor = Color.parseColor("#8fd253");
                    break;
                case 3:
                    bgColor = Color.parseColor("#ffae00");
                    break;
                default:
                    bgColor = Color.parseColor("#19b8f2");
                break;
            }

            final Paint rectPaint = new Paint();
            rectPaint.setColor(bgColor);

            StringBuffer sb = new StringBuffer();
            // For sxq "单选" the text is "单选 单选  " plus the content: indices 0 to 1 hold the first
            // copy, 2 is a space, 3 to 4 the second copy, and 5 to 6 two spaces.
            sb.append(sxq).append(" ").append(sxq).append("  ").append(content);

            spannableString = new SpannableString(sb.toString());

            // The range sxq.length() to sxq.length() * 2 + 2 covers the space, the second copy and
            // the first trailing space, which is 2 to 5 in the example, so that part is shrunk and
            // coloured white.
            spannableString.setSpan(new RelativeSizeSpan(0.9f), sxq.length(), sxq.length() * 2 + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), sxq.length(), sxq.length() * 2 + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 在题型标签下方绘制圆角背景
            spannableString.setSpan(new ImageSpan(new ColorDrawable(Color.TRANSPARENT)) {
                @Override
                public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                    int realHeight = (int) (paint.descent() - paint.ascent());
                    // The width is that of the hidden first copy at full text size, and 2 dp of
                    // padding is added to it.
                    int realWidth = Math.round(paint.measureText(text, start, end));
                    RectF rect = new RectF();
                    rect.left = 0f;
                    rect.top = -DensityUtils.dp2px(getContext(), 1.0f);
                    rect.right = rect.left + realWidth + DensityUtils.dp2px(getContext(), 2.0f);
                    rect.bottom = rect.top + realHeight + DensityUtils.dp2px(getContext(), 6.0f);
                    canvas.drawRoundRect(rect, DensityUtils.dp2px(getContext(), 4.0f), DensityUtils.dp2px(getContext(), 4.0f), rectPaint);
                    super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                }
            }, 0, sxq.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            setText(spannableString);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the text drops the spans once the view leaves the window, so setQuestionContent
        // must be called again if it is shown later.
        setText("");
    }
}
