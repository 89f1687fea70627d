/*
 * Plain holder for two opposed labelled values, a left one and a right one, measured against a
 * shared maximum; nothing ties the values to that maximum or to each other.
 */
package com.velrono.data.server.cspro.entity;

public class CSProEvaluateReportStudyStyleBean {


    private String leftLabel;
    private int leftValue;
    private String rightLable;
    private int rightValue;
    /**
     * Starts at 10 unless setMaxValue changes it; the values are not clamped to it, so a left
     * value of 12 stays 12.
     */
    private int maxValue = 10;

    public String getLeftLabel() {
        return leftLabel;
    }

    public void setLeftLabel(String leftLabel) {
        this.leftLabel = leftLabel;
    }

    /**
     * Sets a label and its value in one call; setRightLableAndValue does the same for the right
     * side.
     */
    public void setLeftLabelAndValue(String leftLabel, int leftValue) {
        this.leftLabel = leftLabel;
        this.leftValue = leftValue;
    }

    public String getRightLable() {
        return rightLable;
    }

    public void setRightLable(String rightLable) {
        this.rightLable = rightLable;
    }

    public void setRightLableAndValue(String rightLable, int rightValue) {
        this.rightLable = rightLable;
        this.rightValue = rightValue;
    }

    public int getLeftValue() {
        return leftValue;
    }

    public void setLeftValue(int leftValue) {
        this.leftValue = leftValue;
    }

    public int getRightValue() {
        return rightValue;
    }

    public void setRightValue(int rightValue) {
        this.rightValue = rightValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}
