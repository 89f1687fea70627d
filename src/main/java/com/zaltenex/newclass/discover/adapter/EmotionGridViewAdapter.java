/*
 * Backs an emoji grid built with the classic getView adapter API. Each cell shows one emoji, and
 * one extra trailing cell shows a delete button. getCount adds that slot, and getView picks the
 * delete layout when the index equals the data size. Clicks go through two shared listeners: the
 * emoji listener reads the cell index from the view tag, and both forward to EventListener before
 * Sensors tracking.
 */
package com.zaltenex.newclass.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AbstractBaseAdapter;
import com.zaltenex.newclass.discover.emoji.Emoji;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * description : 表情gridView的适配器
 */
public class EmotionGridViewAdapter extends AbstractBaseAdapter<Emoji> {

    private EventListener eventListener;

    /**
     * One shared instance serves every emoji cell. It finds the emoji from the index that getView
     * stores in the view tag.
     */
    private View.OnClickListener emojiClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            Emoji emoji = getItem(position);
            if (eventListener != null) {
                eventListener.onEmojiClick(emoji);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Shared by the delete cell. It needs no tag, because it only signals a delete.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            if (eventListener != null) {
                eventListener.onDeleteButtonClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Side length in pixels applied to newly inflated cells.
     */
    private int itemSize;

    public EmotionGridViewAdapter(Context context, int itemSize) {
        super(context);
        this.itemSize = itemSize;
    }

    @Override
    public int getCount() {
        // The extra slot is the delete button, so an empty emoji list still yields one cell.
        return super.getCount() + 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only new views are sized. Recycled views keep the params set when they were first
        // inflated.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.discover_emoji_icon_item, viewGroup, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
        }
        TextView emojiTV = view.findViewById(R.id.emoji_icon);
        ImageView deleteIV = view.findViewById(R.id.delete_icon);

        // A recycled view may have served as the other kind of cell. Both branches therefore reset
        // the two visibilities and the click listener every time.
        if (i == getDatas().size()) {
            deleteIV.setVisibility(View.VISIBLE);
            emojiTV.setVisibility(View.INVISIBLE);

            view.setOnClickListener(deleteClickListener);
        } else {
            deleteIV.setVisibility(View.GONE);
            emojiTV.setVisibility(View.VISIBLE);

            Emoji emoji = getItem(i);
            emojiTV.setText(emoji.getEmoji());

            view.setOnClickListener(emojiClickListener);
        }

        // Stores the index for emojiClickListener; the delete listener ignores it.
        view.setTag(i);
        return view;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface EventListener {

        void onEmojiClick(Emoji emoji);

        void onDeleteButtonClick();
    }
}
