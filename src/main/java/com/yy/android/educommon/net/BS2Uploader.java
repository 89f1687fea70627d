/*
 * Uploads a bitmap or a raw stream with one authenticated HTTP PUT per object. It returns baseUrl
 * + "/" + objectKey on success and null otherwise. uploadBitmap compresses the image in memory and
 * hands the bytes to upload. upload adds the authorization, Date, Content-Type and optional expiry
 * headers, then runs the request on the injected OkHttpClient. All settings come from the
 * constructor.
 */
package com.yy.android.educommon.net;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.yy.android.educommon.util.AuthUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BS2Uploader {

    private static final String TAG = "b";
    FileInputStream fileStream = null;
    private OkHttpClient client;
    private String host;
    private String baseUrl;
    private String endpoint;
    private String accessKey;
    private String secretKey;
    private String token;

    public BS2Uploader(@NonNull OkHttpClient client, @NonNull String accessKey,
                       @NonNull String host, @NonNull String baseUrl, @NonNull String endpoint,  @NonNull String secretKey,
                       @NonNull String token) {
        this.client = client;
        this.accessKey = accessKey;
        this.host = host;
        this.baseUrl = baseUrl;
        this.endpoint = endpoint;
        this.secretKey = secretKey;
        this.token = token;
    }

    /**
     * Returns null for a recycled bitmap, for an extension other than png, jpg, jpeg or webp, or
     * for an IOException. The extension is the lowercased text after the last dot, so
     * "covers/A.JPG" gives "jpg" and JPEG.
     */
    public String uploadBitmap(@NonNull String contentType, @NonNull String objectKey,
                               @NonNull Bitmap image, @NonNull int expireDays) {
        if(image.isRecycled()){
            return null;
        }
        int lastDot = objectKey.lastIndexOf(".");
        String ext = objectKey.substring(lastDot + 1).toLowerCase();
        ByteArrayOutputStream bos = null;
        ByteArrayInputStream bis = null;
        try {
            bos = new ByteArrayOutputStream();
            Bitmap.CompressFormat format = null;
            switch (ext) {
                case "png":
                    format = Bitmap.CompressFormat.PNG;
                    break;
                case "jpg":
                case "jpeg":
                    format = Bitmap.CompressFormat.JPEG;
                    break;
                case "webp":
                    format = Bitmap.CompressFormat.WEBP;
                    break;
            }
            if (format == null) {
                return null;
            }
            // Quality 100 is passed for every format, and PNG ignores it.
            image.compress(format, 100, bos);
            bis = new ByteArrayInputStream(bos.toByteArray());
            return upload(contentType, objectKey, bis, expireDays);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Blocks on the network call, so it must run off the Android main thread. It returns the URL
     * for a 2xx response and null for any other status. An IOException is thrown to the caller,
     * and the stream is consumed and closed while the body is written.
     */
    public String upload(@NonNull String contentType, @NonNull String objectKey,
                         @NonNull InputStream stream, @NonNull int expireDays) throws IOException {
        // Seconds since the epoch, used only for the authorization value; the Date header is
        // formatted separately from the current time.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Request.Builder requestBuilder = new Request.Builder()
                .url(endpoint + "/" + objectKey)
                .addHeader("Host", host)
                .addHeader("Date", HttpDateFormats.DATE_FORMAT.format(Calendar.getInstance().getTime()));
        try {
            requestBuilder.addHeader("Authorization",
                        AuthUtils.getAuthorization("PUT", objectKey, timestamp, accessKey, secretKey, token));
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            // If the authorization cannot be built, the request still goes out without an
            // Authorization header.
            e.printStackTrace();
        }
        requestBuilder.addHeader("Content-Type", contentType);
        // With expireDays 7 the header carries the current time plus seven days, written in GMT;
        // zero or negative adds no header.
        if (expireDays > 0) {
            Calendar expect = Calendar.getInstance();
            expect.add(Calendar.DATE, expireDays);
            SimpleDateFormat expiryFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            expiryFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            requestBuilder.addHeader("x-bs2-expiry-date",
                    expiryFormat.format(expect.getTime()));
        }
        // The body's media type is null, so the Content-Type header set above is the one the
        // request carries.
        Request request = requestBuilder.put(InputStreamRequestBodies.create(null, stream)).build();
        try (Response response = client.newCall(request).execute()) {
            return (response != null && response.isSuccessful()) ? baseUrl + "/" + objectKey : null;
        }
    }
}
