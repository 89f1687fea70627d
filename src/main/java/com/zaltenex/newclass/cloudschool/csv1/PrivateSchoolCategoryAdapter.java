/*
 * Renders a list of private-school entries as single-choice category titles, each row showing a
 * category name and, when selected, a tick. Both getView and selectPosition write the isChecked
 * flag on the data objects. getView sets it for the entry matching the current entry saved in
 * CommonPreferences. selectPosition moves it to one index. getView then reads the flag to show or
 * hide the tick and to check the title.
 */
package com.zaltenex.newclass.cloudschool.csv1;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.PrivateSchoolInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseListAdapter;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.StorageManager;

import java.util.List;

public class PrivateSchoolCategoryAdapter extends BaseListAdapter<PrivateSchoolInfo> {
    public PrivateSchoolCategoryAdapter(Context context, List<PrivateSchoolInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final PrivateSchoolInfo address = (PrivateSchoolInfo) getItem(position);
        CategoryViewHolder holder;
        // A view without a tag is inflated afresh. The holder is only attached as the tag at the
        // end of getView, so a new view gets its tag on its first bind.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_private_act_title, null);
            holder = new CategoryViewHolder();
            holder.tickIcon = (ImageView) convertView.findViewById(R.id.iv_private_school_title);
            holder.titleView = (CheckedTextView) convertView.findViewById(R.id.ctv_private_school_title_view);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        // 设置item的高度
        float itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                context.getResources().getDisplayMetrics());
        // applyDimension turns 44dp into pixels for the screen density, e.g. 88px at density 2.0.
        // The minimum height is applied only when the measured height differs, and an unmeasured
        // new row reports 0, so it gets the height.
        if (convertView.getMeasuredHeight() != itemHeight) {
            convertView.setMinimumHeight(((int) itemHeight));
        }
        // 与当前保存的分类一致则选中
        PrivateSchoolInfo chooseInfo = CommonPreferences.getInstance().getCurrentPrivateSchoolInfo();
        // This only ever sets the flag and never clears it, so a matching entry stays checked
        // across binds until selectPosition resets it.
        if (chooseInfo != null && chooseInfo.secondCategory == address.secondCategory) {
            address.isChecked = true;
        }

        // 是否选中
        if (address.isChecked) {
            holder.tickIcon.setVisibility(View.VISIBLE);
            holder.tickIcon.setImageResource(R.mipmap.icon_study_frg_title_item_tick);
        } else {
            holder.tickIcon.setVisibility(View.INVISIBLE);
        }
        holder.titleView.setChecked(address.isChecked);
        // The title is looked up in category storage by secondCategory. An unknown category shows
        // an empty title instead of failing.
        Category category = StorageManager.getInstance().getCategoryStorage().getCategory(address.secondCategory);
        holder.titleView.setText(category == null ? "" : category.name);
        convertView.setTag(holder);
        return convertView;
    }

    public void selectPosition(int position) {
        // Only the entry at position ends up checked and every other is cleared; a position
        // outside the list clears them all. Rows show the change on their next getView.
        for (int index = 0; index < dataList.size(); index++) {
            PrivateSchoolInfo item = (PrivateSchoolInfo) dataList.get(index);
            item.isChecked = (index == position);
        }
    }

    static class CategoryViewHolder {
        ImageView tickIcon;
        CheckedTextView titleView;
    }
}
