/*
 * Lists the FAQ categories under a given second-level category so the user can pick one to ask a
 * question in. onCreate reads the source and category id from the intent, binds views and
 * listeners, then asks FAQUserQuestionInfoPresenter for categories. Results arrive through
 * dataListener and fill the adapter. Tapping a category opens the search-and-commit page with a
 * query built from that category, and the other-question link opens a guide page. An EventBus
 * commit-success event closes this screen.
 */
package com.zaltenex.newclass.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.Material;
import com.velrono.data.server.faq.entity.FAQCategory;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.faq.adapter.FAQSelectCategoryListAdapter;
import com.zaltenex.newclass.faq.presenter.FAQUserQuestionInfoPresenter;
import com.zaltenex.newclass.faq.query.FAQCategoryQuery;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.ui.browse.BrowseActivity;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FAQOnlySelectCategoryActivity extends AppBaseActivity implements View.OnClickListener {

    private String faqSource;
    private int secondCategoryId;
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private TextView otherQuestionView;

    private FAQUserQuestionInfoPresenter presenter;

    private FAQSelectCategoryListAdapter categoryAdapter;
    /**
     * Presenter callback. onGetCategoryList keeps the received list in categories and shows it in
     * categoryAdapter; progress dialogs are shown on this activity.
     */
    FAQUserQuestionInfoPresenter.OnGetDataEventListener dataListener = new FAQUserQuestionInfoPresenter.OnGetDataEventListener() {
        @Override
        public void showLoadingDialog() {
            ProgressDialogUtils.showProgressDialog(FAQOnlySelectCategoryActivity.this);
        }

        @Override
        public void dismissLoadingDialog() {
            ProgressDialogUtils.dismissProgressDialog();
        }

        @Override
        public void onGetCategoryList(List<FAQCategory> category) {
            categories = category;
            categoryAdapter.setData(categories);
            categoryAdapter.notifyDataSetChanged();
        }

        @Override
        public void onGetCategoryListFailed(String msg) {
            ToastUtils.show(FAQOnlySelectCategoryActivity.this, msg);
        }

        @Override
        public void onNoMaterial() {
            ToastUtils.show(FAQOnlySelectCategoryActivity.this, "没有相应的教材");
        }

        @Override
        public void onGetMaterial(List<Material> materials) {
        }

        @Override
        public void onGetMaterialFailed(String msg) {
        }
    };

    private List<FAQCategory> categories;
    private FAQCategory selectedCategory;

    public static void start(Context context, String source, int secondCategoryId) {
        Intent intent = new Intent(context, FAQOnlySelectCategoryActivity.class);
        intent.putExtra("faqSource", source);
        intent.putExtra("secondCategoryId", secondCategoryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_select_category);

        faqSource = getIntent().getStringExtra("faqSource");
        // Becomes -1 when the extra is missing, and is passed unchanged to loadCategories.
        secondCategoryId = getIntent().getIntExtra("secondCategoryId", -1);

        // Views and the adapter are set up before the presenter starts, because its callbacks
        // write into categoryAdapter.
        initViews();
        initListeners();

        presenter = new FAQUserQuestionInfoPresenter();
        presenter.setDataListener(dataListener);
        presenter.loadCategories(compositeSubscription, secondCategoryId);
        // Stays registered until onDestroy, so a commit-success event can still close this page
        // while the commit page is on top.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        recyclerView = (RecyclerView) findViewById(com.velrono.data.R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        categoryAdapter = new FAQSelectCategoryListAdapter(this);
        recyclerView.setAdapter(categoryAdapter);

        otherQuestionView = (TextView) findViewById(R.id.text_other_question);
    }

    private void initListeners() {
        categoryAdapter.setClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The clicked view's tag is cast to FAQCategory, so every row must carry its
                // category as its tag.
                FAQCategory category = (FAQCategory) v.getTag();
                selectedCategory = category;
                FAQCategoryQuery params = new FAQCategoryQuery();
                params.system = faqSource;
                // pageIndex gets the parent id and categoryId gets the category's own id. The
                // commit page looks both up to show "Parent > Category" as the exam name.
                params.pageIndex = selectedCategory.parent_id;
                params.categoryId = selectedCategory.id;
                FAQCommitQuestionWithSearchActivity.start(FAQOnlySelectCategoryActivity.this, params);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        otherQuestionView.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only the guide link is handled, but the click is reported to the analytics helper for
        // any view.
        if (v.getId() == R.id.text_other_question) {
            EventTracker.trackEvent(getApplicationContext(), "QA_Asking_Textbook_clickQuestionGuide");
            BrowseActivity.startBrowse(FAQOnlySelectCategoryActivity.this, getString(R.string.submit_question_guide_url));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onEventMainThread(MessageEvent event) {
        // Closes the picker once a commit succeeds and ignores other event types. The
        // onEventMainThread name makes EventBus deliver the event on the main thread.
        if (event.type == MessageType.ON_FAQ_COMMIT_SUCCESS) { // 发送问题后关闭当前页面
            finish();
        }
    }
}
