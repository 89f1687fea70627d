/*
 * Shows a dialog with an optional title, an optional message and a vertical list of items that
 * display their name. Callers fill the list with setItems and register an OnItemClickListener; the
 * adapter saves each row's position as a tag at bind time, and a tap reads it back, dismisses the
 * dialog and reports the item and position. Title and message start hidden and become visible once
 * their setters are called. showCentered shows the dialog and then moves its window to the centre.
 */
package com.zaltenex.newclass.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.model.BottomListItem;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Desc 通用底部列表弹框
 */
public class CommonListDialog<T extends BottomListItem> extends Dialog {
    private RecyclerView recyclerView;
    private CommonListAdapter adapter;

    private CharSequence title;
    private CharSequence message;
    private TextView titleView;
    private TextView messageView;
    private OnItemClickListener itemClickListener;

    /**
     * The layout is set before any findViewById, since the views come from it.
     */
    public CommonListDialog(@NonNull Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.layout_dialog_question_exit);
        recyclerView = (RecyclerView) findViewById(com.velrono.data.R.id.recycler_view);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        // At construction both title and message are still null, so both views start GONE;
        // setTitle and setMessage later make them visible.
        if (TextUtils.isEmpty(title)){
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(message)){
            messageView.setVisibility(View.GONE);
        }else{
            messageView.setText(message);
        }
        LinearLayoutManager layoutManger = new LinearLayoutManager(getContext());
        layoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManger);

        adapter = new CommonListAdapter(context);

        recyclerView.setAdapter(adapter);

        // The window wraps its content in both directions.
        Window dialogWindow = getWindow();
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setLayout(lp.width, lp.height);
    }

    /**
     * Both overloads replace the adapter's data and refresh every row.
     */
    public void setItems(T[] items) {
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Also keeps the text in the field, since the framework Dialog may call setTitle before the
     * constructor has found titleView.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(this.title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(CharSequence message){
        this.message = message;
        if (messageView != null) {
            messageView.setText(this.message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gravity is changed after show(), so the window first appears with the style's placement and
     * is then recentred.
     */
    public void showCentered(){
        show();
        Window dialogWindow = getWindow();
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    public void setOnItemClickListener(CommonListDialog.OnItemClickListener OnItemClickListener) {
        this.itemClickListener = OnItemClickListener;
    }

    /**
     * Inner class, so click handlers can reach the dialog's dismiss and listener directly.
     */
    private class CommonListAdapter extends AbstractBaseRecycleViewAdapter<T> {
        public CommonListAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_item_question_exit, null);
            ItemViewHolder viewHolder = new ItemViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.nameView.setText(getItem(position).name);
            // The row's position is stored on the item view under the name view's id; the click
            // handler reads it back from there.
            itemViewHolder.itemView.setTag(R.id.text_item_name, position);
            TextPaint tp = itemViewHolder.nameView.getPaint();
            tp.setFakeBoldText(getItem(position).boldText);
            tp.setFakeBoldText(false);

        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.text_item_name);
                // The handler is attached once per holder and reads the current tag, so recycled
                // holders report the position they were last bound to.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag(R.id.text_item_name);
                        // The dialog is dismissed before the listener runs, so a listener that
                        // opens another dialog does so after this one is closed.
                        dismiss();
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(getItem(pos), pos);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * The generic type limits items to BottomListItem subclasses; the dialog stores the listener
     * raw and passes the adapter's item for the tapped position.
     */
    public interface OnItemClickListener<T extends BottomListItem> {
        public void onItemClick(T item, int position);
    }
}
