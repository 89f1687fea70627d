/*
 * Fills a RecyclerView with four points-history rows whose values come from the row position, not
 * from item data. Odd positions show a deduction and even positions an addition, each in its own
 * text color. Each row's time is the current date, formatted when the row is bound.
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

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

import java.text.SimpleDateFormat;

public class IntegrationMallAdapter extends AbstractBaseRecycleViewAdapter {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public IntegrationMallAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MallViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_integration_used_detail, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MallViewHolder mallViewHolder = (MallViewHolder) holder;
        mallViewHolder.nameText.setText("xx");
        // Positions 1 and 3 get "-10" in the first color, and positions 0 and 2 get "+3" in the
        // second.
        if (position % 2 == 1) {
            mallViewHolder.scoreText.setTextColor(Color.parseColor("#9598A2"));
            mallViewHolder.scoreText.setText("-" + 10);
        } else {
            mallViewHolder.scoreText.setTextColor(Color.parseColor("#EFA430"));
            mallViewHolder.scoreText.setText("+" +  3);
        }
        // The adapter's formatter turns the current time in milliseconds into year-month-day text
        // in the default time zone.
        mallViewHolder.timeText.setText(dateFormat.format(System.currentTimeMillis()));
    }

    @Override
    public int getItemCount() {
        // The count is fixed at four whatever data the base adapter holds, so binds happen only
        // for positions 0 to 3.
        return 4;
    }

    private class MallViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView timeText;
        TextView scoreText;

        public MallViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_name);
            timeText = itemView.findViewById(R.id.text_time);
            scoreText = itemView.findViewById(R.id.text_score);
        }
    }
}
