/*
 * Stand-in for the contrarywind WheelView: a vertical wheel of items (an IPickerViewData's
 * getPickerViewText(), else their toString(), from a WheelAdapter). It shows itemsVisibleCount rows
 * around the current item, the current one in the middle between two divider lines. Dragging moves
 * the current item by whole rows (wrapping when cyclic); when the finger lifts the listener is told
 * the new index. setCurrentItem does not call the listener; a new adapter keeps the current index,
 * within its range.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    public enum DividerType { FILL, WRAP, CIRCLE, FIX_LENGTH }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private int current;
    private boolean cyclic = true;
    private int visibleCount = 7;
    private DividerType dividerType = DividerType.FILL;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int dividerColor = 0xFFD5D5D5;
    private float textSize;
    private float downY;
    private int downItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
    }

    public void setAdapter(WheelAdapter a) {
        adapter = a;
        int n = count();
        current = n == 0 ? 0 : Math.max(0, Math.min(current, n - 1));
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int index) {
        current = Math.max(0, index);
        int n = count();
        if (n > 0 && current >= n) {
            current = n - 1;
        }
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setItemsVisibleCount(int count) {
        // an odd count keeps the current item in the middle
        visibleCount = Math.max(1, count % 2 == 0 ? count + 1 : count);
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        listener = l;
    }

    public void setDividerType(DividerType type) {
        dividerType = type;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setTextSize(float sp) {
        textSize = sp * getResources().getDisplayMetrics().scaledDensity;
        requestLayout();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float rowHeight() {
        return textSize * 2f;
    }

    private String label(int index) {
        Object o = adapter.getItem(index);
        return o == null ? "" : o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : o.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (rowHeight() * visibleCount);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float row = rowHeight();
        float centerTop = (getHeight() - row) / 2f;
        paint.setColor(dividerColor);
        float left = 0, right = getWidth();
        // CIRCLE is drawn here as the same pair of full-width lines as FILL. The library draws a
        // circle for it.
        if (dividerType == DividerType.FIX_LENGTH || dividerType == DividerType.WRAP) {
            left = getWidth() * 0.2f;
            right = getWidth() * 0.8f;
        }
        canvas.drawLine(left, centerTop, right, centerTop, paint);
        canvas.drawLine(left, centerTop + row, right, centerTop + row, paint);
        if (n == 0) {
            return;
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        int half = visibleCount / 2;
        for (int k = -half; k <= half; k++) {
            int idx = current + k;
            if (cyclic) {
                idx = ((idx % n) + n) % n;
            } else if (idx < 0 || idx >= n) {
                continue;
            }
            paint.setColor(k == 0 ? textColorCenter : textColorOut);
            float y = centerTop + k * row + row / 2f + textSize / 3f;
            canvas.drawText(label(idx), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = count();
        if (n == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = current;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The wheel moves in whole rows with no fling, inertia or settling animation, and
                // items are drawn flat rather than on the library's curved 3D wheel.
                int moved = Math.round((downY - event.getY()) / rowHeight());
                int idx = downItem + moved;
                idx = cyclic ? ((idx % n) + n) % n : Math.max(0, Math.min(idx, n - 1));
                current = idx;
                invalidate();
                // The listener runs at once when the finger lifts. The library reports the index
                // only after the scroll has settled, posted with a short delay.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onItemSelected(current);
                }
                return true;
            default:
                return true;
        }
    }
}
