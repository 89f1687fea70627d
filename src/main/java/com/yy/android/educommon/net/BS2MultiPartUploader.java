package com.yy.android.educommon.net;

public class BS2MultiPartUploader {

    private static final String TAG = "BS2MultiPartUploader";

    /**
     * Callbacks for one multipart upload. Every callback carries the tag from onUploadInited, so
     * one listener can follow several files. A failure reports a state rather than a URL.
     */
    public interface OnMultiPartUploadListener {

        /**
         * 分片上传初始化完成
         *
         * @param tag         // 标志需要分片上传的文件
         * @param partNumbers // 需要分片上传的分片数;
         */
        void onUploadInited(long tag, int partNumbers);

        /**
         * 单个分片上传成功
         *
         * @param tag            // 标志需要分片上传的文件
         * @param partIndex      // 对应的 上传分片 index
         * @param partTotalCount // 需要上传的分片总数
         */
        void onPartUploadSuccess(long tag, int partIndex, int partTotalCount);

        /**
         * 所有分段上传完成
         *
         * @param tag     // 标志需要分片上传的文件
         * @param code    // 上传结果
         * @param fullUrl // 上传完成后返回的文件url
         */
        void onUploadFinish(long tag, int code, String fullUrl);

        /**
         * 分片上传失败
         *
         * @param tag   // 标志需要分片上传的文件
         * @param state // 上传状态值
         */
        void onUploadFailure(long tag, int state);
    }

}
