/*
 * Pairs a danmaku view that toggles display and adds coloured text with a plain presenter.
 */
package com.zaltenex.edu.module.danmaku.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

public class DanmakuContract {
    interface View extends IView<Presenter> {
        void setDanmakuEnable(boolean enable);
        void addDanmaku(String text, int color);
    }

    public interface Presenter extends IPresenter<View> {}
}
