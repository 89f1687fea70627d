/*
 * Collects the parameters for entering a live class through chained setters, checks the required
 * ones in launch, and then opens EduEnterActivity with this whole object as a Serializable Intent
 * extra. setAppId must be called before launch, because it is the only place mediaLogPath is
 * filled. The Android Context is used only to start the activity and show toasts. It is transient,
 * so the copy delivered to the activity does not carry it. Each failed check returns false and,
 * when a context is set, shows a long toast naming the field.
 */
package com.zaltenex.edu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zaltenex.edu.component.storage.StoragePaths;

import java.io.Serializable;

public class LiveLauncher implements Serializable {
    private int orgId; // 组织（机构）ID

    private String mediaLogPath = ""; // 媒体SDK的日志路径，必须

    private String appId = ""; // App ID，必须
    private String appSecret = ""; // App 秘钥
    private String appVersion = ""; // App 版本名
    private String appName = ""; // App 名字，必须
    private String appImKey = ""; // App IMKey，必须

    private String wechatAppId = ""; // 微信 AppId，必须
    private String appKey = ""; // App Key

    private String channel = "official"; // 渠道
    /**
     * No setter exists here, so isEnabled reports false for any object built through this class's
     * setters.
     */
    private boolean enabled = false; // 该渠道是否有权限
    private long appUid = 0L; // 用户ID，必须
    private String appUsername = ""; // 用户名
    private String appToken = ""; // 当前用户的授权Token，必须
    /**
     * No setter exists here; getExtra maps null to an empty string.
     */
    private String extra = ""; // 扩展字段
    private long roomId; // 逻辑房间号，必须
    private long sid; // 该房间的直播课ID，必须
    private long subSid; // 该房间的直播课的子课表课节ID，必须
    private String courseName = "";
    private long lessonId = 0L;
    private boolean showToolbar = true; // 是否显示工具栏
    private boolean showChat = true;    // 是否显示聊天View
    private String shareImage = ""; // 分享缩略图的本地路径

    /**
     * Being transient, this field is skipped when the launcher is serialized into the Intent, so
     * the receiving side sees null here.
     */
    private transient Context context;
    /**
     * A Class object is serializable, so the plugin type survives the trip to the activity, unlike
     * the context.
     */
    private Class<? extends ILivePlugin> pluginClass = null; // App上层业务插件类

   // 设置安卓上下文UI环境
    public LiveLauncher setContext(Context context) {
        this.context = context;
        return this;
    }

    // 设置App上层业务插件类
    public LiveLauncher setPluginClass(Class<? extends ILivePlugin> pluginClass) {
        this.pluginClass = pluginClass;
        return this;
    }

    // 设置组织机构ID
    public LiveLauncher setOrgId(int orgId) {
        this.orgId = orgId;
        return this;
    }

    /**
     * 设置App Id，必须，不能为空
     *
     * @param appId App Id
     */
    public LiveLauncher setAppId(String appId) {
        this.appId = appId;
        // Derives the media SDK log directory from the app ID. launch rejects an empty
        // mediaLogPath, so calling this setter is required before launch.
        this.mediaLogPath = StoragePaths.getMediaDir(appId);
        return this;
    }

    /**
     * 设置App Secret
     *
     * @param appSecret App Secret
     */
    public LiveLauncher setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    /**
     * 设置App 版本名
     *
     * @param appVersion App 版本名
     */
    public LiveLauncher setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    /**
     * 设置App Name，必须，不能为空
     *
     * @param appName App Name
     */
    public LiveLauncher setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    /**
     * 设置App IMKey，必须，不能为空
     *
     * @param appImKey App IMKey
     */
    public LiveLauncher setAppImKey(String appImKey) {
        this.appImKey = appImKey;
        return this;
    }

