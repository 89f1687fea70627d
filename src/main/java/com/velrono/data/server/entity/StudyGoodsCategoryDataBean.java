/*
 * Study goods categories parsed from JSON and made Parcelable so they can be passed between
 * Android components. The outer bean parcels an int and a typed list of StudyGoodsCategoryBean,
 * and each of those parcels its own category fields and product ids. At both levels, reading must
 * follow the same order as writing.
 */
package com.velrono.data.server.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StudyGoodsCategoryDataBean implements Parcelable {

    /**
     * The JSON key study_plan fills the field named studyPlay.
     */
    @SerializedName("study_plan")
    public int studyPlay;
    public List<StudyGoodsCategoryBean> categoryIds;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.studyPlay);
        // writeTypedList pairs with createTypedArrayList in the Parcel constructor, which rebuilds
        // each element through StudyGoodsCategoryBean.CREATOR.
        dest.writeTypedList(this.categoryIds);
    }

    public StudyGoodsCategoryDataBean() {
    }

    protected StudyGoodsCategoryDataBean(Parcel in) {
        this.studyPlay = in.readInt();
        this.categoryIds = in.createTypedArrayList(StudyGoodsCategoryBean.CREATOR);
    }

    public static final Parcelable.Creator<StudyGoodsCategoryDataBean> CREATOR = new Parcelable.Creator<StudyGoodsCategoryDataBean>() {
        @Override
        public StudyGoodsCategoryDataBean createFromParcel(Parcel source) {
            return new StudyGoodsCategoryDataBean(source);
        }

        @Override
        public StudyGoodsCategoryDataBean[] newArray(int size) {
            return new StudyGoodsCategoryDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns true for every instance, whatever the fields hold.
     */
    public boolean isCSPro() {
        return true;
    }

    public static class StudyGoodsCategoryBean implements Parcelable {
        /**
         * firstCategory : 3
         * secondCategory : 0
         * categoryId : 0
         */

        public int firstCategory;
        public int secondCategory;
        public int categoryId;
        public long learningTime;
        public List<Integer> productIds;

        /**
         * Joins the ids with commas, so [12, 7, 30] gives "12,7,30". A null or empty list gives
         * null rather than an empty string.
         */
        public String getStringProductIds() {
            if (productIds != null && productIds.size() > 0) {
                return TextUtils.join(",", productIds);
            }
            return null;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.firstCategory);
            dest.writeInt(this.secondCategory);
            dest.writeInt(this.categoryId);
            dest.writeLong(this.learningTime);
            // writeList stores each Integer along with its type, and readList in the Parcel
            // constructor reads the values back.
            dest.writeList(this.productIds);
        }

        public StudyGoodsCategoryBean() {
        }

        protected StudyGoodsCategoryBean(Parcel in) {
            this.firstCategory = in.readInt();
            this.secondCategory = in.readInt();
            this.categoryId = in.readInt();
            this.learningTime = in.readLong();
            // readList appends into an existing list, so the list is created first. After a round
            // trip productIds is never null, even if it was null when written.
            this.productIds = new ArrayList<Integer>();
            in.readList(this.productIds, Integer.class.getClassLoader());
        }

        public static final Parcelable.Creator<StudyGoodsCategoryBean> CREATOR = new Parcelable.Creator<StudyGoodsCategoryBean>() {
            @Override
            public StudyGoodsCategoryBean createFromParcel(Parcel source) {
                return new StudyGoodsCategoryBean(source);
            }

            @Override
            public StudyGoodsCategoryBean[] newArray(int size) {
                return new StudyGoodsCategoryBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
