/*
 * Points the user at one screen point. Its only content, GuideView, paints a translucent mask,
 * clears and outlines a circle at the target, lays out the HTML tip and draws a curved arrow from
 * the tip to the circle. The setters only store values on the view and invalidate it, so they can
 * be called in any order before or after show(). Every position is recomputed in onDraw from the
 * current size. Lifting a finger anywhere calls GuideDialog.next().
 */
package com.zaltenex.ghost.widget.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 指向屏幕上某一点的引导：半透明遮罩上挖出目标处的圆，箭头从提示框指向目标，提示框在目标下方
 * tipMarginBottom 处（提示框底边距屏幕底部的距离）。点击任意处进入下一条。
 */
public class TargetGuideDialog extends GuideDialog {

    private final GuideView view;

    public TargetGuideDialog(Context context) {
        super(context);
        view = new GuideView(context);
        setContentView(view);
    }

    /** The tip, as the HTML it is written in. */
    public void setText(String text) {
        // Null becomes an empty tip, so onDraw always has a non-null CharSequence to measure.
        view.text = text == null ? "" : Html.fromHtml(text);
        view.invalidate();
    }

    public void setTarget(int x, int y) {
        view.targetX = x;
        view.targetY = y;
        view.invalidate();
    }

    /**
     * All three are in pixels. tipMarginBottom is the gap from the view's bottom edge to the tip's
     * bottom edge. arrowHeight is the gap between the tip and the arrow's start. A quarter of
     * arrowWidth shifts the curve's control point to the right of the target.
     */
    public void setTipPosition(int tipMarginBottom, int arrowWidth, int arrowHeight) {
        view.tipMarginBottom = tipMarginBottom;
        view.arrowWidth = arrowWidth;
        view.arrowHeight = arrowHeight;
        view.invalidate();
    }

    private final class GuideView extends View {
        CharSequence text = "";
        int targetX;
        int targetY;
        int tipMarginBottom;
        int arrowWidth;
        int arrowHeight;
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        GuideView(Context context) {
            super(context);
            // A software layer gives the view its own bitmap, so the CLEAR paint erases the mask
            // already drawn there and leaves a see-through hole at the target.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            // Black at alpha 0x99, that is 153 of 255, roughly 60% opaque.
            maskPaint.setColor(0x99000000);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            linePaint.setColor(Color.WHITE);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(3f);
            textPaint.setColor(Color.WHITE);
            // 16 scaled pixels, so the tip follows the user's font-size setting.
            textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            float density = getResources().getDisplayMetrics().density;
            canvas.drawRect(0, 0, w, h, maskPaint);
            // The hole is 24dp; at density 3 that is a 72px radius, cleared first and then
            // outlined with the white stroke.
            float radius = 24 * density;
            canvas.drawCircle(targetX, targetY, radius, clearPaint);
            canvas.drawCircle(targetX, targetY, radius, linePaint);

            // The tip is anchored from the bottom. For example, h=1920 and tipMarginBottom=400
            // give tipBottom=1520, and tipTop is that minus the text height.
            float tipBottom = h - tipMarginBottom;
            // The +1 stops rounding from wrapping a line that just fits. The cap keeps 16dp free
            // on each side, and the floor of 1 keeps StaticLayout's width positive. For example,
            // w=1080 at density 3 caps the width at 984px.
            int textWidth = (int) Math.max(1, Math.min(w - 32 * density, Layout.getDesiredWidth(text, textPaint) + 1));
            StaticLayout layout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER,
                    1f, 0f, false);
            float tipTop = tipBottom - layout.getHeight();
            // Centres the tip under targetX, clamped into the 16dp side margins. For example,
            // targetX=100 and textWidth=400 at density 3 give 100-200=-100, which clamps to 48.
            float left = Math.max(16 * density, Math.min(w - textWidth - 16 * density, targetX - textWidth / 2f));

            Path arrow = new Path();
            // When the tip lies below the target, the arrow ends at the circle's bottom edge and
            // starts arrowHeight above the tip. Otherwise it ends at the top edge and starts
            // arrowHeight below the tip.
            float arrowEndY = targetY + (tipTop > targetY ? radius : -radius);
            float arrowStartY = tipTop > targetY ? tipTop - arrowHeight : tipBottom + arrowHeight;
            arrow.moveTo(left + textWidth / 2f, arrowStartY);
            // The control point sits halfway up the arrow and arrowWidth/4 to the right of the
            // target, which bends the stroke into a curve.
            arrow.quadTo(targetX + arrowWidth / 4f, (arrowStartY + arrowEndY) / 2f, targetX, arrowEndY);
            canvas.drawPath(arrow, linePaint);

            // save/restore keeps the translation used to place the text from leaking into any
            // later drawing on this canvas.
            canvas.save();
            canvas.translate(left, tipTop);
            layout.draw(canvas);
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Advances only on ACTION_UP. Returning true for every event, ACTION_DOWN included, is
            // what makes the view receive the rest of the gesture, up to the UP.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                next();
            }
            return true;
        }
    }
}
