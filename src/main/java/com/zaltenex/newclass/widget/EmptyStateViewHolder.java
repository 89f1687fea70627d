/*
 * Wraps a LoadingDataStatusView as one RecyclerView row and sets its empty-state image, text and
 * background color once in the constructor; later changes go through statusView.
 */
package com.zaltenex.newclass.widget;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlanex.android.platform.widgets.LoadingDataStatusView;

/**
 * 列表为空时占一行的 ViewHolder：在 LoadingDataStatusView 上显示空状态图片、文字和背景色。
 */
public class EmptyStateViewHolder extends RecyclerView.ViewHolder {

    public final LoadingDataStatusView statusView;

    public EmptyStateViewHolder(LoadingDataStatusView statusView, int imageResId, String text, int bgColorResId) {
        super(statusView);
        this.statusView = statusView;
        statusView.showImageAndTextWithBackground(imageResId, text, bgColorResId);
    }
}
