package com.zaltenex.newclass.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over a list of items; subclasses write getView. */
public abstract class AbstractBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;

    public AbstractBaseAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public AbstractBaseAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas != null ? datas : new ArrayList<T>();
    }

    /** Replaces the items and refreshes the list (several callers set data and nothing else). */
    public void setData(List<T> datas) {
        mDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addData(T data) {
        mDatas.add(data);
    }

    public T removeData(int position) {
        return mDatas.remove(position);
    }

    /** Removes the items at these positions, each given as it was before any of them was removed. */
    public void removeData(List<Integer> positions) {
        List<Integer> sorted = new ArrayList<>(positions);
        java.util.Collections.sort(sorted, java.util.Collections.reverseOrder());
        for (int position : sorted) {
            mDatas.remove(position);
        }
    }
}
