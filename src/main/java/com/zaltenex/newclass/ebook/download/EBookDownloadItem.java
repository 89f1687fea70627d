/*
 * Wraps a stored e-book record and its optional download task as one list row. State, progress,
 * file path and completion come from the task, while the downloaded flag comes from the record's
 * download id. The same class models folders through subItems and carries a selection flag for the
 * download list's edit mode. Rows can be passed between components as Parcelables, with fields
 * written and read in one fixed order.
 */
package com.zaltenex.newclass.ebook.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrono.data.db.entity.DBEBook;
import com.zaltenex.newclass.download.bean.AbstractDownloadBean;
import com.zaltenex.newclass.ebook.list.EBookListActivity;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.halzhang.android.download.DownloadUtils;

import java.util.ArrayList;

public class EBookDownloadItem extends AbstractDownloadBean<DBEBook>
        implements Parcelable {

    /**
     * Holds the child rows when this row is a folder; the adapter shows the folder look only when
     * this list is non-null.
     */
    public ArrayList<EBookDownloadItem> subItems;
    public String label;
    /**
     * Selection flag for edit mode: taps and select-all set it, and the adapter clears it whenever
     * the mode changes.
     */
    public boolean checked;

    public int bookType;
    public int productId;

    public EBookDownloadItem() {
    }

    public EBookDownloadItem(DBEBook ebook) {
        this(ebook, null);
    }

    public EBookDownloadItem(DBEBook ebook, DownloadTask task) {
        super(ebook, task);
    }

    @Override
    public int getState() {
        int state;
        if (task == null) {
            if (hasDownloaded()) {
                state = 3;
            } else {
                state = 0;
            }
        } else {
            switch (task.status) {
                case 190:
                case 194:
                case 195:
                case 197:
                    state = 1;
                    break;
                case 191:
                    state = 2;
                    break;
                case 192:
                    state = 3;
                    break;
                case 193:
                    state = 4;
                    break;
                case 200:
                case 201:
                    state = 5;
                    break;
                default:
                    state = 6;
                    break;
            }
        }

        return state;
    }

    @Override
    public long getId() {
        return data.getId();
    }

    @Override
    public long getDownloadId() {
        return data.getSafeDownloadId();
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
        return 0L;
    }

    @Override
    public String getFileName() {
        return data.getBookName();
    }

    @Override
    public boolean isDownloadComplete(DownloadManager manager) {
        if (manager != null) task = manager.getTask(data.getSafeDownloadId());
        return (task != null && DownloadUtils.isStatusSuccess(task.status));
    }

    @Override
    public boolean isDownloadComplete() {
        return false;
    }

    @Override
    public long startDownload(String filePath) {
        return 0;
    }

    @Override
    public long startDownload(DownloadManager manager, String path) {
        // With no manager nothing is queued and 0 is returned, which the helper treats as no
        // download.
        if (manager == null) return 0L;
        String finalPath = path;
        // The stored file name is the last path segment of the resource URL, so "books/intro.epub"
        // gives "intro.epub". The task is queued under type "ebook/eb", which is the type the
        // helper's queries filter on.
        String fileName = org.apache.commons.io.FilenameUtils.getName(data.getBookResourceUrl());
        return manager.enqueue(data.getBookResourceUrl(), "ebook/eb", fileName, finalPath,
                data.getBookName(), EBookListActivity.class.getName(), 2);
    }

    public void removeDownload(DownloadManager manager) {
        if (manager == null) return;
        manager.resume(getDownloadId());
    }

    @Override
    public boolean hasDownloaded() {
        // Only the stored id decides this, not the task's state, so a book whose download is
        // queued or failed still counts as downloaded.
        return getDownloadId() > 0;
    }

    public int getBookId() {
        return data.getBookId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field;
        // subItems are written and read recursively through CREATOR.
        dest.writeTypedList(this.subItems);
        dest.writeString(this.label);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.bookType);
        dest.writeInt(this.productId);
        // The book record travels as a Serializable, while the task is a Parcelable read back with
        // its own class loader.
        dest.writeSerializable(this.data);
        dest.writeParcelable(this.task, flags);
    }

    protected EBookDownloadItem(Parcel in) {
        this.subItems = in.createTypedArrayList(CREATOR);
        this.label = in.readString();
        this.checked = in.readByte() != 0;
        this.bookType = in.readInt();
        this.productId = in.readInt();
        this.data = (DBEBook) in.readSerializable();
        this.task = (DownloadTask) in.readParcelable(DownloadTask.class.getClassLoader());
    }

    public static final Parcelable.Creator<EBookDownloadItem> CREATOR =
            new Parcelable.Creator<EBookDownloadItem>() {
                @Override
                public EBookDownloadItem createFromParcel(Parcel source) {
                    return new EBookDownloadItem(source);
                }

                @Override
                public EBookDownloadItem[] newArray(int size) {
                    return new EBookDownloadItem[size];
                }
            };
}
