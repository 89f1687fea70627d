/*
 * Fills each row of a downloaded-lesson list with the lesson title, formatted file size and
 * learning state, plus a selection checkbox. The checkbox shows only while selectable is on and
 * only for items whose hasDownloaded is true, and it mirrors each item's selected flag.
 * setSelectable switches the mode and resets those flags. Rows reuse a ViewHolder kept in the
 * view's tag.
 */
package com.zaltenex.newclass.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrono.data.db.entity.DBLesson;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseListAdapter;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;
import com.lorlanex.android.platform.utils.FormatUtils;

import java.util.List;

public class LessonAlreadyDownloadAdapter extends BaseListAdapter<LessonDownloadItem> {
    private boolean selectable;

    public LessonAlreadyDownloadAdapter(Context cxt,List dataList) {
        super(cxt, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonDownloadItem item = getItem(position);
        ViewHolder viewHolder = null;
        // A recycled view with no holder in its tag is treated like a new one and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_already_download_lesson, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (selectable) {
            if (item.hasDownloaded()) {
                viewHolder.mCbSelect.setVisibility(View.VISIBLE);
                viewHolder.mCbSelect.setChecked(item.selected);
            } else {
                viewHolder.mCbSelect.setVisibility(View.GONE);
            }
        } else {
            viewHolder.mCbSelect.setVisibility(View.GONE);
        }
        viewHolder.mTvLessonName.setText(getLessonTitle(item.getLesson()));

        // 文件大小
        viewHolder.mSizeTv.setText(FormatUtils.formatFileSize(item.getFileLength()));
        viewHolder.mState.setText(item.lessonRelation.getLearnState());

        // The holder is stored in the tag on every call so a later reuse of this view can skip the
        // lookups.
        convertView.setTag(viewHolder);
        convertView.requestLayout();

        return convertView;
    }

    private String getLessonTitle(DBLesson dbLesson) {
        return dbLesson.getTitle();
    }

    /**
     * Turning selection on or off both clear every item's selected flag, so each new selection
     * starts empty.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // clear selection
        for (LessonDownloadItem item : dataList) {
            item.selected = false;
        }
    }

    /**
     * ButterKnife.bind fills these four fields by id through the binding class above, which fails
     * if any view is missing.
     */
    static class ViewHolder {
        @BindView(R.id.cb_select)
        CheckBox mCbSelect;
        @BindView(R.id.tv_lesson_name)
        TextView mTvLessonName;
        @BindView(R.id.tv_size)
        TextView mSizeTv;
        @BindView(R.id.tv_state)
        TextView mState;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
