/*
 * Stand-in for WMRouter's DefaultUriRequest: a navigation to a path with its extras and intent
 * flags, opened by start() through the router.
 */
package com.sankuai.waimai.router.common;

import android.content.Context;
import android.os.Parcelable;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.core.UriRequest;

public class DefaultUriRequest extends UriRequest {

    public DefaultUriRequest(Context context, String path) {
        super(context, path);
    }

    public DefaultUriRequest putExtra(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public DefaultUriRequest putExtra(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public DefaultUriRequest putExtra(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public DefaultUriRequest putExtra(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public DefaultUriRequest putExtra(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public DefaultUriRequest setIntentFlags(int flags) {
        intentFlags = flags;
        return this;
    }

    public DefaultUriRequest activityRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        Router.startUri(this);
    }
}
