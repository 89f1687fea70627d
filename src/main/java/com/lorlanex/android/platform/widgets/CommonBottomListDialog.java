/*
 * Bottom dialog that lists BottomListItem names vertically, with an optional title, cancel text,
 * background colour and item decoration. Values held in the fields are applied once, when onCreate
 * builds the views. setTitle also updates the title view if it already exists. A row tap goes to
 * itemClickListener with the item and its bound position. The cancel text dismisses the dialog.
 */
package com.lorlanex.android.platform.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlanex.android.platform.R;
import com.lorlanex.android.platform.model.BottomListItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 描述：底部列表弹窗
 *
 */
public class CommonBottomListDialog<T extends BottomListItem> extends BaseBottomDialog {

    private String title;

    private String cancelText;

    private TextView titleView;

    private TextView cancelTextView;

    private RecyclerView recyclerView;
    private RecyclerView.ItemDecoration itemDecoration;

    private ItemAdapter adapter;

    /**
     * The adapter gets this list by reference in onCreate. A null list shows no rows, because
     * getItemCount returns 0.
     */
    private List<BottomListItem> items;

    /**
     * Zero means unset. A colour int of 0 (fully transparent) is therefore replaced by white in
     * onCreate.
     */
    private int backgroundColor;

    private View contentContainer;

    private OnItemClickListener itemClickListener;

    /**
     * 取消
     */
    private TextView cancelView;

    public CommonBottomListDialog(@NonNull Context context) {
        super(context);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bottom_list_dialog);

        titleView = findViewById(R.id.text_title);
        cancelTextView = findViewById(R.id.text_cancel);
        // When the title or cancel text is empty, the text from the layout is kept.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelTextView.setText(cancelText);
        }
        contentContainer = findViewById(R.id.container);
        if (backgroundColor != 0) {
            contentContainer.setBackgroundColor(backgroundColor);
        } else {
            contentContainer.setBackgroundColor(Color.WHITE);
        }

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration is added only here, once, when the dialog is first created.
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        adapter = new ItemAdapter();
        // The adapter shares this list rather than copying it, so later changes to it need the
        // adapter to be notified.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

        // This looks up the same text_cancel view as cancelTextView, so cancelView and
        // cancelTextView refer to a single view.
        cancelView = findViewById(R.id.text_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 宽度铺满屏幕
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setTitle(int titleId) {
        // Before onCreate, titleView is null. The text is then only stored, and onCreate applies
        // it.
        title = getContext().getString(titleId);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        // A null title is stored as null, and setText(null) shows an empty title.
        this.title = title == null ? null : title.toString();
        if (titleView != null) {
            titleView.setText(this.title);
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.NameViewHolder> {

        private List<BottomListItem> items;

        public void setItems(List<BottomListItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public NameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return new NameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_list_dialog, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull NameViewHolder holder, int position) {
            holder.nameView.setText(items.get(position).name);

            // The click listener is replaced on every bind. It captures the position from this
            // bind, not the holder's current adapter position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(items.get(position), position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the adapter is safe to set before any items
            // exist.
            return items == null ? 0 : items.size();
        }

        private class NameViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;

            public NameViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.text_item_name);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BottomListItem item, int position);
    }

    /**
     * Holds only the context passed to the Builder.
     */
    public static class DialogParams {
        public final Context context;

        public DialogParams(Context context) {
            this.context = context;
        }
    }

    /**
     * Builder stores the context in a DialogParams and offers no other member.
     */
    public static class Builder {
        private final DialogParams params;

        public Builder(Context context) {
            params = new DialogParams(context);
        }


    }
}
