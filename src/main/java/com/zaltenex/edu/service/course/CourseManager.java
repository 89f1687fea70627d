/*
 * Keeps the current course's ids, names and online counts, and tells registered CourseListener
 * objects whenever one of these values changes. init must run before release. init reads session
 * ids from the LiveLauncher, subscribes to classroom user-count changes and registers with
 * EventBus for StateEvent. release undoes those steps and drops all listeners. The online count
 * reported to listeners is the sum of a classroom count and a chat count fed by those two sources,
 * and the class also builds the state-report URL from the session ids and launcher values.
 */
package com.zaltenex.edu.service.course;

import com.zaltenex.classroom.ClassRoomListener;
import com.zaltenex.classroom.ClassRoomListenerAdapter;
import com.zaltenex.classroom.ClassRoomService;
import com.zaltenex.edu.LiveLauncher;
import com.zaltenex.edu.component.state.StateEvent;
import com.zaltenex.ghost.utils.StringUtils2;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 课程相关信息的管理器
 */
public class CourseManager {

    private LiveLauncher liveLauncher;
    private int myUid;
    private String myName = "";
    private int teacherUid;
    private long sessionId;
    private long subSessionId;
    private String courseName = "";
    private long startTime;
    /**
     * A copy-on-write set ignores a duplicate registration and lets a listener add or remove
     * listeners while a notification loop is running.
     */
    private CopyOnWriteArraySet<CourseListener> listeners = new CopyOnWriteArraySet<>();
    private boolean started = false;
    private int chatOnlineCount = 0;
    /**
     * Two separate sources feed these counts, and listeners only ever see their sum.
     */
    private int roomOnlineCount = 0;

    private ClassRoomService classRoomService;
    private ClassRoomListener classRoomListener;

