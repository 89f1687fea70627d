/*
 * Holds a book's parsed index as public mutable fields: title, creater, publisher, cover, chapter
 * list and resource table. It and each nested type implement Parcelable so the index can travel in
 * a Bundle or Intent. Each writeToParcel writes fields in exactly the order its Parcel constructor
 * reads them back, so adding or reordering a field means changing both together.
 */
package com.zaltenex.android.ebookviewsdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BookIndexInfo implements Parcelable {
    // Book file base information
    public String bookName;
    public String creater;
    public String publisher;

    public CoverImage coverImage;
    public List<BookContent> contents; // 目录
    public List<BookResource> resources;

    /**
     * One table-of-contents entry, linking a chapter title and numeric id to a resource id.
     */
    public static class BookContent implements Parcelable {
        public String resId;
        public String chapterTitle; // 章节名
        public int chapterId;

        public String getRealResId() {
            return resId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.resId);
            dest.writeString(this.chapterTitle);
            dest.writeInt(this.chapterId);
        }

        public BookContent() {
        }

        /**
         * Reads resId, chapterTitle, chapterId in the same order writeToParcel wrote them; a
         * mismatch would shift every later value.
         */
        protected BookContent(Parcel in) {
            this.resId = in.readString();
            this.chapterTitle = in.readString();
            this.chapterId = in.readInt();
        }

        public static final Parcelable.Creator<BookContent> CREATOR = new Parcelable.Creator<BookContent>() {
            @Override
            public BookContent createFromParcel(Parcel source) {
                return new BookContent(source);
            }

            @Override
            public BookContent[] newArray(int size) {
                return new BookContent[size];
            }
        };
    }

    /**
     * Describes one resource by id, offset and size, with its type, a checksum string and a flag
     * for whether it needs decrypting.
     */
    public static class BookResource implements Parcelable {
        public String resId;
        public long offset;
        public long size;
        public String type;
        public boolean needDecrypt;
        public String ckSum;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.resId);
            dest.writeLong(this.offset);
            dest.writeLong(this.size);
            dest.writeString(this.type);
            // The flag travels as byte 1 or 0; the constructor reads any non-zero byte back as
            // true.
            dest.writeByte(this.needDecrypt ? (byte) 1 : (byte) 0);
            dest.writeString(this.ckSum);
        }

        public BookResource() {
        }

        protected BookResource(Parcel in) {
            this.resId = in.readString();
            this.offset = in.readLong();
            this.size = in.readLong();
            this.type = in.readString();
            this.needDecrypt = in.readByte() != 0;
            this.ckSum = in.readString();
        }

        public static final Parcelable.Creator<BookResource> CREATOR = new Parcelable.Creator<BookResource>() {
            @Override
            public BookResource createFromParcel(Parcel source) {
                return new BookResource(source);
            }

            @Override
            public BookResource[] newArray(int size) {
                return new BookResource[size];
            }
        };
    }

    /**
     * Refers to the cover only by resource id; no image data is held here.
     */
    public static class CoverImage implements Parcelable {
        public String resId;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.resId);
        }

        public CoverImage() {
        }

        protected CoverImage(Parcel in) {
            this.resId = in.readString();
        }

        public static final Parcelable.Creator<CoverImage> CREATOR = new Parcelable.Creator<CoverImage>() {
            @Override
            public CoverImage createFromParcel(Parcel source) {
                return new CoverImage(source);
            }

            @Override
            public CoverImage[] newArray(int size) {
                return new CoverImage[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bookName);
        dest.writeString(this.creater);
        dest.writeString(this.publisher);
        // writeParcelable records the cover's class name and writeList tags each element's type,
        // which is why the Parcel constructor supplies class loaders when reading them.
        dest.writeParcelable(this.coverImage, flags);
        dest.writeList(this.contents);
        dest.writeList(this.resources);
    }

    public BookIndexInfo() {
    }

    protected BookIndexInfo(Parcel in) {
        this.bookName = in.readString();
        this.creater = in.readString();
        this.publisher = in.readString();
        this.coverImage = in.readParcelable(CoverImage.class.getClassLoader());
        // Fresh lists are created before readList fills them, so contents and resources are never
        // null on a copy read from a Parcel.
        this.contents = new ArrayList<>();
        in.readList(this.contents, BookContent.class.getClassLoader());
        this.resources = new ArrayList<>();
        in.readList(this.resources, BookResource.class.getClassLoader());
    }

    public static final Parcelable.Creator<BookIndexInfo> CREATOR = new Parcelable.Creator<BookIndexInfo>() {
        @Override
        public BookIndexInfo createFromParcel(Parcel source) {
            return new BookIndexInfo(source);
        }

        @Override
        public BookIndexInfo[] newArray(int size) {
            return new BookIndexInfo[size];
        }
    };
}
