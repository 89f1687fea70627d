/*
 * Maps a library error code to a two-state result: 0 gives SUCCESS and any other code gives FAIL.
 */
package com.zaltenex.im.content;

/**
 * 消息内容（如图片）的上传/下载状态；底层库的错误码为 0 表示成功，其余为失败。
 */
public enum MessageContentStatus {
    SUCCESS,
    FAIL;

    public static MessageContentStatus fromValue(int error) {
        return error == 0 ? SUCCESS : FAIL;
    }
}