    /**
     * Init.
     */
    public void init(LiveLauncher liveLauncher, String userName, String courseName, String token, ClassRoomService classRoomService) {
        this.liveLauncher = liveLauncher;
        this.sessionId = liveLauncher.getSid();
        this.subSessionId = liveLauncher.getSubSid();
        this.myName = userName;
        this.courseName = courseName;
        // Null names become empty strings so that the later equals checks in the setters do not
        // dereference null.
        if (myName == null) {
            myName = "";
        }
        if (this.courseName == null) {
            this.courseName = "";
        }
        this.startTime = liveLauncher.getLessonId();

        this.classRoomService = classRoomService;
        // 监听教室相关事件
        classRoomListener = new ClassRoomListenerAdapter() {

            @Override
            public void onUserCountChanged(int count) {
                setRoomOnlineCount(count);
            }

        };
        // Registered here so that user-count changes reach setRoomOnlineCount; release removes it
        // again.
        this.classRoomService.addListener(classRoomListener);

        // Subscribes onEventMainThread, which EventBus calls on the main thread for each posted
        // StateEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * Release.
     */
    public void release() {
        classRoomService.removeListener(classRoomListener);
        classRoomListener = null;

        EventBus.getDefault().unregister(this);

        listeners.clear();
    }

    /**
     * The event's state value is taken as the chat-side online count.
     */
    public void onEventMainThread(StateEvent stateEvent) {
        setChatOnlineCount(stateEvent.getState());
    }

    /**
     * Add the target listener.
     *
     * @param listener the listener
     * @return the true if success, others false
     */
    public boolean addListener(CourseListener listener) {
        return listeners.add(listener);
    }

    /**
     * Remove the target listener.
     *
     * @param listener the listener
     * @return the true if success, others false
     */
    public boolean removeListener(CourseListener listener) {
        return listeners.remove(listener);
    }

    /**
     * Sets my uid.
     *
     * @param uid the uid
     */
    public void setMyUid(int uid) {
        // Notifies only on a change; since myUid starts at 0, a first call with 0 notifies nobody.
        if (myUid !=uid) {
            this.myUid = uid;
            for (CourseListener listener : listeners) {
                listener.onMyUidUpdate(uid);
            }
        }
    }

    /**
     * Gets my uid.
     *
     * @return the my uid
     */
    public int getMyUid() {
        return myUid;
    }

    /**
     * Sets my name.
     *
     * @param userName the name
     */
    public void setMyName(String userName) {
        // Null is treated as empty, so setMyName(null) while the name is empty notifies nobody.
        if (userName == null) {
            userName = "";
        }
        if (myName == null) {
            myName = "";
        }
        if (!myName.equals(userName)) {
            myName = userName;

            for (CourseListener listener : listeners) {
                listener.onMyNameUpdate(userName);
            }
        }
    }

    /**
     * Gets my name.
     *
     * @return the my name
     */
    public String getMyName() {
        return myName;
    }

    /**
     * Sets teacher uid.
     *
     * @param uid the uid
     */
    public void setTeacherUid(int uid) {
        if (teacherUid != uid) {
            teacherUid = uid;
            // 通知老师uid变更
            for (CourseListener listener : listeners) {
                listener.onTeacherUidUpdate(teacherUid);
            }
        }
    }

    /**
     * Gets teacher uid.
     *
     * @return the teacher uid
     */
    public int getTeacherUid() {
        return teacherUid;
    }

    /**
     * Sets course name.
     *
     * @param courseName the course name
     */
    public void setCourseName(String courseName) {
        // An empty current name notifies even when the value is unchanged, so setting "" twice
        // notifies twice; a null argument is stored as it is.
        if (StringUtils2.isEmpty(this.courseName) || !this.courseName.equals(courseName)) {
            this.courseName = courseName;
            // 通知课程名变更
            for (CourseListener listener : listeners) {
                listener.onCourseNameUpdate(this.courseName);
            }
        }
    }

    /**
     * Gets course name.
     *
     * @return the course name
     */
    public String getCourseName() {
        return courseName;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Gets is started.
     *
     * @return the is start
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * Sets is start.
     *
     * @param started the is start
     */
    public void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * 获取状态上报的地址.
     */
    public String getStateUrl() {
        // Class state 0 is used for the general report and 2 for the end-of-course report, and
        // both go through buildStateUrl.
        return buildStateUrl(0);
    }

    /**
     * 获取课程结束的状态上报地址.
     */
    public String getEndStateUrl() {
        return buildStateUrl(2);
    }

    private String buildStateUrl(int classState) {
        Map<String, String> params = new HashMap<>();

        // HashMap iteration order is not fixed, so the parameter order in the URL may vary. Only
        // the token is percent-encoded; the other values are numbers or fixed digits.
        params.put("_os", "1");
        params.put("os", "2");
        params.put("sid", "" + sessionId);
        params.put("ssid", "" + subSessionId);
        params.put("classstate", "" + classState);
        params.put("orgid", "" + liveLauncher.getOrgId());
        params.put("token", android.net.Uri.encode(liveLauncher.getAppToken()));

        StringBuilder urlParams = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first parameter opens the query with ? and each later one joins with &, giving
            // for example ?sid=7&ssid=8 and so on.
            if (urlParams.length() == 0) {
                urlParams.append("?");
            } else {
                urlParams.append("&");
            }
            urlParams.append(entry.getKey()).append("=").append(entry.getValue());
        }
        StringBuilder url = new StringBuilder("https://live-api.example/live/state").append(urlParams);
        return url.toString();
    }

    /**
     * Both count setters notify with the combined count; for example, room 30 and chat 5 give 35.
     * An unchanged value sends nothing.
     */
    private void setRoomOnlineCount(int user) {
        if (roomOnlineCount != user){
            roomOnlineCount = user;

            for (CourseListener listener : listeners) {
                listener.onOnlineCountUpdate(getOnlineCount());
            }
        }
    }

    private void setChatOnlineCount(int user) {
        if (chatOnlineCount != user){
            chatOnlineCount = user;

            for (CourseListener listener : listeners) {
                listener.onOnlineCountUpdate(getOnlineCount());
            }
        }
    }

    /**
     * The sum of the classroom and chat counts, each of which starts at 0.
     */
    public int getOnlineCount() {
        return chatOnlineCount + roomOnlineCount;
    }

}
