/*
 * Shows one study-schedule row with a category name, an optional divider and the chosen daily
 * study length, where tapping the row opens a wheel dialog of "暂不备考" plus 1 to 8 hours. A chosen
 * index is both shown in the row and passed to the listener together with the category id. Index 0
 * means no study and index n means n hours, so the dialog index and the stored length share one
 * scale. The dialog is built on the first tap and reused after that.
 */
package com.zaltenex.newclass.cspro.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.download.CSProCategoryStudyItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习计划选择分类view
 */

public class CSProStudyScheduleCategoryView extends RelativeLayout {
    @BindView(R.id.tv_category_name)
    TextView mTvCategoryName;
    @BindView(R.id.iv_line)
    ImageView mIvLine;
    @BindView(R.id.tv_daily_study_length)
    TextView mTvDailyStudyLength;

    /**
     * Row data passed in at construction; may be null, in which case the texts keep their layout
     * defaults and listener callbacks report category id 0.
     */
    CSProCategoryStudyItem category;
    OnCategoryStudyLengthSelectListener studyLengthSelectListener;
    /**
     * Created lazily on the first click and kept, so later clicks reopen the same dialog with its
     * last position.
     */
    private WheelViewSelectDataDialog lengthDialog;

    public CSProStudyScheduleCategoryView(Context context, CSProCategoryStudyItem item) {
        super(context, null);
        category = item;
        initView(context);

    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_study_schedule_choose_categroy, this);
        ButterKnife.bind(this);

        if (category != null) {
            mTvCategoryName.setText(category.getCategoryName());
            setStudyDailyLength(category.getDailyStudyLength());
            if (category.isShowLine()){//是划线
                mIvLine.setVisibility(VISIBLE);
            } else {
                mIvLine.setVisibility(INVISIBLE);
            }
        }

        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only the first click builds the list and sets the start position; later clicks
                // skip this block and just show the dialog again.
                if (lengthDialog == null) {
                    List<String> data = new ArrayList<>();
                    data.add("暂不备考");
                    // Fills entries 1 to 8 after the index-0 entry, so list index i reads "i小时"
                    // and equals a length of i hours.
                    for (int i = 1; i < 9; i++) {
                        data.add(i + "小时");
                    }
                    lengthDialog = new WheelViewSelectDataDialog<>(getContext(), data);
                    lengthDialog.setSelectDataListener(new WheelViewSelectDataDialog.OnSelecteDataListener() {
                        @Override
                        public void onSelectDataIndex(int index) {
                            // The index is passed straight to setStudyDailyLength because index
                            // and hour count are the same number, and 0 maps back to "暂不备考".
                            setStudyDailyLength(index);
                            if (studyLengthSelectListener != null)  {
                                studyLengthSelectListener.onCategoryStudyLengthSelect(category !=null ? category.getCategoryId() : 0, index);
                            }
                        }
                    });

                    // Finds the start position by matching the shown text against the list, for
                    // example "3小时" gives index 3, while a length outside 1 to 8 such as "10小时"
                    // finds nothing and falls back to 0.
                    int defaultSelectValueIndex = data.indexOf(mTvDailyStudyLength.getText().toString());
                    if (defaultSelectValueIndex == -1) {
                        defaultSelectValueIndex = 0;
                    }
                    lengthDialog.setCurrentIndex(defaultSelectValueIndex);
                }
                lengthDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * A length of 0 shows "暂不备考" in the grey colour, and any other value shows "n小时" in the dark
     * colour, with no range check.
     */
    private void setStudyDailyLength(int length) {
        if (length == 0) {
            mTvDailyStudyLength.setText("暂不备考");
            mTvDailyStudyLength.setTextColor(Color.parseColor("#9598A2"));
        } else {
            mTvDailyStudyLength.setText(length + "小时");
            mTvDailyStudyLength.setTextColor(Color.parseColor("#2A2C34"));
        }
    }

    /**
     * A disabled view does not run its click listener, so passing false stops the dialog from
     * opening.
     */
    public void setCheckAble(boolean hasSelected) {
        setEnabled(hasSelected);
    }

    public void setOnCategorySelectListener(OnCategoryStudyLengthSelectListener listener) {
        studyLengthSelectListener = listener;
    }

    public interface OnCategoryStudyLengthSelectListener {
        void onCategoryStudyLengthSelect(Integer categoryId, int studyLength);
    }
}
