/*
 * Stand-in for DanmakuFlameMaster's item (the callers' obfuscated "model.d"), with the public fields
 * the callers set: b text, f text colour, i shadow colour, k text size (px), l border colour,
 * m padding, n priority, x live. d(time) sets its start time and a(duration) how long it shows;
 * getType() is the type it was made with.
 */
package master.flame.danmaku.danmaku.model;

public class d {
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence b;
    public int f;
    public int i;
    public float k = 25f;
    public int l;
    public int m;
    public int n;
    public boolean x;

    private final int type;
    private long time;
    private g duration;

    public d(int type, g defaultDuration) {
        this.type = type;
        this.duration = defaultDuration;
    }

    public int getType() {
        return type;
    }

    public void d(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void a(g duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration == null ? 0 : duration.a;
    }

    /** Whether the item is on screen at play time t. */
    public boolean isShownAt(long t) {
        return t >= time && t < time + getDuration();
    }
}
