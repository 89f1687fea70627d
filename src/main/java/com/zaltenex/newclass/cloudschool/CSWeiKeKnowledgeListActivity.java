/*
 * Lists the knowledge tasks, and possibly a paper, of one section of a WeiKe chapter. onCreate
 * reads the section bean and three ids from the intent, titles the bar with the section title, and
 * creates an adapter tied to the section's part_id and a presenter tied to the chapter and
 * category ids. Results come back through getWeiKePartTaskList. An ON_CS_PAPER_SUBMIT event
 * received through EventBus reloads the list with isFirst false; registration in onCreate and
 * unregistration in onDestroy bound that subscription.
 */
package com.zaltenex.newclass.cloudschool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.CSWeiKeChapterBean;
import com.velrono.data.server.entity.CSWeiKePartTaskListBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cloudschool.adapter.CSWeiKeKnowledgeAdapter;
import com.zaltenex.newclass.cloudschool.contract.CSWeiKePartTaskListContract;
import com.zaltenex.newclass.cloudschool.contract.CSWeiKePartTaskListPresenter;
import com.zaltenex.newclass.message.MessageEvent;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;

import de.greenrobot.event.EventBus;

/**
 * 功  能：课程和知识点 列表
 **/
public class CSWeiKeKnowledgeListActivity extends AppBaseActivity implements CSWeiKePartTaskListContract.View {
    private RecyclerView recyclerView;
    private LoadingDataStatusView loadingView;
    private CSWeiKeKnowledgeAdapter adapter;
    private TitleBar titleBar;


    /**
     * Deserialized from "extra_part_bean"; onCreate reads its title and part_id without a null
     * check, so callers must always pass a bean.
     */
    private CSWeiKeChapterBean.CSWeiKeChapterPartBean chapterPart;
    private CSWeiKePartTaskListPresenter presenter;
    private com.halzhang.android.download.DownloadManager downloadManager;

    private int weiKeId;
    private int chapterId;
    private int categoryId;

    /**
     * Each extra key must match the key onCreate reads; the three ids fall back to 0 when missing.
     */
    public static void start(Context context, CSWeiKeChapterBean.CSWeiKeChapterPartBean chapterPartBean,int weiKeId,int chapterId,int categoryId) {
        Intent intent = new Intent(context, CSWeiKeKnowledgeListActivity.class);
        intent.putExtra("extra_part_bean", chapterPartBean);
        intent.putExtra("extra_weike_id",weiKeId);
        intent.putExtra("extra_chapter_id",chapterId);
        intent.putExtra("extra_category_id",categoryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cswei_ke_knowledge_list);
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.cs_weike_knowledge_recycler_view);
        loadingView = findViewById(R.id.cs_weike_knowledge_list_loading_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        // From here until onDestroy, posted MessageEvent objects reach onEvent.
        EventBus.getDefault().register(this);

        chapterPart = (CSWeiKeChapterBean.CSWeiKeChapterPartBean)getIntent().getSerializableExtra("extra_part_bean");
        weiKeId = getIntent().getIntExtra("extra_weike_id",0);
        chapterId = getIntent().getIntExtra("extra_chapter_id",0);
        categoryId = getIntent().getIntExtra("extra_category_id",0);

        titleBar.setTitle(chapterPart.title);
        downloadManager = com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext());
        adapter = new CSWeiKeKnowledgeAdapter(this,chapterPart.part_id,weiKeId);
        recyclerView.setAdapter(adapter);

        presenter = new CSWeiKePartTaskListPresenter(compositeSubscription,this,chapterId,categoryId,downloadManager);
        loadPartTaskList(true);
    }

    /**
     * The section is chosen by part_id; isFirst is passed through unchanged, true on open and
     * false after a paper submit.
     */
    private void loadPartTaskList(boolean isFirst) {
        presenter.getWeiKePartTaskList(isFirst,chapterPart.part_id);
    }

    @Override
    public void getWeiKePartTaskList(CSWeiKePartTaskListBean data) {
        if(data != null){
            if((data.taskList != null && data.taskList.size() > 0) || data.paper != null){
                adapter.setTaskListBean(data);
                adapter.notifyDataSetChanged();
            }else{
                loadingView.showEmpty("当前节下无知识点任务");
                loadingView.setVisibility(View.VISIBLE);
            }
        }else{
            loadingView.showEmpty("当前节下无知识点任务");
            loadingView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setPresenter(CSWeiKePartTaskListContract.Presenter presenter) {
        attachPresenter((CSWeiKePartTaskListContract.Presenter)presenter);
    }

    public void attachPresenter(CSWeiKePartTaskListContract.Presenter presenter) {

    }

    @Override
    public boolean isActive() {
        return false;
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
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus for each posted MessageEvent; only ON_CS_PAPER_SUBMIT is handled and
     * other types are ignored.
     */
    public void onEvent(MessageEvent event) {
        switch (event.type) {
            case ON_CS_PAPER_SUBMIT:
                loadPartTaskList(false);
                break;
        }
    }

}
