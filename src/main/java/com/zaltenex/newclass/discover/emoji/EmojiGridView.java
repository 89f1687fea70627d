package com.zaltenex.newclass.discover.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.zaltenex.newclass.discover.adapter.EmotionGridViewAdapter;
import com.lorlanex.android.platform.utils.DensityUtils;

import java.util.ArrayList;

/**
 * Every public entry point calls ensureAdapter first, so the adapter is never null when it is
 * used.
 */
public class EmojiGridView extends GridView {

    private EmotionGridViewAdapter adapter;

    public EmojiGridView(Context context) {
        this (context, null);
    }

    public EmojiGridView(Context context, AttributeSet attrs) {
        this (context, attrs, 0);
    }

    public EmojiGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup() {
        ensureAdapter();
    }

    /**
     * This first runs from the constructor, so item width comes from the column count at that
     * moment. A later setNumColumns does not resize items.
     */
    private void ensureAdapter() {
        if (adapter == null) {
            // item width is the screen width split across the columns
            adapter = new EmotionGridViewAdapter(getContext(), DensityUtils.getScreenWidth(getContext()) / getNumColumns());
            setAdapter(adapter);
        }
    }

    /**
     * Replaces the whole list and redraws the grid.
     */
    public void setData(ArrayList<Emoji> emojis) {
        ensureAdapter();
        adapter.setData(emojis);
        adapter.notifyDataSetChanged();
    }

    public void setEventListener(EmotionGridViewAdapter.EventListener eventListener) {
        ensureAdapter();
        adapter.setEventListener(eventListener);
    }
}
