/*
 * Shows the PhaseUnitTask items held in the base adapter's mDatas in one of two layouts, chosen by
 * each item's is_unit_test value. Common rows show the number, the title and a star score.
 * Evaluation rows show the title and either a styled score with a finish mark or a no-answer
 * notice, depending on status. Both kinds pass the tapped item to the same listener.
 * getItemViewType and onCreateViewHolder must agree on the type values, since the item's field is
 * used directly as the view type.
 */
package com.zaltenex.newclass.cloudschool.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.CheckPointPhaseUnitList;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.ScoreStarView;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class UnitListRecycleViewAdapter extends AbstractBaseRecycleViewAdapter<CheckPointPhaseUnitList.PhaseUnitTask> {
    /**
     * The values 0 and 1 match is_unit_test, which getItemViewType returns unchanged as the view
     * type.
     */
    private final int TYPE_COMMON = 0;
    private final int TYPE_EVALUATION = 1;
    /**
     * Public, and can also be set through setListener; clicks are ignored while it is null.
     */
    public OnUnitListItemClickListener listener;

    public void setListener(OnUnitListItemClickListener listener) {
        this.listener = listener;
    }

    public UnitListRecycleViewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // Counts straight from the base class's list, including any null entries.
        return mDatas.size();
    }

    private View createItemView(ViewGroup parent, int layoutResId) {
        return LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CheckPointPhaseUnitList.PhaseUnitTask item = mDatas.get(position);
        // A null entry binds nothing. getItemViewType maps it to the common layout, so the holder
        // keeps whatever it showed before.
        if (null == item) {
            return;
        }
        if (holder instanceof CommonViewHolder) {
            CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
            commonViewHolder.titleView.setText(item.number);
            commonViewHolder.descView.setText(item.title);
            commonViewHolder.scoreStarView.setScore(item.star);
            commonViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (null != listener){
                        listener.onUnitListItemClick(item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (holder instanceof EvaluationViewHolder) {
            EvaluationViewHolder evaluationViewHolder = (EvaluationViewHolder) holder;
            evaluationViewHolder.titleView.setText(item.title);
            // Status 2 counts as finished: the score shows and the finish mark becomes visible.
            // Any other status shows the notice text and hides the mark. The int cast drops any
            // fraction of the score, so 87.9 shows as 87.
            if (item.status == 2){
                evaluationViewHolder.finishView.setVisibility(View.VISIBLE);
                setScoreText((int) item.score, evaluationViewHolder.scoreView);
            } else {
                evaluationViewHolder.scoreView.setText(mContext.getString(R.string.check_point_detail_type_evaluation_no_answer_notice));
                evaluationViewHolder.finishView.setVisibility(View.GONE);
            }
            evaluationViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (null != listener){
                        listener.onUnitListItemClick(item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Builds "<score>分" with the digits at 24dp and the trailing part at 16dp, choosing the split
     * by total length. "5分" (length 2) splits after 1 character. "85分" (length 3) splits after 2.
     * "100分" (length 4) keeps 0–3 large and the rest small. The string is never shorter than 2
     * because the suffix is always added.
     */
    private void setScoreText(int score, TextView textView){
        String content = score + "分";
        SpannableStringBuilder spannableStringBuilder
                = new SpannableStringBuilder(content);
        if (content.length() == 2){
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(24, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(16, true), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (content.length() == 3){
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(24, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(16, true), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (content.length() > 3){
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(24, true), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(16, true), 3, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableStringBuilder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_COMMON:
                return new CommonViewHolder(
                        createItemView(parent, R.layout.item_unit_task_common_type));
            case TYPE_EVALUATION:
                return new EvaluationViewHolder(
                        createItemView(parent, R.layout.item_unit_task_evaluation_type));
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        CheckPointPhaseUnitList.PhaseUnitTask item = mDatas.get(position);
        // A null item maps to the common layout. Otherwise is_unit_test is returned unchanged, so
        // 0 selects the common layout and 1 selects the evaluation layout.
        return null == item ? TYPE_COMMON : item.is_unit_test;
    }

    public interface OnUnitListItemClickListener {
        void onUnitListItemClick(CheckPointPhaseUnitList.PhaseUnitTask source);
    }

    /**
     * Holder for ordinary unit tasks; scoreStarView shows the item's star value.
     */
    public class CommonViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView titleView;
        public TextView descView;
        public ScoreStarView scoreStarView;

        public CommonViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.item_unit_list_type_layout);
            titleView = itemView.findViewById(R.id.item_unit_list_type_title);
            descView = itemView.findViewById(R.id.item_unit_list_task_desc);
            scoreStarView = itemView.findViewById(R.id.check_point_grid_score_star_view);
        }
    }

    /**
     * Holder for unit-test rows; finishView is the mark shown only when status is 2.
     */
    public class EvaluationViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView titleView;
        public TextView scoreView;
        public View finishView;

        public EvaluationViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.item_unit_list_evaluation_type_layout);
            titleView = itemView.findViewById(R.id.item_unit_list_evaluation_type_title);
            scoreView = itemView.findViewById(R.id.item_unit_list_evaluation_type_score);
            finishView = itemView.findViewById(R.id.item_unit_list_evaluation_type_finish_view);
        }
    }

}
