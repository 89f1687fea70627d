/*
 * Wave view that drops back to zero height whenever no new height arrives within two seconds. Each
 * setWaveHeight call restarts an Rx timer, and the timer fires on the main thread. It zeroes the
 * height through the superclass, so the zero itself does not schedule another hide. stopWave
 * cancels any pending timer.
 */
package com.zaltenex.edu.app.camera.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltenex.ghost.widget.WaveBezier;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VolumeWave extends WaveBezier {
    private Subscription subscription;

    public VolumeWave(Context context) {
        super(context);
    }

    public VolumeWave(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setWaveHeight(float height) {
        super.setWaveHeight(height);
        scheduleHide();
    }

    @Override
    public void stopWave() {
        super.stopWave();
        cancelHide();
    }

    private void scheduleHide() {
        // Cancelling first keeps at most one timer pending; heights set at 0 s and 1.5 s give a
        // drop to zero at 3.5 s.
        cancelHide();

        subscription = Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Calling super skips the override, which would otherwise start a new
                        // timer for the zero height.
                        VolumeWave.super.setWaveHeight(0);
                    }
                });
    }

    private void cancelHide() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
