/*
 * Shows the products of one study category, with entry points to mock exams and homework. The
 * category bean and ids come from the intent extras written by start(), or from the saved-state
 * bundle when the intent carries no bean. onCreate binds the views and adapter, then asks the
 * presenter for product groups using studyGoodsId, categoryId, orderId and buyType. The presenter
 * answers through the view callbacks, which switch the refresh spinner and either fill the adapter
 * or show a not-yet-published notice. Item taps are routed by objType to a recorded, live or
 * generic detail screen, and the disk cache opened while loading arguments is closed in onDestroy.
 */
package com.zaltenex.newclass.studycenter.productlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.ProductGroupBean;
import com.velrono.data.server.entity.StudyGoodsCategoryDataBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.studycenter.coursedetail.CourseLiveDetailActivity;
import com.zaltenex.newclass.studycenter.coursedetail.CourseRecordDetailActivity;
import com.zaltenex.newclass.studycenter.homework.activity.HomeworkCourseListActivity;
import com.zaltenex.newclass.studycenter.mokao.ExamMoKaoListActivity;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * 课程分组列表界面，包括模考、作业入口
 */
public class ProductGroupListActivity extends AppBaseActivity implements View.OnClickListener, IProductGroupListPresenter.IProductGroupListView {
    /**
     * Intent extra keys; start() writes them and loadArguments reads them back.
     */
    private static final String EXTRA_STUDY_CATEGORY_BEAN = "extra_study_category_bean";
    private static final String EXTRA_STUDY_GOODS_ID = "extra_study_goods_id";
    private static final String EXTRA_CATEGORY_NAME = "extra_category_name";
    private static final String EXTRA_ORDER_ID = "extra_order_id";
    private static final String EXTRA_BUY_TYPE = "extra_buy_type";


    /**
     * Bundle keys written by onSaveInstanceState; loadArguments reads them only when the intent
     * yields no category bean.
     */
    private static final String SAVE_STATE_STUDY_CATEGORY_BEAN = "save_study_category_bean";
    private static final String SAVE_STATE_STUDY_GOODS_ID = "save_study_goods_id";
    private static final String SAVE_STATE_CATEGORY_NAME = "save_category_name";
    private static final String SAVE_STATE_ORDER_ID = "save_order_id";
    private static final String SAVE_STATE_BUY_TYPE = "save_buy_type";

    /**
     * Copied from categoryBean.categoryId in loadArguments; used for the name lookup, the
     * presenter request and every screen launched from here.
     */
    private int categoryId;
    private int studyGoodsId;
    private String categoryName;
    private long orderId;
    private int buyType;

    private StudyGoodsCategoryDataBean.StudyGoodsCategoryBean categoryBean;
    private IProductGroupListPresenter presenter;

    private TextView categoryTextView;
    private View mokaoEnterView;
    private View headerLeftView;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView quickLearnRecyclerView;
    private ProductGroupListAdapter adapter;
    /**
     * Opened at the end of loadArguments, so it stays null when the screen finishes early for a
     * missing bean; onDestroy checks for that.
     */
    private SimpleDiskLruCache diskLruCache;

