/*
 * Fragment hosting the thumbnail list and sliding it vertically by translation to show or hide it.
 * The presenter must be set before onCreateView, which hands the list the presenter's whiteboard
 * service and then attaches itself so cached frames arrive. Thumbnail clicks, retries and
 * deletions go straight to the presenter; taps on the empty area post a hide request, and each
 * animation reports at its end whether the list rests fully shown. Resume and pause start and stop
 * the list, and destroying the view detaches the presenter.
 */
package com.zaltenex.edu.module.whiteboardthumb.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.R;
import com.zaltenex.edu.module.whiteboardthumb.event.ThumbToggleEvent;
import com.zaltenex.edu.module.whiteboardthumb.widget.ThumbAdapter;
import com.zaltenex.edu.module.whiteboardthumb.widget.ThumbHListView;
import com.zaltenex.whiteboard.FrameInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.List;

public class WhiteboardThumbView extends Fragment implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, View.OnClickListener, WhiteboardThumbContract.View, ThumbAdapter.ThumbItemListener {
    private WhiteboardThumbContract.Presenter presenter;
    private ThumbHListView thumbList;
    private View emptyView;
    private ValueAnimator animator;
    /**
     * Last target translation, not a fixed amount; it starts equal to the list's initial
     * translation, and moveThumbList compares against it to skip repeated moves.
     */
    private float hiddenOffset = 2000;

    @Override
    public void setPresenter(WhiteboardThumbContract.Presenter presenter) {
        attachPresenter((WhiteboardThumbContract.Presenter) presenter);
    }

    public void attachPresenter(WhiteboardThumbContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void destroy() {
        presenter.detachView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EduLog.logVerbose("LC:WBTV", "onCreateView");

        View view = inflater.inflate(R.layout.lc_fragment_wb_thumb, container, false);

        thumbList = view.findViewById(R.id.lc_wbc_thumb_list);
        // Needs setPresenter to have run before the view is created.
        thumbList.setup(presenter.getWhiteboardService());
        thumbList.setOnFrameClickedListener(this);
        thumbList.setTranslationY(hiddenOffset);

        emptyView = view.findViewById(R.id.lc_wbc_thumb_list_empty);
        emptyView.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this must follow it; the area ignores taps
        // until the list is shown.
        emptyView.setClickable(false);

        // Attaching last lets the presenter push its cached frames into a list that is already set
        // up.
        presenter.attachView(this);

        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        thumbList.onStart();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        thumbList.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches from the presenter, which then drops service updates until a view binds again.
        destroy();
    }

    /**
     * Any exception from tearing down the list is printed, not rethrown.
     */
    public void clearThumbs() {
        try {
            if (thumbList != null) {
                thumbList.onDestroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setFrameSelected(String frameId) {
        thumbList.setSelect(frameId);
    }

    @Override
    public void updateFrames(List<FrameInfo> frames) {
        thumbList.updateFrames(frames);
    }

    @Override
    public void updateFrameState(String frameId, String state, int progress) {
        thumbList.updateFrame(frameId, state, progress);
    }

    @Override
    public void setThumbListVisible(boolean visible, boolean animated) {
        emptyView.setClickable(visible);
        // Shown means translation 0; hidden means one list height down. Example: a 300-pixel-tall
        // list hides at 300.
        moveThumbList(visible ? 0 : thumbList.getHeight(), animated);
    }

    private void moveThumbList(float offsetY, boolean animated) {
        // A repeat request for the current target does nothing, leaving any running animation
        // alone.
        if (hiddenOffset == offsetY) {
            return;
        }

        hiddenOffset = offsetY;
        if (animated) {
            // Clamps a far-off start, such as the initial value, to one height, so the slide
            // covers at most one list height in its 500 ms.
            if (thumbList.getTranslationY() > thumbList.getHeight()) {
                thumbList.setTranslationY(thumbList.getHeight());
            }
            // cancel running animation
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            // create new animation
            EduLog.logVerbose("LC:WBTV", "start animation");
            // Starts from the current translation, so a reversed move continues from where the
            // cancelled one stopped.
            animator = ValueAnimator.ofFloat(thumbList.getTranslationY(), offsetY);
            animator.setDuration(500);
            animator.addUpdateListener(this);
            // Set animation target
            animator.setTarget(this);
            animator.addListener(this);
            animator.start();
        } else {
            // Jumps without animating, so no visibility notification is sent.
            thumbList.setTranslationY(offsetY);
        }
    }

    @Override
    public void onFrameClicked(String frameId) {
        presenter.goFrame(frameId);
    }

    @Override
    public void onRetryPrepare(String frameId) {
        presenter.retryPrepare(frameId);
    }

    @Override
    public void onFrameDelete(String frameId) {
        presenter.delFrame(frameId);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // hide the thumb list
        EventBus.getDefault().post(new ThumbToggleEvent(false, true));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // notify the thumb visibility
        presenter.notifyThumbVisible(thumbList.getTranslationY() == 0);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // Moves the list on each frame of the running animator.
        thumbList.setTranslationY(value);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
