/*
 * Fragment that hosts a scrolling danmaku overlay and adds live chat lines to it on demand.
 * onCreateView inflates the layout and configures the danmaku context and view. It then attaches
 * itself to the presenter, which from then on calls addDanmaku and setDanmakuEnable. The parser
 * yields nothing, so every line on screen comes from addDanmaku. Playback starts when the view
 * reports it is prepared and pauses and resumes with the fragment, and destroy releases the view
 * and detaches from the presenter.
 */
package com.zaltenex.edu.module.danmaku.view;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltenex.edu.R;
import com.zaltenex.edu.component.chat.smiley.SmileyParser;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends Fragment implements DanmakuContract.View {
    private DanmakuContract.Presenter presenter;

    private master.flame.danmaku.ui.widget.DanmakuView danmakuView;
    private BaseDanmakuParser parser;
    private DanmakuContext danmakuContext;
    private BaseCacheStuffer.Proxy danmakuListener;

    @Override
    public void setPresenter(DanmakuContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * After release the view field is null, so setDanmakuEnable and addDanmaku return without
     * drawing.
     */
    @Override
    public void destroy() {
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
        presenter.detachView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lc_fragment_danmaku, container, false);
        initDanmaku(rootView);
        // Attaching after initDanmaku means the presenter cannot add danmaku before the context
        // and view are set up.
        presenter.attachView(this);
        return rootView;
    }

    private void initDanmaku(View rootView) {
        // The proxy methods do nothing; the proxy is built only so it can be passed to
        // setCacheStuffer below.
        danmakuListener = new BaseCacheStuffer.Proxy() {
            @Override
            public void releaseResource(BaseDanmaku danmaku) {
            }

            @Override
            public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
            }
        };

        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 类型1的弹幕最多显示5行

        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        // The key here and in maxLinesPair is the type passed to createDanmaku in addDanmaku.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        danmakuContext = DanmakuContext.create();
        // The context uses style 0 with no parameters and no merging of duplicates, and scales
        // speed and text by 1.2. It renders spanned text, which suits the CharSequence that
        // addDanmaku gets from the smiley parser, and shows at most 40 danmaku at once.
        danmakuContext.setDanmakuStyle(0, new float[0])
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), danmakuListener)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)
                .setMaximumVisibleSizeInScreen(40);
        danmakuView = rootView.findViewById(R.id.lc_danmaku);
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            // Playback starts only once the view is prepared; this callback is set before prepare
            // is called, so it is in place for that signal.
            @Override
            public void prepared() {
                danmakuView.start();
            }
        });

        // A click on danmaku logs the count and the newest item's text, and consumes the click
        // only when a newest item exists. Long clicks and clicks on the view are not consumed.
        danmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
            @Override
            public boolean onDanmakuClick(IDanmakus danmakus) {
                Log.d("DFM", "onDanmakuClick: danmakus size:"+danmakus.size());
                BaseDanmaku latest = danmakus.last();
                if (latest != null) {
                    Log.d("DFM", "onDanmakuClick: text of latest danmaku:"+latest.text);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDanmakuLongClick(IDanmakus danmakus) {
                return false;
            }

            @Override
            public boolean onViewClick(IDanmakuView view) {
                return false;
            }
        });

        parser = new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return emptyDanmakus();
            }

            // 解析器只返回空的弹幕集合
            protected Danmakus emptyDanmakus() {
                return new Danmakus();
            }
        };

        // prepare hands over the empty parser and the configured context; start is then triggered
        // from the prepared callback.
        danmakuView.prepare(parser, danmakuContext);
        danmakuView.showFPS(false);
        danmakuView.enableDanmakuDrawingCache(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The isPrepared check keeps pause and resume from acting on a view that has not finished
        // preparing.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.resume();
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void setDanmakuEnable(boolean enable) {
        // 更新弹幕可见性
        if (danmakuView != null) {
            if (enable) {
                danmakuView.show();
            } else {
                danmakuView.hide();
            }
        }
    }

    @Override
    public void addDanmaku(String message, int color) {
        // Creates a right-to-left scrolling item, the only type given a row limit and an overlap
        // setting in initDanmaku.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || danmakuView == null) {
            return;
        }
        // Newlines are stripped so the line stays on one row; if smiley parsing fails, the error
        // is printed and the plain text is kept.
        CharSequence text = message.replaceAll("\n", "");
        try {
            text = SmileyParser.getInstance().parse(getActivity(), text);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        danmaku.text  = text;
        danmaku.padding = 5;
        danmaku.priority = 0;
        danmaku.isLive = true;
        // The line is scheduled 1200 after the view's current time, in the timer's units.
        danmaku.setTime(danmakuView.getCurrentTime() + 1200);
        // Duration is 120 per character, applied only above 4000 and capped at 9000; shorter
        // messages keep the context's default. For example, 20 characters give 2400 and keep the
        // default, 50 give 6000, and 100 give 12000, which is capped to 9000.
        long length = message.length() * 120;
        if (length > 4000) {
            if (length > 9000) {
                length = 9000;
            }
            danmaku.setDuration(new Duration(length));
        }
        // Text size scales with display density: a density of 3.0 gives (3.0 - 0.6) * 20 = 48.
        danmaku.textSize = (parser.getDisplayer().getDensity() - 0.6f) * 20;
        danmaku.textColor = color;
        danmaku.textShadowColor = Color.WHITE;
        danmaku.borderColor = 0;
        danmakuView.addDanmaku(danmaku);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