    private View homeworkEnterView;
    private LoadingDataStatusView statusView;
    /**
     * The bean must be non-null, or the new screen finishes itself in loadArguments; the other
     * values are passed unchanged to the presenter request.
     */
    public static void start(Context context, StudyGoodsCategoryDataBean.StudyGoodsCategoryBean bean, int studyGoodsId, String categoryName, long orderId, int buyType) {
        Intent intent = new Intent(context, ProductGroupListActivity.class);
        intent.putExtra(EXTRA_STUDY_CATEGORY_BEAN, bean);
        intent.putExtra(EXTRA_STUDY_GOODS_ID, studyGoodsId);
        intent.putExtra(EXTRA_CATEGORY_NAME, categoryName);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_BUY_TYPE, buyType);

        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the same five values the intent carries, so loadArguments can restore them from
        // the bundle.
        outState.putParcelable(SAVE_STATE_STUDY_CATEGORY_BEAN, categoryBean);
        outState.putInt(SAVE_STATE_STUDY_GOODS_ID, studyGoodsId);
        outState.putString(SAVE_STATE_CATEGORY_NAME, categoryName);
        outState.putLong(SAVE_STATE_ORDER_ID, orderId);
        outState.putInt(SAVE_STATE_BUY_TYPE, buyType);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_group_list);
        // On Lollipop and later the layout extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        headerLeftView = findViewById(R.id.cat_detail_product_list_header_left_view);
        swipeRefreshLayout = findViewById(R.id.product_group_learn_swipe_refresh_layout);
        categoryTextView = findViewById(R.id.cat_detail_product_list_header_category_view);
        mokaoEnterView = findViewById(R.id.product_group_mokao_enter_layout_view);
        homeworkEnterView = findViewById(R.id.product_group_homework_enter_view);
        quickLearnRecyclerView = findViewById(R.id.product_group_quick_learn_recycler_view);
        statusView = findViewById(R.id.product_group_learn_status_view);
        // Must run after the views are bound, because it writes the category name into
        // categoryTextView.
        loadArguments(savedInstanceState);

        initListeners();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Lets the list measure its height from its items.
        layoutManager.setAutoMeasureEnabled(true);
        quickLearnRecyclerView.setLayoutManager(layoutManager);
        adapter = new ProductGroupListAdapter(this);
        quickLearnRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ProductGroupListAdapter.OnNoGroupListItemClickListener() {
            @Override
            public void onNoGroupListItemClick(ProductGroupBean.ProductTypeBean productTypeBean) {
                openProductDetail(productTypeBean);
            }
        });
        presenter = new ProductGroupListPresenter(this);
        // The spinner is switched on before the first request; disLoadingView turns it off again.
        swipeRefreshLayout.setRefreshing(true);
        loadProductGroups();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when loadArguments returned before opening the cache.
        if (diskLruCache != null) {
            diskLruCache.close();
        }
    }

    private void loadArguments(Bundle savedInstanceState) {
        // The intent is read first. Only if it has no bean and a saved bundle exists are all five
        // values taken from the bundle; otherwise they come from the intent, with 0 for any
        // missing number.
        categoryBean = getIntent().getParcelableExtra(EXTRA_STUDY_CATEGORY_BEAN);
        if (categoryBean == null && savedInstanceState != null) {
            categoryBean = savedInstanceState.getParcelable(SAVE_STATE_STUDY_CATEGORY_BEAN);
            studyGoodsId = savedInstanceState.getInt(SAVE_STATE_STUDY_GOODS_ID);
            categoryName = savedInstanceState.getString(SAVE_STATE_CATEGORY_NAME);
            orderId = savedInstanceState.getLong(SAVE_STATE_ORDER_ID);
            buyType = savedInstanceState.getInt(SAVE_STATE_BUY_TYPE);
        } else {
            studyGoodsId = getIntent().getIntExtra(EXTRA_STUDY_GOODS_ID, 0);
            categoryName = getIntent().getStringExtra(EXTRA_CATEGORY_NAME);
            orderId = getIntent().getLongExtra(EXTRA_ORDER_ID, 0);
            buyType = getIntent().getIntExtra(EXTRA_BUY_TYPE, 0);
        }

        // finish() only schedules the close; the return skips the name lookup and the cache open
        // below.
        if (categoryBean == null) {
            finish();
            return;
        }
        Logger.debug(this, "course-path: category:" + categoryName);
        categoryId = categoryBean.categoryId;
        // A passed name wins. Otherwise the stored category with the same id is used, and if none
        // is stored the header keeps its layout text.
        if (!TextUtils.isEmpty(categoryName)) {
            categoryTextView.setText(categoryName);
        } else {
            // 未传入名称时从本地存储中查找
            Category category = StorageManager.getInstance().getCategoryStorage().getCategory(categoryId);
            if (category != null) {
                categoryTextView.setText(category.name);
            }
        }
        diskLruCache = SimpleDiskLruCache.open(this);
    }

    private void initListeners() {
        headerLeftView.setOnClickListener(this);
        mokaoEnterView.setOnClickListener(this);
        homeworkEnterView.setOnClickListener(this);

        // Pull-to-refresh repeats the first request with the same four arguments.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProductGroups();
            }
        });
    }

    private void loadProductGroups() {
        // The arguments never change after loadArguments, so each refresh asks for the same data.
        presenter.getProductGroupList(studyGoodsId, categoryId, orderId, buyType);
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        // The subscription container is inherited from AppBaseActivity.
        return compositeSubscription;
    }

    @Override
    public SimpleDiskLruCache getSimpleDiskLruCache() {
        return diskLruCache;
    }

    @Override
    public void showLoadingView() {
        swipeRefreshLayout.setRefreshing(true);
    }


    @Override
    public void disLoadingView() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onGetProductGroupSuccess(List<ProductGroupBean> productGroupList, boolean isPublished) {
        if (productGroupList != null && productGroupList.size() > 0) {
            if (isPublished) {
                quickLearnRecyclerView.setVisibility(View.VISIBLE);
                // onCreate has already created the adapter, and this branch builds a new one only
                // if it is null.
                if (adapter == null) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(ProductGroupListActivity.this);
                    layoutManager.setAutoMeasureEnabled(true);
                    quickLearnRecyclerView.setLayoutManager(layoutManager);
                    adapter = new ProductGroupListAdapter(ProductGroupListActivity.this);
                    adapter.setData(productGroupList.get(0).productList);
                    quickLearnRecyclerView.setAdapter(adapter);
                    adapter.setItemClickListener(new ProductGroupListAdapter.OnNoGroupListItemClickListener() {
                        @Override
                        public void onNoGroupListItemClick(ProductGroupBean.ProductTypeBean productTypeBean) {
                            openProductDetail(productTypeBean);
                        }
                    });
                } else {
                    adapter.setData(productGroupList.get(0).productList);
                    adapter.notifyDataSetChanged();
                }
            } else {
                quickLearnRecyclerView.setVisibility(View.GONE);
                // Disabled so a pull gesture cannot run over the not-published notice.
                swipeRefreshLayout.setEnabled(false);
                statusView.showEmptyWithBackground("课程内容尚未发布，敬请期待~", R.color.white);
                statusView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onGetProductGroupListSuccess(List<ProductGroupBean.ProductTypeBean> beanList) {
        if (beanList != null && beanList.size() > 0) {
            adapter.setData(beanList);
            adapter.notifyDataSetChanged();
        } else {
            quickLearnRecyclerView.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(false);
            statusView.showEmptyWithBackground("课程内容尚未发布，敬请期待~", R.color.white);
            statusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开具体某一个产品，根据产品类型不同，选择不同的入口Activity
     *
     * @param bean 具体产品的相关信息
     */
    private void openProductDetail(ProductGroupBean.ProductTypeBean bean) {
        // 录播、直播课程还没有课时时只做提示
        if (bean.lessonCount == 0 && (bean.objType == 0 || bean.objType == 13)) {
            // For example, lessonCount 0 with objType 13 shows this toast and returns, while
            // objType 10 with 0 lessons still opens the generic list.
            ToastUtils.showMessage(getApplicationContext(), "课程未更新，请耐心等待");
            return;
        }
        // Recorded courses (objType 0) open with their progress counts and second category.
        if (bean.objType == 0) {
            CourseRecordDetailActivity.startWithSecondCategory(
                    this,
                    bean.objId,
                    categoryId,
                    studyGoodsId,
                    bean.name,
                    bean.lessonCount,
                    bean.finishLessonCount,
                    bean.secondCategory);
        } else if (bean.objType == 13) {
            // Live courses (objType 13) pass the same values to the live detail screen.
            CourseLiveDetailActivity.startWithProgress(
                    this,
                    bean.objId,
                    categoryId,
                    studyGoodsId,
                    bean.name,
                    bean.lessonCount,
                    bean.finishLessonCount,
                    bean.secondCategory);
        } else {
            // Every other objType, including 10 and 15, opens the generic list screen, which
            // receives objType so it can tell them apart.
            ProductOtherTypeNoPhaseListActivity.start(this, bean.objId, bean.objType, categoryId, studyGoodsId);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dispatches on the view id among the three views registered in initListeners.
        int id = v.getId();
        if (id == R.id.cat_detail_product_list_header_left_view) {
            finish();
        } else if (id == R.id.product_group_mokao_enter_layout_view) {
            EventTracker.trackEvent(getApplicationContext(), "CourseDetails_clickRecentTasks");
            ExamMoKaoListActivity.start(this, studyGoodsId, categoryId);
        } else if (id == R.id.product_group_homework_enter_view) {
            EventTracker.trackEvent(getApplicationContext(), "CourseDetails_clickLessonsHomework");
            // The cast needs productIds to be an ArrayList at run time; any other List type throws
            // ClassCastException.
            HomeworkCourseListActivity.start(this, (ArrayList<Integer>) categoryBean.productIds, studyGoodsId);
        }
        // Every click is reported to Sensors Data after it is handled, including back.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
