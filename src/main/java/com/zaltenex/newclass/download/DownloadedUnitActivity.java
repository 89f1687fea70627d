/*
 * Lists the units that have downloads for one class and phase, and routes a tapped unit to one of
 * two detail screens. onCreate sets up the list, reads classId and phaseId from the intent built
 * by start, and asks DownloadedUnitPresenter for units. The answer arrives in onGetUnitSuccess,
 * which copies it into unitItems, or in onGetUnitFailure, which shows the error. Each row stores
 * its DownloadedUnitItem as the view tag for the click handler. Units of type 2 are resolved
 * locally: their weike download tasks are matched in the database to chapters, which go to the
 * chapter knowledge list; other units open the already-downloaded task screen.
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
import com.velrono.data.db.entity.DBCSWeiKeChapter;
import com.velrono.data.db.entity.DBCSWeiKeChapterDao;
import com.velrono.data.db.entity.DBCSWeiKeTask;
import com.velrono.data.db.entity.DBCSWeiKeTaskDao;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cloudschool.CSChapterKnowledgeDownloadListActivity;
import com.zaltenex.newclass.cloudschool.offline.ChapterKnowledgeHolder.KnowledgeChapterItem;
import com.zaltenex.newclass.download.bean.DownloadedUnitItem;
import com.zaltenex.newclass.utils.SparseArrayUtils;
import com.halzhang.android.download.DownloadManager;
import com.halzhang.android.download.DownloadTask;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.DividerDecoration;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * DESC：查看转化为知识点下载时的单元列表
 */
public class DownloadedUnitActivity extends AppBaseActivity implements DownloadedUnitContract.View {

    /**
     * Intent extra keys shared by start and onCreate.
     */
    private final static String EXTRA_CLASS_ID = "extra_class_id";
    private final static String EXTRA_PHASE_ID = "extra_phase_id";

    /**
     * Read from the intent in onCreate and reused by the click handler for units that are not type
     * 2; classId is null and phaseId 0 when the extras are missing.
     */
    private String classId;
    private int phaseId;
    private DownloadedUnitPresenter presenter;

    /**
     * phase is stored under the phase key and later goes both to the presenter and to
     * TaskAlreadyDownloadActivity.
     */
    public static void start(Context context, String classId, int phase) {
        Intent intent = new Intent(context, DownloadedUnitActivity.class);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        intent.putExtra(EXTRA_PHASE_ID, phase);
        context.startActivity(intent);
    }

    private UnitAdapter adapter;

