/*
 * Question list for a course, loaded through an FAQBySourcePresenter built from the source and
 * course type, with its own empty image and click tracking for each source.
 */
package com.zaltenex.newclass.faq.fragment;

import com.velrono.data.server.faq.entity.FAQQuestion;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.faq.presenter.FAQBaseListDataPresenter;
import com.zaltenex.newclass.faq.presenter.FAQBySourcePresenter;
import com.lorlanex.android.platform.tracking.EventTracker;

import java.util.NoSuchElementException;

/**
 * 课程问答列表Fragment
 */
public class CourseFaqListFragment extends BaseFaqListFragment {

    /**
     * Separate from the base class's private presenter; it caches the instance that
     * createPresenter returns so that setPageIndex can reach it.
     */
    private FAQBaseListDataPresenter presenter;
    private String source;
    private int courseType;

    public FAQBaseListDataPresenter getPresenter() {
        return presenter;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    /**
     * source and courseType are read only when createPresenter first runs, so set them before the
     * view is created; later changes do not reach the presenter.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Does nothing until the presenter exists; after that the index is passed on as the category
     * id.
     */
    public void setPageIndex(int index) {
        if (presenter != null) {
            ((FAQBySourcePresenter) presenter).setCategoryId(index);
        }
    }

    @Override
    protected FAQBaseListDataPresenter createPresenter() {
        if (presenter == null) {
            presenter = new FAQBySourcePresenter(getContext(), mCompositeSubscription, source, courseType);
        }
        return presenter;
    }

    @Override
    protected void showEmptyView() {
        statusView.showImageAndTextWithTopMargin(R.mipmap.ic_empty_faq, "暂无问题，快去发起提问吧~");
    }

    @Override
    protected void showError(Throwable e) {
        if (e instanceof NoSuchElementException) {
            statusView.showImageAndTextWithTopMargin(R.mipmap.ic_empty_faq, "暂无问题，快去发起提问吧~");
        } else {
            statusView.showLoadError();
        }
    }

    /**
     * "record" and "live" sources each track their own event; any other source tracks nothing.
     */
    @Override
    protected void onQuestionClicked(FAQQuestion question) {
        if ("record".equals(source)) {
            EventTracker.trackEvent(getContext(), "RecordedCourse_clickQuestionCard");
        } else if ("live".equals(source)) {
            EventTracker.trackEvent(getContext(), "LiveCourse_clickQuestionCard");
        }
    }
}
