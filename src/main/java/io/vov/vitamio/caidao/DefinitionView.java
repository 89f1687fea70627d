/*
 * Panel of up to three quality options (ultra, high and standard) that reports the chosen one to
 * an OnDefinitionClickListener. setData shows only the options whose URL is non-empty and records
 * the current quality. onClick ignores a tap on the current quality; for any other option it tells
 * the listener first and then makes that option current. show, hide and showOrHideDependence
 * change only the panel's own visibility.
 */
package io.vov.vitamio.caidao;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlanex.android.player.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 描述:  清晰度
 */

public class DefinitionView extends LinearLayout implements View.OnClickListener {


    /**
     * Codes passed to onDefClick and compared with mCurrentDefinitionType.
     */
    public static final int DEF_ULTRA = 1;
    public static final int DEF_HIGH = 2;
    public static final int DEF_STANDARD = 3;

    private final int MARGIN_BOTTOM = (int) (60 * getContext().getResources().getDisplayMetrics().density + 0.5f);

    private TextView mDefUltra;
    private TextView mDefHigh;
    private TextView mDefStandard;
    private OnDefinitionClickListener mListener;

    /**
     * Holds the quality last set by setData or by a reported tap. It is 0 until setData runs,
     * which matches no code, so the first tap on any option is reported.
     */
    private int mCurrentDefinitionType;

    public DefinitionView(Context context) {
        super(context);
        initViews(context);
    }

    public DefinitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DefinitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.definition_layout, this, true);
        mDefUltra = (TextView) findViewById(R.id.tv_definition_ultra_clear);
        mDefHigh = (TextView) findViewById(R.id.tv_definition_high);
        mDefStandard = (TextView) findViewById(R.id.tv_definition_standard);
    }


    public void setOnDefinitionClickListener(OnDefinitionClickListener listener) {
        this.mListener = listener;
    }


    public void setData(String ultraUrl, String highUrl, String standardUrl, int currentDefinition) {

        // A null or empty URL hides the option and removes its click listener, so a hidden option
        // cannot send a selection. The three options are handled the same way, each by its own
        // URL.
        if (TextUtils.isEmpty(ultraUrl)) {
            mDefUltra.setVisibility(View.GONE);
            mDefUltra.setOnClickListener(null);

        } else {
            mDefUltra.setVisibility(View.VISIBLE);
            mDefUltra.setOnClickListener(this);

        }
        if (TextUtils.isEmpty(highUrl)) {
            mDefHigh.setVisibility(View.GONE);
            mDefHigh.setOnClickListener(null);

        } else {
            mDefHigh.setVisibility(View.VISIBLE);
            mDefHigh.setOnClickListener(this);
        }
        if (TextUtils.isEmpty(standardUrl)) {
            mDefStandard.setVisibility(View.GONE);
            mDefStandard.setOnClickListener(null);
        } else {
            mDefStandard.setVisibility(View.VISIBLE);
            mDefStandard.setOnClickListener(this);
        }

        // Stored as given; it is not checked against which options are visible.
        mCurrentDefinitionType = currentDefinition;
    }

    public void showOrHideDependence(View dependentView) {
        // Toggles on the panel's own visibility. VISIBLE becomes GONE, while INVISIBLE or GONE
        // becomes VISIBLE.
        boolean isShowing = getVisibility() == VISIBLE;//是否显示
        if (isShowing) { //隐藏
            hide();
        } else { //显示
            show();
        }
    }


    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // With no listener, a tap is only tracked and the current quality stays the same.
        if (mListener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Example: if the current quality is DEF_HIGH, a tap on standard calls onDefClick(3) and
        // makes 3 current. A second tap on standard then returns early.
        if (id == R.id.tv_definition_ultra_clear) {
            if (mCurrentDefinitionType == DEF_ULTRA) {//当前清晰度点击不刷新
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The listener runs before the current quality changes, so if onDefClick throws, the
            // old quality stays current.
            mListener.onDefClick(DEF_ULTRA);
            mCurrentDefinitionType = DEF_ULTRA;
        } else if (id == R.id.tv_definition_high) {
            if (mCurrentDefinitionType == DEF_HIGH) {//当前清晰度点击不刷新
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            mListener.onDefClick(DEF_HIGH);
            mCurrentDefinitionType = DEF_HIGH;
        } else if (id == R.id.tv_definition_standard) {
            if (mCurrentDefinitionType == DEF_STANDARD) {//当前清晰度点击不刷新
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            mListener.onDefClick(DEF_STANDARD);
            mCurrentDefinitionType = DEF_STANDARD;
        }
        // Every path through this method makes exactly one tracking call before returning.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnDefinitionClickListener {
        void onDefClick(int defType);
    }
}
