/*
 * A RecyclerView that lays out an article's images in a grid. setPicture picks the column count
 * from the image count and installs a new adapter each call. The adapter then reports the width
 * and height this view should take.
 */
package com.zaltenex.newclass.discover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.discover.entity.ArticleImage;
import com.zaltenex.newclass.discover.adapter.DiscoverShortPicListAdapter;

import java.util.List;

public class ShortArticlePictureView extends RecyclerView {

    private final int spanCount = 3;

    private DiscoverShortPicListAdapter adapter;

    public ShortArticlePictureView(@NonNull Context context) {
        super(context);
    }

    public ShortArticlePictureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPicture(List<ArticleImage> articleImages) {
        if (articleImages == null) {
            return;
        }
        GridLayoutManager gridLayoutManager;
        // One image, or an empty list, gets a single column. With the rule below, 3, 5, 6 or more
        // images use spanCount (3), and 2 or 4 use 2.
        if (articleImages.size() > 1) {
            // two or four pictures are laid out in two columns, other counts in three
            boolean isThreeSpan = articleImages.size() != 2 && articleImages.size() != 4;
            gridLayoutManager = new GridLayoutManager(getContext(), isThreeSpan ? spanCount : spanCount - 1);
        } else {
            gridLayoutManager = new GridLayoutManager(getContext(), 1);
        }
        gridLayoutManager.setAutoMeasureEnabled(true);
        setLayoutManager(gridLayoutManager);
        adapter = new DiscoverShortPicListAdapter(getContext());
        adapter.setImages(articleImages);
        // The size reported by the adapter overwrites this view's own layout params. This needs
        // the view to already have layout params from its parent.
        adapter.setOnGetSizeListener(new DiscoverShortPicListAdapter.OnGetSizeListener() {
            @Override
            public void onGetSize(int width, int height) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                setLayoutParams(layoutParams);
            }
        });
        setAdapter(adapter);
        // The decoration is added only once, so calling setPicture again on a reused view does not
        // stack spacing.
        if (getItemDecorationCount() == 0) {
            addItemDecoration(new DiscoverGridImgItemDecoration(getContext()));
        }
    }

}
