/*
 * Callback for a step-by-step guide: advance a step, or finish.
 */
package com.yy.android.educommon.widget;

/**
 * 分步引导的计步器：onNext 进入下一步，onComplete 结束引导。
 */
public interface GuidePedometer {
    void onNext();

    void onComplete();
}
