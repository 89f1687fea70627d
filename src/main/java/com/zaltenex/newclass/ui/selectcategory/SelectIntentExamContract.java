/*
 * Pairs the exam-selection screen with its presenter: the presenter loads the category list and
 * saves one chosen exam id, reporting each outcome through the view's success and failure
 * callbacks.
 */
package com.zaltenex.newclass.ui.selectcategory;

import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

import java.util.List;

public interface SelectIntentExamContract {

    interface Presenter extends BasePresenter {
        void getIntentExamModels();

        /**
         * Takes a single id; the selection screen passes the first of its selected ids.
         */
        void saveIntention(int examId);
    }

    interface View extends BaseView<Presenter> {
        void onSuccess(List<IntentExamCategory> list);
        void onFailure(Throwable throwable);

        void onSaveIntentionSuccess();
        void onSaveIntentionFailure(Throwable throwable);
    }

}
