// Stand-in for the class platform's interactive SDK (outside native module, not served here). It keeps the
// listeners the app registers and what the app sends (answers, sign-ins), and loads no native
// library. No interactive service is reachable from here and its events have no failure to
// report, so by itself it sends the listeners nothing; a test may hand them the events the
// service would send.
package com.zaltenex.interactive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class InteractiveService {
    private final CopyOnWriteArraySet<InteractiveListener> listeners = new CopyOnWriteArraySet<>();
    private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    private long classroomContext;
    private String workDir;
    private long teacherUid;

    public void init(long classroomContext, String workDir) {
        this.classroomContext = classroomContext;
        this.workDir = workDir;
    }

    public void uninit() {
        listeners.clear();
        classroomContext = 0L;
    }

    public void login() {
        sent.add("login");
    }

    public void setTeacherUid(long uid) {
        teacherUid = uid;
    }

    public void addListener(InteractiveListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(InteractiveListener listener) {
        listeners.remove(listener);
    }

    /** The listeners registered now (for tests that play the service's part). */
    public List<InteractiveListener> registeredListeners() {
        return new ArrayList<>(listeners);
    }

    /** What the app has sent, one line per call (for tests). */
    public List<String> sentCommands() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    public void commitAnswer(long questionId, int questionType, String answer) {
        sent.add("commitAnswer " + questionId + " " + questionType + " " + answer);
    }

    public void signIn(long signInId) {
        sent.add("signIn " + signInId);
    }
}
