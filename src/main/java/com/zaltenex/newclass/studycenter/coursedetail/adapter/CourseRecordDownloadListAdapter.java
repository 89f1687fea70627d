/*
 * Lists the lessons of a course for download selection in a RecyclerView, one row per
 * LessonDownloadItem taken from the base adapter's data. Each row shows a two-digit index, the
 * lesson title and a status text derived from the item's state. Its checkbox is visible only for
 * items that can still be selected. A click on a row passes the whole item to the optional
 * listener set through setItemClickListener.
 */
package com.zaltenex.newclass.studycenter.coursedetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.entity.DBLesson;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CourseRecordDownloadListAdapter
        extends AbstractBaseRecycleViewAdapter<LessonDownloadItem> {
    /**
     * Optional; when it is null, clicks are only reported to the analytics helper.
     */
    private OnCourseRecordDownloadItemClickListener itemClickListener;

    public void setItemClickListener(OnCourseRecordDownloadItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CourseRecordDownloadListAdapter(Context context) {
        super(context);
    }

    class RecordDownloadViewHolder extends RecyclerView.ViewHolder {

        private CheckBox selectBox;
        private TextView indexView;
        private TextView titleView;
        private TextView statusView;

        public RecordDownloadViewHolder(View itemView) {
            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.item_course_record_download_select_cbx);
            indexView = ((TextView) itemView.findViewById(R.id.item_course_record_download_index_title_view));
            titleView = ((TextView) itemView.findViewById(R.id.item_course_record_download_title_view));
            statusView = ((TextView) itemView.findViewById(R.id.item_course_record_download_status_view));
        }
    }

    private View inflateItem(ViewGroup parent, int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single view type, so viewType is ignored.
        return new RecordDownloadViewHolder(inflateItem(parent, R.layout.item_course_record_download_layout));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecordDownloadViewHolder) {
            RecordDownloadViewHolder downloadViewHolder = (RecordDownloadViewHolder) holder;

            // Reset first because a recycled row may have hidden the box on an earlier bind.
            downloadViewHolder.selectBox.setVisibility(View.VISIBLE);
            final LessonDownloadItem item = getItem(position);
            DBLesson lesson = item.getLesson();
            String indexTitle;
            // Same numbering as the live list: position 0 gives "01." and position 9 gives "10.".
            if (position < 9) {
                indexTitle = "0" + (position + 1) + "." ;
            } else {
                indexTitle = String.valueOf(position + 1) + ".";
            }
            downloadViewHolder.indexView.setText(indexTitle);

            downloadViewHolder.titleView.setText(lesson.getTitle());
            // Cases follow LessonDownloadItem.getState: 0 shows the file size and a selectable
            // box, 2, 3, 4 and 6 show "downloading", and 5 shows "cached". State 1 falls to the
            // default branch, with a blank status and a hidden box.
            switch (item.getState()) {
                case 0:
                    // Formatter.formatFileSize turns the byte count into a localized size string
                    // in units such as kB or MB.
                    String fileSize = Formatter.formatFileSize(mContext, lesson.getSafeVideoSize());
                    downloadViewHolder.selectBox.setVisibility(View.VISIBLE);
                    downloadViewHolder.statusView.setText(fileSize);
                    downloadViewHolder.selectBox.setChecked(item.selected);
                    break;
                case 2:
                case 3:
                case 4:
                case 6:
                    downloadViewHolder.selectBox.setVisibility(View.INVISIBLE);
                    downloadViewHolder.statusView.setText("下载中");
                    break;
                case 5:
                    downloadViewHolder.selectBox.setVisibility(View.INVISIBLE);
                    downloadViewHolder.statusView.setText("已缓存");
                    break;
                default:
                    downloadViewHolder.selectBox.setVisibility(View.INVISIBLE);
                    downloadViewHolder.statusView.setText("");
            }

            // 不可下载时隐藏选择框并取消选中
            if (lesson.getSafeStatus() == 0 || lesson.getSafeCanDownload() <= 0 || TextUtils.isEmpty(lesson.getPak_url())) {
                downloadViewHolder.selectBox.setVisibility(View.INVISIBLE);
                // Clearing selected mutates the item itself, so a lesson that cannot be downloaded
                // is left out of any selection later read from the data, not just hidden on
                // screen.
                item.selected = false;
            }
            // A new listener is set on each bind so that a click always refers to the item
            // currently shown in this row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onCourseRecordDownloadItemClick(item);
                    }
                    // Reported after the listener runs; the annotation and this call belong to the
                    // Sensors Analytics auto-track SDK.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public interface OnCourseRecordDownloadItemClickListener {
        void onCourseRecordDownloadItemClick(LessonDownloadItem lessonDownloadItem);
    }
}
