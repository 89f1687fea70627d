/*
 * Carries the goods, category and subject ids and names between screens as a Parcelable.
 * writeToParcel and the Parcel constructor handle the seven fields in one fixed order, and CREATOR
 * rebuilds an instance from that stream.
 */
package com.zaltenex.newclass.cspro.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the study log screen works on: the goods, its category and subject, passed as an extra.
 */
public class StudyLogParams implements Parcelable {
    public int goodsId;
    public String goodsName;
    public int categoryId;
    public String categoryName;
    public int secondCategoryId;
    public String secondCategoryName;
    /**
     * Not set by the constructor, so it stays 0 until a caller assigns it. It still travels
     * through the parcel like the other fields.
     */
    public int productId;

    public StudyLogParams(int goodsId, String goodsName, int categoryId, String categoryName,
                          int secondCategoryId, String secondCategoryName) {
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.secondCategoryId = secondCategoryId;
        this.secondCategoryName = secondCategoryName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other shifts every later value into the wrong field.
     */
    protected StudyLogParams(Parcel in) {
        goodsId = in.readInt();
        goodsName = in.readString();
        categoryId = in.readInt();
        categoryName = in.readString();
        secondCategoryId = in.readInt();
        secondCategoryName = in.readString();
        productId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(goodsId);
        dest.writeString(goodsName);
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
        dest.writeInt(secondCategoryId);
        dest.writeString(secondCategoryName);
        dest.writeInt(productId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    public static final Creator<StudyLogParams> CREATOR = new Creator<StudyLogParams>() {
        @Override
        public StudyLogParams createFromParcel(Parcel in) {
            return new StudyLogParams(in);
        }

        @Override
        public StudyLogParams[] newArray(int size) {
            return new StudyLogParams[size];
        }
    };
}
