/*
 * Hosts one multi-stream video view inside this layout and routes stream links, scale changes and
 * layout updates to it. The constructors add a placeholder SurfaceView and seed a one-slot layout.
 * prepareView then picks a renderer from the device's OpenGL ES and API level support, builds it
 * with the current layout and adds it as a child. Link, scale and layout calls run under the same
 * lock as prepare and release on this object, and they fail or do nothing when no view is
 * prepared. enterMultiVideoViewMode and leaveMultiVideoViewMode set the SDK-wide mode and the
 * stored layout together.
 */
package com.pelmezo.livesdk.video;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import com.pelmezo.livesdk.log.ThunderLog;
import com.yy.mediaframework.Constant;
import com.yy.mediaframework.YYVideoSDK;
import com.yy.videoplayer.decoder.GLVersionUtils;
import com.yy.videoplayer.decoder.VideoConstant;
import com.yy.videoplayer.videoview.VideoPosition;
import com.yy.videoplayer.videoview.YCustomGLVideoViewHighEGLMultiVideo;
import com.yy.videoplayer.videoview.YCustomGLVideoViewLowEGLMultiVideo;
import com.yy.videoplayer.videoview.YGLVideoViewMultiVideo;
import com.yy.videoplayer.videoview.YMultiVideoViewParams;
import com.yy.videoplayer.videoview.YVideoViewMultiVideo;

public class ThunderPlayerMultiView extends VideoPlayerView {
    private static final String TAG = "ThunderPlayerMultiView";

    /**
     * Layout handed to whichever renderer createVideoView builds; when it is null, prepareView
     * refuses to build one.
     */
    private YMultiVideoViewParams mYMultiVideoViewParams = null; //多videoview布局参数

    public ThunderPlayerMultiView(Context context) {
        super(context);
        // The placeholder SurfaceView stays only until unPrepareView, whose removeAllViews removes
        // it with any renderer.
        addView(new SurfaceView(context));
        init();
    }

