/*
 * Grid editor for an article's photos, three per row, backed by DynamicPhotoAdapter's list of
 * paths. The adapter is built once, with a matching spacing decoration. Its add-photo callback
 * opens a bottom dialog that leads to the camera or the gallery picker, and tapping a photo opens
 * a pager preview. Camera results arrive only when the host activity forwards them to
 * onActivityResult. Long-pressing a tile past the first two starts a drag that reorders the list,
 * and getPickedPhoto returns the adapter's current list.
 */
package com.zaltenex.newclass.discover.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlanex.android.platform.AppBasePermissionivity;
import com.zaltenex.newclass.discover.adapter.DynamicPhotoAdapter;
import com.zaltenex.newclass.discover.adapter.GestureItemTouchListener;
import com.zaltenex.newclass.mall.goodsdetail.widget.PhotoBottomListDialog;
import com.zaltenex.newclass.widget.photopicker.PhotoPagerBuilder;
import com.zaltenex.newclass.widget.photopicker.PhotoPicker;
import com.zaltenex.newclass.widget.photopicker.utils.ImageCaptureManager;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 动态图片bar
 */
public class DynamicPhotoView extends RecyclerView {
    private DynamicPhotoAdapter adapter;
    /**
     * Upper bound on the photos handed to the gallery picker.
     */
    private final int maxPhotos = 9;

    private ItemTouchHelper itemTouchHelper;
    private PhotoPagerBuilder photoPicker;


    public DynamicPhotoView(@NonNull Context context) {
        this(context, null);
    }

