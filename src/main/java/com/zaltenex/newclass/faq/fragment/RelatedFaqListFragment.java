/*
 * Related-questions list built on FAQListDataPresenter and set up from a question id and a mode,
 * where mode 2 opens details in answer-only mode and empty results show a dedicated tip.
 */
package com.zaltenex.newclass.faq.fragment;

import android.app.Activity;

import com.velrono.data.server.faq.entity.FAQQuestion;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.faq.presenter.FAQBaseListDataPresenter;
import com.zaltenex.newclass.faq.presenter.FAQListDataPresenter;
import com.lorlanex.android.platform.tracking.EventTracker;

import java.util.NoSuchElementException;

/**
 * 相关问答
 */
public class RelatedFaqListFragment extends BaseFaqListFragment {

    /**
     * Cached presenter; questionId and mode are copied into it only when it is created, so set
     * them before the view is created.
     */
    private FAQListDataPresenter presenter;
    private long questionId;
    private int mode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    /**
     * Stores the new id and, once the presenter exists, passes it to the presenter as the class
     * id; before that, createPresenter picks up the stored value.
     */
    public void setQuestionIdAndReload(int classId) {
        this.questionId = classId;
        if(null != presenter) {
            presenter.setClassId(classId);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Mode 2 turns on answer-only details; any other mode falls back to the base default of false.
     */
    @Override
    protected boolean isAnswerOnly() {
        if( mode == 2 ) {
            return true ;
        }
        return super.isAnswerOnly();
    }

    @Override
    protected FAQBaseListDataPresenter createPresenter() {
        if (presenter == null) {
            presenter = new FAQListDataPresenter(getActivity(),
                    mCompositeSubscription,
                    questionId, mode);
        }
        return presenter;
    }

    @Override
    protected void onQuestionClicked(FAQQuestion question) {
        super.onQuestionClicked(question);
        EventTracker.trackEvent(getContext(), "MyLearning_QA_clickQuestionCard");
    }


    @Override
    protected void showEmptyView() {
        showEmptyTip();
    }

    /**
     * A NoSuchElementException shows the same empty tip as an empty result; other errors show the
     * load-error state.
     */
    @Override
    protected void showError(Throwable e) {
        if (e instanceof NoSuchElementException) {
            showEmptyTip();
        } else {
            statusView.showLoadError();
        }
    }

    private void showEmptyTip() {
        statusView.showImageAndTextHidingProgress(R.mipmap.ic_empty_faq, "目前没有相关问题");
    }
}
