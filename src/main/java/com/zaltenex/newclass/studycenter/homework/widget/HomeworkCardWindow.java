/*
 * Shows a bottom popup answer sheet: a grid of per-question answer states plus a two-entry legend.
 * The constructor builds the views and the adapter, so setData, setSelectPosition and
 * setIsAnalyzeView can be called right after construction. Tapping a grid cell highlights it,
 * reports its position to the OnHomeworkSelectListener and closes the dialog. The close button and
 * a touch outside also close it, without any callback.
 */
package com.zaltenex.newclass.studycenter.homework.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkAnswerState;
import com.zaltenex.newclass.studycenter.homework.adapter.HomeworkCardAdapter;
import com.zaltenex.newclass.widget.PopupDialog;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 作业答题卡
 */
public class HomeworkCardWindow extends PopupDialog {

    private final static String LOG_TAG = "HomeworkCardWindow";

    /**
     * Created in setupView and shared by the grid, the item click handler and the public setters;
     * it holds both the data list and the highlighted position.
     */
    private HomeworkCardAdapter mAdapter;

    private DialogInterface.OnDismissListener mOnDismissListener;

    private OnHomeworkSelectListener onHomeworkSelectListener;

    private ImageView mIconOne;
    private ImageView mIconTwo;
    private TextView mTextOne;
    private TextView mTextTwo;

    /**
     * Keeps the listener in mOnDismissListener as well as passing it to the parent dialog.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        super.setOnDismissListener(onDismissListener);
    }

    /**
     * Receives the adapter position of the tapped grid cell.
     */
    public interface OnHomeworkSelectListener {
        void OnHomeworkSelect(int index);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Highlights and refreshes the grid first, then notifies the listener, then dismisses,
            // so the listener runs while the dialog is still showing.
            mAdapter.setSelectedPosition(position);
            mAdapter.notifyDataSetChanged();
            if (onHomeworkSelectListener != null) {
                onHomeworkSelectListener.OnHomeworkSelect(position);
            }

            dismiss();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };


    public HomeworkCardWindow(Context context) {
        super(context);
        setOnDismissListener(mOnDismissListener);
        setupView();
    }

    private void setupView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.window_homework_card,null);
        this.setContentView(contentView);

        GridView cardView = (GridView) contentView.findViewById(R.id.card_view);
        TextView closeBtn = (TextView) contentView.findViewById(R.id.close_btn);
        mIconOne = (ImageView) contentView.findViewById(R.id.icon_one);
        mIconTwo = (ImageView) contentView.findViewById(R.id.icon_two);
        mTextOne = (TextView) contentView.findViewById(R.id.text_one);
        mTextTwo = (TextView) contentView.findViewById(R.id.text_two);

        setAnimation(R.style.BottomDialogAnimation);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Uses the full screen width and a fixed height of 364 dp, converted to pixels for this
        // device's density; mScreenWidth comes from the parent dialog.
        layoutParams.width = mScreenWidth;
        layoutParams.height = DensityUtils.dip2px(getContext(), 364);
        contentView.setLayoutParams(layoutParams);

        mAdapter = new HomeworkCardAdapter(getContext());
        cardView.setAdapter(mAdapter);
        cardView.setOnItemClickListener(itemClickListener);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A tap outside the sheet closes it the same way as the close button, with no selection
        // callback.
        setCanceledOnTouchOutside(true);
    }

    public void setData(List<HomeworkAnswerState> list) {
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only moves the highlight; unlike a tap, it does not call the select listener or dismiss.
     */
    public void setSelectPosition(int aPosition) {
        mAdapter.setSelectedPosition(aPosition);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnHomeworkSelectListener(OnHomeworkSelectListener onHomeworkSelectListener) {
        this.onHomeworkSelectListener = onHomeworkSelectListener;
    }

    /**
     * Switches the adapter mode and the legend together: analyze mode shows wrong/right icons and
     * labels, otherwise done/not-done ones.
     */
    public void setIsAnalyzeView(boolean isAnalyzeView) {
        mAdapter.setAnswerMode(isAnalyzeView);
        if (isAnalyzeView) {
            mIconOne.setImageResource(R.mipmap.homework_icon_done_error);
            mIconTwo.setImageResource(R.mipmap.homework_icon_done_right);
            mTextOne.setText("做错");
            mTextTwo.setText("做对");
        } else {
            mIconOne.setImageResource(R.mipmap.homework_icon_have_done);
            mIconTwo.setImageResource(R.mipmap.homework_icon_no_done);
            mTextOne.setText("已做");
            mTextTwo.setText("未做");
        }
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onDismiss() {

    }
}
