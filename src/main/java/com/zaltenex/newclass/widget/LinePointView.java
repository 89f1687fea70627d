/*
 * A horizontal seven-step selector: seven dots evenly spaced across the middle of the view, joined
 * by thin lines, with the selected dot drawn larger in blue and step 3 labelled. onDraw computes
 * the dot positions on each pass and stores them in points. The touch handler then uses those
 * points to map a finger's x to a dot within 70 px by binary search. Tapping an unselected dot, or
 * dragging from the selected dot and releasing on a dot, changes the selection and notifies the
 * step listener; while dragging, the selection follows the finger without notifying.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.utils.DensityUtil;

/**
 * 等级调试器
 */

public class LinePointView extends View{
    private Context context;
    //7个点的坐标
    private Point[] points = new Point[7];
    //控制点index
    private int selectedIndex = 3;
    //滑动相关标志
    private boolean isMoving  = false;
    /**
     * True when the gesture's down event landed on the selected dot; only then does moving drag
     * the selection.
     */
    private boolean touchedSelected = false;
    /**
     * Set once horizontal travel passes 50 px, after which moves are handled even if the finger
     * returns toward the start.
     */
    private boolean hasMoved = false;
    //上次down事件触摸点X坐标值
    private int lastTouchX;

    //步骤改变监听器
    private OnStepChangeListener stepChangeListener;

    public interface OnStepChangeListener{
        void onStepChanged(int step);
    }

    private Paint paint;
    public LinePointView(Context context){
        this(context, null);
    }

