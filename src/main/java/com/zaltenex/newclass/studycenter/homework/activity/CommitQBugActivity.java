/*
 * Lets the user report errors in one question. The screen lists error kinds from a string array
 * through CommitQBugAdapter, keeps the submit button enabled only while at least one is checked,
 * and sends the checked positions with an optional description to the server's rectifyQuestion
 * call. The source, source id and question id arrive as extras and go along with the report. A
 * progress dialog covers the request; success closes the screen, and any failure shows a retry
 * message and leaves it open.
 */
package com.zaltenex.newclass.studycenter.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorlanex.android.platform.server.BaseRes;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.velrono.data.DataManager;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.studycenter.homework.adapter.CommitQBugAdapter;
import com.zaltenex.newclass.utils.UserUtils;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Error report of one question ("纠错"): the user checks the kinds of error, may describe it, and
 * sends it with the question's source.
 */
public class CommitQBugActivity extends AppBaseActivity implements View.OnClickListener {

    private static final String EXTRA_SOURCE = "extra_source";
    private static final String EXTRA_SOURCE_ID = "extra_source_id";
    private static final String EXTRA_QUESTION_ID = "extra_question_id";

    private int source;
    private long sourceId;
    private long questionId;
    private CommitQBugAdapter adapter;
    private EditText detailView;
    private View submitView;

    public static void start(Context context, int source, long sourceId, long questionId) {
        Intent intent = new Intent(context, CommitQBugActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_SOURCE_ID, sourceId);
        intent.putExtra(EXTRA_QUESTION_ID, questionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_q_bug);
        // Missing extras default to 0.
        source = getIntent().getIntExtra(EXTRA_SOURCE, 0);
        sourceId = getIntent().getLongExtra(EXTRA_SOURCE_ID, 0);
        questionId = getIntent().getLongExtra(EXTRA_QUESTION_ID, 0);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("纠错");
        ListView listView = findViewById(R.id.commit_q_bug_option_list_view);
        detailView = findViewById(R.id.commit_q_bug_detail_view);
        submitView = findViewById(R.id.commit_q_bug_submit_view);
        submitView.setOnClickListener(this);

        adapter = new CommitQBugAdapter(this, getResources().getStringArray(R.array.commit_q_bug_options));
        // Submit is enabled only while at least one error kind is checked.
        adapter.setOnErrorCheckedListener(new CommitQBugAdapter.OnErrorCheckedListener() {
            @Override
            public void onCheckChange(ArrayList<Integer> checkedPositions) {
                submitView.setEnabled(checkedPositions.size() > 0);
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.commit_q_bug_submit_view) {
            commit();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void commit() {
        ArrayList<Integer> checked = adapter.getCheckedPositions();
        // A second check on the selection, with a message when none is chosen.
        if (checked.isEmpty()) {
            ToastUtils.show(this, "请选择错误类型");
            return;
        }
        // The checked list positions are joined with commas, e.g. positions 0 and 2 give "0,2";
        // these are indices into the option array, not its texts.
        String errorType = TextUtils.join(",", checked);
        // Surrounding spaces are trimmed; an empty description is still sent.
        String errorDetail = detailView.getText().toString().trim();
        // Dismissed in onError or onNext, whichever comes.
        ProgressDialogUtils.showProgressDialog(this);
        // The request runs on an IO thread and its result is delivered on the main thread; the
        // subscription is held in the activity's composite subscription.
        getCompositeSubscription().add(DataManager.getInstance().getServerApi()
                .rectifyQuestion(UserUtils.getToken(), questionId, String.valueOf(source),
                        String.valueOf(sourceId), errorType, errorDetail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.show(getApplicationContext(), "提交失败，请重试");
                    }

                    @Override
                    public void onNext(BaseRes res) {
                        ProgressDialogUtils.dismissProgressDialog();
                        // A null or unsuccessful response shows the same failure text as a network
                        // error.
                        if (res != null && res.isSuccessful()) {
                            ToastUtils.show(getApplicationContext(), "提交成功，感谢您的反馈");
                            // Only a successful report closes the screen; otherwise the user stays
                            // to retry.
                            finish();
                        } else {
                            ToastUtils.show(getApplicationContext(), "提交失败，请重试");
                        }
                    }
                }));
    }
}
