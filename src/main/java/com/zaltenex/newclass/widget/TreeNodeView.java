/*
 * Draws one connector cell of a tree list, 24 dp square by default. Level 0 draws a filled circle
 * with a minus sign, or a plus sign when collapsed, and a line down to the children when expanded.
 * Any other level draws a vertical line with a small dot at the center. The setters change state
 * that only onDraw reads.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 章节树左侧的节点图：第 0 级画一个带展开/收起符号（-/+）的圆，
 * 第 1 级画贯穿的竖线和中间的小圆点，最后一个子节点的竖线只画到圆点为止。
 */
public class TreeNodeView extends View {

    private int level;
    private boolean expanded;
    private boolean isLast;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public TreeNodeView(Context context) {
        this(context, null);
    }

    public TreeNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setColor(0xFFDCDCDC);
        linePaint.setStrokeWidth(density);
        nodePaint.setColor(0xFF19B8F2);
        signPaint.setColor(0xFFFFFFFF);
        signPaint.setStrokeWidth(1.5f * density);
    }

    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }

    public void setState(boolean expanded) {
        this.expanded = expanded;
        invalidate();
    }

    /**
     * Unlike the other setters this one does not invalidate, so call refreshView afterwards for
     * the change to show.
     */
    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public void refreshView() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (level == 0) {
            float r = 8 * density;
            if (expanded) {
                // When expanded, the line runs from the circle's center to the bottom edge and
                // joins the first child's line below; the circle drawn next covers its upper part.
                canvas.drawLine(cx, cy, cx, getHeight(), linePaint);
            }
            canvas.drawCircle(cx, cy, r, nodePaint);
            float half = r / 2;
            // The horizontal bar alone is the minus sign; adding the vertical bar below turns it
            // into a plus while collapsed.
            canvas.drawLine(cx - half, cy, cx + half, cy, signPaint);
            if (!expanded) {
                canvas.drawLine(cx, cy - half, cx, cy + half, signPaint);
            }
        } else {
            // Non-last children draw the line through the full height to reach the next row. The
            // last child stops at its dot, so the line ends there.
            canvas.drawLine(cx, 0, cx, isLast ? cy : getHeight(), linePaint);
            canvas.drawCircle(cx, cy, 3 * density, nodePaint);
        }
    }
}
