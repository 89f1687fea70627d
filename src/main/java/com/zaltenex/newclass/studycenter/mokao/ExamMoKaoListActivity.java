/*
 * Shows the papers and mock exams of one goods and category, switching between a paper list and a
 * two-page mock-exam pager through a radio group. loadMoKaoList fetches the data, writes the raw
 * stage list to a disk cache keyed by goods and category id, and on any error rebuilds the screen
 * from that cache. buildExamData flattens the stages into papers and mock exams and splits the
 * mock exams by end time into ongoing and ended. showExamData loads the user's question record and
 * pushes it, together with the lists, into the paper adapter and both pager fragments. Broadcasts
 * either refetch everything or only refresh the question record.
 */
package com.zaltenex.newclass.studycenter.mokao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBQuestionRecord;
import com.velrono.data.models.ExamMoKaoData;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.StageDataBean;
import com.velrono.data.server.entity.StageEPaper;
import com.velrono.data.server.entity.StageMoKao;
import com.velrono.data.server.response.ProductSpecTypeBeanListRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.studycenter.homework.activity.PaperQuestionAnswerActivity;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.tabLayout.TabLayout;
import com.lorlanex.android.service.account.LoginInterceptor;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 试卷/模考列表
 *
 */
@RouterUri(path = "/examMoKao", interceptors = LoginInterceptor.class)
public class ExamMoKaoListActivity extends AppBaseActivity implements View.OnClickListener {

    // ExtraKey
    private static final String EXTRA_GOODS_ID = "extra_goods_id";
    /**
     * Intent extras read in onCreate; a missing extra reads as 0.
     */
    private static final String EXTRA_CATEGORY_ID = "extra_category_id";
    private static final String EXTRA_TAB_INDEX = "extra_tab_index";

    /**
     * Carries no values and, with SOURCE retention, is not kept past compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExamMoKaoTab {
    }

    // Savestate keys;
    private static final String KEY_GOODS_ID = "key_goods_id";
    /**
     * Only the goods and category ids are saved; onCreate prefers these over the intent values.
     */
    private static final String KEY_CATEGORY_ID = "key_category_id";

    private View mokaoLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds the two mock-exam pages and records their fragment tags so showExamData can reach them
     * by position.
     */
    private ExamPagerAdapter pagerAdapter;

    private View examLayout;
    private RecyclerView examRecyclerView;
    private ProductExamListAdapter examListAdapter;
    private LoadingDataStatusView loadingStatusView;

    private RadioGroup radioGroup;
    private TextView leftText;

    /**
     * Stores the last successful stage list for the current goods and category; created in
     * onCreate and closed in onDestroy.
     */
    private SimpleDiskLruCache diskCache;

    private int goodsId;
    private int categoryId;
    /**
     * Selects the initial tab: 0 checks the paper button, 1 the mock-exam button, and any other
     * value checks neither. It is also updated whenever the radio selection changes.
     */
    private int tabIndex = 0;//指定tab界面

    /**
     * Latest question record loaded with source 2, shared with the paper adapter and both
     * mock-exam fragments.
     */
    DBQuestionRecord questionRecord;

    /**
     * Opens the screen without a tab extra, so tabIndex reads 0 and the paper list is selected.
     */
    public static void start(Context context, int goodsId, int categoryId) {
        new DefaultUriRequest(context, "/examMoKao")
                .putExtra(EXTRA_GOODS_ID, goodsId)
                .putExtra(EXTRA_CATEGORY_ID, categoryId)
                .start();
    }

