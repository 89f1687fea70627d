/*
 * Shows a list of choices in a bottom-styled dialog with a cancel button. setItems feeds the
 * adapter. showBottom or showBottomFullWidth then anchors the window to the bottom edge and shows
 * it. Tapping a row hands that row's item and position to the registered listener and then closes
 * the dialog while dismissOnItemClick is true. Each click is also reported to the Sensors
 * analytics helper.
 */
package com.zaltenex.newclass.faq.ui;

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

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.model.BottomListItem;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 底部列表选择对话框
 */
public class SelectListDialog<T extends BottomListItem> extends Dialog {

    private Context context;
    private RecyclerView recyclerView;

    private SelectListAdapter adapter;
    private TextView cancelView;

    /**
     * This flag is read after the listener has run on an item click. When true, the dialog closes
     * after each selection.
     */
    private boolean dismissOnItemClick = true;

    private OnItemClickListener itemClickListener;

    public SelectListDialog(@NonNull Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_list_select);

        this.context = context;
        // The list id comes from another module's resource class, so the dialog layout must carry
        // that id.
        recyclerView = findViewById(com.velrono.data.R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SelectListAdapter(context);
        recyclerView.setAdapter(adapter);
        cancelView = findViewById(R.id.text_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Width matches the parent from construction on. The show methods then change only gravity
        // and, for the full-width variant, width.
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Replaces the adapter's data and redraws the whole list. It works before or after the dialog
     * is shown.
     */
    public void setItems(List<T> items) {
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    public void showBottom() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        show();
    }

    public void showBottomFullWidth() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // Unlike showBottom, this pins the width to the screen width in pixels.
        params.width = DensityUtils.getScreenWidth(context);
        window.setAttributes(params);
        show();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener<T extends BottomListItem> {

        void onItemClick(T item, int position);
    }

    /**
     * This is an inner, non-static class so its holders can reach the dialog's listener, the
     * dismiss flag and dismiss().
     */
    public class SelectListAdapter extends AbstractBaseRecycleViewAdapter<T> {

        public SelectListAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.dialog_item_select, null);
            ItemViewHolder holder = new ItemViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder p, int i) {
            ItemViewHolder holder = (ItemViewHolder) p;
            BottomListItem item = getItem(i);
            holder.titleView.setText(item.name);
            // The bound position is stored on the row view, keyed by the title view's id. The
            // click listener is attached once per holder rather than per bind, so it reads the
            // position back from this tag.
            holder.itemView.setTag(R.id.text_item_name, i);
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.text_item_name);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // The tag is rewritten on every bind, so a recycled row reports the item
                        // it currently shows.
                        int position = (int) view.getTag(R.id.text_item_name);
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(getItem(position), position);
                        }
                        if (dismissOnItemClick) {
                            dismiss();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }
    }
}