    public LinePointView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public LinePointView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
        paint = new Paint();
        //初始化
        for (int i = 0; i < 7; i++){
            // All points stay at (0,0) until the first onDraw fills them.
            points[i] = new Point();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onDraw(Canvas canvas){

        paint.setColor(getResources().getColor(R.color.lineViewColor));
        paint.setStyle(Paint.Style.FILL);

        // A 7dp stroke with round caps makes each drawPoint a round dot 7dp wide.
        paint.setStrokeWidth(DensityUtil.dpToPx(context, 7));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        //去锯齿
        paint.setAntiAlias(true);
        //计算相邻两点的间距
        int screenWidth = (getWidth() - DensityUtil.dpToPx(context, 15)) / 6;
        int screenHeight = getHeight() / 2;
        int firstLeft = DensityUtil.dpToPx(context, 8);
        //绘制7个点
        for(int i = 0; i < 7;i++){
            points[i].x = firstLeft;
            points[i].y = screenHeight;
            // The dots are drawn before the lines, so the 1dp lines pass over them.
            canvas.drawPoint(firstLeft, screenHeight, paint);
            //下一个点的x坐标
            firstLeft = firstLeft + screenWidth;
        }

        //绘制相邻两点之间的线段
        for(int i = 0; i < 6; i++){
            paint.setColor(getResources().getColor(R.color.lineViewColor));
            paint.setStrokeWidth(DensityUtil.dpToPx(context, 1));
            canvas.drawLine(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, paint);
        }

        //绘制当前选中点
        if(selectedIndex < 7){

            // The selected dot is redrawn at 14dp in blue over its grey dot.
            int x = points[selectedIndex].x;
            int y = points[selectedIndex].y;
            //画蓝色的点
            paint.setColor(getResources().getColor(R.color.line_point_blue_color));
            paint.setStrokeWidth(DensityUtil.dpToPx(context, 14));
            canvas.drawPoint(x, y, paint);
            // Only the middle step, index 3 and also the initial selection, gets the label, placed
            // 12dp left of and 23dp below the dot's centre.
            if(selectedIndex == 3) {
                paint.setTextSize(DensityUtil.spToPx(context, 12));
                canvas.drawText("默认", x - DensityUtil.dpToPx(context, 12), y + DensityUtil.dpToPx(context, 23), paint);
            }

        }

    }

    /**
     * 设置选中哪个点
     */
    public void setOnSelectPoint(int index){
        // Changes the selection without notifying; the drag path uses it so the listener hears
        // only the final step.
        selectedIndex = index;
        invalidate();
    }

    /**
     * 设置选中哪个点并通知监听器
     */
    public void setOnSelectPointWithListener(int index){

        // Notifies the listener before the redraw is requested, with the same index that gets
        // drawn.
        selectedIndex = index;
        if(stepChangeListener != null){
            stepChangeListener.onStepChanged(index);
        }
        //请求重绘
        invalidate();
    }

    //寻找index
    private int findPointIndex(int x){
        // The binary search relies on the dot x values rising from index 0 to 6, as onDraw lays
        // them out.
        int index = -1, start = 0, end = 6;
        boolean isFind = false;
        //二分查找
        while (start <= end && !isFind){
            //中点索引
            int middle = (start + end) / 2;
            // For dots at 24, 196, 368 and 540, x=400 tries 540 (too far, go left), then 196 (too
            // far, go right), then 368, which is within 70 and is returned as 2.
            if(isWithinRange(x, points[middle].x)){
                index = middle;
                isFind = true;
            }else if(x > points[middle].x){
                start = middle + 1;
            }else if(x < points[middle].x){
                end = middle -1;
            }
        }
        if(isFind){
            return index;
        }else {
            return -1;
        }
    }

    private boolean isWithinRange(int srcX, int dstX){
        // The 70 px tolerance is in raw pixels and is not scaled for density.
        if (Math.abs(dstX - srcX) <= 70){
            return true;
        }else {
            return false;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event){
        int touchX = (int)event.getX();
        int touchY = (int)event.getY();

        Log.i("touch ", "touch x " + touchX + " and touch y " + touchY);
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastTouchX = touchX;
                hasMoved = false;
                isMoving = false;

                // Touches left of the first dot or right of the last dot are consumed but ignored.
                if(touchX < points[0].x || touchX > points[6].x){
                    return true;
                }
                if(findPointIndex(touchX) == -1){
                    return true;
                }
                // Compares the dot under the finger with the current selection to decide whether
                // this gesture drags it.
                if(selectedIndex == findPointIndex(touchX)){
                    touchedSelected = true;
                }else {
                    touchedSelected = false;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                int compX = Math.abs(touchX - lastTouchX);
                // Movement is measured from the down x; until it exceeds 50 px, moves are ignored
                // so a tap is not treated as a drag.
                if(compX <= 50 && !hasMoved){
                    isMoving = false;
                    return true;
                }
                isMoving = true;
                hasMoved = true;
                if(touchedSelected){

                    if(findPointIndex(touchX) == -1){
                        return true;
                    }
                    // The selection follows the finger dot by dot, without notifying.
                    setOnSelectPoint(findPointIndex(touchX));
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drag that began on the selected dot commits the dot under the finger on
                // release and notifies the listener.
                if(touchedSelected){
                    if(isMoving){
                        if(touchX < points[0].x || touchX > points[6].x){
                            return true;
                        }
                        //矫正偏差
                        if(findPointIndex(touchX) == -1){
                            return true;
                        }
                        setOnSelectPointWithListener(findPointIndex(touchX));
                        //归零
                        isMoving = false;
                    }
                }else {
                    // A tap with no drag selects the dot that was tapped and notifies the
                    // listener.
                    if(!isMoving){
                        if(touchX < points[0].x || touchX > points[6].x){
                            return true;
                        }
                        if(findPointIndex(touchX) == -1){
                            return true;
                        }
                        setOnSelectPointWithListener(findPointIndex(touchX));
                    }
                }
                break;
            default:
                break;
        }

        // Every event is consumed, so this view keeps the whole gesture once it receives the down
        // event.
        return true;
    }

    public void setOnStepChangeListener(OnStepChangeListener onStepType) {
        this.stepChangeListener = onStepType;
    }
}
