/*
 * Decides when each guide appears by reacting to status, countdown-dismiss, camera-confirm and
 * integer-value events, each mapped to one GuideItem. showGuideIfNeeded gates a guide twice. An
 * in-memory guideShown flag allows one attempt per presenter. A default-SharedPreferences boolean
 * keyed by the item name suppresses it across runs once shown. The attached view receives
 * showGuide calls and reads displayCount back for the Switch guide.
 */
package com.zaltenex.edu.module.guide.view;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zaltenex.edu.app.common.message.IntValueEvent;
import com.zaltenex.edu.component.status.event.StatusEvent;
import com.zaltenex.edu.module.camcontrol.event.CameraConfirmEvent;
import com.zaltenex.edu.module.guide.entity.GuideItem;
import com.zaltenex.edu.module.miccontrol.event.CountdownDismissEvent;
import com.zaltenex.ghost.app.AppContext;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

import java.util.HashMap;
import java.util.Map;

public class GuidePresenter extends BasePresenter2
        implements GuideContract.Presenter {

    private GuideContract.View view;
    /**
     * Seeded with every item that showGuideIfNeeded receives; its lookup result is unboxed, so any
     * item passed there needs an entry here.
     */
    private Map<GuideItem, Boolean> guideShown = new HashMap<>();
    private int displayCount;

    public GuidePresenter() {
        guideShown.put(GuideItem.MoreAction, false);
        guideShown.put(GuideItem.Microphone, false);
        guideShown.put(GuideItem.Camera, false);
        guideShown.put(GuideItem.Switch, false);
    }

    @Override
    public void attachView(GuideContract.View view) {
        setView((GuideContract.View) view);
    }

    public void setView(GuideContract.View view) {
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

    @Override
    public int getDisplayCount() {
        return displayCount;
    }

    private void showGuideIfNeeded(GuideItem item) {
        // With no view attached nothing is recorded, so the guide can still appear after a later
        // attachView.
        if (view != null && !guideShown.get(item)) {
            if (shouldShowGuide(item)) {
                // persist so this guide is not shown again
                saveGuideShown(item, false);
                view.showGuide(item);
                // HandUp rides along with MoreAction and has no flag or preference of its own.
                if (item == GuideItem.MoreAction) {
                    view.showGuide(GuideItem.HandUp);
                }
            }
            // Marked even when the preference said no, so the preference is read at most once per
            // item per presenter.
            guideShown.put(item, true);
        }
    }

    private boolean shouldShowGuide(GuideItem item) {
        // The key is the prefix plus the enum name, e.g. lc_show_guide_Camera; an absent key
        // defaults to true.
        return PreferenceManager.getDefaultSharedPreferences(
                AppContext.getContext()).getBoolean("lc_show_guide_" + item, true);
    }

    private void saveGuideShown(GuideItem item, boolean shown) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("lc_show_guide_" + item, shown);
        editor.commit();
    }

    public void onEventMainThread(StatusEvent event) {
        showGuideIfNeeded(GuideItem.MoreAction);
    }

    public void onEventMainThread(CountdownDismissEvent event) {
        showGuideIfNeeded(GuideItem.Microphone);
    }

    public void onEventMainThread(CameraConfirmEvent event) {
        showGuideIfNeeded(GuideItem.Camera);
    }

    public void onEventMainThread(IntValueEvent event) {
        displayCount = event.getValue();
        // The count is stored before the check so tryShowSwitchGuide can read it; a value of 0 or
        // 1 never triggers the Switch guide.
        if (displayCount > 1) {
            showGuideIfNeeded(GuideItem.Switch);
        }
    }
}
