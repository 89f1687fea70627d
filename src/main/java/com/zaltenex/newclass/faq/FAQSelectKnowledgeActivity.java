/*
 * Shows the knowledge points of one chapter as a list, lets the user pick one and posts the choice
 * over EventBus before closing. onCreate reads the chapter id, wires the title bar's right button
 * as the confirm action, attaches a FAQKnowledgeListAdapter and asks FAQChapterPresenter to load
 * the points. The presenter reports through the listener field, which fills the adapter or shows
 * status. The selection itself is held by the adapter, and the confirm action reads it from there.
 */
package com.zaltenex.newclass.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.faq.entity.FAQKnowledge;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.faq.adapter.FAQKnowledgeListAdapter;
import com.zaltenex.newclass.faq.presenter.FAQChapterPresenter;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 选择知识点界面
 *
 */
public class FAQSelectKnowledgeActivity extends AppBaseActivity {
    private RecyclerView recyclerView;
    private LoadingDataStatusView statusView;
    private TitleBar titleBar;
    private FAQKnowledgeListAdapter adapter;

    private FAQChapterPresenter presenter;

    /**
     * It is 0 when the intent carries no "chapter_id" extra.
     */
    int chapterId;

    /**
     * Uses the key "chapter_id", unlike the "tech_id" key of the chapter screen.
     */
    public static void start(Context context, int chapterId) {
        Intent intent = new Intent(context, FAQSelectKnowledgeActivity.class);
        intent.putExtra("chapter_id", chapterId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the chapter screen's layout, so the recycler_view, status_view and title_bar ids
        // must exist in it.
        setContentView(R.layout.activity_select_chapter);

        chapterId = getIntent().getIntExtra("chapter_id", 0);
        recyclerView = (RecyclerView) findViewById(com.velrono.data.R.id.recycler_view);
        statusView = (LoadingDataStatusView) findViewById(R.id.status_view);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar titleBar) {
                // The adapter is assigned later in onCreate, but this runs only on a tap, after
                // onCreate has finished.
                if (adapter.getSelectedKnowledge() == null) {
                    ToastUtils.show(FAQSelectKnowledgeActivity.this, "请先选择相应的知识点");
                    return;
                }
                // The knowledge point is posted under the key "select_knowledge" and the screen
                // then closes.
                MessageEvent messageEvent = new MessageEvent(MessageType.ON_FAQ_SELECT_KNOWLEDGE);
                messageEvent.put("select_knowledge", adapter.getSelectedKnowledge());
                EventBus.getDefault().post(messageEvent);
                finish();
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // The adapter is attached before loading so that onGetKnowledgeList always has something
        // to fill.
        adapter = new FAQKnowledgeListAdapter(this);
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The click only reports the tap to Sensors analytics.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        recyclerView.setAdapter(adapter);

        presenter = new FAQChapterPresenter();
        // The listener is registered before loading so that the load callbacks have a target.
        presenter.setKnowledgeListener(listener);
        presenter.loadKnowledgeList(compositeSubscription, chapterId);
    }

    private FAQChapterPresenter.OnGetKnowledgeDataEventListener listener =
            new FAQChapterPresenter.OnGetKnowledgeDataEventListener() {
                @Override
                public void showLoadingDialog() {
                    statusView.showLoading();
                }

                @Override
                public void dismissLoadingDialog() {
                    statusView.hide();
                }

                @Override
                public void onError(Throwable e) {
                    statusView.showLoadError();
                }

                @Override
                public void onGetKnowledgeListFailed(String msg) {

                }

                @Override
                public void onGetKnowledgeList(List<FAQKnowledge> knowledgeList) {
                    // Replaces the data and then redraws the whole list.
                    adapter.setData(knowledgeList);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onNoKnowledge() {
                    ToastUtils.show(FAQSelectKnowledgeActivity.this, "没有相应的知识点信息");
                    // Posting through the view runs finish on the main thread after 1000 ms,
                    // leaving the toast visible before the screen closes.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            };

}
