/*
 * Fragment that renders three tabs (discussion, consultation and teacher info) and relays taps as
 * TabTypeWrapper events on the default EventBus. It binds its widgets in onCreateView and then
 * attaches itself to the presenter, which at once calls back the setters below to fill in the
 * initial state; onDestroyView detaches it. Selection is drawn only locally in updateTabSelection,
 * while the failed flag decides whether a tap is also announced to the rest of the app. The
 * remaining lifecycle overrides only forward to the analytics helper.
 */
package com.zaltenex.edu.module.tabbar.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenex.edu.R;
import com.zaltenex.edu.component.tabs.type.TabType;
import com.zaltenex.edu.component.tabs.wrapper.TabTypeWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

public class TabBarView extends Fragment
        implements View.OnClickListener, TabBarContract.View {

    /**
     * Must be set through setPresenter before the view is created, because onCreateView calls
     * attachView on it without a check.
     */
    private TabBarContract.Presenter presenter;

    private View discussTab;
    private ImageView discussIcon;
    private TextView discussText;
    private TextView onlineCountText;
    private View discussRedDot;

    private View consultationTab;
    private ImageView consultationIcon;
    private TextView consultationText;
    private View consultationRedDot;

    private View teacherInfoTab;
    private ImageView teacherInfoIcon;
    private TextView teacherInfoText;

    // 失败状态下点击只切换选中状态, 不发送切换事件
    private boolean failed = false;

    @Override
    public void setPresenter(TabBarContract.Presenter presenter) {
        // Only stores the reference; attaching waits for onCreateView, when the widgets exist.
        this.presenter = presenter;
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All widgets must be looked up before attachView runs below, since the presenter's
        // callbacks write to these fields straight away.
        android.view.View rootView = inflater.inflate(R.layout.lc_p_fragment_tabbar, container, false);

        discussTab = rootView.findViewById(R.id.lc_p_tab_bar_discuss);
        discussTab.setClickable(true);
        discussTab.setOnClickListener(this);
        // Each tab carries its TabType as its tag, which onClick casts back to find the tab that
        // was hit.
        discussTab.setTag(TabType.Discuss);
        discussIcon = (ImageView) rootView.findViewById(R.id.lc_p_tab_bar_discuss_icon);
        discussText = (TextView) rootView.findViewById(R.id.lc_p_tab_bar_discuss_text);
        onlineCountText = (TextView) rootView.findViewById(R.id.lc_p_tab_bar_online_count);
        onlineCountText.setText("");
        discussRedDot = rootView.findViewById(R.id.lc_p_tab_bar_discuss_red_dot);
        discussRedDot.setVisibility(android.view.View.GONE);

        consultationTab = rootView.findViewById(R.id.lc_p_tab_bar_consultation);
        consultationTab.setClickable(true);
        consultationTab.setOnClickListener(this);
        consultationTab.setTag(TabType.Consultation);
        consultationIcon = (ImageView) rootView.findViewById(R.id.lc_p_tab_bar_consultation_icon);
        consultationText = (TextView) rootView.findViewById(R.id.lc_p_tab_bar_consultation_text);
        consultationRedDot = rootView.findViewById(R.id.lc_p_tab_bar_consultation_red_dot);
        consultationRedDot.setVisibility(android.view.View.GONE);

        teacherInfoTab = rootView.findViewById(R.id.lc_p_tab_bar_teacher_info);
        teacherInfoTab.setClickable(true);
        teacherInfoTab.setOnClickListener(this);
        teacherInfoTab.setTag(TabType.TeacherInfo);
        teacherInfoIcon = (ImageView) rootView.findViewById(R.id.lc_p_tab_bar_teacher_info_icon);
        teacherInfoText = (TextView) rootView.findViewById(R.id.lc_p_tab_bar_teacher_info_text);

        // Initialize component UI state
        setConsultationEnable(false, false);

        // Bind view to presenter
        presenter.attachView(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this the presenter ignores its listeners' updates until a new view attaches, so
        // the destroyed widgets are not touched.
        presenter.detachView();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(android.view.View v) {
        TabType type = (TabType) v.getTag();
        setCurrentPage(type);
        // Analytics tracking runs on both paths: before the early return, and after the post.
        if (failed) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        EventBus.getDefault().post(new TabTypeWrapper(type));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setFailView(boolean show){
        // Clearing fail mode only resets the flag. The selection and any event already posted stay
        // as they are, and later taps post events again.
        failed = show;
        if (show) {
            // 跳Consultation
            setCurrentPage(TabType.Consultation);
            // 发送状态变化事件
            EventBus.getDefault().post(new TabTypeWrapper(TabType.Consultation));
        }
    }

    @Override
    public void setCurrentPage(TabType type) {
        updateTabSelection(type);
    }

    @Override
    public void setOnlineCount(int count) {
        // Shows the count in brackets with a suffix, so 35 becomes "(35人)"; until the first call
        // the text is empty.
        onlineCountText.setText(String.format("(%d人)", count));
    }

    @Override
    public void setDiscussUnread(boolean enable) {
        discussRedDot.setVisibility(enable ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void setConsultationEnable(boolean enable, boolean labelEnable) {
        // Tab, icon and text are enabled and disabled together.
        consultationTab.setEnabled(enable);
        consultationIcon.setEnabled(enable);
        consultationText.setEnabled(enable);

        // The available label needs both flags. (true, false), as sent for a failed assistant,
        // still shows the unavailable label on an enabled tab, and (false, true), as sent while
        // loading, shows it on a disabled one.
        consultationText.setText((enable && labelEnable) ? "咨询" : "暂不可咨询");
    }

    @Override
    public void setConsultationUnread(boolean enable) {
        consultationRedDot.setVisibility(enable ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void setTeacherInfoVisible(boolean visible) {
        teacherInfoTab.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /**
     * Sets the selected flag on every widget of each tab, so only the matching tab is highlighted;
     * the online count is grouped with discussion. A type that matches none of the three leaves
     * all tabs unselected.
     */
    private void updateTabSelection(TabType selectTabType) {
        discussTab.setSelected(selectTabType == TabType.Discuss);
        discussIcon.setSelected(selectTabType == TabType.Discuss);
        discussText.setSelected(selectTabType == TabType.Discuss);
        onlineCountText.setSelected(selectTabType == TabType.Discuss);

        consultationTab.setSelected(selectTabType == TabType.Consultation);
        consultationIcon.setSelected(selectTabType == TabType.Consultation);
        consultationText.setSelected(selectTabType == TabType.Consultation);

        teacherInfoTab.setSelected(selectTabType == TabType.TeacherInfo);
        teacherInfoIcon.setSelected(selectTabType == TabType.TeacherInfo);
        teacherInfoText.setSelected(selectTabType == TabType.TeacherInfo);
    }

    /**
     * Does nothing; the presenter is released from onDestroyView instead.
     */
    @Override
    public void destroy() {
        // NOP
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
