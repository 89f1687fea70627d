/*
 * Holds one segment's range, colour and current value for a segmented progress bar, and turns the
 * value into a fill fraction in getProgress. label and descriptionText have getters, but nothing
 * here sets them, so they stay null.
 */
package com.zaltenex.newclass.cspro.widget.segmentedBarView;

/**
 * 主要用来设置进度条进度
 */
public class Segment {

    /**
     * 进度文字
     */
    private String label;

    /**
     * 进度的描述文字
     */
    private String descriptionText;

    private int count;

    /**
     * 当前进度
     */
    private float value;

    /**
     * 最小值
     */
    private float minValue = -1;

    /**
     * 最大值
     */
    private float maxValue = -1;

    /**
     * 当前进度的颜色
     */
    private int color;

    public Segment(float minValue, float maxValue, int color) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public int getColor() {
        return color;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return "Segment{" +
                "descriptionText='" + descriptionText + '\'' +
                ", color=" + color +
                ", minValue=" + minValue +
                ", maxValue=" + maxValue +
                '}';
    }

    /**
     * Uses exact float equality, so the segment counts as full only when value was set to exactly
     * maxValue.
     */
    public boolean isFull() {
        return value == maxValue;
    }

    /**
     * Divides value by the width of the range, without first subtracting minValue, and caps the
     * result at 1. With min 20 and max 100, a value of 60 gives 60 / 80 = 0.75 and a value of 200
     * gives 1. Returns 0 early when maxValue or value is 0.
     */
    public float getProgress() {
        if (this.maxValue == 0 || this.value == 0) {
            return 0;
        }
        float progress;
        progress = this.value / (this.maxValue - this.minValue);
        progress = Math.min(progress, 1);

        return progress;
    }
}
