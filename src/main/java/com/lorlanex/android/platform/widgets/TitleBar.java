/*
 * Fixed-height title bar built in code inside a RelativeLayout: a left text view, a right text
 * view with a container beside it for a custom view, a centred title and a one-pixel bottom line.
 * The constructor creates the views, applies XML attributes through the public setters, and then
 * wires up clicks. Listeners are read from fields at click time, so they can be set at any time.
 * Without a left listener, the left click finishes the hosting Activity.
 */
package com.lorlanex.android.platform.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.lorlanex.android.platform.R;
import com.lorlanex.android.platform.utils.DensityUtils;

/**
 * 页面顶部的标题栏：左侧返回（或文字）、中间标题、右侧文字或自定义视图，底部一条分隔线。
 * 没有设置左侧监听时，点击左侧关闭所在的 Activity。
 */
public class TitleBar extends RelativeLayout {

    public interface OnLeftClickListener {
        void onLeftClick(View v, TitleBar titleBar);
    }

    public interface OnRightClickListener {
        void onRightClick(View v, TitleBar titleBar);
    }

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private final FrameLayout rightCustomContainer;
    private final View bottomView;
    /**
     * Bar height in pixels (48dp), kept for onMeasure.
     */
    private final int barHeight;
    private OnLeftClickListener leftClickListener;
    private OnRightClickListener rightClickListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int height = DensityUtils.dp2px(context, 48);
        barHeight = height;
        int side = DensityUtils.dp2px(context, 12);
        setMinimumHeight(height);
        // The superclass constructor has already applied any background from XML; white is only
        // the default.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        leftView = new TextView(context);
        // Generated ids let the other children anchor to these views with RelativeLayout rules.
        leftView.setId(View.generateViewId());
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(side, 0, side, 0);
        leftView.setText("\u2190");
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(leftView, lp);

        rightView = new TextView(context);
        rightView.setId(View.generateViewId());
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        rightView.setPadding(side, 0, side, 0);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Hidden until right text is set, so a bar without right text shows nothing on that side.
        rightView.setVisibility(GONE);
        LayoutParams rp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        rp.addRule(ALIGN_PARENT_RIGHT);
        addView(rightView, rp);

        rightCustomContainer = new FrameLayout(context);
        rightCustomContainer.setId(View.generateViewId());
        LayoutParams cp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        cp.addRule(LEFT_OF, rightView.getId());
        // alignWithParent makes the container fall back to the parent's right edge while rightView
        // is GONE.
        cp.alignWithParent = true;
        addView(rightCustomContainer, cp);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        LayoutParams tp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Margins of twice the bar height on each side keep the title centred whatever the widths
        // of the side views: at 48dp each margin is 96dp, and the title stays on one line.
        tp.leftMargin = height * 2;
        tp.rightMargin = height * 2;
        addView(titleView, tp);

        bottomView = new View(context);
        bottomView.setBackgroundColor(0xFFE5E5E5);
        // The height is 1 pixel, not 1dp, so the line stays a hairline at every density.
        LayoutParams bp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        bp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomView, bp);

        // Attributes are read only after all child views exist, because the setters called here
        // write into them.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        if (ta.hasValue(R.styleable.TitleBar_title_text)) {
            setTitle(ta.getText(R.styleable.TitleBar_title_text));
        }
        if (ta.hasValue(R.styleable.TitleBar_right_text)) {
            setRightText(ta.getText(R.styleable.TitleBar_right_text));
        }
        // One text colour attribute covers the left, title and right text.
        if (ta.hasValue(R.styleable.TitleBar_text_color)) {
            int color = ta.getColor(R.styleable.TitleBar_text_color, Color.BLACK);
            leftView.setTextColor(color);
            titleView.setTextColor(color);
            rightView.setTextColor(color);
        }
        ta.recycle();

        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onLeftClick(v, TitleBar.this);
                } else {
                    // With no left listener, the click finishes the Activity found behind the
                    // context; if none is found, the click does nothing.
                    Activity activity = findActivity(getContext());
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.onRightClick(v, TitleBar.this);
                }
            }
        });
    }

    /** 固定高度的标题栏：布局未给出确切高度时取 48dp。 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content and unspecified heights become exactly barHeight; an exact height from the
        // layout is kept.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Walks the ContextWrapper chain, for example a theme wrapper around an Activity, until it
     * reaches an Activity; it returns null when there is none, as with the application context.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setMiddleGravity(int gravity) {
        titleView.setGravity(gravity);
    }

    public void setLeftText(CharSequence text) {
        leftView.setText(text);
    }

    public void setLeftText(int resId) {
        leftView.setText(resId);
    }

    /** 左侧以图片作底；"←" 留在图上，取黑白中在图的颜色（占位图为一块纯色）上看得清的一种。 */
    public void setLeftTextBackground(int resId) {
        leftView.setBackgroundResource(resId);
        // getCurrent resolves state or level drawables to the one now shown, so a selector over a
        // bitmap is handled too.
        Drawable picture = leftView.getBackground().getCurrent();
        if (picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) picture).getBitmap();
            // Only the centre pixel is sampled. Luminance runs from 0 to 1: white at 1.0 and mid
            // grey 0x808080 at about 0.22 get black text, while pure black at 0 gets white.
            int color = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            leftView.setTextColor(ColorUtils.calculateLuminance(color) > 0.18 ? Color.BLACK : Color.WHITE);
        }
    }

    public void setLeftVisibility(int visibility) {
        leftView.setVisibility(visibility);
    }

    public void setRightText(CharSequence text) {
        rightView.setText(text);
        // Setting text also makes the right view visible, undoing an earlier hide.
        rightView.setVisibility(VISIBLE);
    }

    public void setRightText(int resId) {
        setRightText(getContext().getText(resId));
    }

    public void setRightTextColor(int color) {
        rightView.setTextColor(color);
    }

    /**
     * Applies to both the text view and the custom view container.
     */
    public void setRightVisibility(int visibility) {
        rightView.setVisibility(visibility);
        rightCustomContainer.setVisibility(visibility);
    }

    public void setRightButtonEnable(boolean enable) {
        rightView.setEnabled(enable);
        rightCustomContainer.setEnabled(enable);
    }

    /** 右侧换成自定义视图；点击它同样回调右侧监听。 */
    public void setRightCustomView(View view) {
        // Any earlier custom view is removed first; passing null just clears the container.
        rightCustomContainer.removeAllViews();
        if (view != null) {
            rightCustomContainer.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // This replaces any click listener the view already had and routes its clicks to the
            // right listener, as the text view does.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightClickListener != null) {
                        rightClickListener.onRightClick(v, TitleBar.this);
                    }
                }
            });
        }
    }

    public void setBottomViewVisibility(int visibility) {
        bottomView.setVisibility(visibility);
    }

    /**
     * Read at click time; setting null brings back the finish-Activity default.
     */
    public void setOnLeftClickListener(OnLeftClickListener listener) {
        this.leftClickListener = listener;
    }

    /**
     * Read at click time by both the right text view and any custom view.
     */
    public void setOnRightClickListener(OnRightClickListener listener) {
        this.rightClickListener = listener;
    }
}
