/*
 * Lists HomeworkErrorBundle items, one row per bundle. Each row shows its lesson's title after a
 * 1-based lesson number, plus the size of the bundle's errors collection.
 */
package com.zaltenex.newclass.studycenter.homework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.data.db.entity.DBLesson;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AbstractBaseAdapter;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkErrorBundle;

/**
 *  错题作业列表 listview adapter
 */
public class WrongHomeworkListAdapter extends AbstractBaseAdapter<HomeworkErrorBundle> {

    public WrongHomeworkListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ErrorItemHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_error_homework_list, null);
            holder = new ErrorItemHolder();
            holder.container = (RelativeLayout) view.findViewById(R.id.view_parent);
            holder.titleText = (TextView) view.findViewById(R.id.title_text);
            holder.errorCountText = (TextView) view.findViewById(R.id.error_count_text);
            view.setTag(holder);
        } else {
            holder = (ErrorItemHolder) view.getTag();
        }

        // 赋值操作
        DBLesson lesson = getItem(position).lesson;
        // The number comes from the lesson's order, not the row position: order 0 shows "第1讲： "
        // followed by the title.
        holder.titleText.setText("第" + (lesson.getOrder() + 1) + "讲： " + lesson.getTitle());
        // Concatenating with "" turns the size into text, because setText(int) would treat the
        // number as a resource id.
        holder.errorCountText.setText(getItem(position).errors.size() + "");
        return view;
    }

    private class ErrorItemHolder {
        RelativeLayout container;
        TextView titleText;
        TextView errorCountText;
    }
}