    public DynamicPhotoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicPhotoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init creates the adapter before initPhotoTools runs. Both run from every constructor,
        // since the two shorter ones chain here.
        init();
        initPhotoTools();
    }

    private void init() {
        // Nested scrolling is turned off; together with onMeasure below, the grid is sized to all
        // its rows instead of scrolling itself.
        setNestedScrollingEnabled(false);
        initAdapter();
        setLayoutManager(new GridLayoutManager(getContext(), 3));
        setAdapter(adapter);

        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback());
        addOnItemTouchListener(new GestureItemTouchListener(this) {
            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh) {
                // Layout positions 0 and 1 never start a drag; any later tile does.
                if (vh.getLayoutPosition() == 0 || vh.getLayoutPosition() == 1) {
                    return;
                }
                itemTouchHelper.startDrag(vh);
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }
        });
        // Attaching connects ItemTouchCallback to this list, which the startDrag call above relies
        // on.
        itemTouchHelper.attachToRecyclerView(this);

    }

    private void initAdapter() {
        // The null check keeps the spacing decoration from being added twice when addPhotos runs
        // after init.
        if (adapter == null) {
            // The same 7.5 dp spacing goes to both the decoration and the adapter, and the adapter
            // also receives the column count of 3.
            int padding = DensityUtils.dp2px(7.5f);
            addItemDecoration(new GridSpacingItemDecoration(getContext(), 3, padding));
            adapter = new DynamicPhotoAdapter(getContext(), 3, padding);
            adapter.setPictureEventListener(pictureListener);
        }
    }
    /**
     * Appends the given paths after those already shown and redraws the whole grid.
     */
    public void addPhotos(List<String> photoUrls){
        initAdapter();
        adapter.addData(photoUrls);
        adapter.notifyDataSetChanged();
    }

    private void initPhotoTools() {
        // Reuses an existing pager builder and creates one only when none is returned.
        photoPicker = PhotoPagerBuilder.getInstance();
        if (photoPicker == null) {
            photoPicker = PhotoPagerBuilder.create();
        }
        captureManager = new ImageCaptureManager(getContext());

    }

    private DynamicPhotoAdapter.PictureEventListener pictureListener = new DynamicPhotoAdapter.PictureEventListener() {
        @Override
        public void onAddPhoto() {
            PhotoBottomListDialog dialog = new PhotoBottomListDialog(DynamicPhotoView.this.getContext());
            dialog.setEventListener(bottomDialogListener);
            dialog.showAtBottom();
        }

        @Override
        public void onPhotoClick(int positon) {
            previewPhoto(positon);
        }
    };

    private PhotoBottomListDialog.EventListener bottomDialogListener = new PhotoBottomListDialog.EventListener() {
        @Override
        public void onTaskCamera() {
            Context context = DynamicPhotoView.this.getContext();
            // The camera is offered only when the context is an AppBasePermissionivity, since the
            // permission request comes from it; otherwise the choice does nothing.
            if (context != null && context instanceof AppBasePermissionivity) {
                ((AppBasePermissionivity) context).requestCameraPermission(new AppBasePermissionivity.OnPermissonAndDeniedGrantListener() {
                    @Override
                    public void onGrant() {
                        // The manager is normally created in initPhotoTools; this rebuilds it if
                        // it is missing.
                        if (captureManager == null) {
                            captureManager = new ImageCaptureManager(getContext());
                        }

                        Intent intent = null;
                        // A throwing or null capture intent shows a cannot-open-camera toast
                        // instead of starting an activity.
                        try {
                            intent = captureManager.createCaptureIntent();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (intent == null) {
                            ToastUtils.show(getContext(), "无法打开相机");
                            return;
                        }
                        ((Activity) getContext()).startActivityForResult(intent, 1);
                    }

                    @Override
                    public boolean onDenied() {
                        return false;
                    }
                });
            }

        }

        @Override
        public void onTaskFromGallery() {
            pickFromGallery();
        }
    };

    private ImageCaptureManager captureManager;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for request code 1 are handled, so the preview's code 2 and
        // cancelled captures are ignored.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK) return; // REQUEST_TAKE_PHOTO
        if (captureManager == null) return;
        // handleCaptureResult runs before the path is read. An empty path leaves the grid
        // unchanged.
        captureManager.handleCaptureResult();
        String photoUrl = captureManager.getCapturedPhotoPath();
        if (!TextUtils.isEmpty(photoUrl)) {
            List<String> photoList = toPhotoList(photoUrl);
            adapter.addData(photoList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps the given paths in a new list, or returns null when none are given.
     */
    private List<String> toPhotoList(String... url) {
        if (url == null || url.length == 0) {
            return null;
        }
        List<String> photoList = new ArrayList<>();
        for (String u : url) {
            photoList.add(u);
        }
        return photoList;
    }


    private void pickFromGallery() {
        // A copy of the current paths goes to the picker. A non-cancelled result then replaces the
        // adapter's whole list instead of appending to it.
        List<String> photoList = new ArrayList<>();
        for (int i = 0; i < adapter.getDatas().size(); i++) {
            photoList.add(adapter.getDatas().get(i));
        }
        //保留当前已选图片
        PhotoPicker.getInstance()
                .setMaxCount(maxPhotos)
                .setMultiSelect(false)
                .setPhotos(photoList)
                .setCallback(new PhotoPicker.PhotoPickerCallback() {
                    @Override
                    public void onPhotoPick(boolean cancel, List<String> photos) {
                        if (!cancel && photos != null) {
                            adapter.clearData();
                            adapter.addData(photos);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onPhotoCapture(String photo) {

                    }
                }).start((Context) getContext());
    }

    private void previewPhoto(int position) {
        // Nothing is previewed when the list is empty. Otherwise the pager gets a copy of all
        // paths, opens at the tapped position and uses the current photo count as its max count.
        if (adapter.getDatas().size() == 0) return;
        List<String> photoList = new ArrayList<>();
        for (int i = 0; i < adapter.getDatas().size(); i++) {
            photoList.add(adapter.getDatas().get(i));
        }

        photoPicker.setMaxCount(adapter.getDatas().size())
                .setPhotos(photoList)
                .setPosition(position)
                .setEnabled(true)
                .setTitle("")
                .startForResult((Activity) getContext(), null, 2); // not 1, the camera's code
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The height is measured AT_MOST with a very large bound (Integer.MAX_VALUE >> 2), so the
        // grid takes the full height of its rows rather than the parent's height limit.
        int expandSpec = MeasureSpec.makeMeasureSpec(536870911 , MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }

    public List<String> getPickedPhoto() {
        return adapter.getDatas();
    }


    private class ItemTouchCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Dragging is allowed in all four directions, so tiles can move across rows and
            // columns. The zero swipe flags mean tiles cannot be swiped away.
            return makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Moving one step at a time shifts the items in between. For example, moving from 1 to
            // 4 swaps (1,2), (2,3) and (3,4), leaving the former items 2 to 4 at positions 1 to 3.
            // The swaps are made on the list getDatas returns.
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(adapter.getDatas(), i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(adapter.getDatas(), i, i - 1);
                }
            }
            recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The tile is marked selected while it is being dragged; clearView unmarks it when the
            // gesture ends.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setSelected(true);
            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setSelected(false);
        }
    }


    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private Context context;
        private int spanCount;


        @SuppressWarnings("SameParameterValue")
        public GridSpacingItemDecoration(Context context, int spanCount, int spacing) {
            this.context = context;
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // A grid with one item gets no spacing.
            if (parent.getAdapter().getItemCount() == 1) {
                return;
            }
            int position = parent.getChildAdapterPosition(view);
            // Tiles outside the third column get a right gap, and tiles from the second row down
            // get a top gap. With 5 tiles, positions 0, 1, 3 and 4 get right spacing and positions
            // 3 and 4 get top spacing.
            if ((position + 1) % 3 != 0) {
                outRect.right = spacing;
            }
            if (position >= 3) {
                outRect.top = spacing;
            }
        }
    }

}
