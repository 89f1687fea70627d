/*
 * Decides when the whiteboard view is shown, hidden, loading or failed, driven by suite and
 * whiteboard service callbacks and by EventBus handlers, and posts AppTypeEvent and CameraEvent to
 * other modules. The callbacks and handlers share four pieces of state: the last frame state, a
 * teacher-app flag, a login-failure flag and a deferred-begin flag. The constructor registers the
 * service listeners, and destroy() must be called to remove them. A view may be absent at any
 * time, so every path that touches it checks for null first.
 */
package com.zaltenex.edu.app.whiteboard;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.ErrorCodes;
import com.zaltenex.edu.app.AppSlot;
import com.zaltenex.edu.app.AppType;
import com.zaltenex.edu.app.camera.event.CameraEvent;
import com.zaltenex.edu.app.camera.event.MainSlotEvent;
import com.zaltenex.edu.app.camera.event.StreamFlagEvent;
import com.zaltenex.edu.app.common.message.AppIdEvent;
import com.zaltenex.edu.app.common.message.AppTypeEvent;
import com.zaltenex.edu.module.toolbar.view.state.ToolbarState;
import com.zaltenex.edu.service.course.CourseManager;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;
import com.zaltenex.liveclass.SuiteListener;
import com.zaltenex.liveclass.SuiteListenerAdapter;
import com.zaltenex.liveclass.SuiteService;
import com.zaltenex.whiteboard.WhiteboardListener;
import com.zaltenex.whiteboard.WhiteboardListenerAdapter;
import com.zaltenex.whiteboard.WhiteboardService;

import de.greenrobot.event.EventBus;

public class WhiteboardPresenter extends BasePresenter2 implements WhiteboardContract.Presenter {
    private WhiteboardContract.View view;
    private CourseManager courseService;
    private SuiteService suiteService;
    private WhiteboardService whiteboardService;
    private SuiteListener suiteListener;
    private WhiteboardListener whiteboardListener;

    /**
     * 最近一次 onGoFrame 收到的帧状态
     */
    private int goFrameState;
    /**
     * Set when syncState posts a Teacher AppTypeEvent for frame state 5. A later frame state other
     * than 5 then posts Other once and clears it.
     */
    private boolean teacherAppOpened = false;

    /**
     * 登录失败。下课时会置为false
     */
    private boolean loginFailed = false;

    /**
     * PPT翻页模式下切到主屏时会退出白板，此字段用于标记还没有重新显示的白板应用
     */
    private boolean pendingBegin = false;

