// Stand-in for the class platform's whiteboard SDK (outside native module, not served here). It keeps the
// listeners the app registers, the views it draws into and what the app sends (drawing tool,
// colour, edits, frame commands), and loads no native library. No whiteboard service is reachable
// from here, so a login is answered, on the main thread, with onLoginFail(LOGIN_UNREACHABLE), and
// the board shows no teacher and no frames. A test may hand the registered listeners the events
// the service would send.
package com.zaltenex.whiteboard;

import android.os.Handler;
import android.os.Looper;

import com.zaltenex.glove.GloveSubView;
import com.zaltenex.glove.GloveView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class WhiteboardService {
    /** The code of a login that could not reach the service. */
    public static final int LOGIN_UNREACHABLE = -1;

    private final CopyOnWriteArraySet<WhiteboardListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    private String workDir;
    private String cacheDir;
    private long classroomService;
    private long uid;
    private GloveView gloveView;
    private GloveSubView subView;

    public void init(String workDir, String cacheDir, long classroomService, long uid) {
        this.workDir = workDir;
        this.cacheDir = cacheDir;
        this.classroomService = classroomService;
        this.uid = uid;
    }

    public void uninit() {
        listeners.clear();
        gloveView = null;
        subView = null;
    }

    public void addListener(WhiteboardListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(WhiteboardListener listener) {
        listeners.remove(listener);
    }

    /** The listeners registered now (for tests that play the service's part). */
    public List<WhiteboardListener> registeredListeners() {
        return new ArrayList<>(listeners);
    }

    /** What the app has sent, one line per call (for tests). */
    public List<String> sentCommands() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    public void login() {
        sent.add("login");
        main.post(new Runnable() {
            @Override
            public void run() {
                for (WhiteboardListener l : listeners) {
                    l.onLoginFail(LOGIN_UNREACHABLE);
                }
            }
        });
    }

    public void logout() {
        sent.add("logout");
    }

    public void setWhiteboardView(GloveView gloveView, GloveSubView subView) {
        this.gloveView = gloveView;
        this.subView = subView;
    }

    /** Where the app puts the icons the board draws for audio and video content. */
    public String getAudioPlayPath() {
        return iconPath("audio_play.png");
    }

    public String getAudioPausePath() {
        return iconPath("audio_pause.png");
    }

    public String getVideoPath() {
        return iconPath("video.png");
    }

    private String iconPath(String name) {
        return new File(cacheDir, name).getAbsolutePath();
    }

    /** 0: no teacher is known on the board. */
    public long getTeacherUid() {
        return 0L;
    }

    public List<FrameInfo> getFrameInfos() {
        return new ArrayList<>();
    }

    public void setBackgroundColor(int color) {
        sent.add("setBackgroundColor " + Integer.toHexString(color));
    }

    public void setDrawingType(int type) {
        sent.add("setDrawingType " + type);
    }

    public void undo() {
        sent.add("undo");
    }

    public void redo() {
        sent.add("redo");
    }

    public void updateEditText(String text, int textSize, int width, int height) {
        sent.add("updateEditText " + text + " " + textSize + " " + width + " " + height);
    }

    public void addBlankFrame() {
        sent.add("addBlankFrame");
    }

    public void addImageFrame(String path, String key) {
        sent.add("addImageFrame " + path + " " + key);
    }

    public void goFrame(String frameId) {
        sent.add("goFrame " + frameId);
    }

    public void retryPrepare(String frameId) {
        sent.add("retryPrepare " + frameId);
    }

    public void delFrame(String frameId) {
        sent.add("delFrame " + frameId);
    }
}
