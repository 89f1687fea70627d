/*
 * Shows the assist-kit resources for one knowledge point and, when a row is tapped, opens either a
 * video player or a material study screen. onCreate reads the ids and a feedback list from the
 * launch intent, and asks the presenter for resources only when that list is non-empty. The
 * presenter answers through onGetAssistKitResourceSuccess or onGetAssistKitResourceFailure.
 * showResources sorts the result, puts type 4 and type 5 items under heading rows and keeps the
 * type 4 items in resourceList; loadResourceDetails then fetches their details in one batch into
 * resourceDetailList. The click listener reads both lists: once details have arrived it builds the
 * whole playlist itself, otherwise it passes joined id and type strings to the player.
 */
package com.zaltenex.newclass.cspro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrono.data.DataManager;
import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.cspro.entity.CSProAssistKitFeedbackBean;
import com.velrono.data.server.cspro.entity.CSProResource;
import com.velrono.data.server.cspro.entity.CSProResourceDetailBean;
import com.velrono.data.server.cspro.response.CSProResourceDetailBatchRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cspro.activity.video.CSProWeikeVideoPlayActivity;
import com.zaltenex.newclass.cspro.adapter.CSProRecyclerviewAdapter;
import com.zaltenex.newclass.cspro.model.ImageTitleItem;
import com.zaltenex.newclass.cspro.model.SimpleCardItem;
import com.zaltenex.newclass.cspro.presenter.CSProAssistKitPresenter;
import com.zaltenex.newclass.cspro.presenter.CSProAssistkitContract;
import com.zaltenex.newclass.cspro.viewholder.CSProItemSimpleHolder;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.video.CourseVideo;
import com.zaltenex.newclass.video.definition.Definition;
import com.lorlanex.android.platform.model.Visitable;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.ClickUtils;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description: 课程辅助工具箱
 */
public class CSProAssisKitActivity extends AppBaseActivity implements CSProAssistkitContract.View {

    /**
     * The three view fields are filled by ButterKnife.bind in onCreate and stay null until that
     * call.
     */
    @BindView(R.id.recycler_view_assist_kit)
    RecyclerView mRecyclerViewAssistKit;
    @BindView(R.id.ll_data)
    LinearLayout mLlData;
    @BindView(R.id.data_status_view_assist_kit)
    LoadingDataStatusView mDataStatusViewAssistKit;

    /**
     * Created in onCreate before initListeners runs, because initListeners registers the row click
     * listener on it.
     */
    private CSProRecyclerviewAdapter adapter;
    /**
     * Read from the launch intent; null or empty sends the screen straight to the empty state,
     * otherwise it is passed unchanged to every presenter request, retries included.
     */
    private ArrayList<CSProAssistKitFeedbackBean> feedbackList;

    /**
     * These ids come from intent extras (0, or null for the name, when missing) and are forwarded
     * unchanged to the requests, the player and the study screen.
     */
    private int categoryId;
    private int secondCategoryId;
    private int knowledgeId;
    private String knowledgeName;
    private int goodsId;

    private CSProAssistkitContract.Presenter presenter;
    /**
     * Type 4 resources in sorted display order; created lazily in showResources, so it stays null
     * when no type 4 item was shown.
     */
    private ArrayList<CSProResource> resourceList;
    /**
     * Stays null until the batch detail request returns a non-empty list; whether it is set
     * decides which player launch path a tap takes.
     */
    private ArrayList<CSProResourceDetailBean> resourceDetailList;

    @Override
    public void setPresenter(CSProAssistkitContract.Presenter presenter) {
        // Forwards to bindPresenter; the presenter that actually serves requests is the one
        // assigned in onCreate.
        bindPresenter(presenter);
    }

