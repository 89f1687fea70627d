/*
 * Mutable holder for three display strings, title, subtitle and hint; StudyPathData pairs one with
 * each list of study path entries.
 */
package com.zaltenex.newclass.cspro.entity;

public class ItemLabels {
    private String title;
    private String subtitle;
    private String hint;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
