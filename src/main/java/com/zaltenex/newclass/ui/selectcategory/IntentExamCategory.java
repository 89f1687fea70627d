/*
 * A node in a two-level exam category tree: each top-level category lists its sub-categories in
 * children, which starts empty so addChild works at once.
 */
package com.zaltenex.newclass.ui.selectcategory;

import java.util.ArrayList;
import java.util.List;

public class IntentExamCategory {
    public int id;
    public String name;
    /**
     * The select screen maps tag positions to these entries by index, so their order must match
     * the displayed tags.
     */
    public List<IntentExamCategory> children = new ArrayList<>();

    public IntentExamCategory() {

    }

    public IntentExamCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public void addChild(IntentExamCategory child) {
        children.add(child);
    }

    public void setName(String name) {
        this.name = name;
    }
}
