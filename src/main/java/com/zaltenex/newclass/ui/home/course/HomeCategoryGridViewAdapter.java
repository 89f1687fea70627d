/*
 * Grid adapter that renders one course category per cell: an icon loaded by Glide, the category
 * name, and an optional badge text. Rows come from the AbstractBaseAdapter base through getItem,
 * and each cell view is reused through a ViewHolder stored in the view's tag.
 */
package com.zaltenex.newclass.ui.home.course;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrono.data.server.response.AppCategoryRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AbstractBaseAdapter;

/**
 * 首页课程分类GridView使用的Adapter
 */
public class HomeCategoryGridViewAdapter extends AbstractBaseAdapter<AppCategoryRes.CourseCategoryBean> {
    public HomeCategoryGridViewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled cell is available, so the layout is inflated and
        // its child views are looked up once and cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_category_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.image_icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.sign = (TextView) convertView.findViewById(R.id.text_sign);
            convertView.setTag(holder);
        } else {
            // Recycled cells reuse the cached holder, skipping the findViewById lookups.
            holder = (ViewHolder) convertView.getTag();
        }
        AppCategoryRes.CourseCategoryBean item = getItem(position);
        String imgUrl = item.getImage();
        // The placeholder shows while the image loads; fitCenter keeps the whole icon inside the
        // view.
        Glide.with(mContext).load(imgUrl)
                .fitCenter()
                .dontAnimate()
                .placeholder(R.mipmap.icon_exam_default)
                .into(holder.icon);
        holder.title.setText(item.getName());
        // Visibility is set in both branches because a recycled cell may still show a badge from
        // the category it held before.
        if (TextUtils.isEmpty(item.getIconName())) {
            holder.sign.setVisibility(View.GONE);
        } else {
            holder.sign.setVisibility(View.VISIBLE);
            holder.sign.setText(item.getIconName());
        }
        return convertView;
    }

    /**
     * Caches the three child views of a cell.
     */
    private class ViewHolder {
        ImageView icon;
        TextView title;
        TextView sign;
    }
}
