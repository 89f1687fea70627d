/*
 * Declares only callback types: an empty RespCode interface, and a Listener reporting progress per
 * local path, success with a count and session ids, or failure with a code and message.
 */
package com.zaltenex.edu.module.whiteboardcontrol;

import java.util.List;

public class PptUploader {

    interface RespCode {
    }

    public interface Listener {
        void onProgress(String localPath, int current, long total, long progress);

        void onSucceed(String localPath, int count, List<Object> sessionIds);

        /**
         *
         * @param localPath 本地文件路径
         * @param code 错误码
         * @param message 错误信息
         */
        void onFailed(String localPath, int code, String message);
    }


}
