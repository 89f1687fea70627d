/*
 * Targets any active video uid other than the course's teacher uid. A new stream becomes the
 * target once the course has started; before that it sets a pending flag that the next On
 * StatusEvent resolves. When a stream stops, another non-teacher stream takes over or the target
 * is cleared. A PlayingEvent with playing true pauses this selection and clears the target, and
 * false picks a student stream again. While video shows, a TimeHandler updates the elapsed-time
 * label every 300 ms and the nickname arrives through onNickName.
 */
package com.zaltenex.edu.app.camera.view;

import com.zaltenex.classroom.ClassRoomListener;
import com.zaltenex.classroom.ClassRoomListenerAdapter;
import com.zaltenex.classroom.ClassRoomService;
import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.app.camera.event.PlayingEvent;
import com.zaltenex.edu.component.status.event.StatusEvent;
import com.zaltenex.edu.component.status.model.ComponentStatus;
import com.zaltenex.edu.service.course.CourseManager;
import com.zaltenex.edu.service.media.MediaService;
import com.zaltenex.ghost.handler.WeakEventHandler;
import com.zaltenex.ghost.utils.TimeUtils;

import java.util.List;

public class StudentCameraPresenter extends CameraPresenter {

    /**
     * Set when a student stream starts before the course does; cleared once a status event picks a
     * target.
     */
    private boolean pendingStart = false;
    private ClassRoomService classRoomService;
    private ClassRoomListener classRoomListener;

    private CourseManager courseService;



    /**
     * Bound to this presenter so its ticks reach the view; destroy unbinds it.
     */
    private TimeHandler timer = (TimeHandler) new TimeHandler().bind(this);

    /**
     * While true, onStreamStart ignores new streams.
     */
    private boolean paused = false;

    public StudentCameraPresenter(MediaService mediaService,
                                  CourseManager courseService, ClassRoomService classRoomService) {
        super(mediaService);

        this.courseService = courseService;
        this.classRoomService = classRoomService;
        this.classRoomListener = new ClassRoomListenerAdapter() {
            @Override
            public void onNickName(String nickName) {
                if (view != null) {
                    view.setName(nickName);
                }
            }
        };
        this.classRoomService.addListener(classRoomListener);
    }

    public void onEventMainThread(PlayingEvent event) {
        paused = event.playing;
        if (event.playing) {
            // Pausing clears the target, which ends the video.
            setTargetUid(0);
        } else {
            long teacherUid = courseService.getTeacherUid();
            // Picks only when the teacher uid is positive, marking playing at once instead of
            // waiting for a remote-play callback.
            if (teacherUid > 0) {
                List<Long> streams = mediaService.getVideoStreamUids();
                for (long id : streams) {
                    if (id != teacherUid) {
                        setTargetUid(id);
                        view.updatePlaying(true);
                        break;
                    }
                }

            }
        }
    }

    public void onEventMainThread(StatusEvent event) {
        if (event.getStatus() != ComponentStatus.On) {
            return;
        }

        long teacherUid = courseService.getTeacherUid();
        // For example, a student stream starts before class and sets pendingStart; the first On
        // status with a known teacher uid then picks the first non-teacher stream.
        if (pendingStart && teacherUid > 0) {
            pendingStart = false;
            List<Long> streams = mediaService.getVideoStreamUids();
            for (long id : streams) {
                if (id != teacherUid) {
                    setTargetUid(id);
                    break;
                }
            }
        }
    }

    @Override
    protected void onStreamStart(long uid) {
        if (paused) return;
        // Teacher streams are never targeted here.
        if (uid != courseService.getTeacherUid()) {
            // Any exception in this block is logged and dropped, leaving the target unchanged.
            try {
                if (courseService.isStarted()) {
                    setTargetUid(uid);
                } else {
                    pendingStart = true;
                }
            } catch (Exception e) {
                EduLog.logDebug("StudentCameraPresenter", "onVideoStreamStart error" + e.getMessage());
            }
        }
    }

    @Override
    protected void onStreamStop(long uid, boolean hr) {
        // hr clears the target and makes the view forget its bound uid, whichever stream stopped.
        if (hr) {
            setTargetUid(0);

            if (view != null) {
                view.onReset();
            }
            return;
        }

        long teacherUid = courseService.getTeacherUid();
        // A stopping teacher stream never changes the student target.
        if (teacherUid == uid) {
            return;
        }
        List<Long> streams = mediaService.getVideoStreamUids();
        int count = streams.size();
        // For example, with streams [7, 9, 12], teacher 7 and uid 9 stopping, 12 becomes the
        // target unless isRemoteUid(12) is true; if no stream qualifies, the target is left as it
        // was.
        if (count <= 0 || teacherUid <= 0) {
            setTargetUid(0);
        } else if (count == 1 && (streams.get(0) == teacherUid || streams.get(0) == uid)) {
            setTargetUid(0);
        } else {
            for (long id : streams) {
                if (mediaService.isRemoteUid(id)) {
                    continue;
                }

                if (id != teacherUid && id != uid) {
                    setTargetUid(id);
                    break;
                }
            }
        }

    }

    @Override
    public void destroy() {
        super.destroy();

        // Cancels pending time ticks after the base presenter has removed its media listener.
        timer.unbind();
    }

    @Override
    protected void onVideoShown() {
        timer.updateTime();
        // Asks for a nickname only for a positive, active target.
        if (targetUid > 0 && mediaService.isVideoStreamActive(targetUid)) {
            classRoomService.getNickName(targetUid);
        }
    }

    @Override
    protected void onVideoHidden() {
        timer.resetTime();
    }

    /**
     * Keeps the start time from the first update after a reset and posts itself again every 300
     * ms; resetTime cancels ticks so the next update counts from zero.
     */
    private static class TimeHandler extends WeakEventHandler<StudentCameraPresenter> {
        private static final int MSG_UPDATE_TIME = 104;

        private long startTime = -1;

        @Override
        public void onEvent(StudentCameraPresenter target, int what) {
            switch (what) {
                case MSG_UPDATE_TIME:
                    updateTime();
                    break;

                default:
                    break;
            }
        }

        public void updateTime() {
            StudentCameraPresenter presenter = getTarget();
            if (presenter == null) {
                return;
            }

            // -1 means not started; if the first update anchors the time to now, 65000 ms later
            // the label shows a 65-second duration.
            if (startTime < 0) {
                startTime = System.currentTimeMillis();
            }
            final String time = TimeUtils.formatDuration(System.currentTimeMillis() - startTime);
            // Returning here posts no next tick, so the loop stops without a view.
            if (presenter.view == null) {
                return;
            }
            presenter.view.setTime(time);
            // Removing first keeps just one pending tick when onVideoShown calls this while a tick
            // is queued.
            removeMessages(MSG_UPDATE_TIME);
            sendEmptyMessageDelayed(MSG_UPDATE_TIME, 300);
        }

        public void resetTime() {
            startTime = -1;
            removeMessages(MSG_UPDATE_TIME);
        }
    }
}
