/*
 * Tracks which app type holds each of the three slots Main, Second and Third, stored at list
 * indices 0 to 2. Course is never stored: it always reports FixedMain, and insert, remove and swap
 * refuse it as well as None. Every change keeps the list at three entries, with the occupied ones
 * first and None only at the end. So removing an app moves later apps up a slot, and inserting
 * always fills the slot right after the last app.
 */
package com.zaltenex.edu.app;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlotTable {

    /**
     * Exactly three entries; Main, Second and Third map to 0, 1 and 2.
     */
    private List<AppType> slots = new ArrayList<>();

    public SlotTable() {
        slots.add(AppType.None);
        slots.add(AppType.None);
        slots.add(AppType.None);
    }

    public AppType getAppAt(AppSlot slot) {
        if (slot == AppSlot.Main) {
            return slots.get(0);
        } else if (slot == AppSlot.Second) {
            return slots.get(1);
        } else if (slot == AppSlot.Third) {
            return slots.get(2);
        } else if (slot == AppSlot.FixedMain) {
            return AppType.Course;
        }
        return AppType.None;
    }

    /**
     * A type not in the table also gives None.
     */
    public AppSlot getSlotOf(AppType appType) {
        if (appType == AppType.Course) {
            return AppSlot.FixedMain;
        } else if (appType == AppType.None) {
            return AppSlot.None;
        }

        int index = -1;
        for (int i = 0; i < slots.size(); i++) {
            if (appType == slots.get(i)) {
                index = i;
                break;
            }
        }

        AppSlot slot;
        switch (index) {
            case 0:
                slot = AppSlot.Main;
                break;
            case 1:
                slot = AppSlot.Second;
                break;
            case 2:
                slot = AppSlot.Third;
                break;
            default:
                slot = AppSlot.None;
                break;
        }
        return slot;
    }

    public boolean insertApp(AppType appType) {
        if (appType == AppType.None || appType == AppType.Course) {
            return false;
        }
        int firstFreeSlot = -1;
        // Scanning from the end leaves firstFreeSlot at the lowest None index. Any match returns
        // false first, so a type never holds two slots.
        for (int i = slots.size() - 1; i >= 0; i--) {
            AppType slotApp = slots.get(i);
            if (appType == slotApp) {
                return false;
            } else if (slotApp == AppType.None) {
                firstFreeSlot = i;
            }
        }
        if (firstFreeSlot >= 0) {
            // Example: [Teacher, None, None] plus Other becomes [Teacher, Other, None, None].
            // Dropping the last entry, a None because None only trails, restores three: [Teacher,
            // Other, None].
            slots.add(firstFreeSlot, appType);
            slots.remove(slots.size() - 1);
            return true;
        }
        return false;
    }

    public boolean removeApp(AppType appType) {
        if (appType == AppType.None || appType == AppType.Course) {
            return false;
        }
        int index = -1;
        for (int i = 0; i < slots.size(); i++) {
            if (appType == slots.get(i)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            // Example: removing Teacher from [Teacher, Other, Student] gives [Other, Student,
            // None], so Other moves to Main.
            slots.remove(index);
            slots.add(AppType.None);
            return true;
        }
        return false;
    }

    /**
     * Both types must be stored, different, and neither None nor Course. Swapping Teacher and
     * Student in [Teacher, Other, Student] gives [Student, Other, Teacher].
     */
    public boolean swapApps(AppType appType1, AppType appType2) {
        if (appType1 == appType2) {
            return false;
        } else if (appType1 == AppType.None || appType1 == AppType.Course) {
            return false;
        } else if (appType2 == AppType.None || appType2 == AppType.Course) {
            return false;
        }

        int slotIndex1 = slots.indexOf(appType1);
        int slotIndex2 = slots.indexOf(appType2);
        if (slotIndex1 >= 0 && slotIndex2 >= 0 && slotIndex1 != slotIndex2) {
            Collections.swap(slots, slotIndex1, slotIndex2);
            return true;
        }
        return false;
    }

    public Map<AppType, AppSlot> toSlotMap() {
        // A HashMap, so callers iterating it get no fixed order.
        Map<AppType, AppSlot> slotMap = new HashMap<>();
        slotMap.put(AppType.Course, AppSlot.FixedMain);

        for (int i = 0; i < slots.size(); i++) {
            AppType slotApp = slots.get(i);
            if (slotApp != AppType.None) {
                AppSlot slot;
                switch (i) {
                    case 0:
                        slot = AppSlot.Main;
                        break;
                    case 1:
                        slot = AppSlot.Second;
                        break;
                    case 2:
                        slot = AppSlot.Third;
                        break;
                    default:
                        slot = AppSlot.None;
                        break;
                }
                if (slot != AppSlot.None) {
                    slotMap.put(slotApp, slot);
                }
            }
        }

        return slotMap;
    }

    public int countOccupied() {
        int occupied = 0;
        for (AppType slotApp : slots) {
            if (slotApp != AppType.None) {
                occupied++;
            }
        }
        // An empty table therefore reports 1, the same as a table with one app.
        return occupied > 0 ? occupied : 1; // never return 0
    }
}
