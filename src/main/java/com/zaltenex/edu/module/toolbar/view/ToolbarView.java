/*
 * Fragment holding the classroom toolbar: exit, landscape, share and courseware-download buttons,
 * a signal meter and a quality picker. Tapping the fragment's background toggles the toolbar. A
 * shown toolbar hides itself after 5 seconds through an RxJava timer, and the quality picker has a
 * separate 5-second timer. The buttons post events on the default EventBus and do not act
 * themselves. setPresenter must run before onCreateView, which attaches this view so the presenter
 * pushes the initial state; onDestroyView cancels both timers and detaches.
 */
package com.zaltenex.edu.module.toolbar.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.zaltenex.edu.R;
import com.zaltenex.edu.component.courseware.state.CoursewareComponent2;
import com.zaltenex.edu.component.quality.model.QualityLevel;
import com.zaltenex.edu.component.tabs.wrapper.ModelWrapper;
import com.zaltenex.edu.module.activity.message.ActivityEvent;
import com.zaltenex.edu.module.interact.event.InteractComponentEvent;
import com.zaltenex.edu.module.share.event.ShareShowEvent;
import com.zaltenex.edu.module.signal.level.SignalLevel;
import com.zaltenex.edu.module.signal.widget.SignalView;
import com.zaltenex.edu.module.toolbar.view.state.ToolbarState;
import com.zaltenex.ghost.display.ScreenOrientation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ToolbarView extends Fragment implements ToolbarContract.View {
    /**
     * Must be set before onCreateView, which calls attachView and isShareEnable on it.
     */
    private ToolbarContract.Presenter presenter;
    private View exitButton;
    private View landscapeButton;
    private View shareButton;
    private View downloadButton;
    private View signalLayout;
    private SignalView signalView;
    private View qualityLayout;
    private List<RadioButton> qualityButtons;
    private View downloadLayout;

    private Subscription hideToolbarSubscription; // 全局Toolbar
    private Subscription hideQualitySubscription; // 清晰度Toolbar

    @Override
    public void setPresenter(ToolbarContract.Presenter presenter) {
        assignPresenter(presenter);
    }

    public void assignPresenter(ToolbarContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.lc_p_fragment_toolbar, container, false);
        // The root is made clickable so taps on empty toolbar space reach the toggle listener.
        fragmentView.setClickable(true);
        fragmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending hide is cancelled first, so a timer started earlier cannot hide a
                // toolbar the user has just reopened. A new one is scheduled only when the toolbar
                // is shown.
                cancelAutoHide();
                boolean visible = isToolbarVisible();
                if (visible) {
                    hideToolbar();
                } else {
                    showToolbar();
                    scheduleAutoHide();
                }
                // ToolbarState carries the visibility from before the toggle: true means the
                // toolbar has just been hidden.
                EventBus.getDefault().post(new ToolbarState(visible));
            }
        });
        exitButton = fragmentView.findViewById(R.id.lc_p_toolbar_btn_eixt);
        exitButton.setClickable(true);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ActivityEvent());
            }
        });
        landscapeButton = fragmentView.findViewById(R.id.lc_p_toolbar_btn_landscape);
        landscapeButton.setClickable(true);
        landscapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ModelWrapper(ScreenOrientation.Landscape));
            }
        });
        downloadLayout = fragmentView.findViewById(R.id.lc_p_toolbar_download_layout);
        downloadButton = fragmentView.findViewById(R.id.lc_p_toolbar_btn_download);
        downloadButton.setClickable(true);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CoursewareComponent2());
            }
        });
        shareButton = fragmentView.findViewById(R.id.lc_p_toolbar_btn_share);
        shareButton.setClickable(true);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ShareShowEvent());
            }
        });
        signalLayout = fragmentView.findViewById(R.id.lc_p_toolbar_signal_layout);
        signalView = (SignalView) fragmentView.findViewById(R.id.lc_p_toolbar_signal);
        qualityLayout = fragmentView.findViewById(R.id.lc_p_toolbar_quality_layout);
        // The id and level arrays below are parallel. Index i pairs a radio button with the
        // QualityLevel stored as its tag, and both the listener and updateQuality read that tag.
        qualityButtons = new ArrayList<>();
        // 画质选择
        final int[] qualityRes = new int[] {
                R.id.lc_p_toolbar_origin,
                R.id.lc_p_toolbar_hd,
                R.id.lc_p_toolbar_sd
        };
        final QualityLevel[] quality = new QualityLevel[] {
                QualityLevel.Origin,
                QualityLevel.High,
                QualityLevel.Stand,
        };
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // In a radio group the button being unchecked also fires with isChecked false, so
                // only the newly checked one posts. A setChecked(true) from updateQuality fires
                // this path too.
                if (isChecked) {
                    // 选中后发布事件
                    QualityLevel level = (QualityLevel) buttonView.getTag();
                    EventBus.getDefault().post(new InteractComponentEvent(level));

                    cancelQualityHide();
                    hideQualityLayout();
                }
            }
        };
        for (int i = 0; i < qualityRes.length; i++) {
            RadioButton button = (RadioButton) fragmentView.findViewById(qualityRes[i]);
            button.setTag(quality[i]);
            button.setOnCheckedChangeListener(onCheckedChangeListener);
            qualityButtons.add(button);
        }

        // This runs after every widget is found, because bindView calls updateSignal,
        // updateQuality and updateCourseware at once, and they use signalView, qualityButtons and
        // downloadButton.
        presenter.attachView(this);

        // Share visibility is set once here, and showToolbar checks it again each time the toolbar
        // reappears.
        shareButton.setVisibility(presenter.isShareEnable() ? View.VISIBLE : View.GONE);
        // The toolbar starts visible and hides after 5 seconds if left untouched.
        scheduleAutoHide();
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelAutoHide();
        cancelQualityHide();
        // Detaching makes the presenter stop forwarding events to widgets that no longer exist.
        presenter.detachView();
    }

    private boolean isToolbarVisible() {
        // The exit button stands in for the whole toolbar, because showToolbar and hideToolbar
        // always change it together with the rest.
        return exitButton.getVisibility() == View.VISIBLE;
    }

    private void showToolbar() {
        exitButton.setVisibility(View.VISIBLE);
        landscapeButton.setVisibility(View.VISIBLE);
        if (presenter.isShareEnable()) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        signalLayout.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.VISIBLE);
    }

    private void hideToolbar() {
        exitButton.setVisibility(View.GONE);
        landscapeButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        signalLayout.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.GONE);
    }

    // 计时器主要用于全局toolbar，signalView等
    private void scheduleAutoHide(){
        // Cancelling first keeps at most one pending hide, so each call restarts the full 5
        // seconds.
        cancelAutoHide();
        // The timer fires once after 5 seconds off the main thread. observeOn moves the hide to
        // the main thread, where views may be changed.
        hideToolbarSubscription = Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        hideToolbar();
                    }
                });
    }

    private void cancelAutoHide(){
        if(hideToolbarSubscription != null){
            hideToolbarSubscription.unsubscribe();
            hideToolbarSubscription = null;
        }
    }

    private void showQualityLayout(){
        qualityLayout.setVisibility(View.VISIBLE);
    }

    private void hideQualityLayout(){
        qualityLayout.setVisibility(View.GONE);
    }

    // 计时器主要用于qualityView
    private void scheduleQualityHide(){
        // Cancelling first keeps the quality picker's timer separate from the toolbar timer and
        // limits it to one pending hide.
        cancelQualityHide();
        hideQualitySubscription = Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        hideQualityLayout();
                    }
                });
    }

    private void cancelQualityHide(){
        if(hideQualitySubscription != null){
            hideQualitySubscription.unsubscribe();
            hideQualitySubscription  = null;
        }
    }

    @Override
    public void updateSignal(SignalLevel level) {
        signalView.setLevel(level);
    }

    @Override
    public void updateQuality(QualityLevel level) {
        for (RadioButton item : qualityButtons) {
            // Tags hold enum constants, so identity comparison is enough. A level with no matching
            // button leaves the selection unchanged.
            if ((QualityLevel) item.getTag() == level) {
                item.setChecked(true);
                break;
            }
        }
    }

    @Override
    public void showQuality() {
        // Repeated quality events restart the 5-second countdown, so the picker stays open while
        // they keep arriving.
        cancelQualityHide();
        // 显示并计时
        showQualityLayout();
        scheduleQualityHide();
    }

    @Override
    public void updateCourseware(boolean enabled) {
        // The button sits inside downloadLayout, so it is seen only when the toolbar is shown and
        // courseware is enabled.
        downloadButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void destroy() {

    }
}
