/*
 * Plain stand-in for DanmakuFlameMaster's DanmakuView (a danmaku renderer). It keeps the items
 * added (the parser's first, then addDanmaku's) and its state: prepared, started, paused, shown,
 * released; play time runs from start() and stops while paused. prepare() reads the parser's items
 * and tells the callback prepared() on the main thread. While started and shown it draws each item
 * on screen at the current time as one line of opaque text in the item's colour, moving from right
 * to left over its duration (type-1 lines limited by the context's maximum lines), and tells the
 * callback of the time and of
 * each item shown for the first time. A tap on items gives the click listener the items under it
 * (then the view click if it is not taken); a touch elsewhere is left to the views below.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.Displayer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DanmakuView extends View implements IDanmakuView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Danmakus items = new Danmakus();
    private final Set<BaseDanmaku> shownOnce = new HashSet<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private DanmakuContext context;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean shown = true;
    private boolean released;
    private boolean showFps;
    private boolean drawingCache;
    private long startUptime;
    private long pausedAt;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback cb) {
        callback = cb;
    }

    public void setOnDanmakuClickListener(OnDanmakuClickListener l) {
        clickListener = l;
    }

    public void prepare(final BaseDanmakuParser parser, DanmakuContext ctx) {
        context = ctx;
        released = false;
        parser.setDisplayer(new Displayer(getResources().getDisplayMetrics().density));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                IDanmakus parsed = parser.getDanmakus();
                if (parsed instanceof Danmakus) {
                    for (BaseDanmaku item : ((Danmakus) parsed).snapshot()) {
                        items.addItem(item);
                    }
                }
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        if (!prepared || released) {
            return;
        }
        started = true;
        paused = false;
        startUptime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void pause() {
        if (started && !paused) {
            paused = true;
            pausedAt = getCurrentTime();
        }
    }

    public void resume() {
        if (started && paused) {
            paused = false;
            startUptime = SystemClock.uptimeMillis() - pausedAt;
            invalidate();
        }
    }

    public void show() {
        shown = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        shown = false;
        setVisibility(INVISIBLE);
    }

    public boolean isShown() {
        return shown && super.isShown();
    }

    public void release() {
        released = true;
        started = false;
        prepared = false;
        main.removeCallbacksAndMessages(null);
        if (callback != null) {
            callback.drawingFinished();
        }
    }

    public void showFPS(boolean show) {
        showFps = show;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    @Override
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return paused ? pausedAt : SystemClock.uptimeMillis() - startUptime;
    }

    public void addDanmaku(BaseDanmaku item) {
        if (item == null || released) {
            return;
        }
        items.addItem(item);
        invalidate();
    }

    public IDanmakus getDanmakus() {
        return items;
    }

    /** Items on screen now, in the order added. */
    private List<BaseDanmaku> visible(long now) {
        List<BaseDanmaku> out = new ArrayList<>();
        int max = context == null ? -1 : context.getMaxOnScreen();
        for (BaseDanmaku item : items.snapshot()) {
            if (item.isShownAt(now)) {
                out.add(item);
                if (max > 0 && out.size() >= max) {
                    break;
                }
            }
        }
        return out;
    }

    private float lineHeight(BaseDanmaku item) {
        float scale = context == null ? 1f : context.getScaleTextSize();
        return item.textSize * scale + 2 * item.padding;
    }

    private float xOf(BaseDanmaku item, long now, float width) {
        float textWidth = paint.measureText(item.text == null ? "" : item.text.toString());
        float progress = (now - item.getTime()) / (float) Math.max(1, item.getDuration());
        return width - progress * (width + textWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started || !shown || released) {
            return;
        }
        long now = getCurrentTime();
        timer.currMillisecond = now;
        if (callback != null) {
            callback.updateTimer(timer);
        }
        List<BaseDanmaku> onScreen = visible(now);
        int line = 0;
        for (BaseDanmaku item : onScreen) {
            int maxLines = context == null ? 0 : context.getMaxLines(item.getType());
            if (maxLines > 0 && line >= maxLines) {
                line = 0;
            }
            float scale = context == null ? 1f : context.getScaleTextSize();
            paint.setTextSize(item.textSize * scale);
            // Opaque: the library gives an item its own alpha (full), not its colour's alpha byte.
            paint.setColor(0xFF000000 | item.textColor);
            float y = (line + 1) * lineHeight(item);
            canvas.drawText(item.text == null ? "" : item.text.toString(), xOf(item, now, getWidth()), y, paint);
            line++;
            if (shownOnce.add(item) && callback != null) {
                callback.danmakuShown(item);
            }
        }
        if (!paused) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claimed only over an item: a touch elsewhere goes on to the views and gestures below.
            return clickListener != null && hits(event).size() > 0;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || clickListener == null) {
            return super.onTouchEvent(event);
        }
        Danmakus hit = hits(event);
        boolean handled = hit.size() > 0 ? clickListener.onDanmakuClick(hit) : false;
        if (!handled) {
            handled = clickListener.onViewClick(this);
        }
        return handled;
    }

    /** The items on screen under the touch. */
    private Danmakus hits(MotionEvent event) {
        long now = getCurrentTime();
        Danmakus hit = new Danmakus();
        int line = 0;
        for (BaseDanmaku item : visible(now)) {
            float h = lineHeight(item);
            float top = line * h;
            float x = xOf(item, now, getWidth());
            paint.setTextSize(item.textSize * (context == null ? 1f : context.getScaleTextSize()));
            float w = paint.measureText(item.text == null ? "" : item.text.toString());
            if (event.getY() >= top && event.getY() < top + h && event.getX() >= x && event.getX() <= x + w) {
                hit.addItem(item);
            }
            line++;
        }
        return hit;
    }
}
