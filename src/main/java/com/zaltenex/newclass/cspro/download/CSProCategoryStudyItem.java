package com.zaltenex.newclass.cspro.download;

/**
 * One subject row of the study schedule: its daily study length and whether a divider follows it.
 */
public class CSProCategoryStudyItem {
    private int categoryId;
    private String categoryName;
    private int dailyStudyLength;
    private boolean showLine;

    public CSProCategoryStudyItem(int categoryId, String categoryName, int dailyStudyLength, boolean showLine) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.dailyStudyLength = dailyStudyLength;
        this.showLine = showLine;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getDailyStudyLength() {
        return dailyStudyLength;
    }

    public boolean isShowLine() {
        return showLine;
    }
}
