/*
 * Specializes the shared FAQ list for one goods item and one question type. setGoodsId and
 * setQuestionType must be called before the base class first calls createPresenter, because the
 * presenter is built from those values once and then reused. Question type 2 forces answer-only
 * mode. An empty result and a NoSuchElementException both show the same no-question image, while
 * other errors show the generic load error. Question clicks keep the base behaviour and also log a
 * tracking event.
 */
package com.zaltenex.newclass.cspro.fragment;

import com.velrono.data.server.faq.entity.FAQQuestion;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.presenter.CSProFaqListPresenter;
import com.zaltenex.newclass.faq.fragment.BaseFaqListFragment;
import com.zaltenex.newclass.faq.presenter.FAQBaseListDataPresenter;
import com.lorlanex.android.platform.tracking.EventTracker;

import java.util.NoSuchElementException;

public class CSProFAQListFragment extends BaseFaqListFragment {

    private long goodsId;
    private int questionType;

    private CSProFaqListPresenter listPresenter;

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    @Override
    protected boolean isAnswerOnly() {
        // Only type 2 overrides the base rule; every other value defers to the superclass.
        if (questionType == 2) {
            return true;
        } else {
            return super.isAnswerOnly();
        }
    }

    @Override
    protected FAQBaseListDataPresenter createPresenter() {
        // The presenter is created lazily, only once, and captures goodsId and questionType at
        // that moment, so setter calls made afterwards do not reach it.
        if (listPresenter == null) {
            listPresenter = new CSProFaqListPresenter(
                    getActivity(),
                    mCompositeSubscription,
                    goodsId,
                    questionType
            );
        }
        return listPresenter;
    }

    @Override
    protected void onQuestionClicked(FAQQuestion question) {
        super.onQuestionClicked(question);
        EventTracker.trackEvent(getContext(), "MyLearning_QA_clickQuestionCard");
    }

    @Override
    protected void showEmptyView() {
        showNoQuestionView();
    }

    @Override
    protected void showError(Throwable error) {
        // A NoSuchElementException is treated as "no questions" rather than as a failure, so the
        // user sees the empty image instead of a retry state.
        if (error instanceof NoSuchElementException) {
            showNoQuestionView();
        } else {
            statusView.showLoadError();
        }
    }

    private void showNoQuestionView() {
        statusView.showImageAndText(R.mipmap.ic_empty_faq, "目前没有相关问题~");
    }

}
