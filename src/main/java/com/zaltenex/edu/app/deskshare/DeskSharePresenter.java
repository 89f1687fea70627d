/*
 * Decides whether the desk-share view is shown, based on the suite's app id and on camera events.
 * An app id from the login response or an AppIdEvent goes through applyAppId. errorCode10039 or
 * errorCode10085 shows the view unless it is suspended, and any other id hides it.
 * MainSlotEvent(main) hides the view and suspends it, StreamFlagEvent(flag) lifts the suspension
 * and re-shows it for the same ids, and a class end hides it.
 */
package com.zaltenex.edu.app.deskshare;

import com.zaltenex.edu.ErrorCodes;
import com.zaltenex.edu.app.AppType;
import com.zaltenex.edu.app.camera.event.MainSlotEvent;
import com.zaltenex.edu.app.camera.event.StreamFlagEvent;
import com.zaltenex.edu.app.common.message.AppIdEvent;
import com.zaltenex.edu.app.common.message.AppTypeEvent;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;
import com.zaltenex.liveclass.SuiteListener;
import com.zaltenex.liveclass.SuiteListenerAdapter;
import com.zaltenex.liveclass.SuiteService;

import de.greenrobot.event.EventBus;

/**
 * 桌面分享主持者
 */
public class DeskSharePresenter extends BasePresenter2 implements DeskShareContract.Presenter {
    private DeskShareContract.View view;
    private SuiteService suiteService;
    private SuiteListener suiteListener;

    /**
     * True after MainSlotEvent(main), which TeacherCameraPresenter posts when the teacher stream
     * takes over; it stops applyAppId from showing the view until a StreamFlagEvent clears it.
     */
    private boolean suspended = false;

    @Override
    public void attachView(DeskShareContract.View view) {
        setView((DeskShareContract.View) view);
    }

    public DeskSharePresenter(SuiteService suiteService) {
        this.suiteService = suiteService;
        suiteListener = new SuiteListenerAdapter() {
            @Override
            public void onLoginResp(boolean success, int error, String data) {
                if (success) {
                    int appId = DeskSharePresenter.this.suiteService.getAppId();
                    applyAppId(appId);
                }
            }

            @Override
            public void onClassEnd(int reason) {
                if (view != null) {
                    view.endApp();
                }
            }
        };
        this.suiteService.addListener(suiteListener);
    }

    public void onEventMainThread(AppIdEvent appIdEvent) {
        applyAppId(appIdEvent.getAppId());
    }

    public void onEventMainThread(MainSlotEvent mainSlotEvent) {
        if (mainSlotEvent.main) {
            if (view != null) {
                view.endApp();
            }
            suspended = true;

            // With app id errorCode10039 the AppType.Teacher event is posted as well.
            if (suiteService.getAppId() == ErrorCodes.errorCode10039) {
                EventBus.getDefault().post(new AppTypeEvent(AppType.Teacher));
            }
        }
    }

    public void onEventMainThread(StreamFlagEvent streamFlagEvent) {
        // With no view attached the event is ignored completely, so suspended also stays true.
        if (streamFlagEvent.flag && view != null) {
            suspended = false;

            int appId = suiteService.getAppId();
            if (appId == ErrorCodes.errorCode10039
                    || appId == ErrorCodes.errorCode10085) {
                // Same id check as applyAppId, without the suspended test, because the flag has
                // just been cleared.
                view.beginApp(appId == ErrorCodes.errorCode10085);
            }
        }
    }

    @Override
    public void destroy() {
        // The listener is removed after the base cleanup so that no more suite callbacks reach
        // this presenter.
        super.destroy();
        this.suiteService.removeListener(suiteListener);
        suiteListener = null;
    }

    public void setView(DeskShareContract.View v) {
        this.view = v;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * Example: errorCode10085 while not suspended calls beginApp(true); errorCode10039 while
     * suspended falls through to endApp.
     */
    private void applyAppId(int appId) {
        if (view == null) {
            return;
        }

        if (appId == ErrorCodes.errorCode10039
                || appId == ErrorCodes.errorCode10085) {
            if (!suspended) {
                view.beginApp(appId == ErrorCodes.errorCode10085);
                return;
            }
        }
        view.endApp();
    }
}
