package com.zaltenex.newclass.ui.splash;

import java.util.Set;

/** The splash screen and the presenter that fetches the user's exam intentions for it. */
public interface StartContract {

    interface View {
        void setPresenter(Presenter presenter);

        boolean isActive();

        void onGetUserIntentionSuccess(Set<String> intentionExamIds);

        void onGetUserIntentionFailure(Throwable throwable);
    }

    interface Presenter {
        void start();

        void stop();

        void getUserIntention();
    }
}
