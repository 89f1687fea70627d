/*
 * Collects DownloadTaskItem entries under one category, with its id, name, an item type and a
 * visibility flag; the task list starts empty and grows through addTask or through the public list
 * itself.
 */
package com.zaltenex.newclass.cloudschool.offline;

import java.util.ArrayList;
import java.util.List;

public class TaskGroup {
    public int itemType;
    public int categoryId;
    public String categoryName;
    public boolean visible;
    public List<DownloadTaskItem> tasks = new ArrayList<>(0);
    public TaskGroup() {}
    public TaskGroup(int categoryId, String categoryName, int itemType, boolean visible) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.itemType = itemType;
        this.visible = visible;
    }

    public void addTask(DownloadTaskItem task) {
        this.tasks.add(task);
    }
}
