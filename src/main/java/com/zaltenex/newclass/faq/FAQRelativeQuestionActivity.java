/*
 * Lists the questions related to a chapter query passed in the intent, inside a
 * TestAnalysisFaqListFragment, and lets the user ask a new question from the title bar. The right
 * button first checks answer permission through AnswerPermissionPresenter. When permission is
 * granted, it opens the search-then-ask screen with a query built from the first listed question
 * and the incoming params.
 */
package com.zaltenex.newclass.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.velrono.data.server.faq.entity.FAQQuestion;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.faq.fragment.TestAnalysisFaqListFragment;
import com.zaltenex.newclass.faq.presenter.AnswerPermissionPresenter;
import com.zaltenex.newclass.faq.query.FAQChapterQuery;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TitleBar;

public class FAQRelativeQuestionActivity extends AppBaseActivity {
    /**
     * The query from the "params" extra, read in onCreate. Its pageIndex, categoryId, chapterId,
     * content and knowledgeId drive the fragment, the permission check and the new question.
     */
    FAQChapterQuery params;

    private TitleBar titleBar;
    /**
     * The list fragment, found or created in initTitleBar. The button handler reads its questions.
     */
    private TestAnalysisFaqListFragment relativeQuestionAdapter;
    private AnswerPermissionPresenter permissionPresenter;

    public static void startWithParams(Context context , FAQChapterQuery params) {
        Intent intent = new Intent(context , FAQRelativeQuestionActivity.class);
        intent.putExtra("params", params);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_relative_question);

        // Must be read before initTitleBar(), which uses params.pageIndex and params.knowledgeId.
        params = (FAQChapterQuery) getIntent().getSerializableExtra("params");
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View view, TitleBar titleBar) {
                EventTracker.trackEvent(FAQRelativeQuestionActivity.this, "TestAnalysis_AllQuestion_clickAsking");
                // Acts only when the list has at least one question, because onGetPermission reads
                // item 0.
                if (relativeQuestionAdapter.getQuestions().size() > 0) {
                    // Created on the first click and reused on later clicks, so its listener is
                    // attached once.
                    if (null == permissionPresenter) {
                        permissionPresenter = new AnswerPermissionPresenter();
                        permissionPresenter.setEventListener(new AnswerPermissionPresenter.OnEventListener() {
                            @Override
                            public void showLoadingDialog() {

                            }

                            @Override
                            public void onGetPermission() {
                                FAQQuestion question = (FAQQuestion) relativeQuestionAdapter.getQuestions().get(0);
                                FAQChapterQuery params = new FAQChapterQuery();
                                params.system = "question";
                                // -1 marks a new question, the same value
                                // FAQQuestionDetailActivity.onClickAsk tests when choosing the
                                // search-then-ask screen.
                                params.questionId = -1;
                                // The category fields and course fields come from the first listed
                                // question, while the chapter fields are copied from this screen's
                                // incoming params.
                                params.pageIndex = question.second_category;
                                params.categoryId = question.category_id;
                                params.chapterId = FAQRelativeQuestionActivity.this.params.chapterId;
                                params.content = FAQRelativeQuestionActivity.this.params.content;
                                params.knowledgeId = FAQRelativeQuestionActivity.this.params.knowledgeId;
                                params.orderType = question.course_id;
                                params.limit = question.lesson_id;

                                FAQCommitQuestionWithSearchActivity.start(FAQRelativeQuestionActivity.this, params);
                            }

                            @Override
                            public void onNoPermission() {
                                ToastUtils.show(getApplicationContext(), "当前科目无答疑服务权限!");
                            }

                            @Override
                            public void dismissLoadingDialog() {

                            }
                        });
                    }
                    // Permission is checked again on every click, using the incoming pageIndex and
                    // categoryId.
                    permissionPresenter.checkPermission(getCompositeSubscription() ,params.pageIndex, params.categoryId);
                }

            }
        });

        // After the activity is recreated, the fragment manager may already hold the fragment.
        // Reusing it avoids adding a second copy to the container.
        relativeQuestionAdapter = (TestAnalysisFaqListFragment) getSupportFragmentManager().findFragmentById(R.id.id_fragment_content);
        boolean restored = relativeQuestionAdapter != null;
        if (!restored) {
            relativeQuestionAdapter = new TestAnalysisFaqListFragment();
        }
        // Runs for both new and restored fragments, so either kind gets the current subject and
        // chapter values.
        relativeQuestionAdapter.setSubjectType(params.pageIndex);
        relativeQuestionAdapter.setChapterId(params.knowledgeId);

        // Only a newly created fragment is added. A restored one is already in the container.
        if (!restored) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.id_fragment_content, relativeQuestionAdapter);
            fragmentTransaction.commit();
        }
    }
}
