/*
 * Pairs a study goods category bean with a selection flag that starts false until setSelected
 * changes it.
 */
package com.zaltenex.newclass.studycenter.categorylist;

import com.velrono.data.server.entity.StudyGoodsCategoryDataBean;

public class StudyGoodsCategoryItem {
	public void setCategory(StudyGoodsCategoryDataBean entity){
		this.category = entity;
	}
    private StudyGoodsCategoryDataBean category;
    private boolean selected;

    public StudyGoodsCategoryDataBean getCategory() {
        return category;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
