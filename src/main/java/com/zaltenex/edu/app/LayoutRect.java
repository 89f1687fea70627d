/*
 * Mutable rectangle of width, height, top and left in pixels, in that argument order for both the
 * constructor and set; the no-argument form is all zeros.
 */
package com.zaltenex.edu.app;

public class LayoutRect {

    private int width;
    private int height;
    private int top;
    private int left;

    public LayoutRect() {

    }

    public LayoutRect(int width, int height, int top, int left) {
        set(width, height, top, left);
    }

    /**
     * Copies the four values rather than keeping src, so a receiver such as AppLayoutAnimator's
     * current rectangle stays independent of the one passed in.
     */
    public void copyFrom(LayoutRect src) {
        this.width = src.width;
        this.height = src.height;
        this.top = src.top;
        this.left = src.left;
    }

    public void set(int width, int height, int top, int left) {
        this.width = width;
        this.height = height;
        this.top = top;
        this.left = left;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    @Override
    public String toString() {
        return String.format("width: %d, height: %d, top: %d, left: %d", width, height, top, left);
    }
}
