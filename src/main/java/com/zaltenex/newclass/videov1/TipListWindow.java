/*
 * Keeps its own copy of the tips, which the inner adapter reads for the rows and the item click
 * reads for the picked tip. setTips replaces that copy and toggles the empty text. The constructor
 * builds the window once, with a list and an empty-state text stacked in one frame. show places it
 * at the top right of the anchor's window.
 */
package com.zaltenex.newclass.videov1;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrono.data.server.response.VideoTagRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Panel at the right of the player listing the video tips already reached, each with the time it
 * appears at. Picking one closes the panel and hands the tip to the listener.
 */
public class TipListWindow extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(VideoTagRes.TipInfo info);
    }

    private final Context context;
    /**
     * Shared by the adapter and the click handler; only setTips changes it, so list positions
     * match the indexes here.
     */
    private final List<VideoTagRes.TipInfo> tips = new ArrayList<>();
    private final TipAdapter adapter = new TipAdapter();
    private OnItemClickListener onItemClickListener;
    private final TextView emptyView;

    public TipListWindow(Context context) {
        super(context);
        this.context = context;
        ListView listView = new ListView(context);
        listView.setBackgroundColor(0xE6000000);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tip is read before dismissing, so the listener gets it after the panel has
                // closed.
                VideoTagRes.TipInfo info = tips.get(position);
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(info);
                }
            }
        });
        // The empty-state text sits over the list in the same frame, and setTips hides it when
        // there are tips.
        emptyView = createText("暂无知识点");
        emptyView.setGravity(Gravity.CENTER);
        android.widget.FrameLayout root = new android.widget.FrameLayout(context);
        root.setBackgroundColor(0xE6000000);
        root.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // One third of the screen width in pixels, read once at construction.
        setWidth(context.getResources().getDisplayMetrics().widthPixels / 3);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a background set, touches outside close the window, and being focusable lets the
        // back key close it too.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setTips(List<VideoTagRes.TipInfo> list) {
        tips.clear();
        if (list != null) {
            tips.addAll(list);
        }
        // A null list counts as empty: the tips are cleared and the empty text shows.
        emptyView.setVisibility(tips.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    public void show(View anchor) {
        // Skipped until the anchor is attached to a window, since showAtLocation needs its window
        // token.
        if (anchor.getWindowToken() != null) {
            showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, 0, 0);
        }
    }

    private TextView createText(String text) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        return view;
    }

    private class TipAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tips.size();
        }

        @Override
        public VideoTagRes.TipInfo getItem(int position) {
            return tips.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled text view is reused when one is given; every row gets its text set below,
            // so no old text stays.
            TextView view = convertView instanceof TextView ? (TextView) convertView : createText(null);
            // Rows are numbered from the bottom: with 4 tips the first row reads 知识点4 and the last
            // 知识点1. A ts of 125 shows as 02:05; minutes are not capped, so 6000 seconds shows as
            // 100:00.
            VideoTagRes.TipInfo tip = getItem(position);
            // ts is in seconds.
            view.setText(String.format(Locale.getDefault(), "知识点%d  %02d:%02d",
                    getCount() - position, tip.ts / 60, tip.ts % 60));
            return view;
        }
    }
}
