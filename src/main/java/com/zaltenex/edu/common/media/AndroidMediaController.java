/*
 * MediaController that keeps an optional ActionBar in step with its own visibility, and can reveal
 * extra views that disappear on the next hide.
 */
package com.zaltenex.edu.common.media;

import android.content.Context;
import android.view.View;
import android.widget.MediaController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

public class AndroidMediaController extends MediaController implements IMediaController {

    private ActionBar actionBar;
    /**
     * Views revealed by showOnce, kept only until the next hide.
     */
    private ArrayList<View> views = new ArrayList<>();

    public AndroidMediaController(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

    }

    public void setSupportActionBar(@Nullable ActionBar actionBar) {
        this.actionBar = actionBar;
        // A null bar turns syncing off; otherwise the bar immediately matches the controller's
        // current state.
        if (this.actionBar == null) {
            return;
        }
        if (isShowing()) {
            this.actionBar.show();
        } else {
            this.actionBar.hide();
        }
    }

    @Override
    public void show() {
        super.show();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        if (actionBar != null) {
            actionBar.show();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Views from showOnce are set to GONE and forgotten, so each one shows only until this
        // hide.
        for (View v : views) {
            v.setVisibility(View.GONE);
        }
        views.clear();
    }

    @Override
    public void showOnce(@NonNull View view) {
        views.add(view);
        view.setVisibility(View.VISIBLE);
        show();
    }
}
