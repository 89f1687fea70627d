package com.zaltenex.newclass.studycenter.productrecord;

/**
 * Loads all lessons of a recorded product.
 */
public interface IProductRecordListActPresenter {
    void getLessonAllList(int courseId, boolean isShowLoading);
}
