/*
 * Generic reply whose "data" array is read into a list, plus a String-typed subclass.
 */
package com.velrono.data.server.response;

import com.google.gson.annotations.SerializedName;
import com.lorlanex.android.platform.server.BaseRes;

import java.util.List;

public class BaseListRes<T> extends BaseRes {

    @SerializedName("data")
    protected List<T> mList;

    public BaseListRes(List<T> list) {
        mList = list;
    }

    public List<T> getList() {
        return mList;
    }

    public static StringListRes createStringListRes(List<String> list) {
        return new StringListRes(list);
    }

    /**
     * Fixing T to String in a concrete subclass lets Gson resolve the element type from the
     * superclass signature.
     */
    public static class StringListRes extends BaseListRes<String> {

        public StringListRes(List<String> list) {
            super(list);
        }
    }
}
