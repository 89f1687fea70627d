/*
 * Fetches share content for the current lesson from an HTTP API and hands it out as a ShareInfo2
 * through an RxJava Observable. onInit copies the app and lesson identifiers from the launcher
 * service. fetchShareInfo first fills in lessonId from the course manager when it is 0, then
 * returns an Observable whose subscription runs the blocking GET, parses status and data, and can
 * download an image into the external cache through downloadToCache. No scheduler is set here, so
 * network and file work run on the subscribing thread. Handled failures end in an
 * IllegalStateException that carries the server tip and code.
 */
package com.zaltenex.edu.component.share;

import android.content.Context;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.LiveLauncher;
import com.zaltenex.edu.base.component.AbstractComponent;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.service.course.CourseManager;
import com.zaltenex.ghost.net.request.HttpRequest;
import com.lorlanex.android.highavailable.http.SniHttpURLConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ShareComponent extends AbstractComponent {
    /** Host of the share-info API. Property "edu.share_host". */
    public static String SHARE_HOST = System.getProperty("edu.share_host", "https://share-api.example");

    private Context context;
    private long classId = 0;
    private long courseId = 0;
    /**
     * A value of 0 means the launcher gave none; updateCourseId then replaces it.
     */
    private long lessonId;
    private int orgId;
    private String appId;
    private String zaltenexToken;
    private String appName;

    public ShareComponent(Context context) {
        this.context = context;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.Share;
    }

    /**
     * The values are read once, so later changes in the launcher are not seen by fetchShareInfo.
     */
    @Override
    protected void onInit() {
        LiveLauncher launcher = (LiveLauncher) getService(ServiceType.Launcher);
        appId = launcher.getAppId();
        appName = launcher.getAppName();
        orgId = launcher.getOrgId();
        lessonId = launcher.getLessonId();
        zaltenexToken = launcher.getAppToken();
    }

    @Override
    protected void onUninit() {
    }

    /**
     * Does work only while lessonId is 0 and fills it from getStartTime. Any exception is logged
     * and swallowed, so the fetch still goes ahead, possibly with 0.
     */
    private void updateCourseId() {
        try {
            // 该字段未传入时需要从 CourseManager 中获取
            if (lessonId == 0) {
                CourseManager courseManager = (CourseManager) getService(ServiceType.Course);
                if (courseManager != null) {
                    lessonId = courseManager.getStartTime();
                }
            }
        } catch (Exception e) {
            EduLog.logInfo("ShareComponent", "updateCourseId fail: " + e.getMessage());
        }
    }

    /**
     * updateCourseId runs when this method is called, not when the Observable is subscribed; every
     * subscription sends a new request.
     */
    public Observable<ShareInfo2> fetchShareInfo(ShareType shareType) {
        updateCourseId();
        return Observable.create(new Observable.OnSubscribe<ShareInfo2>() {
            @Override
            public void call(Subscriber<? super ShareInfo2> subscriber) {
                // Remains null unless the server code is 0 and all required data parsed; that
                // decides between onNext and onError.
                ShareInfo2 shareInfo2 = null;
                String tip = "";
                // Holds the server code, or -998 after an IOException or -999 after a
                // JSONException. A response with code 3 and tips "x" ends in an error message that
                // ends with "x(3)".
                int errorCode = 0;
                String resp = null;
                try {
                    // HttpRequest encodes every parameter, so appName is passed as it is.
                    // shareType is sent as its ordinal, so reordering ShareType changes the value
                    // sent.
                    resp = new HttpRequest.Builder()
                            .url(SHARE_HOST + "/live/live/upload_share_info")
                            .method("GET")
                            .addFormParam("appid", appId)
                            .addFormParam("appName", appName)
                            .addFormParam("org_id", "" + orgId)
                            .addFormParam("platform", "and")
                            .addFormParam("course_id", "" + courseId)
                            .addFormParam("class_id", "" + classId)
                            .addFormParam("lessonId", "" + lessonId)
                            .addFormParam("shareType", "" + shareType.ordinal())
                            .addFormParam("zaltenex_token", zaltenexToken)
                            .build()
                            .execute();
                    // The whole response is logged, including whatever fields it contains.
                    EduLog.logDebug("ShareComponent", "resp: " + resp);
                    JSONObject jsonObject = new JSONObject(resp);
                    JSONObject jsonStatus = jsonObject.getJSONObject("status");
                    // getJSONObject, getInt and getString throw JSONException when a key is
                    // missing, which turns into code -999.
                    errorCode = jsonStatus.getInt("code");
                    tip = jsonStatus.getString("tips");
                    // A nonzero code skips parsing, leaving shareInfo2 null so the subscriber gets
                    // an error with the server's tip.
                    if (errorCode == 0) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        String title = jsonData.getString("title");
                        String desc = jsonData.getString("desc");
                        shareInfo2 = new ShareInfo2(shareType, title, desc);
                        // title and desc are required, but these fields are copied only when
                        // present, so their getters may return null.
                        if (jsonData.has("url")) {
                            shareInfo2.setUrl(jsonData.getString("url"));
                        }
                        if (jsonData.has("command")) {
                            shareInfo2.setCommand(jsonData.getString("command"));
                        }
                        if (jsonData.has("wxCodeUrl")) {
                            String wxCodeUrl = jsonData.getString("wxCodeUrl");
                            // The download runs before any field is set, and an IOException from
                            // it fails the whole fetch with -998 even though the response itself
                            // was valid.
                            String wxCodeImagePath = downloadToCache(wxCodeUrl);
                            shareInfo2.setWxCodeUrl(wxCodeUrl);
                            shareInfo2.setWxCodeImagePath(wxCodeImagePath);
                        }
                        if (jsonData.has("wxUserName")) {
                            shareInfo2.setWxUserName(jsonData.getString("wxUserName"));
                        }
                        if (jsonData.has("wxTitle")) {
                            shareInfo2.setWxTitle(jsonData.getString("wxTitle"));
                        }
                        if (jsonData.has("wxDesc")) {
                            shareInfo2.setWxDesc(jsonData.getString("wxDesc"));
                        }
                        if (jsonData.has("wxPath")) {
                            shareInfo2.setWxPath(jsonData.getString("wxPath"));
                        }
                        if (jsonData.has("webPageUrl")) {
                            shareInfo2.setWebPageUrl(jsonData.getString("webPageUrl"));
                        }
                    }
                } catch (IOException e) {
                    EduLog.logInfo("ShareComponent", "connect filter server fail: " + e.getMessage());
                    tip = "连接服务器失败";
                    errorCode = -998;
                } catch (JSONException e) {
                    EduLog.logInfo("ShareComponent", "parse json fail: " + resp);
                    tip = "解析json失败";
                    errorCode = -999;
                }

                if (shareInfo2 != null) {
                    subscriber.onNext(shareInfo2);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new IllegalStateException("生成分享链接失败，" + tip + "(" + errorCode + ")"));
                }
            }
        });
    }

    /**
     * Caches by the last path segment of the URL, and an existing file is returned without a
     * download. A URL ending in /codes/qr.png maps to the cache folder's liveclass/share/qr.png,
     * so two URLs ending in the same name share one file.
     */
    private String downloadToCache(String url) throws IOException {
        String dir = context.getExternalCacheDir().getAbsolutePath() + "/liveclass/share";
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String filePath = dir + "/" + url.substring(url.lastIndexOf("/") + 1);
        File file = new File(filePath);
        if (file.exists()) {
            return filePath;
        }

        // Writing to a separate temp name and renaming at the end keeps the exists check above
        // from returning a half-written file.
        File tempFile = new File(filePath + "temp");
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(new SniHttpURLConnection(url).getInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(tempFile.getAbsolutePath()), 1024);
            byte data[] = new byte[1024];
            int length;
            // read returns -1 only at end of stream, and a 0-byte read just loops again.
            while ((length = inputStream.read(data, 0, 1024)) >= 0) {
                outputStream.write(data, 0, length);
            }
            tempFile.renameTo(file);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return filePath;
    }
}
