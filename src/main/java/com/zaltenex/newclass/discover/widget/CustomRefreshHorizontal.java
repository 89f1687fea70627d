/*
 * Horizontal refresh layout that keeps its ancestors from taking over the touch gestures it
 * handles.
 */
package com.zaltenex.newclass.discover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal;

public class CustomRefreshHorizontal extends SmartRefreshHorizontal {
    public CustomRefreshHorizontal(Context context) {
        super(context);
    }

    public CustomRefreshHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Called on every event, not just the first, because a ViewGroup resets this flag when a
        // new gesture starts; the request is passed on up the view hierarchy.
        requestDisallowIntercept(true);
        return super.dispatchTouchEvent(event);
    }




    private void requestDisallowIntercept(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }
}
