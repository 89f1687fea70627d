/*
 * Write side of the app's preferences: stores one value of any type under a key.
 */
package com.lorlanex.android.service;

import android.content.Context;

/**
 * 应用的偏好设置存取。
 */
public interface IPrefService {
    void savePref(Context context, String key, Object value);
}
