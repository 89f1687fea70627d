/*
 * Keeps the three-slot table of app panes in step with the views on screen. Bus events about app
 * visibility, the slide panel and main-app requests change the SlotTable. After each change, every
 * pane's rectangle, slot and orientation are recomputed through LayoutMetrics and pushed to that
 * type's AppLayoutAnimator, and the visible count is usually broadcast as an IntValueEvent. The
 * constructor registers on the default EventBus, so unregister releases it. Until setOrientation
 * runs, every computed rectangle is all zeros, because LayoutMetrics handles only Portrait and
 * Landscape.
 */
package com.zaltenex.edu.app;

import de.greenrobot.event.EventBus;

import com.zaltenex.edu.app.common.message.AppIdEvent;
import com.zaltenex.edu.app.common.message.AppSlotEvent;
import com.zaltenex.edu.app.common.message.AppTypeEvent;
import com.zaltenex.edu.app.common.message.IntValueEvent;
import com.zaltenex.edu.module.slide.event.SlideEvent;
import com.zaltenex.ghost.display.ScreenOrientation;

import java.util.HashMap;
import java.util.Map;

/**
 * 控制AppView位置，大小和状态
 */
public class AppCoordinator {

    private SlotTable slotTable = new SlotTable();
    /**
     * One animator per app type. Course, Teacher, Other and Student are the only keys, and
     * registerView and applyLayout look types up here.
     */
    private Map<AppType, AppLayoutAnimator> animators = new HashMap<>();
    /**
     * Null until setOrientation is called.
     */
    private ScreenOrientation orientation;

