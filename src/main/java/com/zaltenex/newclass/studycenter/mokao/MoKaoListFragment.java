/*
 * Shows the mock-exam list for one goods and category, and turns taps on its rows into screens.
 * onCreateView builds a RecyclerView with a ProductMoKaoListAdapter. The adapter's two callbacks
 * route each StageMoKao by its type string: paper items open PaperQuestionAnswerActivity, live
 * items open ProductLiveInfoActivity, and course items open ProductRecordListActivity. A stored
 * DBQuestionRecord whose paper id equals the item's paper_id redirects paper and analysis taps to
 * a continue/new/cancel dialog. showList, setQuestionRecord and refreshList are called from
 * outside, and showList needs the view to exist first.
 */
package com.zaltenex.newclass.studycenter.mokao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.entity.DBQuestionRecord;
import com.velrono.data.server.entity.StageLive;
import com.velrono.data.server.entity.StageMoKao;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.studycenter.homework.activity.BaseQuestionActivity;
import com.zaltenex.newclass.studycenter.homework.activity.PaperQuestionAnswerActivity;
import com.zaltenex.newclass.studycenter.productlive.ProductLiveInfoActivity;
import com.zaltenex.newclass.studycenter.productrecord.ProductRecordListActivity;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.DividerItemDecoration;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 模考中心 课程列表UI
 */
public class MoKaoListFragment extends BaseScreenFragment {

    /**
     * Keys for the saved-state bundle. They differ from the "extra_" argument keys that
     * newInstance writes, and onCreate reads both.
     */
    private static final String KEY_GOODS_ID = "key_goods_id";
    private static final String KEY_CATEGORY_ID = "key_category_id";

    private ProductMoKaoListAdapter adapter;
    private LoadingDataStatusView loadingStatusView;
    private RecyclerView recyclerView;
    private List<StageMoKao> moKaoList = new ArrayList<>();
    /**
     * Compared by paper id with each item at tap time, so an update takes effect on the next tap
     * without a redraw.
     */
    DBQuestionRecord questionRecord;

    /**
     * Restored in onCreate and passed unchanged into every activity launch below.
     */
    private int goodsId;
    private int categoryId;

