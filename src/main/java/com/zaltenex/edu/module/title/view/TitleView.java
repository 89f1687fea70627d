/*
 * A fragment that renders the title bar: signal level, course name with online count, and buttons
 * for cart, coupon, courseware, notices, settings, share and a danmaku toggle. Most buttons only
 * post an EventBus event and leave the handling to other modules. Notices take two paths. The full
 * list drives the notice button and popup, while unshown notices play one at a time in a scrolling
 * marquee; when a notice ends, it is marked shown and a NoticeEvent is posted. The presenter must
 * be set before onCreateView, which attaches the view only after every widget is found.
 */
package com.zaltenex.edu.module.title.view;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.R;
import com.zaltenex.edu.component.courseware.state.CoursewareShowEvent;
import com.zaltenex.edu.module.broswer.event.OpenUrlEvent;
import com.zaltenex.edu.module.coupon.event.CouponShowEvent;
import com.zaltenex.edu.module.danmaku.event.SetDanmakuVisibleEvent;
import com.zaltenex.edu.module.goods.state.GoodsUpdateEvent;
import com.zaltenex.edu.module.notice.event.NoticeEvent;
import com.zaltenex.edu.module.setting.event.SettingOpenEvent;
import com.zaltenex.edu.module.share.event.ShareShowEvent;
import com.zaltenex.edu.module.signal.level.SignalLevel;
import com.zaltenex.edu.module.signal.widget.SignalView;
import com.zaltenex.edu.module.title.widget.MarqueeNotice;
import com.zaltenex.edu.module.title.widget.NoticePopup;
import com.zaltenex.liveclass.CourseAd;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TitleView extends Fragment implements TitleContract.View {
    
    private TitleContract.Presenter presenter;
    
    private SignalView signalView;
    private TextView courseNameView;
    private TextView countView;
    private CheckBox danmakuCheckBox;
    private View noticeButton;
    private View cartButton;
    private View couponButton;
    private View coursewareButton;
    private View shareButton;
    private View settingButton;
    private NoticePopup noticePopup;
    private MarqueeNotice marqueeNotice;

    private List<CourseAd> notices = new ArrayList<>();
    private CourseAd currentNotice;

    @Override
    public void setPresenter(TitleContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * Only stores the presenter. Attaching waits for onCreateView because the presenter calls view
     * updates right away, and those need the inflated widgets.
     */
    public void bindPresenter(TitleContract.Presenter presenter) {
        EduLog.logDebug("LC:TitleView", "setPresenter");
        this.presenter = presenter;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        EduLog.logDebug("LC:TitleView", "onCreateView");
        View rootView = inflater.inflate(R.layout.lc_fragment_title, container, false);

        // TitleBar
        signalView = rootView.findViewById(R.id.lc_title_signal);
        courseNameView = rootView.findViewById(R.id.lc_title_class_name);
        countView = rootView.findViewById(R.id.lc_title_count);

        // The cart, coupon and courseware buttons start in their layout state until the presenter
        // shows or hides them on attach.
        cartButton = rootView.findViewById(R.id.lc_title_cart);
        cartButton.setClickable(true);
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                EventBus.getDefault().post(new GoodsUpdateEvent());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        couponButton = rootView.findViewById(R.id.lc_title_coupon);
        couponButton.setClickable(true);
        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                EventBus.getDefault().post(new CouponShowEvent());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        coursewareButton = rootView.findViewById(R.id.lc_title_courseware);
        coursewareButton.setClickable(true);
        coursewareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                EventBus.getDefault().post(new CoursewareShowEvent());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        danmakuCheckBox = rootView.findViewById(R.id.lc_title_danmaku);
        // Checked before the listener is attached, so this initial state raises no
        // SetDanmakuVisibleEvent. Later updateDanmake calls that change the state do raise one.
        danmakuCheckBox.setChecked(true);
        danmakuCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventBus.getDefault().post(new SetDanmakuVisibleEvent(isChecked));
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        noticeButton = rootView.findViewById(R.id.lc_title_notice);
        noticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                showNoticePopup();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        settingButton = rootView.findViewById(R.id.lc_title_setting);
        settingButton.setClickable(true);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                EventBus.getDefault().post(new SettingOpenEvent());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        shareButton = rootView.findViewById(R.id.lc_title_share);
        shareButton.setClickable(true);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                EventBus.getDefault().post(new ShareShowEvent());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // MarqueeAD
        marqueeNotice = rootView.findViewById(R.id.lc_title_marquee_notice);
        // Clicks do something only when the current notice has a url. showNotice turns
        // clickability off for notices without one.
        marqueeNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                openNoticeLink();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        marqueeNotice.setCallback(new MarqueeNotice.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                // When the marquee finishes a notice, the notice is marked shown and reported. The
                // next unshown notice starts only when a later updateNotifyNotices call arrives.
                onNoticeFinished();
            }
        });
        // Stays hidden until the presenter pushes a notice to play.
        marqueeNotice.hideNotice();

        // Attach comes last so the presenter's pushes find every widget. updateTitle then fills in
        // the name and count, which the presenter does not push on attach.
        presenter.attachView(this);
        updateTitle();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EduLog.logDebug("LC:TitleView", "onDestroyView");
        // Detaching first stops presenter events from reaching widgets of a destroyed view, and
        // the popup is closed with it.
        presenter.detachView();
        dismissNoticePopup();
        super.onDestroyView();
    }
    
    /**
     * No cleanup here; teardown runs in onDestroyView.
     */
    @Override
    public void destroy() {
    }

    @Override
    public void updateTitle() {
        String courseName = presenter.getCourseName();
        // A null name leaves the previous text in place. The count is always rewritten, so 42
        // becomes a space-padded parenthesized string holding 42 followed by the unit character.
        if (courseName != null) {
            courseNameView.setText(courseName);
        }

        int online = presenter.getOnlineCount();
        countView.setText(" (" + online + "人) ");
    }
    
    @Override
    public void updateSignal(SignalLevel level) {
        signalView.setLevel(level);
    }

    @Override
    public void updateDanmake(boolean danmake) {
        danmakuCheckBox.setChecked(danmake);
    }

    @Override
    public void updateAllNotices(List<CourseAd> courseAds) {
        // Keeps the caller's list itself and updates the button first. An open popup then shows
        // the new list, or for an empty list it is dismissed, and its dismiss listener rechecks
        // the button, which stays hidden.
        notices = courseAds;
        updateNoticeButton();
        if (noticePopup != null && noticePopup.isShowing()) {
            if (courseAds.size() > 0) {
                noticePopup.showNotices(courseAds);
            } else {
                dismissNoticePopup();
            }
        }
    }

    @Override
    public void updateNotifyNotices(List<CourseAd> courseAds) {
        // While the marquee is animating, new lists are ignored, so a running notice is never cut
        // off.
        if (isNoticeRunning()) {
            return;
        }

        // Only the first unshown notice plays. For example, with [A shown, B unshown, C unshown],
        // B plays; once B ends it is marked shown, and the next update plays C. With none unshown,
        // the marquee is hidden.
        List<CourseAd> undisplayed = new ArrayList<>();
        for (CourseAd courseAd : courseAds) {
            if (!courseAd.shown) {
                undisplayed.add(courseAd);
            }
        }
        if (undisplayed.size() > 0) {
            showNotice(undisplayed.get(0));
        } else {
            hideNotice();
        }
    }

    @Override
    public void updateCart(boolean visible) {
        cartButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateCoupon(boolean visible) {
        couponButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateCourseware(boolean visible) {
        coursewareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void disableShare() {
        shareButton.setVisibility(View.GONE);
    }

    private void updateNoticeButton() {
        // Checks the size of the stored list; with no notices the button is removed from layout.
        noticeButton.setVisibility(notices.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void showNoticePopup() {
        // Hidden while the popup is open. The dismiss listener restores it from the current list.
        noticeButton.setVisibility(View.GONE);
        // The popup and its dismiss listener are created once and reused until dismissNoticePopup
        // drops them.
        if (noticePopup == null) {
            noticePopup = new NoticePopup(getActivity());
            noticePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    updateNoticeButton();
                }
            });
        }
        View contentView = getActivity().findViewById(R.id.lc_liveclass_root);
        // Placed at the top-left of the window, anchored to the activity's root view with no
        // gravity.
        noticePopup.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
        noticePopup.showNotices(notices);
    }

    private void dismissNoticePopup() {
        if (noticePopup != null) {
            // The reference is cleared after dismiss, so the next open builds a new popup.
            noticePopup.dismiss();
            noticePopup = null;
        }
    }
    
    private boolean isNoticeRunning() {
        return marqueeNotice.isAnimating();
    }

    private void showNotice(CourseAd ad) {
        // Remembered so the marquee-end and click handlers act on this notice.
        currentNotice = ad;
        // A notice with a url is underlined through HTML and made clickable. One without a url is
        // shown as plain text and is not clickable.
        if (TextUtils.isEmpty(ad.url)) {
            marqueeNotice.setClickable(false);
            marqueeNotice.showNotice(ad.content);
        } else {
            marqueeNotice.setClickable(true);
            marqueeNotice.showNotice(Html.fromHtml("<u>" + ad.content + "</u>"));
        }
    }

    private void hideNotice() {
        marqueeNotice.hideNotice();
    }
    
    private void onNoticeFinished() {
        // Changes the shared notice object, so later updateNotifyNotices calls that carry the same
        // object skip it.
        currentNotice.shown = true;
        EventBus.getDefault().post(new NoticeEvent(currentNotice));
    }
    
    private void openNoticeLink() {
        // Guards against both a missing current notice and an empty url, so clicks before any
        // notice, or on plain notices, do nothing.
        if (currentNotice != null && !TextUtils.isEmpty(currentNotice.url)) {
            EventBus.getDefault().post(new OpenUrlEvent(currentNotice.url));
        }
    }

    /**
     * The lifecycle overrides below only add analytics tracking after the superclass call.
     */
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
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
