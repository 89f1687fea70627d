/*
 * A two-sided switch drawn as a CheckBox. Unchecked means the left side and checked means the
 * right. A track and a block are drawn as rounded rectangles, a thumb bitmap sits at thumbX, and a
 * label is centred in each half. A quick tap on the side opposite the thumb calls performClick.
 * That starts AnimationRunnable, which moves thumbX a step per frame through FrameDispatcher until
 * it reaches leftPosX or rightPosX. It then sets the checked state, swaps the text colours and, 10
 * ms later, reports the side (0 left, 1 right) to the OnSwitchListener. setOnSide jumps straight
 * to a side without animating.
 */
package com.zaltenex.newclass.widget.slideswitch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CheckBox;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.utils.DensityUtils;

public class SlideBlockSwitch extends CheckBox {
    // animation
    private final int animSpeed;
    // UI
    private Paint blockPaint;
    private Paint bitmapPaint;
    private Paint leftTextPaint;
    private Paint rightTextPaint;
    private Paint trackPaint;
    private RectF blockRect;
    private Rect blockBounds;
    private RectF leftRect;
    private Rect leftBounds;
    private Rect trackBounds;
    private RectF trackRect;
    // Variables
    private int viewWidth;
    private int viewHeight;
    private Drawable leftBlockDrawable;
    private Drawable rightBlockDrawable;
    private int blockWidth;
    private int blockHeight;
    private float cornerRadius;
    private int padding = 0;
    private int thumbColor = 0xffffffff;
    private int blockColor = 0xff076aa8;
    private int trackColor;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    /**
     * The left x of the thumb bitmap. It is kept between leftPosX and rightPosX, and the animation
     * moves it.
     */
    private float thumbX;
    private float leftTextSize;
    private float rightTextSize;
    private int activeTextColor = 0xffffffff;
    private int inactiveTextColor = 0xffe03b3c;
    private String leftText = "";
    private String rightText = "";
    private float animDelta;
    private final Rect leftArea = new Rect();
    private final Rect rightArea = new Rect();
    /**
     * Mirrors the CheckBox checked state and drives the thumb bitmap, the thumb position and the
     * text colours.
     */
    private boolean checkedState;
    /**
     * While true, taps are ignored, updateBounds leaves thumbX alone, and AnimationRunnable keeps
     * posting itself.
     */
    private boolean animating = false;
    private SlideBlockSwitch.SwitchRunnable leftSwitchTask;
    private SlideBlockSwitch.SwitchRunnable rightSwitchTask;
    private Paint.FontMetricsInt leftFontMetrics;
    private Paint.FontMetricsInt rightFontMetrics;
    private int leftPosX;
    private int rightPosX;
    private int leftTextY;
    private int rightTextY;
    private float downX;
    private float downY;
    private int touchSlop;
    /**
     * One ClickRunnable is created lazily and reused for every posted tap.
     */
    private Runnable pendingClick;
    private SlideBlockSwitch.OnSwitchListener switchListener;

