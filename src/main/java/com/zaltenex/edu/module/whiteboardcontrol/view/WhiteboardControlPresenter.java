/*
 * Keeps one view reference and, when onEventMainThread receives a Range2, asks the view to show
 * the whiteboard-control confirmation only if the range's lower bound is zero and its upper bound
 * is positive, and to hide it otherwise. Events that arrive while no view is attached are dropped.
 */
package com.zaltenex.edu.module.whiteboardcontrol.view;

import com.zaltenex.edu.module.whiteboardcontrol.model.Range2;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

public class WhiteboardControlPresenter
        extends BasePresenter2
        implements WhiteboardControlContract.Presenter {

    private WhiteboardControlContract.View view;

    @Override
    public void attachView(WhiteboardControlContract.View view) {
        setView((WhiteboardControlContract.View) view);
    }

    public void onEventMainThread(Range2 range) {
        if (view != null) {
            // Example: bounds 0 and 5 show the prompt, while bounds 0 and 0 or 1 and 5 hide it.
            if (range.getLowerBound() == 0L && range.getUpperBound() > 0L) {
                view.showConfirmOpenWhiteboardControl();
            } else {
                view.hideConfirmOpenWhiteboardControl();
            }
        }
    }

    public void setView(WhiteboardControlContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
