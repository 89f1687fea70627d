/*
 * Shows a bottom popup with three share targets in a grid, dims the host activity while it is open
 * and gives the chosen target's id to a listener. The three static arrays are read at the same
 * index, giving the label, id and icon of one target. The popup closes on an outside touch, the
 * back key, a tap on the content background, the close button or an item pick. Each of these goes
 * through the overridden dismiss, which clears focus, and the dismiss listener puts the window
 * alpha back to 1.0. The context must be an Activity, because setWindowAlpha casts it.
 */
package com.zaltenex.newclass.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ShareMenuWindow extends PopupWindow {

    /**
     * All three arrays must keep the same length and order; getCount uses the label count, so a
     * shorter array would overflow.
     */
    private static final String[] shareLabels = new String[]{"朋友圈", "微信好友", "更多"};

    private static final int[] shareIds = new int[]{R.id.share_friend_circle, R.id.share_wechat, R.id.share_more};
    private static final int[] shareIcons = new int[]{R.mipmap.share_moments, R.mipmap.share_wechat, R.mipmap.share_more};

    private Context context;
    private OnShareMenuSelectListener listener;

    public ShareMenuWindow(Context context, OnShareMenuSelectListener listener) {
        this.context = context;

        // set view
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(
                R.layout.layout_share_window, null);
        setContentView(contentView);
        GridView gridView = contentView.findViewById(R.id.grid_view);

        // set layout
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, -2);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.ShareMenuWindowAnimationStyle);

        // With outside touch enabled, a touch outside the popup arrives as ACTION_OUTSIDE; it is
        // consumed and closes the window.
        setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                dismiss();
                return true;
            }
            return false;
        });

        // Restores the activity alpha on every dismissal, whichever path closed the popup.
        this.setOnDismissListener(this::resetWindowAlpha);
        contentView.setOnClickListener(this::onContentClick);
        // The back key reaches this listener only while the popup is focusable, which show sets.
        contentView.setOnKeyListener(this::onKey);

        // set item listener
        this.listener = listener;
        ShareMenuAdapter shareMenuAdapter = new ShareMenuAdapter();
        gridView.setAdapter(shareMenuAdapter);
        gridView.setOnItemClickListener(this::onItemClick);

        ImageButton btnClose = contentView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this::onCloseClick);
    }

    private void resetWindowAlpha() {
        setWindowAlpha(1.0f);
    }

    @SensorsDataInstrumented
    private void onContentClick(View view) {
        this.dismiss();
        this.setFocusable(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
            return true;
        }
        return false;
    }

    @SensorsDataInstrumented
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.dismiss();
        // Tracking runs on both branches; without a listener the pick only closes the popup.
        if (listener == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        // The id comes from getItemId, so it is a shareIds entry: position 1 gives
        // R.id.share_wechat. Narrowing to int is lossless because the value started as an int.
        listener.onShareMenuSelected((int) id);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        this.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    //show popup layout.
    public void show(View parent) {
        // show the popup at the bottom of the screen
        this.setFocusable(true);
        // set window alpha
        this.setWindowAlpha(0.5f);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    //set calling activity transparency
    public void setWindowAlpha(float alpha) {
        // Changes the host activity's window alpha: 0.5 while open, 1.0 after dismiss.
        WindowManager.LayoutParams params = ((Activity) context).getWindow()
                .getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        // Clearing focus after each close means every show must set it again, and show does.
        super.dismiss();
        this.setFocusable(false);
    }

    /**
     * Caches the two child views in the row's tag so recycled rows skip findViewById.
     */
    static class ShareMenuItemHolder {
        ImageView imageView;
        TextView titleView;
    }

    private static class ShareMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shareLabels.length;
        }

        @Override
        public Object getItem(int position) {
            return shareIds[position];
        }

        @Override
        public long getItemId(int position) {
            return shareIds[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareMenuItemHolder holder;
            // Inflates and tags a new row only when no recycled view is passed in; otherwise the
            // cached holder is reused.
            if (convertView == null) {
                holder = new ShareMenuItemHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, null);
                holder.imageView = convertView.findViewById(R.id.image);
                holder.titleView = convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ShareMenuItemHolder) convertView.getTag();
            }
            holder.titleView.setText(shareLabels[position]);
            holder.imageView.setImageResource(shareIcons[position]);
            return convertView;
        }
    }

    public interface OnShareMenuSelectListener {
        void onShareMenuSelected(int shareId);
    }
}
