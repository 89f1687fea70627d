/*
 * Bottom dialog that lists BottomListItem names in a vertical RecyclerView, with a cancel text
 * that dismisses it. setItems replaces the adapter data. A tap on a row reads its position from
 * the row's tag and hands that item to the click listener. The dialog is then dismissed unless
 * dismissOnItemClick is false. Every click is also reported to the Sensors Data tracker.
 */
package com.lorlanex.android.platform.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlanex.android.platform.R;
import com.lorlanex.android.platform.model.BottomListItem;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 用于展示列表的底部dialog
 */
public class SelectListDialog<T extends BottomListItem> extends Dialog {

    private TextView cancelView;
    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    private Context context;
    /**
     * Stored as a raw type, so the item passed to onItemClick is not type-checked against T.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Defaults to true. Set it to false to keep the dialog open while several rows are tapped.
     */
    private boolean dismissOnItemClick = true;

    public SelectListDialog<T>.ItemAdapter getAdapter() {
        return adapter;
    }

    public void setDismissOnItemClick(boolean dismissOnItemClick) {
        this.dismissOnItemClick = dismissOnItemClick;
    }

    public SelectListDialog(@NonNull Context context) {
        super(context, R.style.bottom_dialog);
        // The content must be set before the findViewById calls below, which search it.
        setContentView(R.layout.dialog_list_select);
        this.context = context;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Created once; setItems reuses it.
        adapter = new ItemAdapter(context);
        recyclerView.setAdapter(adapter);
        cancelView = (TextView) findViewById(R.id.text_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SelectListDialog.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // 宽度铺满屏幕
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * notifyDataSetChanged rebinds every row, which refreshes the position tags the click handler
     * depends on.
     */
    public void setItems(List<T> items) {
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    public void showAtBottom() {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Only the gravity changes; the width stays as set in the constructor.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        show();
    }

    public void showAtBottomFullWidth() {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Replaces MATCH_PARENT with an explicit pixel width from DensityUtils.
        wlp.width = DensityUtils.getScreenWidth(context);
        window.setAttributes(wlp);
        show();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener<T extends BottomListItem> {
        void onItemClick(T item, int position);
    }

    public class ItemAdapter extends AbstractBaseRecycleViewAdapter<T> {

        public ItemAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row root's layout_* attributes are ignored.
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_item_select, null);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            BottomListItem item = getItem(position);
            itemViewHolder.nameText.setText(item.name);
            // The position is stored with R.id.text_item_name as the tag key and rewritten on
            // every bind, so recycled rows report their current slot.
            itemViewHolder.itemView.setTag(R.id.text_item_name, position);
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public TextView nameText;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.text_item_name);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Reads the position from the latest bind. The listener runs before the
                        // dialog is dismissed.
                        int pos = (Integer) v.getTag(R.id.text_item_name);
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(getItem(pos), pos);
                        }
                        if (dismissOnItemClick) {
                            SelectListDialog.this.dismiss();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }
}
