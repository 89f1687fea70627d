/*
 * Launches the live room through LiveLauncher. Both startLive overloads store the lesson id and
 * course name in static fields that LivePluginImpl reads when tracking shares. Each then installs
 * GlideImageStrategy as the image loader, configures the launcher and launches it, and returns
 * true without reporting the outcome. The overloads differ in parameter order and in which
 * argument feeds which setter, so callers must pick the exact overload they mean.
 */
package com.zaltenex.newclass.ui.livechannel;

import android.app.Activity;

import com.zaltenex.edu.ImageLoader;
import com.zaltenex.edu.LiveLauncher;
import com.yy.android.educommon.utils.AppContextUtils;

public class LiveRoomStarter {
    /**
     * Set from the lessionId argument on each launch, so the last call wins.
     */
    public static long liveId;
    public static String liveName;
    public static boolean startLive(Activity context, final long sid, final long subSid,
                                    String coursename, final String appUsername, long startTime, String appToken,
                                    String wechatAppId, final int orgId,final String imToken,final long uid, final long lessionId, final long liveId) {
        // The integer version code is sent as a string; for example, 57 becomes "57".
        String version=""+AppContextUtils.getVersionCode(context);
        LiveRoomStarter.liveId = lessionId;
        LiveRoomStarter.liveName = coursename;

        // Installed before launch so that images in the room load through Glide.
        ImageLoader.getInstance().setStrategy(new GlideImageStrategy());

        new LiveLauncher()
                .setContext(context)
                .setAppId(wechatAppId)
                .setAppVersion(version)
                .setAppName("99课堂")
                .setOrgId(orgId)
                .setCourseName(coursename)
                .setAppUsername(appUsername)
                .setSid(sid)
                .setSubSid(subSid)
                .setPluginClass(LivePluginImpl.class)
                .setWechatAppId("YOUR_WECHAT_APP_ID")
                .setAppToken(appToken)
                .setAppImKey(imToken)
                .setAppUid(uid)
                .setLessonId(lessionId)
                .setAppKey("YOUR_WECHAT_APP_ID")
                .setShowChat(true)
                .setAppSecret("YOUR_APP_SECRET_1")
                .setRoomId(liveId)
                .launch();

        return true;
    }
    /**
     * Unlike the first overload, appId and wechatAppId arrive as separate arguments. Here
     * appUsername feeds setAppToken, and appTokenValue feeds setAppUsernameValue.
     */
    public static boolean startLive(Activity context, final long sid, final long subSid,
                                    String coursename,  long time, final String appUsername, String wechatAppId, String appId, final int orgId,final String imToken,final long uid, final long lessionId,  String appTokenValue, final long liveId) {
        String version=""+AppContextUtils.getVersionCode(context);
        LiveRoomStarter.liveId = lessionId;
        LiveRoomStarter.liveName = coursename;

        ImageLoader.getInstance().setStrategy(new GlideImageStrategy());

        new LiveLauncher()
                .setContext(context)
                .setAppId(appId)
                .setAppVersion(version)
                .setAppName("99课堂")
                .setOrgId(orgId)
                .setCourseName(coursename)
                .setAppUsernameValue(appTokenValue)
                .setSid(sid)
                .setSubSid(subSid)
                .setPluginClass(LivePluginImpl.class)
                .setWechatAppId(wechatAppId)
                .setAppToken(appUsername)
                .setAppImKey(imToken)
                .setAppUid(uid)
                .setLessonId(lessionId)
                .setAppKey("YOUR_WECHAT_APP_ID")
                .setShowChat(true)
                .setAppSecret("YOUR_APP_SECRET_2")
                .setRoomId(liveId)
                .launch();

        return true;
    }
}
