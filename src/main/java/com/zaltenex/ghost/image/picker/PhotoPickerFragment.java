/*
 * Builds the photo picker screen: a back button, a finish button, an optional original-image check
 * box, an optional preview button, and a grid of scanned photos driven by PhotoGridAdapter. The
 * setters only store values that onCreateView reads, so they must be called before the view is
 * created. The adapter's callback feeds the selection count into updateButtons. The back and
 * finish buttons report to the host Callback through onCancel or onSelected. The lifecycle
 * overrides at the end call the framework method and then an analytics helper.
 */
package com.zaltenex.ghost.image.picker;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.edu.R;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends Fragment {
    public interface Callback {
        void onSelected(List<String> selected, boolean isOrigin);

        void onCancel();
    }

    /**
     * Read in onCreateView to choose the column count and which screen side counts as the grid
     * width.
     */
    private ScreenOrientation orientation = ScreenOrientation.Portrait;
    private RecyclerView gridView;
    private PhotoGridAdapter adapter;
    private CheckBox originCheck;
    /**
     * Handed to the adapter in onCreateView, so a later setMaxSelectable does not reach the
     * adapter already built.
     */
    private int maxSelectable = 9;
    private Callback callback;
    private boolean showOriginCheck = true;
    private boolean showPreview = false;
    private TextView finishView;
    private TextView previewView;
    /**
     * Base finish label; updateButtons appends the selection count to it.
     */
    private String finishText = "完成";

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lc_photo_fragment_photo_picker, container, false);

        View homeButton = view.findViewById(R.id.lc_photo_arrow_back);
        homeButton.setClickable(true);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                notifyCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        finishView = (TextView) view.findViewById(R.id.lc_photo_finish);
        // updateButtons(0) below overwrites this text, again starting from finishText.
        finishView.setText(finishText);
        finishView.setClickable(true);
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                notifySelected();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        originCheck = (CheckBox) view.findViewById(R.id.lc_photo_origin_check);
        originCheck.setVisibility(showOriginCheck ? View.VISIBLE : View.GONE);
        // Always starts unchecked; its state is read only when finish is tapped.
        originCheck.setChecked(false);

        previewView = (TextView) view.findViewById(R.id.lc_photo_preview_tv);
        previewView.setVisibility(showPreview ? View.VISIBLE : View.GONE);
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        View footBar = view.findViewById(R.id.lc_photo_foot_bar);
        if (showOriginCheck || showPreview) {
            footBar.setVisibility(View.VISIBLE);
        } else {
            footBar.setVisibility(View.GONE);
        }

        gridView = (RecyclerView) view.findViewById(R.id.lc_photo_grid);
        int spanCount = 4;
        if (orientation == ScreenOrientation.Landscape) {
            spanCount = 5;
        }
        Point size = getScreenSize();
        // On a 1080 by 1920 screen, portrait uses 4 columns of min(1080, 1920) / 4 = 270 px, and
        // landscape uses 5 columns of 1920 / 5 = 384 px. Taking min or max makes the result
        // independent of how getSize reports the current rotation. Integer division drops any
        // remainder.
        int orientedWidth = (orientation == ScreenOrientation.Landscape) ? Math.max(size.x, size.y) : Math.min(size.x, size.y);
        int gridItemSize = orientedWidth / spanCount;
        Context gridContext = inflater.getContext();
        adapter = new PhotoGridAdapter(gridItemSize, gridItemSize, maxSelectable);
        adapter.setCallback(new PhotoGridAdapter.Callback() {
            @Override
            public void onSelectedPhotosChanged(List<String> photos) {
                // Each tap that changes the selection refreshes both button labels with the new
                // count.
                updateButtons(photos.size());
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(gridContext, spanCount);
        gridView.setLayoutManager(layoutManager);
        gridView.setAdapter(adapter);

        // update ui
        updateButtons(0);
        loadPhotos();

        return view;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOrientation(ScreenOrientation orientation) {
        this.orientation = orientation;
    }

    public void setMaxSelectable(int max) {
        maxSelectable = max;
    }

    public void setShowOriginCheck(boolean showOriginCheck) {
        this.showOriginCheck = showOriginCheck;
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    public void setFinishText(String finishText) {
        this.finishText = finishText;
    }

    private void notifyCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void notifySelected() {
        if (callback != null) {
            // Passes the adapter's live list, which PhotoPickerActivity copies before putting it
            // in its result.
            callback.onSelected(adapter.getSelectedPhotos(), originCheck.isChecked());
        }
    }

    private void loadPhotos() {
        // The scanner returns newest first, so walking the list backwards puts the oldest of those
        // photos at the first grid position.
        List<String> paths = PhotoScanner.queryImagePaths(getActivity());
        List<String> images = new ArrayList<>();
        if (paths.size() > 0) {
            for (int i = paths.size() - 1; i >= 0; i--) {
                String path = paths.get(i);
                // The extension check is case-sensitive, so a path ending in .JPG is left out.
                if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp")) {
                    images.add(path);
                }
            }
        }
        // load
        adapter.setPhotos(images);
    }

    /**
     * For example, photoCount 3 enables both buttons and labels them finishText + "(3)" and
     * "预览(3)". A count of 0 drops the suffix and disables both.
     */
    private void updateButtons(int photoCount) {
        String count = "";
        if (photoCount > 0) {
            count = String.format("(%d)", photoCount);
        }
        finishView.setEnabled(photoCount > 0);
        finishView.setText(finishText + count);

        previewView.setEnabled(photoCount > 0);
        previewView.setText("预览" + count);
    }

    /**
     * Size of the default display in pixels, as filled in by Display.getSize.
     */
    private Point getScreenSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