    public AppCoordinator() {
        animators.put(AppType.Course, new AppLayoutAnimator(AppType.Course));
        animators.put(AppType.Teacher, new AppLayoutAnimator(AppType.Teacher));
        animators.put(AppType.Other, new AppLayoutAnimator(AppType.Other));
        animators.put(AppType.Student, new AppLayoutAnimator(AppType.Student));
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls onEventMainThread handlers on the main thread, so the table and view updates
     * below run there.
     */
    public void onEventMainThread(AppTypeEvent event) {
        promoteToMain(event.getAppType()); //将该app显示到主界面
    }

    public void onEventMainThread(AppSlotEvent event) {
        updateForVisibility(event.getSlot(), event.isFlag());
    }

    /**
     * Showing the slide panel moves Other into the main slot. Hiding it only makes sure Other
     * holds a slot, which insertApp refuses if Other already has one.
     */
    public void onEventMainThread(SlideEvent event) {
        if (event.isShown()) {
            promoteToMain(AppType.Other); //将该app显示到主界面
        } else {
            assignSlot(AppType.Other);
        }
    }

    /**
     * Answers with the occupied count, which is at least 1.
     */
    public void onEventMainThread(AppIdEvent appIdEvent) {
        EventBus.getDefault().post(new IntValueEvent(slotTable.countOccupied()));
    }

    /**
     * Several views may share a type, and each gets the same layout. A type without an animator,
     * such as None, is dropped with no error.
     */
    public void registerView(AppType appType, AppView view) {
        AppLayoutAnimator animator = animators.get(appType);
        if (animator != null) {
            animator.addAppView(view);
        }
    }

    /**
     * True only when something sits in the second slot and either an Other view is showing or the
     * third slot is taken.
     */
    public boolean isSideAppVisible() {
        return slotTable.getAppAt(AppSlot.Second) != AppType.None && (isOtherShowing() || isThirdShowing());
    }

    public boolean isOtherShowing() {
        return animators.get(AppType.Other).isAnyShowing();
    }

    public boolean isThirdShowing() {
        return slotTable.getAppAt(AppSlot.Third) != AppType.None;
    }

    public void setOrientation(ScreenOrientation orientation) {
        this.orientation = orientation;
        relayoutAll();
    }

    /**
     * The swap fails when the main slot is empty, for Course, or when the type has no slot. Every
     * pane is laid out again, as the number of visible slots may have changed.
     */
    private void promoteToMain(AppType appType) {
        AppType mainApp = slotTable.getAppAt(AppSlot.Main);
        if (slotTable.swapApps(mainApp, appType)) {
            relayout(countVisibleSlots());
        }
    }

    /**
     * A newly shown type without a slot gets one. A hidden type loses its slot once none of its
     * views show, except Other, which keeps its slot; then only the layout is redone, with
     * countVisibleSlots leaving it out. For None, getSlotOf gives None, so the showing branch ends
     * in a refused insert and the hiding branch matches nothing.
     */
    private void updateForVisibility(AppType appType, boolean showing) {
        AppSlot appSlot = slotTable.getSlotOf(appType);
        if (appSlot == AppSlot.FixedMain) {
            // Uses the raw occupied count, not countVisibleSlots, so a hidden Other still counts
            // here.
            applyLayout(appType, appSlot, slotTable.countOccupied());
        } else if (showing) {
            if (appSlot == AppSlot.None) {
                assignSlot(appType);
            } else if (appType == AppType.Other && animators.get(appType).isAnyShowing()) {
                EventBus.getDefault().post(new IntValueEvent(slotTable.countOccupied()));
            }
        } else {
            // App从这里消失
            if (appSlot != AppSlot.None && appType != AppType.Other) {
                // Another view of the same type may still be showing, so the slot is kept until
                // the last one hides.
                if (!animators.get(appType).isAnyShowing()) {
                    releaseSlot(appType);
                }
            } else if (appType == AppType.Other) {
                if (!animators.get(appType).isAnyShowing()) {
                    int activeSlots = countVisibleSlots();
                    relayout(activeSlots);
                    EventBus.getDefault().post(new IntValueEvent(activeSlots));
                }
            }
        }
    }

    /**
     * Does nothing, with no relayout or event, when the type is None or Course, already holds a
     * slot, or all three slots are full.
     */
    private void assignSlot(AppType appType) {
        if (slotTable.insertApp(appType)) {
            int activeSlots = countVisibleSlots();
            relayout(activeSlots);
            EventBus.getDefault().post(new IntValueEvent(activeSlots));
        }
    }

    /**
     * Later apps move up one slot, so every pane is laid out again. The count is the raw occupied
     * count rather than countVisibleSlots, and this is the only post in this class that sets flag.
     */
    private void releaseSlot(AppType appType) {
        if (slotTable.removeApp(appType)) {
            int activeSlots = slotTable.countOccupied();
            relayout(activeSlots);
            IntValueEvent intValueEvent = new IntValueEvent(activeSlots);
            intValueEvent.flag = true;
            EventBus.getDefault().post(intValueEvent);
        }
    }

    @SuppressWarnings("unused")
    private void relayoutLandscape(boolean showing) {
        if (orientation == ScreenOrientation.Landscape) {
            int visibleSlots = countVisibleSlots();
            Map<AppType, AppSlot> slotMap = slotTable.toSlotMap();
            for (Map.Entry<AppType, AppSlot> entry : slotMap.entrySet()) {
                applyLayout(entry.getKey(), entry.getValue(), visibleSlots);
            }
        }
    }

    @SuppressWarnings("unused")
    private void relayoutLandscapeFirst(boolean showing) {
        if (orientation == ScreenOrientation.Landscape) {
            Map<AppType, AppSlot> slotMap = slotTable.toSlotMap();
            for (Map.Entry<AppType, AppSlot> entry : slotMap.entrySet()) {
                applyLayout(entry.getKey(), entry.getValue(), 1);
            }
        }
    }

    /**
     * Recomputes every pane, Course included, with the new orientation.
     */
    private void relayoutAll() {
        int visibleSlots = countVisibleSlots();
        Map<AppType, AppSlot> slotMap = slotTable.toSlotMap();
        for (Map.Entry<AppType, AppSlot> entry : slotMap.entrySet()) {
            applyLayout(entry.getKey(), entry.getValue(), visibleSlots);
        }
    }

    /**
     * toSlotMap always includes Course as FixedMain, so the Course pane is refreshed on every
     * relayout too.
     */
    private void relayout(int visibleSlots) {
        Map<AppType, AppSlot> slotMap = slotTable.toSlotMap();
        for (Map.Entry<AppType, AppSlot> entry : slotMap.entrySet()) {
            applyLayout(entry.getKey(), entry.getValue(), visibleSlots);
        }
    }

    /**
     * Every view of appType gets the bounds, slot and orientation in turn. appType must have an
     * animator; toSlotMap yields only Course and stored types.
     */
    private void applyLayout(AppType appType, AppSlot slot, int visibleSlots) {
        LayoutRect layoutRect = LayoutMetrics.computeLayout(orientation, slot, visibleSlots);
        AppLayoutAnimator animator = animators.get(appType);
        animator.applyLayout(layoutRect);
        animator.applyAppSlot(slot);
        animator.applyScreenOrientation(orientation);
    }

    /**
     * Return number of slots to be displayed
     */
    private int countVisibleSlots() {
        // Example: Teacher, Other and Student fill all three slots and no Other view is showing,
        // so 3 becomes 2 and computeLayout puts the remaining side pane in its two-slot position.
        int occupied = slotTable.countOccupied();
        if (!animators.get(AppType.Other).isAnyShowing() && occupied > 2) {
            occupied--;
        }

        return occupied;
    }
}
