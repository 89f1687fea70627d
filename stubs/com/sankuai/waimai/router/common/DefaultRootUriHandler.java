/*
 * Stand-in for WMRouter's DefaultRootUriHandler. With no annotation processor, it builds the
 * path table at run time: it reads the app's activities from PackageManager and the @RouterUri
 * each one carries. It opens a path, or the path of a whole URL (which the intent then carries as
 * its data): runs that activity's interceptors in order, then starts it (for a result when the
 * request carries a request code).
 */
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.sankuai.waimai.router.annotation.RouterUri;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.HashMap;
import java.util.Map;

public class DefaultRootUriHandler {
    private static final String TAG = "WMRouter";
    private final Context context;
    private Map<String, Class<?>> routes;

    public DefaultRootUriHandler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private synchronized Map<String, Class<?>> routes() {
        if (routes == null) {
            routes = new HashMap<>();
            try {
                PackageInfo info = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (info.activities != null) {
                    for (ActivityInfo ai : info.activities) {
                        Class<?> cls;
                        try {
                            cls = Class.forName(ai.name, false, context.getClassLoader());
                        } catch (Throwable t) {
                            continue;
                        }
                        RouterUri uri = cls.getAnnotation(RouterUri.class);
                        if (uri != null) {
                            for (String p : uri.path()) {
                                routes.put(p, cls);
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "no package info", e);
            }
        }
        return routes;
    }

    /** The activity that carries the path, or null. */
    public Class<?> findActivity(String path) {
        return routes().get(path);
    }

    public void startUri(final UriRequest request) {
        // A whole URL (app://host/path?query) opens the page of its path.
        Uri uri = Uri.parse(request.getPath());
        // Only the path of a URL is looked up, so its scheme and host are ignored; WMRouter's own
        // @RouterUri matching also checks scheme and host.
        final Class<?> target = findActivity(uri.getScheme() == null ? request.getPath() : uri.getPath());
        if (target == null) {
            Log.w(TAG, "no activity for " + request.getPath());
            // Not finding a path only logs and sets CODE_NOT_FOUND. This request has no completion
            // listener to tell, unlike WMRouter's, whose onComplete listeners hear of the failure.
            request.setResultCode(UriRequest.CODE_NOT_FOUND);
            return;
        }
        Class<?>[] interceptors = target.getAnnotation(RouterUri.class).interceptors();
        next(request, target, interceptors, 0);
    }

    private void next(final UriRequest request, final Class<?> target, final Class<?>[] interceptors, final int index) {
        if (index >= interceptors.length) {
            open(request, target);
            return;
        }
        UriInterceptor interceptor;
        try {
            interceptor = (UriInterceptor) interceptors[index].getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot make interceptor " + interceptors[index].getName(), e);
            request.setResultCode(UriRequest.CODE_ERROR);
            return;
        }
        interceptor.intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                next(request, target, interceptors, index + 1);
            }

            @Override
            public void onComplete(int resultCode) {
                request.setResultCode(resultCode);
            }
        });
    }

    private void open(UriRequest request, Class<?> target) {
        Context from = request.getContext() != null ? request.getContext() : context;
        Intent intent = new Intent(from, target);
        intent.putExtras(request.getExtras());
        if (Uri.parse(request.getPath()).getScheme() != null) {
            intent.setData(Uri.parse(request.getPath()));
        }
        int flags = request.getIntentFlags();
        if (!(from instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.setFlags(flags);
        if (from instanceof Activity && request.getRequestCode() >= 0) {
            ((Activity) from).startActivityForResult(intent, request.getRequestCode());
        } else {
            from.startActivity(intent);
        }
        request.setResultCode(UriRequest.CODE_SUCCEED);
    }
}
