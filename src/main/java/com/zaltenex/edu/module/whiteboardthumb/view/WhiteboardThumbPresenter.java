/*
 * Keeps the whiteboard thumbnail list in step with the whiteboard and class services. Listeners
 * registered in the constructor reload frame infos when editing turns on, or when the frame count
 * changes while editing, and push selection and per-frame state to whichever view is bound; with
 * no view bound those updates are dropped, except the cached frame list, which bindView replays.
 * Visibility requests arrive as ThumbToggleEvent and finished animations leave as
 * ThumbVisibleEvent on the default EventBus. destroy must run to unregister both listeners.
 */
package com.zaltenex.edu.module.whiteboardthumb.view;

import com.zaltenex.edu.module.whiteboardthumb.event.ThumbToggleEvent;
import com.zaltenex.edu.module.whiteboardthumb.event.ThumbVisibleEvent;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;
import com.zaltenex.liveclass.SuiteListener;
import com.zaltenex.liveclass.SuiteListenerAdapter;
import com.zaltenex.liveclass.SuiteService;
import com.zaltenex.whiteboard.FrameInfo;
import com.zaltenex.whiteboard.WhiteboardListener;
import com.zaltenex.whiteboard.WhiteboardListenerAdapter;
import com.zaltenex.whiteboard.WhiteboardService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WhiteboardThumbPresenter extends BasePresenter2 implements WhiteboardThumbContract.Presenter {
    private WhiteboardThumbContract.View view;
    private SuiteService suiteService;
    private WhiteboardService whiteboardService;
    private SuiteListener suiteListener;
    private WhiteboardListener whiteboardListener;

    /**
     * Empty until editing is first enabled; each reload replaces the list rather than changing it.
     */
    private List<FrameInfo> frames = new ArrayList<>();
    /**
     * Gates the reload on frame count changes.
     */
    private boolean editEnabled = false;

    @Override
    public void attachView(WhiteboardThumbContract.View view) {
        bindView((WhiteboardThumbContract.View) view);
    }

    public WhiteboardThumbPresenter(SuiteService suiteService, WhiteboardService whiteboardService) {
        this.suiteService = suiteService;
        this.whiteboardService = whiteboardService;

        suiteListener = new SuiteListenerAdapter() {
            @Override
            public void onClassEnd(int duration) {
                // Hide the thumb list.
                EventBus.getDefault().post(new ThumbToggleEvent(false, false));
            }
        };
        this.suiteService.addListener(suiteListener);

        whiteboardListener = new WhiteboardListenerAdapter() {
            @Override
            public void onGoFrame(String frameId, int frameIndex) {
                if (view != null) {
                    view.setFrameSelected(frameId);
                }
            }

            @Override
            public void onWhiteboardEnableEditDidChange(int oldEnableEdit, int enableEdit) {
                // Only the step from 0 to a positive value reloads; a change between two positive
                // values leaves the list and flag alone. Example: 0 to 1 reloads and sets the
                // flag, 1 to 0 only clears it.
                if (oldEnableEdit == 0 && enableEdit > 0) {
                    // Open edit mode, reload the frame infos.
                    frames = whiteboardService.getFrameInfos();
                    // refresh view
                    if (view != null) {
                        view.updateFrames(frames);
                    }
                    editEnabled = true;
                } else if (oldEnableEdit != 0 && enableEdit == 0) {
                    // Close edit mode
                    editEnabled = false;
                }
            }

            @Override
            public void onFrameCountDidChange(int frameCount) {
                if (editEnabled) {
                    frames = whiteboardService.getFrameInfos();
                    // refresh view
                    if (view != null) {
                        view.updateFrames(frames);
                    }
                }
            }

            @Override
            public void onFrameStateUpdate(String frameId, String state, int progress) {
                if (view != null) {
                    view.updateFrameState(frameId, state, progress);
                }
            }
        };
        this.whiteboardService.addListener(whiteboardListener);
    }

    /**
     * Follows the greenrobot EventBus naming, so each posted ThumbToggleEvent is delivered here on
     * the main thread.
     */
    public void onEventMainThread(ThumbToggleEvent event) {
        if (view != null) {
            view.setThumbListVisible(event.getThumbVisible(), event.getAnimated());
        }
    }

    public void bindView(WhiteboardThumbContract.View view) {
        this.view = view;

        // Replays the cached frames at once, so a view created after editing began still shows
        // them.
        this.view.updateFrames(frames);
    }

    @Override
    public void detachView() {
        // The service listeners stay registered after detach; their callbacks check for a null
        // view.
        view = null;
    }

    @Override
    public void destroy() {
        super.destroy();

        // Removing both listeners stops the services from calling into this presenter once it is
        // destroyed.
        suiteService.removeListener(suiteListener);
        suiteListener = null;
        whiteboardService.removeListener(whiteboardListener);
        whiteboardListener = null;
    }

    @Override
    public void setThumbListVisible(boolean visible, boolean animated) {
        if (view != null) {
            view.setThumbListVisible(visible, animated);
        }
    }

    @Override
    public void goFrame(String frameId) {
        whiteboardService.goFrame(frameId);
    }

    @Override
    public void retryPrepare(String frameId) {
        whiteboardService.retryPrepare(frameId);
    }

    @Override
    public void delFrame(String frameId) {
        whiteboardService.delFrame(frameId);
    }

    @Override
    public WhiteboardService getWhiteboardService() {
        return whiteboardService;
    }

    @Override
    public void notifyThumbVisible(boolean visible) {
        // Sent after the view's show or hide animation ends.
        EventBus.getDefault().post(new ThumbVisibleEvent(visible));
    }
}
