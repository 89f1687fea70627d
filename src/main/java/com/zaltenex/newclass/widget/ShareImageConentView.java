/*
 * Measures itself at full screen width with unbounded height and can draw itself into a bitmap for
 * sharing. getShareBitmap copies the drawing cache when there is one. Otherwise it measures by the
 * same rule as onMeasure, calls the prepareForShare hook, lays out and draws into a new ARGB_8888
 * bitmap. The hook does nothing here and runs only on that manual path, between measure and
 * layout.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorlanex.android.platform.utils.DensityUtils;

public class ShareImageConentView extends ConstraintLayout {

    public ShareImageConentView(Context context) {
        super(context);
    }

    public ShareImageConentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignores the specs from the parent, so the view is always screen-wide and as tall as its
     * content.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度固定为屏幕宽度
        int measureWidth = View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth(getContext()), View.MeasureSpec.EXACTLY);
        // 高度自适应
        int measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        super.onMeasure(measureWidth, measureHeight);
    }

    protected void prepareForShare() {
    }

    /**
     * Returns null if any step throws. A measured height of 0 makes Bitmap.createBitmap throw, so
     * that case also returns null.
     */
    public Bitmap getShareBitmap() {
        Bitmap bitmapCache = null;
        try {
            setDrawingCacheEnabled(true);
            Bitmap drawingCache = getDrawingCache();
            if (drawingCache == null) {
                // 绘制缓存为空时，手动测量、布局并绘制
                measure(MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth(getContext()), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                prepareForShare();
                layout(0, 0, DensityUtils.getScreenWidth(getContext()), getMeasuredHeight());
                bitmapCache = Bitmap.createBitmap(DensityUtils.getScreenWidth(getContext()), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmapCache);
                draw(canvas);
            } else {
                // Copied because turning the cache off in the next step frees the cache bitmap.
                bitmapCache = Bitmap.createBitmap(drawingCache);
            }
            setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapCache;
    }
}
