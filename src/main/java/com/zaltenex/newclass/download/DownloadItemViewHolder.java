/*
 * Holds the views of one download list row and fills them from a lesson wrapper or a bare
 * DownloadTask. Both binders end in bindDownloadState, which sets progress, size text, the
 * manage-mode checkbox and a status message chosen by mapDownloadState.
 */
package com.zaltenex.newclass.download;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrono.data.db.entity.DBLesson;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.download.bean.AbstractDownloadBean;
import com.zaltenex.newclass.studycenter.coursedetail.bean.LessonDownloadItem;
import com.zaltenex.newclass.utils.LongSet;
import com.halzhang.android.download.DownloadTask;
import com.lorlanex.android.platform.utils.FormatUtils;

/**
 * 下载列表项的视图持有者
 */
public class DownloadItemViewHolder {

    public TextView titleView;
    public TextView statusView;
    public ProgressBar progressBar;
    public TextView sizeView;
    public View itemView;
    public CheckBox checkBox;
    public TextView typeView;
    public TextView categoryView;

    /**
     * 绑定下载课程
     */
    public void bindLessonItem(Context context, LessonDownloadItem downloadItem, boolean isManageState, LongSet manageLessonIds) {
        // If any of the eight views is unset, nothing at all is bound, including the download
        // state.
        if (areAllNotNull(titleView, statusView, progressBar, sizeView, itemView, checkBox, typeView, categoryView)) {
            String lessonType = itemView.getResources().getString(
                    downloadItem.getLesson().getLessonType() == 1 ? R.string.lesson_type_new : R.string.lesson_type_old,
                    downloadItem.getLesson().getClassName());
            titleView.setText(getLessonTitle(context, downloadItem.getLesson()));
            typeView.setText(lessonType);
            categoryView.setText(downloadItem.lesson.getCategoryName());

            //绑定下载状态相关信息
            bindDownloadState(context, downloadItem.getTask(), isManageState, manageLessonIds);
        }
    }

    private String getLessonTitle(Context context, DBLesson mLesson) {
        return mLesson.getTitle();
    }

    /**
     * Stops at the first null and returns true for an empty argument list.
     */
    private boolean areAllNotNull(View... views) {
        boolean allNotNull = true;
        for (View view : views) {
            if (view == null) {
                allNotNull = false;
                break;
            }
        }
        return allNotNull;
    }

    /**
     * 绑定下载任务
     */
    public void bindDownloadItem(Context context, DownloadTask downloadItem, boolean isManageState, LongSet manageLessonIds) {
        titleView.setText(downloadItem.title);
        // Type and category are hidden here, and bindLessonItem does not set their visibility.
        typeView.setVisibility(View.GONE);
        categoryView.setVisibility(View.GONE);

        //绑定下载状态相关信息
        bindDownloadState(context, downloadItem, isManageState, manageLessonIds);
    }


    /**
     * 绑定下载相关状态数据
     */
    public void bindDownloadState(Context context, DownloadTask task, boolean isManageState, LongSet mManageLessonIds) {
        // A null task leaves every state view exactly as it was before this call.
        if (task == null) return;

        long downloadId = task.id;
        //计算进度大小
        if (task.totalLength > 0) {
            // Both lengths are divided by 1024, which cancels out, and the float result is
            // truncated: 524288 of 2097152 bytes gives 512 × 100 / 2048 = 25.
            int progress = (int) ((task.downloadedLength / 1024F) * 100 / (task.totalLength / 1024F));
            progressBar.setProgress(progress);
            sizeView.setText(FormatUtils.formatFileSize(task.downloadedLength) + "/" + FormatUtils.formatFileSize(task.totalLength));
        } else {
            // A zero or negative total shows an empty bar and an empty size label instead of
            // dividing by it.
            progressBar.setProgress(0);
            sizeView.setText("");
        }

        //管理状态下显示选择框
        checkBox.setTag(downloadId);
        if (isManageState) {
            checkBox.setVisibility(View.VISIBLE);
            if (mManageLessonIds.contains(downloadId)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }

        //绑定下载状态
        Resources resources = context.getResources();
        // The default color and drawable are set on every bind, so a reused row does not keep the
        // gray or downloading look of another state.
        statusView.setTextColor(resources.getColor(R.color.primary_blue));
        progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.already_download_progressbar));

        // State 3 shows the current speed, for example "1.2 MB/s", and switches to the gray text
        // and the downloading drawable; state 1 changes only the text color.
        int downloadState = AbstractDownloadBean.mapDownloadState(task.statusCode, task.reasonCode);
        String message = null;
        switch (downloadState) {
            case 1:
                message = "等待中";
                statusView.setTextColor(resources.getColor(R.color.primary_gray));
                break;
            case 2:
                message = "开始";
                break;
            case 3:
                message = FormatUtils.formatFileSize(task.speed);//下载速率
                message = message + "/s";
                statusView.setTextColor(resources.getColor(R.color.primary_gray));
                progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.downloading_progressbar));
                break;
            case 4:
                message = "暂停中";
                break;
            case 5:
                message = "下载完成";
                break;
            case 6:
                String error = getErrorMessage(task.statusCode, task.errorCode);
                message = "下载失败(" + error + ")";
                break;
        }
        // A state outside 1 to 6 leaves message null, so the previous status text stays on screen.
        if (message != null) {
            statusView.setText(message);
        }
    }

    /**
     * 根据错误码返回需要显示的错误文本
     */
    private String getErrorMessage(int httpCode, int fileCode) {
        // Only the pair 492 and 101 gets the disk-full text. Any other pair is shown raw, so 404
        // and 0 give "下载失败(404-0)"; the second code comes from task.errorCode, not the reasonCode
        // used for mapping.
        if (httpCode == 492 && fileCode == 101) {
            return "磁盘空间不足";
        } else {
            return httpCode + "-" + fileCode;
        }
    }
}
