/*
 * Full-screen image pager built in code: a black frame holding a HackyViewPager and a checkbox.
 * When hosted by PhotoPagerActivity and a PhotoPagerBuilder instance exists, onViewCreated takes
 * the list and start page from the builder. Otherwise it uses PickerHelper's display photos and
 * the position argument. Each page change updates currentItem, the checkbox and the host's
 * counter. Between onViewCreated and onDestroyView this fragment is registered as a PickerHelper
 * selection listener, so the checkbox can follow selection changes.
 */
package com.zaltenex.newclass.widget.photopicker.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.zaltenex.newclass.widget.HackyViewPager;
import com.zaltenex.newclass.widget.photopicker.PhotoPagerActivity;
import com.zaltenex.newclass.widget.photopicker.PhotoPagerBuilder;
import com.zaltenex.newclass.widget.photopicker.PhotoPickerActivity;
import com.zaltenex.newclass.widget.photopicker.model.PhotoItem;
import com.zaltenex.newclass.widget.photopicker.utils.PickerHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全屏翻页看图。在PhotoPagerActivity中显示PhotoPagerBuilder的图片，在PhotoPickerActivity中显示网格的图片；
 * 右上角勾选框切换当前图片的选中状态（PhotoPagerBuilder为只看模式时不显示）
 */
public class ImagePagerFragment extends Fragment implements PickerHelper.OnSelectedStateChangeListener {

    /**
     * Fade-out length in milliseconds for runExitAnimation.
     */
    private static final long EXIT_DURATION = 200;

    private View rootView;
    private ViewPager viewPager;
    private CheckBox checkBox;
    /**
     * Starts empty so the size checks hold before onViewCreated loads the real list.
     */
    private List<PhotoItem> items = new ArrayList<>();
    /**
     * Zero-based index of the page shown, kept in step by onPageSelected.
     */
    private int currentItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setBackgroundColor(Color.BLACK);
        viewPager = new HackyViewPager(inflater.getContext());
        layout.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        checkBox = new CheckBox(inflater.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
        layout.addView(checkBox, params);
        rootView = layout;
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The checkbox is hidden only on the builder path, and only when builder.isEnabled()
        // returns true.
        boolean viewOnly = false;
        if (getActivity() instanceof PhotoPagerActivity && PhotoPagerBuilder.getInstance() != null) {
            PhotoPagerBuilder builder = PhotoPagerBuilder.getInstance();
            items = builder.getItems();
            currentItem = builder.getPosition();
            viewOnly = builder.isEnabled();
        } else {
            items = PickerHelper.getInstance().getDisplayPhotos();
            // Without arguments the pager opens on the first image.
            currentItem = getArguments() != null ? getArguments().getInt("position") : 0;
        }
        checkBox.setVisibility(viewOnly ? View.GONE : View.VISIBLE);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check skips the toggle on an empty list, where index 0 has no item.
                if (currentItem < items.size()) {
                    PickerHelper.getInstance().togglePhoto(v.getContext(), items.get(currentItem));
                    updateCheckBox();
                }
            }
        });

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                updateCheckBox();
                updateLeftText();
            }
        });
        // Page 0 is the pager's starting page, so only a later in-range position needs setting;
        // passing false jumps without a scroll animation.
        if (currentItem > 0 && currentItem < items.size()) {
            viewPager.setCurrentItem(currentItem, false);
        }
        // Needed at least for page 0, where no page change fires to set the checkbox.
        updateCheckBox();
        // Paired with the removal in onDestroyView, so the listener is only registered while the
        // view exists.
        PickerHelper.getInstance().addSelectedStateListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The counter is also written here because onPageSelected only covers later page changes.
        updateLeftText();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PickerHelper.getInstance().removeSelectedStateListener(this);
    }

    private void updateCheckBox() {
        // Unchecked when the index has no item.
        checkBox.setChecked(currentItem < items.size() && items.get(currentItem).isSelected());
    }

    private void updateLeftText() {
        // An empty list leaves the host's counter untouched.
        if (items.isEmpty()) {
            return;
        }
        // The host shows a 1-based number, so currentItem 2 is shown as 3.
        if (getActivity() instanceof PhotoPagerActivity) {
            ((PhotoPagerActivity) getActivity()).updateLeftText(currentItem + 1);
        } else if (getActivity() instanceof PhotoPickerActivity) {
            ((PhotoPickerActivity) getActivity()).updateLeftText(currentItem + 1);
        }
    }

    @Override
    public void onSelectedChanged(PhotoItem item) {
        // Guards calls that arrive when no view has been created.
        if (checkBox != null) {
            updateCheckBox();
        }
    }

    /**
     * 淡出后执行endAction
     */
    public void runExitAnimation(final Runnable endAction) {
        // With no view there is nothing to fade, so endAction runs at once and the caller's
        // follow-up still happens.
        if (rootView == null) {
            endAction.run();
            return;
        }
        // Fades the whole page to transparent, then runs endAction.
        rootView.animate().alpha(0f).setDuration(EXIT_DURATION).withEndAction(endAction).start();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Paths beginning with http load as URLs and others as local files; a null path leaves
            // the page blank.
            String path = items.get(position).getPath();
            if (path != null && path.startsWith("http")) {
                Glide.with(container.getContext()).load(path).into(imageView);
            } else if (path != null) {
                Glide.with(container.getContext()).load(new File(path)).into(imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages the pager removes are rebuilt by instantiateItem when needed again.
            container.removeView((View) object);
        }
    }
}
