/*
 * Paints a translucent dark mask over the whole layout and erases one rounded rectangle from it,
 * so content behind the view shows through the hole. The caller supplies the rectangle and the
 * corner radius. Children draw after onDraw, so they sit above the mask.
 */
package com.yy.android.educommon.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 新手引导layout, 上面蒙层, 镂空区域可以显示控件
 */

public class GuideLayout extends FrameLayout {

    private Paint paint;
    private RectF rectF;
    private float round;

    public GuideLayout(@NonNull Context context) {
        this(context, null);
    }

    public GuideLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        // 抗锯齿
        paint.setAntiAlias(true);
        PorterDuffXfermode porterDuffXfermodeOut = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint.setXfermode(porterDuffXfermodeOut);

        paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));
        // A software layer keeps CLEAR erasing only this view's own pixels, and it lets the blur
        // mask filter take effect.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // FrameLayout skips onDraw by default; without this the mask would never be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 0xb2000000 is black at alpha 0xb2, about 70 percent. setRectF must be called before the
        // first draw, because the rectangle is used here without a check.
        canvas.drawColor(0xb2000000);
        // 用CLEAR模式画圆角矩形，像橡皮擦似的，擦出一块透明区
        canvas.drawRoundRect(rectF, round, round, paint);
    }

    /**
     * 设置边框
     */
    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    /**
     * 设置圆角的半径
     */
    public void setRound(float round) {
        this.round = round;
    }
}
