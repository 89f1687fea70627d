/*
 * Stand-in for DanmakuFlameMaster's BaseDanmaku (one item), with the public fields the callers
 * set: text, textColor, textShadowColor, textSize (px), borderColor, padding, priority, isLive.
 * setTime(time) sets its start time and setDuration(duration) how long it shows; getType() is the
 * type it was made with.
 */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public int textColor;
    public int textShadowColor;
    public float textSize = 25f;
    public int borderColor;
    public int padding;
    public int priority;
    public boolean isLive;

    private final int type;
    private long time;
    private Duration duration;

    public BaseDanmaku(int type, Duration defaultDuration) {
        this.type = type;
        this.duration = defaultDuration;
    }

    public int getType() {
        return type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration == null ? 0 : duration.value;
    }

    /** Whether the item is on screen at play time t. */
    public boolean isShownAt(long t) {
        return t >= time && t < time + getDuration();
    }
}
