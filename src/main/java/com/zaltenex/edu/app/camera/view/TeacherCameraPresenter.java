/*
 * Picks the teacher's video stream as this presenter's target and keeps other components in step
 * through EventBus. The base class reports stream start and stop, and each uid is compared with
 * the course's teacher uid. When the teacher's stream starts, the target is set and
 * MainSlotEvent(true) is posted. When it stops, the target is cleared, StreamFlagEvent(true) is
 * posted and the view size is reset. If a stream starts before the course has started,
 * pendingStart defers the choice until a StatusEvent with status On arrives; a suite listener
 * (only when isYyPlatform is true) feeds video sizes to the view and maintains videoShown, which
 * drives the remote mute calls.
 */
package com.zaltenex.edu.app.camera.view;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.app.camera.event.CameraEvent;
import com.zaltenex.edu.app.camera.event.MainSlotEvent;
import com.zaltenex.edu.app.camera.event.StreamFlagEvent;
import com.zaltenex.edu.component.status.event.StatusEvent;
import com.zaltenex.edu.component.status.model.ComponentStatus;
import com.zaltenex.edu.service.course.CourseManager;
import com.zaltenex.edu.service.media.MediaService;
import com.zaltenex.liveclass.SuiteListener;
import com.zaltenex.liveclass.SuiteListenerAdapter;
import com.zaltenex.liveclass.SuiteService;

import de.greenrobot.event.EventBus;

/**
 * 老师视频呈现主持者
 */
public class TeacherCameraPresenter extends CameraPresenter {
    private CourseManager courseService;
    private SuiteService suiteService;
    private SuiteListener suiteListener;

    /**
     * Becomes true on the first non-zero size for the teacher's remote stream; while true,
     * onStreamStart repeats the mute and onStreamStop undoes it and resets the flag.
     */
    private boolean videoShown = false;
    /**
     * Set when a stream starts before the course has started; consumed by the next On status event
     * that has a known teacher uid.
     */
    private boolean pendingStart = false;

    public TeacherCameraPresenter(MediaService mediaService, CourseManager courseService,
                                  SuiteService suiteService) {
        super(mediaService);
        this.courseService = courseService;
        this.suiteService = suiteService;
        suiteListener = new SuiteListenerAdapter() {
            @Override
            public void onVideoSizeChanged(boolean remote, long uid, int width, int height) {
                if (TeacherCameraPresenter.this.mediaService.isYyPlatform()) {
                    EduLog.logDebug("TeacherCameraPresenter", "onVideoSizeChanged：" + remote + "," + uid
                            + "," + width + "," + height + "," + TeacherCameraPresenter.this.suiteService.getTeacherUid());
                    if (remote && uid == TeacherCameraPresenter.this.suiteService.getTeacherUid()
                            && view != null && width > 0 && height > 0) {//width==0&&height==0是无视频流的case
                        // Mute only on the transition to shown, so that repeated size changes
                        // don't repeat the call.
                        if (!videoShown) {
                            TeacherCameraPresenter.this.mediaService.setRemoteStreamMute(uid, true);
                        }
                        videoShown = true;
                        view.onVideoSizeChange(width, height);
                    }
                }
            }
        };
        // Registered for the presenter's lifetime and removed again in destroy.
        this.suiteService.addListener(suiteListener);
    }

    public void onEventMainThread(StatusEvent statusEvent) {
        if (statusEvent.getStatus() == ComponentStatus.On) {
            long teacherUid = this.courseService.getTeacherUid();
            // A teacher uid of 0 or less leaves pendingStart set for a later On event. Otherwise
            // the flag is cleared even when no current stream matches, and only the first matching
            // uid is selected.
            if (pendingStart && teacherUid > 0) {
                pendingStart = false;
                for (long streamUid : mediaService.getVideoStreamUids()) {
                    if (streamUid == teacherUid) {
                        setTargetUid(streamUid);
                        EventBus.getDefault().post(new MainSlotEvent(true));
                        break;
                    }
                }
            }
        } else {
            // Any status other than On clears the target; uid 0 means no stream.
            setTargetUid(0);
        }
    }

    public void onEventMainThread(CameraEvent cameraEvent) {
        // Any CameraEvent clears the target whatever its contents.
        setTargetUid(0);
    }

    @Override
    protected void onStreamStart(long uid) {
        // Before the course starts, the stream is only remembered; the On status handler later
        // scans the live streams for the teacher.
        if (!this.courseService.isStarted()) {
            pendingStart = true;
            return;
        }
        long teacherUid = courseService.getTeacherUid();
        if (teacherUid > 0 && teacherUid == uid) {
            this.setTargetUid(uid);
            EventBus.getDefault().post(new MainSlotEvent(true));

            // videoShown can still be true from an earlier size callback, so a restarted teacher
            // stream is muted again at once.
            if (videoShown) {
                mediaService.setRemoteStreamMute(uid, true);
            }
        }
    }

    @Override
    protected void onStreamStop(long uid, boolean noStream) {
        // Stops of any other stream are ignored.
        if (courseService.getTeacherUid() == uid) {
            this.setTargetUid(0);
            EventBus.getDefault().post(new StreamFlagEvent(true));

            if (videoShown) {
                mediaService.setRemoteStreamMute(uid, false);
                videoShown = false;
            }
            // A size of 0x0 tells the view that no video is present; onReset is called only when
            // the stop also means there is no stream at all.
            if (view != null) {
                view.onVideoSizeChange(0, 0);
                if (noStream) {
                    view.onReset();
                }
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        this.suiteService.removeListener(suiteListener);
        suiteListener = null;
        suiteService = null;
    }
}
