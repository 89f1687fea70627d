/*
 * Video-type short article view that only passes both constructors on to
 * DiscoverBaseVideoArticleView, adding no behaviour of its own.
 */
package com.zaltenex.newclass.discover.widget.article;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 短内容视频类型View
 *
 */

public class DiscoverVideoArticleView extends DiscoverBaseVideoArticleView {

    public DiscoverVideoArticleView(@NonNull Context context) {
        super(context);
    }

    public DiscoverVideoArticleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
