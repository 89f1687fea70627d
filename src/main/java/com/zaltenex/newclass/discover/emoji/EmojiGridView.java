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
     * This first runs from the constructor, before any column count is set, so item width is
     * fixed to EmojiFragment's seven columns. A later setNumColumns does not resize items.
     */
    private void ensureAdapter() {
        if (adapter == null) {
            // item width is the screen width split across the seven columns
            adapter = new EmotionGridViewAdapter(getContext(), DensityUtils.getScreenWidth(getContext()) / 7);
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
