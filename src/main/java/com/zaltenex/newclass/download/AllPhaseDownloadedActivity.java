/*
 * Lists the downloaded phases of one class with each group headed by its category name, and a
 * tapped phase opens its unit list. onCreate builds the presenter, which comes back through
 * setPresenter. onResume asks it for the class's phases, and onSuccess flattens the categories
 * into the rows list that the adapter reads. A failure logs and shows a toast.
 */
package com.zaltenex.newclass.download;

import android.content.Context;
import android.content.Intent;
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
import com.zaltenex.newclass.download.bean.DownloadCategoryBean;
import com.halzhang.android.download.DownloadManager;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloaded cloud-school phases of one class, grouped by category; a phase opens its downloaded
 * units.
 */
public class AllPhaseDownloadedActivity extends AppBaseActivity implements AllPhaseDownloadedContract.View {

    private final static String EXTRA_SECOND_CATEGORY = "extra_second_category";
    private final static String EXTRA_CLASS_ID = "extra_class_id";

    /**
     * Read from the intent in onCreate and passed to each load and to the unit screen.
     */
    private String classId;
    /**
     * Assigned only in setPresenter; onResume needs it set by then.
     */
    private AllPhaseDownloadedContract.Presenter presenter;
    /**
     * One entry per phase, rebuilt on each success and read directly by the adapter.
     */
    private final List<PhaseRow> rows = new ArrayList<>();
    private PhaseAdapter adapter;
    private View emptyView;

    public static void start(Context context, int secondCategory, String classId) {
        Intent intent = new Intent(context, AllPhaseDownloadedActivity.class);
        intent.putExtra(EXTRA_SECOND_CATEGORY, secondCategory);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_phase_downloaded);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("已下载");
        emptyView = findViewById(R.id.empty_view);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new PhaseAdapter();
        recyclerView.setAdapter(adapter);

        classId = getIntent().getStringExtra(EXTRA_CLASS_ID);
        // The presenter instance is not kept here; the field comes from setPresenter.
        new DownloadedPhasePresenter(DownloadManager.getInstance(this),
                DatabaseManager.getInstance().getDaoSession(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on return, as phases may have been emptied by deletions further in.
        presenter.getDownloadedPhase(classId);
    }

    @Override
    public void setPresenter(AllPhaseDownloadedContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        // True until finish has been called, while results can still be shown.
        return !isFinishing();
    }

    @Override
    public void onSuccess(SparseArray<DownloadCategoryBean> categories) {
        rows.clear();
        // SparseArray index order follows ascending category id, so categories appear in key
        // order. A category with no phases adds no row and so no header.
        for (int i = 0; i < categories.size(); i++) {
            DownloadCategoryBean category = categories.valueAt(i);
            // Category A with phases p1 and p2 and category B with p3 give rows (A, p1), (null,
            // p2), (B, p3).
            for (int j = 0; j < category.phaseList.size(); j++) {
                // The category name heads the first phase of each category.
                rows.add(new PhaseRow(j == 0 ? category.categoryName : null, category.phaseList.get(j)));
            }
        }
        // The empty view shows when no category had any phase.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Throwable e) {
        // Rows are left as they were, so a failed reload keeps the last list on screen.
        Logger.error(this, e);
        ToastUtils.show(this, e.getMessage());
    }

    /**
     * One list row: the phase, plus the category name for the first phase of its category only.
     */
    private static class PhaseRow {
        final String categoryName;
        final DownloadCategoryBean.Phase phase;

        PhaseRow(String categoryName, DownloadCategoryBean.Phase phase) {
            this.categoryName = categoryName;
            this.phase = phase;
        }
    }

    private class PhaseAdapter extends RecyclerView.Adapter<PhaseViewHolder> {

        @Override
        public PhaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhaseViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_all_phase_downloaded, parent, false));
        }

        @Override
        public void onBindViewHolder(PhaseViewHolder holder, int position) {
            final PhaseRow row = rows.get(position);
            // Visibility is set on every bind, so a reused holder never keeps another row's
            // header.
            holder.categoryNameView.setVisibility(row.categoryName == null ? View.GONE : View.VISIBLE);
            holder.categoryNameView.setText(row.categoryName);
            holder.phaseNameView.setText(row.phase.phaseName);
            // The listener is replaced on each bind and captures this row, so a tap opens the
            // phase now shown.
            holder.phaseNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadedUnitActivity.start(v.getContext(), classId, row.phase.phaseId);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    private static class PhaseViewHolder extends RecyclerView.ViewHolder {
        TextView categoryNameView;
        TextView phaseNameView;

        PhaseViewHolder(View itemView) {
            super(itemView);
            categoryNameView = itemView.findViewById(R.id.category_name);
            phaseNameView = itemView.findViewById(R.id.phase_name);
        }
    }
}
