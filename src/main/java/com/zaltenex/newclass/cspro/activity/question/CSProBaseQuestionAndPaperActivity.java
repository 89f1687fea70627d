/*
 * Shared layer for CSPro question and paper screens. It binds the bottom bar, the question-card
 * button and the page index label, and redraws the index as a styled "n / total" on each page
 * update. Option selection, blank text edits and answer changes all end in the abstract
 * `updateBottomBar`, so subclasses redraw their bottom button in one place. It also shows a
 * one-page guide when a stored flag allows it, and routes clicks on the left text and the card.
 */
package com.zaltenex.newclass.cspro.activity.question;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.studycenter.homework.activity.BaseQuestionActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.widget.GuidePedometer;
import com.yy.android.educommon.widget.GuideWindow;

/**
 * Subclasses must implement `updateBottomBar`, and this class calls it after every answer edit and
 * after loading.
 */
public abstract class CSProBaseQuestionAndPaperActivity extends BaseQuestionActivity {
    protected View bottomBar;
    protected View questionCardView;
    protected TextView questionIndexView;

    @Override
    protected void initViews() {
        super.initViews();
        bottomBar = findViewById(R.id.bottom_bar);
        questionCardView = findViewById(R.id.question_card_view);
        // This activity is the card view's listener, so the tap arrives in `onClick` below and
        // opens the card window.
        questionCardView.setOnClickListener(this);
        questionIndexView = findViewById(R.id.question_index_view);
    }

    @Override
    protected void onCurrentPageUpdated() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // `currentIndex` is zero-based. For example, index 4 of 12 questions gives "5 / 12".
        builder.append(String.valueOf(currentIndex + 1));
        // `start` marks the end of the number. Both spans cover only [0, start), so in "5 / 12"
        // only the "5" gets the 20dp size and the color.
        int start = builder.length();
        builder.append(" / " + questionInfos.size());
        builder.setSpan(new AbsoluteSizeSpan(20, true), 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#24A0FF")), 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        questionIndexView.setText(builder);
    }

    @Override
    public void onOptionSelectedChange(boolean isCheched) {
        super.onOptionSelectedChange(isCheched);
        // Each edit callback first lets the base record the change, then redraws the bottom bar so
        // a submit button can reflect whether anything has been answered.
        updateBottomBar();
    }

    @Override
    public void onOptionBlankContentChange(String content) {
        super.onOptionBlankContentChange(content);
        updateBottomBar();
    }

    /**
     * Called from the edit callbacks, from `refreshAfterLoad`, and from subclass lifecycle steps.
     * Implementations should touch only views that already exist at those points.
     */
    protected abstract void updateBottomBar();

    @Override
    protected void onAnswerChanged() {
        super.onAnswerChanged();
        updateBottomBar();
    }

    @Override
    protected void showHomeworkGuide() {
        // The guide is shown only when the flag check returns false. A finishing activity skips
        // it.
        if (!CommonPreferences.getInstance().testAndSetFlag("TAG_SHOW_CSPRO_QUESTION_GUIDE")) {
            if (isFinishing()) return;
            final View rootView = findViewById(R.id.root_view);
            if (rootView != null) {
                // Posted to the root view so it runs in a later main-thread message, after the
                // current setup code, with the root view in place as the guide's anchor.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        GuideWindow.showGuide(CSProBaseQuestionAndPaperActivity.this, rootView, new GuideWindow.GuideViewFactory() {

                            @Override
                            public View onCreateView(final GuidePedometer gp, int index) {
                                View view = null;
                                // Only index 0 builds a page, and any other index returns null.
                                // Its button, labelled "完成" ("done"), ends the guide through the
                                // pedometer.
                                if (index == 0) {
                                    view = getLayoutInflater().inflate(R.layout.homework_guide_layout0, null);
                                    TextView btnComplete = view.findViewById(R.id.btn_next);
                                    btnComplete.setText("完成");
                                    btnComplete.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            gp.onComplete();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                }
                                return view;
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    protected void refreshAfterLoad() {
        super.refreshAfterLoad();
        // The bottom bar and the shadow become visible only once questions have loaded, and the
        // bar is redrawn for the loaded answers.
        bottomBar.setVisibility(View.VISIBLE);
        updateBottomBar();
        findViewById(R.id.shadow).setVisibility(View.VISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The question-card view registers this listener in initViews. left_text also routes to
        // handleExit here.
        switch (v.getId()) {
            case R.id.left_text:
                handleExit();
                break;
            case R.id.question_card_view:
                showCardWindow();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
