/*
 * Binds material rows to a recycler list, with an icon, name, size, progress or speed and one
 * action button per row. onBindViewHolder reads each MaterialDownloadItem's download flag and
 * state code and picks button text, button style and status text from them. The item is stored as
 * a tag on the row and on its button, so the click listeners built once per holder report
 * whichever item the holder now shows. setEditMode and the editMode field are shared between
 * binding, where they show checkboxes, and the click callbacks, which pass the flag on to the
 * listener.
 */
package com.zaltenex.newclass.ui.material;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.entity.DBMaterialDetailInfo;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

/**
 * Row data comes from mDatas and getItem of the base adapter, and each row uses a single view
 * type.
 */
public class MaterialDetailListAdapter extends AbstractBaseRecycleViewAdapter<MaterialDownloadItem> {

    /**
     * Receives row and button clicks. It may stay null, and the click handlers then do nothing.
     */
    private OnMaterialItemClickListener itemClickListener;
    /**
     * Read both while binding and at click time, so a click reports the mode the adapter is in
     * when it happens, not the mode it had when the row was bound.
     */
    private boolean editMode;

    public MaterialDetailListAdapter(Context context) {
        super(context);
    }

    public void setItemClickListener(OnMaterialItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Clears every item's checked flag so no selection carries over into or out of edit mode.
     * Nothing here rebinds the rows, so the caller has to refresh the list before checkboxes
     * appear or disappear.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        //重置item 选中状态
        for(MaterialDownloadItem item : mDatas){
            item.checked = false;
        }
    }

