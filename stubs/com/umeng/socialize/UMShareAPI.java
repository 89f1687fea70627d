// Stand-in for the Umeng share SDK (outside service, not served here). No share app or service
// is there; get() only hands back the one instance.
package com.umeng.socialize;

import android.content.Context;

public final class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }
}
