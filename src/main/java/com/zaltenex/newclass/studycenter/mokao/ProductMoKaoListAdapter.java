/*
 * Binds StageMoKao items to rows of the recent-task layout, choosing each row's status look from
 * its type, the current time and an optional DBQuestionRecord. Paper items compare now with
 * start_time and end_time. Live items compare now with bounds shifted by LiveEnterHelper, and
 * course items hide the status. Taps on a row go to onMoKaoItemClick, and taps on its status
 * button go to onShowAnalyseClick. MoKaoListFragment implements both callbacks and routes them.
 * Rows read the time and record only while binding, so they change only when rebound.
 */
package com.zaltenex.newclass.studycenter.mokao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.entity.DBQuestionRecord;
import com.velrono.data.server.entity.StageMoKao;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.utils.LiveEnterHelper;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.DateRangeUtils;

/**
 * 模考中心 课程列表
 */
public class ProductMoKaoListAdapter extends AbstractBaseRecycleViewAdapter<StageMoKao> {

    /**
     * Compared with each paper item's paper_id while binding. Setting it does not rebind rows.
     */
    DBQuestionRecord questionRecord;

    public void setQuestionRecord(DBQuestionRecord record) {
        this.questionRecord = record;
    }

    public ProductMoKaoListAdapter(Context context) {
        super(context);
    }

    private View inflateView(ViewGroup parent, int resId) {
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MoKaoViewHolder(inflateView(viewGroup, R.layout.item_recent_task));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MoKaoViewHolder) {
            MoKaoViewHolder holder = (MoKaoViewHolder) viewHolder;
            // getItem comes from the base class. The item is final so the click listeners below
            // can capture it.
            final StageMoKao item = getItem(position);
            holder.courseNameView.setText(item.name);
            holder.classTimeView.setText(DateRangeUtils.formatTimeRange(item.start_time, item.end_time));

            // Resets both status views before branching, so a recycled holder never keeps the
            // previous row's visibility. Each branch below then changes only what it needs.
            holder.btnStatusView.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);

            long now = System.currentTimeMillis();
            // Unlike the fragment's constant-first check, this requires type to be non-null.
            if (item.type.equals("paper")) {
                // A matching record wins over the time window and keeps the status text, styled
                // blue.
                if (questionRecord != null && questionRecord.getSafePaperId() == item.paper_id) {
                    holder.itemView.setEnabled(true);
                    holder.statusText.setBackgroundResource(0);
                    holder.statusText.setTextColor(mContext.getResources().getColor(R.color.primary_blue));
                    holder.statusText.setText("");
                } else {
                    // Strict comparisons place now == start_time and now == end_time in the open
                    // branch. For example, start 1000, end 2000: now 500 is not started, now 2500
                    // shows the button, and now 1500 is open.
                    if (now < item.start_time) {
                        holder.itemView.setEnabled(true);
                        holder.statusText.setBackgroundResource(R.drawable.recent_live_status_unbegin);
                        holder.statusText.setTextColor(ContextCompat.getColor(mContext, R.color.recent_live_status_unbegin));
                        holder.statusText.setText("");
                    } else if (now > item.end_time) {
                        holder.itemView.setEnabled(true);
                        holder.statusText.setVisibility(View.GONE);
                        holder.btnStatusView.setVisibility(View.VISIBLE);
                        holder.btnStatusView.setText("");
                    } else {
                        // During the window the status text is hidden. The button is shown only
                        // when is_finished == 2, so an unfinished open paper shows neither view.
                        holder.statusText.setVisibility(View.GONE);
                        holder.itemView.setEnabled(true);
                        holder.btnStatusView.setEnabled(true);
                        if (item.is_finished == 2) {
                            holder.btnStatusView.setVisibility(View.VISIBLE);
                            holder.btnStatusView.setText("");
                        }
                    }
                }
            } else if (item.type.equals("live")) {
                holder.itemView.setEnabled(true);
                // The live phases use the bounds from LiveEnterHelper instead of the raw times. A
                // row can therefore show the live style outside start_time..end_time, as far as
                // those helpers shift the bounds.
                if (now < LiveEnterHelper.minusTwoHours(item.start_time)) {
                    holder.statusText.setText("");
                    holder.statusText.setTextColor(ContextCompat.getColor(mContext, R.color.recent_live_status_unbegin));
                    holder.statusText.setBackgroundResource(R.drawable.recent_live_status_unbegin);
                } else if (now > LiveEnterHelper.addOneHour(item.end_time)) {
                    holder.statusText.setText("");
                    holder.statusText.setTextColor(ContextCompat.getColor(mContext, R.color.recent_live_status_over));
                    holder.statusText.setBackgroundResource(R.drawable.recent_live_status_over);
                } else {
                    holder.statusText.setText("");
                    holder.statusText.setTextColor(ContextCompat.getColor(mContext, R.color.recent_live_status_onlive));
                    holder.statusText.setBackgroundResource(R.drawable.recent_live_status_onlive);
                }
            } else if (item.type.equals("course")) {
                // Course rows show no status. The tap still opens the course list through
                // onMoKaoItemClick.
                holder.statusText.setVisibility(View.GONE);
                holder.itemView.setEnabled(true);
            }
            // Attached on every bind whether or not the button is visible. Since the reset above
            // hides it, only the branches that show it make it tappable.
            holder.btnStatusView.setOnClickListener(new View.OnClickListener(){
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (typeClickListener != null) {
                        typeClickListener.onShowAnalyseClick(item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // setEnabled(true) runs in every type branch, so any row from those branches accepts
            // the tap, which is sent with the item bound here.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (typeClickListener != null) {
                        typeClickListener.onMoKaoItemClick(item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }


    class MoKaoViewHolder extends RecyclerView.ViewHolder {
        TextView classTimeView;
        TextView courseNameView;
        TextView statusText;
        TextView btnStatusView;

        public MoKaoViewHolder(View view) {
            super(view);
            classTimeView = (TextView) view.findViewById(R.id.class_time);
            courseNameView = (TextView) view.findViewById(R.id.course_name);
            statusText = (TextView) view.findViewById(R.id.tv_status);
            btnStatusView = (TextView) view.findViewById(R.id.btn_status);
        }
    }

    /**
     * Both click handlers check it for null, so taps before setTypeClickListener are only tracked.
     */
    private OnMoKaoTypeClickListener typeClickListener;

    public void setTypeClickListener(OnMoKaoTypeClickListener typeClickListener) {
        this.typeClickListener = typeClickListener;
    }

    /**
     * Row taps go to onMoKaoItemClick and status-button taps go to onShowAnalyseClick; the
     * listener decides what each one opens.
     */
    public interface OnMoKaoTypeClickListener {
        void onMoKaoItemClick(StageMoKao stageMoKao);
        void onShowAnalyseClick(StageMoKao stageMoKao);
    }
}