    private View inflateItem(ViewGroup parent, @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same layout serves every position, so viewType is ignored.
        View itemView = inflateItem(parent, R.layout.item_material_detail_layout);
        return new MaterialDetailViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MaterialDetailViewHolder) {
            MaterialDetailViewHolder mdvHolder = (MaterialDetailViewHolder) holder;
            final MaterialDownloadItem downloadItem = getItem(position);
            // A null item leaves the recycled row showing whatever it showed before.
            if (downloadItem == null) return;
            DBMaterialDetailInfo materialInfo = downloadItem.materialInfo;
            // Only the "pdf" and "epub" formats set an icon. Any other format keeps the image the
            // recycled view already had.
            if ("pdf".equals(materialInfo.getMaterialFileFormat())) {
                mdvHolder.iconView.setImageResource(R.mipmap.icon_material_detail_pdf);
            } else if ("epub".equals(materialInfo.getMaterialFileFormat())) {
                mdvHolder.iconView.setImageResource(R.mipmap.icon_material_detail_epub);
            }

            mdvHolder.nameView.setText(materialInfo.getMaterialName());
            // The visibility and colour are reset on every bind because state 4 recolours the
            // status text and states 5 and "not downloaded" hide it. A reused row would otherwise
            // keep those changes.
            mdvHolder.stateView.setVisibility(View.VISIBLE);
            mdvHolder.stateView.setTextColor(mContext.getResources().getColor(R.color.material_detail_download_state_color));
            // The extra label is shown only when the user type equals 2 and is hidden for every
            // other value.
            mdvHolder.useTypeView.setVisibility(materialInfo.getUserType() == 2?View.VISIBLE:View.GONE);
            boolean downloaded = downloadItem.hasDownloaded();
            if (downloaded) {
                int state = downloadItem.getState();
                switch (state) {
                    // States 1 and 2 share one branch: a pause-style button and a fixed waiting
                    // text. Progress is shown as "current/total" when a task is attached.
                    case 1:
                    case 2:
                        mdvHolder.actionButton.setText("暂停");
                        mdvHolder.actionButton.setBackgroundResource(R.drawable.selector_material_download_btn);
                        mdvHolder.actionButton.setTextColor(ContextCompat.getColor(mdvHolder.itemView.getContext(),R.color.common_btn_color));
                        mdvHolder.stateView.setText("等待中");
                        // Without a task the size text is not written, so the percent view keeps
                        // its previous content.
                        if (downloadItem.getTask() != null) {
                            // currentBytes is narrowed to int before formatting. The total comes
                            // from getSafeMaterialSizeByte and only decides the unit, and the
                            // label after "/" is the preformatted total from
                            // getMaterialStringSize.
                            String text = formatSizeText((int) downloadItem.getTask().currentBytes, materialInfo.getSafeMaterialSizeByte());
                            text = text + "/" + materialInfo.getMaterialStringSize();
                            mdvHolder.percentView.setText(text);
                        }
                        break;
                    // State 3 is the only state that shows a transfer rate.
                    // Formatter.formatFileSize turns the task's speed into a readable size and
                    // "/s" is appended to it.
                    case 3:
                        mdvHolder.actionButton.setText("暂停");
                        mdvHolder.actionButton.setBackgroundResource(R.drawable.selector_material_download_btn);
                        mdvHolder.actionButton.setTextColor(ContextCompat.getColor(mdvHolder.itemView.getContext(),R.color.common_btn_color));
                        if (downloadItem.getTask() != null) {
                            String speed = Formatter.formatFileSize(mContext, downloadItem.getTask().speed);
                            mdvHolder.stateView.setText(speed + "/s");
                            String text = formatSizeText((int) downloadItem.getTask().currentBytes, materialInfo.getSafeMaterialSizeByte());
                            text = text + "/" + materialInfo.getMaterialStringSize();
                            mdvHolder.percentView.setText(text);
                        }
                        break;
                    case 4:
                        mdvHolder.actionButton.setText("继续");
                        mdvHolder.actionButton.setBackgroundResource(R.drawable.selector_material_download_btn);
                        mdvHolder.actionButton.setTextColor(ContextCompat.getColor(mdvHolder.itemView.getContext(),R.color.common_btn_color));
                        mdvHolder.stateView.setText("已暂停");
                        if (downloadItem.getTask() != null) {
                            String text = formatSizeText((int) downloadItem.getTask().currentBytes, materialInfo.getSafeMaterialSizeByte());
                            text = text + "/" + materialInfo.getMaterialStringSize();
                            mdvHolder.percentView.setText(text);
                        }
                        // This recolouring is why the state colour is reset near the top of each
                        // bind.
                        mdvHolder.stateView.setTextColor(mContext.getResources().getColor(R.color.common_btn_color));
                        break;
                    // State 5 swaps in the view-button style with white text and hides the status
                    // line. The percent view then shows only the total size.
                    case 5:
                        mdvHolder.actionButton.setText("查看");
                        mdvHolder.actionButton.setBackgroundResource(R.drawable.selector_material_view_btn);
                        mdvHolder.actionButton.setTextColor(Color.WHITE);
                        mdvHolder.percentView.setText(materialInfo.getMaterialStringSize());
                        mdvHolder.stateView.setVisibility(View.GONE);
                        break;
                }
            } else {
                // Items not yet downloaded show the download label and the total size. The status
                // line is GONE, so it takes up no space.
                mdvHolder.actionButton.setText("下载");
                mdvHolder.actionButton.setBackgroundResource(R.drawable.selector_material_download_btn);
                mdvHolder.actionButton.setTextColor(ContextCompat.getColor(mdvHolder.itemView.getContext(),R.color.common_btn_color));
                mdvHolder.percentView.setText(materialInfo.getMaterialStringSize());
                mdvHolder.stateView.setVisibility(View.GONE);
            }

            // In edit mode only items whose hasDownloaded() is false get a checkbox, and the box
            // shows the item's own checked flag. Downloaded items show no checkbox at all.
            if (editMode) {
                if (downloadItem.hasDownloaded()) {
                    mdvHolder.checkBox.setVisibility(View.GONE);
                } else {
                    mdvHolder.checkBox.setVisibility(View.VISIBLE);
                    mdvHolder.checkBox.setChecked(downloadItem.checked);
                }
            } else {
                mdvHolder.checkBox.setVisibility(View.GONE);
            }

            // Tags let the holder's listeners, created once in the constructor, find the item
            // currently bound to a recycled view.
            mdvHolder.itemView.setTag(downloadItem);
            mdvHolder.actionButton.setTag(downloadItem);
        }
    }

    //总大小超过0.1MB时已下载大小以MB显示, 否则以KB显示
    private String formatSizeText(int currentSize, long totalSize) {
        String text;
        // 104857.6 is 0.1 × 1024 × 1024. With total 2,000,000 and current 1,572,864 the result is
        // 1572864/1024/1024 = 1.5, giving "1.5MB". With total 50,000 and current 20,480 it gives
        // "20.0KB".
        if (totalSize > 104857.6) {
            float currentSizeMB = currentSize / 1024f / 1024;
            // String.format uses the default locale, so the decimal separator follows the device
            // settings.
            text = String.format("%.1f", currentSizeMB) + "MB";
        } else {
            float currentSizeKB = currentSize / 1024f;
            text = String.format("%.1f", currentSizeKB) + "KB";
        }
        return text;
    }

    /**
     * Both callbacks receive the adapter's edit mode at click time together with the tagged item.
     */
    public interface OnMaterialItemClickListener {

        void onMaterialItemClick(boolean editMode, MaterialDownloadItem item);

        void onMaterialDownloadBtnClick(boolean editMode, MaterialDownloadItem item);

    }

    /**
     * Looks up all child views once. Its click listeners read the adapter's listener and editMode
     * fields through the outer-class reference.
     */
    class MaterialDetailViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public ImageView iconView;
        public TextView nameView;
        public TextView percentView;
        public TextView stateView;
        public TextView actionButton;
        TextView useTypeView;

        public MaterialDetailViewHolder(View itemView) {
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
                        // The item comes from the row's tag, which onBindViewHolder sets on every
                        // bind.
                        itemClickListener.onMaterialItemClick(editMode, (MaterialDownloadItem) itemView.getTag());
                    }
                }
            });
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onMaterialDownloadBtnClick(editMode, (MaterialDownloadItem) actionButton.getTag());
                    }
                }
            });
        }
    }


}
