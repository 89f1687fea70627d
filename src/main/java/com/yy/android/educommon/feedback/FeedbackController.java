/*
 * Uploads a feedback report to a log server as a multipart form POST. The singleton is configured
 * with app metadata, a target address and an optional OkHttpClient through init and setUrl, and
 * those fields must be set before sendFeedback is called or it returns false. sendFeedback checks
 * the required fields and creates a client with 10-second timeouts if none was supplied. It then
 * builds the form from the stored metadata, a second-based timestamp with a token derived from it,
 * and the caller's message and level, attaching the log file if it exists. The request runs
 * synchronously and the method returns whether the HTTP status was successful.
 */
package com.yy.android.educommon.feedback;

import android.text.TextUtils;

import com.yy.android.educommon.codec.TokenEncoder;
import com.yy.android.educommon.log.Logger;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.FilenameUtils;

/**
 * 用于提供发送反馈日志的api
 *
 */
public class FeedbackController {

    private ExecutorService executor;
    private OkHttpClient client;

    /*
     * 应用id
     */
    private String appId;

    /**
     * 渠道
     */
    private String channel;

    /**
     * 该日志是来自什么系统平台的 windows or android
     */
    private String platform;

    /**
     * 用户版本
     */
    private String versionCode;

    /**
     * 用户版本名字
     */
    private String versionName;

    /**
     * 用户设备信息
     */
    private String deviceInfo;

    /**
     * 日志服务器地址
     */
    private String url;

    /**
     * Values are in milliseconds, so 10 * 1000 = 10000 ms is 10 seconds; they apply only when
     * sendFeedback builds its own client, and a client passed to init keeps its own settings.
     */
    public final int connectTimeout = 10 * 1000;
    public final int readTimeout = 10 * 1000;
    public final int writeTimeout = 10 * 1000;

    /**
     * 单例模式
     */
    private static FeedbackController instance;

    /**
     * 文件上传回调
     */
    public interface OnFeedbackListener {

        /**
         * 反馈上传完成
         *
         * @param result 结果
         */
        void onFinish(boolean result);
    }

    /**
     * 构造函数
     */
    private FeedbackController() {
        //singleton
    }

    /**
     * 创建token
     *
     * @param timeStamp 当前的时间戳
     * @return token
     */
    private String buildFileToken(long timeStamp) {
        // The token input is the second-based timestamp as a decimal string, for example 1234
        // becomes "1234"; the same value goes into the "time" field, so both come from one clock
        // reading.
        return TokenEncoder.encode(timeStamp + "");
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static FeedbackController getInstance() {
        // The second check inside the class lock means two threads that both pass the first check
        // still create only one instance.
        if (instance == null) {
            synchronized (FeedbackController.class) {
                if (instance == null) {
                    instance = new FeedbackController();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化
     *
     * @param appId
     * @param url
     * @param channel
     * @param platform
     * @param versionCode
     * @param versionName
     * @param deviceInfo
     * @param executor
     * @param client
     */
    public void init(String appId, String url, String channel, String platform, String versionCode, String versionName,
            String deviceInfo, ExecutorService executor, OkHttpClient client) {
        // Every call overwrites all fields, including setting client to null, which makes
        // sendFeedback build a default client on its next call.
        Logger.debug(this, "Init feedback controller");
        this.appId = appId;
        this.url = url;
        this.channel = channel;
        this.platform = platform;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.deviceInfo = deviceInfo;
        this.executor = executor;
        this.client = client;
    }

    /**
     * 设置服务器地址
     *
     * @param url
     */
    public void setUrl(String url) {
        // Replaces only the target address; all other settings from init stay as they were.
        this.url = url;
    }

    private boolean isParamsMissing() {
        // deviceInfo is not required; sendFeedback substitutes an empty value when it is missing,
        // while any null or empty field in this check stops the send.
        return TextUtils.isEmpty(appId)
                || (TextUtils.isEmpty(url)
                || TextUtils.isEmpty(channel)
                || TextUtils.isEmpty(platform)
                || TextUtils.isEmpty(versionCode)
                || TextUtils.isEmpty(versionName));
    }

    private void logParams() {
        // Dumps the current settings in one log line so a failed parameter check can be diagnosed;
        // null fields print as "null".
        StringBuffer sb = new StringBuffer("FeedbackController{");
        sb.append("");
        sb.append(appId).append('\'');
        sb.append(", mUrl='").append(url).append('\'');
        sb.append(", mChannel='").append(channel).append('\'');
        sb.append(", mPlatform='").append(platform).append('\'');
        sb.append(", mVersionCode='").append(versionCode).append('\'');
        sb.append(", mVersionName='").append(versionName).append('\'');
        sb.append(", mDeviceInfo='").append(deviceInfo).append('\'');
        sb.append('}');
        Logger.info(this, sb.toString());
    }

    /**
     * 发送日志
     *
     * @param msg       日志的内容
     * @param file      日志的文件路径
     * @param uid       用户名
     * @param sid       附加的数值字段
     * @param level     日志等级
     * @param isUpdated 附加的整型字段
     * @throws Exception 异常
     * @return true: 上传成功 false:上传失败
     */
    public boolean sendFeedback(String msg, String file, String uid, long sid, FeedbackLevel level, int isUpdated)
            throws Exception {

        // Checked before any client is built, so a misconfigured controller makes no network
        // request at all.
        if (isParamsMissing()) {
            Logger.warn(this, "init params is error!");
            logParams();
            return false;
        }

        // The built client is stored in the field and reused by later calls.
        if (this.client == null) {
            //初始化client
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
            client = builder.build();
        }

        // Integer division truncates milliseconds to whole seconds, for example 1234567 ms becomes
        // 1234.
        long timestamp = System.currentTimeMillis() / 1000;

        // A null or empty uid is sent as an empty username rather than omitted; level must be
        // non-null because getValue is called on it here.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("appid", appId)
                .addFormDataPart("time", String.valueOf(timestamp))
                .addFormDataPart("filetoken", buildFileToken(timestamp))
                .addFormDataPart("platform", platform)
                .addFormDataPart("channel", channel)
                .addFormDataPart("version_name", versionName)
                .addFormDataPart("version_code", versionCode)
                .addFormDataPart("", String.valueOf(sid))
                .addFormDataPart("username", TextUtils.isEmpty(uid) ? "" : uid)
                .addFormDataPart("msg", msg)
                .addFormDataPart("", String.valueOf(isUpdated))
                .addFormDataPart("deviceInfo", TextUtils.isEmpty(deviceInfo) ? "" : deviceInfo)
                .addFormDataPart("loglevel", level.getValue());

        // The file is attached only when the path is non-empty and points to an existing file,
        // otherwise the form is sent without it and no error is raised; the part's file name is
        // the last path segment, for example "/sdcard/logs/a.txt" gives "a.txt".
        if (!TextUtils.isEmpty(file)) {
            File f = new File(file);
            if (f.exists()) {
                bodyBuilder.addFormDataPart("file", FilenameUtils.getName(file),
                        RequestBody.create(MediaType.parse("application/octet-stream"), f));
            }
        }

        MultipartBody body = bodyBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Host", "")
                .post(body)
                .build();

        // execute blocks the calling thread and network errors propagate to the caller, so this
        // method cannot run on Android's main thread.
        Response response = client.newCall(request).execute();
        // isSuccessful in OkHttp means a status from 200 to 299, so redirects or server errors
        // return false.
        Logger.debug(this, "feedback result code " + response.code());
        response.close();
        if (response.isSuccessful()) {
            return true;
        } else {
            return false;
        }
    }
}
