/*
 * Base for list adapters backed by a List: it holds the context, the data list and a
 * LayoutInflater, and answers count, item and id queries from that list, leaving row views to
 * subclasses.
 */
package com.zaltenex.newclass.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<DownloadBean> extends BaseAdapter {
    protected Context context;
    protected List<DownloadBean> dataList = new ArrayList<>();
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, List<DownloadBean> dataList) {
        this.context = context;
        // A null list keeps the empty ArrayList from the field initializer, so getCount returns 0.
        if (dataList != null) {
            this.dataList = dataList;
        }
        this.inflater = LayoutInflater.from(context);
    }

    public List<DownloadBean> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public DownloadBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when earlier items are removed.
        return position;
    }
}
