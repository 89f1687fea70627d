/*
 * A list adapter for in-progress downloads with one row per DownloadTaskBean. A row's id is the
 * bean's download id, and checked rows are tracked as a LongSet of those ids. getView reuses a
 * holder stored in the view tag. It binds a "video/edu5" row from its database lesson and any
 * other row from the download manager's task, and blanks the row when that lookup finds nothing.
 * The shared checkbox listener adds or removes the id held in the checkbox tag. Edit mode and the
 * selection are handed to the holder on every bind, so a change only shows once rows are redrawn.
 */
package com.zaltenex.newclass.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrono.data.db.entity.DBLesson;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.download.bean.DownloadTaskBean;
import com.zaltenex.newclass.download.bean.LessonDownloadBean;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.utils.LongSet;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class DownloadingAdapter extends BaseAdapter {
    private com.halzhang.android.download.DownloadManager downloadManager;
    private boolean editMode;
    /**
     * Holds download ids as returned by getItemId, not list positions.
     */
    private LongSet selection;
    private List<DownloadTaskBean> downloadBeans;

    public DownloadingAdapter(com.halzhang.android.download.DownloadManager downloadManager, List<DownloadTaskBean> downloadBeans) {
        super();
        this.downloadManager = downloadManager;
        selection = new LongSet();
        this.downloadBeans = downloadBeans;
    }

    public void deselect(long downloadId) {
        selection.remove(downloadId);
    }

    public long[] getSelectedIds() {
        return selection.toArray();
    }

    /**
     * Compares sizes only, so it is true whenever the number of selected ids equals the row count,
     * for example 3 ids with 3 rows.
     */
    public boolean isAllSelected() {
        return selection.size() == getCount();
    }

    public boolean hasSelection() {
        return !selection.isEmpty();
    }

    /**
     * Adds each row's download id to the selection. Checkboxes show this only after getView binds
     * the rows again.
     */
    public void selectAll() {
        int n = getCount();
        for (int i = 0; i < n; ++i) {
            long id = getItemId(i);
            selection.add(id);
        }
    }

    public void clearSelection() {
        selection.clear();
    }

    /**
     * Also stored in CommonPreferences, so code that reads the preference sees the same mode. The
     * adapter does not redraw itself here.
     */
    public void setEditMode(boolean editMode) {

        CommonPreferences.getInstance().setEditMode(editMode);
        this.editMode = editMode;
    }

    /**
     * The shared listener is attached once, when the view is inflated. It relies on the checkbox
     * tag to tell which download id to toggle.
     */
    private void bindViews(View view, DownloadItemViewHolder holder) {
        holder.titleView = (TextView) view.findViewById(R.id.tv_lesson_name);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.pro_download);
        holder.statusView = (TextView) view.findViewById(R.id.tv_state);
        holder.itemView = view.findViewById(R.id.rl_container);
        holder.checkBox = (CheckBox) view.findViewById(R.id.cb_select);
        holder.checkBox.setOnCheckedChangeListener(checkChangeListener);
        holder.sizeView = (TextView) view.findViewById(R.id.tv_progress);
        holder.typeView = (TextView) view.findViewById(R.id.tv_class_name);
        holder.categoryView = (TextView) view.findViewById(R.id.tv_category_name);
        view.setTag(holder);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return downloadBeans == null ? 0 : downloadBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Looks the task up in the manager on each call; the bean itself holds only the id and the
        // mime type.
        long downLoadId = downloadBeans.get(position).id;
        com.halzhang.android.download.DownloadTask downloadTask = downloadManager.getTask(downLoadId);
        return downloadTask;
     }

    @Override
    public long getItemId(int position) {
        long downLoadId = downloadBeans.get(position).id;
        return downLoadId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadItemViewHolder holder;
        View view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
             view = inflater.inflate(com.zaltenex.newclass.R.layout.item_downloading, null);
            holder = new DownloadItemViewHolder();
            bindViews(view, holder);
        } else {
            view = convertView;
            // A reused view already carries the holder that bindViews stored in its tag.
            holder = (DownloadItemViewHolder) view.getTag();
        }

        long downLoadId = downloadBeans.get(position).id;

        // "video/edu5" rows are bound from the lesson stored in the database. Other mime types are
        // bound from the manager's task. When that lookup returns null, the row is cleared instead.
        if (downloadBeans.get(position).mimeType.equals("video/edu5")) {
            DBLesson lesson = DownloadDbUtils.getLessonByDownloadId(downLoadId);
            if (lesson != null) {
                // The bean is built with the manager from DownloadManager.getInstance, not the
                // adapter's field.
                LessonDownloadBean bean = new LessonDownloadBean(lesson, com.halzhang.android.download.DownloadManager.getInstance(parent.getContext()), lesson.getmDBLessonRelation());
                holder.bindLessonItem(parent.getContext(), bean, editMode, selection);
            } else {
                // The tag is cleared before setChecked(false), so the listener sees a null tag and
                // does not drop a recycled row's old id from the selection.
                holder.checkBox.setTag(null);
                holder.checkBox.setChecked(false);
                holder.titleView.setText("");
                holder.statusView.setText("");
            }
        } else {
            com.halzhang.android.download.DownloadTask downloadTask = downloadManager.getTask(downLoadId);
            if (downloadTask != null) {
                holder.bindDownloadItem(parent.getContext(), downloadTask, editMode, selection);
            } else {
                // Same order as above: clearing the tag first keeps setChecked(false) from
                // changing the selection.
                holder.checkBox.setTag(null);
                holder.checkBox.setChecked(false);
                holder.titleView.setText("");
                holder.statusView.setText("");
            }
        }
        return view;
    }

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A null tag marks a blanked row, and the selection is left alone. Otherwise the tag
            // must be a Long, or the cast throws.
            Object tag = buttonView.getTag();
            if (tag != null) {
                long id = (Long) tag;
                if (isChecked) {
                    selection.add(id);
                } else {
                    selection.remove(id);
                }
            }
            // Click tracking runs on every state change, including changes made by setChecked
            // while a row is being bound.
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    };
}
