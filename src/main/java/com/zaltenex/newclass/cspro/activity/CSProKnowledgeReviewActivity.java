/*
 * Shows one reviewed knowledge point. start packs its details into the intent, and onCreate fills
 * four labels from those extras and asks a StudyResourcePresenter for the point's resources by
 * passport, category id and knowledge id. Results arrive through onGetStudyResourceSuccess or
 * onGetStudyResourceFailure, which switch between the status view and a plain text list. Tapping
 * the status view repeats the same request.
 */
package com.zaltenex.newclass.cspro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.DataManager;
import com.velrono.data.server.cspro.entity.CSProStudyResourceBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cspro.presenter.CSProStudyRecourceContract;
import com.zaltenex.newclass.cspro.presenter.StudyResourcePresenter;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点复习：一个已学知识点的掌握度、学习时长，以及该知识点的学习资源。
 */
public class CSProKnowledgeReviewActivity extends AppBaseActivity implements CSProStudyRecourceContract.View {

    /**
     * Read from the intent with 0 as the default and sent with every resource request.
     */
    private int knowledgeId;
    /**
     * Read from the extra keyed "category_id", a different naming style from the other keys, so
     * start and onCreate must change together.
     */
    private int categoryId;
    /**
     * Built in onCreate. setPresenter may replace it, and loadResources uses whatever instance is
     * current.
     */
    private CSProStudyRecourceContract.Presenter presenter;
    private LoadingDataStatusView statusView;
    /**
     * Created with the activity, so it exists before onCreate attaches it to the list.
     */
    private final ResourceAdapter adapter = new ResourceAdapter();

    /**
     * Turns each argument into an intent extra. onCreate reads knowledgeId, category_id,
     * knowledgeName, masteryRate, studyLength and date.
     */
    public static void start(Context context, int knowledgeId, String knowledgeName, String masteryRate,
                             String studyLength, int goodsId, String goodsName, int categoryId,
                             String categoryName, int secondCategoryId, String secondCategoryName, String date) {
        Intent intent = new Intent(context, CSProKnowledgeReviewActivity.class);
        intent.putExtra("knowledgeId", knowledgeId);
        intent.putExtra("knowledgeName", knowledgeName);
        intent.putExtra("masteryRate", masteryRate);
        intent.putExtra("studyLength", studyLength);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("goodsName", goodsName);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("categoryName", categoryName);
        intent.putExtra("second_category_id", secondCategoryId);
        intent.putExtra("secondCategoryName", secondCategoryName);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cspro_knowledge_review);
        Intent intent = getIntent();
        // A missing id falls back to 0, which is then sent to the presenter unchanged.
        knowledgeId = intent.getIntExtra("knowledgeId", 0);
        categoryId = intent.getIntExtra("category_id", 0);

        ((TextView) findViewById(R.id.tv_knowledge_name)).setText(intent.getStringExtra("knowledgeName"));
        ((TextView) findViewById(R.id.tv_mastery_rate)).setText(intent.getStringExtra("masteryRate"));
        ((TextView) findViewById(R.id.tv_study_length)).setText(intent.getStringExtra("studyLength"));
        ((TextView) findViewById(R.id.tv_date)).setText(intent.getStringExtra("date"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        statusView = findViewById(R.id.loading_status_view);
        // The status view is shown on empty or error, and tapping it reruns the same request as
        // the first load.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResources();
            }
        });

        // Needs this view and the CS Pro API from the DataManager singleton, and must exist before
        // the first loadResources call below.
        presenter = new StudyResourcePresenter(this, DataManager.getInstance().getCSProApi());
        loadResources();
    }

    /**
     * Reads the passport at each call, so a retry uses the current user.
     */
    private void loadResources() {
        presenter.getStudyResourceById(UserUtils.getPassport(), categoryId, knowledgeId);
    }

    @Override
    public void onGetStudyResourceSuccess(List<CSProStudyResourceBean> resourceList) {
        // Null and empty are both shown as the empty message, and the method returns before
        // reaching the adapter, leaving its rows as they were.
        if (resourceList == null || resourceList.isEmpty()) {
            statusView.setVisibility(View.VISIBLE);
            statusView.showEmpty("暂无内容~");
            return;
        }
        // Only a non-empty list hides the status view and replaces the adapter's rows.
        statusView.setVisibility(View.GONE);
        adapter.setData(resourceList);
    }

    @Override
    public void onGetStudyResourceFailure(Throwable t) {
        // The error state keeps the adapter's rows, and a tap on the status view retries.
        statusView.setVisibility(View.VISIBLE);
        statusView.showLoadError();
    }

    @Override
    public void setPresenter(CSProStudyRecourceContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Reports the view inactive once the activity is finishing.
     */
    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    @Override
    public void onShowProgressDialog() {
        ProgressDialogUtils.showProgressDialog(this);
    }

    @Override
    public void onDismissProgressDialog() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    /**
     * Static, so it holds no reference to the activity; it renders each resource as one line of
     * text.
     */
    private static class ResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<CSProStudyResourceBean> items = new ArrayList<>();

        /**
         * Copies the given elements into its own list, so later changes to the caller's list do
         * not affect the rows. The list passed in must not be null.
         */
        void setData(List<CSProStudyResourceBean> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // For example, a type 2 resource named Notes that is downloaded shows as "资料  Notes
            // 已下载".
            CSProStudyResourceBean bean = items.get(position);
            // resource type 1 is a video; every other type is a material
            String type = bean.getResourceType() == 1 ? "视频" : "资料";
            ((TextView) holder.itemView).setText(type + "  " + bean.getResourceName()
                    + (bean.isDownloaded() ? "  已下载" : ""));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
