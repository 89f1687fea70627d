package com.zaltenex.newclass.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorlanex.android.platform.utils.ToastUtils;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;

/**
 * Customer-service chat (the qiyu service): opens the chat with the product card; where no chat
 * opens, the user is told the service is unavailable.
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
        ConsultSource consultSource = new ConsultSource(source, title, String.valueOf(secondCategory));
        consultSource.productDetail = productDetail;
        if (!Unicorn.openServiceActivity(activity, title, consultSource)) {
            ToastUtils.show(activity, "在线客服暂不可用");
        }
    }
}
