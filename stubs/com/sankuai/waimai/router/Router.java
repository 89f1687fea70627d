/*
 * Stand-in for WMRouter's Router: keeps the root handler given at init and opens paths through it.
 */
package com.sankuai.waimai.router;

import android.content.Context;

import com.sankuai.waimai.router.common.DefaultRootUriHandler;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.UriRequest;

public class Router {
    private static DefaultRootUriHandler root;

    public static void init(DefaultRootUriHandler handler) {
        root = handler;
    }

    public static void startUri(Context context, String path) {
        startUri(new DefaultUriRequest(context, path));
    }

    public static void startUri(UriRequest request) {
        if (root == null) {
            root = new DefaultRootUriHandler(request.getContext());
        }
        root.startUri(request);
    }
}