    /**
     * Stores every argument under the extra key that onCreate reads back; the list goes in as a
     * Serializable, so its elements must be serializable too.
     */
    public static void launch(Context context, int categoryId,
                              int secondCategoryId,
                              int goodsId, int knowledgeId,
                              String knowledgeName,
                              ArrayList<CSProAssistKitFeedbackBean> feedbackList) {

        Intent intent = new Intent(context, CSProAssisKitActivity.class);
        intent.putExtra("feed_back_list", feedbackList);
        intent.putExtra("intent_category_id", categoryId);
        intent.putExtra("intent_second_category_id", secondCategoryId);
        intent.putExtra("intent_knowledge_id", knowledgeId);
        intent.putExtra("intent_goods_id", goodsId);
        intent.putExtra("intent_knowledge_name", knowledgeName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cspro_assist_kit);

        Intent intent = getIntent();
        // Without an intent every id stays 0 and feedbackList stays null, which leads to the empty
        // state below.
        if (intent != null) {
            secondCategoryId = intent.getIntExtra("intent_second_category_id", 0);
            categoryId = intent.getIntExtra("intent_category_id", 0);
            knowledgeId = intent.getIntExtra("intent_knowledge_id", 0);
            knowledgeName = intent.getStringExtra("intent_knowledge_name");
            goodsId = intent.getIntExtra("intent_goods_id", 0);
            feedbackList = (ArrayList<CSProAssistKitFeedbackBean>) intent.getSerializableExtra("feed_back_list");

        }
        // Binding must happen before the status view is used on the next line.
        ButterKnife.bind(this);
        mDataStatusViewAssistKit.showLoading();
        // The presenter gets this activity as its view and reports back through the two
        // onGetAssistKitResource callbacks.
        presenter = new CSProAssistKitPresenter(this, DataManager.getInstance().getCSProApi());
        adapter = new CSProRecyclerviewAdapter(this);
        mRecyclerViewAssistKit.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewAssistKit.setAdapter(adapter);
        // Must run after the adapter exists, since the listener is set on it.
        initListeners();
        // Only a non-empty feedback list starts a request; otherwise the loading state is replaced
        // by the empty message and nothing is fetched.
        if (feedbackList != null && feedbackList.size() > 0) {
            loadAssistKitResource();
        } else {
            showEmpty();
        }
    }

    private void initListeners() {
        // Tapping the status view, for example after a load error, shows loading again and repeats
        // the same request.
        mDataStatusViewAssistKit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mDataStatusViewAssistKit.showLoading();
                loadAssistKitResource();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        adapter.setSimpleItemClickListener(new CSProItemSimpleHolder.OnSimpleItemClickListener() {
            @Override
            public void onSimpleItemClick(CSProResource model) {
                // Null models are ignored, and taps rejected by ClickUtils.isNotFastClick are
                // dropped so a quick double tap cannot open two screens.
                if (model == null) {
                    return;
                }
                if (!ClickUtils.isNotFastClick()) {
                    return;
                }
                int resourceType = model.getResourceType();
                // For type 4 the launch path depends on whether the detail batch has already
                // arrived.
                if (resourceType == 4) {
                    if (resourceDetailList == null) {
                        if (resourceList != null && resourceList.size() > 0) {
                            // centerIndex is the position of the tapped item in resourceList; with
                            // ids [11, 12, 13] and a tap on 12 it becomes 1, and it stays 0 when
                            // nothing matches.
                            int centerIndex = 0;
                            // 获取模型位于的位置
                            for (int i = 0; i < resourceList.size(); i++) {
                                CSProResource temp = resourceList.get(i);
                                if (temp != null && model.getResourceId() == temp.getResourceId()) {
                                    centerIndex = i;
                                    break;
                                }
                            }
                            // The player receives the ids and types as comma-joined strings in the
                            // same order, e.g. "11,12,13" and "4,4,4".
                            String resourceIds = joinResourceIds(resourceList);
                            String resourceTypes = joinResourceTypes(resourceList);

                            CSProWeikeVideoPlayActivity.startWithResource(CSProAssisKitActivity.this,
                                    categoryId, resourceTypes, resourceIds, goodsId, centerIndex);
                        }
                    } else {
                        // Builds one CourseVideo for each non-null detail bean, in the order of
                        // resourceDetailList.
                        int center = 0;
                        ArrayList<CourseVideo> videoList = new ArrayList<>();
                        for (int i = 0; i < resourceDetailList.size(); i++) {
                            CSProResourceDetailBean weike = resourceDetailList.get(i);
                            if (weike == null) {
                                continue;
                            }
                            // 包装video
                            boolean hasDownloadUrl = false;
                            CourseVideo cspVideo = new CourseVideo();
                            // 传入二级分类id
                            cspVideo.setLastPosition(secondCategoryId);
                            // 传入知识点id
                            cspVideo.setStartTime((long) knowledgeId);
                            // 传入微课id
                            cspVideo.setEndTime((long) weike.getResourceId());
                            cspVideo.setName(weike.getResourceName());
                            // 传入goodsId
                            cspVideo.setType(goodsId);
                            // Each non-empty URL adds a definition with the constant paired with
                            // it here, and any of them marks the video as having a URL.
                            if (!TextUtils.isEmpty(weike.getSdurl())) {
                                cspVideo.addDefinition(new Definition(3, weike.getSdurl()));
                                hasDownloadUrl = true;
                            }
                            if (!TextUtils.isEmpty(weike.getMdurl())) {
                                cspVideo.addDefinition(new Definition(2, weike.getMdurl()));
                                hasDownloadUrl = true;
                            }
                            if (!TextUtils.isEmpty(weike.getHdurl())) {
                                cspVideo.addDefinition(new Definition(1, weike.getHdurl()));
                                hasDownloadUrl = true;
                            }

                            if (weike.getQuestionList() != null) {
                                cspVideo.setSectionIds(weike.getQuestionList());
                            }
                            // 没有各清晰度地址时使用默认地址
                            if (!hasDownloadUrl) {
                                cspVideo.addDefinition(new Definition(2, weike.getUrl()));
                            }
                            // center takes the loop index i of the bean whose id matches the
                            // tapped model; with no match it stays 0, and without a break a later
                            // duplicate id wins.
                            if (weike.getResourceId() == model.getResourceId()) {
                                center = i;
                            }
                            videoList.add(cspVideo);
                        }
                        CSProWeikeVideoPlayActivity.startWithPlayList(CSProAssisKitActivity.this, categoryId,
                                videoList, goodsId, center);
                    }

                } else if (resourceType == 5) {
                    // 启动资料学习界面
                    CSProMaterialStudyActivity.start(CSProAssisKitActivity.this, categoryId,
                            secondCategoryId, model.getResourceId(), model.getResourceType(),
                            knowledgeId, knowledgeName, CSProMaterialStudyActivity.StudySource.FROM_OTHER, goodsId);
                }
            }
        });
    }

