/*
 * Lists point earnings and spendings from the base adapter's records. Each bind shows the event
 * name, a signed credit amount colored by the record's type, and the creation date. No click
 * handling is attached.
 */
package com.zaltenex.newclass.integration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.integration.entity.IntegrationCoastInfo;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

import java.text.SimpleDateFormat;

public class IntegrationUsedDetailAdapter extends AbstractBaseRecycleViewAdapter<IntegrationCoastInfo> {
    /**
     * One formatter per adapter is shared by all binds and gives year-month-day text.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public IntegrationUsedDetailAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UsedDetailViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_integration_used_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UsedDetailViewHolder usedDetailViewHolder = (UsedDetailViewHolder) holder;
        IntegrationCoastInfo coastInfo = getItem(position);
        usedDetailViewHolder.nameText.setText(coastInfo.eventName);
        // Type 2 shows as a deduction with a "-" prefix in one color, and type 1 as an addition
        // with "+" in another; for credit 5 they read "-5" and "+5". Any other type sets neither,
        // so the recycled view keeps the score text and color from its last bind.
        if (coastInfo.type == 2) {
            usedDetailViewHolder.scoreText.setTextColor(Color.parseColor("#9598A2"));
            usedDetailViewHolder.scoreText.setText("-" + coastInfo.credit);
        } else if (coastInfo.type == 1){
            usedDetailViewHolder.scoreText.setTextColor(Color.parseColor("#EFA430"));
            usedDetailViewHolder.scoreText.setText("+" +  coastInfo.credit);
        }
        // createDate goes to SimpleDateFormat.format, which accepts a Date or a Number of epoch
        // milliseconds.
        usedDetailViewHolder.timeText.setText(dateFormat.format(coastInfo.createDate));
    }


    private class UsedDetailViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView timeText;
        TextView scoreText;
        public UsedDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_name);
            timeText = itemView.findViewById(R.id.text_time);
            scoreText = itemView.findViewById(R.id.text_score);
        }
    }
}
