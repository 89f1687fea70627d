/*
 * Question list for a test-analysis chapter, loaded through an FAQLongSourcePresenter with the
 * fixed source "question" plus the subject type and chapter id, and tracking card taps.
 */
package com.zaltenex.newclass.faq.fragment;

import com.velrono.data.server.faq.entity.FAQQuestion;
import com.zaltenex.newclass.faq.presenter.FAQBaseListDataPresenter;
import com.zaltenex.newclass.faq.presenter.FAQLongSourcePresenter;
import com.lorlanex.android.platform.tracking.EventTracker;

/**
 * 答疑列表
 *
 */
public class TestAnalysisFaqListFragment extends BaseFaqListFragment {
    private int subjectType;
    private long chapterId;
    /**
     * Built once; set subjectType and chapterId before the view is created, because only the first
     * createPresenter call reads them.
     */
    private FAQLongSourcePresenter presenter;


    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    @Override
    protected FAQBaseListDataPresenter createPresenter() {
        if (presenter == null) {
            presenter = new FAQLongSourcePresenter(getContext(), mCompositeSubscription,
                    "question", subjectType, chapterId);
        }
        return presenter;
    }

    /**
     * Runs the base hook and then records the card tap for this screen.
     */
    @Override
    protected void onQuestionClicked(FAQQuestion question) {
        super.onQuestionClicked(question);
        EventTracker.trackEvent(getContext(), "TestAnalysis_AllQuestion_clickQuestionCard");
    }
}
