package com.zaltenex.edu.common.media;

import android.view.View;

/**
 * The playback controller of a video view: it shows and hides itself, and can show a view that
 * lives only until its next hide.
 */
public interface IMediaController {
    void show();

    void hide();

    void showOnce(View view);
}
