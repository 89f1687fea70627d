/*
 * BaseRes wrapper whose data is an AttentionNew holding one boolean, read as getData() then
 * isHas(). data stays null until set, so callers check it before calling isHas.
 */
package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;

public class DiscoverAttentionNewRes extends BaseRes {
    private AttentionNew data;

    public AttentionNew getData() {
        return data;
    }

    public void setData(AttentionNew data) {
        this.data = data;
    }

    /** Whether the followed feed has content the user has not seen. */
    public static class AttentionNew {
        private boolean has;

        public boolean isHas() {
            return has;
        }

        public void setHas(boolean has) {
            this.has = has;
        }
    }
}
