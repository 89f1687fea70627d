/*
 * Stand-in for WMRouter's Router under the name "a_2" that part of the tree uses.
 */
package com.sankuai.waimai.router;

import android.content.Context;

public class a_2 {
    public static void a(Context context, String path) {
        Router.startUri(context, path);
    }
}
