/*
 * Gson-mapped reply to an add-comment request: the JSON "data" object becomes a nested bean
 * carrying the server's "id" and "result" values, read through getters.
 */
package com.velrono.data.server.discover.response;

import com.google.gson.annotations.SerializedName;
import com.lorlanex.android.platform.server.BaseRes;

public class AddCommentRes extends BaseRes {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The JSON key is "id" but the field is commentId, so the field can be renamed freely
         * while the annotation must keep matching the server key.
         */
        @SerializedName("id")
        private long commentId;
        @SerializedName("result")
        private boolean result;

        public long getCommentId() {
            return commentId;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }
    }
}
