/*
 * Wraps a list of plan items on top of BaseRes; each StudyPlanDetail has a long planDetailId, a
 * name, type codes, a stage and flags for complete, past, future and added-to-today. Accessors
 * store and return fields unchanged.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.util.List;
import java.io.Serializable;

public class CSProStudyPlanDetailRes extends BaseRes {
    private List<StudyPlanDetail> data;

    public List<StudyPlanDetail> getData() {
        return data;
    }

    public void setData(List<StudyPlanDetail> data) {
        this.data = data;
    }

    public static class StudyPlanDetail implements Serializable {
        /**
         * addToToDay and isAddToToDay are two separate fields: isAddToToDay() returns addToToDay,
         * while getIsAddToToDay() returns the isAddToToDay field, so setting one leaves the other
         * unchanged.
         */
        private boolean addToToDay;
        private boolean complete;
        /**
         * future and past are independent booleans; nothing here stops both from being true, so a
         * caller reading one should not infer the other.
         */
        private boolean future;
        private boolean isAddToToDay;
        private String objName;
        private int objType;
        private boolean past;
        private long planDetailId;
        private int resourceType;
        private int stage;

        public boolean isAddToToDay() {
            return addToToDay;
        }

        public void setAddToToDay(boolean addToToDay) {
            this.addToToDay = addToToDay;
        }

        public boolean isComplete() {
            return complete;
        }

        public void setComplete(boolean complete) {
            this.complete = complete;
        }

        public boolean isFuture() {
            return future;
        }

        public void setFuture(boolean future) {
            this.future = future;
        }

        /**
         * Named with get rather than is because isAddToToDay() is already the getter for the
         * addToToDay field.
         */
        public boolean getIsAddToToDay() {
            return isAddToToDay;
        }

        public void setIsAddToToDay(boolean isAddToToDay) {
            this.isAddToToDay = isAddToToDay;
        }

        public String getObjName() {
            return objName;
        }

        public void setObjName(String objName) {
            this.objName = objName;
        }

        public int getObjType() {
            return objType;
        }

        public void setObjType(int objType) {
            this.objType = objType;
        }

        public boolean isPast() {
            return past;
        }

        public void setPast(boolean past) {
            this.past = past;
        }

        public long getPlanDetailId() {
            return planDetailId;
        }

        public void setPlanDetailId(long planDetailId) {
            this.planDetailId = planDetailId;
        }

        public int getResourceType() {
            return resourceType;
        }

        public void setResourceType(int resourceType) {
            this.resourceType = resourceType;
        }

        public int getStage() {
            return stage;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }
    }
}
