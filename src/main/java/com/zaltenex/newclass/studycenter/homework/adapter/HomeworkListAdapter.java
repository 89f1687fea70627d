/*
 * Lists DBLesson items with a zero-padded number before each title and a status label on the
 * right. The label depends on an optional DBQuestionRecord set through setRecord. The lesson
 * matching the record's lesson id shows "继续" in blue; otherwise a lesson whose homework is done
 * shows "已完成", and the rest show nothing.
 */
package com.zaltenex.newclass.studycenter.homework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBQuestionRecord;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AbstractBaseAdapter;

/**
 *  作业列表 listview adapter
 */
public class HomeworkListAdapter extends AbstractBaseAdapter<DBLesson> {

    /**
     * May stay null, in which case no row shows "继续".
     */
    DBQuestionRecord record;

    public HomeworkListAdapter(Context context) {
        super(context);

    }

    public void setRecord(DBQuestionRecord record) {
        this.record = record;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_homework_list, null);
            holder = new ItemHolder();
            holder.container = (RelativeLayout) view.findViewById(R.id.view_parent);
            holder.titleText = (TextView) view.findViewById(R.id.title_text);
            holder.arrowText = (TextView) view.findViewById(R.id.right_arrow);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }

        // 赋值操作
        DBLesson lesson = getItem(position);
        // The record check comes first, so the matching lesson shows "继续" even if its homework is
        // marked done.
        if (record != null && lesson.getSafeLesson_id() == record.getSafeLessonId()) {
            holder.arrowText.setText("继续");
            holder.arrowText.setTextColor(mContext.getResources().getColor(R.color.primary_blue));
        } else {
            if (lesson.getSafeHasDoHomework()) {
                holder.arrowText.setText("已完成");
                holder.arrowText.setTextColor(Color.parseColor("#9598a2"));
            } else {
                // Cleared explicitly so that a recycled row does not keep a previous lesson's
                // label.
                holder.arrowText.setText("");
            }
        }
        String intex;
        // Pads the first nine rows to two digits: position 0 gives "01. ", position 8 gives "09. "
        // and position 9 gives "10. ".
        if (position < 9) {
            intex = "0" + (position + 1) + ". ";
        } else {
            intex = position + 1 + ". ";
        }
        holder.titleText.setText(intex + lesson.getTitle());
        return view;
    }

    private class ItemHolder {
        RelativeLayout container;
        TextView titleText;
        TextView arrowText;
    }
}