    /**
     * Stores both ids under the "extra_" keys, which onCreate reads back through getArguments().
     */
    public static MoKaoListFragment newInstance(int goodsId, int categoryId) {
        MoKaoListFragment fragment = new MoKaoListFragment();
        Bundle bundle = new Bundle(2);
        bundle.putInt("extra_goods_id", goodsId);
        bundle.putInt("extra_category_id", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs onCreateView to have run, because adapter and loadingStatusView are only assigned
     * there. A null or empty list shows the empty state and leaves the adapter's rows untouched.
     */
    public void showList(List<StageMoKao> moKaoList) {
        if (moKaoList != null && moKaoList.size() > 0) {
            adapter.setData(moKaoList);
            adapter.notifyDataSetChanged();
        } else {
            loadingStatusView.showEmpty("");
            loadingStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps a copy for the click handlers and passes it on only if the adapter already exists. It
     * does not redraw the rows; refreshList rebinds them.
     */
    public void setQuestionRecord(DBQuestionRecord questionRecord) {
        this.questionRecord = questionRecord;
        if (adapter != null) {
            adapter.setQuestionRecord(questionRecord);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_GOODS_ID, goodsId);
        outState.putInt(KEY_CATEGORY_ID, categoryId);
    }

    /**
     * Reads the ids from the arguments first, then overwrites them from the saved state when one
     * exists. A recreated fragment therefore uses the values saved in onSaveInstanceState.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.goodsId = getArguments().getInt("extra_goods_id");
        this.categoryId = getArguments().getInt("extra_category_id");
        if (savedInstanceState != null) {
            this.goodsId = savedInstanceState.getInt(KEY_GOODS_ID);
            this.categoryId = savedInstanceState.getInt(KEY_CATEGORY_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_product_mokao_layout, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.product_mokao_recycler_view);
        loadingStatusView = (LoadingDataStatusView) view.findViewById(R.id.product_mokao_loading_status_view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Auto-measure lets the list size itself to its rows when it sits inside a parent that
        // measures its content.
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        adapter = new ProductMoKaoListAdapter(getActivity());
        adapter.setTypeClickListener(new ProductMoKaoListAdapter.OnMoKaoTypeClickListener() {

            @Override
            public void onMoKaoItemClick(StageMoKao stageMoKao) {
                // The constant-first equals means a null type matches no branch, so tapping such
                // an item does nothing.
                if ("paper".equals(stageMoKao.type)) {
                    // A record for this same paper shows the completed dialog instead of checking
                    // the time window.
                    if (questionRecord != null && questionRecord.getSafePaperId() == stageMoKao.paper_id) {
                        showCompletedDialog(stageMoKao);
                    } else {
                        // Both comparisons are strict, so the paper opens only when start_time <=
                        // now <= end_time in epoch milliseconds. For example, start 1000, end
                        // 2000: now 2500 shows the ended toast, now 500 the not-started toast, and
                        // now 2000 opens it.
                        long currentTime = System.currentTimeMillis();
                        if (currentTime > stageMoKao.end_time) {
                            ToastUtils.show(getContext(), "当前模考已结束，请查看解析");
                        } else if (currentTime < stageMoKao.start_time) {
                            ToastUtils.show(getContext(), "当前模考未开始，请等待...");
                        } else {
                            // Opens the paper with 1 and 7 after goodsId. The analysis path below
                            // passes 2 in that place.
                            PaperQuestionAnswerActivity.startWithProduct(getActivity(), 0, 0, stageMoKao.paper_id
                                    , stageMoKao.id, goodsId, 1, 7, stageMoKao.name);
                        }
                    }
                } else if ("live".equals(stageMoKao.type)) {
                    // Builds a StageLive from the mock item's fields, because the live screen
                    // takes a StageLive rather than a StageMoKao.
                    StageLive stageLive = new StageLive();
                    stageLive.name = stageMoKao.name;
                    stageLive.topid = stageMoKao.topid;
                    stageLive.sid = stageMoKao.sid;
                    stageLive.start_time = stageMoKao.start_time;
                    stageLive.end_time = stageMoKao.end_time;
                    stageLive.id = stageMoKao.id;
                    stageLive.lastLessonId = stageMoKao.lastLessonId;
                    int proId = stageMoKao.pro_id;
                    ProductLiveInfoActivity.start(getActivity(), stageLive, proId, categoryId, goodsId);
                } else if ("course".equals(stageMoKao.type)) {
                    int proId = stageMoKao.pro_id;
                    ProductRecordListActivity.start(getActivity(), proId, categoryId, goodsId);
                }
            }

            @Override
            public void onShowAnalyseClick(StageMoKao stageMoKao) {
                // Reached from the row's status button. It shows the same completed dialog on a
                // record match, otherwise it opens the paper with 2 after goodsId and no time
                // check.
                if (questionRecord != null && questionRecord.getSafePaperId() == stageMoKao.paper_id) {
                    showCompletedDialog(stageMoKao);
                } else {
                    PaperQuestionAnswerActivity.startWithProduct(getActivity(), 0, 0,
                            stageMoKao.paper_id, stageMoKao.id, goodsId, 2,
                            7, stageMoKao.name);
                }
            }

        });

        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Offers Continue, New and Cancel for a paper that already has a matching record. Both
     * launches pass 5 after the mode value, and they differ only in that value: 4 for Continue, 1
     * for New.
     */
    private void showCompletedDialog(StageMoKao item) {
        BaseQuestionActivity.ButtonType actions[] = new BaseQuestionActivity.ButtonType[] {
                BaseQuestionActivity.ButtonType.Continue,
                BaseQuestionActivity.ButtonType.New,
                BaseQuestionActivity.ButtonType.Cancel};

        final CommonDialog dialog = new CommonDialog.Builder(getActivity()).create();
        BaseQuestionActivity.showButtonDialog(dialog, getActivity(), "该作业已全部完成，请选择你的操作", actions, new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Dismisses first, so every choice, Cancel included, closes the dialog before any
                // launch.
                dialog.dismiss();
                // The chosen action comes from the clicked button's tag. A tag that matches none
                // of the three values only dismisses.
                BaseQuestionActivity.ButtonType action = (BaseQuestionActivity.ButtonType) view.getTag();
                if (action != BaseQuestionActivity.ButtonType.Cancel) {
                    if (action == BaseQuestionActivity.ButtonType.New) {
                        PaperQuestionAnswerActivity.startWithProduct(getActivity(), 0, 0, item.paper_id,
                                item.id, goodsId, 1, 5, item.name);
                    } else if (action == BaseQuestionActivity.ButtonType.Continue) {
                        PaperQuestionAnswerActivity.startWithProduct(getActivity(), 0, 0, item.paper_id,
                                item.id, goodsId, 4, 5, item.name);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Does nothing before onCreateView has created the adapter. Otherwise it rebinds every row,
     * which rereads the adapter's question record and the current time.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
