/*
 * Lists the second-level categories downloaded for one good and opens a category's course list
 * when a row is tapped. onCreate takes the good from the intent or from the saved state, builds
 * the list, and asks a presenter it constructs itself for the categories of the good's type.
 * onSuccess copies the result into the categories array the adapter reads and then refreshes the
 * list. Each row stores its position as a tag so the click listener can find its category again.
 */
package com.zaltenex.newclass.download;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.DatabaseManager;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.download.bean.DownloadCategory;
import com.zaltenex.newclass.download.bean.DownloadItem;
import com.zaltenex.newclass.utils.FileSizeFormatter;
import com.zaltenex.newclass.utils.SparseArrayUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.widgets.DividerItemDecoration;
import com.yy.android.educommon.log.Logger;

/**
 * 已下载的二级分类
 */
public class DownloadedCategoryActivity extends AppBaseActivity implements DownloadedCategoryContract.View {

    private CategoryAdapter adapter;
    /**
     * Backing data for CategoryAdapter. Rows are read with valueAt, so they appear in ascending
     * key order, not in insertion order.
     */
    private SparseArray<DownloadCategory> categories = new SparseArray<>();
    private DownloadedCategoryPresenter presenter;
    /**
     * The good whose categories are shown. It is needed by onCreate, by every bound row and by the
     * row click, so the activity finishes early when it is missing.
     */
    private DownloadItem downloadGood;

    public void attachPresenter(DownloadedCategoryContract.Presenter presenter) {

    }

    /**
     * The passed presenter goes to attachPresenter, whose body is empty. Calls go to the presenter
     * field built in onCreate.
     */
    @Override
    public void setPresenter(DownloadedCategoryContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        downloadGood = getIntent().getParcelableExtra("extra_download_good");
        // After the activity is recreated, the intent extra may be absent. The copy written by
        // onSaveInstanceState under the same key is read instead.
        if (downloadGood == null && savedInstanceState != null) {
            downloadGood = savedInstanceState.getParcelable("extra_download_good");
        }

        if (downloadGood == null) {
            // Returning right after finish skips setContentView and the presenter call, which
            // would otherwise dereference the null good.
            finish();
            return;
        }

        setContentView(R.layout.activity_downloaded_category);

        RecyclerView recyclerView = (RecyclerView) findViewById(com.velrono.data.R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);

        TextView header = (TextView) findViewById(R.id.tv_header_good_name);
        header.setText(downloadGood.title);

        // The view passed in is this activity, so results arrive through onSuccess or onFailure.
        presenter = new DownloadedCategoryPresenter(com.halzhang.android.download.DownloadManager.getInstance(this), DatabaseManager.getInstance().getDaoSession(), this);
        // The good's type value is what selects which categories are loaded.
        presenter.getDownloadedCategory(downloadGood.type);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that onCreate reads back, so a recreated screen keeps its good.
        if (downloadGood != null) {
            outState.putParcelable("extra_download_good", downloadGood);
        }
    }

    @Override
    public boolean isActive() {
        // Stays true until finish has been called.
        return !isFinishing();
    }

    @Override
    public void onSuccess(SparseArray<DownloadCategory> downloadCategories) {
        // The data is copied into the existing categories instance because the adapter reads that
        // field directly. The list is then redrawn in full.
        SparseArrayUtils.copy(downloadCategories, categories);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Throwable e) {
        // The failure is only logged. The list keeps whatever it last showed.
        Logger.error(this, e);
    }

    private class CategoryAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_downloaded_good_category, parent, false);
            return new CategoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CategoryViewHolder) {
                // position is an index into the SparseArray, not a key. Row 0 is the category with
                // the smallest key.
                DownloadCategory category = categories.valueAt(position);
                CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
                // The top label shows the good's url field, and the same text appears on every
                // row.
                categoryHolder.categoryName.setText(downloadGood.url);
                categoryHolder.courseName.setText(category.categoryName);
                categoryHolder.countText.setText("已下载" + category.lessonCount);

                FileSizeFormatter sizeFormatter = new FileSizeFormatter(category.downloadedSize);
                // The size is formatted in megabytes and shown after a separator bar.
                categoryHolder.sizeText.setText("| " + sizeFormatter.formatMegabytes());

                // The click listener reads this tag to look the category up again, because the
                // holder has no other record of its current position.
                holder.itemView.setTag(Integer.valueOf(position));
            }
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        private class CategoryViewHolder extends RecyclerView.ViewHolder {

            TextView categoryName;
            TextView courseName;
            TextView countText;
            TextView sizeText;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                categoryName = (TextView) itemView.findViewById(R.id.tv_second_category_name);
                courseName = (TextView) itemView.findViewById(R.id.tv_course_name);
                countText = (TextView) itemView.findViewById(R.id.tv_count);
                sizeText = (TextView) itemView.findViewById(R.id.tv_total_size);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.trackEvent(getApplicationContext(),"DownloadedCourses_clickCourses");
                        // The position comes from the tag set in onBindViewHolder, so it matches
                        // the last bind of this view.
                        int pos = (int) v.getTag();
                        DownloadCategory category = categories.valueAt(pos);
                        // The course screen is opened with the same good and the category id of
                        // the tapped row.
                        DownloadedCourseActivity.start(v.getContext(), downloadGood, category.categoryId);
                    }
                });
            }

        }
    }

}
