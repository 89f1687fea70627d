/*
 * Abstract base for flow lists of FlowListItemBean items, where a click toggles an item's selected
 * state within optional min and max limits. The selection is kept as a set of positions. That set
 * is cleared whenever data is replaced or cleared, and loading data preselects the first min-count
 * positions. onBindViewHolder syncs each view's selected flag with the set and wires its click to
 * doSelect. doSelect applies the enabled check and the limits, updates the set, rebinds
 * everything, then notifies OnSelectListener.
 */
package com.zaltenex.newclass.discover.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.FlowListItemBean;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * description : 流布局的Adapter
 */
public abstract class FlowTextAdapter<T extends FlowListItemBean> extends AbstractBaseRecycleViewAdapter<T> {

    /**
     * Both limits default to -1. Any value of zero or below turns that limit off.
     */
    private int mMaxSelectedCount = -1;
    private int mMinSelectedCount = -1;
    /**
     * Holds positions, not items, so they refer to the current data order.
     */
    private Set<Integer> mSelectedPosition;

    private OnSelectListener mOnSelectListener;

    public FlowTextAdapter(Context context) {
        super(context);
        this.mSelectedPosition = new HashSet<>();
    }

    public void setMaxSelectedCount(int maxSelectedCount) {
        this.mMaxSelectedCount = maxSelectedCount;
    }

    public void setMinSelectedCount(int minSelectedCount) {
        mMinSelectedCount = minSelectedCount;
    }

    @Override
    public void clearData() {
        super.clearData();
        mSelectedPosition.clear();
    }

    /**
     * Adds without checking the max limit or the enabled flag, and without refreshing views.
     */
    public void addSelectPosition(int position) {
        mSelectedPosition.add(position);
    }

    @Override
    public void setData(T[] datas) {
        super.setData(datas);
        mSelectedPosition.clear();
        if (mMinSelectedCount > 0) {
            // getItemCount already reflects the new data here. Example: min 2 with 5 items
            // preselects 0 and 1, while min 2 with 1 item preselects only 0.
            for (int i = 0; i < mMinSelectedCount && i < getItemCount(); i++) {
                mSelectedPosition.add(i);
            }
        }
    }

    @Override
    public void setData(List<T> datas) {
        super.setData(datas);
        mSelectedPosition.clear();
        if (mMinSelectedCount > 0) {
            // Same preselection as the array overload.
            for (int i = 0; i < mMinSelectedCount && i < getItemCount(); i++) {
                mSelectedPosition.add(i);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                doSelect(holder.itemView, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Both states are set explicitly, because a recycled view may still carry another item's
        // selected flag.
        if (mSelectedPosition.contains(position)) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
    }

    public boolean isEnable(int position) {
        FlowListItemBean item = getItem(position);
        return item.isEnable();
    }

    private void doSelect(View view, int position) {
        FlowListItemBean tagListItemBean = getItem(position);
        // Disabled items never change the selection; the listener hears onUnableClicked instead of
        // onSelected.
        if (!tagListItemBean.isEnable()) {
            if (mOnSelectListener != null) {
                mOnSelectListener.onUnableClicked(position);
            }
            return;
        }

        // Relies on the view's selected flag, which onBindViewHolder keeps equal to set
        // membership.
        if (view.isSelected()) {
            // 是否有最少选项选的限制
            if (mMinSelectedCount > 0) {
                // Example: with min 1 and one item selected, tapping that item returns early, so
                // at least one item stays selected. With min 2 and three selected, deselecting
                // goes ahead.
                if (mSelectedPosition.size() <= mMinSelectedCount) {
                    if (mSelectedPosition.contains(position)) {
                        return;
                    }
                }
            }

            mSelectedPosition.remove(position);
        } else {
            // 是否有最多个数选择的限制
            if (mMaxSelectedCount > 0) {
                // With a max of 1, a new pick replaces the previous one instead of being refused.
                if (mMaxSelectedCount == 1 && mSelectedPosition.size() == 1) {
                    Integer previousPosition = mSelectedPosition.iterator().next();
                    mSelectedPosition.remove(previousPosition);
                } else {
                    // Example: with max 3 and three already selected, a fourth tap returns with no
                    // refresh and no callback.
                    if (mSelectedPosition.size() >= mMaxSelectedCount) {
                        return;
                    }
                }
            }
            mSelectedPosition.add(position);
        }

        // A full rebind redraws every item, including one just deselected by the single-pick
        // replacement.
        notifyDataSetChanged();
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(position);
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * Returns the adapter's own set, so changes made by the caller change the selection.
     */
    public Set<Integer> getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Items come out in the set's iteration order, which HashSet does not define.
     */
    public List<T> getSelectedDatas() {
        List<T> selectedDatas = new ArrayList<>(mSelectedPosition.size());
        for (Integer selectedPositionInteger : mSelectedPosition) {
            selectedDatas.add(this.getItem(selectedPositionInteger));
        }
        return selectedDatas;
    }

    public interface OnSelectListener {

        void onSelected(int position);

        void onUnableClicked(int position);
    }
}
