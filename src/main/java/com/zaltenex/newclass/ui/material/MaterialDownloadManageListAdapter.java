/*
 * Lists material downloads in one of two layouts chosen by the mode field. Mode 0 shows per-state
 * download progress and mode 1 shows finished items with only a view action. Each bind fills the
 * shared row layout from the item's DBMaterialDetailInfo, and the item is tagged on the row and on
 * its button so the click listeners, built once per holder, report the current item. setEditMode
 * clears selections and makes binding show a checkbox on every row, and the same flag is passed to
 * row-click callbacks.
 */
package com.zaltenex.newclass.ui.material;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.entity.DBMaterialDetailInfo;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

/**
 * Row data comes from mDatas and getItem of the base adapter, and every position uses one holder
 * type.
 */
public class MaterialDownloadManageListAdapter extends
        AbstractBaseRecycleViewAdapter<MaterialDownloadItem> {

    /**
     * Only 0 and 1 are handled in binding. With any other value the button, size and status views
     * are not written.
     */
    private int mode;
    private OnMaterialDownloadItemClickListener itemClickListener;
    /**
     * Read during binding and again in the row click handler, so each click reports the current
     * mode.
     */
    private boolean editMode;

    public MaterialDownloadManageListAdapter(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEditMode(boolean editMode) {
        // Unchecks every item so a new edit session starts with nothing selected. Rows are not
        // rebound here, so the caller has to refresh the list before the checkboxes change.
        this.editMode = editMode;
        //重置item 选中状态
        for(MaterialDownloadItem item : mDatas){
            item.checked = false;
        }
    }

    private View inflateItem(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This adapter reuses the material detail row layout, which is why both holders look up
        // the same view ids.
        View itemView = inflateItem(parent, R.layout.item_material_detail_layout);
        return new MaterialDownloadManageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MaterialDownloadManageViewHolder) {
            MaterialDownloadManageViewHolder mdvHolder = (MaterialDownloadManageViewHolder) holder;
            // Unlike the detail adapter there is no null guard here, so getItem has to return an
            // item for every bound position.
            final MaterialDownloadItem downloadItem = getItem(position);
            DBMaterialDetailInfo materialInfo = downloadItem.materialInfo;
            // Only "pdf" and "epub" set an icon, so other formats keep the recycled image.
            if ("pdf".equals(materialInfo.getMaterialFileFormat())) {
                mdvHolder.iconView.setImageResource(R.mipmap.icon_material_detail_pdf);
            } else if ("epub".equals(materialInfo.getMaterialFileFormat())) {
                mdvHolder.iconView.setImageResource(R.mipmap.icon_material_detail_epub);
            }
            mdvHolder.nameView.setText(materialInfo.getMaterialName());

            //下载中界面
            if (mode == 0) {
                // Visibility and colour are reset at the start of mode 0 because state 4 recolours
                // the status text and states 5 and "not downloaded" hide it.
                mdvHolder.stateView.setVisibility(View.VISIBLE);
                mdvHolder.stateView.setTextColor(mContext.getResources().getColor(R.color.material_detail_download_state_color));
                boolean downloaded = downloadItem.hasDownloaded();
                if (downloaded) {
                    int state = downloadItem.getState();
                    switch (state) {
                        // In this adapter the state branches change only the label texts, not the
                        // button background or text colour.
                        case 1:
                        case 2:
                            mdvHolder.actionButton.setText("暂停");
                            mdvHolder.stateView.setText("等待中");
                            if (downloadItem.getTask() != null) {
                                // Progress reads "current/total". The current value is narrowed to
                                // int and given a unit from the total size, for example "1.5MB/…"
                                // once the total is above 0.1 MB.
                                String text = formatSizeText((int) downloadItem.getTask().currentBytes, materialInfo.getSafeMaterialSizeByte());
                                text = text + "/" + materialInfo.getMaterialStringSize();
                                mdvHolder.percentView.setText(text);
                            }
                            break;
                        case 3:
                            mdvHolder.actionButton.setText("暂停");
                            if (downloadItem.getTask() != null) {
                                // State 3 alone shows a rate, formatted by
                                // Formatter.formatFileSize and followed by "/s".
                                String speed = Formatter.formatFileSize(mContext, downloadItem.getTask().speed);
                                mdvHolder.stateView.setText(speed + "/s");
                                String text = formatSizeText((int) downloadItem.getTask().currentBytes, materialInfo.getSafeMaterialSizeByte());
                                text = text + "/" + materialInfo.getMaterialStringSize();
                                mdvHolder.percentView.setText(text);
                            }
                            break;
                        case 4:
                            mdvHolder.actionButton.setText("继续");
                            mdvHolder.stateView.setText("已暂停");
                            if (downloadItem.getTask() != null) {
                                String text = formatSizeText((int) downloadItem.getTask().currentBytes, materialInfo.getSafeMaterialSizeByte());
                                text = text + "/" + materialInfo.getMaterialStringSize();
                                mdvHolder.percentView.setText(text);
                            }
                            mdvHolder.stateView.setTextColor(mContext.getResources().getColor(R.color.common_btn_color));
                            break;
                        case 5:
                            mdvHolder.actionButton.setText("查看");
                            mdvHolder.percentView.setText(materialInfo.getMaterialStringSize());
                            // INVISIBLE keeps the status line's space, so rows keep the same
                            // height whether or not status text is shown.
                            mdvHolder.stateView.setVisibility(View.INVISIBLE);
                            break;
                    }
                } else {
                    mdvHolder.actionButton.setText("下载");
                    mdvHolder.percentView.setText(materialInfo.getMaterialStringSize());
                    mdvHolder.stateView.setVisibility(View.INVISIBLE);
                }
            } else if (mode == 1) { //下载完成界面
                // Mode 1 ignores the download state and always offers the view action with the
                // total size.
                mdvHolder.actionButton.setText("查看");
                mdvHolder.percentView.setText(materialInfo.getMaterialStringSize());
                mdvHolder.stateView.setVisibility(View.INVISIBLE);
            }
            // Edit mode shows a checkbox on every row whatever its download state, which differs
            // from the detail adapter.
            if (editMode) {
                mdvHolder.checkBox.setVisibility(View.VISIBLE);
                mdvHolder.checkBox.setChecked(downloadItem.checked);
            } else {
                mdvHolder.checkBox.setVisibility(View.GONE);
            }
            // Tags let listeners built in the holder constructor resolve the item now shown by a
            // recycled view.
            mdvHolder.itemView.setTag(downloadItem);
            mdvHolder.actionButton.setTag(downloadItem);
            // This is set on every bind, whatever the mode, and is shown only when the user type
            // equals 2.
            mdvHolder.useTypeView.setVisibility(materialInfo.getUserType() == 2?View.VISIBLE:View.GONE);
        }
    }

    //总大小超过0.1MB时已下载大小以MB显示, 否则以KB显示
    private String formatSizeText(int currentSize, long totalSize) {
        String text;
        // The threshold is 0.1 × 1024 × 1024 bytes. A total of 50,000 with 20,480 current gives
        // 20480/1024 = 20.0, so "20.0KB".
        if (totalSize > 104857.6) {
            float currentSizeMB = currentSize / 1024f / 1024;
            text = String.format("%.1f", currentSizeMB) + "MB";
        } else {
            float currentSizeKB = currentSize / 1024f;
            text = String.format("%.1f", currentSizeKB) + "KB";
        }
        return text;
    }

    public void setItemClickListener(OnMaterialDownloadItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The button callback gets only the item, with no edit-mode flag, while row clicks also
     * receive editMode.
     */
    public interface OnMaterialDownloadItemClickListener {

        void onMaterialItemClick(boolean editMode, MaterialDownloadItem downloadItem);

        void onMaterialDownloadBtnClick(MaterialDownloadItem downloadItem);

    }

    class MaterialDownloadManageViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public ImageView iconView;
        public TextView nameView;
        public TextView percentView;
        public TextView stateView;
        public TextView actionButton;
        TextView useTypeView;

        /**
         * Child views are looked up once per holder. The listeners read the adapter's listener and
         * editMode when a click happens.
         */
        public MaterialDownloadManageViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_material_detail_cb_select);
            iconView = (ImageView) itemView.findViewById(R.id.item_material_detail_img_view);
            nameView = (TextView) itemView.findViewById(R.id.item_material_detail_name_view);
            percentView = (TextView) itemView.findViewById(R.id.item_material_detail_download_percent_view);
            stateView = (TextView) itemView.findViewById(R.id.item_material_detail_download_state_view);
            actionButton = (TextView) itemView.findViewById(R.id.item_material_detail_download_func_view);
            useTypeView = (TextView) itemView.findViewById(R.id.item_material_detail_use_type);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onMaterialItemClick(editMode, (MaterialDownloadItem) itemView.getTag());
                    }
                }
            });
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onMaterialDownloadBtnClick((MaterialDownloadItem) actionButton.getTag());
                    }
                }
            });
        }
    }

}
