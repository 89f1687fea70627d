package com.zaltenex.newclass.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorlanex.android.platform.utils.ToastUtils;
import com.qiyukf.unicorn.api.ProductDetail;

/**
 * Customer-service chat (the qiyu service). The chat service is not there in this build, so
 * opening it tells the user so.
 */
public class KFHelper {

    private static Context appContext;

    private KFHelper() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void openCustomerService(View anchor, Activity activity, String source, String title,
                                           ProductDetail productDetail, int secondCategory) {
        ToastUtils.show(activity, "在线客服暂不可用");
    }
}