    public ThunderPlayerMultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new SurfaceView(context));
        init();
    }

    public ThunderPlayerMultiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addView(new SurfaceView(context));
        init();
    }

    /**
     * Seeds a single-slot layout so prepareView works before any multi-view mode is entered: slot
     * 0 at origin 0,0 with width and height both -2.
     */
    private void init() {
        mYMultiVideoViewParams = new YMultiVideoViewParams(1);
        VideoPosition mVideoPosition = new VideoPosition();
        mVideoPosition.mIndex = 0; //平铺顺序
        mVideoPosition.mX = 0;
        mVideoPosition.mY = 0;
        mVideoPosition.mHeight = -2;
        mVideoPosition.mWidth = -2;
        mYMultiVideoViewParams.mDrawPosition[0] = mVideoPosition;
    }

    @Override
    public boolean createVideoView(VideoConstant.ViewType mViewType) {
        // An unlisted type returns false before any field changes, so an earlier view state is
        // left as it was.
        switch (mViewType) {
            case CUSTOM_GL_VIDEO_VIEW_LOW_MULTIVIDEO:
                mVideoView = new YCustomGLVideoViewLowEGLMultiVideo(getContext(),mYMultiVideoViewParams);
                break;
            case CUSTOM_GL_VIDEO_VIEW_HIGH_MULTIVIDEO:
                mVideoView = new YCustomGLVideoViewHighEGLMultiVideo(getContext(),mYMultiVideoViewParams);
                break;
            case GL_VIDEO_VIEW_MULTIVIDEO:
                mVideoView = new YGLVideoViewMultiVideo(getContext(),mYMultiVideoViewParams);
                break;
            case NO_GL_VIDEO_VIEW_MULTIVIDEO:
                mVideoView = new YVideoViewMultiVideo(getContext(),mYMultiVideoViewParams);
                break;
            default:
                ThunderLog.release("yvideo-Java", "createVideoView unsupported:" + mViewType.name());
                return false;
        }

        this.mViewType = mViewType;
        mPrepared = true;
        addView((View)mVideoView);
        // getWidth and getHeight are 0 if this layout has not been measured yet, so the renderer
        // may first see a 0x0 parent.
        mVideoView.onParentSizeChanged(getWidth(), getHeight());
        ThunderLog.release("yvideo-Java", "createMultiVideoView:" + mViewType.name() +
                " size " + getWidth() + "x" + getHeight());

        // Applies the scale mode that setScaleMode stored, even if that call came while no view
        // existed.
        mVideoView.setScaleMode(mScaleMode);
        return true;
    }

    /**
     * @return false 设置失败
     */
    @Override
    public boolean prepareView() {
        // Releases any current renderer first, so a failed prepare still leaves this layout with
        // no video view.
        unPrepareView();

        // Falls back to the non-GL view when GLES 2.0 is unsupported; for example, a GLES 2.0
        // device on API 17 with window surface support gets the LOW custom view, and on API 18 or
        // higher the HIGH one.
        VideoConstant.ViewType viewType = VideoConstant.ViewType.NO_GL_VIDEO_VIEW_MULTIVIDEO;
        if(GLVersionUtils.isGLES20Supported()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ThunderVideoConfig.isWindowSurfaceSupport()) {
                if(Build.VERSION.SDK_INT >= 18){
                    viewType = VideoConstant.ViewType.CUSTOM_GL_VIDEO_VIEW_HIGH_MULTIVIDEO;
                    if (ThunderLog.isInfoValid()) {
                        ThunderLog.info(TAG, "prepareView YCustomGLVideoViewHighEGLMultiVideo");
                    }
                }else {
                    viewType = VideoConstant.ViewType.CUSTOM_GL_VIDEO_VIEW_LOW_MULTIVIDEO;
                    if (ThunderLog.isInfoValid()) {
                        ThunderLog.info(TAG, "prepareView CUSTOM_GL_VIDEO_VIEW_LOW_MULTIVIDEO");
                    }
                }
            } else {
                viewType = VideoConstant.ViewType.GL_VIDEO_VIEW_MULTIVIDEO;
                if (ThunderLog.isInfoValid()) {
                    ThunderLog.info(TAG, "prepareView GL_VIDEO_VIEW_MULTIVIDEO");
                }
            }
        } else {
            if (ThunderLog.isInfoValid()) {
                ThunderLog.info(TAG, "prepareView GL_VIDEO_VIEW_MULTIVIDEO");
            }
        }

        ThunderLog.release("yvideo-Java", "prepareView:" + viewType.name());
        // Null after leaveMultiVideoViewMode, so prepare fails until a layout is set again.
        if(mYMultiVideoViewParams != null ) {
            return createVideoView(viewType);
        }

        return false;
    }

    @Override
    public void unPrepareView() {
        synchronized (this) {
            // Runs even when mVideoView is null, so the placeholder SurfaceView is dropped too;
            // mPrepared is only cleared when a view existed.
            removeAllViews();
            if (mVideoView != null) {
                mVideoView.release();
                mPrepared = false;
                mVideoView = null;
            }
        }
        ThunderLog.release("yvideo-Java", "unPrepareView.");
    }

    /**link 视频流
     * @param uid  视频流标识
     * @param index 视频流在大屏的位置
     */
    public int linkToStream(long uid, int index) {
        // Rejects uid 0 and negative indexes with -1 without taking the lock; the upper bound of
        // index is not checked here.
        if (uid == 0) {
            return -1;
        }
        //index 需连接在第几个盒子
        if (index < 0) {
            return -1;
        }
        synchronized (this) {
            if (mVideoView == null) {
                ThunderLog.warn("yvideo-Java", "linkToStream: this view doesn't prepare or prepare failed!");
                return -1;
            }

            // Returns 0 once the call is made; nothing from linkToStreamExt is examined.
            mVideoView.linkToStreamExt(0, uid, index);
            return 0;
        }
    }

    /**
     * Same checks and return codes as linkToStream, but detaches the stream from the slot.
     */
    public int unLinkFromStream(long uid, int index) {
        if (uid == 0) {
            return -1;
        }

        if (index < 0) {
            return -1;
        }
        synchronized (this) {
            if (mVideoView == null) {
                ThunderLog.warn("yvideo-Java", "unLinkFromStream: this view doesn't prepare or prepare failed!");
                return -1;
            }

            mVideoView.unLinkFromStreamExt(0, uid, index);
            return 0;
        }
    }

    private void setUseMultiVideoView(YMultiVideoViewParams multiVideoViewParams) {
        if (ThunderLog.isInfoValid()) {
            ThunderLog.info(TAG, "setUseMultiVideoView");
        }
        // Only stores the layout; an already built view keeps its old layout until
        // updateMultiViewLayout or the next prepareView.
        mYMultiVideoViewParams = multiVideoViewParams;
    }

    public void enterMultiVideoViewMode(YMultiVideoViewParams multiVideoViewParams, Constant.MultiLianmaiMode lianmaiMode) {
        if (ThunderLog.isInfoValid()) {
            ThunderLog.info(TAG, "enterMultiVideoViewMode multiVideoViewParams = [" + multiVideoViewParams
                    + "], lianmaiMode=" + lianmaiMode);
        }

        // A null layout leaves both the SDK mode and the stored layout unchanged.
        if(multiVideoViewParams == null){
            return;
        }

        synchronized (this) {
            // The mode is set on the shared SDK instance, so it applies beyond this view.
            YYVideoSDK.getInstance().setMultiVideoLianmaiMode(lianmaiMode);
            setUseMultiVideoView(multiVideoViewParams);
        }
    }

    public void leaveMultiVideoViewMode() {
        if (ThunderLog.isInfoValid()) {
            ThunderLog.info(TAG, "leaveMultiVideoViewMode ");
        }
        synchronized (this) {
            // Clears the layout before restoring NormalMode; a following prepareView returns
            // false.
            setUseMultiVideoView(null);
            YYVideoSDK.getInstance().setMultiVideoLianmaiMode(Constant.MultiLianmaiMode.NormalMode);
        }
    }

    public boolean setScaleMode(int mode, int scaleMode) {
        // 多人连麦时通过绑定的 player 修改 scaleMode
        synchronized (this) {
            // Stored before the null check so createVideoView applies it to the next view even
            // when this call returns false.
            mScaleMode = scaleModeConvert(scaleMode);
            if (mVideoView == null) {
                ThunderLog.warn("yvideo-Java", "setScaleMode: this view doesn't prepare or prepare failed!");
                return false;
            }
            return mVideoView.setScaleModeEx(mode, mScaleMode);
        }
    }

    /**
     * 更新多路movieview布局
     * @param multiVideoViewParams 新布局
     */
    public synchronized void updateMultiViewLayout(YMultiVideoViewParams multiVideoViewParams) {
        // Stored even with no view, so the next prepareView builds with this layout; a null
        // mVideoView matches none of the branches below.
        mYMultiVideoViewParams = multiVideoViewParams;
        if ( mVideoView instanceof YCustomGLVideoViewHighEGLMultiVideo ) {
            ((YCustomGLVideoViewHighEGLMultiVideo)mVideoView).updateMultiVideoViewParams(multiVideoViewParams);
        } else if(mVideoView instanceof YCustomGLVideoViewLowEGLMultiVideo) {
            ((YCustomGLVideoViewLowEGLMultiVideo)mVideoView).updateMultiVideoViewParams(multiVideoViewParams);
        } else if(mVideoView instanceof YGLVideoViewMultiVideo) {
            ((YGLVideoViewMultiVideo)mVideoView).updateMultiVideoViewParams(multiVideoViewParams);
        } else if(mVideoView instanceof YVideoViewMultiVideo) {
            ((YVideoViewMultiVideo)mVideoView).updateMultiVideoViewParams(multiVideoViewParams);
        }
    }

}
