/*
 * Groups error bundles under an int type and makes the group parcelable, writing each nested
 * HomeworkErrorBundle through its own writeToParcel.
 */
package com.zaltenex.newclass.studycenter.homework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HomeworkErrorGroup implements Parcelable {

    public int type;
    public List<HomeworkErrorBundle> items;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // type is written before items, and the Parcel constructor reads them in that same order.
        parcel.writeInt(this.type);
        parcel.writeList(this.items);
    }

    public HomeworkErrorGroup() {
    }

    protected HomeworkErrorGroup(Parcel parcel) {
        this.type = parcel.readInt();
        this.items = new ArrayList<>();
        // HomeworkErrorBundle's class loader lets readList find each bundle's CREATOR when it
        // rebuilds the list.
        parcel.readList(this.items, HomeworkErrorBundle.class.getClassLoader());
    }

    public static final Creator<HomeworkErrorGroup> CREATOR = new Creator<HomeworkErrorGroup>() {
        @Override
        public HomeworkErrorGroup createFromParcel(Parcel parcel) {
            return new HomeworkErrorGroup(parcel);
        }

        @Override
        public HomeworkErrorGroup[] newArray(int size) {
            return new HomeworkErrorGroup[size];
        }
    };
}
