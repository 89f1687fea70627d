/*
 * Response listing apps; each AppInfo holds name, id, intro, icon, and an Android download link
 * and version, all as strings.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;
import java.util.List;

public class AppListRes extends BaseRes {
    public List<AppInfo> data;

    /**
     * Its fields mix underscore and camel-case names, so each must be used exactly as spelled.
     */
    public static class AppInfo implements Serializable {
        public String android_download_link;
        public String android_version;
        public String appName;
        public String app_icon;
        public String appid;
        public String intro;
    }
}
