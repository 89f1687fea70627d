/*
 * Listens to two sources: service listeners added in the constructor (suite login, classroom
 * entry, removal from the classroom) and EventBus events received while a view is attached (media
 * failures, resend requests). Each failure becomes one of the view's dialogs: a retry prompt, a
 * re-enter prompt, or a failure message with or without an exit choice. Service callbacks go
 * through runOnMain and read the view only when they run on the main thread. destroy ends both
 * subscriptions.
 */
package com.zaltenex.edu.module.failhandle.view;

import android.text.TextUtils;

import com.zaltenex.classroom.ClassRoomListener;
import com.zaltenex.classroom.ClassRoomListenerAdapter;
import com.zaltenex.classroom.ClassRoomService;
import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.component.message.event.ResendEvent;
import com.zaltenex.edu.service.growth.event.OnMediaFailEvent;
import com.zaltenex.interactive.InteractiveService;
import com.zaltenex.liveclass.SuiteListener;
import com.zaltenex.liveclass.SuiteListenerAdapter;
import com.zaltenex.liveclass.SuiteService;
import com.zaltenex.whiteboard.WhiteboardService;

import de.greenrobot.event.EventBus;

/**
 * Turns the failures of the class (media failures, a failed suite login, being put out of the
 * classroom, a message that could not be sent) into the failure dialogs of the view. Failures
 * that arrive while no view is attached are dropped.
 */
public class FailHandlePresenter implements FailHandleContract.Presenter {
    private static final String TAG = "LC:FailHandlePresenter";

    /** The retry type that logs in to the suite again (see RetryClassEvent). */
    private static final int RETRY_SUITE = 1;

    private FailHandleContract.View view;

    private InteractiveService interactiveService;
    private SuiteService suiteService;
    private WhiteboardService whiteboardService;
    private ClassRoomService classRoomService;

    private SuiteListener suiteListener;
    private ClassRoomListener classRoomListener;

    public FailHandlePresenter(InteractiveService interactiveService,
                               SuiteService suiteService,
                               WhiteboardService whiteboardService,
                               ClassRoomService classRoomService) {
        this.interactiveService = interactiveService;
        this.suiteService = suiteService;
        this.whiteboardService = whiteboardService;
        this.classRoomService = classRoomService;

        suiteListener = new SuiteListenerAdapter() {
            @Override
            public void onLoginResp(boolean success, int errorCode, String errorMessage) {
                // Only a failed login is reported; the error code goes into the text, and
                // RETRY_SUITE tells the view which retry to run.
                if (!success) {
                    showRetry("进入课堂失败(" + errorCode + ")，是否重试？", RETRY_SUITE);
                }
            }
        };
        // A null service is accepted; its failures are simply not watched.
        if (this.suiteService != null) {
            this.suiteService.addListener(suiteListener);
        }

        classRoomListener = new ClassRoomListenerAdapter() {
            @Override
            public void onEnterClassroom(boolean result, String message) {
                if (!result) {
                    // An empty message from the classroom is replaced by a default text.
                    showReenter(TextUtils.isEmpty(message) ? "进入教室失败，请重新进入" : message);
                }
            }

            @Override
            public void onBekickOut(String reason) {
                // Removal from the classroom passes showExit as false, unlike the media
                // authentication failure.
                showFail(TextUtils.isEmpty(reason) ? "您的账号已在其他地方登录" : reason, false);
            }

            @Override
            public void onBeOther(String reason) {
                showFail(TextUtils.isEmpty(reason) ? "您已离开课堂" : reason, false);
            }
        };
        if (this.classRoomService != null) {
            this.classRoomService.addListener(classRoomListener);
        }
    }

    @Override
    public void attachView(FailHandleContract.View view) {
        this.view = view;
        // The check keeps repeated attach calls from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void detachView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        this.view = null;
    }

    @Override
    public void destroy() {
        // detachView runs first so no more events reach a view; the service listeners are then
        // removed using the same instances that were added.
        detachView();
        if (suiteService != null) {
            suiteService.removeListener(suiteListener);
        }
        if (classRoomService != null) {
            classRoomService.removeListener(classRoomListener);
        }
        suiteListener = null;
        classRoomListener = null;
    }

    public void onEventMainThread(OnMediaFailEvent event) {
        EduLog.logInfo(TAG, "media fail: " + event.getCode() + ", " + event.getError() + ", " + event.getMessage());
        // Codes 1, 2 and 4 have their own handling; any other code shows the event's message, or a
        // generic text with the code when that message is empty.
        switch (event.getCode()) {
            case 1:
                showReenter("加入音视频频道失败(" + event.getError() + ")，请重新进入");
                break;
            case 2:
                // Called directly rather than through runOnMain, because onEventMainThread already
                // runs on the main thread.
                if (view != null) {
                    view.onNetworkDisconnected();
                }
                break;
            case 4:
                // This is the only case that passes showExit as true.
                showFail("音视频鉴权失败(" + event.getError() + ")，是否重新进入？", true);
                break;
            default:
                showReenter(TextUtils.isEmpty(event.getMessage())
                        ? "音视频出错(" + event.getCode() + ")，请重新进入" : event.getMessage());
                break;
        }
    }

    public void onEventMainThread(ResendEvent event) {
        if (view != null) {
            view.showReSendMessage(event);
        }
    }

    /*
     * The service callbacks come from the services' own threads; the dialogs are shown on the
     * main thread.
     */
    private void showRetry(final String message, final int type) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showMessageRetry(message, type);
                }
            }
        });
    }

    private void showReenter(final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showMessageReenter(message);
                }
            }
        });
    }

    private void showFail(final String message, final boolean showExit) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showMessageFail(message, showExit);
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        android.os.Looper main = android.os.Looper.getMainLooper();
        // On the main thread the dialog is shown at once, keeping its order with the caller;
        // otherwise it is posted to the main queue, and the view is read only then, so a view
        // detached in between receives nothing.
        if (android.os.Looper.myLooper() == main) {
            runnable.run();
        } else {
            new android.os.Handler(main).post(runnable);
        }
    }
}
