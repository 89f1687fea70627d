package com.zaltenex.newclass.utils;

import com.velrono.data.server.entity.Category;
import com.zaltenex.newclass.storage.StorageManager;
import com.yy.android.educommon.log.Logger;

/** Helpers around the exam categories and study-plan tasks kept on the device. */
public class PrivateSchoolTaskUtil {

    /** The name of the exam category with this id from the local category table, or "" if unknown. */
    public static String getCategoryName(int categoryId) {
        try {
            Category category = StorageManager.getInstance().getCategoryStorage().getCategory(categoryId);
            if (category != null && category.name != null) {
                return category.name;
            }
        } catch (Exception e) {
            Logger.e("PrivateSchoolTaskUtil", "getCategoryName", e);
        }
        return "";
    }
}