    /**
     * Fetches the token anew on every call, while categoryId and feedbackList are the values read
     * at creation.
     */
    private void loadAssistKitResource() {
        presenter.getAssistKitResource(UserUtils.getToken(), categoryId, feedbackList);
    }

    /**
     * 展示资源列表
     */
    private void showResources(List<CSProResource> data) {
        // A null list returns early and leaves the adapter's rows untouched.
        if (data == null) {
            return;
        }
        // Starting at -1 means the first kept item always gets a heading.
        int lastResourceType = -1;
        // A heading is added whenever the type differs from the previous kept item, so after this
        // sort types 4, 4, 5 give heading, card, card, heading, card; the caller's list is sorted
        // in place.
        Collections.sort(data);
        // Raw list that mixes ImageTitleItem headings and SimpleCardItem cards in display order.
        List dataList = new ArrayList();
        for (CSProResource model : data) {
            if (model == null) {
                continue;
            }
            int resourceType = model.getResourceType();
            // 只考虑微课和资料 其余不支持
            if (resourceType != 4 &&
                    resourceType != 5) {
                continue;
            }

            // 微课或者资料标题处理
            if (resourceType != lastResourceType) {
                ImageTitleItem title = new ImageTitleItem();
                if (resourceType == 4) {
                    title.title = "微课";
                    title.index = R.mipmap.icon_cspro_assist_kit_weike;
                    dataList.add(title);
                    lastResourceType = resourceType;
                } else if (resourceType == 5) {
                    title.title = "资料";
                    title.index = R.mipmap.icon_cspro_assist_kit_material;
                    dataList.add(title);
                    lastResourceType = resourceType;
                }
            }
            // 卡片处理
            SimpleCardItem simpleCardItem = new SimpleCardItem();
            simpleCardItem.resource = model;
            // Only type 4 cards are tracked, since only they feed the detail request and the
            // player.
            if (resourceType == 4) {
                if (resourceList == null) {
                    resourceList = new ArrayList();
                }
                resourceList.add(model);
            }
            dataList.add(simpleCardItem);
        }
        // Replaces all rows and refreshes, then starts the detail fetch for the type 4 items just
        // collected.
        adapter.setData(dataList);
        adapter.notifyDataSetChanged();
        loadResourceDetails();
    }

