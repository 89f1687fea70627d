/*
 * Describes one object, either a knowledge point or a paper as told by objType, that can pass
 * through both Android Parcels and Java serialization. The Parcel constructor must read fields in
 * the exact order writeToParcel writes them: objType, objId, then objName. A subclass appends its
 * own fields after these and reads them after calling the protected Parcel constructor, as
 * CSProResource does.
 */
package com.velrono.data.server.cspro.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CSProKnowledge implements Parcelable, Serializable {


    /**
     * 1-知识点
     */
    public static final int OBJ_TYPE_KNOWLEDGE = 1;


    /**
     * 2-题卷
     */
    public static final int OBJ_TYPE_PAPER = 2;

    /**
     * Holds OBJ_TYPE_KNOWLEDGE or OBJ_TYPE_PAPER by convention; the setter accepts any int.
     */
    private int objType;

    private int objId;

    private String objName;

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public int getObjId() {
        return objId;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.objType);
        dest.writeInt(this.objId);
        dest.writeString(this.objName);
    }

    public CSProKnowledge() {
    }

    protected CSProKnowledge(Parcel in) {
        this.objType = in.readInt();
        this.objId = in.readInt();
        this.objName = in.readString();
    }

    /**
     * Parcelable needs this to rebuild instances; it sends each parcel to the protected Parcel
     * constructor.
     */
    public static final Creator<CSProKnowledge> CREATOR = new Creator<CSProKnowledge>() {
        @Override
        public CSProKnowledge createFromParcel(Parcel source) {
            return new CSProKnowledge(source);
        }

        @Override
        public CSProKnowledge[] newArray(int size) {
            return new CSProKnowledge[size];
        }
    };
}
