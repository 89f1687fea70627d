/*
 * Feeds a list of storage volumes into a list view as cards. Each row shows the volume's name, its
 * free space formatted for display, and a status image that is visible only on the volume whose
 * path equals the current download path. That path is read from DownloadPathProvider when the
 * adapter is built, and setCurrentPath can replace it and redraw every row. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.zaltenex.newclass.ui.setup;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.storage.DownloadPathProvider;
import com.zaltenex.newclass.storage.storage.StorageVolume;

import java.util.List;

public class DownloadCardAdapter extends BaseAdapter {
    private List<StorageVolume> items;
    private LayoutInflater inflater;
    private Context context;
    private String currentPath;

    public DownloadCardAdapter(Context context, List<StorageVolume> items){
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        currentPath = DownloadPathProvider.getDownloadPath(context);
    }

    /**
     * Changing the field alone would leave rows already on screen with the old status image, so
     * notifyDataSetChanged makes the list bind them again.
     */
    public void setCurrentPath(String path) {
        currentPath = path;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Only a freshly inflated view looks up its children; later a recycled convertView
            // gets its holder back from the tag and skips findViewById.
            convertView = inflater.inflate(R.layout.item_download_card_info, null);
            holder = new ViewHolder();
            holder.pathText = convertView.findViewById(R.id.card_download_path_text);
            holder.sizeText = convertView.findViewById(R.id.card_current_download_size);
            holder.statusImage = convertView.findViewById(R.id.card_current_download_image);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // Free bytes pass through toString and Long.valueOf before formatting, so getFreeBytes
        // must print as a plain whole number of bytes.
        String sizeString = Formatter.formatFileSize(context, Long.valueOf(items.get(position).getFreeBytes().toString()));
        holder.pathText.setText(String.valueOf(items.get(position).getName()));
        holder.sizeText.setText(context.getResources().getString(R.string.card_item_download_available, sizeString));

        // A null or empty current path marks no row. INVISIBLE rather than GONE keeps the image's
        // space, so marked and unmarked rows lay out alike.
        if (!TextUtils.isEmpty(currentPath) && currentPath.equals(items.get(position).getPath())) {
            holder.statusImage.setVisibility(View.VISIBLE);
        } else
            holder.statusImage.setVisibility(View.INVISIBLE);
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it stays stable only while the list is unchanged.
        return position;
    }

    static class ViewHolder {
        TextView pathText;
        TextView sizeText;
        ImageView statusImage;
    }
}