    /**
     * The listeners are registered at once, so callbacks can arrive before a view is attached.
     * Each callback therefore checks view for null.
     */
    public WhiteboardPresenter(SuiteService suiteService, WhiteboardService whiteboardService,
                               CourseManager courseService) {
        this.courseService = courseService;
        this.suiteService = suiteService;
        suiteListener = new SuiteListenerAdapter() {
            @Override
            public void onClassEnd(int serverTime) {
                // Clears the retry and deferred-begin flags so the next class starts fresh.
                // goFrameState and teacherAppOpened are kept.
                resetFlags();
                if (view != null) {
                    view.endApp();
                }
            }
        };
        this.suiteService.addListener(suiteListener);

        this.whiteboardService = whiteboardService;
        this.whiteboardListener = new WhiteboardListenerAdapter() {
            @Override
            public void onGoFrame(String fileName, int frameIndex) {
                EduLog.logDebug("WhiteboardPresenter", "onGoFrame " + fileName + "," + frameIndex);
                // The frame state is stored before syncState, which reads it. A frame arriving
                // also shows the session works, which is why the login failure is cleared below.
                goFrameState = frameIndex;
                syncState();
                if (view != null) {
                    loginFailed = false;
                    view.hideLoading();
                }
            }

            @Override
            public void onWhiteboardClose() {
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onLoginFail(int i) {
                EduLog.logDebug("WhiteboardPresenter", "login whiteboard fail " + i);
                // The failure is recorded only while a view is attached. A failure that arrives
                // with no view therefore does not enable the retry in loginWhiteboardService.
                if (view != null) {
                    loginFailed = true;
                    view.showLoginFail();
                }
            }

            @Override
            public void onStateChange(int old, int newState) {
                // State 4 is treated like a frame arrival, which hides loading and clears the
                // failure. State 0 is treated like a login failure. Any other state changes
                // nothing.
                if (newState == 4) {
                    if (view != null) {
                        loginFailed = false;
                        view.hideLoading();
                    }
                } else if (newState == 0) {
                    if (view != null) {
                        loginFailed = true;
                        view.showLoginFail();
                    }
                }
            }
        };
        this.whiteboardService.addListener(whiteboardListener);
    }

    @Override
    public void attachView(WhiteboardContract.View view) {
        setView((WhiteboardContract.View) view);
    }

    public void setView(WhiteboardContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void destroy() {
        // Without removing the listeners here, both services would keep calling back into this
        // presenter after it is destroyed.
        super.destroy();

        suiteService.removeListener(suiteListener);
        suiteListener = null;

        whiteboardService.removeListener(whiteboardListener);
        whiteboardListener = null;
    }

    @Override
    public WhiteboardService getWhiteboardService() {
        return whiteboardService;
    }

    @Override
    public void loginWhiteboardService() {
        if (whiteboardService != null) {
            // A retry happens only after a recorded failure, so repeated taps on the display or
            // the retry button do not log a working session in again.
            if (loginFailed) {
                whiteboardService.login();
            }
        }
    }

    /**
     * 同步白板应用状态
     */
    private void syncState() {
        if (view == null) {
            return;
        }

        int appId = suiteService.getAppId();
        // Nothing is synced unless the current app id is errorCode10403 and the course has
        // started. The frame state is still stored, so a later call acts on the latest value.
        if (appId != ErrorCodes.errorCode10403 || !courseService.isStarted()) {
            return;
        }

        // A begin deferred by the MainSlotEvent handler is completed on the next qualifying frame.
        // A CameraEvent is posted first, then the view is shown.
        if (pendingBegin) {
            EventBus.getDefault().post(new CameraEvent());
            view.beginApp();
            pendingBegin = false;
        }

        // For example, frames 5 then 3 post Teacher on the first call and Other on the second. The
        // second call clears the flag, so this block does not repost Other for later frames.
        if (teacherAppOpened) {
            if (goFrameState != 5) {
                EventBus.getDefault().post(new AppTypeEvent(AppType.Other));
                teacherAppOpened = false;
            }
        }

        // Frame state 1 posts Other only when the whiteboard is not in the main slot.
        if (goFrameState == 1) {
            if (view.getAppSlot() != AppSlot.Main) {
                EventBus.getDefault().post(new AppTypeEvent(AppType.Other));
            }
        } else if (goFrameState == 5) {
            EventBus.getDefault().post(new AppTypeEvent(AppType.Teacher));
            teacherAppOpened = true;
        }
    }

    private void resetFlags() {
        loginFailed = false;
        pendingBegin = false;
    }

    public void onEventMainThread(AppIdEvent event) {
        // Events with errorCode10085 are ignored. Any other id shows the view only when it is
        // errorCode10403 and no begin is pending, and otherwise hides it. A pending begin is
        // finished later by syncState or a StreamFlagEvent.
        if (event.getAppId() == ErrorCodes.errorCode10085) {
            return;
        }

        if (view != null) {
            if (event.getAppId() == ErrorCodes.errorCode10403 && !pendingBegin) {
                view.beginApp();
            } else {
                view.endApp();
            }
        }
    }

    public void onEventMainThread(ToolbarState state) {
        // Any toolbar state event is used as a chance to retry a failed login.
        if (loginFailed) {
            loginWhiteboardService();
        }
    }

    public void onEventMainThread(StreamFlagEvent event) {
        // A true stream flag finishes a pending begin only while the course has started. Otherwise
        // pendingBegin stays set for a later flag or frame.
        if (event.flag) {
            if (view != null && pendingBegin) {
                if (courseService.isStarted()) {
                    pendingBegin = false;
                    view.beginApp();
                    EventBus.getDefault().post(new AppTypeEvent(AppType.Other));
                }
            }
        }
    }

    public void onEventMainThread(MainSlotEvent event) {
        // Only main=true events act. With frame state 5, the app is ended and marked pending so it
        // can be re-shown later. In the main slot with frame 5 and app id errorCode10085, two
        // Teacher events are posted.
        if (event.main) {
            if (view == null) {
                return;
            }

            if (view.getAppSlot() == AppSlot.Main) {
                if (suiteService.getAppId() == ErrorCodes.errorCode10085) {
                    EventBus.getDefault().post(new AppTypeEvent(AppType.Teacher));
                }
            }

            if (goFrameState == 5) {
                if (view.getAppSlot() == AppSlot.Main) {
                    EventBus.getDefault().post(new AppTypeEvent(AppType.Teacher));
                }

                view.endApp();
                // 等待重新显示白板应用
                pendingBegin = true;
            }
        }
    }
}