    /**
     * Filled only by onGetUnitSuccess; it is empty until then, so getItemCount starts at 0.
     */
    private SparseArray<DownloadedUnitItem> unitItems = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_unit);

        //布局初始化
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerDecoration(this, 1));
        adapter = new UnitAdapter();
        recyclerView.setAdapter(adapter);

        //获取参数
        classId = getIntent().getStringExtra(EXTRA_CLASS_ID);
        phaseId = getIntent().getIntExtra(EXTRA_PHASE_ID, 0);

        // This activity is passed as the view, so the presenter's results come back through
        // onGetUnitSuccess or onGetUnitFailure.
        presenter = new DownloadedUnitPresenter(DownloadManager.getInstance(this),
                DatabaseManager.getInstance().getDaoSession(), this);
        //请求获取单元信息
        presenter.getDownloadUnits(classId, phaseId);
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    @Override
    public void setPresenter(DownloadedUnitContract.Presenter presenter) {

    }

    @Override
    public void onGetUnitSuccess(SparseArray<DownloadedUnitItem> units) {
        // Copies into the existing field instead of replacing it, so the adapter keeps reading the
        // same SparseArray; every row is then redrawn.
        SparseArrayUtils.copy(units, this.unitItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetUnitFailure(Throwable e) {
        // The exception's message is shown to the user as a toast, and the full throwable goes to
        // the log.
        ToastUtils.show(this, e.getMessage());
        Logger.error(this, e);
    }

    private class UnitAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UnitViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_downloaded_unit, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof UnitViewHolder) {
                // keyAt followed by get returns the same item as valueAt(position), so rows follow
                // ascending key order.
                int key = unitItems.keyAt(position);
                DownloadedUnitItem unitItem = unitItems.get(key);
                ((UnitViewHolder) holder).unitNameView.setText(unitItem.name);
                // The whole item is the tag, so the click handler needs no index lookup and reads
                // type, id and name directly.
                holder.itemView.setTag(unitItem);
            }
        }

        @Override
        public int getItemCount() {
            return unitItems.size();
        }

        private class UnitViewHolder extends RecyclerView.ViewHolder {
            public TextView unitNameView;

            public UnitViewHolder(View itemView) {
                super(itemView);

                unitNameView = itemView.findViewById(R.id.unit_name);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        DownloadedUnitItem item = (DownloadedUnitItem) v.getTag();
                        // Type 2 units are not sent to the task screen; their chapters are rebuilt
                        // from local download and database records.
                        if (item.type == 2) {
                            //微课转化成知识点下载的,根据下载完成的微课信息查到对应的章节信息后再显示
                            int weikeId = item.id;
                            // Collects the download id of every task the download manager returns
                            // for the video/weike argument; the set limits the query below to rows
                            // whose download the manager still knows.
                            List<DownloadTask> tasks = DownloadManager.getInstance(getApplicationContext())
                                    .getTasks("video/weike");
                            Set<Object> ids = new HashSet<>(tasks.size());
                            for (int i = 0; i < tasks.size(); i++) {
                                ids.add(tasks.get(i).downloadId);
                            }
                            // Keeps only task rows for this weike whose download id is in that
                            // set.
                            List<DBCSWeiKeTask> weiKeTasks = DatabaseManager.getInstance().getCSWeiKeTaskDao().queryBuilder().where(
                                    DBCSWeiKeTaskDao.Properties.WeikeId.eq(weikeId),
                                    DBCSWeiKeTaskDao.Properties.DownloadId.in(ids)).list();
                            // With no matching rows nothing is opened, and only the click is
                            // tracked.
                            if (weiKeTasks != null && weiKeTasks.size() > 0) {
                                List<Integer> chapterIds = new ArrayList<>();
                                for (DBCSWeiKeTask weiKeTask : weiKeTasks) {
                                    // contains drops repeated chapter ids and keeps first-seen
                                    // order, e.g. rows with chapters 5, 5, 7 give [5, 7].
                                    if(chapterIds.contains(weiKeTask.getChapterId())) {
                                        continue;
                                    }
                                    chapterIds.add(weiKeTask.getChapterId());
                                }
                                if (chapterIds.size() > 0) {
                                    // Loads the chapter rows for those ids; their order comes from
                                    // the query, not from chapterIds.
                                    List<DBCSWeiKeChapter> chapters = DatabaseManager.getInstance().getCSWeiKeChapterDao()
                                            .queryBuilder().where(DBCSWeiKeChapterDao.Properties.ChapterId.in(chapterIds)).list();

                                    ArrayList<KnowledgeChapterItem> knowledgeChapterItems = new ArrayList<>();
                                    int chapterType = 0;
                                    // This int shadows the activity's String classId inside this
                                    // block; it and chapterType end up holding the last chapter's
                                    // values, and both stay 0 if the query returns no chapters.
                                    int classId = 0;
                                    //为啥算法中的cat跟教学体系中的Phase保持一致,而教学体系中这个字段叫cat,
                                    //而算法中的Phase跟教学体系中的cat意义是一样的
                                    for (int i = 0; i < chapters.size(); i++) {
                                        DBCSWeiKeChapter dbcsWeiKeChapter = chapters.get(i);
                                        chapterType = dbcsWeiKeChapter.getCategoryId();
                                        classId = dbcsWeiKeChapter.getPhaseId();

                                        KnowledgeChapterItem knowledgeChapterItem = new KnowledgeChapterItem();
                                        knowledgeChapterItem.chapterId = dbcsWeiKeChapter.getChapterId();
                                        knowledgeChapterItem.chapterName = dbcsWeiKeChapter.getTitle();
                                        // Every chapter starts unselected and expandable.
                                        knowledgeChapterItem.selected = false;
                                        knowledgeChapterItem.expandable = true;

                                        knowledgeChapterItems.add(knowledgeChapterItem);
                                    }
                                    // Receives the chapter items, the constant 1, the weike id and
                                    // the last chapter's phase and category values; it is still
                                    // started, with no items and zeros, if the chapter query came
                                    // back empty.
                                    CSChapterKnowledgeDownloadListActivity.start(DownloadedUnitActivity.this, knowledgeChapterItems,
                                            1, weikeId, classId, chapterType);
                                }
                            }
                        } else {
                            // Other unit types open the task screen with the activity's phaseId
                            // and String classId from the intent, plus the unit's name and id.
                            TaskAlreadyDownloadActivity.start(v.getContext(), phaseId, item.name, item.id, classId);
                        }
                        // Reports the click to the Sensors analytics SDK at the end of both
                        // branches.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }
}
