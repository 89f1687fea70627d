/*
 * Stand-in for WMRouter's DefaultUriRequest under the obfuscated name "a" that part of the tree
 * uses (same members as DefaultUriRequest).
 */
package com.sankuai.waimai.router.common;

import android.content.Context;

public class a extends DefaultUriRequest {
    public a(Context context, String path) {
        super(context, path);
    }
}
