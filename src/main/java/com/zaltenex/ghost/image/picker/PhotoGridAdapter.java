/*
 * Shows photo paths as fixed-size grid thumbnails and lets the user toggle selection by tapping,
 * up to a maximum count. onBindViewHolder stores each item's position as a tag on its image view,
 * and onClick reads it back. onClick then flips the item's flag, updates selectedPaths, tells the
 * callback and redraws that cell. selectedPaths is the same list given to the callback and
 * returned by getSelectedPhotos.
 */
package com.zaltenex.ghost.image.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.edu.ImageLoader;
import com.zaltenex.edu.R;
import com.zaltenex.ghost.widget.base.BaseAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter<PhotoItem> implements View.OnClickListener {
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView selectButton;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.lc_photo_item_image);
            selectButton = (ImageView) itemView.findViewById(R.id.lc_photo_item_select_button);
        }
    }

    public interface Callback {
        void onSelectedPhotosChanged(List<String> selected);
    }

    private int itemWidth;
    private int itemHeight;
    private int maxSelectable;
    /**
     * Paths in the order they were picked; only onClick and setPhotos change it.
     */
    private List<String> selectedPaths = new ArrayList<>();
    private Callback callback;

    public PhotoGridAdapter(int itemWidth, int itemHeight, int maxSelectable) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.maxSelectable = maxSelectable;
    }

    public void setPhotos(List<String> paths) {
        // Clearing first keeps selectedPaths from naming photos of the previous list.
        selectedPaths.clear();
        setItems(createItems(paths));
    }

    public List<String> getSelectedPhotos() {
        // Returns the live field, not a copy, so callers see later taps, and any change they make
        // alters the adapter's own state.
        return selectedPaths;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every cell gets the width and height passed to the constructor, overriding the size in
        // the layout file.
        View itemView = inflater.inflate(R.layout.lc_photo_item_photo, parent, false);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        itemView.setLayoutParams(params);
        PhotoViewHolder holder = new PhotoViewHolder(itemView);
        holder.image.setClickable(true);
        // The adapter itself is the single listener for every cell; the tapped cell is identified
        // by the tag set in onBindViewHolder.
        holder.image.setOnClickListener(this);
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PhotoItem item) {
        PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
        photoHolder.selectButton.setSelected(item.isSelected());
        // The image's own id is the tag key. The tag is rewritten on every bind because a recycled
        // view moves to another position.
        photoHolder.image.setTag(R.id.lc_photo_item_image, position);

        ImageLoader.ImageLoadOptions options = new ImageLoader.ImageLoadOptions();
        options.placeholderRes = R.drawable.lc_thumbnail_place_holder;
        options.circle = true;
        options.scaleType = ImageLoader.ImageScaleType.centerCrop; // 居中裁剪
        ImageLoader.getInstance().load(holder.itemView.getContext(),
                item.getPath(),
                photoHolder.image,
                options);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int itemPos = (int) view.getTag(R.id.lc_photo_item_image);
        PhotoItem item = getItem(itemPos);
        boolean nextState = !item.isSelected();
        // Only adding is limited. With maxSelectable 9 and nine chosen, a tenth tap shows a toast
        // and changes nothing, while deselecting is always allowed.
        if (nextState && selectedPaths.size() >= maxSelectable) {
            String tip = String.format("你最多只能选择%d个图片", maxSelectable);
            Toast.makeText(view.getContext(), tip, Toast.LENGTH_SHORT).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        item.setSelected(nextState);
        if (nextState) {
            selectedPaths.add(item.getPath());
        } else {
            selectedPaths.remove(item.getPath());
        }

        if (callback != null) {
            // The callback receives selectedPaths itself, already updated for this tap.
            callback.onSelectedPhotosChanged(selectedPaths);
        }
        notifyItemChanged(itemPos);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private List<PhotoItem> createItems(List<String> paths) {
        List<PhotoItem> items = new ArrayList<>(paths.size());
        for (String path : paths) {
            items.add(new PhotoItem(path));
        }
        return items;
    }
}
