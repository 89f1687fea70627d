/*
 * Bottom-anchored dialog that shows a list in a wheel picker and reports the chosen index. The
 * constructor inflates the layout, binds views through ButterKnife, optionally shrinks the
 * container to 140dp with five visible rows, stretches the window to screen width and fills the
 * wheel. The wheel's position is read only when confirm is tapped; that index is kept in
 * currentIndex and re-applied each time the dialog is shown.
 */
package com.zaltenex.newclass.cspro.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.utils.DensityUtils;

import java.util.List;

/**
 * 滚轮 通用选择提醒时间
 */

public class WheelViewSelectDataDialog<T> extends Dialog {


    @BindView(com.lorlanex.android.class99.R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.wheelview_learn_time)
    WheelView mWheelviewSelectData;
    /**
     * Holds the last index set by the caller or confirmed by the user; the wheel is reset to it on
     * every show.
     */
    private int currentIndex = 0;
    private List<T> dataList;

    @BindView(R.id.fl_container)
    FrameLayout mFlContainer;
    OnSelecteDataListener selectDataListener;

    public WheelViewSelectDataDialog(Context context, List<T> dataList) {
        this(context, dataList, false);
    }

    public WheelViewSelectDataDialog(Context context, List<T> dataList, boolean isSimpleShowLayout) {
        super(context, R.style.school_remind_time_dialog);
        setContentView(R.layout.dialog_select_time);
        // Binding must come before any use of the annotated fields, which are null until then.
        ButterKnife.bind(this);
        if (isSimpleShowLayout) {
            int height = DensityUtils.dpToPx(140);
            ViewGroup.LayoutParams layoutParams = mFlContainer.getLayoutParams();
            // With no existing params, a new MATCH_PARENT by 140dp set is created; otherwise only
            // the height changes.
            if (null ==layoutParams) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                layoutParams.height = height;
            }
            mWheelviewSelectData.setItemsVisibleCount(5);
            mFlContainer.setLayoutParams(layoutParams);
        }
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtils.getScreenWidth(getContext());
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.hq_common_dialog_from_bottom_anim);
        setupWheel(dataList);
    }

    private void setupWheel(List<T> list) {
        this.dataList = list;
        mWheelviewSelectData.setCurrentItem(0);
        mWheelviewSelectData.setDividerType(WheelView.DividerType.FIX_LENGTH);
        mWheelviewSelectData.setAdapter(new ArrayWheelAdapter<T>(this.dataList));//这里放供WheelView显示所需的数据集合
        mWheelviewSelectData.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // 选中项在点击确定时读取
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // A wheel that was scrolled and then cancelled is put back to the last confirmed
                // index on the next show.
                restorePosition();
            }
        });
    }

    /**
     * 设置当前index
     */
    public void setCurrentIndex(int index) {
        // currentIndex changes only if the wheel exists and setCurrentItem returns normally; any
        // exception is printed and swallowed.
        try {
            if (mWheelviewSelectData != null) {
                mWheelviewSelectData.setCurrentItem(index);
                currentIndex = index;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restorePosition() {
        try {
            if (mWheelviewSelectData != null) {
                // Uses the same guarding as setCurrentIndex, but only moves the wheel and never
                // changes currentIndex.
                mWheelviewSelectData.setCurrentItem(currentIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({com.lorlanex.android.class99.R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.lorlanex.android.class99.R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // Without a listener or data, the index is neither read nor reported, but the
                // dialog still closes.
                if (selectDataListener != null && dataList != null) {
                    currentIndex = mWheelviewSelectData.getCurrentItem();
                    selectDataListener.onSelectDataIndex(currentIndex);
                }
                dismiss();
                break;
        }
    }

    /**
     * 设置选择数据的监听
     */
    public void setSelectDataListener(OnSelecteDataListener selectDataListener) {
        this.selectDataListener = selectDataListener;
    }

    public interface OnSelecteDataListener {
        void onSelectDataIndex(int index);
    }
}
