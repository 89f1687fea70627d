/*
 * Shares content through the Umeng social library in three ways: a web page card, an image with a
 * small thumbnail, or a WeChat mini program card. The mini program cover is shrunk and cropped
 * through BitmapUtils, then encoded as PNG bytes. The shareWebPage overloads lead to one method
 * and fill in the app slogan as the description and the launcher icon as the thumbnail.
 * buildMiniProgramQrUrl only builds a request URL string.
 */
package com.lorlanex.android.platform.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lorlanex.android.platform.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.ByteArrayOutputStream;

public class ShareUtils {

    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored; the bitmap is recycled only after
        // compress has written its bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        if(recycle) bitmap.recycle();
        byte[] ret = os.toByteArray();
        try { os.close(); } catch (Exception e) { e.printStackTrace(); }
        return ret;
    }
    public static void shareMiniProgram(Activity activity, String title, String miniProgramPath,
            String miniProgramUserName, Bitmap coverImage, boolean needCover) {

        final int cutFactor = 5;
        final int cutTimes = 4;
        // The cover is cut to 40% of its width and the height kept in proportion: 1000x1000
        // becomes 400x400. The 5:4 crop then trims that to 400x320, starting 40 pixels down when
        // needCover is true and at the top otherwise.
        int scaledWidth = (int) (coverImage.getWidth() / 2.5);
        int scaledHeight = coverImage.getHeight() * scaledWidth / coverImage.getWidth();
        Bitmap scaledBitmap = BitmapUtils.scaleBitmapKeepSource(coverImage, scaledWidth, scaledHeight);

        // 按5:4裁剪封面
        Bitmap cutBitmap = BitmapUtils.cropBitmap(scaledBitmap, cutFactor, cutTimes, needCover,true);

        String url = "http://m.learning.example";
        UMMin umMin = new UMMin(url);
        UMImage thumb = new UMImage(activity, bitmapToPngBytes(cutBitmap, true));
        //小程序消息封面图片
        umMin.setThumb(thumb);
        //小程序页面标题
        umMin.setTitle(title);
        //小程序描述
        umMin.setDescription(title);
        //小程序页面路径
        umMin.setPath(miniProgramPath);
        //小程序原始id
        umMin.setUserName(miniProgramUserName);
        new ShareAction(activity)
                .withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .share();
    }

    public static void shareWebPage(Activity activity, SHARE_MEDIA platform, String title, String url) {
        shareWebPage(activity, platform, title, activity.getString(R.string.platform_app_slogan_notice), url);
    }

    public static void shareWebPage(Activity activity, SHARE_MEDIA platform, String title, String description, String url) {
        shareWebPage(activity, platform, title, description, url, R.mipmap.platform_ic_launcher);
    }

    public static void shareWebPage(Activity activity, SHARE_MEDIA platform, String title, String description, String url, int thumbImgResId) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        UMImage thumb = new UMImage(activity, thumbImgResId);
        web.setThumb(thumb);  //缩略图
        web.setDescription(description);//描述
        new ShareAction(activity).setPlatform(platform).withMedia(web).share();
    }

    /**
     * 分享图片
     *
     * @param activity      Activity对象
     * @param sharedBitmap  要分享的图片内容
     * @param platform      分享到的平台
     */
    public static void shareImage(Activity activity, Bitmap sharedBitmap, final SHARE_MEDIA platform) {
        if (sharedBitmap == null) return;

        //按短边计算缩略图的缩放比例
        final double CONST_SHARE_THUMB_MAX_LEN = 300f;
        double shrinkFactor = 0f;
        // shrinkFactor is the short side divided by 300, so the thumbnail's short side becomes
        // 300: 600x1200 gives a factor of 2 and a 300x600 thumbnail, and 1200x600 gives 600x300.
        if (sharedBitmap.getWidth() < sharedBitmap.getHeight() && sharedBitmap.getHeight() > 0) {
            //如果宽度比高度小，则以宽度为标识，对缩略图进行长宽的压缩操作
            shrinkFactor = sharedBitmap.getWidth() * 1.0 / CONST_SHARE_THUMB_MAX_LEN;
        } else if (sharedBitmap.getWidth() > sharedBitmap.getHeight() && sharedBitmap.getWidth() > 0) {
            //如果宽度比高度大，则以高度为标识，对缩略图进行长宽的压缩操作
            shrinkFactor = sharedBitmap.getHeight() * 1.0 / CONST_SHARE_THUMB_MAX_LEN;
        } else {
            // Square images fall here and are scaled by the width: 600x600 becomes 300x300.
            shrinkFactor = sharedBitmap.getWidth() * 1.0 / CONST_SHARE_THUMB_MAX_LEN;
        }

        Bitmap thumbBitmap = Bitmap.createScaledBitmap(sharedBitmap,
                (int) (sharedBitmap.getWidth() / shrinkFactor),
                (int) (sharedBitmap.getHeight() / shrinkFactor),
                true);

        // The full bitmap is what gets shared; the thumbnail is only attached as its preview.
        UMImage image = new UMImage(activity, sharedBitmap);
        image.setThumb(new UMImage(activity, thumbBitmap));
        ShareAction shareAction = new ShareAction(activity).withMedia(image).setPlatform(platform);
        shareAction.share();
    }

    public static String buildMiniProgramQrUrl(String mpAppId, String page, int size, String sceneParam) {
        // Values are joined as given, in the order mp, page, width, scene, after the configured
        // base URL.
        return com.velrono.data.ApiConfig.baseUrl + "/weixin/v1/interface/getwxacodeunlimit?mp=" + mpAppId + "&page=" + page + "&width=" + size + "&scene=" + sceneParam;
    }
}
