package com.zaltenex.edu.module.feedback;

/**
 * The result of one feedback send.
 */
public interface FeedbackCallback {
    void onResult(boolean success);
}
