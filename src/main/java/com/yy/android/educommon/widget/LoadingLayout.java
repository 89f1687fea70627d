/*
 * Switches a container between three mutually exclusive placeholders: a progress bar, a tappable
 * network-error text and an empty-data text. The constructor inflates them, applies optional
 * drawables and texts from XML attributes, and starts in the loading state. Callers then move
 * between states with setState. When a listener is set, tapping the error text returns to loading
 * and asks the listener to reload.
 */
package com.yy.android.educommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadingLayout extends FrameLayout implements View.OnClickListener {

    private ProgressBar progressBar;
    private TextView networkErrorText;
    private TextView emptyText;

    private OnLoadingLayoutListener loadingListener;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with no parent, so the XML root's own layout params are lost. The
        // explicit MATCH_PARENT params make the content fill this layout.
        addView(LayoutInflater.from(context).inflate(R.layout.edu_loading_layout, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        progressBar = findViewById(R.id.loading_progress_bar);
        emptyText = findViewById(R.id.loading_empty_text);
        networkErrorText = findViewById(R.id.loading_network_text);
        // The error text is the only view wired to onClick, which makes it the retry button.
        networkErrorText.setOnClickListener(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout);
        // getIndexCount walks only the attributes actually set, so unset ones keep whatever the
        // inflated layout defines.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.LoadingLayout_empty_drawable) {

                Drawable drawable = typedArray.getDrawable(attr);
                if (drawable != null) {
                    // Places the drawable above the text, sized to its intrinsic bounds.
                    emptyText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }

            } else if (attr == R.styleable.LoadingLayout_empty_text) {

                emptyText.setText(typedArray.getString(attr));

            }else if (attr == R.styleable.LoadingLayout_net_error_drawable) {

                Drawable drawable = typedArray.getDrawable(attr);
                if (drawable != null) {
                    networkErrorText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }

            } else if (attr == R.styleable.LoadingLayout_net_error_text) {

                networkErrorText.setText(typedArray.getString(attr));

            }
        }
        // The TypedArray must be recycled once read; it is not used after this.
        typedArray.recycle();

        setState(STATE_LOADING);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Without a listener the tap changes nothing except the analytics report below, so the
        // error state stays on screen.
        if (v == networkErrorText) {
            if (loadingListener != null) {
                // Loading is set before onReLoad runs, so any state the listener sets, even
                // synchronously inside the call, is the one that stays.
                setState(STATE_LOADING);
                loadingListener.onReLoad(this);
            }
        }

        // Reports every click, retry or not, to the analytics SDK.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setEmptyText(String emptyText) {
        if (this.emptyText != null) {
            this.emptyText.setText(emptyText);
        }
    }

    public void setLoadingLayoutListener(OnLoadingLayoutListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public static final int STATE_LOADING = 1;
    public static final int STATE_NET_ERROR = 2;
    public static final int STATE_EMPTY_DATA = 3;

    /**
     * IntDef with SOURCE retention only lets lint flag other ints passed to setState; at run time
     * any value is accepted.
     */
    @IntDef({STATE_LOADING, STATE_NET_ERROR, STATE_EMPTY_DATA})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateMode {
    }

    public void setState(@StateMode int state) {
        switch (state) {
            case STATE_LOADING:
                //出现加载状态
                progressBar.setVisibility(VISIBLE);
                // 断网或加载失败, 点按钮重试
                networkErrorText.setVisibility(GONE);
                // 无数据
                emptyText.setVisibility(GONE);
                break;
            case STATE_NET_ERROR:
                progressBar.setVisibility(GONE);
                // 断网或加载失败, 点按钮重试
                networkErrorText.setVisibility(VISIBLE);
                // 无数据
                emptyText.setVisibility(GONE);
                break;
            case STATE_EMPTY_DATA:
                progressBar.setVisibility(GONE);
                // 断网或加载失败, 点按钮重试
                networkErrorText.setVisibility(GONE);
                // 无数据
                emptyText.setVisibility(VISIBLE);
                break;
            // Unknown values fall back to the same display as STATE_LOADING.
            default:
                progressBar.setVisibility(VISIBLE);
                // 断网或加载失败, 点按钮重试
                networkErrorText.setVisibility(GONE);
                // 无数据
                emptyText.setVisibility(GONE);
                break;
        }
    }

    public interface OnLoadingLayoutListener {
        void onReLoad(LoadingLayout view);
    }

}
