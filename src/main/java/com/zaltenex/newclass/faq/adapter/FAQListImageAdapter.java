/*
 * Fills a grid with images whose sources are strings loaded by Glide, reusing each convertView
 * through a small holder kept in the view's tag. Every cell shows a placeholder until its image is
 * loaded and center-cropped, and a tap opens the image viewer with a copy of the whole list and
 * the tapped index so the viewer can page through every image.
 */
package com.zaltenex.newclass.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltenex.newclass.R;

import java.util.ArrayList;
import com.zaltenex.newclass.base.AbstractBaseAdapter;
import com.zaltenex.newclass.ui.imageviewer.ImageViewerActivity;

public class FAQListImageAdapter extends AbstractBaseAdapter<String> {

    public FAQListImageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ImageHolder holder;
        // Only a fresh view is inflated and given a holder; reused views return theirs from the
        // tag.
        if (view == null) {
            holder = new ImageHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_square_gridview, null);

            holder.imageView = (ImageView) view.findViewById(R.id.iv_image);

            view.setTag(holder);
        } else {
            holder = (ImageHolder) view.getTag();
        }

        // set on every bind so a recycled view opens the image at its current position
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is copied at tap time, so the viewer gets its own list rather than the
                // adapter's.
                mContext.startActivity(ImageViewerActivity.newIntent(mContext, new ArrayList<>(getDatas()), position));
            }
        });

        // Loading into a reused ImageView replaces Glide's pending request for that view, so a
        // late image from its previous position does not land here.
        Glide.with(mContext).load(getItem(position))
                .placeholder(R.mipmap.faq_default_img)
                .centerCrop()
                .into(holder.imageView);
        return view;
    }

    private class ImageHolder {
        ImageView imageView;
    }
}
