/*
 * Shows local image files as square grid cells, with a trailing add cell while fewer than nine
 * images are held. The constructor computes one square side from the screen width. Both cell kinds
 * use that side for their layout params, and photos are also decoded at that size. getItemCount
 * and getItemViewType agree that the add cell sits at the index equal to the data size. Delete
 * clicks edit the data list in place, while add and photo clicks are forwarded to
 * PictureEventListener, and every click is reported to Sensors analytics.
 */
package com.zaltenex.newclass.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

public class DynamicPhotoAdapter extends AbstractBaseRecycleViewAdapter<String> {
    /**
     * View type returned for image cells, including every position of nine or more.
     */
    private final int TYPE_PHOTO = 1;
    /**
     * View type for the single add cell, placed right after the last image.
     */
    private final int TYPE_ADD = 2;

    private int gridSpacing;
    private int columnCount;
    private int itemSize;

    private PictureEventListener pictureListener;

    public DynamicPhotoAdapter(Context context, int columnCount, int gridSpacing) {
        super(context);
        this.gridSpacing = gridSpacing;
        this.columnCount = columnCount;
        // 正方形格子：屏幕宽度减去左右15dp边距和间距后按列均分
        int screenWidth = DensityUtils.getScreenWidth(context);
        int marginLeft = DensityUtils.dp2px(15.0F);
        // Two margins of 15dp and two spacings are taken off the screen width, and the rest is
        // split across the columns with integer division. Example: a 1080px screen at density 3
        // gives 45px margins, so with a spacing of 10 and 3 columns the side is (1080 - 90 - 20) /
        // 3 = 323, since 970 / 3 truncates.
        itemSize = (screenWidth - marginLeft * 2 - this.gridSpacing * 2) / this.columnCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_PHOTO: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.discover_dynamic_picture_item, parent, false);
                // Overrides the inflated params so every photo cell is exactly itemSize square.
                view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
                return new PhotoViewHolder(view);
            }
            case TYPE_ADD: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.discover_dynamic_picture_add_item, parent, false);
                // The add cell gets the same square size, so it lines up with the photos in the
                // grid.
                view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
                return new AddViewHolder(view);
            }
            default:
                // getItemViewType only yields TYPE_PHOTO or TYPE_ADD, so this branch is not
                // reached by this adapter's own types.
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AddViewHolder) {
            ImageView imageView = holder.itemView.findViewById(R.id.image_picture);
            // The add cell has no data item, so its click carries nothing and only signals
            // onAddPhoto.
            imageView.setOnClickListener(v -> onAddClick(v));
        } else if (holder instanceof PhotoViewHolder) {
            ImageView photoImageView = holder.itemView.findViewById(R.id.image_picture);
            ImageView deleteImageView = holder.itemView.findViewById(R.id.image_delete);
            deleteImageView.setOnClickListener(v -> onDeleteClick(v));
            // The lambda captures the position given at bind time and passes it to onPhotoClick.
            photoImageView.setOnClickListener(v -> onPhotoClick(position, v));
            String url = getItem(position);
            // Each entry is read as a local file path, not a URL, and decoded at cell size. The
            // same default image shows while loading and on failure.
            Glide.with(mContext)
                    .load(new File(url))
                    .centerCrop().dontAnimate().thumbnail(0.5f)
                    .override(itemSize, itemSize)
                    .placeholder(R.mipmap.photo_default_image)
                    .error(R.mipmap.photo_default_image)
                    .into(photoImageView);

            // The delete button's tag holds this cell's position, and onDeleteClick reads it to
            // know which entry to remove.
            deleteImageView.setTag(position);
        }
    }

    @SensorsDataInstrumented
    private void onAddClick(View v) {
        // The listener is optional; without it the click is only tracked.
        if (pictureListener != null) {
            pictureListener.onAddPhoto();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onDeleteClick(View v) {
        // Later entries shift down after the removal. The full refresh rebinds every cell, so tags
        // and captured positions match the new indexes. Going from nine images to eight also
        // brings back the add cell, because getItemCount changes.
        int deleteIndex = (int) v.getTag();
        getDatas().remove(deleteIndex);
        notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @SensorsDataInstrumented
    private void onPhotoClick(int position, View v) {
        // The position passed on is the one captured when the cell was last bound.
        if (pictureListener != null) {
            pictureListener.onPhotoClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public int getItemCount() {
        // 最多9张图片，未满时末尾显示添加按钮
        if (getDatas().size() >= 9) {
            return getDatas().size();
        }

        return getDatas().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Indexes of nine or more are always photos, so the add cell can only appear among the
        // first nine cells.
        if (position >= 9) {
            return TYPE_PHOTO;
        }

        // The index one past the last image is the trailing add cell. For example, with 3 images,
        // index 3 is TYPE_ADD.
        if (position == getDatas().size()) {
            return TYPE_ADD;
        } else {
            return TYPE_PHOTO;
        }
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder {

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    private class AddViewHolder extends RecyclerView.ViewHolder {

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * May stay unset; clicks are then only tracked.
     */
    public void setPictureEventListener(PictureEventListener pictureListener) {
        this.pictureListener = pictureListener;
    }

    /**
     * Only add and tap are reported out, because deletion is handled inside the adapter.
     */
    public interface PictureEventListener {

        void onAddPhoto();

        void onPhotoClick(int position);
    }
}
