/*
 * A grid photo picker: a PhotoGridFragment fills one container, and an ImagePagerFragment can be
 * pushed over it on the back stack for preview. Selection lives in the shared PickerHelper, which
 * reports count changes through selectedCount to keep the confirm label current. Back first closes
 * an open pager with its exit animation and only otherwise ends picking.
 */
package com.zaltenex.newclass.widget.photopicker;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.photopicker.model.PhotoItem;
import com.zaltenex.newclass.widget.photopicker.fragment.ImagePagerFragment;
import com.zaltenex.newclass.widget.photopicker.fragment.PhotoGridFragment;
import com.zaltenex.newclass.widget.photopicker.utils.PickerHelper;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TitleBar;

import java.util.List;

public class PhotoPickerActivity extends AppCompatActivity implements PickerHelper.OnSelectedPhotoCountChangeListener {
    private TitleBar titleBar;
    private PhotoGridFragment gridFragment;
    private ImagePagerFragment pagerFragment;

    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__picker_activity_photo_picker);

        titleBar = (TitleBar) findViewById(R.id.titlebar);

        PickerHelper.getInstance().addPhotoCountListener(this);

        // Read once here, so later changes to PhotoPicker's max count do not reach this screen.
        maxCount = PhotoPicker.getInstance().getMaxCount();

        // initListeners also sets the confirm label from the current selection size, e.g. 2
        // selected with maxCount 9 formats the counted text from 2 and 9.
        initListeners();

        initGridFragment();
    }

    private void initListeners() {
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar titleBar) {
                List<PhotoItem> items = PickerHelper.getInstance().getSelectedPhotos();
                // A null or empty selection keeps the screen open and shows a toast instead.
                if (items != null && items.size() > 0) {
                    PickerHelper.getInstance().finishPicking(false);
                    PhotoPickerActivity.this.finish();
                } else {
                    ToastUtils.showToast(PhotoPickerActivity.this.titleBar.getContext(), "还没有选择图片");
                }
            }
        });
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v, TitleBar titleBar) {
                // Ends picking with true, the same flag back uses when no pager is open, unlike
                // confirm, which passes false.
                PickerHelper.getInstance().finishPicking(true);
                PhotoPickerActivity.this.finish();
            }
        });

        updateRightText(PickerHelper.getInstance().getSelectedPhotos().size());
    }

    public void updateLeftText(int postion) {
        // Counts against PickerHelper's display photos, e.g. 4 with 20 photos shows "4 / 20".
        titleBar.setLeftText((postion) + " / " + PickerHelper.getInstance().getDisplayPhotos().size());
    }

    private void initGridFragment() {
        // Looking the grid up by tag first reuses a fragment restored after re-creation instead of
        // adding a second one.
        gridFragment = (PhotoGridFragment) getSupportFragmentManager().findFragmentByTag("tag");
        if (gridFragment == null) {
            gridFragment = new PhotoGridFragment();

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_grid, gridFragment, "tag")
                    .commit();
            // Runs the commit now, so the grid fragment is attached before onCreate returns.
            getSupportFragmentManager().executePendingTransactions();
        }

    }

    private void updateRightText(int count) {
        if (maxCount <= 1) {
            titleBar.setRightText(R.string.complete);
        } else {
            titleBar.setRightText(getString(R.string.picker_done_with_count, count, maxCount));
        }
    }

    @Override
    public void onBackPressed() {
        if (pagerFragment != null && pagerFragment.isVisible()) {
            pagerFragment.runExitAnimation(new Runnable() {
                @Override
                public void run() {
                    // Pops the pager's back-stack entry only if the fragment is still attached
                    // when the animation ends.
                    if (pagerFragment.isAdded()) {
                        titleBar.setLeftVisibility(View.GONE);
                        getSupportFragmentManager().popBackStack();
                    }
                    // Clearing the reference makes the next showPagerFragment create a new pager
                    // and lets back fall through to finishing.
                    pagerFragment = null;
                    titleBar.setAlpha(1);
                }
            });
        } else {
            if (PickerHelper.getInstance() != null) {
                PickerHelper.getInstance().finishPicking(true);
            }
            super.onBackPressed();
        }
    }

    public void showPagerFragment() {
        if (pagerFragment == null) {
            pagerFragment = new ImagePagerFragment();
        }

        // Added on the back stack so that popBackStack in onBackPressed removes it again.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container_page, pagerFragment)
                .addToBackStack((String) null)
                .commit();
        // The title bar is dimmed and raised so it stays drawn above the pager; the exit path
        // restores alpha 1.
        titleBar.setAlpha(0.8f);
        titleBar.bringToFront();
        titleBar.setLeftVisibility(View.VISIBLE);
    }

    @Override
    public void selectedCount(int selectedCount) {
        updateRightText(selectedCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (PickerHelper.getInstance() != null) {
            PickerHelper.release();
        }
    }
}
