/*
 * Binds StageEPaper papers to rows of one layout and passes taps on them to an
 * OnExamItemClickListener. Each bind chooses one of three status looks: a record match shows the
 * status text and arrow, is_finished == 2 shows the analyse view, and any other paper shows only
 * the arrow. The row body, the analyse view and the status text each report to their own callback.
 * The owner sets the question record and the listener; this class does not redraw rows when either
 * one changes.
 */
package com.zaltenex.newclass.studycenter.mokao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.entity.DBQuestionRecord;
import com.velrono.data.server.entity.StageEPaper;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ProductExamListAdapter extends AbstractBaseRecycleViewAdapter<StageEPaper> {

    /**
     * May stay null. Every click checks it, so taps before setItemClickListener are only tracked.
     */
    private OnExamItemClickListener itemClickListener;
    /**
     * Read at bind time. A change reaches only rows bound after it, unless the owner refreshes the
     * list.
     */
    DBQuestionRecord questionRecord;

    public void setQuestionRecord(DBQuestionRecord record) {
        this.questionRecord = record;
    }

    /**
     * One method for each tappable part of a row: body, analyse view and status text.
     */
    public interface OnExamItemClickListener {
        void onExamItemClick(StageEPaper stageEPaper);

        void onAnalyseItemViewClick(StageEPaper stageEPaper);

        void onContinueItemViewClick(StageEPaper stageEPaper);
    }

    public void setItemClickListener(OnExamItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public ProductExamListAdapter(Context context) {
        super(context);
    }

    private View inflateView(ViewGroup parent, int resId) {
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A single layout serves all rows, so viewType is ignored.
        int layoutId = R.layout.item_product_no_group_layout;
        return new ExamViewHolder(inflateView(viewGroup, layoutId));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ExamViewHolder) {
            final ExamViewHolder holder = (ExamViewHolder) viewHolder;
            // Only the first row shows the header. The else branch hides it because recycled
            // holders may come from position 0.
            if (position == 0) {
                holder.headerLayout.setVisibility(View.VISIBLE);
                holder.headerName.setText("");
            } else {
                holder.headerLayout.setVisibility(View.GONE);
            }

            // The item comes from the base class's mDatas list by position. Each listener captures
            // it, so a tap reports the paper that was bound, not the holder's current position.
            final StageEPaper paper = mDatas.get(position);
            holder.groupName.setText(paper.name);
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onExamItemClick(paper);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.analyseStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onAnalyseItemViewClick(paper);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Checked before is_finished, so a paper with a matching record shows the status text
            // even if it is finished. Every branch sets all three visibilities, because a recycled
            // holder keeps whatever the previous row set.
            if (questionRecord != null && questionRecord.getSafePaperId() == paper.paper_id) {
                // The background and color set here are not reset in the other branches. Those
                // branches hide statusText instead, so the stale style is never visible.
                holder.statusText.setBackgroundResource(0);
                holder.statusText.setTextColor(mContext.getResources().getColor(R.color.primary_blue));
                holder.statusText.setText("");
                holder.rightArrow.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.analyseStatus.setVisibility(View.GONE);
            } else if (paper.is_finished == 2) {
                holder.rightArrow.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
                holder.analyseStatus.setVisibility(View.VISIBLE);
            } else {
                holder.analyseStatus.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
                holder.rightArrow.setVisibility(View.VISIBLE);
            }
            // Attached on every bind, even while statusText is hidden. Only the matching-record
            // branch makes it tappable.
            holder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onContinueItemViewClick(paper);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }


    /**
     * Holds the row's views, looked up once per inflated row.
     */
    public class ExamViewHolder extends RecyclerView.ViewHolder {
        public View headerLayout;
        public TextView headerName;
        public View contentLayout;
        public TextView groupName;
        public View rightArrow;
        public TextView analyseStatus;
        /**
         * Package-private, unlike the other fields, and only used inside this adapter.
         */
        TextView statusText;

        public ExamViewHolder(View view) {
            super(view);
            headerLayout = view.findViewById(R.id.item_product_no_group_header_layout);
            headerName = (TextView) view.findViewById(R.id.item_product_no_group_header_name_view);
            contentLayout = view.findViewById(R.id.item_product_no_group_content_layout);
            analyseStatus = (TextView) view.findViewById(R.id.item_product_child_group_analyse_status);
            groupName = (TextView) view.findViewById(R.id.item_product_child_group_name_view);
            rightArrow = view.findViewById(R.id.item_product_child_group_right_arrow_view);
            statusText = (TextView) view.findViewById(R.id.tv_status);
        }
    }
}
