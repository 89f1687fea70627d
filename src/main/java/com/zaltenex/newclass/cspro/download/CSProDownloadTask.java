/*
 * Wraps one downloadable video, described by a DownloadInfo, together with its download-manager
 * task behind the AbstractDownloadBean interface. The state, download id, path, length and
 * progress queries read the task when one is bound. Without a task they fall back to 0 or null.
 * Title, file name, size and id come from the DownloadInfo instead. startDownload queues the
 * video, binds the new task and stores a DBCSProVideo row holding the download id. From then on
 * hasDownloaded turns true and canDownload turns false. DownloadInfo is Parcelable, and its write
 * and read sequences must match field for field.
 */
package com.zaltenex.newclass.cspro.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBCSProVideo;
import com.zaltenex.newclass.download.DownloadingActivity;
import com.zaltenex.newclass.download.bean.AbstractDownloadBean;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.halzhang.android.download.DownloadUtils;

public class CSProDownloadTask extends AbstractDownloadBean<CSProDownloadTask.DownloadInfo> {
    private DBCSProVideo video;
    private DownloadManager downloadEntity;

    public CSProDownloadTask(DownloadInfo data, DownloadTask task, DBCSProVideo video, DownloadManager downloadEntity) {
        super(data, task);
        this.video = video;
        this.downloadEntity = downloadEntity;
    }

    @Override
    public int getState() {
        // With no task bound the state is 0; otherwise the task's status and reason code go to
        // mapDownloadState to get the reported value.
        return task == null ? 0 : mapDownloadState(task.status, task.reasonCode);
    }

    @Override
    public long getId() {
        // The bean's id is the video's resource id from DownloadInfo, widened from int, not the
        // download manager id returned by getDownloadId.
        return getData().getResourceId();
    }

    @Override
    public long getDownloadId() {
        if (task != null) {
            return task.id;
        }
        return 0;
    }

    @Override
    public String getFilePath() {
        if (task != null) {
            return task.filePath;
        }
        return null;
    }

    @Override
    public long getFileLength() {
        if (task != null) {
            return task.fileLength;
        }
        return 0;
    }

    @Override
    public long getProgress() {
        if (task != null) {
            return task.downloadedLength;
        }
        return 0;
    }

    @Override
    public String getFileName() {
        return getData().getObjName();
    }

    @Override
    public boolean isDownloadComplete() {
        // Counts as complete only when a task exists and DownloadUtils treats its status as
        // success; a missing task is never complete.
        return task != null && DownloadUtils.isStatusSuccess(task.status);
    }

    @Override
    public long startDownload(String saveDir) {
        // The subtitle field holds the video's download address, and FilenameUtils.getName keeps
        // only the part after the last separator, so ".../v/lesson1.mp4" yields "lesson1.mp4";
        // objName is passed as the display title.
        long id = downloadEntity.enqueue(getData().getSubtitle(), "video/cspro", org.apache.commons.io.FilenameUtils.getName(getData().getSubtitle()), saveDir, getData().getObjName(), DownloadingActivity.class.getName());
        // Fetches the task for the returned id right away so getState, getProgress and the other
        // getters reflect the queued download.
        this.task = downloadEntity.getTask(id);
        // This local shadows the video field; the new row copies the catalog fields from
        // DownloadInfo and links them to the queued download through its id.
        DBCSProVideo video = new DBCSProVideo();
        video.setDownloadId(id);
        video.setCategoryId(getData().getCategoryId());
        video.setCategoryName(getData().getCategoryName());
        video.setDate(getData().getDate());
        video.setObjId(getData().getObjId());
        video.setObjName(getData().getObjName());
        video.setResourceId(getData().getResourceId());
        video.setSecondCategoryId(getData().getSecondCategoryId());
        video.setSecondCategoryName(getData().getSecondCategoryName());

        video.setGoodsId(getData().getGoodsId());
        video.setGoodsName(getData().getGoodsName());

        // The row is inserted only after enqueue has returned an id; if enqueue throws, nothing is
        // written.
        DatabaseManager.getInstance().getCSProVideoDao().insert(video);
        return id;
    }

    @Override
    public boolean hasDownloaded() {
        // The id is positive only once a task is bound, so the 0 fallback means not yet
        // downloaded.
        return getDownloadId() > 0;
    }

    @Override
    public boolean canDownload() {
        // Inverse of hasDownloaded, so an item that already has a task cannot be queued a second
        // time.
        return !hasDownloaded();
    }

    @Override
    public String getTitle() {
        return getData().getObjName();
    }

    @Override
    public long getFileSize() {
        // Size advertised in DownloadInfo; unlike getFileLength it does not depend on a task
        // existing.
        return getData().getFileSize();
    }

    /**
     * Plain holder for one video's catalog data: package, categories, date, address, ids, size and
     * name. Being Parcelable, it can travel inside a Parcel.
     */
    public static class DownloadInfo implements Parcelable {

        private int goodsId; //套餐id
        private String goodsName; //套餐名称
        private int secondCategoryId; //子类别id
        private String secondCategoryName; //子类别名称
        private String date; //视频日期
        private int categoryId; //视频类别id
        private String categoryName; //视频类别名称
        private String subtitle; //视频下载地址
        private int resourceId; //视频资源id
        private long fileSize; //视频文件大小
        private String objName; //视频名称
        private int objId;//视频id

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public int getSecondCategoryId() {
            return secondCategoryId;
        }

        public void setSecondCategoryId(int secondCategoryId) {
            this.secondCategoryId = secondCategoryId;
        }

        public String getSecondCategoryName() {
            return secondCategoryName;
        }

        public void setSecondCategoryName(String secondCategoryName) {
            this.secondCategoryName = secondCategoryName;
        }

        public int getObjId() {
            return objId;
        }

        public void setObjId(int objId) {
            this.objId = objId;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public int getResourceId() {
            return resourceId;
        }

        public void setResourceId(int resourceId) {
            this.resourceId = resourceId;
        }

        /**
         * The task's getFileSize reads this.
         */
        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public String getObjName() {
            return objName;
        }

        public void setObjName(String objName) {
            this.objName = objName;
        }

        public DownloadInfo() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here is the wire format; the Parcel constructor must read the same types
            // in the same order, so a new field needs adding in both places.
            dest.writeInt(this.goodsId);
            dest.writeString(this.goodsName);
            dest.writeInt(this.secondCategoryId);
            dest.writeString(this.secondCategoryName);
            dest.writeString(this.date);
            dest.writeInt(this.categoryId);
            dest.writeString(this.categoryName);
            dest.writeString(this.subtitle);
            dest.writeInt(this.resourceId);
            dest.writeLong(this.fileSize);
            dest.writeString(this.objName);
            dest.writeInt(this.objId);
        }

        /**
         * Reads back in exactly the order writeToParcel wrote; a mismatch would shift every later
         * value.
         */
        protected DownloadInfo(Parcel in) {
            this.goodsId = in.readInt();
            this.goodsName = in.readString();
            this.secondCategoryId = in.readInt();
            this.secondCategoryName = in.readString();
            this.date = in.readString();
            this.categoryId = in.readInt();
            this.categoryName = in.readString();
            this.subtitle = in.readString();
            this.resourceId = in.readInt();
            this.fileSize = in.readLong();
            this.objName = in.readString();
            this.objId = in.readInt();
        }

        /**
         * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
         */
        public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
            @Override
            public DownloadInfo createFromParcel(Parcel source) {
                return new DownloadInfo(source);
            }

            @Override
            public DownloadInfo[] newArray(int size) {
                return new DownloadInfo[size];
            }
        };
    }
}
