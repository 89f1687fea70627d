/*
 * Hosts a PhotoPickerFragment, configures it from the launching Intent's extras before adding it,
 * and turns the fragment's answer into this activity's result. A selection finishes with
 * RESULT_OK, the chosen paths under SELECTED_PHOTOS and the original-image flag under
 * ORIGIN_PHOTO. A cancel finishes with RESULT_CANCELED and no data.
 */
package com.zaltenex.ghost.image.picker;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.zaltenex.edu.R;
import com.zaltenex.ghost.display.ScreenOrientation;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends Activity implements PhotoPickerFragment.Callback {
    public static final String SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String ORIGIN_PHOTO = "ORIGIN_PHOTO";

    private PhotoPickerFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lc_photo_activity_photo_picker);

        // All setters run before the transaction commits because the fragment reads these values
        // when it builds its view.
        fragment = new PhotoPickerFragment();
        fragment.setCallback(this);
        Intent intent = getIntent();

        // Orientation
        ScreenOrientation orientation = ScreenOrientation.Portrait;
        // Absent extras fall back to portrait, 9 selectable photos, preview hidden and the origin
        // check shown. actionName replaces the finish label only when present.
        if (intent.getBooleanExtra("isLandscape", false)) {
            orientation = ScreenOrientation.Landscape;
        }
        fragment.setOrientation(orientation);
        int maxSelected = intent.getIntExtra("maxSelectedNumber", 9);
        fragment.setMaxSelectable(maxSelected);

        boolean previewEnable = intent.getBooleanExtra("previewEnable", false);
        fragment.setShowPreview(previewEnable);

        boolean originPhotoEnable = intent.getBooleanExtra("originPhotoEnable", true);
        fragment.setShowOriginCheck(originPhotoEnable);
        if (intent.hasExtra("actionName")) {
            String actionName = intent.getStringExtra("actionName");
            fragment.setFinishText(actionName);
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.lc_photo_activity_picker_root, fragment);
        transaction.commit();
    }

    @Override
    public void onSelected(List<String> selected, boolean isOrigin) {
        Intent intent = new Intent();

        // Copies the fragment's live selection into a new ArrayList, the type
        // putStringArrayListExtra requires.
        intent.putStringArrayListExtra(SELECTED_PHOTOS, new ArrayList<>(selected));
        intent.putExtra(ORIGIN_PHOTO, isOrigin); // 是否选择原图
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
