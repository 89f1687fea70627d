/*
 * Lists the chapters of one micro-course as expandable groups, each holding its parts, for the
 * course, phase and category ids passed through start. onCreate reads the extras, builds a
 * CSWeiKeCoursePresenter around this view, and loadData asks it for the course info, which comes
 * back through setDatas or onLoadDataFailure. The screen stays registered with the default
 * EventBus from onCreate to onDestroy and reloads without cache when a
 * MessageType.ON_CS_PAPER_SUBMIT event arrives. A tap on a part opens its knowledge list, the
 * collection view and the title bar's right button open the collection list, and the download view
 * turns the loaded chapters into items for the download screen.
 */
package com.zaltenex.newclass.cloudschool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.velrono.data.server.entity.CSWeiKeChapterBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cloudschool.adapter.CSWeiKeExpandListViewAdapter;
import com.zaltenex.newclass.cloudschool.contract.CSWeiKeCourseContract;
import com.zaltenex.newclass.cloudschool.contract.CSWeiKeCoursePresenter;
import com.zaltenex.newclass.cloudschool.offline.ChapterKnowledgeHolder.KnowledgeChapterItem;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微课列表
 *
 */
public class CSWeiKeCourseActivity extends AppBaseActivity implements View.OnClickListener, CSWeiKeCourseContract.View{

    /**
     * The extra keys must match those read in onCreate, where a missing int becomes 0.
     */
    public static void start(Context context, int weikeId, int phaseId, int categoryId, String unitName){
        Intent i = new Intent(context, CSWeiKeCourseActivity.class);
        i.putExtra("extra_weike_id", weikeId);
        i.putExtra("extra_phase_id", phaseId);
        i.putExtra("extra_category_id", categoryId);
        i.putExtra("extra_unit_name", unitName);
        context.startActivity(i);
    }

    private TitleBar titleBar;
    private View downloadView;
    private View collectionView;
    private ExpandableListView expandListView;
    private LoadingDataStatusView loadingStatusView;

    private CSWeiKeExpandListViewAdapter adapter;
    private CSWeiKeCoursePresenter presenter;

    private int weikeId;
    private int phaseId;
    private int categoryId;
    private String unitName;

