/*
 * Carries the state of one evaluation record: two flags, a recommendation value, a numeric type
 * with its display name, and the id of a user answer. Each accessor reads or writes its field
 * directly, so values are kept exactly as given, and the boolean and int fields stay false and
 * zero until set.
 */
package com.velrono.data.server.cspro.entity;

import java.io.Serializable;

public class CSProEvaluateRecordBean implements Serializable {
    private boolean evalateComplete;
    private boolean needToDo;
    private int recommendation;
    private int type;
    private String typeName;
    /**
     * Held as text rather than a number, and null until set.
     */
    private String userAnswerId;

    public boolean isEvalateComplete() {
        return evalateComplete;
    }

    public void setEvalateComplete(boolean evalateComplete) {
        this.evalateComplete = evalateComplete;
    }

    public boolean isNeedToDo() {
        return needToDo;
    }

    public void setNeedToDo(boolean needToDo) {
        this.needToDo = needToDo;
    }

    public int getRecommendation() {
        return recommendation;
    }

    public void setRecommendation(int recommendation) {
        this.recommendation = recommendation;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getUserAnswerId() {
        return userAnswerId;
    }

    public void setUserAnswerId(String userAnswerId) {
        this.userAnswerId = userAnswerId;
    }
}
