/*
 * Grid of image thumbnails that grows to show every row instead of scrolling. setImageData hands a
 * URL list to the inner adapter, which loads each image with Glide. Each cell gets a quarter of
 * the screen width left after the margins. Tapping a cell opens ImageViewerActivity on a copy of
 * the full list, starting at the tapped position.
 */
package com.zaltenex.newclass.studycenter.homework.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AbstractBaseAdapter;
import com.zaltenex.newclass.ui.imageviewer.ImageViewerActivity;
import com.lorlanex.android.platform.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 显示图片列表的GridView
 */

public class QuestionGridImageView extends GridView {

    private ImageAdapter mAdapter;

    /**
     * Read once in init; the cell width in getView is derived from it, so cells do not follow
     * later changes in screen size.
     */
    private int screenWidth;

    public QuestionGridImageView(Context context) {
        super(context);
        init();
    }

    public QuestionGridImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public QuestionGridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mAdapter = new ImageAdapter(getContext());
        setAdapter(mAdapter);
        setOnItemClickListener(itemClickListener);

        screenWidth = DensityUtils.getScreenWidth(getContext());
    }

    public void setImageData(ArrayList<String> list) {
        if (mAdapter != null) {
            mAdapter.setData(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    //高度不受限,完整显示所有图片
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size that fits. With AT_MOST, the GridView measures all its rows rather than limiting
        // its height, which lets it sit inside a scrolling parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private class ImageAdapter extends AbstractBaseAdapter<String> {

        public ImageAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_question_image_item_view, null);

                holder = new ViewHolder();

                holder.content_picture = (ImageView) convertView.findViewById(R.id.content_picture);

                // Four equal cells across the screen, after removing two question_view_margin
                // sides and two 10dp gaps. For example, a 1080px screen with a 48px margin and
                // 10dp = 30px gives (1080 - 96 - 60) / 4 = 231px. The size is set only when a view
                // is first inflated; recycled views keep it.
                int width = (screenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.question_view_margin) * 2 - DensityUtils.dip2px(mContext, 10.0F) * 2) / 4;

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
                // The FrameLayout params are wrapped because a GridView child takes
                // AbsListView.LayoutParams.
                convertView.setLayoutParams(new AbsListView.LayoutParams(layoutParams));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String item = (String) getItem(position);

            Glide.with(QuestionGridImageView.this.getContext()).load(item).into(holder.content_picture);

            return convertView;
        }

        private class ViewHolder {
            ImageView content_picture;
        }
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new list is built from the adapter data for the viewer. NEW_TASK lets the
                // start work when the view's context is not an Activity.
                Intent intent = ImageViewerActivity.newIntent(getContext(), new java.util.ArrayList<>(mAdapter.getDatas()), position);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    };
}