    public void bindPresenter(CSWeiKeCourseContract.Presenter presenter) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cswei_ke_course);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        downloadView = findViewById(R.id.cs_weike_act_download_view);
        collectionView = findViewById(R.id.cs_weike_act_collection_view);
        expandListView = (ExpandableListView) findViewById(R.id.cs_weike_act_expand_list_view);
        // Passing null removes the built-in expand arrow from every group row.
        expandListView.setGroupIndicator(null);
        loadingStatusView = (LoadingDataStatusView) findViewById(R.id.cs_weike_act_loading_status_view);

        // Registered before the first load and unregistered in onDestroy; EventBus delivers posted
        // MessageEvent objects to the onEvent method at the end of this class.
        EventBus.getDefault().register(this);

        weikeId = getIntent().getIntExtra("extra_weike_id", 0);
        phaseId = getIntent().getIntExtra("extra_phase_id", 0);
        categoryId = getIntent().getIntExtra("extra_category_id", 0);
        unitName = getIntent().getStringExtra("extra_unit_name");

        if(!TextUtils.isEmpty(unitName)){
            titleBar.setTitle(unitName);
        }

        // compositeSubscription is inherited from AppBaseActivity; the presenter and adapter must
        // be set up before loadData and the listeners use them.
        presenter = new CSWeiKeCoursePresenter(this, compositeSubscription);
        adapter = new CSWeiKeExpandListViewAdapter(this);
        expandListView.setAdapter(adapter);
        initListeners();

        // The first load may use cached data; reloads triggered by onEvent pass false.
        loadData(true);

        // The right title-bar button opens the same collection list as collectionView, but without
        // the tracking event.
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar bar) {
                CSWeiKeKnowledgeCollectionListActivity.start(CSWeiKeCourseActivity.this, weikeId);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadData(boolean isNeedCache) {
        presenter.getWeiKeCourseInfo(isNeedCache, weikeId, phaseId, categoryId);
    }

    private void initListeners() {
        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @SensorsDataInstrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Makes the list behave as an accordion: every group is visited, the tapped one is
                // toggled and all others are collapsed, so at most one group stays open. With
                // groups 0 to 2 and group 0 open, tapping 2 collapses 0, leaves 1 closed and
                // expands 2.
                if (adapter!=null){
                    for (int i=0; i<adapter.getGroupCount(); i++){
                        if (i==groupPosition){
                            if (expandListView.isGroupExpanded(i)){
                                expandListView.collapseGroup(i);
                            }else {
                                expandListView.expandGroup(i);
                            }
                        }else {
                            expandListView.collapseGroup(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                // Returning true marks the click as handled, so ExpandableListView skips its own
                // expand or collapse, which would otherwise reverse the toggle made above.
                return true;
            }
        });
        expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            @SensorsDataInstrumented
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if(adapter != null){
                    // The chapter is fetched alongside the part because the knowledge list needs
                    // its chapter_id as well as the part itself.
                    CSWeiKeChapterBean bean = adapter.getChapter(groupPosition);
                    CSWeiKeChapterBean.CSWeiKeChapterPartBean partBean = adapter.getPart(groupPosition, childPosition);
                    CSWeiKeKnowledgeListActivity.start(CSWeiKeCourseActivity.this, partBean, weikeId, bean.chapter_id, categoryId);
                }
                SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
                return true;
            }
        });
        downloadView.setOnClickListener(this);
        collectionView.setOnClickListener(this);
    }

    @Override
    public void showLoadingDialog() {
        ProgressDialogUtils.showProgressDialog(this);
    }

    @Override
    public void dismissLoadingDialog() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    @Override
    public void setPresenter(CSWeiKeCourseContract.Presenter presenter) {
        bindPresenter((CSWeiKeCourseContract.Presenter) presenter);
    }

    @Override
    public void setDatas(List<CSWeiKeChapterBean> chapters) {
        // Only a null list shows the empty state; an empty list just leaves the adapter with no
        // groups.
        if(chapters != null){
            // Maps each chapter_id to its parts; if two chapters shared an id, the later chapter's
            // parts would replace the earlier ones in the map.
            Map<Integer, List<CSWeiKeChapterBean.CSWeiKeChapterPartBean>> partMap = new HashMap<>();
            for(CSWeiKeChapterBean bean : chapters){
                partMap.put(bean.chapter_id, bean.part);
            }
            adapter.setData(chapters, partMap);
            // The first chapter is expanded after each load, so the first group is open on
            // arrival.
            if(chapters.size() > 0){
                expandListView.expandGroup(0);
            }
            adapter.notifyDataSetChanged();
        } else {
            loadingStatusView.showEmpty("当前单元无微课班信息");
        }
    }

    @Override
    public void onLoadDataFailure(String message) {
        // A server message is shown first; without one, the generic network toast appears only
        // when checkNetwork returns true, and the net-error view is shown in every case.
        if(!TextUtils.isEmpty(message)){
            ToastUtils.show(getApplicationContext(), message);
        } else if(NetworkUtils.checkNetwork(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(), "网络异常");
        }
        loadingStatusView.showNetError();
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cs_weike_act_collection_view:
                EventTracker.trackEvent(getApplicationContext(), "Weikeye_shoucang_click");
                CSWeiKeKnowledgeCollectionListActivity.start(CSWeiKeCourseActivity.this, weikeId);
                break;
            case R.id.cs_weike_act_download_view:
                // Builds one download item per loaded chapter, each carrying the chapter id and
                // title and starting unselected and not expandable, then opens the download screen
                // with 0 as its third argument plus the three ids.
                List<CSWeiKeChapterBean> chapters = adapter.getChapters();
                if (chapters != null && chapters.size() > 0) {
                    ArrayList<KnowledgeChapterItem> items = new ArrayList<>();
                    for (int i = 0; i < chapters.size(); i++) {
                        CSWeiKeChapterBean bean = chapters.get(i);
                        KnowledgeChapterItem item = new KnowledgeChapterItem();
                        item.chapterId = bean.chapter_id;
                        item.chapterName = bean.title;
                        item.selected = false;
                        item.expandable = false;
                        items.add(item);
                    }
                    CSChapterKnowledgeDownloadListActivity.start(this, items, 0, weikeId, phaseId, categoryId);
                } else {
                    // Shown when no chapters have been loaded yet, so the download screen is never
                    // opened with an empty list.
                    ToastUtils.show(this, "当前分组信息为空");
                }
                break;
        }
        // Analytics tracking runs for both the collection and the download views.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * EventBus calls this for each MessageEvent posted while the screen is registered; only
     * ON_CS_PAPER_SUBMIT triggers a reload, and that reload skips the cache.
     */
    public void onEvent(MessageEvent event) {
        if(event.type == MessageType.ON_CS_PAPER_SUBMIT){
            loadData(false);
        }
    }
}
