/*
 * Opens a group card by firing an ACTION_VIEW intent for an mqqapi URI built around the given
 * group number.
 */
package com.zaltenex.newclass.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class QqCardUtils {
    /**
     * 打开QQ群名片，如果打不开引发异常
     * @param context Context
     * @param groupNumber QQ群号码
     */
    public static void openQqGroupCard(Context context, String groupNumber){
        try {
            String mqqGroupUrl = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + groupNumber + "&card_type=group&source=qrcode";
            // If no installed app handles the scheme, startActivity throws
            // ActivityNotFoundException, which is printed and rethrown to the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mqqGroupUrl)));
        }catch (Exception e){
            e.printStackTrace();
            throw e;
        }
    }
}
