/*
 * Wraps a Context that is passed in at construction and kept in a final field.
 */
package com.zaltenex.edu.module.permission.widget;

import android.content.Context;

final public class PermissionSetting {

    private final Context context;

    public PermissionSetting(Context context) {
        this.context = context;
    }
}
