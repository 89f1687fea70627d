/*
 * Binds AbstractDownloadBean items to rows that show a two-digit index, a title and a status or
 * size, with a checkbox only for items that can be picked. Each row's click goes to the listener
 * set by setOnItemClickListener, carrying the bean bound at that moment. The adapter itself never
 * changes selection on click and leaves that to the listener.
 */
package com.zaltenex.newclass.download.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.download.bean.AbstractDownloadBean;
import com.lorlanex.android.platform.utils.FormatUtils;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AddDownloadListAdapter extends AbstractBaseRecycleViewAdapter<AbstractDownloadBean> {

    /**
     * May be null; clicks are then only tracked.
     */
    private OnDownloadItemClickListener itemClickListener;

    public void setOnItemClickListener(OnDownloadItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public AddDownloadListAdapter(Context context) {
        super(context);
    }

    private View inflateItem(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflateItem(parent, R.layout.item_course_record_download_layout));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder always returns ViewHolder, so this only guards against other holder
        // types.
        if (!(holder instanceof ViewHolder)) {
            return;
        }

        ViewHolder dataHolder = (ViewHolder) holder;

        dataHolder.selectCheckBox.setVisibility(View.VISIBLE);
        final AbstractDownloadBean item = getItem(position);

        String indexStr = "";
        long index = position + 1;
        // Zero-pads one-digit numbers: position 0 shows 01., position 8 shows 09. and position 9
        // shows 10.
        if (position < 9L) {
            indexStr = "0" + (index) + ".";
        } else {
            indexStr = String.valueOf(index) + ".";
        }
        dataHolder.indexTitleView.setText(indexStr);
        dataHolder.titleView.setText(item.getTitle());

        int itemState = item.getState();

        // States 2, 3, 4 and 6 share the in-progress label and state 5 the cached label, and both
        // hide the checkbox. Only state 0 shows the file size and mirrors selected in the
        // checkbox. Other states keep the checkbox visible as set above.
        switch (itemState) {
            case 2:
            case 3:
            case 4:
            case 6:
                dataHolder.selectCheckBox.setVisibility(View.INVISIBLE);
                dataHolder.statusView.setText("下载中");
                break;
            case 5:
                dataHolder.selectCheckBox.setVisibility(View.INVISIBLE);
                dataHolder.statusView.setText("已缓存");
                break;
            case 0:
                String totalStr = FormatUtils.formatFileSize(item.getFileSize());
                dataHolder.selectCheckBox.setVisibility(View.VISIBLE);
                dataHolder.statusView.setText(totalStr);
                dataHolder.selectCheckBox.setChecked(item.selected);
                break;
            default:
                break;
        }
        // Binding also clears selected for items that cannot be downloaded, so such an item is
        // never counted as selected once its row is shown.
        if (!item.canDownload()){
            dataHolder.selectCheckBox.setVisibility(View.INVISIBLE);
            item.selected=false;
        }
        // The listener is reset on every bind, so a recycled row reports the item it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onCourseRecordDownloadItemClick(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private CheckBox selectCheckBox;
        private TextView indexTitleView;
        private TextView titleView;
        private TextView statusView;

        public ViewHolder(View itemView) {
            super(itemView);
            selectCheckBox = (CheckBox) itemView.findViewById(
                    R.id.item_course_record_download_select_cbx);
            indexTitleView = (TextView) itemView.findViewById(
                    R.id.item_course_record_download_index_title_view);
            titleView = (TextView) itemView.findViewById(
                    R.id.item_course_record_download_title_view);
            statusView = (TextView) itemView.findViewById(
                    R.id.item_course_record_download_status_view);
        }
    }

    /**
     * Item row在RecyclerView中点击回调
     * Item-row 在RecyclerView中的点击回调
     */
    public interface OnDownloadItemClickListener {
        void onCourseRecordDownloadItemClick(AbstractDownloadBean downloadBean);
    }
}
