/*
 * Shows one count tile of a study report: a formatted count with its unit, a name, and a
 * background image chosen by tile type. The constructor reads the compact attribute and inflates
 * one of two layouts before binding the two text views. setDataWithBackground picks the unit, name
 * and background from the type. It can then swap the background to transparent, and it builds the
 * count text, whose styling follows the compact flag.
 */
package com.zaltenex.newclass.cspro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaltenex.newclass.R;

public class CSProStudyReportTodayDataItemView extends RelativeLayout {
    @BindView(R.id.tv_count)
    TextView mTvCount;
    @BindView(R.id.tv_name)
    TextView mTvName;

    /**
     * Read once from XML. It decides both which layout is inflated and which styling
     * buildCountText applies.
     */
    private final boolean compact;

    public CSProStudyReportTodayDataItemView(Context context) {
        this(context, null);
    }

    public CSProStudyReportTodayDataItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CSProStudyReportTodayDataItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CSProStudyReportTodayDataItemView);
        // Index 0 is the first attribute of the CSProStudyReportTodayDataItemView styleable. When
        // attrs is null or the attribute is not set, this yields false.
        compact = typedArray.getBoolean(0, false);
        // The TypedArray must be recycled after reading, which is done before the flag is used.
        typedArray.recycle();

        if (compact) {
            LayoutInflater.from(context).inflate(R.layout.cspro_layout_study_report_item2, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.cspro_layout_study_report_item, this);
        }
        // Binding must come after the inflation, because tv_count and tv_name exist in both
        // layouts.
        ButterKnife.bind(this);
    }

    /**
     * Type codes accepted by setDataWithBackground. Each one selects a unit, a name and a
     * background image.
     */
    public static final int TYPE_WATCH_VIDEO = 1;
    public static final int TYPE_CHECK_MATERIAL = 2;
    public static final int TYPE_COMPLETE_HOMEWORK = 3;
    public static final int TYPE_COMPLETE_PAPER = 4;
    public static final int TYPE_STUDY_LENGTH = 5;

    public void setData(long count, int type) {
        // Passing true keeps the type's background image instead of making it transparent.
        setDataWithBackground(count, type, true);
    }

    public void setDataWithBackground(long count, int type, boolean backgroundMode) {
        String unit = "";
        String name = "";

        // An unknown type matches no case. The unit and name stay empty and the background is left
        // as it was.
        switch (type) {
            case TYPE_WATCH_VIDEO: {
                unit = "个";
                name = "观看视频";
                setBackgroundResource(R.mipmap.cspro_bg_study_report_watch_video);
                break;
            }
            case TYPE_CHECK_MATERIAL: {
                unit = "节";
                name = "查看资料";
                setBackgroundResource(R.mipmap.cspro_bg_study_report_check_material);
                break;
            }
            case TYPE_COMPLETE_HOMEWORK: {
                unit = "道";
                name = "完成作业";
                setBackgroundResource(R.mipmap.cspro_bg_study_report_complete_homework);
                break;
            }
            case TYPE_COMPLETE_PAPER: {
                unit = "套";
                name = "完成试卷";
                setBackgroundResource(R.mipmap.cspro_bg_study_report_complete_paper);
                break;
            }
            case TYPE_STUDY_LENGTH: {
                unit = "分";
                name = "学习时长";
                setBackgroundResource(R.mipmap.cspro_bg_study_report_study_length);
                break;
            }
        }

        // With false, the type image that was just set is replaced by the transparent color
        // resource.
        if (!backgroundMode) {
            setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        SpannableString countScanText = buildCountText(count, unit, compact);

        mTvCount.setText(countScanText);
        mTvName.setText(name);
    }

    /**
     * The last two characters, a space and a one-character unit, get a smaller size and a
     * secondary color, while the digits get the count color. For example, count 12 gives a
     * four-character text: the digits span 0 to 2 and the unit spans 2 to 4.
     */
    private SpannableString buildCountText(long count, String unit, boolean plainMode) {
        String countStr = String.valueOf(count);
        SpannableString spannableString = new SpannableString(countStr + " " + unit);
        // Compact tiles use an 11 dip unit and dark digits. Other tiles use a 12 dip unit and
        // accent-colored digits.
        if (plainMode) {
            spannableString.setSpan(new AbsoluteSizeSpan(11, true),
                    spannableString.length() - 2,
                    spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xFF2A2C35),
                    0, countStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xFF9498A3),
                    spannableString.length() - 2,
                    spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new AbsoluteSizeSpan(12, true),
                    spannableString.length() - 2,
                    spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xFF4590FF),
                    0, countStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xFF9498A3),
                    spannableString.length() - 2,
                    spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