    /**
     * Also passes the tab to select and adds FLAG_ACTIVITY_NEW_TASK, so it can be called with a
     * non-activity context.
     */
    public static void startWithTab(Context context, int goodsId, int categoryId, int tabIndex) {
        new DefaultUriRequest(context, "/examMoKao")
                .putExtra(EXTRA_GOODS_ID, goodsId)
                .putExtra(EXTRA_CATEGORY_ID, categoryId)
                .putExtra(EXTRA_TAB_INDEX, tabIndex).setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_GOODS_ID, goodsId);
        outState.putInt(KEY_CATEGORY_ID, categoryId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_mo_kao_list);
        leftText = (TextView) findViewById(R.id.left_text);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        Drawable drawable = getResources().getDrawable(R.drawable.selector_common_back);
        // setCompoundDrawables draws using the bounds already set on the drawable, so they are
        // fixed here at 9dp by 17dp.
        drawable.setBounds(0,0, DensityUtils.dp2px(getApplicationContext(),9),
                DensityUtils.dp2px( getApplicationContext(),17));
        leftText.setCompoundDrawables(drawable,null,null,null);
        examLayout = findViewById(R.id.exam_layout_view);
        examRecyclerView = findViewById(R.id.exam_recycler_view);
        loadingStatusView = (LoadingDataStatusView)findViewById(R.id.product_exam_loading_status_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setAutoMeasureEnabled(true);
        examRecyclerView.setLayoutManager(linearLayoutManager);
        examListAdapter = new ProductExamListAdapter(this);
        examRecyclerView.setAdapter(examListAdapter);

        mokaoLayout = findViewById(R.id.mokao_layout_view);
        tabLayout = (TabLayout) findViewById(R.id.mokao_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.mokao_pager);
        pagerAdapter = new ExamPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // tabIndex is only applied later, when showExamData checks a radio button.
        viewPager.setCurrentItem(0);
        goodsId = getIntent().getIntExtra(EXTRA_GOODS_ID, 0);
        categoryId = getIntent().getIntExtra(EXTRA_CATEGORY_ID, 0);
        tabIndex = getIntent().getIntExtra(EXTRA_TAB_INDEX, 0);

        // Listeners are attached before any data arrives, so the radio.check call in showExamData
        // already toggles the layouts.
        initListeners();
        // Saved ids replace the intent values. This happens before diskCache is created and
        // loadMoKaoList() runs, so the request and the cache key use the restored ids. tabIndex is not
        // saved and always comes from the intent.
        if (savedInstanceState != null) {
            goodsId = savedInstanceState.getInt(KEY_GOODS_ID);
            categoryId = savedInstanceState.getInt(KEY_CATEGORY_ID);
        }
        // The cache must exist before loadMoKaoList(). The request writes into it in doOnNext, and its
        // error path reads from it.
        diskCache = new SimpleDiskLruCache(getApplicationContext());
        loadMoKaoList();

        //注册监听
        IntentFilter filter = new IntentFilter();
        // Registered for both actions until onDestroy; see onReceive for how each is handled.
        filter.addAction("action_homework_finish");
        //(提交答案后，刷新界面和数据）
        filter.addAction("action_save_quetion_record");
        registerReceiver(receiver, filter);
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A finished homework refetches the whole list from the server, while a saved question
            // record only reloads the local record and redraws the existing lists.
            if (action.equals("action_homework_finish")) {
                loadMoKaoList();
            } else if (action.equals("action_save_quetion_record")) {
                refreshQuestionRecord();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (diskCache != null) {
            diskCache.close();
        }
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Requests type 2 product spec data for the current goods and category. A null result emits a
     * null ExamMoKaoData that handleData ignores, leaving the screen unchanged. An unsuccessful
     * response is turned into an error so that it, like network failures and exceptions in the
     * operators, ends in onError and loads the cached list.
     */
    private void loadMoKaoList() {
        IServerApi api = DataManager.getInstance().getServerApi();


        compositeSubscription.add(api.getGoodsProductSpecDetailByType(goodsId, categoryId, 2, UserUtils.getAuthToken())
                .doOnNext(new Action1<ProductSpecTypeBeanListRes>() {
                    @Override
                    public void call(ProductSpecTypeBeanListRes res) {
                        cacheResult(res);
                    }

                    private void cacheResult(ProductSpecTypeBeanListRes res) {
                        // cache data
                        if (res != null && res.isSuccessful()) {
                            ArrayList<StageDataBean.StageTypeData> data = (ArrayList<StageDataBean.StageTypeData>) res.data;
                            // The key combines both ids, for example goodsId 12 and categoryId 3
                            // give "key_product_exam_mokao_12_3"; loadCachedExamList must build
                            // the same string. The cast needs res.data to be an ArrayList at
                            // runtime.
                            diskCache.put("key_product_exam_mokao_" + goodsId + "_" + categoryId, data);
                        }
                    }
                })
                .flatMap(new Func1<ProductSpecTypeBeanListRes, Observable<ExamMoKaoData>>() {
                    @Override
                    public Observable<ExamMoKaoData> call(ProductSpecTypeBeanListRes result) {
                        if (result != null && !result.isSuccessful()) {
                            return Observable.<ExamMoKaoData>error(new IllegalStateException("unsuccessful response"));
                        }
                        if (result != null) {
                            ExamMoKaoData examData = buildExamData(result.data);
                            return Observable.just(examData);
                        } else {
                            return Observable.just(null);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Shown on the main thread because this doOnSubscribe sits below
                        // subscribeOn(mainThread); the request itself still runs on io.
                        ProgressDialogUtils.showProgressDialog(ExamMoKaoListActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ExamMoKaoData>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                        // The dialog is dismissed here as well, because onCompleted is not called
                        // after an error.
                        loadCachedExamList();
                    }

                    @Override
                    public void onNext(ExamMoKaoData examData) {
                        handleData(examData);
                    }

                    private void handleData(ExamMoKaoData examData) {
                        if (examData != null) {
                            showExamData(examData);
                        }
                    }
                }));

    }

    /**
     * Never returns null; null or empty input gives an ExamMoKaoData whose fields this method
     * leaves unset.
     */
    private ExamMoKaoData buildExamData(
            List<StageDataBean.StageTypeData> datas) {
        ExamMoKaoData examData = new ExamMoKaoData();;
        if (datas != null && datas.size() > 0) {
            // 过滤试卷和模考
            List<StageEPaper> stageEPapers = new ArrayList<>();
            List<StageMoKao> stageMoKaos = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                // A stage with non-empty papers contributes only its papers because of the
                // else-if. For example, stages A with 2 papers and 1 mock exam and B with no
                // papers and 3 mock exams give 2 papers and 3 mock exams.
                if (datas.get(i).epaper != null &&
                        datas.get(i).epaper.size() > 0) {
                    stageEPapers.addAll(datas.get(i).epaper);
                } else if (datas.get(i).mokao != null &&
                        datas.get(i).mokao.size() > 0) {
                    stageMoKaos.addAll(datas.get(i).mokao);
                }
            }
            examData.papers = stageEPapers;
            // 模考
            if (stageMoKaos.size() > 0) {
                long now = System.currentTimeMillis();
                List<StageMoKao> openStages = new ArrayList<>();
                List<StageMoKao> overStages = new ArrayList<>();
                for (StageMoKao item : stageMoKaos) {
                    // end_time is compared with the current time in milliseconds; a mock exam
                    // ending exactly now counts as ended.
                    if (item.end_time <= now) {
                        // 已结束
                        overStages.add(item);
                    } else {
                        /// 进行中
                        openStages.add(item);
                    }
                }
                examData.ongoingMoKaos = openStages;
                examData.endedMoKaos = overStages;
            }
        }
        return examData;
    }

    /**
     * Rebuilds the screen from the disk cache on the io thread. A missing entry yields null, which
     * buildExamData turns into empty data, so the empty view is shown.
     */
    private void loadCachedExamList() {
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<ExamMoKaoData>() {
            @Override
            public void call(Subscriber<? super ExamMoKaoData> subscriber) {
                ArrayList<StageDataBean.StageTypeData> cache =
                        (ArrayList<StageDataBean.StageTypeData>) diskCache
                                .get("key_product_exam_mokao_" + goodsId + "_" + categoryId);
                ExamMoKaoData data = buildExamData(cache);
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ExamMoKaoData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(ExamMoKaoData examData) {
                        handleData(examData);
                    }

                    private void handleData(ExamMoKaoData examData) {
                        // Unlike the network path, this always calls showExamData, because
                        // buildExamData never returns null.
                        showExamData(examData);
                    }
                }));
    }

    /**
     * Needs both pager pages to be instantiated, since getFragmentAt returns null for a position
     * whose tag has not been recorded.
     */
    private void showExamData(ExamMoKaoData examData) {
        if (examData != null) {
            // The record is queried by the current user id and source 2, and the result is shared
            // with all three lists.
            DBQuestionRecord recordQuery = new DBQuestionRecord();
            recordQuery.setUserId(String.valueOf(UserUtils.getUserId()));
            recordQuery.setSource(2);
            this.questionRecord = DataManager.getInstance().getDbApi().getQuestionRecord(recordQuery);

            List<StageEPaper> stageEPaperList = examData.papers;
            List<StageMoKao> openMokaoList = examData.ongoingMoKaos;
            List<StageMoKao> overMokaoList = examData.endedMoKaos;
            // 试卷列表填充数据
            if (stageEPaperList != null && stageEPaperList.size() > 0) {
                examListAdapter.setQuestionRecord(questionRecord);
                examListAdapter.setData(stageEPaperList);
                examListAdapter.notifyDataSetChanged();
                loadingStatusView.setVisibility(View.GONE);

            } else {
                loadingStatusView.showEmpty("暂无内容");
                loadingStatusView.setVisibility(View.VISIBLE);
            }

            // 进行中模考
            MoKaoListFragment openMokaoFragment = (MoKaoListFragment) pagerAdapter.getFragmentAt(0);
            openMokaoFragment.setQuestionRecord(questionRecord);
            openMokaoFragment.showList(openMokaoList);

            MoKaoListFragment overMokaoFragment = (MoKaoListFragment) pagerAdapter.getFragmentAt(1);
            overMokaoFragment.setQuestionRecord(questionRecord);
            overMokaoFragment.showList(overMokaoList);
        } else {
            loadingStatusView.showEmpty("暂无内容");
            loadingStatusView.setVisibility(View.VISIBLE);
            ((MoKaoListFragment) pagerAdapter.getFragmentAt(0)).showList((List<StageMoKao>) null);
            ((MoKaoListFragment) pagerAdapter.getFragmentAt(1)).showList((List<StageMoKao>) null);
        }
        // radio.check fires the listener in initListeners, which shows the matching layout and
        // writes tabIndex back.
        switch (tabIndex) {
            case 0:
                radioGroup.check(R.id.button_paper);
                break;
            case 1:
                radioGroup.check(R.id.button_mokao);
                break;
        }
    }


    /**
     * Wires the radio switch, the back text and the three paper actions.
     */
    private void initListeners() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.button_mokao:
                        mokaoLayout.setVisibility(View.VISIBLE);
                        examLayout.setVisibility(View.GONE);
                        tabIndex = 1;
                        break;
                    case R.id.button_paper:
                        examLayout.setVisibility(View.VISIBLE);
                        mokaoLayout.setVisibility(View.GONE);
                        tabIndex = 0;
                        break;

                }
            }
        });
        leftText.setOnClickListener(this);
        examListAdapter.setItemClickListener(new ProductExamListAdapter.OnExamItemClickListener() {
            @Override
            public void onExamItemClick(StageEPaper paper) {
                // All three paper actions open the same screen with the same ids and differ only
                // in the mode argument, 1, 2 or 4; the next argument is 5 in each.
                PaperQuestionAnswerActivity.startWithProduct(ExamMoKaoListActivity.this, 0, 0,
                        paper.paper_id, paper.id, goodsId,
                        1, 5, paper.name);
            }

            @Override
            public void onAnalyseItemViewClick(StageEPaper paper) {
                PaperQuestionAnswerActivity.startWithProduct(ExamMoKaoListActivity.this, 0, 0,
                        paper.paper_id, paper.id, goodsId,
                        2, 5, paper.name);
            }

            @Override
            public void onContinueItemViewClick(StageEPaper paper) {
                PaperQuestionAnswerActivity.startWithProduct(ExamMoKaoListActivity.this, 0, 0,
                        paper.paper_id, paper.id, goodsId,
                        4, 5, paper.name);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 1002 refetch the whole list, so changes made in the opened
        // screen appear.
        if (requestCode == 1002) {
            loadMoKaoList();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.left_text) {
            finish();
        }
    }

    /**
     * Reloads only the question record and redraws the current lists without another server
     * request; it uses the same query as showExamData.
     */
    private void refreshQuestionRecord() {
        DBQuestionRecord recordQuery = new DBQuestionRecord();
        recordQuery.setUserId(String.valueOf(UserUtils.getUserId()));
        recordQuery.setSource(2);
        this.questionRecord = DataManager.getInstance().getDbApi().getQuestionRecord(recordQuery);

        examListAdapter.setQuestionRecord(questionRecord);
        examListAdapter.notifyDataSetChanged();

        MoKaoListFragment openMokaoFragment = (MoKaoListFragment) pagerAdapter.getFragmentAt(0);
        openMokaoFragment.setQuestionRecord(questionRecord);
        openMokaoFragment.refreshList();

        MoKaoListFragment overMokaoFragment = (MoKaoListFragment) pagerAdapter.getFragmentAt(1);
        overMokaoFragment.setQuestionRecord(questionRecord);
        overMokaoFragment.refreshList();
    }

    /**
     * Creates one MoKaoListFragment per entry of the onlive_class_type string array. It remembers
     * each fragment's tag by position so the activity can find the live instance, including one
     * re-attached by the FragmentManager.
     */
    public class ExamPagerAdapter extends FragmentPagerAdapter {

        private SparseArray<String> fragmentTags = new SparseArray<>(2);
        private String[] tabTitles = getResources().getStringArray(R.array.onlive_class_type);

        public ExamPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every page gets the same goods and category ids; which list a page shows is decided
            // later by showExamData, position 0 for ongoing and 1 for ended mock exams.
            return MoKaoListFragment.newInstance(goodsId, categoryId);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object instanceof Fragment) {
                // The tag is recorded on every instantiation, so it stays current after the
                // FragmentManager restores a fragment.
                fragmentTags.put(position, ((MoKaoListFragment) object).getTag());
            }
            return object;
        }

        public Fragment getFragmentAt(int position) {
            String tag = fragmentTags.get(position);
            // Returns null until the page at that position has been instantiated.
            if (TextUtils.isEmpty(tag)) {
                return null;
            }
            return getSupportFragmentManager().findFragmentByTag(tag);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
