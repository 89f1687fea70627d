/*
 * Holds one shared BS2Uploader, built by init from the client and credentials, plus an expiry in
 * days parsed from a string. Each uploadBitmap call passes both on. Before init, uploadBitmap
 * returns null without calling anything.
 */
package com.yy.android.educommon.net;

import android.graphics.Bitmap;

import okhttp3.OkHttpClient;

/**
 * 上传图片到对象存储（经 BS2Uploader），返回图片地址；未 init 或上传失败返回 null。
 */
public final class ImageUploader {

    private static final ImageUploader INSTANCE = new ImageUploader();

    private BS2Uploader uploader;
    private int expireDays;

    private ImageUploader() {
    }

    public static ImageUploader getInstance() {
        return INSTANCE;
    }

    /**
     * @param expireDays 对象保存天数（字符串，空或非数字为不设期限）
     */
    public void init(OkHttpClient client, String accessKey, String host, String baseUrl, String endpoint,
                     String secretKey, String token, String expireDays) {
        // Calling init again replaces both the uploader and the expiry for later uploads.
        this.uploader = new BS2Uploader(client, accessKey, host, baseUrl, endpoint, secretKey, token);
        int days = 0;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for empty or
            // non-numeric text, so all of these leave days at 0. "30" gives 30.
            days = Integer.parseInt(expireDays);
        } catch (NumberFormatException ignored) {
            // 不设期限
        }
        this.expireDays = days;
    }

    public String uploadBitmap(String contentType, String objectKey, Bitmap bitmap) {
        if (uploader == null) {
            return null;
        }
        return uploader.uploadBitmap(contentType, objectKey, bitmap, expireDays);
    }
}
