/*
 * Passes layout, slot and orientation to every AppView registered for one app type, and answers
 * whether any of them is showing, so all views of a type move together. It keeps the last applied
 * bounds in current. As an animator update listener, it interpolates between its start and end
 * rectangles and applies the result the same way.
 */
package com.zaltenex.edu.app;

import android.animation.ValueAnimator;

import com.zaltenex.ghost.display.ScreenOrientation;

import java.util.ArrayList;
import java.util.List;

public class AppLayoutAnimator implements ValueAnimator.AnimatorUpdateListener {

    private List<AppView> appViews = new ArrayList<>();

    private LayoutRect current = new LayoutRect();
    private LayoutRect start = new LayoutRect();
    private LayoutRect end = new LayoutRect();
    private AppType appType;

    public AppLayoutAnimator(AppType appType) {
        this.appType = appType;
    }

    public void addAppView(AppView view) {
        appViews.add(view);
    }

    /**
     * False when no view is registered.
     */
    public boolean isAnyShowing() {
        for (AppView view : appViews) {
            if (view.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public void applyScreenOrientation(ScreenOrientation orientation) {
        for (AppView view : appViews) {
            view.setScreenOrientation(orientation);
        }
    }

    public void applyAppSlot(AppSlot appSlot) {
        for (AppView view : appViews) {
            view.setAppSlot(appSlot);
        }
    }

    public void applyLayout(LayoutRect layout) {
        // Copies the values, so later changes to layout do not alter current.
        current.copyFrom(layout);
        for (AppView view : appViews) {
            view.setBounds(layout.getWidth(), layout.getHeight(), layout.getTop(), layout.getLeft());
        }
    }

    public void applyBounds(int width, int height, int top, int left) {
        current.set(width, height, top, left);
        for (AppView view : appViews) {
            view.setBounds(width, height, top, left);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // getAnimatedValue is cast to float, so the ValueAnimator driving this listener must
        // produce float values.
        float animatedPercent = (float)animation.getAnimatedValue();
        // At 100 or more the end rectangle is applied exactly. Below that, each field is start
        // plus the difference times the value, truncated: a width going from 100 to 300 at 0.5
        // gives 200.
        if (animatedPercent >= 100) {
            applyLayout(end);
        } else {
            int width = (int)(start.getWidth() + (end.getWidth() - start.getWidth()) * animatedPercent);
            int height = (int)(start.getHeight() + (end.getHeight() - start.getHeight()) * animatedPercent);
            int top = (int)(start.getTop() + (end.getTop() - start.getTop()) * animatedPercent);
            int left = (int)(start.getLeft() + (end.getLeft() - start.getLeft()) * animatedPercent);
            applyBounds(width, height, top, left);
        }
    }
}
