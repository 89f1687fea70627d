/*
 * Data record of ids, names and type codes that can travel both as an Android Parcel and through
 * Java serialization. Its only constructor reads nine fields from a Parcel, and writeToParcel
 * writes the same nine in the same order, so the two must always change together. CREATOR hands
 * the Android framework that constructor so instances can be rebuilt after being passed between
 * components.
 */
package com.velrono.data.server.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseUserBuyDelivery implements Parcelable, java.io.Serializable {

    private long id;
    private long objId;
    protected String objName;
    private long secondCategory;
    private String secondCategoryName;
    private int objType;
    private long uid;
    private long parentObjId;
    private int buyType;


    /**
     * Fields must be read in exactly the order writeToParcel writes them (long, long, String,
     * long, String, int, long, long, int); swapping two reads would silently shift values into the
     * wrong fields. Being protected, it lets subclasses read these fields first through super(in).
     */
    protected BaseUserBuyDelivery(Parcel in) {
        id = in.readLong();
        objId = in.readLong();
        objName = in.readString();
        secondCategory = in.readLong();
        secondCategoryName = in.readString();
        objType = in.readInt();
        uid = in.readLong();
        parentObjId = in.readLong();
        buyType = in.readInt();
    }

    /**
     * Always builds the base type, so a subclass unparcelled through this CREATOR comes back as
     * BaseUserBuyDelivery holding only these nine fields.
     */
    public static final Creator<BaseUserBuyDelivery> CREATOR = new Creator<BaseUserBuyDelivery>() {
        @Override
        public BaseUserBuyDelivery createFromParcel(Parcel in) {
            return new BaseUserBuyDelivery(in);
        }

        @Override
        public BaseUserBuyDelivery[] newArray(int size) {
            return new BaseUserBuyDelivery[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getObjId() {
        return objId;
    }

    public void setObjId(long objId) {
        this.objId = objId;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public long getSecondCategory() {
        return secondCategory;
    }

    public void setSecondCategory(long secondCategory) {
        this.secondCategory = secondCategory;
    }

    public String getSecondCategoryName() {
        return secondCategoryName;
    }

    public void setSecondCategoryName(String secondCategoryName) {
        this.secondCategoryName = secondCategoryName;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getParentObjId() {
        return parentObjId;
    }


    public void setParentObjId(long parentObjId) {
        this.parentObjId = parentObjId;
    }

    public int getBuyType() {
        return buyType;
    }


    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The order here defines the parcel layout read by the Parcel constructor; objName and
     * secondCategoryName may be null, which writeString records and readString restores as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(objId);
        dest.writeString(objName);
        dest.writeLong(secondCategory);
        dest.writeString(secondCategoryName);
        dest.writeInt(objType);
        dest.writeLong(uid);
        dest.writeLong(parentObjId);
        dest.writeInt(buyType);
    }
}
