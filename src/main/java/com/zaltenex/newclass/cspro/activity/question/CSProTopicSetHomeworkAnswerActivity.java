/*
 * Opens the special-training answer screen for a given list of question ids in answer mode and
 * reports its own collect event value. Everything else comes from CSProHomeworkAnswerActivity.
 */
package com.zaltenex.newclass.cspro.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.velrono.data.server.cspro.entity.CSProResource;

import java.util.ArrayList;

/**
 * 专项训练
 */
public class CSProTopicSetHomeworkAnswerActivity extends CSProHomeworkAnswerActivity {

    public static void startWithQuestionList(Context context, ArrayList<Long> questionIds, CSProResource parentResources, int categoryId, int secondCategoryId,
                              int knowledgeId, String knowledgeName, int goodsId) {
        Intent intent = new Intent(context, CSProTopicSetHomeworkAnswerActivity.class);
        intent.putExtra("questionIds", questionIds);
        intent.putExtra("openType", 1);
        intent.putExtra("questionType", 1);
        intent.putExtra("sourceType", 1);
        // The cast picks the Parcelable overload of putExtra, so the parent resource is sent as a
        // Parcelable under "parent_resource".
        intent.putExtra("parent_resource", (Parcelable) parentResources);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("second_category_id", secondCategoryId);
        intent.putExtra("knowledgeId", knowledgeId);
        intent.putExtra("knowledgeName", knowledgeName);
        intent.putExtra("goodsId", goodsId);
        context.startActivity(intent);
    }

    @Override
    protected int postCollectEvent() {
        return 6;
    }
}
