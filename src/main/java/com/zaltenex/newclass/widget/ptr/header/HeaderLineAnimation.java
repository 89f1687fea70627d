package com.zaltenex.newclass.widget.ptr.header;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Random;

/**
 * Animation for PTR loading fade in/out of a header line.
 */
public class HeaderLineAnimation extends Animation {

    private float fromAlpha;
    private float toAlpha;
    private Paint paint = new Paint();
    public PointF position;
    private PointF startPoint,endPoint;
    public float randomOffset;
    public HeaderLineAnimation() {
        super();
    }

    public void randomizeOffset(int maxOffset){
        Random rand = new Random();
        // Result is maxOffset minus a value in [0, maxOffset), so it lies in 1..maxOffset; e.g.
        // maxOffset 10 gives 1 to 10. maxOffset must be positive or nextInt throws.
        randomOffset = -rand.nextInt(maxOffset)+maxOffset;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t){
        // Linear blend from fromAlpha to toAlpha; e.g. 0 to 1 at time 0.5 gives 0.5.
        final float alpha = fromAlpha + (toAlpha - fromAlpha) * interpolatedTime;
        applyAlpha(alpha);
    }

    /**
     * Play the animation between the given values
     * @param fromAlpha the starting alpha value for the animation
     * @param toAlpha the ending alpha value for the animation
     */
    public void playBetween(float fromAlpha, float toAlpha){
        // Both ends are stored before start() so the first frame already reads them.
        this.fromAlpha  = fromAlpha;
        this.toAlpha    = toAlpha;
        super.start();
    }

    /**
     * set the alpha value
     * @param alpha the alpha parameter
     */
    public void applyAlpha(float alpha){
        // Expects alpha in 0..1; 0.5 becomes 127 after truncation.
        paint.setAlpha((int)(255*alpha));
    }

    public void drawLine(Canvas canvas){
        canvas.drawLine(startPoint.x,startPoint.y,endPoint.x,endPoint.y,paint);
    }
}
