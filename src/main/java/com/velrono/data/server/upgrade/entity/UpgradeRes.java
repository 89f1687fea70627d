/*
 * Response whose data is one UpgradeInfo, the result UpgradeApiClient.checkUpgrade emits.
 */
package com.velrono.data.server.upgrade.entity;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;

public class UpgradeRes extends BaseRes {
    public UpgradeRes.UpgradeInfo data;

    public static class UpgradeInfo implements Serializable {
        /**
         * desc and version are typed Object, so their shape is not fixed here; versionId is a
         * plain int.
         */
        public Object desc;
        public int force;
        public String md5;
        public String url;
        public Object version;
        public int versionId;
    }
}
