/*
 * Spaces the images of an article detail grid by 6 dp. A count of 2 or 4 images is treated as two
 * columns, and any other count above one as three columns.
 */
package com.zaltenex.newclass.discover.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlanex.android.platform.utils.DensityUtils;

/**
 * 动态详情大图展示，item间距
 */
public class DiscoverGridImgItemDecoration  extends RecyclerView.ItemDecoration {
    private Context context;
    public DiscoverGridImgItemDecoration(Context context) {
        this.context = context;
    }
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getAdapter() == null) return;
        int count = parent.getAdapter().getItemCount();
        // A single image gets no spacing at all.
        if (count == 1) return;

        int position = parent.getChildAdapterPosition(view);
        // With 4 images, positions 0 and 2 get a right gap and positions 2 and 3 a top gap. With 5
        // images, positions 0, 1, 3 and 4 get a right gap and positions 3 and 4 a top gap.
        boolean isTwo = count == 2 || count == 4;

        if (isTwo){
            if ((position+1) % 2 != 0){
                outRect.right = DensityUtils.dip2px(context, 6);
            }
        }else {
            if ((position+1) % 3 != 0){
                outRect.right = DensityUtils.dip2px(context, 6);
            }
        }

        if (count == 4){
            if (position >= 2){
                outRect.top = DensityUtils.dip2px(context, 6);
            }
        }else {
            if (position >= 3){
                outRect.top = DensityUtils.dip2px(context, 6);
            }
        }


    }
}
