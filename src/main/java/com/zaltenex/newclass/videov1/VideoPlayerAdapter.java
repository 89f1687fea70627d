/*
 * Keeps its own copy of the playlist items and builds each row in code: a title that fills the
 * free width and a grey state label on the right. Rows are reused through a ViewHolder kept in the
 * row's tag. The title colour follows each item's selected flag, and the state label comes from
 * the download manager's status for the lesson's download id.
 */
package com.zaltenex.newclass.videov1;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.data.db.entity.DBLesson;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.videov1.model.PlaylistItem;
import com.halzhang.android.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Play list of the legacy player: one row per lesson or WeiKe, the playing one in blue, with a
 * lesson's download state at the right.
 */
public class VideoPlayerAdapter extends BaseAdapter {
    private final Context context;
    private final List<PlaylistItem> items = new ArrayList<>();

    public VideoPlayerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only replaces the copy; the list shows the new items after the caller calls
     * notifyDataSetChanged.
     */
    public void setData(List<PlaylistItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PlaylistItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            holder = new ViewHolder();
            holder.titleView = new TextView(context);
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.stateView = new TextView(context);
            holder.stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.stateView.setTextColor(Color.GRAY);
            // Width 0 with weight 1 lets the title take all the space the state label leaves.
            row.addView(holder.titleView, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(holder.stateView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlaylistItem item = getItem(position);
        String title = null;
        String state = null;
        // Type 3 items are WeiKe rows: their title comes from weiKeItem and they never show a
        // download state. Any other type uses the lesson, and an item with neither leaves the row
        // blank.
        if (item.type == 3) {
            if (item.weiKeItem != null) {
                title = item.weiKeItem.title;
            }
        } else if (item.lesson != null) {
            DBLesson lesson = item.lesson;
            title = lesson.getTitle();
            long downloadId = lesson.getNewDownloadId();
            // A download id of 0 or less means no label. Status 1 shows the downloaded label, 2
            // the downloading label, and any other status none.
            if (downloadId > 0) {
                switch (DownloadManager.getInstance(context.getApplicationContext()).getDownloadStatus(downloadId)) {
                    case 1:
                        state = "已下载";
                        break;
                    case 2:
                        state = "下载中";
                        break;
                    default:
                        break;
                }
            }
        }
        // Title and state are set on every call, even to null, so a recycled row never keeps the
        // previous item's text.
        holder.titleView.setText(title);
        holder.titleView.setTextColor(item.selected
                ? context.getResources().getColor(R.color.primary_blue) : Color.WHITE);
        holder.stateView.setText(state);
        // A row with no state hides the label, so the title gets the whole width.
        holder.stateView.setVisibility(state == null ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView titleView;
        TextView stateView;
    }
}
