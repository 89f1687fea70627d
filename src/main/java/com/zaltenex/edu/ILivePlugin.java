/*
 * Contract that each platform plugin implements for features the live class needs from the
 * embedding app: payments, sharing, opening the course center or an app page, refreshing the
 * token, and activity resume and destroy callbacks. The meaning of the int results is left to each
 * implementation.
 */
package com.zaltenex.edu;

import android.app.Activity;
import android.content.Context;

import com.zaltenex.ghost.thirdsdk.share.ShareContent;
import com.zaltenex.ghost.thirdsdk.wechat.WxPayInfo;

/**
 * 平台层，其它平台插件统一实现接口，方便同一处理各种功能
 */
public interface ILivePlugin {

    int wechatPay(EduActivity activity, WxPayInfo info);

    int aliPay(EduActivity activity, String orderInfo);

    int wechatShare(Activity activity, ShareContent shareContent);

    int openCourseCenter(EduActivity activity);

    void updateEduToken(EduActivity activity, boolean keepPolling);
    /*
            打开app指定页面
         */
    int openAppActivity(Context context, String shareUrl);

    void onActivityResume(EduActivity activity);

    void onActivityDestroy(EduActivity activity);
}
