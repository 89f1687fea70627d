/*
 * Hosts two pages of downloaded material in a ViewPager linked to a TabLayout, along with a
 * storage usage bar. The pager adapter records each page's fragment tag when it is instantiated,
 * and every action looks up the live fragment through those tags. The title bar's right button
 * runs the current fragment's button updates and then toggles its edit mode. The activity reacts
 * to the result by relabelling the button, hiding the storage bar and locking page swipes and tab
 * taps. Page changes re-evaluate whether the right button is shown.
 */
package com.zaltenex.newclass.ui.material;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.storage.storage.StorageManager;
import com.zaltenex.newclass.storage.storage.StorageVolume;
import com.zaltenex.newclass.widget.SlideChangeViewPager;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.yy.android.educommon.utils.SizeConverter;

//通过TabLayout 展示下载中和下载完成两个列表页面 标题栏右侧点击可以进入编辑模式
public class MaterialDownloadManagerListActivity extends AppBaseActivity {

    private TitleBar titleBar;
    private TabLayout tabLayout;
    /**
     * A custom pager whose swiping can be turned off through setSlide. It is disabled while a page
     * is in edit mode.
     */
    private SlideChangeViewPager viewPager;
    private MaterialDownloadPagerAdapter pagerAdapter;
    //存储区域
    private View storageInfoView;
    private ProgressBar storageProgress;
    private TextView storageText;