    public LiveLauncher setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
        return this;
    }

     // 设置App Key
    public LiveLauncher setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置App 用户ID，必须，需大于0
     *
     * @param appUid App 用户ID
     */
    @Deprecated
    public LiveLauncher setAppUid(long appUid) {
        // launch rejects any value that is not above 0.
        this.appUid = appUid;
        return this;
    }

    /**
     * 设置App 用户名称
     *
     * @param appUsername App 用户名称
     */
    @Deprecated
    public LiveLauncher setAppUsername(String appUsername) {
        // null is stored as an empty string, the same as in setAppUsernameValue.
        this.appUsername = appUsername == null ? "" : appUsername;
        return this;
    }

    /**
     * 设置App 用户名称，null 视为空串
     *
     * @param appUsername App 用户名称
     */
    public LiveLauncher setAppUsernameValue(String appUsername) {
        this.appUsername = appUsername == null ? "" : appUsername;
        return this;
    }

    /**
     * 设置App 当前用户授权Token
     *
     * @param appToken App 当前用户授权Token
     */
    public LiveLauncher setAppToken(String appToken) {
        this.appToken = appToken;
        return this;
    }

    /**
     * 设置逻辑房间号，必须
     *
     * @param roomId 逻辑房间号
     */
    public LiveLauncher setRoomId(long roomId) {
        this.roomId = roomId;
        return this;
    }

    /**
     * 设置该直播间的课程ID，必须
     *
     * @param sid 课程ID
     */
    public LiveLauncher setSid(long sid) {
        this.sid = sid;
        return this;
    }

    /**
     * 设置该直播间的子课程表ID，必须
     *
     * @param subSid 子课程表ID
     */
    public LiveLauncher setSubSid(long subSid) {
        this.subSid = subSid;
        return this;
    }

    public LiveLauncher setCourseName(String courseName) {
        this.courseName = courseName;
        return this;
    }

    public LiveLauncher setLessonId(long lessonId) {
        this.lessonId = lessonId;
        return this;
    }

    public LiveLauncher setShowChat(boolean show) {
        this.showChat = show;
        return this;
    }

    // 设置分享缩略图的本地路径
    public LiveLauncher setShareImage(String shareImage) {
        this.shareImage = shareImage;
        return this;
    }

    public Context getContext() {
        return context;
    }

    // 获取App 客户端内部插件类
    public Class<? extends ILivePlugin> getPluginClass() {
        return pluginClass;
    }

    // 组织（机构）ID
    public int getOrgId() {
        return orgId;
    }

    // 获取App ID
    public String getAppId() {
        return appId;
    }

    // 获取App Secret
    public String getAppSecret() {
        return appSecret;
    }

    // 获取App 版本名
    public String getAppVersion() {
        return appVersion;
    }

    // 获取App Name
    public String getAppName() {
        return appName;
    }

    // 获取App IMKey
    public String getAppImKey() {
        return appImKey;
    }

    // 获取微信分享使用的AppId
    public String getWechatAppId() {
        return wechatAppId;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * 获取App 用户ID
     */
    public long getAppUid() {
        return appUid;
    }

    // 获取App 用户名称
    public String getAppUsername() {
        return appUsername;
    }

    // 获取扩展参数
    public String getExtra() {
        return extra == null ? "" : extra;
    }

    /**
     * 获取App 当前用户授权Token
     *
     * @return App 当前用户授权Token
     */
    public String getAppToken() {
        return appToken;
    }

    // 获取逻辑房间号
    public long getRoomId() {
        return roomId;
    }

    // 获取直播间的课程ID
    public long getSid() {
        return sid;
    }

    // 获取直播间的子课程表ID
    public long getSubSid() {
        return subSid;
    }

    public String getCourseName() {
        return courseName;
    }

    public long getLessonId() {
        return lessonId;
    }

    public boolean isShowToolbar() {
        return showToolbar;
    }

    public boolean isShowChat() {
        return showChat;
    }

    public String getShareImage() {
        return shareImage;
    }

    /**
     * Validates in a fixed order and stops at the first failure: context, plugin class, media log
     * path, app ID, name, IM key, WeChat app ID, then room, course and sub-course IDs, user ID and
     * token. roomId, sid and subSid only need to be non-zero, while appUid must be positive.
     * appSecret, appVersion, appKey, username, course name, lesson ID and share image are not
     * checked. True means the checks passed and a start was attempted; a start failure shows only
     * a toast.
     */
    public boolean launch() {
        if (context == null) {
            // This toast is a no-op, since showToast needs a context, so the caller sees only
            // false.
            showToast("ctx is null");
            return false;
        }
        if (pluginClass == null) {
            showToast("pluginClass is null");
            return false;
        }
        if (TextUtils.isEmpty(mediaLogPath)) {
            showToast("yySdkLogPath is empty");
            return false;
        }
        if (TextUtils.isEmpty(appId)) {
            showToast("appId is empty");
            return false;
        }
        if (TextUtils.isEmpty(appName)) {
            showToast("appName is empty");
            return false;
        }
        if (TextUtils.isEmpty(appImKey)) {
            showToast("appIMKey is empty");
            return false;
        }
        if (TextUtils.isEmpty(wechatAppId)) {
            showToast("wechatAppId is empty");
            return false;
        }
        if (roomId == 0) {
            showToast("roomid is 0");
            return false;
        }
        if (sid == 0) {
            showToast("sid is 0");
            return false;
        }
        if (subSid == 0) {
            showToast("subSid is 0");
            return false;
        }
        if (appUid <= 0) {
            showToast("appUid is " + appUid);
            return false;
        }
        if (TextUtils.isEmpty(appToken)) {
            showToast("appToken is empty");
            return false;
        }

        startEduEnterActivity();
        return true;
    }

    /**
     * Passes this object under KEY_LAUNCHER, the key EduEnterActivity must read. CLEAR_TOP
     * together with SINGLE_TOP reuses an existing EduEnterActivity in the task, removes the
     * activities above it and delivers the new launcher to it instead of creating another
     * instance.
     */
    private void startEduEnterActivity() {
        Log.d("laucher", "goEduEnterActivity");
        try {
            Intent intent = new Intent();
            intent.setClass(getContext(), EduEnterActivity.class);
            intent.putExtra("KEY_LAUNCHER", this);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            showToast("进入直播课堂失败(990)");
            e.printStackTrace();
        }
    }

    /**
     * Debug summary of identifying fields. appSecret, appToken, appImKey, appKey and wechatAppId
     * are left out.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        String pluginClsName = null;
        if (pluginClass != null) {
            pluginClsName = pluginClass.getName();
        }

        sb.append("pluginClsName: ").append(pluginClsName).append(", ");
        sb.append("mediaLogPath: ").append(mediaLogPath).append(", ");
        sb.append("orgId: ").append(orgId).append(", ");
        sb.append("appId: ").append(appId).append(", ");
        sb.append("appVer: ").append(appVersion).append(", ");
        sb.append("channel: ").append(channel).append(", ");
        sb.append("appUid: ").append(appUid).append(", ");
        sb.append("appUsername: ").append(appUsername).append(", ");
        sb.append("roomid: ").append(roomId).append(", ");
        sb.append("sid: ").append(sid).append(", ");
        sb.append("subSid: ").append(subSid).append(", ");
        sb.append("courseName: ").append(courseName).append(", ");
        sb.append("lessonId: ").append(lessonId);
        return sb.toString();
    }

    /**
     * Does nothing when no context is set.
     */
    private void showToast(String tips) {
        if (context != null) {
            Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
        }
    }
}
