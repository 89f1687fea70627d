/*
 * Stand-in for WMRouter's UriRequest: the context and path of one navigation, its extras and
 * intent flags, and the error message an interceptor may set.
 */
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.os.Bundle;

public class UriRequest {
    public static final int CODE_SUCCEED = 200;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_ERROR = 500;

    protected final Context context;
    protected final String path;
    protected final Bundle extras = new Bundle();
    protected int intentFlags;
    protected int requestCode = -1;
    private String errorMessage;
    private int resultCode;

    public UriRequest(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public Context getContext() {
        return context;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getIntentFlags() {
        return intentFlags;
    }

    /** The request code to start the activity for a result with, or -1. */
    public int getRequestCode() {
        return requestCode;
    }

    public UriRequest setErrorMessage(String message) {
        this.errorMessage = message;
        return this;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
