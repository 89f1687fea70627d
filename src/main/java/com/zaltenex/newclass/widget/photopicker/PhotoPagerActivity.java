/*
 * A full-screen photo pager opened by PhotoPagerBuilder, whose pager fragment comes from the
 * layout. Settings come from the builder's most recently created instance, and selection state
 * comes from the shared PickerHelper, which reports count changes through selectedCount.
 * Confirming with a non-empty selection and pressing back both finish picking and return
 * RESULT_OK; they differ only in the flag passed to finishPicking.
 */
package com.zaltenex.newclass.widget.photopicker;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.photopicker.model.PhotoItem;
import com.zaltenex.newclass.widget.photopicker.fragment.ImagePagerFragment;
import com.zaltenex.newclass.widget.photopicker.utils.PickerHelper;
import com.lorlanex.android.platform.widgets.TitleBar;

import java.util.List;

public class PhotoPagerActivity extends AppCompatActivity implements PickerHelper.OnSelectedPhotoCountChangeListener {

    private TitleBar titleBar;
    private PickerHelper pickerHelper;

    private PhotoPagerBuilder config;
    private ImagePagerFragment pagerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__picker_activity_photo_pager);

        titleBar = (TitleBar) findViewById(R.id.titlebar);

        // PhotoPagerBuilder.startForResult sets this extra only when a title was given; otherwise
        // the title bar is left as it is.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            titleBar.setTitle(title);
        }

        initPagerFragment();
        // config and pickerHelper must both be set before initTitleBar, which reads them;
        // PhotoPagerBuilder.create must have run first, or config is null.
        config = PhotoPagerBuilder.getInstance();

        pickerHelper = PickerHelper.getInstance();
        pickerHelper.addPhotoCountListener(this);

        initTitleBar();

    }

    private void initPagerFragment() {
        if (pagerFragment == null) {
            pagerFragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment);
        }
    }

    private void initTitleBar() {

        // When enabled is true, the confirm button is hidden and back is the only way out.
        if (config.isEnabled()) {
            titleBar.setRightVisibility(View.GONE);
        } else {
            titleBar.setRightVisibility(View.VISIBLE);
            updateRightText();
            titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
                @Override
                public void onRightClick(View v, TitleBar titleBar) {
                    List<PhotoItem> items = PickerHelper.getInstance().getSelectedPhotos();

                    if (items == null || items.size() <= 0) {
                        Toast.makeText(titleBar.getContext(), "还没有选择图片", Toast.LENGTH_SHORT).show();
                    } else {
                        PickerHelper.getInstance().finishPicking(false);
                        PhotoPagerActivity.this.setResult(RESULT_OK);
                        PhotoPagerActivity.this.finish();
                    }
                }
            });
        }
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v, TitleBar titleBar) {
                onBackPressed();
            }
        });
        titleBar.setLeftVisibility(View.VISIBLE);

    }

    /**
     * Shows the number exactly as passed against the item total, e.g. 3 with 9 items gives "3 /
     * 9".
     */
    public void updateLeftText(int postion) {
        titleBar.setLeftText((postion) + " / " + config.getItems().size());
    }

    @Override
    public void onBackPressed() {
        PickerHelper.getInstance().finishPicking(true);
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void updateRightText() {
        if (config.getMaxCount() <= 1) {
            titleBar.setRightText(R.string.complete);
        } else {
            titleBar.setRightText(getString(R.string.picker_done_with_count,
                    pickerHelper.getSelectedPhotos().size(), config.getMaxCount()));
        }
    }

    @Override
    public void selectedCount(int selectedCount) {
        // Single-select mode keeps the plain complete label, so only a max count above one gets
        // the counted text.
        if (config.getMaxCount() > 1) {
            titleBar.setRightText(getString(R.string.picker_done_with_count,
                    selectedCount, config.getMaxCount()));
        }
    }
}
