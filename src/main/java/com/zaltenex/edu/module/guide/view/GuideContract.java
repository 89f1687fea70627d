/*
 * Pairs the guide view and presenter: the presenter decides which GuideItem to show and calls
 * showGuide, while the view reads the display count back from it.
 */
package com.zaltenex.edu.module.guide.view;

import com.zaltenex.edu.module.guide.entity.GuideItem;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

public class GuideContract {

    public interface View extends IView<Presenter> {
        /**
         * 展示指定项引导
         * @param item 指定引导项
         */
        void showGuide(GuideItem item);
    }

    public interface Presenter extends IPresenter<View> {
        /**
         * 展示的小视频数量
         * @return 小视频数量
         */
        int getDisplayCount();
    }
}
