/*
 * Photo selection grid built in code: a RecyclerView with PhotoPicker's column count, filled from
 * the media store newest first. An optional camera cell at adapter position 0 shifts every photo
 * down one position. The loaded list is also handed to PickerHelper as the display photos that the
 * image pager reads. Tapping a photo either opens the preview or toggles the photo through
 * PickerHelper. While the view exists this fragment is registered with PickerHelper, so
 * onSelectedChanged can refresh the changed cell.
 */
package com.zaltenex.newclass.widget.photopicker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltenex.newclass.widget.photopicker.PhotoPicker;
import com.zaltenex.newclass.widget.photopicker.PhotoPickerActivity;
import com.zaltenex.newclass.widget.photopicker.model.PhotoItem;
import com.zaltenex.newclass.widget.photopicker.utils.ImageCaptureManager;
import com.zaltenex.newclass.widget.photopicker.utils.PickerHelper;
import com.zaltenex.newclass.widget.photopicker.widget.SquareItemLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格：首格拍照（PhotoPicker.isShowCamera），其余为媒体库图片，点击切换选中
 */
public class PhotoGridFragment extends Fragment implements PickerHelper.OnSelectedStateChangeListener {

    /**
     * Request code checked in onActivityResult to recognise the camera's result.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * View types for the camera cell and for ordinary photo cells.
     */
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PHOTO = 1;

    private RecyclerView recyclerView;
    private GridAdapter adapter;
    private ImageCaptureManager captureManager;
    /**
     * Photos in display order. While the camera cell is shown, each photo's adapter position is
     * its index plus one.
     */
    private List<PhotoItem> photos = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), PhotoPicker.getInstance().getColumnCount()));
        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Receives the host activity as its context.
        captureManager = new ImageCaptureManager(getActivity());
        PickerHelper.getInstance().addSelectedStateListener(this);
        loadPhotos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PickerHelper.getInstance().removeSelectedStateListener(this);
    }

    /**
     * 读取媒体库图片，按时间倒序；已选中的图片沿用选中状态
     */
    private void loadPhotos() {
        // Each load starts a fresh list, which then replaces PickerHelper's display photos below.
        photos = new ArrayList<>();
        List<PhotoItem> selected = PickerHelper.getInstance().getSelectedPhotos();
        Cursor cursor = null;
        try {
            // Column 0 is _ID and column 1 is DATA, the file path. Only rows with SIZE above 0 are
            // returned, newest DATE_ADDED first.
            cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.SIZE + ">?", new String[]{"0"},
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    // Rows without a file path are skipped.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    photos.add(newItem(cursor.getInt(0), path, selected));
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on every path, including the exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        PickerHelper.getInstance().setDisplayPhotos(photos);
        adapter.notifyDataSetChanged();
    }

    /**
     * PhotoItem equality is by path, so indexOf finds an earlier selection of the same file even
     * when it is a different object with another id.
     */
    private PhotoItem newItem(int id, String path, List<PhotoItem> selected) {
        PhotoItem item = new PhotoItem(id, path);
        int index = selected.indexOf(item);
        if (index >= 0) {
            // 用列表中的对象替换已选中的同一图片，两处状态保持一致
            item.setSelected(true);
            selected.set(index, item);
        }
        return item;
    }

    private boolean showCamera() {
        return PhotoPicker.getInstance().isShowCamera();
    }

    /**
     * When preview is on and the host is PhotoPickerActivity, a tap opens the pager and sets its
     * counter to the 1-based index. In that case the selection is not changed.
     */
    private void onPhotoClick(int photoIndex) {
        PhotoItem item = photos.get(photoIndex);
        if (PhotoPicker.getInstance().isPreviewEnabled() && getActivity() instanceof PhotoPickerActivity) {
            PhotoPickerActivity activity = (PhotoPickerActivity) getActivity();
            activity.showPagerFragment();
            activity.updateLeftText(photoIndex + 1);
            return;
        }
        PickerHelper.getInstance().togglePhoto(getActivity(), item);
    }

    private void takePhoto() {
        try {
            // createCaptureIntent throws when no camera app resolves or the folder cannot be made.
            // Any exception here is logged and no camera starts.
            startActivityForResult(captureManager.createCaptureIntent(), REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests and cancelled captures are ignored.
        if (requestCode != REQUEST_TAKE_PHOTO || resultCode != Activity.RESULT_OK) {
            return;
        }
        // Asks the media scanner to pick up the new file before its path is used.
        captureManager.handleCaptureResult();
        String path = captureManager.getCapturedPhotoPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        PickerHelper.getInstance().notifyPhotoCapture(path);
        // 新拍的照片放在最前并选中
        PhotoItem item = new PhotoItem(-1, path);
        photos.add(0, item);
        // Every position shifts by one after the insert at 0, so the whole list is rebound.
        adapter.notifyDataSetChanged();
        PickerHelper.getInstance().togglePhoto(getActivity(), item);
    }

    @Override
    public void onSelectedChanged(PhotoItem item) {
        // Converts the matching photo index to an adapter position: index 4 is position 5 when the
        // camera cell is shown.
        int index = photos.indexOf(item);
        if (index >= 0) {
            adapter.notifyItemChanged(index + (showCamera() ? 1 : 0));
        }
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the camera cell only when the camera is enabled; every other position
            // is a photo.
            return showCamera() && position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SquareItemLayout layout = new SquareItemLayout(parent.getContext());
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 2 dp converted to pixels as spacing around each square, e.g. 6 px at density 3.
            int padding = (int) (2 * parent.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            if (viewType == TYPE_CAMERA) {
                TextView cameraView = new TextView(parent.getContext());
                cameraView.setText("拍照");
                cameraView.setGravity(Gravity.CENTER);
                cameraView.setBackgroundColor(Color.DKGRAY);
                cameraView.setTextColor(Color.WHITE);
                layout.addView(cameraView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Plain anonymous holder, because ViewHolder is abstract and the camera cell needs
                // no fields.
                return new RecyclerView.ViewHolder(layout) {
                };
            }
            return new PhotoHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only the camera cell lacks a PhotoHolder; tapping it starts a capture.
            if (!(holder instanceof PhotoHolder)) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePhoto();
                    }
                });
                return;
            }
            // Undoes the camera offset: position 3 maps to photo 2 with the camera cell and to
            // photo 3 without it.
            final int photoIndex = position - (showCamera() ? 1 : 0);
            PhotoItem item = photos.get(photoIndex);
            PhotoHolder photoHolder = (PhotoHolder) holder;
            // The checkbox is set from the item on every bind, so recycled cells show the right
            // state.
            photoHolder.checkBox.setChecked(item.isSelected());
            Glide.with(photoHolder.imageView.getContext()).load(new File(item.getPath())).centerCrop().into(photoHolder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPhotoClick(photoIndex);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra cell when the camera is shown.
            return photos.size() + (showCamera() ? 1 : 0);
        }
    }

    private static class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CheckBox checkBox;

        PhotoHolder(SquareItemLayout layout) {
            super(layout);
            imageView = new ImageView(layout.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            checkBox = new CheckBox(layout.getContext());
            // Not clickable, so taps go to the cell's click listener and selection changes only
            // through PickerHelper.
            checkBox.setClickable(false);
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(android.widget.RelativeLayout.ALIGN_PARENT_TOP);
            layout.addView(checkBox, params);
        }
    }
}
