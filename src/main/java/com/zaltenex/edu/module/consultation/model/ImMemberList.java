/*
 * Holds the consultation assistant list and applies online-state changes to it in place. Each
 * mutator returns whether anything changed, except replaceMembers, which always returns true.
 */
package com.zaltenex.edu.module.consultation.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.zaltenex.im.user.Assistant;

public class ImMemberList {

    private List<Assistant> members = new ArrayList<>();

    /**
     * Returns the live list, so callers see later replacements and state changes.
     */
    public List<Assistant> getMembers() {
        return members;
    }

    public boolean replaceMembers(List<Assistant> newMembers) {
        members.clear();
        members.addAll(newMembers);
        return true;
    }

    /**
     * For each member, finds the map entry with its id; a value above zero means online. For
     * example, {5: 1, 6: 0} marks 5 online and 6 offline. Members missing from the map keep their
     * state.
     */
    public boolean updateMemberStates(Map<Long, Integer> memberStateMap) {
        boolean isChanged = false;
        boolean onlineState = false;
        Set<Map.Entry<Long, Integer>> memberStateEntries
                = memberStateMap.entrySet();
        for (Assistant member : members) {
            for (Map.Entry<Long, Integer> entry : memberStateEntries) {
                if (member.getId() == entry.getKey()) {
                    onlineState = entry.getValue() > 0;
                    if (member.isOnline() != onlineState) {
                        member.setOnline(onlineState);
                        isChanged = true;
                    }
                    break;
                }
            }
        }
        return isChanged;
    }

    /**
     * Only the first member with a matching id is checked; an unknown id returns false.
     */
    public boolean deactivateMember(long accountId) {
        for (Assistant member : members) {
            if (member.getId() == accountId) {
                if (member.isOnline()) {
                    member.setOnline(false);
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