    /**
     * 获取微课详细资源
     */
    private void loadResourceDetails() {
        // With no type 4 item no request is made, resourceDetailList stays null, and taps use the
        // id-string path.
        if (resourceList == null) {
            return;
        }
        if (resourceList.size() == 0) {
            return;
        }

        String resourceIds = joinResourceIds(resourceList);
        String resourceTypes = joinResourceTypes(resourceList);
        ICSProApi api = DataManager.getInstance().getCSProApi();
        // The request runs on the io scheduler and delivers on the main thread, so
        // resourceDetailList is written on the same thread the click listener reads it from.
        Subscription subscription = api.getKnowledgeResourceBatch(UserUtils.getToken(), categoryId, resourceIds, resourceTypes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    // A failure changes nothing on screen, so taps keep using the id-string path.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object resourceDetailBatchRes) {
                        // The Subscriber is raw, so the value arrives as Object and is cast to the
                        // batch response type.
                        handleResourceDetails((CSProResourceDetailBatchRes) resourceDetailBatchRes);
                    }

                    public void handleResourceDetails(CSProResourceDetailBatchRes res) {
                        // A null or empty response leaves any earlier detail list in place.
                        if (res == null || res.getData() == null || res.getData().size() <= 0) {
                            return;
                        }
                        resourceDetailList = (ArrayList<CSProResourceDetailBean>) res.getData();
                    }
                });
        // Kept in compositeSubscription, which this class uses but does not declare.
        compositeSubscription.add(subscription);
    }

    @NonNull
    private String joinResourceIds(List<CSProResource> data) {
        if (data != null && data.size() > 0) {
            StringBuffer resourceIds = new StringBuffer();
            for (int i = 0; i < data.size(); i++) {
                CSProResource item = data.get(i);
                if (item == null) {
                    continue;
                }
                resourceIds.append(item.getResourceId());
                // 最后一个 不用,
                if (i != data.size() - 1) {
                    resourceIds.append(",");
                }
            }
            return resourceIds.toString();
        } else {
            return "";
        }
    }

    /**
     * Same joining as joinResourceIds but over resource types, e.g. [4, 4] gives "4,4".
     */
    private String joinResourceTypes(List<CSProResource> data) {
        if (data != null && data.size() > 0) {
            StringBuffer resourceTypes = new StringBuffer();
            for (int i = 0; i < data.size(); i++) {
                CSProResource item = data.get(i);
                if (item == null) {
                    continue;
                }
                resourceTypes.append(item.getResourceType());
                // 最后一个 不用,
                if (i != data.size() - 1) {
                    resourceTypes.append(",");
                }
            }
            return resourceTypes.toString();
        } else {
            return "";
        }
    }

    @Override
    public boolean isActive() {
        // The view counts as active until finish() has been called.
        return !isFinishing();
    }

    @Override
    public void onShowProgressDialog() {

    }

    @Override
    public void onDismissProgressDialog() {

    }

    public void bindPresenter(CSProAssistkitContract.Presenter presenter) {

    }


    /**
     * Shows the list and hides the status view.
     */
    private void showContent() {
        mLlData.setVisibility(View.VISIBLE);
        mDataStatusViewAssistKit.setVisibility(View.GONE);
    }

    /**
     * Hides the list and shows the "暂无内容" message in the status view.
     */
    private void showEmpty() {
        mLlData.setVisibility(View.GONE);
        mDataStatusViewAssistKit.showEmpty("暂无内容");
    }

    /**
     * Sets the status view visible explicitly, since showContent may have hidden it; its click
     * listener then retries.
     */
    private void showError() {
        mLlData.setVisibility(View.GONE);
        mDataStatusViewAssistKit.setVisibility(View.VISIBLE);
        mDataStatusViewAssistKit.showLoadError();
    }


    @Override
    public void onGetAssistKitResourceSuccess(List<CSProResource> data) {
        // A non-empty result shows the content and builds the rows; null or empty shows the empty
        // message.
        if (data != null && data.size() > 0) {
            showContent();
            showResources(data);
        } else {
            showEmpty();
        }

    }

    @Override
    public void onGetAssistKitResourceFailure(Throwable e) {
        // Logs the failure and shows the error state, which the user can tap to retry.
        Logger.error(this, "onGetAssistKitResourceFailure", e);
        showError();
    }
}
