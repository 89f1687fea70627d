/*
 * Groups study path lists under header labels and carries the study status alongside them. Both
 * values are stored and returned as given, with no copying.
 */
package com.zaltenex.newclass.cspro.entity;

import android.util.Pair;

import com.velrono.data.server.cspro.response.CSProStudyPathRes;
import com.velrono.data.server.cspro.response.CSProStudyStatusRes;

import java.util.List;

public class StudyPathData {

    /**
     * Each Pair holds the ItemLabels header in first and that section's path entries in second;
     * outer list order is the section order supplied by the setter.
     */
    private List<Pair<ItemLabels, List<CSProStudyPathRes.StudyPathBean>>> studyPaths;
    private CSProStudyStatusRes.StudyStatusBean studyStatus;

    public List<Pair<ItemLabels, List<CSProStudyPathRes.StudyPathBean>>> getStudyPaths() {
        return studyPaths;
    }

    public void setStudyPaths(List<Pair<ItemLabels, List<CSProStudyPathRes.StudyPathBean>>> studyPaths) {
        this.studyPaths = studyPaths;
    }

    public CSProStudyStatusRes.StudyStatusBean getStudyStatus() {
        return studyStatus;
    }

    public void setStudyStatus(CSProStudyStatusRes.StudyStatusBean studyStatus) {
        this.studyStatus = studyStatus;
    }
}
