/*
 * Shows one weike knowledge task: its title with an optional high-frequency badge, its position
 * among its siblings, a favourite toggle and H5 content in a WebView. The host activity must call
 * setTaskData and setProgress before the view is created, because onCreateView renders the title
 * and requests details from taskBean. If taskBean is null, nothing is rendered or requested. The
 * presenter answers through setData, onCollectionResult and onUploadTaskFinishState, and these
 * forward progress and load events to the CSWeiKeKnowledgeDetailActivity host. Collection state
 * uses 0 for cancelled, 1 for collected and 2 as the request code for cancelling.
 */
package com.zaltenex.newclass.cloudschool.detail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velrono.data.server.entity.CSWeiKePartTaskListBean;
import com.velrono.data.server.entity.CSWeiKeTaskInfoBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.cloudschool.CSWeiKeKnowledgeDetailActivity;
import com.zaltenex.newclass.cloudschool.contract.CSWeiKeTaskDetailContract;
import com.zaltenex.newclass.cloudschool.contract.CSWeiKeTaskDetailPresenter;
import com.zaltenex.newclass.cloudschool.weight.MyWebView;
import com.zaltenex.newclass.cloudschool.weight.RoundRectTextSpan;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 云课模块 - 微客知识点详情
 */
public class CSWeiKeTaskDetailFragment extends BaseScreenFragment implements View.OnClickListener,
        CSWeiKeTaskDetailContract.View {

    private TextView collectionView;
    private TextView titleView;
    private TextView progressView;
    private TextView partTitleView;
    private MyWebView webView;
    private View askView;
    private LoadingDataStatusView invalidView;
    /**
     * 入口类型：
     * 0 - 默认
     * 1 - 收藏夹
     */
    private int enterType;
    /**
     * Read from the arguments and sent with every collection request.
     */
    private int weikeId;
    /**
     * Supplied by setTaskData. Its collection field is changed locally after a successful toggle,
     * so the next click sends the right request.
     */
    private CSWeiKePartTaskListBean.CSWeiKePartTaskBean taskBean;
    /**
     * Passed to the detail request and handed back to the host with the loaded data.
     */
    private int sectionIndex;
    /**
     * 当前位置
     */
    private int currentIndex;
    /**
     * 总共个数
     */
    private int totalCount;

    /**
     * Set in onAttach; it supplies the subscription and receives the task, guide and upload
     * callbacks.
     */
    private CSWeiKeKnowledgeDetailActivity activity;
    private CSWeiKeTaskDetailContract.Presenter presenter;

    public static CSWeiKeTaskDetailFragment newInstance(int enterType, int weikeId) {
        CSWeiKeTaskDetailFragment fragment = new CSWeiKeTaskDetailFragment();
        Bundle args = new Bundle();
        args.putInt("arg_cs_weike_enter_type", enterType);
        args.putInt("arg_cs_weike_id", weikeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Throws ClassCastException under any other host activity.
        activity = (CSWeiKeKnowledgeDetailActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterType = getArguments().getInt("arg_cs_weike_enter_type");
        weikeId = getArguments().getInt("arg_cs_weike_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_cs_weike_knowledge_detail, container, false);
        collectionView = (TextView) view.findViewById(R.id.cs_weike_knowledge_detail_collection_view);
        titleView = (TextView) view.findViewById(R.id.cs_weike_knowledge_detail_title_view);
        progressView = (TextView) view.findViewById(R.id.cs_weike_knowledge_detail_progress_view);
        partTitleView = (TextView) view.findViewById(R.id.cs_weike_knowledge_detail_part_title_view);
        webView = (MyWebView) view.findViewById(R.id.cs_weike_knowledge_detail_web_view);
        askView = view.findViewById(R.id.cs_weike_knowledge_ask_view);
        invalidView = (LoadingDataStatusView) view.findViewById(R.id.cs_weike_knowledge_detail_invalid_view);

        // The presenter must exist before loadTaskDetail, which uses it.
        presenter = new CSWeiKeTaskDetailPresenter(activity.getCompositeSubscription(), this);
        renderTitle();
        loadTaskDetail();
        collectionView.setOnClickListener(this);
        // With enterType 1 the part title is fixed here; setData replaces the part title only when
        // enterType is 0.
        if (enterType == 1) {
            // 收藏夹
            partTitleView.setText("收藏夹");
        }
        return view;
    }

    private void renderTitle() {
        if (taskBean != null) {
            // A highFrequency of 2 gives, for a title "A", the text "高频  A". The badge span covers
            // characters 0 and 1, which are the two badge characters. append adds to the view's
            // existing text.
            if (taskBean.knowledge.highFrequency == 2) {
                String highTitle = "高频  " + taskBean.knowledge.title;
                SpannableString spannableString = new SpannableString(highTitle);
                RoundRectTextSpan roundRectTextSpan = new RoundRectTextSpan(getContext(),
                        Color.parseColor("#f86159"), Color.parseColor("#FFFFFF"),
                        DensityUtils.spToPx(getContext(), 9), DensityUtils.dpToPx(getContext(), 8));
                spannableString.setSpan(roundRectTextSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                titleView.append(spannableString);
            } else {
                titleView.setText(taskBean.knowledge.title);
            }
            // currentIndex is zero-based, so currentIndex 2 with totalCount 5 shows "3/5".
            progressView.setText((currentIndex + 1) + "/" + totalCount);
            updateCollectionView(taskBean.collection);
        }
    }

    private void updateCollectionView(int collectionState) {
        // 0 -已取消，1 -已收藏，2 -取消收藏
        Drawable imgDrawable;
        // Only state 1 shows the filled icon and "已收藏"; 0, 2 or any other value shows the outline
        // icon and "收藏".
        if (collectionState == 1) {
            imgDrawable = getResources().getDrawable(R.mipmap.icon_cs_weike_knowledge_already_collection);
            collectionView.setCompoundDrawables(null, imgDrawable, null, null);
            collectionView.setText("已收藏");
        } else {
            imgDrawable = getResources().getDrawable(R.mipmap.icon_cs_weike_knowledge_no_collection);
            collectionView.setText("收藏");
        }
        // setCompoundDrawables draws using the drawable's bounds, so a 15x14dp size is set before
        // the final call.
        imgDrawable.setBounds(0, 0, DensityUtils.dpToPx(getContext(), 15), DensityUtils.dpToPx(getContext(), 14));
        collectionView.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 2));
        collectionView.setCompoundDrawables(null, imgDrawable, null, null);
    }

    private void loadTaskDetail() {
        // No request is made without a task.
        if (taskBean != null) {
            presenter.getWeiKeTaskDetailInfo(sectionIndex, taskBean.taskId);
        }
    }

    /**
     * Only stores the values; they are read when onCreateView runs renderTitle and loadTaskDetail.
     */
    public void setTaskData(CSWeiKePartTaskListBean.CSWeiKePartTaskBean taskBean, int sectionIndex) {
        this.taskBean = taskBean;
        this.sectionIndex = sectionIndex;
    }

    public void setProgress(int currentIndex, int totalCount) {
        this.currentIndex = currentIndex;
        this.totalCount = totalCount;
    }

    /**
     * The presenter reports completion for the current task; the result returns through
     * onUploadTaskFinishState.
     */
    public void uploadFinish() {
        if (taskBean != null) {
            presenter.uploadWeiKeKnowledgeFinish(taskBean.taskId);
        }
    }

    @Override
    public void setPresenter(CSWeiKeTaskDetailContract.Presenter presenter) {
        attachPresenter((CSWeiKeTaskDetailContract.Presenter) presenter);
    }

    public void attachPresenter(CSWeiKeTaskDetailContract.Presenter presenter) {

    }

    @Override
    public boolean isActive() {
        // Stays true until the fragment is detached.
        return !isDetached();
    }

    @Override
    public void showLoadingDialog() {
        ProgressDialogUtils.showProgressDialog(getActivity());
    }

    @Override
    public void dismissLoadingDialog() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    @Override
    public void setData(CSWeiKeTaskInfoBean detailData, int sectionIndex) {
        // Missing detail, task or knowledge data drops the response without changing the view.
        if (detailData == null || detailData.task == null || detailData.task.knowledge == null) {
            return;
        }
        // 设置当前显示的 index
        if (activity != null) {
            // Tells the host which index is now displayed before the content is checked.
            activity.refreshCurrentTask(currentIndex);
        }
        // An openStatus of 1 shows the invalid notice instead of content; the WebView is not
        // loaded.
        if (detailData.task.knowledge.openStatus == 1) {
            // 知识点失效，请联系班主任
            invalidView.showInvalid("该知识点已失效，请联系班主任");
            invalidView.setVisibility(View.VISIBLE);
        } else {
            // 设置 web view 显示内容
            if (!TextUtils.isEmpty(detailData.task.knowledge.h5_desc)) {
                webView.loadUrl(detailData.task.knowledge.h5_desc);
                if (activity != null) {
                    activity.onTaskInfoLoaded(detailData, sectionIndex);
                    activity.showGuideIfNeeded(currentIndex);
                }
            }
            if (detailData.part != null && enterType == 0) {
                partTitleView.setText(detailData.part.title);
            }
        }
    }

    @Override
    public void onCollectionResult(int weikeId, int collectionType, boolean success) {
        if (success) {
            // A type of 2 was a cancel request, so success stores 0; any other type stores 1. A
            // failure only shows a toast and leaves taskBean unchanged.
            if (collectionType == 2) {
                ToastUtils.show(getContext(), "取消收藏成功");
                // 取消成功
                taskBean.collection = 0;
                updateCollectionView(0);
            } else {
                ToastUtils.show(getContext(), "收藏成功");
                taskBean.collection = 1;
                updateCollectionView(1);
            }
        } else {
            if (collectionType == 2) {
                ToastUtils.show(getContext(), "取消收藏失败");
            } else {
                ToastUtils.show(getContext(), "收藏失败");
            }
        }

    }

    @Override
    public void onUploadTaskFinishState(int weikeId, boolean success) {
        if (activity != null) {
            // The host receives both success and failure of the finish upload.
            activity.clearLearnedTask(weikeId, success);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.cs_weike_knowledge_detail_collection_view && taskBean != null) {
            // 0 -已取消，1 -已收藏，2 -取消收藏
            int currentStatus = taskBean.collection;
            int newStatus;
            // A current state of 1 sends 2 (cancel); 0 or any other state sends 1 (collect). Each
            // choice logs its own tracking event, and the result returns through
            // onCollectionResult.
            if (currentStatus == 1) {
                newStatus = 2;
                // 取消收藏
                EventTracker.trackEvent(getContext(), "Zhishidian_qxshoucang_click");
            } else {
                newStatus = 1;
                EventTracker.trackEvent(getContext(), "Zhishidian_shoucang_click");
            }
            presenter.collectionWeiKeTask(weikeId, newStatus, taskBean.knowledgeId, taskBean.taskId);
        }
        // Every click is reported to Sensors analytics, whatever view was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
