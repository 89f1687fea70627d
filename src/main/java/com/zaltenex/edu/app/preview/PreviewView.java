/*
 * Shows the student's local camera tile with a name, elapsed time, a loading holder and a volume
 * wave, and renders the preview through a ThunderPreviewView or an AgoraPlayView surface, chosen
 * by presenter.isYYLive. Three flags hold the state: previewStarted means the surfaces are shown,
 * publishing means startVideoPreView(true) was sent and not yet undone, and localVideoViewSet
 * means the media service already has the local view. Showing the preview and publishing are
 * separate: stopPreview only hides the surfaces, while onPreviewStopped also stops publishing. The
 * action buttons depend on the slot, the orientation and the camera state, and updateActions
 * recomputes them.
 */
package com.zaltenex.edu.app.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.R;
import com.zaltenex.edu.app.AppHolder;
import com.zaltenex.edu.app.AppSlot;
import com.zaltenex.edu.app.AppType;
import com.zaltenex.edu.app.AppView;
import com.zaltenex.edu.app.camera.view.AgoraPlayView;
import com.zaltenex.edu.app.camera.widget.VolumeWave;
import com.zaltenex.edu.app.common.message.AppTypeEvent;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.pelmezo.livesdk.video.ThunderPreviewView;

import de.greenrobot.event.EventBus;

public class PreviewView extends AppView implements PreviewContract.View {
    // Views
    private View previewDisplay;
    private AppHolder holder;
    private ThunderPreviewView thunderPreview;
    private TextView nameText;
    private TextView timeText;
    protected VolumeWave volumeWave;
    /**
     * This flag is true while a preview is shown. It suppresses the wave: updateVolume then hides
     * the wave instead of drawing the volume.
     */
    private boolean volumeWaveVisible = false;

    private PreviewContract.Presenter presenter;
    
    // Local Views
    private AgoraPlayView agoraPlayView;

    // Local preview
    private long lastPreviewTime;
    private boolean previewStarted = false;
    private boolean localVideoViewSet = false;
    private boolean publishing = false;

    public PreviewView(Context context) {
        super(context);
        setAppType(AppType.Student);
        setColor(getResources().getColor(R.color.lc_color_myself));
        setIcon(R.drawable.lc_btn_content_camera);
        // Starts hidden. previewStarted and publishing are still false, so onPreviewStopped makes
        // no presenter call before a presenter is set.
        endApp();
    }

