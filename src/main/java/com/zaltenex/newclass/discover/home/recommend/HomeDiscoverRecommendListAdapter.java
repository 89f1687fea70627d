/*
 * Extends the base article adapter with a single "last read here" notice row. When showAuthor is
 * set, a row of view type -1 is inserted at the index held in mode, the item count grows by one,
 * and article lookups past that index step back by one. showAuthor and mode belong to the base
 * adapter and are set by RecommendArticleFragment through setShowAuthor and setMode. Tapping the
 * row forwards to the OnHomeDiscoverItemClickListener.
 */
package com.zaltenex.newclass.discover.home.recommend;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.adapter.DiscoverBaseArticleListAdapter;

public class HomeDiscoverRecommendListAdapter extends DiscoverBaseArticleListAdapter {


    /**
     * Goes through getArticleItem so that callers asking by adapter position skip over the notice
     * row.
     */
    @Override
    public HomeDiscoverArticleItemBean getItem(int position) {
        return getArticleItem(position);
    }

    /**
     * May be null. The click handler checks for that before calling it.
     */
    public OnHomeDiscoverItemClickListener itemClickListener;

    public void setItemClickListener(OnHomeDiscoverItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public HomeDiscoverRecommendListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 上次阅读位置的提示条
        if (viewType == -1) {
            return new LastReadViewHolder(createItemView(parent, R.layout.item_discover_recommend_last_read_layout));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LastReadViewHolder) {
            // The notice row carries no data, so a bind only attaches the click handler.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onLastRecordLearnClick();
                    }
                }
            });
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Without showAuthor, no notice row exists and the types come straight from the parent.
        if (!showAuthor) {
            return super.getItemViewType(position);
        }
        // For example, with mode 10, position 10 is the notice row.
        if (mode == position) {
            return -1;
        }
        return super.getItemViewType(position);
    }

    public HomeDiscoverArticleItemBean getArticleItem(int position) {
        // With mode 10, position 11 reads article 10. Positions up to mode read unchanged.
        if (showAuthor && position > mode) {
            return super.getItem(position - 1);
        }
        return super.getItem(position);
    }

    @Override
    public int getItemCount() {
        // One extra row for the notice.
        if (showAuthor) {
            return super.getItemCount() + 1;
        }
        return super.getItemCount();
    }

    @Override
    public boolean isShowHeader() {
        return true;
    }

    @Override
    public boolean isShowAttention() {
        return false;
    }

    /**
     * 未学习完的item
     */
    protected class LastReadViewHolder extends RecyclerView.ViewHolder {

        private TextView lastReadView;

        public LastReadViewHolder(View itemView) {
            super(itemView);
            lastReadView = itemView.findViewById(R.id.item_recommend_last_read_view);
            // Colors characters 7 through 10 (the end index 11 is exclusive) of the notice string.
            // The string resource must therefore be at least 11 characters long. Text inserted at
            // the end of the span would also take the color.
            SpannableString spannableString = new SpannableString(mContext.getString(R.string.discover_last_read_notice));
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#6C97ED"));
            spannableString.setSpan(foregroundColorSpan, 7, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            lastReadView.setText(spannableString);
        }
    }

    /**
     * Implemented by RecommendArticleFragment to scroll to the top and refresh.
     */
    public interface OnHomeDiscoverItemClickListener {
        void onLastRecordLearnClick();
    }
}