    public static void start(Context context){
        Intent intent = new Intent(context, MaterialDownloadManagerListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must be set before setupWithViewPager so the tabs take their titles from
        // getPageTitle.
        setContentView(R.layout.activity_material_download_manager_list);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tabLayout = (TabLayout) findViewById(R.id.material_download_man_tab_layout);
        viewPager = (SlideChangeViewPager) findViewById(R.id.material_download_man_view_pager);
        // Shown outside edit mode and hidden while editing.
        storageInfoView = findViewById(R.id.tv_storage_info);
        storageProgress = (ProgressBar) findViewById(R.id.pro_storage_ratio);
        storageText = (TextView) findViewById(R.id.tv_storage);
        pagerAdapter = new MaterialDownloadPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        initListeners();
        // If no storage volume is found, updateStorageInfo returns early and the bar keeps its
        // layout defaults.
        updateStorageInfo();
        showStorageInfo();
    }

    private void showStorageInfo(){
        storageInfoView.setVisibility(View.VISIBLE);
        setSlideEnabled(true);
    }

    private void initListeners(){
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar titleBar) {
                // Order: both fragment button updates run on the current page first, then toggleEditMode()
                // toggles that page's edit mode.
                clearSelection();
                selectAll();
                toggleEditMode();
            }
        });
        // Only page selection matters here. Each switch rechecks whether the new page has items to
        // edit.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateRightVisibility();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Turning off both swiping and tab clicks keeps the user on the page whose edit mode is
     * active.
     */
    private void setSlideEnabled(boolean enabled){
        viewPager.setSlide(enabled);
        // Relies on the TabLayout's first child being the LinearLayout strip that holds one view
        // per tab.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for(int i = 0;i < tabStrip.getChildCount(); i++){
            tabStrip.getChildAt(i).setClickable(enabled);
        }
    }

    public void toggleEditMode(){
        MaterialDownloadManageFragment fragment = getCurrentFragment();
        if (fragment != null){
            // The fragment flips its own state and returns the new value, which drives the title
            // text, the storage bar and the paging lock.
            boolean editMode = fragment.toggleEditMode();
            if (editMode){//进入编辑模式
                titleBar.setRightText("完成");
                storageInfoView.setVisibility(View.GONE);
                setSlideEnabled(false);
            } else {
                titleBar.setRightText("编辑");
                storageInfoView.setVisibility(View.VISIBLE);
                setSlideEnabled(true);
            }
        }
    }

    public void updateRightVisibility(){
        //没有教材 隐藏编辑按钮
        if (pagerAdapter != null){
            // The right button is shown only when the current page's list is non-null and
            // non-empty. INVISIBLE keeps its space in the title bar.
            MaterialDownloadManageFragment fragment = (MaterialDownloadManageFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
            if (fragment != null && fragment.getMaterialList() != null && fragment.getMaterialList().size() > 0){
                titleBar.setRightVisibility(View.VISIBLE);
            } else {
                titleBar.setRightVisibility(View.INVISIBLE);
            }
        }
    }

    public void setRightVisibility(int visibility){
        titleBar.setRightVisibility(visibility);
    }

    //刷新已下完的tab列表
    public void refreshDownloadTab(){
        if (pagerAdapter != null){
            // Page 1 is the second tab, and its fragment reloads its own data.
            MaterialDownloadManageFragment fragment = (MaterialDownloadManageFragment) pagerAdapter.getFragment(1);
            fragment.loadDownloadData();
        }
    }

    private void selectAll(){
        MaterialDownloadManageFragment fragment = getCurrentFragment();
        if (fragment != null){
            fragment.updateDeleteButton();
        }
    }

    private void clearSelection(){
        MaterialDownloadManageFragment fragment = getCurrentFragment();
        if (fragment != null){
            fragment.updateSelectAllButton();
        }
    }

    /**
     * Returns null until the current page's fragment has been instantiated and its tag recorded.
     */
    private MaterialDownloadManageFragment getCurrentFragment(){
        MaterialDownloadManageFragment fragment = null;
        if (pagerAdapter != null){
            fragment = (MaterialDownloadManageFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
        }
        return fragment;
    }


    /**
     * FragmentPagerAdapter calls getItem only when no fragment with the page's tag exists and
     * otherwise reuses the existing one. Tags are therefore recorded in instantiateItem so later
     * lookups find the live instance rather than a new one.
     */
    class MaterialDownloadPagerAdapter extends FragmentPagerAdapter {

        private String[] titles;
        private SparseArray<String> fragmentTags = new SparseArray<>(2);

        public MaterialDownloadPagerAdapter(FragmentManager fm) {
            super(fm);
            // The string array must have at least getCount() entries, because getPageTitle indexes
            // it by position.
            titles = getResources().getStringArray(R.array.material_down_mang_type);
        }

        @Override
        public Fragment getItem(int position) {
            MaterialDownloadManageFragment fragment = new MaterialDownloadManageFragment();
            // The page position, 0 or 1, becomes the fragment's download type.
            fragment.setDownloadType(position);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment) {
                fragmentTags.put(position, ((Fragment) item).getTag());
            }
            return item;
        }

        public Fragment getFragment(int position) {
            String tag = fragmentTags.get(position);
            // An empty tag means the page has not been instantiated yet, and the caller receives
            // null.
            if (TextUtils.isEmpty(tag)) {
                return null;
            }
            return getSupportFragmentManager().findFragmentByTag(tag);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private void updateStorageInfo() {
        StorageVolume storage = StorageManager.getInstance(this, getPackageName())
                .getAvailableStorage(getApplicationContext());
        if (storage == null) {
            return;
        }

        // getTotalBytes and getFreeBytes are converted through toString and Long.valueOf, so their
        // text must be a plain decimal number. The free size shown as text comes from
        // SizeConverter in KB times 1024, while the bar uses getFreeBytes.
        String totalSize = Formatter.formatFileSize(getApplicationContext(),
                Long.valueOf(storage.getTotalBytes().toString()));
        String freeSize = Formatter.formatFileSize(getApplicationContext(),
                SizeConverter.getFreeSizeKb(storage.getPath()) * 1024L);

        long totalB = Long.valueOf(storage.getTotalBytes().toString());
        long freeB = Long.valueOf(storage.getFreeBytes().toString());
        long ratio = totalB - freeB;
        // The float divisor avoids integer division. Total 64,000,000,000 with 16,000,000,000 free
        // gives 48e9/64e9 = 0.75, so 75. A zero total gives NaN, which Math.round turns into 0.
        int storageRatio = Math.round((ratio / (1f * totalB)) * 100);
        storageProgress.setProgress(storageRatio);

        String storageSize = getString(R.string.storage_size, totalSize, freeSize);
        storageText.setText(storageSize);
    }

}