    /**
     * Styled attributes are read by index into the colours, padding, corner radius, text sizes and
     * labels. An empty or missing label becomes "" so that drawText never gets null.
     */
    public SlideBlockSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        this.thumbX = (float) this.padding;
        this.animSpeed = DensityUtils.dp2px(context, 700.0F);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlideBlockSwitch);
        this.blockColor = ta.getColor(0, this.blockColor);
        this.thumbColor = ta.getColor(2, this.thumbColor);
        // The track colour falls back to the block colour that was just read.
        this.trackColor = ta.getColor(8, this.blockColor);
        this.padding = Math.round(ta.getDimension(3, (float) this.padding));
        // thumbX is reset because padding may have changed from its default of 0.
        this.thumbX = (float) this.padding;
        this.cornerRadius = ta.getDimension(1, 0.0F);
        this.leftTextSize = ta.getDimension(5, 20.0F);
        this.rightTextSize = ta.getDimension(7, 20.0F);
        this.leftText = ta.getString(4);
        if (TextUtils.isEmpty(this.leftText)) {
            this.leftText = "";
        }

        this.rightText = ta.getString(6);
        if (TextUtils.isEmpty(this.rightText)) {
            this.rightText = "";
        }

        ta.recycle();
        this.initView();
    }

    public SlideBlockSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.initView();
    }

    public SlideBlockSwitch(Context context) {
        this(context, (AttributeSet) null);
        this.initView();
    }

    /**
     * Creates the paints and rect holders, loads the two thumb drawables and creates the two
     * listener tasks. The text colours are applied here because the paints only exist from this
     * point.
     */
    private void initView() {
        this.blockPaint = new Paint();
        this.blockPaint.setColor(this.blockColor);
        this.blockPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.blockPaint.setAntiAlias(true);
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setColor(this.thumbColor);
        this.bitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.bitmapPaint.setAntiAlias(true);
        this.leftTextPaint = new Paint();
        this.leftTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.leftTextPaint.setAntiAlias(true);
        this.leftTextPaint.setTextSize(this.leftTextSize);
        this.leftTextPaint.setTextAlign(Paint.Align.CENTER);
        this.rightTextPaint = new Paint();
        this.rightTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.rightTextPaint.setAntiAlias(true);
        this.rightTextPaint.setTextSize(this.rightTextSize);
        this.rightTextPaint.setTextAlign(Paint.Align.CENTER);
        this.trackPaint = new Paint();
        this.trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.trackPaint.setColor(this.trackColor);
        this.trackPaint.setAntiAlias(true);
        this.updateTextColors();
        this.blockRect = new RectF();
        this.blockBounds = new Rect();
        this.leftRect = new RectF();
        this.leftBounds = new Rect();
        this.trackBounds = new Rect();
        this.trackRect = new RectF();
        this.leftBlockDrawable = this.getResources().getDrawable(R.drawable.home_slide_switch_left_block);
        this.rightBlockDrawable = this.getResources().getDrawable(R.drawable.home_slide_switch_right_block);
        this.leftSwitchTask = this.new SwitchRunnable(0);
        this.rightSwitchTask = this.new SwitchRunnable(1);
    }

    /**
     * The label on the thumb's side gets activeTextColor and the other label gets
     * inactiveTextColor.
     */
    private void updateTextColors() {
        if (!this.checkedState) {
            this.leftTextPaint.setColor(this.inactiveTextColor);
            this.rightTextPaint.setColor(this.activeTextColor);
        } else {
            this.leftTextPaint.setColor(this.activeTextColor);
            this.rightTextPaint.setColor(this.inactiveTextColor);
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = this.getMeasuredWidth();
        this.viewHeight = this.getMeasuredHeight();
        this.updateBounds();
    }

    /**
     * Splits the inner area into two equal halves. For example, with width 200, height 60 and
     * padding 4: blockWidth is round(192/2)=96 and blockHeight is 52. leftArea is (4,4,100,56) and
     * rightArea is (100,4,196,56), so leftPosX is 4 and rightPosX is 100.
     */
    private void updateBounds() {
        this.trackBounds.set(0, 0, this.viewWidth, this.viewHeight);
        this.blockBounds.set(this.padding, this.padding, this.viewWidth - this.padding, this.viewHeight - this.padding);
        this.blockWidth = Math.round((float) (this.viewWidth - this.padding * 2) / 2.0F);
        this.blockHeight = Math.round((float) (this.viewHeight - this.padding * 2));
        this.leftArea.set(this.padding, this.padding, this.blockWidth + this.padding, this.blockHeight + this.padding);
        this.rightArea.set(this.blockWidth + this.padding, this.padding, this.viewWidth - this.padding, this.blockHeight + this.padding);
        this.leftBounds.set(this.leftArea);
        this.leftPosX = this.padding + 0;
        this.rightPosX = this.padding + this.blockWidth;
        // During an animation, re-measuring must not snap the thumb back to the side the current
        // state holds.
        if (!this.animating) {
            this.thumbX = (float) (this.checkedState ? this.rightPosX : this.leftPosX);
        }
    }

    protected void onDraw(Canvas canvas) {
        this.blockRect.set(this.blockBounds);
        this.leftRect.set(this.leftBounds);
        this.trackRect.set(this.trackBounds);
        canvas.drawRoundRect(this.trackRect, this.cornerRadius, this.cornerRadius, this.trackPaint);
        canvas.drawRoundRect(this.blockRect, this.cornerRadius, this.cornerRadius, this.blockPaint);
        // The thumb bitmaps are built once, on the first draw, at the block size of that moment,
        // and are reused afterwards.
        if (this.leftBitmap == null) {
            this.leftBlockDrawable.setBounds(this.leftArea);
            this.rightBlockDrawable.setBounds(this.rightArea);
            this.leftBitmap = this.drawToBitmap(this.leftBlockDrawable, this.blockWidth, this.blockHeight);
            this.rightBitmap = this.drawToBitmap(this.rightBlockDrawable, this.blockWidth, this.blockHeight);
        }

        if (!this.checkedState) {
            canvas.drawBitmap(this.leftBitmap, this.thumbX, (float) this.padding, this.bitmapPaint);
        } else {
            canvas.drawBitmap(this.rightBitmap, this.thumbX, (float) this.padding, this.bitmapPaint);
        }

        this.drawText(canvas);
    }

    private Bitmap drawToBitmap(Drawable drawable, int width, int height) {
        // An opacity of -1 is PixelFormat.OPAQUE. Any other opacity needs an alpha channel, so
        // ARGB_8888 is used; an opaque drawable uses RGB_565.
        Bitmap.Config config = drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private void drawText(Canvas canvas) {
        int bottom;
        if (this.leftFontMetrics == null || this.leftTextY == 0) {
            this.leftFontMetrics = this.leftTextPaint.getFontMetricsInt();
            bottom = this.leftFontMetrics.bottom;
            int top = this.leftFontMetrics.top;
            // Sets the baseline so the text's top-to-bottom box is centred in the area. For
            // example, with area top 4, height 52, font top -20 and bottom 5: (52-5-20)/2=13, and
            // 4+13+20 gives 37. The result is cached until it reads 0.
            this.leftTextY = this.leftArea.top + (this.leftArea.bottom - this.leftArea.top - bottom + top) / 2 - top;
        }

        canvas.drawText(this.leftText, this.leftArea.centerX(), (float) this.leftTextY, this.leftTextPaint);
        if (this.rightFontMetrics == null || this.rightTextY == 0) {
            this.rightFontMetrics = this.rightTextPaint.getFontMetricsInt();
            bottom = this.rightFontMetrics.bottom;
            int top = this.rightFontMetrics.top;
            this.rightTextY = this.rightArea.top + (this.rightArea.bottom - this.rightArea.top - bottom + top) / 2 - top;
        }

        canvas.drawText(this.rightText, this.rightArea.centerX(), (float) this.rightTextY, this.rightTextPaint);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Returning true for every event keeps the up
        // event coming to this view.
        switch (event.getAction()) {
            case 0:
                this.downX = event.getX();
                this.downY = event.getY();
                break;
            case 1:
                // a short tap that stays within the touch slop counts as a click
                float time = 0;
                float x;
                float y;
                // A tap counts only if it is shorter than the long-press timeout and moves less
                // than the touch slop on both axes.
                if ((float) (time = event.getEventTime() - event.getDownTime()) < (float) ViewConfiguration.getLongPressTimeout() && Math.abs((x = event.getX()) - this.downX) < (float) this.touchSlop && Math.abs((y = event.getY()) - this.downY) < (float) this.touchSlop) {
                    this.handleClick(x, y);
                }
        }

        return true;
    }

    private void handleClick(float x, float y) {
        // Only a tap on the side opposite the current state acts: the left half while checked or
        // the right half while unchecked. Taps during an animation are dropped.
        if (!this.animating && this.leftArea.contains((int) x, (int) y)) {
            if (this.checkedState) {
                if (this.pendingClick == null) {
                    this.pendingClick = this.new ClickRunnable();
                }

                // post fails when the view has no attach info. In that case the click runs at once
                // instead.
                boolean posted = this.post(this.pendingClick);
                if (!posted) {
                    this.performClick();
                }
            }
        } else if (!this.animating && this.rightArea.contains((int) x, (int) y) && !this.checkedState) {
            if (this.pendingClick == null) {
                this.pendingClick = this.new ClickRunnable();
            }

            boolean posted = this.post(this.pendingClick);
            if (!posted) {
                this.performClick();
            }
        }

    }

    public void setOnSwitchListener(SlideBlockSwitch.OnSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public void setLeftText(String text) {
        this.leftText = text;
        this.invalidate();
    }

    public void setRightText(String text) {
        this.rightText = text;
        this.invalidate();
    }

    /**
     * Notifies the listener before the state changes and moves the thumb without animating.
     * switchListener must be set before this is called.
     */
    public void setOnSide(boolean left) {
        if (left) {
            this.switchListener.onSwitch(0);
            this.setChecked(false);
            this.thumbX = (float) this.leftPosX;
        } else {
            this.switchListener.onSwitch(1);
            this.setChecked(true);
            this.thumbX = (float) this.rightPosX;
        }

        this.updateTextColors();
        this.invalidate();
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public boolean performClick() {
        this.animateTo(!this.checkedState);
        return true;
    }

    /**
     * animSpeed is in pixels per second, and its sign gives the direction. The first step runs at
     * once, and later steps follow every 16 ms.
     */
    private void animateTo(boolean right) {
        this.animating = true;
        this.animDelta = right ? (float) this.animSpeed : (float) (-this.animSpeed);
        this.new AnimationRunnable().run();
    }

    private void stopAnimation() {
        this.animating = false;
    }

    private void stepAnimation() {
        // Each step covers 16 ms of travel. For example, an animSpeed of 2100 moves the thumb
        // 2100*16/1000 = 33.6 px per frame.
        this.thumbX += this.animDelta * 16.0F / 1000.0F;
        // Overshooting a side clamps the thumb to that side, stops the animation and commits the
        // state.
        if (this.thumbX <= (float) this.leftPosX) {
            this.stopAnimation();
            this.thumbX = (float) this.leftPosX;
            this.setChecked(false);
            this.updateTextColors();
            // The listener is told 10 ms later through a posted task, not within this frame step.
            this.postDelayed(this.leftSwitchTask, 10L);
        } else if (this.thumbX >= (float) this.rightPosX) {
            this.stopAnimation();
            this.thumbX = (float) this.rightPosX;
            this.setChecked(true);
            this.updateTextColors();
            this.postDelayed(this.rightSwitchTask, 10L);
        }

        this.invalidate();
    }

    public void setChecked(boolean checked) {
        this.checkedState = checked;
        // Setting the state also snaps the thumb to the matching side.
        this.thumbX = (float) (checked ? this.rightPosX : this.leftPosX);
        // setChecked may run from the CompoundButton constructor before initView has created the
        // paints.
        if (this.leftTextPaint != null) {
            this.updateTextColors();
        }
        super.setChecked(checked);
        this.invalidate();
    }

    /**
     * Receives 0 when the switch settles on the left and 1 when it settles on the right.
     */
    public interface OnSwitchListener {
        void onSwitch(int side);
    }

    /**
     * Carries a fixed side for the delayed listener call; both branches forward the side
     * unchanged.
     */
    class SwitchRunnable implements Runnable {
        private int side;

        public SwitchRunnable(int i) {
            this.side = i;
        }

        public void run() {
            switch (this.side) {
                case 0:
                    SlideBlockSwitch.this.switchListener.onSwitch(this.side);
                    break;
                case 1:
                    SlideBlockSwitch.this.switchListener.onSwitch(this.side);
            }

        }
    }

    /**
     * Lets a tap go through post so that performClick runs on the view's message queue.
     */
    private final class ClickRunnable implements Runnable {
        private ClickRunnable() {
        }

        public void run() {
            SlideBlockSwitch.this.performClick();
        }
    }

    private final class AnimationRunnable implements Runnable {
        private AnimationRunnable() {
        }

        public void run() {
            // Re-posts itself each frame while animating. Once stepAnimation clears the flag, one
            // more run happens, it does nothing, and the chain ends.
            if (SlideBlockSwitch.this.animating) {
                SlideBlockSwitch.this.stepAnimation();
                FrameDispatcher.postFrame(this);
            }
        }
    }
}
