/*
 * Loads the ordinary study report of a goods as soon as its view is created and fills four report
 * items: video length, live lessons, homework questions and paper percent. A presenter built in
 * onCreateView requests the report with a progress dialog and calls back into this fragment. On
 * success the raw report is first handed to StudyReportActivity, then each figure is bound or
 * shown as empty; on failure the status view shows a network error.
 */
package com.zaltenex.newclass.studycenter.studyreport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrono.data.server.entity.StudyReportBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.studycenter.studyreport.presenter.IStudyReportActPresenter;
import com.zaltenex.newclass.studycenter.studyreport.presenter.StudyReportActPresenterImpl;
import com.zaltenex.newclass.widget.StudyReportItemBeanTypeView;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;

/**
 * The study report of goods without a private school: video hours, live lessons, homework
 * questions and paper percent. The loaded report goes back to StudyReportActivity for sharing.
 */
public class SimpleStudyReportFragment extends BaseScreenFragment implements IStudyReportActPresenter.IStudyReportActView {
    private int goodsId;
    private StudyReportItemBeanTypeView videoView;
    private StudyReportItemBeanTypeView liveView;
    private StudyReportItemBeanTypeView homeworkView;
    private StudyReportItemBeanTypeView paperView;
    private LoadingDataStatusView statusView;

    /**
     * Must be called before onCreateView, because the request is sent from there; otherwise goods
     * id 0 is requested.
     */
    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_study_report_frg_layout, null);
        videoView = view.findViewById(R.id.simple_study_report_video_view);
        liveView = view.findViewById(R.id.simple_study_report_live_view);
        homeworkView = view.findViewById(R.id.simple_study_report_homework_view);
        paperView = view.findViewById(R.id.simple_study_report_paper_view);
        statusView = view.findViewById(R.id.simple_study_report_status_view);
        // Only the video item gets the extra notice view.
        videoView.addNoticeView();
        // The presenter is not kept; the request is tied to the fragment's mCompositeSubscription,
        // and true turns on the progress dialog.
        new StudyReportActPresenterImpl(getActivity(), this, mCompositeSubscription).getOrdinaryReport(goodsId, true);
        return view;
    }

    @Override
    public void onLoadOrdinaryReportSuccess(StudyReportBean studyReportBean) {
        // Skips all work once the fragment has no activity.
        if (getActivity() == null) {
            return;
        }
        statusView.setVisibility(View.GONE);
        // The activity receives the report as returned, even when it is null.
        if (getActivity() instanceof StudyReportActivity) {
            ((StudyReportActivity) getActivity()).setStudyReport(studyReportBean);
        }
        // A null report is swapped for an empty bean so the field reads below need no null check
        // on the bean itself.
        StudyReportBean bean = studyReportBean != null ? studyReportBean : new StudyReportBean();
        bindItem(videoView, bean.videoStudyReportBean == null ? null : bean.videoStudyReportBean.totalStudyLength,
                R.color.share_report_video_text_color, "小时", "累计学习时长");
        // Only a missing nested report gives the empty state; String.valueOf never returns null,
        // so any count, including zero, is shown.
        bindItem(liveView, bean.liveStudyReportBean == null ? null : String.valueOf(bean.liveStudyReportBean.finishLessonCount),
                R.color.share_report_live_text_color, "节", "已完成直播课");
        bindItem(homeworkView, bean.homeworkStudyReportBean == null ? null : String.valueOf(bean.homeworkStudyReportBean.finishQuestionCount),
                R.color.share_report_homework_text_color, "道", "已完成课后作业");
        bindItem(paperView, bean.paperStudyReportBean == null ? null : String.valueOf(bean.paperStudyReportBean.finishPercentCount),
                R.color.share_report_paper_text_color, "%", "模考试卷完成率");
    }

    private void bindItem(StudyReportItemBeanTypeView itemView, String count, int colorId, String unit, String notice) {
        // A null count shows the empty state without unit or notice text.
        if (count == null) {
            itemView.showEmptyState();
        } else {
            itemView.setCount(colorId, count, unit);
            itemView.setReportItemNoticeView(notice);
            itemView.showCountState();
        }
    }

    @Override
    public void onLoadOrdinaryReportFailure(String error) {
        // Guards the case where the view fields are not yet set.
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
            statusView.showNetError();
        }
    }
}
