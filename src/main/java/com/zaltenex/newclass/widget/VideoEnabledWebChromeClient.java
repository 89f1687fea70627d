package com.zaltenex.newclass.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.zaltenex.newclass.R;

/**
 * 继承WebChromeClient类并实现MediaPlayer.OnPreparedListener接口，以全屏显示视频
 */
public class VideoEnabledWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Receives true when a video enters the custom view and false when it leaves it.
     */
    public interface ToggledFullscreenCallback {
        /**
         * 全屏回调方法，当进入全屏时，fullscreen为true,否则为false
         *
         * @param fullscreen
         */
        void toggledFullscreen(boolean fullscreen);
    }

    /**
     * Hidden (INVISIBLE, so it keeps its layout) while a video is full screen, and shown again on
     * hide.
     */
    private View activityNonVideoView;
    /**
     * The host that gets the video container added while full screen and removed afterwards.
     */
    private ViewGroup activityVideoView;
    private View loadingVideoView;
    private VideoEnabledWebView webView;

    /**
     * Guards onHideCustomView and exitFullscreen, so a second hide or exit does nothing.
     */
    private boolean isVideoFullscreen; // Indicates if the video is being displayed using a custom view (typically full-screen)
    private FrameLayout videoViewContainer;
    private CustomViewCallback videoViewCallback;

    private ToggledFullscreenCallback toggledFullscreenCallback;

    private Context context;

    /**
     * 构造函数
     *
     * @param context                    Context
     * @param activityNonVideoView       全屏时隐藏的非视频视图
     * @param activityVideoView          activity中全屏时显示视频的view
     * @param loadingVideoView           视频在加载时显示的视图,可以为null
     * @param webView                    视频将播放的WebView
     */
    public VideoEnabledWebChromeClient(Context context, View activityNonVideoView, ViewGroup activityVideoView, View loadingVideoView, VideoEnabledWebView webView) {
        this.context = context;
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingVideoView = loadingVideoView;
        this.webView = webView;

        isVideoFullscreen = false;
    }

    /**
     * 没有加载loading view时的构造函数
     * @param context
     */
    public VideoEnabledWebChromeClient(Context context) {
        // Sets only the context; the loading view stays null, so getVideoLoadingProgressView falls
        // back to the default, and with no host views a video is not shown full screen.
        this.context = context;
    }

    /**
     * 全屏回调设置
     *
     * @param callback ToggledFullscreenCallback
     */
    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only FrameLayout custom views are handled, and only with host views to show them in; any
        // other view, or a client built from a context alone, leaves the state unchanged and sends
        // no callback.
        if (view instanceof FrameLayout && activityVideoView != null) {
            // 从该框架布局中获取视图
            FrameLayout frameLayout = (FrameLayout) view;
            // The focused child decides how the end of the video is detected: MediaPlayer
            // listeners for a VideoView, injected JavaScript for a SurfaceView.
            View focusedChild = frameLayout.getFocusedChild();

            // Save video related variables
            this.isVideoFullscreen = true;
            this.videoViewContainer = frameLayout;
            this.videoViewCallback = callback;

            // Hide the non-video view, add the video view, and show it
            activityNonVideoView.setVisibility(View.INVISIBLE);
            // MATCH_PARENT on both axes makes the video container fill the host view.
            activityVideoView.addView(videoViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            activityVideoView.setVisibility(View.VISIBLE);

            if (focusedChild instanceof VideoView) {
                // VideoView
                VideoView videoView = (VideoView) focusedChild;

                // Handle all the required events
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            } else {
                // Handle HTML5 video ended event only if the class is a SurfaceView
                if (webView != null && webView.getSettings().getJavaScriptEnabled() && focusedChild instanceof SurfaceView) {
                    // Run javascript code that detects the video end and notifies the Javascript interface
                    String js = "javascript:";
                    // A bare var redeclaration keeps the global's earlier value, so the check
                    // below attaches the 'ended' listener only once per video element across
                    // calls.
                    js += "var _ytrp_html5_video_last;";
                    // Only the first video element on the page is watched.
                    js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                    {
                        js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                        js += "function _ytrp_html5_video_ended() {";
                        {
                            js += "_VideoEnabledWebView.notifyVideoEnd();"; // Must match Javascript interface name and method of VideoEnabledWebView
                        }
                        js += "}";
                        js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                    }
                    js += "}";
                    webView.loadUrl(js);
                }
            }

            // Notify full-screen change
            if (toggledFullscreenCallback != null) {
                toggledFullscreenCallback.toggledFullscreen(true);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored; this follows the same path as the two-argument
        // form.
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (isVideoFullscreen) {
            // Hide the video view, remove it, and show the non-video view
            activityVideoView.setVisibility(View.INVISIBLE);
            // Detaching the container here lets a later onShowCustomView add a container again.
            activityVideoView.removeView(videoViewContainer);
            activityNonVideoView.setVisibility(View.VISIBLE);

            // Call back, except when the callback belongs to the chromium webview
            if (videoViewCallback != null && !videoViewCallback.getClass().getName().contains(".chromium.")) {
                videoViewCallback.onCustomViewHidden();
            }

            // Reset video related variables
            isVideoFullscreen = false;
            videoViewContainer = null;
            videoViewCallback = null;

            // Notify full-screen change
            if (toggledFullscreenCallback != null) {
                toggledFullscreenCallback.toggledFullscreen(false);
            }
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (loadingVideoView != null) {
            // Made visible each time it is requested, because onPrepared sets it to GONE.
            loadingVideoView.setVisibility(View.VISIBLE);
            return loadingVideoView;
        } else {
            return super.getVideoLoadingProgressView();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (loadingVideoView != null) {
            // Runs only on the VideoView path, since that is the only place this listener is
            // registered.
            loadingVideoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The end of playback leaves full screen in the same way as a user exit.
        onHideCustomView();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // onCompletion then calls onHideCustomView, so an error also leaves full screen.
        return false; // By returning false, onCompletion() will be called
    }

    /**
     * Leaves full-screen if the video is currently shown in full-screen.
     *
     * @return Returns false if the event was not handled by the view, otherwise true
     */
    public boolean exitFullscreen() {
        // Returns true only when a full-screen video was closed, so a caller can tell whether this
        // call handled the exit.
        if (isVideoFullscreen) {
            onHideCustomView();
            return true;
        } else {
            return false;
        }
    }

    @Nullable
    @Override
    public Bitmap getDefaultVideoPoster() {
        // Decodes the bitmap on every call, using the context set in the constructor.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.platform_default_video_poster);
    }
}
