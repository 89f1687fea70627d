/*
 * Keeps a RecyclerView adapter's items in one ArrayList that subclasses read directly, and that
 * callers replace, append to, insert into or trim through guarded methods. The list's size is the
 * item count. No mutator here calls a notify method, so after changing the data the caller must
 * notify the RecyclerView itself.
 */
package com.lorlanex.android.platform.widgets;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描述：recycler view的adapter基类
 * <p>
 * 1. 定义了item的数据的通用操作，数据集合直接声明为ArrayList，避免每次使用reycler view都要重复实现
 * 2. 定义item点击连接事件
 *
 */
public abstract class AbstractBaseRecycleViewAdapter<T> extends RecyclerView.Adapter
        <RecyclerView.ViewHolder> {


    protected BaseOnItemClickListener mOnItemClickListener;
    /**
     * This list is created once and never reassigned. setData copies elements into it, so later
     * edits to the caller's list don't show here. getDatas hands out this same instance, and
     * changes made through it skip the null and range guards.
     */
    protected ArrayList<T> mDatas = new ArrayList<>();
    protected Context mContext;

    public AbstractBaseRecycleViewAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    /**
     * A null array just clears the list, the same as a null list in the other overload.
     */
    public void setData(T[] datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(Arrays.asList(datas));
        }
    }

    public void addData(List<T> datas) {
        // Unlike setData, a null or empty input leaves the current items untouched instead of
        // clearing them.
        if (datas != null && datas.size() > 0) {
            mDatas.addAll(datas);
        }
    }

    public void addData(T[] datas) {
        if (datas != null && datas.length > 0) {
            mDatas.addAll(Arrays.asList(datas));
        }
    }

    public void addData(T data) {
        if (data != null) {
            mDatas.add(data);
        }
    }

    public void addData(int position, T data) {
        // The position may equal size, which appends. With size 3, positions 0 to 3 are accepted.
        // Any other position, or a null item, is ignored silently.
        if (position >= 0 && position <= mDatas.size() && data != null) {
            mDatas.add(position, data);
        }
    }

    public void addData(int position, List<T> datas) {
        if (position >= 0 && position <= mDatas.size() && datas != null
                && datas.size() > 0) {
            mDatas.addAll(position, datas);
        }
    }

    public void removeData(T data) {
        if (data != null) {
            // remove(Object) uses equals and drops only the first matching element. A duplicate
            // further on stays.
            mDatas.remove(data);
        }
    }

    /**
     * The valid range is 0 to size-1. Because the parameter is an int, this picks the index
     * overload of remove, not the Object one.
     */
    public void removeData(int position) {
        if (position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
        }
    }

    public void clearData() {
        mDatas.clear();
    }

    public ArrayList<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 获取指定位置的item，位置越界时返回null
     */
    @CheckResult
    public @Nullable
    T getItem(int position) {
        if (position >= 0 && position < mDatas.size()) {
            return mDatas.get(position);
        }
        return null;
    }

    /**
     * 接口：item点击事件
     */
    public interface BaseOnItemClickListener<T> {
        void onItemClick(T data, int position);
    }

    public void setBaseOnItemClickListener(BaseOnItemClickListener<T> listener) {
        // The listener is stored in a raw-typed field, so subclasses call it without generic
        // checks.
        mOnItemClickListener = listener;
    }

    // 在onDestroy中释放资源
    public void onDestroy() {

    }
}
