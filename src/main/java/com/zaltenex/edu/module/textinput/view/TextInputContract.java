/*
 * Pairs the text input view and presenter. The presenter decides whether input may open for a tab
 * type, and the view opens it with the given text.
 */
package com.zaltenex.edu.module.textinput.view;

import android.content.Context;

import com.zaltenex.edu.component.tabs.type.TabType;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

public class TextInputContract {
    interface View extends IView<Presenter> {
        Context getContext();
        void showView(TabType type, String text);
    }

    public interface Presenter extends IPresenter<View> {
        void showView(TabType type, String text);
    }
}