    @Override
    public void initView(Context context) {
        EduLog.logVerbose("LC:PreviewView", "onCreateView");
        final View rootView = LayoutInflater.from(context).inflate(R.layout.lc_app_preview, this, true);
        previewDisplay = rootView.findViewById(R.id.lc_app_preview_display);
        // A click posts this tile's app type on the bus. onAppSlotChanged turns the click off
        // while the tile sits in the main slot.
        previewDisplay.setClickable(true);
        previewDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                EventBus.getDefault().post(new AppTypeEvent(getAppType()));
            }
        });
        holder = rootView.findViewById(R.id.lc_app_preview_holder);
        holder.showWithImage(R.drawable.lc_content_type_camera_student);

        thunderPreview = rootView.findViewById(R.id.lc_app_preview_preview_layout);
        agoraPlayView = rootView.findViewById(R.id.loc_app_preview_agora);
        nameText = rootView.findViewById(R.id.lc_app_preview_name);
        timeText = rootView.findViewById(R.id.lc_app_preview_time);
        volumeWave = rootView.findViewById(R.id.lc_app_preview_volume);
        // The wave stays hidden until updateVolume shows it for a volume event.
        volumeWave.setVisibility(GONE);
    }

    @Override
    public void setPresenter(PreviewContract.Presenter presenter) {
        EduLog.logVerbose("LC:PreviewView", "setPresenter");
        this.presenter = presenter;
        // The presenter's attachView calls endApp on this view, so binding also resets it to
        // hidden.
        this.presenter.attachView(this);
    }

    @Override
    public void destroy() {
        // endApp runs first, so publishing stops and the surfaces are hidden while thunderPreview
        // and agoraPlayView still exist, since both are nulled below.
        endApp();

        if (holder != null) {
            holder.hide();
        }

        localVideoViewSet = false;
        thunderPreview.clearViews();
        thunderPreview = null;
        agoraPlayView.removeSurface();
        agoraPlayView = null;
        presenter.detachView();
    }

    private void setVolumeWaveEnabled(boolean enabled) {
        // The flag acts only on a change. Enabling it hides the wave at once, and disabling it
        // leaves the wave hidden until the next volume event draws it.
        if (volumeWaveVisible != enabled) {
            volumeWaveVisible = enabled;
            if (volumeWaveVisible) {
                hideVolumeWave();
            }
        }
    }

    // Preview operations
    @Override
    public void onPreviewCreated(long uid) {
        // Publishing is requested unless the preview is shown and the stream is already published.
        boolean previewing = previewStarted && publishing;
        // For example, with previewStarted true and publishing false, previewing is false:
        // startPreview does nothing, because the preview is already shown, and publishing is
        // requested.
        if (!previewing) {
            startPreview(uid);

            // Actually start to publish stream after local preview
            presenter.startVideoPreView(true);
            publishing = true;
        }
    }

    // 展示预览画面，设置本地视频采集参数，根据界面方向设置视频方向，并隐藏声浪动画
    private void startPreview(long uid) {
        // The preview is already shown while previewStarted is true, so repeated calls do nothing.
        // lastPreviewTime stores the uid, not a time, and is reused later to restart the preview.
        if (!previewStarted) {
            lastPreviewTime = uid;
            previewStarted = true;
            if (presenter.isYYLive()) { // 展示SurFaceTexture
                thunderPreview.setVisibility(VISIBLE);
                // A surface is added only to an empty layout. stopPreview clears the layout, so
                // the next start adds a surface again.
                if (thunderPreview.getChildCount() == 0) {
                    SurfaceView sv = thunderPreview.getSurfaceView();
                    thunderPreview.addViews(sv);
                }
            } else { // 其余的都是声网
                // The surface is created only once and is reused on later starts.
                if (agoraPlayView.getSurfaceView() == null) {
                    agoraPlayView.showSurface();
                }
                agoraPlayView.setVisibility(VISIBLE);
            }

            // Only the first start after creation or onReset sends the local view and the capture
            // orientation. Later starts just hide the loading holder that stopPreview showed.
            if (!localVideoViewSet) {
                // 设置本地视频采集参数
                presenter.setLocalVideoView(thunderPreview, presenter.isYYLive() ? null : agoraPlayView.getSurfaceView(), uid);
                localVideoViewSet = true;
                // 根据当前界面方向，设置视频方向
                boolean screenOn = getScreenOrientation() == ScreenOrientation.Landscape;
                presenter.setVideoCaptureOrientation(screenOn);
            } else {
                hideLoading();
            }

            setVolumeWaveEnabled(true);  // 预览显示时隐藏声浪动画
        }
    }

    @Override
    public void onPreviewStopped() {
        // Either flag is enough, so a stream that is published without a shown preview is still
        // stopped, and when neither flag is set no presenter call is made.
        if (previewStarted || publishing) {
            stopPreview();

            // Actually stop publish stream
            presenter.startVideoPreView(false);
            publishing = false;
        }
    }

    private void stopPreview() {
        if (previewStarted) {
            previewStarted = false;

            if (thunderPreview != null) {
                thunderPreview.setVisibility(GONE);
                thunderPreview.clearViews();
            }
            if (agoraPlayView != null) {
                agoraPlayView.setVisibility(GONE);
            }

            setVolumeWaveEnabled(false);
            // The loading holder covers the tile until the first frame is sent or the preview
            // restarts.
            showLoading();
        }
    }

    @Override
    public void beginApp() {
        makeVisible();

        // Both texts are cleared here. The presenter then sets the name, and the timer fills in
        // the time.
        nameText.setText("");
        timeText.setText("");

        setShowing(true);
    }

    @Override
    public void endApp() {
        // Stops publishing only if a preview was running or the stream was published.
        onPreviewStopped();

        makeGone();

        setShowing(false);
    }

    @Override
    public void onReset() {
        // Only the flag is cleared here. The media service gets the view again on the next
        // startPreview that runs while no preview is started.
        localVideoViewSet = false;
    }

    @Override
    public void showLoading() {
        holder.show();
    }

    @Override
    public void hideLoading() {
        holder.hide();
    }

    @Override
    public void setName(String text) {
        nameText.setText(text);
    }

    @Override
    public void setTime(String text) {
        timeText.setText(text);
    }

    @Override
    public void updateVolume(int volume) {
        if (volumeWaveVisible) {
            // 预览画面显示中，隐藏声浪动画
            hideVolumeWave();
        } else {
            // 未显示预览画面，按音量显示声浪动画
            showVolume(volume);
        }
    }

    @Override
    public void setPreviewVisible(boolean visible) {
        if (visible) {
            // Try setup preview on screen
            if (lastPreviewTime > 0) {
                startPreview(lastPreviewTime);
            }
        } else {
            // Remove preview from screen
            if (lastPreviewTime > 0) {
                stopPreview();
            }
        }
    }

    private void showVolume(int volume) {
        volumeWave.setVisibility(VISIBLE);
        // 声浪动画
        volumeWave.startWave();
        // Volume is scaled by 1/100, so a volume of 50 gives a wave height of 0.5.
        volumeWave.setWaveHeight(volume * 1.0f / 100);
    }

    private void hideVolumeWave() {
        volumeWave.stopWave();
        volumeWave.setVisibility(GONE);
    }

    @Override
    protected void onShowingChanged(boolean showing) {
        updateActions();
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientation screenOrientation) {
        updateActions();

        // Capture orientation is sent here only after the local view is set. Before that, the
        // first startPreview sends it.
        if (screenOrientation == ScreenOrientation.Landscape) {
            showPreviewView();
            setLeftButton(R.drawable.lc_app_action_close);
            if (localVideoViewSet) {
                presenter.setVideoCaptureOrientation(true);
            }
        } else {
            setLeftButton(R.drawable.lc_app_action_mini);
            if (localVideoViewSet) {
                presenter.setVideoCaptureOrientation(false);
            }
        }

        // Every orientation change tries to restart the preview, which does nothing if it is
        // already started or no uid is stored.
        setPreviewVisible(true);
    }

    @Override
    protected void onAppSlotChanged(AppSlot appSlot) {
        previewDisplay.setClickable(appSlot != AppSlot.Main);

        updateActions();

        holder.setProgressBarSize(appSlot == AppSlot.Main);
    }

    @Override
    protected void onCloseClick() {
        // In landscape, closing closes the camera itself. In portrait, it only hides and stops the
        // local preview, leaving the stream published.
        if (getScreenOrientation() == ScreenOrientation.Landscape) {
            setButtonsVisible(false, true,false);

            presenter.closeCamera();
        } else {
            setButtonsVisible(false, false ,true);

            hidePreviewView();
            stopPreview();
        }
    }

    @Override
    protected void onShowLeftClick() {
        presenter.openCamera();
    }

    @Override
    protected void onRightClick() {
        setButtonsVisible(true, false ,false);

        showPreviewView();
        // The preview restarts with the stored uid. The button pattern matches what updateActions
        // uses while the preview display is visible in portrait.
        startPreview(lastPreviewTime);
    }

    private void showPreviewView() {
        previewDisplay.setVisibility(VISIBLE);
    }

    private void hidePreviewView() {
        previewDisplay.setVisibility(GONE);
    }

    private boolean isPreviewViewVisible() {
        return previewDisplay.getVisibility() == VISIBLE;
    }

    @Override
    public void updateActions() {
        // Main slot shows no buttons. Otherwise landscape follows the camera state, and portrait
        // follows whether the preview display is visible.
        if (getAppSlot() == AppSlot.Main) {
            setButtonsVisible(false, false ,false);
        } else {
            if (getScreenOrientation() == ScreenOrientation.Landscape) {
                if (presenter.isCameraOpen()) {
                    setButtonsVisible(true, false ,false);
                } else {
                    if (presenter.canOpenCamera()) {
                        setButtonsVisible(false, true ,false);
                    } else {
                        setButtonsVisible(false, false ,false);
                    }
                }
            } else {
                if (isPreviewViewVisible()) {
                    setButtonsVisible(true, false ,false);
                } else {
                    setButtonsVisible(false, false ,true);
                }
            }
        }
    }
}
